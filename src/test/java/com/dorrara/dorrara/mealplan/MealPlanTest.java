/*
 * Exercises the meal plan screen and its shopping list through AppRunner. The checks read three
 * places: the shared MealPlanner.INSTANCE, the rows on screen and the server's meals list. Meals
 * reach a day in one of two ways. addFromSearch adds them as a user would, through search, preview
 * and the add panel. plan puts them straight into the stored plan, then saves and reloads it. Only
 * meals added or moved through the screens reach the server. Day indexes start with Monday as 0,
 * and todayIndex works out today's index in the same week.
 */
package com.dorrara.dorrara.mealplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.MealPlanActivity;
import com.dorrara.dorrara.activity.MealPlanAddToShoppingActivity;
import com.dorrara.dorrara.activity.MealPlanShoppingListActivity;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.RecipeResultActivity;
import com.dorrara.dorrara.activity.SearchDropDownActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.data.mealplan.DayPlan;
import com.dorrara.dorrara.data.mealplan.Meal;
import com.dorrara.dorrara.data.mealplan.MealPlanner;
import com.dorrara.dorrara.data.mealplan.MealPlan;
import com.dorrara.dorrara.data.mealplan.MealType;
import com.dorrara.dorrara.data.mealplan.WeekPlan;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The native meal plan (week, meals, servings, move, delete) and its shopping list. */
@RunWith(RobolectricTestRunner.class)
public class MealPlanTest {

    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // The first run is followed and drained before the login, so the plan screens open for a
        // logged-in user and no earlier start is read by the tests.
        runner.follow(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        runner.login("cook@example.com", "secret123");
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void recipesFoundFromADaysAddBarGoOnThatDay() {
        int today = todayIndex();
        MealPlanActivity plan = openMealPlan();

        // The first recipe found for "rice" goes on today as dinner. The one for "chili" goes on
        // tomorrow with the panel's default meal type, which the server stores as breakfast.
        addFromSearch(plan, today, "rice", MealType.DINNER);
        addFromSearch(plan, today + 1, "chili", null);

        List<JsonObject> meals = runner.server.state().items("meals");
        assertEquals(2, meals.size());
        assertEquals(101, meals.get(0).get("recipe_id").getAsInt());
        assertEquals("dinner", meals.get(0).get("meal_type").getAsString());
        // A meal added from the preview is stored with 4 servings.
        assertEquals(4, meals.get(0).get("servings").getAsInt());
        assertEquals(102, meals.get(1).get("recipe_id").getAsInt());
        assertEquals("breakfast", meals.get(1).get("meal_type").getAsString());
        // Tomorrow's meal is stored one calendar day after today's.
        assertEquals(LocalDate.parse(meals.get(0).get("day").getAsString()).plusDays(1),
                LocalDate.parse(meals.get(1).get("day").getAsString()));
        // back on the plan: each day shows its recipe, with its meal
        assertEquals(1, day(today).getMeals().size());
        assertEquals(101, day(today).getMeals().get(0).getRecipeId());
        assertEquals(102, day(today + 1).getMeals().get(0).getRecipeId());
        // mealRow reads the first row under the day's recipe area, which shows both the recipe
        // name and the meal type.
        List<String> first = AppRunner.visibleTexts(mealRow(plan, today, 0));
        assertTrue(first.toString(), first.contains("Garlic Butter Rice"));
        assertTrue(first.toString(), first.contains(plan.getString(R.string.dinner)));
        assertTrue(AppRunner.visibleTexts(mealRow(plan, today + 1, 0)).contains("One Pot Chili"));
    }

    @Test
    public void aMealsServingsChangeItMovesToAnotherDayAndIsDeleted() {
        // Stored directly, without the server: Monday's dinner at 4 servings and Tuesday's lunch
        // at 3.
        plan(0, MealType.DINNER, 101, "4");
        plan(1, MealType.LUNCH, 102, "3");
        MealPlanActivity plan = openMealPlan();

        // servings: two more, done; the store keeps them and the preview opens with them
        runner.tap(mealRow(plan, 0, 0).findViewById(R.id.updateServings));
        TextView amount = plan.findViewById(R.id.servingsAmount);
        assertEquals("4", amount.getText().toString());
        // Two taps raise 4 to 6. Done closes the panel, so its amount view is gone, and stores 6
        // on the meal.
        runner.tap(plan.findViewById(R.id.addServing));
        runner.tap(plan.findViewById(R.id.addServing));
        runner.tap(plan.findViewById(R.id.doneButton));
        assertNull(plan.findViewById(R.id.servingsAmount));
        assertEquals(6, day(0).getMeals().get(0).getServingSizeValue());
        // Tapping the row opens the preview, with the stored servings passed as a string extra.
        runner.tap(mealRow(plan, 0, 0));
        Intent preview = AppRunner.nextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(101, preview.getIntExtra("id", 0));
        assertEquals("6", preview.getStringExtra("INTENT_SERVING_SIZE"));

        // move Tuesday's lunch to the last day this week offers
        runner.tap(mealRow(plan, 1, 0).findViewById(R.id.moveMeal));
        MealPlanAddFragment move = (MealPlanAddFragment) plan.getSupportFragmentManager()
                .findFragmentById(R.id.mealPlanAddContainer);
        ViewGroup days = move.getView().findViewById(R.id.ll_meal_plan_add_days);
        // The move panel's day choices are tagged with their index, and 6 is Sunday.
        runner.tap(days.findViewWithTag(6));
        runner.tap(move.getView().findViewById(R.id.btn_meal_plan_add_confirm));
        assertNull(plan.getSupportFragmentManager().findFragmentById(R.id.mealPlanAddContainer));
        assertTrue(day(1).getMeals().isEmpty());
        assertEquals(102, day(6).getMeals().get(0).getRecipeId());
        assertEquals(MealType.LUNCH, day(6).getMeals().get(0).getMealType());
        assertEquals("the moved meal keeps its servings", 3, day(6).getMeals().get(0).getServingSizeValue());
        // The move posts the meal to the server with its 3 servings. It is the only server meal,
        // because plan stored the others locally only.
        assertEquals(1, runner.server.state().items("meals").size());
        assertEquals(3, runner.server.state().items("meals").get(0).get("servings").getAsInt());
        // The old day's recipe area is emptied, and the new day shows the chili.
        assertEquals(0, ((ViewGroup) dayView(plan, 1).findViewById(R.id.dayRecipeArea)).getChildCount());
        assertTrue(AppRunner.visibleTexts(mealRow(plan, 6, 0)).contains("One Pot Chili"));
        // the move is stored: a new start reads the meal on its new day only
        MealPlanner.INSTANCE.load();
        assertTrue(day(1).getMeals().isEmpty());
        plan = openMealPlan();

        // delete it, confirmed
        runner.tap(mealRow(plan, 6, 0).findViewById(R.id.deleteMeal));
        // rightButton confirms the delete dialog.
        runner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));
        assertTrue(day(6).getMeals().isEmpty());
        assertEquals(0, ((ViewGroup) dayView(plan, 6).findViewById(R.id.dayRecipeArea)).getChildCount());
        // the store kept it all: a new start reads the same plan
        MealPlanner.INSTANCE.load();
        // The servings change to 6 also survived the reload.
        assertEquals(6, day(0).getMeals().get(0).getServingSizeValue());
        assertTrue(day(6).getMeals().isEmpty());
    }

    @Test
    public void aPlanSavedAWeekAgoPutsItsMealsOnThisWeeksDays() {
        // saved a week ago: its second week, with Monday's dinner, is this week
        MealPlan saved = new MealPlan();
        // The meal goes on day 0 of week 1 in a new plan.
        saved.getWeekPlans().get(1).getDayPlan(0).addMeal(new Meal(MealType.DINNER, new com.dorrara.basiclibrary.bean.recipe.Recipe(101)));
        JsonObject json = new JsonParser().parse(saved.toJson()).getAsJsonObject();
        JsonArray weeks = json.getAsJsonArray("weekPlans");
        // Gives each week the monthAndDays label of the week before it, working from the end
        // backwards so each label is copied before it is overwritten. Week 0 is then marked as
        // last week, so the stored plan reads as if saved a week earlier.
        for (int i = weeks.size() - 1; i > 0; i--) {
            weeks.get(i).getAsJsonObject().add("monthAndDays", weeks.get(i - 1).getAsJsonObject().get("monthAndDays"));
        }
        weeks.get(0).getAsJsonObject().addProperty("monthAndDays", "last week");
        // Written under the plan's own preferences key, so load reads it as the stored plan.
        AppRunner.app().getSharedPreferences("SHARED_PREFS_KEY", Context.MODE_PRIVATE).edit()
                .putString("MEAL_PLAN_KEY", json.toString()).commit();
        MealPlanner.INSTANCE.load();

        // After load, the stored week 1 has become this week: the day numbers start at 0 again,
        // and Monday holds recipe 101.
        for (int i = 0; i < MealPlanner.INSTANCE.getDayPlans().size(); i++) {
            assertEquals("the days keep this plan's numbers", i, day(i).getDay());
        }
        assertEquals(101, day(0).getMeals().get(0).getRecipeId());
        MealPlanActivity plan = openMealPlan();
        assertTrue(AppRunner.visibleTexts(mealRow(plan, 0, 0)).contains("Garlic Butter Rice"));
        // moving it offers today first, under today's date
        runner.tap(mealRow(plan, 0, 0).findViewById(R.id.moveMeal));
        MealPlanAddFragment move = (MealPlanAddFragment) plan.getSupportFragmentManager()
                .findFragmentById(R.id.mealPlanAddContainer);
        // The move panel's day views are tagged by index; today's shows WeekPlan's
        // weekday-and-month text for today's index.
        TextView today = ((ViewGroup) move.getView().findViewById(R.id.ll_meal_plan_add_days)).findViewWithTag(todayIndex());
        assertEquals(WeekPlan.getWeekDayAndMonth(todayIndex()), today.getText().toString());
    }

    @Test
    public void theShoppingListCombinesTheChosenDaysIngredientsAndMailsThem() {
        plan(0, MealType.DINNER, 101, "4");
        plan(2, MealType.LUNCH, 102, "6");
        MealPlanActivity plan = openMealPlan();

        // The shopping button starts the day picker, which offers only days with meals: Monday and
        // Wednesday, not Tuesday.
        runner.tap(plan.findViewById(R.id.createShoppingListButton));
        MealPlanAddToShoppingActivity pick = runner.launch(started(MealPlanAddToShoppingActivity.class));
        List<String> offered = AppRunner.visibleTexts(pick);
        assertTrue(offered.toString(), offered.contains(pick.getString(R.string.monday)));
        assertTrue(offered.toString(), offered.contains(pick.getString(R.string.wednesday)));
        assertFalse(offered.toString(), offered.contains(pick.getString(R.string.tuesday)));
        runner.tap(pick.findViewById(R.id.createList));
        MealPlanShoppingListActivity list = runner.launch(started(MealPlanShoppingListActivity.class));

        List<View> rows = ingredientRows(list);
        // 5 + 6 ingredients, garlic once for both days
        assertEquals(10, rows.size());
        View garlic = row(rows, "garlic");
        assertEquals(2, ((ViewGroup) garlic.findViewById(R.id.dayImages)).getChildCount());
        // 4 cloves for the rice at its 4 servings and 3 for the chili at its 6
        assertEquals("7 cloves", amount(garlic));
        assertEquals(1, ((ViewGroup) row(rows, "ground beef").findViewById(R.id.dayImages)).getChildCount());
        // Ground beef comes from the chili alone, so its row has a single day image.
        assertEquals("1 lb", amount(row(rows, "ground beef")));

        // Tapping a row checks that ingredient as bought.
        runner.tap(row(rows, "butter"));
        runner.tap(list.findViewById(R.id.topBarRightImage));
        // Sharing starts a chooser that wraps a mailto SENDTO intent; its text lists each recipe
        // on a line of its own after " - ".
        Intent chooser = AppRunner.nextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(" - Garlic Butter Rice\n"));
        assertTrue(text, text.contains(" - One Pot Chili\n"));
        // the checked butter comes after the heading of the bought ones
        String bought = list.getString(R.string.meal_plan_email_content_3);
        assertTrue(text, text.indexOf("butter\n") > text.indexOf(bought));
        assertTrue(text, text.indexOf("ground beef\n") < text.indexOf(bought));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void anIngredientInAnotherUnitHasARowOfItsOwn() {
        // the chili's garlic in teaspoons: not added to the rice's cloves
        for (JsonElement ingredient : runner.server.state().item("recipes", 102).getAsJsonArray("ingredients")) {
            // The server's garlic for recipe 102 is changed to teaspoons before the plan opens, so
            // the list is built from the changed unit.
            if ("garlic".equals(ingredient.getAsJsonObject().get("ingredient_name").getAsString())) {
                ingredient.getAsJsonObject().addProperty("unit_id", 17);
                ingredient.getAsJsonObject().addProperty("unit", "tsp");
            }
        }
        plan(0, MealType.DINNER, 101, "4");
        plan(2, MealType.LUNCH, 102, "6");
        MealPlanActivity plan = openMealPlan();
        MealPlanShoppingListActivity list = shoppingList(plan);

        List<String> garlic = new ArrayList<>();
        for (View row : ingredientRows(list)) {
            if ("garlic".equals(((TextView) row.findViewById(R.id.ingredientName)).getText().toString())) {
                garlic.add(amount(row));
            }
        }
        // The rice's 4 cloves come first, then the chili's 3 teaspoons at 6 servings, as two
        // separate rows.
        assertEquals(Arrays.asList("4 cloves", "3 tsp"), garlic);
    }

    @Test
    public void aMealAtDoubleServingsListsDoubleAmounts() {
        plan(0, MealType.DINNER, 101, "8");
        MealPlanActivity plan = openMealPlan();
        MealPlanShoppingListActivity list = shoppingList(plan);

        List<View> rows = ingredientRows(list);
        // Garlic Butter Rice serves 4 with 4 cloves of garlic and 3 cups of broth
        assertEquals("8 cloves", amount(row(rows, "garlic")));
        assertEquals("6 cups", amount(row(rows, "vegetable broth")));
    }

    @Test
    public void anEmptyPlanOrNoDayChosenMakesNoList() {
        MealPlanActivity plan = openMealPlan();
        // With nothing planned, the button starts no screen and shows the empty meal plan dialog
        // instead.
        runner.tap(plan.findViewById(R.id.createShoppingListButton));
        assertNull(AppRunner.nextStartedActivity());
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTexts(empty.getWindow().getDecorView())
                .contains(plan.getString(R.string.dialog_empty_meal_plan_message)));

        // Thursday, day 3, gets a meal, and the picker is launched directly from its intent.
        plan(3, MealType.DINNER, 103, "2");
        MealPlanAddToShoppingActivity pick = runner.launch(MealPlanAddToShoppingActivity.createIntent(plan));
        View thursday = null;
        // Only the first visible day-add view is kept; after it is tapped, creating the list
        // starts nothing, and a toast asks for a day to be selected.
        for (View view : tagged(pick.findViewById(R.id.dayContent), pick.getString(R.string.tag_meal_plan_shopping_day_add))) {
            if (view.getVisibility() == View.VISIBLE && thursday == null) {
                thursday = view;
            }
        }
        runner.tap(thursday);
        runner.tap(pick.findViewById(R.id.createList));
        assertNull(AppRunner.nextStartedActivity());
        assertEquals(pick.getString(R.string.meal_plan_select_shopping_day), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servingsAreKeptOnlyOnDoneAndBackClosesThePanelsFirst() {
        plan(0, MealType.DINNER, 101, "4");
        MealPlanActivity plan = openMealPlan();

        runner.tap(mealRow(plan, 0, 0).findViewById(R.id.updateServings));
        // Removing one serving shows 3, but back closes the servings panel first: the meal keeps 4
        // and the screen stays open.
        runner.tap(plan.findViewById(R.id.removeServing));
        assertEquals("3", ((TextView) plan.findViewById(R.id.servingsAmount)).getText().toString());
        plan.onBackPressed();
        runner.settle();
        assertNull(plan.findViewById(R.id.servingsAmount));
        assertEquals(4, day(0).getMeals().get(0).getServingSizeValue());
        assertFalse(plan.isFinishing());

        // Back also closes the move panel without moving the meal or sending it to the server.
        runner.tap(mealRow(plan, 0, 0).findViewById(R.id.moveMeal));
        plan.onBackPressed();
        runner.settle();
        assertNull(plan.getSupportFragmentManager().findFragmentById(R.id.mealPlanAddContainer));
        assertFalse(plan.isFinishing());
        assertEquals(1, day(0).getMeals().size());
        assertEquals(0, runner.server.state().items("meals").size());
    }

    @Test
    public void aMealTheServerRefusesStaysOffThePlan() {
        int today = todayIndex();
        MealPlanActivity plan = openMealPlan();
        PreviewActivity preview = previewFromSearch(plan, today, "rice");
        // bookmark, then leftButton, picks the meal plan and opens the add panel.
        runner.tap(preview.findViewById(R.id.bookmark));
        runner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.leftButton));
        // Recipe 101 is removed from the server while the panel is open, so confirming fails with
        // a toast, and nothing is added locally or on the server.
        runner.server.state().remove("recipes", 101);

        MealPlanAddFragment add = (MealPlanAddFragment) preview.getSupportFragmentManager()
                .findFragmentById(R.id.mealPlanAddContainer);
        runner.tap(add.getView().findViewById(R.id.btn_meal_plan_add_confirm));

        assertEquals("Add meal plan failed", ShadowToast.getTextOfLatestToast());
        assertTrue(day(today).getMeals().isEmpty());
        assertEquals(0, runner.server.state().items("meals").size());
        assertNotNull("the panel stays for another try",
                preview.getSupportFragmentManager().findFragmentById(R.id.mealPlanAddContainer));
    }

    // ------------------------------------------------------------------ helpers

    private MealPlanActivity openMealPlan() {
        // Opens the plan by its route name through NavigationManager.
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "MealPlanActivity"));
    }

    /** The shopping list of every planned day, as the days screen offers them. */
    private MealPlanShoppingListActivity shoppingList(MealPlanActivity plan) {
        runner.tap(plan.findViewById(R.id.createShoppingListButton));
        MealPlanAddToShoppingActivity pick = runner.launch(started(MealPlanAddToShoppingActivity.class));
        // The list is created with the picker's days left as offered.
        runner.tap(pick.findViewById(R.id.createList));
        return runner.launch(started(MealPlanShoppingListActivity.class));
    }

    /** The day's add bar, the drop-down's search, the first result's preview. */
    private PreviewActivity previewFromSearch(MealPlanActivity plan, int day, String keyword) {
        runner.tap(dayView(plan, day).findViewById(R.id.addRecipeBar));
        Intent dropDownIntent = started(SearchDropDownActivity.class);
        // The add bar opens the drop-down search with type 3.
        assertEquals(3, dropDownIntent.getIntExtra("type", 0));
        SearchDropDownActivity dropDown = runner.launch(dropDownIntent);
        EditText edit = dropDown.findViewById(R.id.dropDownEdit);
        edit.setText(keyword);
        // Only an Enter key-down is sent; settle lets the search start the results screen.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runner.settle();
        RecipeResultActivity results = runner.launch(started(RecipeResultActivity.class));
        RecyclerView list = results.findViewById(R.id.searchResultsList);
        // Taps the item view of the result at adapter position 0.
        runner.tap(list.findViewHolderForAdapterPosition(0).itemView);
        return runner.launch(started(PreviewActivity.class));
    }

    /** Adds the first recipe found for the keyword to the day as a user does; back on the plan. */
    private void addFromSearch(MealPlanActivity plan, int day, String keyword, MealType mealType) {
        PreviewActivity preview = previewFromSearch(plan, day, keyword);
        runner.tap(preview.findViewById(R.id.bookmark));
        // the choice: meal plan or cookbook
        runner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.leftButton));
        MealPlanAddFragment add = (MealPlanAddFragment) preview.getSupportFragmentManager()
                .findFragmentById(R.id.mealPlanAddContainer);
        // The add panel opens with the day whose add bar started the search already selected.
        assertEquals(day, add.getSelectedDay());
        if (mealType != null) {
            // Meal type choices are tagged with their MealType; a null type leaves the panel's
            // default.
            runner.tap(((ViewGroup) add.getView().findViewById(R.id.ll_meal_plan_add_meals)).findViewWithTag(mealType));
        }
        runner.tap(add.getView().findViewById(R.id.btn_meal_plan_add_confirm));
        assertNull("the panel closes", preview.getSupportFragmentManager().findFragmentById(R.id.mealPlanAddContainer));
        // Back twice, from preview to results and from results to plan; runner.back returns the
        // screen now in front, which must be the plan itself.
        preview.onBackPressed();
        Activity results = runner.back(preview);
        results.onBackPressed();
        assertEquals(plan, runner.back(results));
    }

    /** Today's index in the plan, on the clock the plan reads. */
    private static int todayIndex() {
        Time now = new Time();
        now.setToNow();
        Calendar c = Calendar.getInstance(Locale.FRENCH);
        c.setTimeInMillis(now.toMillis(false));
        // With the French locale Monday is the first day of the week, so Monday gives (2 - 2 + 7)
        // % 7 = 0 and Sunday gives (1 - 2 + 7) % 7 = 6.
        return (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
    }

    private static DayPlan day(int day) {
        // Reads the shared planner's in-memory day list, so it sees changes at once without a
        // reload.
        return MealPlanner.INSTANCE.getDayPlans().get(day);
    }

    /** A meal already on the plan's stored day, as an earlier visit left it. */
    private static void plan(int day, MealType type, int recipeId, String servings) {
        Meal meal = new Meal(type, new com.dorrara.basiclibrary.bean.recipe.Recipe(recipeId));
        // Servings are passed as a string, the same form the preview gets as its extra.
        meal.setServingSize(servings);
        day(day).addMeal(meal);
        // Saving, then loading, makes the in-memory plan the one read back from storage, as a
        // later start would see it.
        MealPlanner.INSTANCE.save();
        MealPlanner.INSTANCE.load();
    }

    private static List<View> tagged(View root, String tag) {
        List<View> found = new ArrayList<>();
        // Pre-order: the root first, then each child's matches in child order, so the list follows
        // the layout.
        if (tag.equals(root.getTag())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(tagged(((ViewGroup) root).getChildAt(i), tag));
            }
        }
        return found;
    }

    private static View dayView(MealPlanActivity plan, int day) {
        // All day views share one tag; their order within weekDayArea gives the day index.
        return tagged(plan.findViewById(R.id.weekDayArea), plan.getString(R.string.tag_meal_plan_day)).get(day);
    }

    private static View mealRow(MealPlanActivity plan, int day, int index) {
        return ((ViewGroup) dayView(plan, day).findViewById(R.id.dayRecipeArea)).getChildAt(index);
    }

    private static List<View> ingredientRows(MealPlanShoppingListActivity list) {
        ViewGroup content = list.findViewById(R.id.ingredientContent);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only children that hold an ingredient name count as rows; the content's other
            // children are skipped.
            if (content.getChildAt(i).findViewById(R.id.ingredientName) != null) {
                rows.add(content.getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(List<View> rows, String name) {
        for (View row : rows) {
            if (name.equals(((TextView) row.findViewById(R.id.ingredientName)).getText().toString())) {
                return row;
            }
        }
        // When no row has exactly that name, the test fails.
        throw new AssertionError("no row " + name);
    }

    private static String amount(View row) {
        return ((TextView) row.findViewById(R.id.ingredientAmount)).getText().toString();
    }

    private static Intent started(Class<?> screen) {
        Intent next = AppRunner.nextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        // The started screen must match the class exactly, unlike MarketTest's nextScreen, which
        // also takes a simple name.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
