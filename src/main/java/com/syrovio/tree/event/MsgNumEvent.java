/*
 * An IEvent that carries two message counts, numPublic and numPrivate. The constructor sets both
 * together, and the setters can change them later.
 */
package com.syrovio.tree.event;

import com.vise.xsnow.event.IEvent;

public class MsgNumEvent implements IEvent {

    /**
     * These fields are package-private, so code in the same package can read them without the
     * getters.
     */
    int numPublic;
    int numPrivate;

    public MsgNumEvent(int numPublic, int numPrivate) {
        this.numPublic = numPublic;
        this.numPrivate = numPrivate;
    }

    public int getNumPublic() {
        return numPublic;
    }

    public void setNumPublic(int numPublic) {
        this.numPublic = numPublic;
    }

    public int getNumPrivate() {
        return numPrivate;
    }

    public void setNumPrivate(int numPrivate) {
        this.numPrivate = numPrivate;
    }
}
