/*
 * Static accessor that returns the shared UserServerImp singleton as a UserServer.
 */
package com.syrovio.tree.user;

public class UserGlobal {
    public static UserServer getUserImp() {
        return UserServerImp.getInstance();
    }
}
