package com.dorrara.basiclibrary.event;

/**
 * Result of adding a recipe from the ingredient list to a meal plan: status 0 succeeded, 1 failed.
 */
public class AddResultEvent {
    public final int status;

    public AddResultEvent(int status) {
        this.status = status;
    }
}
