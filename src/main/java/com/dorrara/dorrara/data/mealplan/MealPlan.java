package com.dorrara.dorrara.data.mealplan;

import com.dorrara.dorrara.data.network.Jsonable;

import java.util.ArrayList;
import java.util.List;

/**
 * Always covers five weeks, starting with the current week.
 */
public class MealPlan  extends Jsonable {

    private static final int WEEKS_OF_PLANNING = 5;
    private List<WeekPlan> weekPlans;

    public MealPlan() {
        weekPlans = new ArrayList<>();
        for (int i = 0; i < WEEKS_OF_PLANNING; ++i) {
            weekPlans.add(new WeekPlan(i));
        }
    }

    /**
     * Each of this plan's weeks takes the meals of the first week in mealPlan with the same label,
     * day by day, and keeps its own week index and day numbers. Saved weeks with no match are
     * dropped, so weeks already past fall away.
     */
    public void mergeMealPlans(MealPlan mealPlan) {
        for (int i = 0; i < weekPlans.size(); ++i) {
            WeekPlan myWeekPlan = weekPlans.get(i);
            for (int j = 0; j < mealPlan.weekPlans.size(); ++j) {
                WeekPlan savedWeekPlan = mealPlan.weekPlans.get(j);
                if (myWeekPlan.isTheSameWeek(savedWeekPlan)) {
                    for (int day = 0; day < WeekPlan.DAYS_IN_WEEK; ++day) {
                        myWeekPlan.getDayPlan(day).getMeals().addAll(savedWeekPlan.getDayPlan(day).getMeals());
                    }
                    break;
                }
            }
        }
    }

    public MealPlan fromJson(String mealPlan) {
        return (MealPlan) fromJsonToObject(mealPlan);
    }

    public List<WeekPlan> getWeekPlans() {
        return weekPlans;
    }
}
