/*
 * Each type carries the string resource for its label. Declaration order also sets the order in
 * which DayPlan groups meals.
 */
package com.dorrara.dorrara.data.mealplan;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * An enumeration of valid {@link Meal} type.
 */
public enum MealType {

    BREAKFAST(R.string.meal_plan_type_breakfast),
    LUNCH(R.string.lunch),
    SNACK(R.string.snack),
    DINNER(R.string.dinner),
    DESSERT(R.string.meal_plan_type_dessert);

    private int stringId;

    MealType(int stringId) {
        this.stringId = stringId;
    }

    public int getStringId() {
        return stringId;
    }

}
