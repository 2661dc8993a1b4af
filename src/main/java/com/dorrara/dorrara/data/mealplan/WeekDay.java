/*
 * Declaration order starts at MONDAY, and WeekPlan assigns values()[i] to the i-th day of each
 * week. That lines up because WeekPlan starts weeks with the French locale, whose first day is
 * Monday.
 */
package com.dorrara.dorrara.data.mealplan;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * An enumeration of weekdays along with it's associated
 * image resource, dot resource and textual resource.
 */
public enum WeekDay {
    /**
     * Reordering these constants would shift every day's image, dot and label in WeekPlan.
     */
    MONDAY(R.drawable.mealplan_monday, R.drawable.dot_monday, R.string.monday),
    TUESDAY(R.drawable.mealplan_tuesday, R.drawable.dot_tuesday, R.string.tuesday),
    WEDNESDAY(R.drawable.mealplan_wednesday, R.drawable.dot_wednesday, R.string.wednesday),
    THURSDAY(R.drawable.mealplan_thursday, R.drawable.dot_thursday, R.string.meal_plan_thursday),
    FRIDAY(R.drawable.mealplan_friday, R.drawable.dot_friday, R.string.friday),
    SATURDAY(R.drawable.mealplan_saturday, R.drawable.dot_saturday, R.string.saturday),
    SUNDAY(R.drawable.mealplan_sunday, R.drawable.dot_sunday, R.string.sunday);

    private int imageResourceId;
    private int dotResourceId;
    private int textResourceId;

    WeekDay(int imageResourceId, int dotResourceId, int textResourceId) {
        this.imageResourceId = imageResourceId;
        this.dotResourceId = dotResourceId;
        this.textResourceId = textResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getDotResourceId() {
        return dotResourceId;
    }

    public int getTextResourceId() {
        return textResourceId;
    }
}
