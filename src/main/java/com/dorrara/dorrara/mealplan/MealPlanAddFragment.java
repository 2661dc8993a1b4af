package com.dorrara.dorrara.mealplan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.event.AddMealPlanEvent;
import com.dorrara.basiclibrary.mvp.presenter.MealPlanPresenter;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxMealAPI;
import com.dorrara.dorrara.data.mealplan.DayPlan;
import com.dorrara.dorrara.data.mealplan.Meal;
import com.dorrara.dorrara.data.mealplan.MealPlanner;
import com.dorrara.dorrara.data.mealplan.MealType;
import com.dorrara.dorrara.data.mealplan.WeekPlan;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A panel over the screen to put a recipe on the meal plan: pick a day (today and the days after
 * it in the plan) and a meal, then "Add". The recipe is added to the user's meal plan on the
 * server (MealPlanPresenter, POST /v3/meals/) and, once the server took it, to the local plan
 * (MealPlanner). AddMealPlanEvent tells the result (status 0 added, 1 failed).
 * <p>
 * After an add the panel closes: a host that is a MealPlanView (the meal plan, moving a meal) hears
 * onMealRemoved and closes it; any other host gets a back press, which closes the panel. Cancel
 * closes it with a back press.
 */
public class MealPlanAddFragment extends Fragment implements com.dorrara.basiclibrary.mvp.view.MealPlanView {

    /** Days offered from today on. */
    public static final int DAYS_SHOWN = 14;

    /**
     * The meal plan screen hosting the panel to move a meal: told once the meal is on its new day,
     * so it removes it from the old one.
     */
    public interface MealPlanView {
        void onMealRemoved();
    }

    private long recipeId;
    private int selectedDay;
    private MealType selectedMealType = MealType.BREAKFAST;
    private boolean fromExisting;
    /** The meal being moved (the meal plan hosts the panel): it keeps its servings. */
    private Meal movedMeal;
    private boolean adding;

    private LinearLayout dayList;
    private LinearLayout mealList;
    private MealPlanPresenter presenter;

    /**
     * recipeId: the recipe; mealType: the MealType ordinal chosen first; day: the plan's day index
     * chosen first (0 = the first day of this week); fromExisting: the recipe is moved from
     * another day (or added from another screen's choice).
     */
    public static MealPlanAddFragment newInstance(long recipeId, int mealType, int day, boolean fromExisting) {
        MealPlanAddFragment fragment = new MealPlanAddFragment();
        Bundle args = new Bundle();
        args.putLong("recipeID", recipeId);
        args.putInt("mealType", mealType);
        args.putInt("day", day);
        args.putBoolean("fromExisting", fromExisting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_meal_plan_add, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        recipeId = args.getLong("recipeID");
        int mealType = args.getInt("mealType", 0);
        if (mealType >= 0 && mealType < MealType.values().length) {
            selectedMealType = MealType.values()[mealType];
        }
        fromExisting = args.getBoolean("fromExisting", false);
        List<DayPlan> days = offeredDays();
        int day = args.getInt("day", -1);
        if (fromExisting && getActivity() instanceof MealPlanView) {
            movedMeal = meal(dayPlan(day), recipeId, selectedMealType);
        }
        selectedDay = days.isEmpty() ? 0 : days.get(0).getDay();
        for (DayPlan plan : days) {
            if (plan.getDay() == day) {
                selectedDay = day;
            }
        }

        dayList = root.findViewById(R.id.ll_meal_plan_add_days);
        mealList = root.findViewById(R.id.ll_meal_plan_add_meals);
        for (final DayPlan plan : days) {
            TextView chip = chip(WeekPlan.getWeekDayAndMonth(plan.getDay()));
            chip.setTag(plan.getDay());
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(plan.getDay());
                }
            });
            dayList.addView(chip);
        }
        for (final MealType type : MealType.values()) {
            TextView chip = chip(getString(type.getStringId()));
            chip.setTag(type);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMealType(type);
                }
            });
            mealList.addView(chip);
        }
        showSelection();

        root.findViewById(R.id.btn_meal_plan_add_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToMealPlan();
            }
        });
        root.findViewById(R.id.btn_meal_plan_add_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        // A tap on the shade beside the panel cancels too.
        root.findViewById(R.id.fl_meal_plan_add_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        return root;
    }

    public void selectDay(int day) {
        selectedDay = day;
        showSelection();
    }

    public void selectMealType(MealType mealType) {
        selectedMealType = mealType;
        showSelection();
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public MealType getSelectedMealType() {
        return selectedMealType;
    }

    /**
     * Adds the recipe on the chosen day and meal (once; a second tap while it is under way is
     * ignored).
     */
    public void addToMealPlan() {
        if (adding) {
            return;
        }
        adding = true;
        if (presenter == null) {
            presenter = new MealPlanPresenter(RxApiFactory.create(RxMealAPI.class), this);
        }
        int servings = movedMeal != null ? movedMeal.getServingSizeValue() : servings(recipe());
        presenter.addToMealPlan((int) recipeId, servings, 0, dateOf(selectedDay),
                selectedMealType.name().toLowerCase(Locale.US));
    }

    @Override
    public void onAddSucceeded() {
        adding = false;
        DayPlan dayPlan = dayPlan(selectedDay);
        if (dayPlan != null) {
            Meal meal = new Meal(selectedMealType, recipe());
            if (movedMeal != null) {
                meal.setServingSize(movedMeal.getServingSize());
            }
            dayPlan.addMeal(meal);
            MealPlanner.INSTANCE.save();
        }
        EventBus.getDefault().post(new AddMealPlanEvent(0));
        close(true);
    }

    @Override
    public void onAddFailed() {
        adding = false;
        EventBus.getDefault().post(new AddMealPlanEvent(1));
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroyView();
    }

    private void close(boolean added) {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        if (added && fromExisting && activity instanceof MealPlanView) {
            ((MealPlanView) activity).onMealRemoved();
        } else {
            activity.onBackPressed();
        }
    }

    private Recipe recipe() {
        Recipe recipe = RecipeCache.getInstance().getRecipe((int) recipeId);
        return recipe != null ? recipe : new Recipe((int) recipeId);
    }

    private static int servings(Recipe recipe) {
        try {
            int servings = Integer.parseInt(recipe.getCustomServingSize());
            if (servings > 0) {
                return servings;
            }
        } catch (NumberFormatException e) {
            // fractional or empty sizes fall back below
        }
        return recipe.getServingSize() > 0 ? recipe.getServingSize() : Recipe.DEFAULT_SERVING_SIZE;
    }

    /**
     * Today and the next days of the plan, at most DAYS_SHOWN.
     */
    private static List<DayPlan> offeredDays() {
        List<DayPlan> out = new ArrayList<>();
        int today = todayIndex();
        for (DayPlan plan : MealPlanner.INSTANCE.getDayPlans()) {
            if (plan.getDay() >= today && out.size() < DAYS_SHOWN) {
                out.add(plan);
            }
        }
        return out;
    }

    private static DayPlan dayPlan(int day) {
        for (DayPlan plan : MealPlanner.INSTANCE.getDayPlans()) {
            if (plan.getDay() == day) {
                return plan;
            }
        }
        return null;
    }

    private static Meal meal(DayPlan plan, long recipeId, MealType mealType) {
        if (plan != null) {
            for (Meal meal : plan.getMealsOfType(mealType)) {
                if (meal.getRecipeId() == recipeId) {
                    return meal;
                }
            }
        }
        return null;
    }

    /**
     * The first day of the plan's week 0, worked out as WeekPlan does.
     */
    private static Calendar firstDayOfPlan() {
        Calendar c = now();
        int differenceDay = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DAY_OF_MONTH, -((differenceDay - c.getFirstDayOfWeek() + WeekPlan.DAYS_IN_WEEK) % WeekPlan.DAYS_IN_WEEK));
        return c;
    }

    /**
     * The plan's index of today (0 on the first day of this week).
     */
    private static int todayIndex() {
        Calendar c = now();
        return (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + WeekPlan.DAYS_IN_WEEK) % WeekPlan.DAYS_IN_WEEK;
    }

    /**
     * Now, read from the clock WeekPlan reads (Time.setToNow), so the days match its labels.
     */
    private static Calendar now() {
        Time time = new Time();
        time.setToNow();
        Calendar c = Calendar.getInstance(Locale.FRENCH);
        c.setTimeInMillis(time.toMillis(false));
        return c;
    }

    /**
     * The date of a plan day, as yyyy-MM-dd.
     */
    private static String dateOf(int day) {
        Calendar c = firstDayOfPlan();
        c.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private TextView chip(String text) {
        TextView chip = new TextView(getActivity());
        chip.setText(text);
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(14);
        int padding = ResourceUtils.dpToPx(8f);
        chip.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ResourceUtils.dpToPx(6f);
        chip.setLayoutParams(params);
        return chip;
    }

    private void showSelection() {
        mark(dayList, selectedDay);
        mark(mealList, selectedMealType);
    }

    private static void mark(LinearLayout list, Object selected) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View chip = list.getChildAt(i);
            boolean on = selected.equals(chip.getTag());
            chip.setSelected(on);
            chip.setBackgroundColor(on ? Color.rgb(0x3F, 0xA9, 0xF5) : Color.rgb(0xEE, 0xEE, 0xEE));
            ((TextView) chip).setTextColor(on ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
        }
    }
}
