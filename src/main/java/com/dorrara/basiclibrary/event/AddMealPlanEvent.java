package com.dorrara.basiclibrary.event;

/**
 * Result of adding a recipe to a meal plan day: status 0 succeeded, 1 failed.
 */
public class AddMealPlanEvent {
    public final int status;

    public AddMealPlanEvent(int status) {
        this.status = status;
    }
}
