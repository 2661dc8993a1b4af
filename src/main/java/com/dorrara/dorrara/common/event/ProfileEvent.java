package com.dorrara.dorrara.common.event;

/**
 * Tells the profile screens what changed: e.g. 2 a cookbook deleted, 3 a cookbook renamed, 11 a
 * recipe liked or unliked.
 */
public class ProfileEvent {
    private final int type;

    public ProfileEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
