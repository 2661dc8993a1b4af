package com.dorrara.dorrara.common.event;

/**
 * Posted when the preview's serving size changed (type 1).
 */
public class RefreshEvent2 {
    private final int type;

    public RefreshEvent2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
