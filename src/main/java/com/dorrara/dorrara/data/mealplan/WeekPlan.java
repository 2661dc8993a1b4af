/*
 * Builds one week of the meal plan, offset by weekIndex weeks from now. It holds seven DayPlans
 * numbered weekIndex * 7 to weekIndex * 7 + 6, plus month and day-range labels taken from the
 * Monday that starts the week. MealPlan matches saved weeks to new ones by the full label.
 * Constructing week 0 sets the shared static firstDayOfPlan that getWeekDayAndMonth reads, so week
 * 0 must exist before that method is called.
 */
package com.dorrara.dorrara.data.mealplan;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeekPlan {

    public static final int DAYS_IN_WEEK = 7;

    private static Date firstDayOfPlan;

    private DayPlan[] dayPlans;

    private int weekIndex;
    private String month;
    private String days;
    private String monthAndDays;

    public WeekPlan(int weekIndex) {
        this.weekIndex = weekIndex;
        dayPlans = new DayPlan[DAYS_IN_WEEK];
        for (int i = 0; i < DAYS_IN_WEEK; ++i) {
            dayPlans[i] = new DayPlan(weekIndex * DAYS_IN_WEEK + i, WeekDay.values()[i]);
        }

        Time time = new Time();
        time.setToNow();

        Calendar c = Calendar.getInstance(Locale.FRENCH);
        // Example: weekIndex 2 moves the reference point 14 days ahead of now.
        long firstDayOfPlanningInMillis = time.toMillis(false) + 7L * 24 * 3600 * 1000 * weekIndex;
        c.setTimeInMillis(firstDayOfPlanningInMillis);

        final int differenceDay = c.get(Calendar.DAY_OF_WEEK);

        // Subtract from that the value of the first day of the week that this Locale dictates
        c.add(Calendar.DAY_OF_MONTH, -((differenceDay - c.getFirstDayOfWeek() + DAYS_IN_WEEK) % DAYS_IN_WEEK));

        Date firstDay = c.getTime();
        //keep the first day of the current week
        if (weekIndex == 0)
            firstDayOfPlan = firstDay;
        // Formats in the default locale, while the week boundaries use the French calendar.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        this.month = monthFormat.format(firstDay);
        monthFormat = new SimpleDateFormat("MMMM");
        this.monthAndDays = monthFormat.format(firstDay);

        // The end day is 6 days later and may fall in the next month, e.g. "29-4". The label still
        // shows only the first day's month.
        days = String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "-";
        c.add(Calendar.DAY_OF_MONTH, 6);
        days += String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        monthAndDays += " " + days;
    }

    /**
     * The label has no year, so weeks match on full month name and day range alone.
     */
    public boolean isTheSameWeek(WeekPlan other) {
        return getFullMonthAndDays().equals(other.getFullMonthAndDays());
    }

    /**
     * Counts days from the first day of week 0, so values above 6 reach later weeks, e.g. 10 is
     * the Thursday of the second week.
     */
    public static String getWeekDayAndMonth(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance(Locale.FRENCH);
        calendar.setTime(firstDayOfPlan);
        calendar.add(Calendar.DAY_OF_YEAR, dayOfWeek);
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d");
        return sdf.format(calendar.getTime());
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public String getFullMonthAndDays() {
        return monthAndDays;
    }

    public String getMonth() {
        return month;
    }

    public String getDays() {
        return days;
    }

    /**
     * Valid ids are 0 to 6; anything else throws ArrayIndexOutOfBoundsException.
     */
    public DayPlan getDayPlan(int dayId) {
        return dayPlans[dayId];
    }

    public DayPlan[] getDayPlans() {
        return dayPlans;
    }

    public boolean isEmpty() {
        for (DayPlan dayPlan : getDayPlans()) {
            if (!dayPlan.getMeals().isEmpty()) return false;
        }
        return true;
    }
}
