package com.dorrara.dorrara.common.event;

/**
 * Asks open screens to refresh; type 2 closes an open recipe preview.
 */
public class RefreshEvent {
    private final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
