/*
 * An empty IEvent whose type alone carries the message, here a cart change.
 */
package com.syrovio.tree.event;

import com.vise.xsnow.event.IEvent;

public class ChangeCartEvent implements IEvent {
    public ChangeCartEvent() {
    }
}
