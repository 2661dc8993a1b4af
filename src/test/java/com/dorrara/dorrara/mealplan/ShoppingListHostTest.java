/*
 * Robolectric tests that drive the React Native hosts through the in-process AppRunner, starting
 * each test from a launched, logged-in app. Each test opens a host activity with an intent and
 * reads the props handed to its ReactRootView. It then plays the JavaScript side by calling native
 * module methods directly on that host's ReactContext. AppRunner queues the activities the app
 * starts, and nextStartedActivity takes them one at a time, so each check on a screen change uses
 * up that intent before the next one is read. A finished screen's result goes back to its caller
 * through runner.returnResult, and popups are read from the application shadow's latest
 * PopupWindow.
 */
package com.dorrara.dorrara.mealplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.MealPlanRootActivity;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.ReviewIngredientsActivity;
import com.dorrara.dorrara.activity.ShoppingListRootActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.react.shoppinglist.ShoppingListFragment;
import com.dorrara.dorrara.session.UserSession;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The React Native shopping-list and meal-plan hosts, and reviewing a recipe's ingredients. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListHostTest {

    /**
     * A new runner is built in setUp and stopped in tearDown for every test, so no server or
     * session state carries over from one test to the next.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        runner.follow(AppRunner.launcherIntent());
        // Draining the intents the launch started means later nextStartedActivity calls see only
        // what the test itself causes.
        AppRunner.drainStartedActivities();
        // Every test begins logged in; the guest test undoes this itself with UserSession.logout.
        runner.login("cook@example.com", "secret123");
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aPreviewsIngredientsAreReviewedIntoAListWhoseNameItShows() {
        PreviewActivity preview = runner.launch(PreviewActivity.createIntent(AppRunner.app(), 101));
        Fragment ingredients = preview.getSupportFragmentManager().findFragmentById(R.id.ingredientContainer);
        runner.tap(ingredients.getView().findViewById(R.id.tv_add_shopping_list));
        Intent reviewIntent = AppRunner.nextStartedActivity();
        assertEquals(ReviewIngredientsActivity.class.getName(), reviewIntent.getComponent().getClassName());
        // The review must be started for a result, so that returnResult can later hand the chosen
        // list back to the preview under this request code.
        assertEquals(10111, shadowOf(preview).getNextStartedActivityForResult().requestCode);

        ReviewIngredientsActivity review = runner.launch(reviewIntent);
        // The React root is found as the first child of the activity's content frame, not by a
        // view id.
        ReactRootView root = (ReactRootView) ((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ReviewIngredients", root.getJSModuleName());
        Bundle data = root.getAppProperties().getBundle("data");
        assertEquals(101, data.getInt("recipeId"));
        assertEquals(4, data.getInt("serveSize"));
        assertEquals(5, data.getParcelableArrayList("ingredients").size());
        assertEquals(accessToken(), root.getAppProperties().getBundle("client").getString("accessToken"));

        // The JSON string stands in for the list the JS side picked; backToClient turns it into
        // the review's result and finishes the screen.
        js(root).invokeNativeMethod("ReviewIngredientsModule", "backToClient", "{\"id\":12,\"name\":\"Groceries\"}");
        assertTrue(review.isFinishing());
        // returnResult delivers the finished review's result to the activity that started it and
        // returns that activity, which must be this preview.
        assertEquals(preview, runner.returnResult(review));

        PopupWindow bar = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        List<String> texts = AppRunner.visibleTexts(bar.getContentView());
        assertEquals("Groceries", texts.get(0));
        assertEquals(preview.getString(R.string.view_shopping_list), texts.get(1));
        // Tapping the bar's second child must start the shopping-list host for the list named in
        // the bar.
        runner.tap(((ViewGroup) bar.getContentView()).getChildAt(1));
        Intent list = AppRunner.nextStartedActivity();
        assertEquals(ShoppingListRootActivity.class.getName(), list.getComponent().getClassName());
        ShoppingListRootActivity host = runner.launch(list);
        // The id 12 and name "Groceries" from backToClient travel through the bar's intent into
        // the new host's data props.
        Bundle shown = listRoot(host).getAppProperties().getBundle("data");
        assertEquals(12, shown.getInt("id"));
        assertEquals("Groceries", shown.getString("name"));
    }

    @Test
    public void theShoppingListHostStartsWithItsPropsAndItsModuleOpensThePreviewAndAList() {
        // NavigationManager builds the intent from the activity's name plus an id and a name,
        // which the host must pass on as 7 and "Weekly".
        Intent intent = NavigationManager.getInstance().buildIntent(AppRunner.app(), "ShoppingListRootActivity", 7, "Weekly");
        ShoppingListRootActivity host = runner.launch(intent);
        ReactRootView root = listRoot(host);
        assertEquals("ShoppingList", root.getJSModuleName());
        assertEquals(7, root.getAppProperties().getBundle("data").getInt("id"));
        assertEquals("Weekly", root.getAppProperties().getBundle("data").getString("name"));
        Bundle client = root.getAppProperties().getBundle("client");
        assertEquals(accessToken(), client.getString("accessToken"));
        assertEquals(UserSession.getUserId(), client.getInt("userId"));
        assertNotNull(root.getAppProperties().getBundle("tables"));

        ReactContext js = host.getReactInstanceManager().getCurrentReactContext();
        final List<Object> first = new ArrayList<>();
        // The callback keeps only the first argument of each invoke, so first ends up with one
        // boolean per call, in call order.
        Callback answer = new Callback() {
            @Override
            public void invoke(Object... args) {
                first.add(args[0]);
            }
        };
        // The same call is made twice: the first answers true and the repeat answers false, so the
        // module remembers it has already been asked.
        js.invokeNativeMethod("AndroidShoppingListModule", "isFristInShoppingListWhenHaveList", answer);
        js.invokeNativeMethod("AndroidShoppingListModule", "isFristInShoppingListWhenHaveList", answer);
        assertEquals(true, first.get(0));
        assertEquals(false, first.get(1));

        js.invokeNativeMethod("AndroidShoppingListModule", "goToRecipeOverView", 102);
        // settle runs the pending work before the started intent is read; the module's navigation
        // is only seen after it.
        runner.settle();
        Intent preview = AppRunner.nextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(102, preview.getIntExtra("id", 0));
        assertTrue(preview.getBooleanExtra("INTENT_SHOW_MEAL_PLAN", false));

        // The module opens another shopping-list host, and the id 9 and name "Party" must arrive
        // as that host's props.
        js.invokeNativeMethod("AndroidShoppingListModule", "goToShoppingListDetail", 9, "Party");
        runner.settle();
        ShoppingListRootActivity detail = runner.launch(AppRunner.nextStartedActivity());
        assertEquals(9, listRoot(detail).getAppProperties().getBundle("data").getInt("id"));
        assertEquals("Party", listRoot(detail).getAppProperties().getBundle("data").getString("name"));
    }

    @Test
    public void theMealPlanHostStartsWithTheClientAndShowsTheAddResult() {
        MealPlanRootActivity host = runner.launch(new Intent(AppRunner.app(), MealPlanRootActivity.class));
        ReactRootView root = host.findViewById(R.id.meal_plan_root_view);
        assertEquals("MealPlan", root.getJSModuleName());
        Bundle client = root.getAppProperties().getBundle("client");
        assertEquals(accessToken(), client.getString("accessToken"));
        assertEquals(UserSession.getUserId(), client.getInt("userId"));
        // apiHost must begin with the test server's url, so the JS side talks to the in-process
        // server.
        assertTrue(client.getString("apiHost").startsWith(runner.server.url()));
        assertFalse(root.getAppProperties().getParcelableArrayList("homeFilter").isEmpty());

        final List<String> dismissed = new ArrayList<>();
        root.getReactInstanceManager().getCurrentReactContext().invokeNativeMethod("TopMessageBox",
                "showAddToMealResult", "Added to Weeknight Dinners", "Weeknight Dinners", new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        dismissed.add("dismissed");
                    }
                });
        runner.settle();
        PopupWindow bar = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        assertEquals("Added to Weeknight Dinners", AppRunner.visibleTexts(bar.getContentView()).get(0));
        // While the bar is still showing, the JS callback must not have been called yet.
        assertTrue(dismissed.isEmpty());
        // the bar closes by itself; JS hears it then
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After ten seconds of main-looper time the callback has run exactly once.
        assertEquals(1, dismissed.size());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aReviewLeftWithoutAListShowsNothing() {
        PreviewActivity preview = runner.launch(PreviewActivity.createIntent(AppRunner.app(), 101));
        Fragment ingredients = preview.getSupportFragmentManager().findFragmentById(R.id.ingredientContainer);
        runner.tap(ingredients.getView().findViewById(R.id.tv_add_shopping_list));
        ReviewIngredientsActivity review = runner.launch(AppRunner.nextStartedActivity());
        ReactRootView root = (ReactRootView) ((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0);

        // An empty string in place of the list JSON still finishes the review, but with
        // RESULT_CANCELED.
        js(root).invokeNativeMethod("ReviewIngredientsModule", "backToClient", "");
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
        runner.returnResult(review);
        // A cancelled result must leave the preview showing no popup at all.
        assertNull(shadowOf(AppRunner.app()).getLatestPopupWindow());
    }

    @Test
    public void aGuestIsSentToLogInInsteadOfReviewing() {
        UserSession.logout();
        // settle lets the logout take effect before the preview is launched, so the preview sees a
        // guest.
        runner.settle();
        PreviewActivity preview = runner.launch(PreviewActivity.createIntent(AppRunner.app(), 101));
        Fragment ingredients = preview.getSupportFragmentManager().findFragmentById(R.id.ingredientContainer);
        runner.tap(ingredients.getView().findViewById(R.id.tv_add_shopping_list));
        Intent next = AppRunner.nextStartedActivity();
        assertEquals("com.dorrara.dorrara.activity.LandingActivity", next.getComponent().getClassName());
        // Nothing follows the landing screen, so a guest's tap never starts the review.
        assertNull(AppRunner.nextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private static ReactContext js(ReactRootView root) {
        // Returns the React context that native module calls are made through; it must exist
        // before any invokeNativeMethod.
        return root.getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * The shopping-list host keeps its React view inside a ShoppingListFragment in
     * fragment_container, not directly as its content.
     */
    private static ReactRootView listRoot(ShoppingListRootActivity host) {
        ShoppingListFragment fragment = (ShoppingListFragment) host.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return fragment.getReactRootView();
    }

    private static String accessToken() {
        // Reads the access token that the login stored, which the tests compare with the client
        // props.
        return PreferenceManager.getSharedPreferences(AppRunner.app()).getString("access_token", null);
    }
}
