package com.dorrara.dorrara.common.event;

/**
 * Posted when a recipe's like count (type 2) or cookbook count (type 1) changed, so the preview's
 * counts are drawn again.
 */
public class CountChangedEvent {
    public final int type;

    public CountChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
