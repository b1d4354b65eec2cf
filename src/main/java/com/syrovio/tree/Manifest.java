/*
 * Holds the JPush message permission name as a constant string.
 */
package com.syrovio.tree;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.syrovio.tree.permission.JPUSH_MESSAGE";
    }
}
