package com.dorrara.dorrara.common.event;

/**
 * Posted when a cookbook was created (type 2). It is an EventMessage, so the screens that listen
 * for EventMessage (the add-to-cookbook list) hear it too.
 */
public class CookbookEvent extends EventMessage {

    public CookbookEvent(int type) {
        super(type);
    }
}
