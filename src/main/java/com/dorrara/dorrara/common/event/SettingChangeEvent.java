package com.dorrara.dorrara.common.event;

/**
 * Posted when a setting changed on a settings screen; type 1 is the cooking voice.
 */
public class SettingChangeEvent {
    public final int type;

    public SettingChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
