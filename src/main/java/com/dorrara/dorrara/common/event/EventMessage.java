package com.dorrara.dorrara.common.event;

/**
 * A typed message on the event bus. Type 2: the user's cookbooks changed, so lists of them are
 * loaded again.
 */
public class EventMessage {
    private final int type;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
