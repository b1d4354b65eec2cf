package com.syrovio.tree.event;

import com.vise.xsnow.event.IEvent;

/**
 * Carries the id of the student picked in a filter; getId returns it.
 */
public class SendIdEvent implements IEvent {

    String id;

    public SendIdEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
