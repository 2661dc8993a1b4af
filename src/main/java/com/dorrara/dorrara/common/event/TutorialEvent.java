package com.dorrara.dorrara.common.event;

/**
 * Posted by the tutorial's preview and step screens to the tutorial home: type 1 when the cooking
 * tutorial is completed (the home shows its last tip), type 2 when the user leaves the tutorial
 * (the home moves on to the landing screen).
 */
public class TutorialEvent {
    private final int type;

    public TutorialEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
