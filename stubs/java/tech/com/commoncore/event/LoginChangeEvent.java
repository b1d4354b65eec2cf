// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: posted when the login state changes.
package tech.com.commoncore.event;

import com.vise.xsnow.event.IEvent;

public class LoginChangeEvent implements IEvent {
    private final boolean login;

    public LoginChangeEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
