package com.syrovio.tree.event;

import com.vise.xsnow.event.IEvent;

/**
 * Carries the id of the student picked in a filter; getNum returns it.
 */
public class SendIdEvent implements IEvent {

    String num;

    public SendIdEvent(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
