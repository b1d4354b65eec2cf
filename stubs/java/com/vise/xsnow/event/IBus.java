// Replacement for XSnow's IBus (not served by any registry), written for this project from the app's calls.
package com.vise.xsnow.event;

public interface IBus {
    void register(Object object);

    void unregister(Object object);

    void post(IEvent event);
}
