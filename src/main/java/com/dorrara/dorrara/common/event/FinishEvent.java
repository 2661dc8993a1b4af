package com.dorrara.dorrara.common.event;

/**
 * Posted when a login or sign-up has completed, so the screens that led there (the landing
 * screen) close as well. The type tells who posted it (2 = a login or sign-up screen).
 */
public class FinishEvent {
    private final int type;

    public FinishEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
