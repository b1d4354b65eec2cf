package com.syrovio.tree.event;

import com.vise.xsnow.event.IEvent;

/**
 * Posted after a renewal was added to the cart, so the course lists reload; the text is not read.
 */
public class SucEvent implements IEvent {

    String msg;

    public SucEvent(String msg) {
        this.msg = msg;
    }
}
