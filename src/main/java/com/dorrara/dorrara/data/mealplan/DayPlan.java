/*
 * Each addMeal regroups the meals in MealType declaration order, keeping insertion order within a
 * type. getMeals returns the live list, so adding through it skips that regrouping.
 */
package com.dorrara.dorrara.data.mealplan;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the plan for a particular day including all the meals for that day.
 */
public class DayPlan {

    /**
     * Absolute day number across the plan, assigned by WeekPlan as weekIndex * 7 + position.
     */
    private int day;
    private WeekDay weekDay;
    private List<Meal> meals;

    public DayPlan(int day, WeekDay weekDay) {
        this.day = day;
        this.weekDay = weekDay;
        meals = new ArrayList<>();
    }

    public void addMeal(Meal meal) {
        meals.add(meal);
        sortByMealType();
    }

    public void removeMeal(Meal meal) {
        // Removes the first equal element. Meal defines no equals, so only this same instance is
        // removed.
        meals.remove(meal);
    }

    public List<Meal> getMeals() {
        return meals;
    }

    public List<Meal> getMealsOfType(MealType mealType) {
        List<Meal> result = new ArrayList<>();
        for (Meal meal : meals) {
            if (meal.getMealType() == mealType) {
                result.add(meal);
            }
        }
        return result;
    }

    public int getDay() {
        return day;
    }

    public WeekDay getWeekDay() {
        return weekDay;
    }

    /**
     * Example: adding a LUNCH meal to a list holding DINNER, BREAKFAST gives BREAKFAST, LUNCH,
     * DINNER. A meal with a null type matches no value and is dropped.
     */
    private void sortByMealType() {
        List<Meal> sortedMeals = new ArrayList<>();
        for (MealType type : MealType.values()) {
            for (Meal meal : meals) {
                if (type == meal.getMealType()) {
                    sortedMeals.add(meal);
                }
            }
        }
        // Replaces the list reference, so a list fetched earlier through getMeals no longer
        // belongs to this plan.
        meals = sortedMeals;
    }
}
