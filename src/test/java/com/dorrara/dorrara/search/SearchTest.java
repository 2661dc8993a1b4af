/*
 * Drives the app's search screens end to end under Robolectric. Each test builds an intent,
 * launches the screen through AppRunner, taps or types into views, and then checks three things:
 * the next queued started intent, the rows the adapters hold, and the requests the fake server
 * logged. setUp runs one first launch so that tests can read a stored access token and a cached
 * home filter, and tearDown stops the runner. The helper row scrolls a RecyclerView until the
 * holder exists, so asking for the last row is also what makes a results screen request its next
 * page.
 */
package com.dorrara.dorrara.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.RecipeResultActivity;
import com.dorrara.dorrara.activity.SearchActivity;
import com.dorrara.dorrara.activity.SearchDropDownActivity;
import com.dorrara.dorrara.activity.SearchRNActivity;
import com.dorrara.dorrara.activity.SearchResultsActivity;
import com.dorrara.dorrara.activity.UserResultActivity;
import com.dorrara.dorrara.activity.WikiActivity;
import com.dorrara.dorrara.activity.WikiResultActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.react.CallbackManager2;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Search: the hub, suggestions, recipe/wiki/user results, filters and the RN host. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Created anew in setUp for every test; it owns the fake server, whose state() the tests use
     * for fixture items, request logs and token control.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // the first start: the partner's guest and the home filter it caches
        runner.launch(AppRunner.launcherIntent());
        // Clears the intents the first launch queued, so each started() call in a test sees only
        // screens that the test's own taps opened.
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        // Stops the runner after every test so no screen or server state carries into the next
        // one.
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theSearchBarsQuickSearchOpensItsResults() {
        // The route name is spelled as it stands; NavigationManager maps it to the hub screen.
        SearchActivity hub = runner.launch(route("SearchsActivity"));
        // The page is found by the list id it contains, not by pager child index, because the
        // pager's children need not be in tab order.
        RecyclerView tiles = page(hub, 0).findViewById(R.id.recipeList);

        // the partner's five tiles and the one for everyone, titles upper-cased
        assertEquals(6, tiles.getAdapter().getItemCount());
        assertEquals("CHICKEN", text(row(tiles, 0), R.id.quickText));
        assertEquals("GARLIC", text(row(tiles, 5), R.id.quickText));
        // Tapping the first tile should send the keyword in lower case, while the tile shows it
        // upper-cased.
        runner.tap(row(tiles, 0));
        Intent results = started(RecipeResultActivity.class);
        assertEquals("chicken", results.getStringExtra("search_keyword"));
        // Type 2 is what a quick-search tile sends; the drop-down in the next test sends 1, and
        // the meal-plan box sends 3.
        assertEquals(2, results.getIntExtra("type", 0));

        RecipeResultActivity screen = runner.launch(results);
        RecyclerView list = screen.findViewById(R.id.searchResultsList);
        // The trailing "&" makes the match exact, so a query for "chicken thighs" would not count
        // as a query for "chicken".
        assertEquals(1, searches("q=chicken&"));
        assertEquals("Chicken", ((TextView) screen.findViewById(R.id.topBarTitle)).getText().toString());
        assertEquals("Lemon Herb Chicken", text(row(list, 0), R.id.recipeName));
        runner.tap(row(list, 0));
        // A row tap opens the preview with the recipe's id; 105 is the fixture recipe that
        // addRecipesWith also copies.
        assertEquals(105, started(PreviewActivity.class).getIntExtra("id", 0));
        // The author area inside the row has its own click that opens the author's profile instead
        // of the preview.
        runner.tap(row(list, 0).findViewById(R.id.authorProfile));
        assertEquals(1, started(ProfileActivity.class).getIntExtra("userID", 0));
    }

    @Test
    public void aSuggestionSearchesAndThePagesFollowOnScrollUntilTheLast() {
        // The 34 copies plus the one fixture recipe that already matches make 35 results: a first
        // page of 30 and a last page of 5.
        addRecipesWith("chicken thighs", 34);
        SearchActivity hub = runner.launch(route("SearchsActivity"));
        touch(hub.findViewById(R.id.searchEditText));
        Intent dropDownIntent = started(SearchDropDownActivity.class);
        assertEquals(1, dropDownIntent.getIntExtra("type", 0));
        // A touch is a down and an up event; an empty queue here shows that the pair opened only
        // one drop-down.
        assertNull("one tap opens the drop-down once", AppRunner.nextStartedActivity());

        SearchDropDownActivity dropDown = runner.launch(dropDownIntent);
        ((EditText) dropDown.findViewById(R.id.dropDownEdit)).setText("chick");
        // Lets the suggestion request that typing triggers run and post its rows back to the main
        // thread.
        runner.settle();
        RecyclerView suggestions = dropDown.findViewById(R.id.dropDownList);
        // the ingredients beginning with the text, the most used first
        assertEquals(2, suggestions.getAdapter().getItemCount());
        assertEquals("chicken thighs", ((TextView) row(suggestions, 0)).getText().toString());
        assertEquals("chickpeas", ((TextView) row(suggestions, 1)).getText().toString());
        runner.tap(row(suggestions, 0));
        // Picking a suggestion closes the drop-down at the same time as it starts the results.
        assertTrue(dropDown.isFinishing());
        Intent results = started(RecipeResultActivity.class);
        assertEquals("chicken thighs", results.getStringExtra("search_keyword"));
        assertEquals(1, results.getIntExtra("type", 0));

        RecipeResultActivity screen = runner.launch(results);
        RecyclerView list = screen.findViewById(R.id.searchResultsList);
        assertEquals(30, resultCount(screen));
        // Asking for the last row scrolls it into view, and that is what triggers the load of page
        // 2.
        row(list, list.getAdapter().getItemCount() - 1);
        assertEquals(35, resultCount(screen));
        assertEquals(1, searches("page=2"));
        // the second page was the last: the end of the list asks for no third
        row(list, list.getAdapter().getItemCount() - 1);
        runner.settle();
        assertEquals(35, resultCount(screen));
        assertEquals(0, searches("page=3"));
        // Exactly two query requests in total: page 1 when the screen opened and page 2 on scroll.
        assertEquals(2, runner.server.state().requestCount("GET", "/v3/search/query"));
    }

    @Test
    public void theFilterNarrowsTheResultsAndClearWidensThemAgain() {
        // The intent is built directly here, with type 2, as if a tile had sent it.
        RecipeResultActivity screen = runner.launch(recipeResults("garlic", 2));
        assertEquals(4, resultCount(screen));

        // openFilter idles first, so this tap passes the button's repeat guard.
        PopupWindow popup = openFilter(screen);
        tagBox(popup, "Vegetarian").performClick();
        // Done applies the checked tags, dismisses the popup and searches again.
        runner.tap(popup.getContentView().findViewById(R.id.tv_search_filter_done));
        assertFalse(popup.isShowing());
        assertEquals(2, resultCount(screen));
        // The chosen tag is joined to the keyword with a comma, which the URL encodes as %2C.
        assertEquals(1, searches("q=garlic%2CVegetarian&"));

        popup = openFilter(screen);
        assertTrue("the last selection is kept", tagBox(popup, "Vegetarian").isChecked());
        // Clear drops the tags and searches with the plain keyword, so the count returns from 2 to
        // 4.
        runner.tap(popup.getContentView().findViewById(R.id.tv_search_filter_clear));
        assertEquals(4, resultCount(screen));
    }

    @Test
    public void wikisAndUsersAreSearchedFromTheirTabs() {
        SearchActivity hub = runner.launch(route("SearchsActivity"));
        EditText box = hub.findViewById(R.id.searchEditText);

        // Switches the hub's pager to the wiki page.
        runner.tap(hub.findViewById(R.id.searchExplore));
        RecyclerView wikis = page(hub, 1).findViewById(R.id.exploreList);
        assertEquals(5, wikis.getAdapter().getItemCount());
        // On the wiki page, touching the box must not start the drop-down.
        touch(box);
        assertNull("only the recipe page's box opens the drop-down", AppRunner.nextStartedActivity());
        runner.tap(row(wikis, 1));
        // The second wiki row opens that wiki by its id.
        assertEquals(302, started(WikiActivity.class).getIntExtra("wikiID", 0));
        box.setText("gar");
        runner.tap(hub.findViewById(R.id.searchButton));
        // The search button empties the box once it has sent the keyword.
        assertEquals("", box.getText().toString());
        Intent wikiSearch = started(WikiResultActivity.class);
        assertEquals("gar", wikiSearch.getStringExtra("search_keyword"));
        WikiResultActivity wikiResults = runner.launch(wikiSearch);
        RecyclerView list = wikiResults.findViewById(R.id.searchResultsList);
        // The adapter count includes any load-more footer, so those rows are taken away before
        // checking that one wiki matched.
        assertEquals(1, list.getAdapter().getItemCount() - loadMoreRows(list));
        assertEquals("Garlic", text(row(list, 0), R.id.title_text));
        runner.tap(row(list, 0));
        assertEquals(301, started(WikiActivity.class).getIntExtra("wikiID", 0));

        // Switches to the user page; the same box and button now search users.
        runner.tap(hub.findViewById(R.id.searchUser));
        RecyclerView users = page(hub, 2).findViewById(R.id.userList);
        assertEquals(3, users.getAdapter().getItemCount());
        box.setText("sam");
        runner.tap(hub.findViewById(R.id.searchButton));
        // The intent the button started is launched as is, so the user results get exactly the
        // extras the hub sent.
        UserResultActivity userResults = runner.launch(started(UserResultActivity.class));
        list = userResults.findViewById(R.id.searchResultsList);
        assertEquals("Sam Rivera", text(row(list, 0), R.id.name_text));
        runner.tap(row(list, 0));
        assertEquals(3, started(ProfileActivity.class).getIntExtra("userID", 0));
    }

    @Test
    public void theResultsScreenOpensWhatEachTypeFinds() {
        // Each case holds: the type, the keyword, the screen a row tap should open, the extra key
        // that holds the id, and the id expected.
        Object[][] cases = {
                {1, "chicken", PreviewActivity.class, "id", 105},
                {2, "chicken", PreviewActivity.class, "id", 105},
                {3, "chicken", PreviewActivity.class, "id", 105},
                {4, "rice", WikiActivity.class, "wikiID", 302},
                {5, "bea", ProfileActivity.class, "userID", 2},
        };
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            // The same keyword fills both string arguments of the route, followed by the type.
            Intent intent = route("SearchResultsActivity", c[1], c[1], type);
            // Put on every case; only the type 3 branch reads it back from the preview intent.
            intent.putExtra("INTENT_MEAL_PLAN_DAY", 4);
            SearchResultsActivity screen = runner.launch(intent);
            RecyclerView list = screen.findViewById(R.id.searchResultsList);
            // Each keyword finds exactly one result for its type, so row 0 is the result being
            // checked.
            assertEquals("type " + type, 1, list.getAdapter().getItemCount());
            runner.tap(row(list, 0));
            Intent next = started((Class<?>) c[2]);
            assertEquals("type " + type, c[4], next.getIntExtra((String) c[3], 0));
            // Type 3 is the meal-plan pick: the preview must carry the meal-plan flag and the day,
            // and the results screen must close.
            if (type == 3) {
                // the meal-plan pick: the preview in meal-plan mode, for the day, and this closes
                assertTrue(next.getBooleanExtra("INTENT_SHOW_MEAL_PLAN", false));
                assertEquals(4, next.getIntExtra("INTENT_MEAL_PLAN_DAY", 0));
                assertTrue(screen.isFinishing());
            }
            // Only the type 1 case checks the author link, which opens the profile of user 1.
            if (type == 1) {
                runner.tap(row(list, 0).findViewById(R.id.authorProfile));
                assertEquals(1, started(ProfileActivity.class).getIntExtra("userID", 0));
            }
        }
    }

    @Test
    public void theResultsScreenPagesOnScrollUntilTheLast() {
        addRecipesWith("chicken thighs", 34);
        // The same paging rule as the recipe results screen, here on the screen that serves every
        // type: 30 rows, then 35.
        SearchResultsActivity screen = runner.launch(route("SearchResultsActivity", "chicken thighs", "chicken thighs", 1));
        RecyclerView list = screen.findViewById(R.id.searchResultsList);
        assertEquals(30, list.getAdapter().getItemCount());
        // Row 29 is the last row of page one; bringing it into view loads page 2.
        row(list, 29);
        assertEquals(35, list.getAdapter().getItemCount());
        row(list, 34);
        // An extra scroll past the end, after the last page, must not request a third page.
        list.scrollBy(0, 500);
        runner.settle();
        assertEquals(0, searches("page=3"));
        assertEquals(2, runner.server.state().requestCount("GET", "/v3/search/query"));
    }

    @Test
    public void theReactNativeSearchStartsWithTheClientAndItsModulesReachTheApp() {
        // The host screen shows a React Native root and passes it the app's session in its launch
        // properties.
        SearchRNActivity host = runner.launch(SearchRNActivity.createIntent(AppRunner.app()));
        ReactRootView root = host.findViewById(R.id.search_root_view);
        assertEquals("SearchMainScreen", root.getJSModuleName());
        // The "client" bundle carries the session that the JS side uses for its own requests.
        Bundle client = root.getAppProperties().getBundle("client");
        String token = PreferenceManager.getSharedPreferences(AppRunner.app()).getString("access_token", null);
        assertEquals(token, client.getString("accessToken"));
        // The refresh token must be the one the fake server issued together with the stored access
        // token.
        assertEquals(runner.server.state().token(token).refresh_token, client.getString("refreshToken"));
        assertTrue(client.getString("baseUrl").startsWith(runner.server.url()));
        // User id 0 is what the host passes for the guest that setUp signed in.
        assertEquals(0, client.getInt("userId"));
        // The home filter cached by the first launch is passed on as bundles: 4 groups, and the
        // first group has 4 entries.
        ArrayList<Bundle> filters = root.getAppProperties().getParcelableArrayList("homeFilter");
        assertEquals(4, filters.size());
        assertEquals("Meal", filters.get(0).getString("Title"));
        assertEquals(4, filters.get(0).getParcelableArrayList("SubList").size());
        List<String> packages = new ArrayList<>();
        ReactInstanceManager manager = root.getReactInstanceManager();
        // Packages are compared by simple class name, so the check does not depend on their
        // instances.
        for (Object p : manager.getPackages()) {
            packages.add(p.getClass().getSimpleName());
        }
        assertTrue(packages.toString(), packages.containsAll(Arrays.asList(
                "SearchReactPackage", "AnalyticsReactPackage", "LinearGradientPackage")));

        ReactContext js = manager.getCurrentReactContext();
        // The arguments are the recipe id as a string, the meal-plan flag, the plan id, the plan
        // name and the day, in that order; each one shows up as an extra below.
        js.invokeNativeMethod("InteractionModule", "screenToRecipeOverview", "105", true, 7, "Week 1", "monday");
        Intent preview = started(PreviewActivity.class);
        assertEquals(105, preview.getIntExtra("id", 0));
        assertTrue(preview.getBooleanExtra("INTENT_SHOW_MEAL_PLAN", false));
        assertEquals("monday", preview.getStringExtra("INTENT_REACT_MEAL_PLAN_DAY"));
        assertEquals(7, preview.getIntExtra("INTENT_MEAL_PLAN_ID", 0));
        assertEquals("Week 1", preview.getStringExtra("INTENT_MEAL_PLAN_NAME"));
        // A no-op callback; only its identity is checked later.
        Callback back = new Callback() {
            @Override
            public void invoke(Object... args) {
            }
        };
        js.invokeNativeMethod("InteractionModule", "screenToRecipeOverviewWithCallback", "104", false, 0, "", "", back);
        assertEquals(104, started(PreviewActivity.class).getIntExtra("id", 0));
        // The module stores the callback in the CallbackManager2 singleton, and the stored one
        // must be this same instance.
        assertTrue(CallbackManager2.getInstance().getCallback() == back);

        // Hits are counted from here on, so hits sent by earlier screens in this test do not
        // matter.
        int before = Tracker.getSentHitsForTest().size();
        js.invokeNativeMethod("RNAnalyticsModule", "screenChanged", "SearchMain");
        js.invokeNativeMethod("RNAnalyticsModule", "eventAction", "search_submit", "{\"keyword\":\"chicken\"}");
        // data that is no JSON object drops the event
        js.invokeNativeMethod("RNAnalyticsModule", "eventAction", "search_submit", "chicken");
        List<Map<String, String>> hits = Tracker.getSentHitsForTest();
        // Three calls but only two hits: the screen change and the event whose data parsed as a
        // JSON object.
        assertEquals(before + 2, hits.size());
        assertEquals("SearchMain", hits.get(before).get("screenName"));
        Map<String, String> event = hits.get(before + 1);
        assertEquals("event", event.get("&t"));
        assertEquals("app", event.get("&ec"));
        assertEquals("search_submit", event.get("&ea"));
        // The label is built as key=value from the JSON data, and each key is also sent as its own
        // "param." field.
        assertEquals("keyword=chicken", event.get("&el"));
        assertEquals("chicken", event.get("param.keyword"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void anEmptyKeywordSearchesNothing() {
        SearchActivity hub = runner.launch(route("SearchsActivity"));
        runner.tap(hub.findViewById(R.id.searchExplore));
        // Clears the server's log so the terms request count below starts from zero.
        runner.server.state().clearRequests();
        // On the wiki page with an empty box, the button starts nothing.
        runner.tap(hub.findViewById(R.id.searchButton));
        assertNull(AppRunner.nextStartedActivity());
        // on the recipe page the button opens nothing either, but the text is used up
        runner.tap(hub.findViewById(R.id.searchRecipe));
        EditText box = hub.findViewById(R.id.searchEditText);
        box.setText("rice");
        // Tapped with "rice" in the box on the recipe page; the asserts show nothing starts, yet
        // the box is emptied.
        runner.tap(hub.findViewById(R.id.searchButton));
        assertNull(AppRunner.nextStartedActivity());
        assertEquals("", box.getText().toString());

        // Type 1 is the drop-down as the recipe page opens it.
        SearchDropDownActivity dropDown = runner.launch(SearchDropDownActivity.createIntent(AppRunner.app(), 1));
        EditText edit = dropDown.findViewById(R.id.dropDownEdit);
        edit.setText("ri");
        runner.settle();
        // Emptying the text clears the list without asking the server again.
        edit.setText("");
        runner.settle();
        assertEquals("an empty text shows no suggestions", 0, ((RecyclerView) dropDown.findViewById(R.id.dropDownList)).getAdapter().getItemCount());
        // Only "ri" fetched suggestions; the empty text sent no terms request.
        assertEquals(1, runner.server.state().requestCount("GET", "/v3/search/terms/"));
        // Only an ACTION_DOWN event is sent here, which is enough to close the box.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runner.settle();
        assertTrue("enter on an empty text closes the box", dropDown.isFinishing());
        assertNull(AppRunner.nextStartedActivity());
    }

    @Test
    public void enterInTheMealPlanBoxSearchesForTheDay() {
        // Type 3 opens the drop-down for a meal-plan day; the day rides along as an extra.
        Intent intent = SearchDropDownActivity.createIntent(AppRunner.app(), 3);
        intent.putExtra("INTENT_MEAL_PLAN_DAY", 5);
        SearchDropDownActivity dropDown = runner.launch(intent);
        EditText edit = dropDown.findViewById(R.id.dropDownEdit);
        edit.setText("pasta");
        runner.settle();
        // Both the down and the up of one Enter press are sent, and together they must start only
        // one search.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent results = started(RecipeResultActivity.class);
        assertNull("one press opens one search", AppRunner.nextStartedActivity());
        assertEquals("pasta", results.getStringExtra("search_keyword"));
        assertEquals(3, results.getIntExtra("type", 0));
        assertEquals(5, results.getIntExtra("INTENT_MEAL_PLAN_DAY", 0));

        RecipeResultActivity screen = runner.launch(results);
        RecyclerView list = screen.findViewById(R.id.searchResultsList);
        runner.tap(row(list, 0));
        Intent preview = started(PreviewActivity.class);
        // The first row for "pasta" opens the preview in meal-plan mode, carrying the day from the
        // box.
        assertEquals(107, preview.getIntExtra("id", 0));
        assertTrue(preview.getBooleanExtra("INTENT_SHOW_MEAL_PLAN", false));
        assertEquals(5, preview.getIntExtra("INTENT_MEAL_PLAN_DAY", 0));
        // the recipe was planned: the results close too
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noResultsShowTheEmptyViews() {
        // Type 1 recipe results for a keyword with no matches.
        RecipeResultActivity recipes = runner.launch(recipeResults("zzz", 1));
        assertTrue(AppRunner.visibleTexts(recipes).contains(AppRunner.app().getString(R.string.no_recipes_result)));
        WikiResultActivity wikis = runner.launch(namedResults(WikiResultActivity.class, "zzz"));
        assertTrue(AppRunner.visibleTexts(wikis).contains(AppRunner.app().getString(R.string.no_explore_result)));
        UserResultActivity users = runner.launch(namedResults(UserResultActivity.class, "zzz"));
        assertTrue(AppRunner.visibleTexts(users).contains(AppRunner.app().getString(R.string.no_user_results)));

        // The shared results screen shows one tip view and hides the list; the tip's text depends
        // on the type.
        for (int type : new int[]{1, 4, 5}) {
            SearchResultsActivity screen = runner.launch(route("SearchResultsActivity", "zzz", "zzz", type));
            TextView tip = screen.findViewById(R.id.noResultTip);
            assertEquals(View.VISIBLE, tip.getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.searchResultsList).getVisibility());
            // Type 4 uses the explore text, type 5 the user text, and type 1 the recipe text.
            int expected = type == 4 ? R.string.no_explore_result : type == 5 ? R.string.no_user_results : R.string.no_recipes_result;
            assertEquals(AppRunner.app().getString(expected), tip.getText().toString());
        }
    }

    @Test
    public void aRefusedTokenEndsTheListWithTheSessionMessage() {
        String token = PreferenceManager.getSharedPreferences(AppRunner.app()).getString("access_token", null);
        // The server now refuses this token, so the first search returns an auth failure.
        runner.server.state().expireToken(token);
        WikiResultActivity wikis = runner.launch(namedResults(WikiResultActivity.class, "gar"));
        // The failure shows the session message as a toast instead of a result.
        assertEquals(AppRunner.app().getString(R.string.token_401_failure), ShadowToast.getTextOfLatestToast());
        // The refresh spinner must stop even though the load failed.
        assertFalse(((SwipeRefreshLayout) wikis.findViewById(R.id.srlFresh)).isRefreshing());
    }

    @Test
    public void theReactNativeSearchClosesWithoutCachedFilters() {
        // Removes the filter cached by setUp's first launch; without it the host finishes at once.
        PreferenceManager.getPreferences(AppRunner.app()).edit().remove("filter").commit();
        SearchRNActivity host = runner.launch(SearchRNActivity.createIntent(AppRunner.app()));
        assertTrue(host.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static Intent route(String name, Object... args) {
        // Builds an intent from a route name and its arguments, as the app's own navigation does.
        return NavigationManager.getInstance().buildIntent(AppRunner.app(), name, args);
    }

    /** The intent a quick-search tile or the drop-down sends. */
    private static Intent recipeResults(String keyword, int type) {
        return new Intent(AppRunner.app(), RecipeResultActivity.class)
                .putExtra("title", keyword).putExtra("search_keyword", keyword).putExtra("type", type);
    }

    /** The intent the hub's search button sends from the wiki and user pages. */
    private static Intent namedResults(Class<?> screen, String keyword) {
        return new Intent(AppRunner.app(), screen).putExtra("title", keyword).putExtra("search_keyword", keyword);
    }

    /** The next screen the app started, which must be this one. */
    private static Intent started(Class<?> screen) {
        // Takes the next queued started intent and fails if there is none or if it names another
        // screen; the intent is consumed either way.
        Intent next = AppRunner.nextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void addRecipesWith(String ingredient, int count) {
        for (int i = 0; i < count; i++) {
            // The fixture recipe is deep-copied so the stored one is not changed by the edits
            // below.
            JsonObject recipe = runner.server.state().item("recipes", 105).deepCopy();
            recipe.addProperty("name", "Chicken dinner " + i);
            // The day part cycles through 10 to 29, since i % 20 is 0 to 19, so the 34 copies
            // share twenty values.
            recipe.addProperty("add_date", "2023-01-" + (10 + i % 20));
            JsonArray ingredients = new JsonArray();
            JsonObject one = new JsonObject();
            one.addProperty("ingredient_name", ingredient);
            ingredients.add(one);
            recipe.add("ingredients", ingredients);
            // Each copy lists only the given ingredient, so searches and suggestions for it find
            // all the copies.
            runner.server.state().insert("recipes", recipe);
        }
    }

    private void touch(View view) {
        // A down at time 0 and an up 10 ms later at the same point make a tap that any touch
        // listener sees; settle then runs what it posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        runner.settle();
    }

    private PopupWindow openFilter(Activity screen) {
        // the filter button lets a second tap within 800 ms pass: the user takes a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runner.tap(screen.findViewById(R.id.filter));
        // The screen's popup is taken as the latest one the app showed.
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertNotNull("no filter popup", popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private static CheckBox tagBox(PopupWindow popup, String title) {
        // Only direct CheckBox children of the groups layout are searched; a tag nested deeper
        // would not be found.
        LinearLayout groups = popup.getContentView().findViewById(R.id.ll_search_filter_groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View child = groups.getChildAt(i);
            if (child instanceof CheckBox && title.equals(((CheckBox) child).getText().toString())) {
                return (CheckBox) child;
            }
        }
        // Failing here names the missing tag rather than returning null.
        throw new AssertionError("no tag " + title);
    }

    /** The recipe rows shown (without the load-more or empty row). */
    private static int resultCount(RecipeResultActivity screen) {
        RecyclerView list = screen.findViewById(R.id.searchResultsList);
        // getData holds only the recipes, so footer and empty rows are not counted.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static int loadMoreRows(RecyclerView list) {
        // Footer rows are whatever the adapter shows beyond its data; for example, 2 shown with 1
        // data item gives 1.
        return list.getAdapter().getItemCount() - ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private int searches(String query) {
        int n = 0;
        for (String request : runner.server.state().requests()) {
            // Logged requests start with the method and path; the substring then picks out a query
            // part such as "page=2".
            if (request.startsWith("GET /v3/search/query") && request.contains(query)) {
                n++;
            }
        }
        return n;
    }

    private static View page(SearchActivity hub, int index) {
        ViewPager pager = hub.findViewById(R.id.searchContent);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are matched by the list each one holds, so the result does not depend on child
            // order.
            if (index == 0 && page.findViewById(R.id.recipeList) != null
                    || index == 1 && page.findViewById(R.id.exploreList) != null
                    || index == 2 && page.findViewById(R.id.userList) != null) {
                return page;
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(RecyclerView list, int position) {
        // A row not yet laid out has no holder; scrolling to it and settling creates one, and that
        // scroll is what starts the next page load.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            runner.settle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // A row still missing after the scroll means the list has fewer rows than the test asked
        // for.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
