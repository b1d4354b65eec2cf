package com.syrovio.tree.event;

import com.vise.xsnow.event.IEvent;

/**
 * A number telling subscribers what changed (LoginActivity posts 10 after a login).
 */
public class ChangeEvent implements IEvent {

    int num;

    public ChangeEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
