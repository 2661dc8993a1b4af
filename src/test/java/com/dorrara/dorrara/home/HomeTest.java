/*
 * Robolectric tests that drive the home screen through AppRunner, which launches the app's
 * activities against a local backend whose state each test seeds and inspects. A test reaches home
 * through openHome or startAgain: launch the launcher intent, take the next explicit screen the
 * app started, and launch that. It then taps, scrolls or pulls, and checks adapter counts, the
 * intents the app started, the server's request log and counts, shared preferences and shown
 * dialogs. setUp builds a fresh runner before every test and tearDown stops it, so each test
 * starts from the seed data.
 */
package com.dorrara.dorrara.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.ArticleActivity;
import com.dorrara.dorrara.activity.MainActivity;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.SplashActivity;
import com.dorrara.dorrara.activity.WikiActivity;
import com.dorrara.dorrara.chronicle.ChronicleFragment;
import com.dorrara.dorrara.chronicle.ChronicleStorage;
import com.dorrara.dorrara.common.enums.NotificationType;
import com.dorrara.dorrara.common.manager.NotificationManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.manager.task.UpdatePreferenceService;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.search.FilterPopup;
import com.dorrara.dorrara.utils.PermissionDialog;
import com.dorrara.dorrara.utils.ReceiptStore;
import com.dorrara.dorrara.utils.billing.Purchase;
import com.dorrara.dorrara.view.dialog.SurveyDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The home screen (MainActivity) as a returning user reaches it: the splash's second run opens it.
 * Its feed from the backend replacement (paged, refreshed, filtered), the taps that open the
 * feed's items and the chronicles, the survey, the links and pushes that reach home, and what home
 * does on its own: it re-sends failed purchase receipts, asks for a rating and for storage.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Created anew for every test; gives access to the backend (server.state()) and records the
     * services the app started.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // a phone's screen is in touch mode (the chronicles turn by moving the focus)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theFeedShowsTheServersItemsAndLoadsTheSecondPageAtItsEnd() {
        // Twenty recipes on top of the seed's 17 feed items make 37, more than the first page of
        // 30, so a second page exists.
        addRecipes(20);
        MainActivity home = openHome();
        RecyclerView feed = feed(home);
        // the chronicles header, the first page (30 of 37 items) and the footer
        assertEquals(1 + 30 + 1, feed.getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTexts(row(home, "Peanut Noodle Bowls")).contains("Sam Rivera"));

        // Scrolling to the footer is what asks for the next page.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        runner.settle();

        // One request when home opened and one for page 2, so exactly two.
        assertEquals(2, runner.server.state().requestCount("GET", "/v3/homescrolls/"));
        assertTrue(requested("/v3/homescrolls/", "page=2"));
        assertEquals(1 + 37 + 1, feed.getAdapter().getItemCount());
        // row throws if no row shows the text, so this checks that the oldest added recipe arrives
        // only with the second page.
        row(home, "Pantry Recipe 01");
    }

    @Test
    public void pullingTheFeedLoadsItAgain() {
        MainActivity home = openHome();
        // The insert comes after home has loaded, so the feed can only show it after a reload; its
        // later add date puts it first, at adapter position 1 right after the header.
        runner.server.state().insert("recipes", recipe("Fresh Skillet Eggs", "2099-01-01"));
        assertFalse(rowTexts(home, 1).contains("Fresh Skillet Eggs"));

        pull(home);

        assertTrue(rowTexts(home, 1).contains("Fresh Skillet Eggs"));
        assertEquals(2, runner.server.state().requestCount("GET", "/v3/homescrolls/"));
        // The layout's spinner must be turned off once the reload has finished.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.srlFresh)).isRefreshing());
    }

    @Test
    public void filteringByTwoTagsShowsTheMatchingRecipesUntilCleared() {
        MainActivity home = openHome();

        PopupWindow popup = openFilter(home);
        tapBox(popup, "Dinner");
        tapBox(popup, "Vegetarian");
        runner.tap(popup.getContentView().findViewById(R.id.tv_search_filter_done));

        // Applying tags asks the search endpoint once instead of the home scroll.
        assertEquals(1, runner.server.state().requestCount("GET", "/v3/search/query"));
        // Only these three recipes carry both tags; titles reads each row's first text in adapter
        // order.
        assertEquals(Arrays.asList("Peanut Noodle Bowls", "Creamy Tomato Pasta", "Garlic Butter Rice"),
                titles(home));

        popup = openFilter(home);
        assertTrue("the selection is kept", box(popup, "Dinner").isChecked());
        // Clearing empties the selection, which FilterPopup holds statically, and reloads the
        // plain feed, the second home scroll request.
        runner.tap(popup.getContentView().findViewById(R.id.tv_search_filter_clear));

        assertTrue(FilterPopup.getSelection().isEmpty());
        assertEquals(2, runner.server.state().requestCount("GET", "/v3/homescrolls/"));
        // the whole feed again: the header, 17 items and the footer
        assertEquals(1 + 17 + 1, feed(home).getAdapter().getItemCount());
        row(home, "Cooking With Lemons");
    }

    @Test
    public void feedItemsOpenTheirScreens() {
        // A collection-type article; the server assigns its id, which insert returns.
        JsonObject collection = new JsonObject();
        collection.addProperty("title", "Five Freezer Dinners");
        collection.addProperty("type_name", "collection");
        collection.addProperty("picked_time", "2099-01-01");
        int collectionId = runner.server.state().insert("articles", collection).get("id").getAsInt();
        MainActivity home = openHome();

        // A recipe row opens the preview with the recipe id and the row's data as a serialized
        // HomeData.
        runner.tap(row(home, "Peanut Noodle Bowls"));
        Intent preview = nextScreen();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(108, preview.getIntExtra("id", 0));
        assertEquals("Peanut Noodle Bowls", ((HomeData) preview.getSerializableExtra("RecipeData")).getTitle());

        runner.tap(row(home, "Cooking With Lemons"));
        Intent article = nextScreen();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(403, article.getIntExtra("id", 0));

        // A collection opens the article screen, just as an article does, with the id the server
        // gave it.
        runner.tap(row(home, "Five Freezer Dinners"));
        Intent shown = nextScreen();
        assertEquals(ArticleActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(collectionId, shown.getIntExtra("id", 0));

        // rowTexts returns whole strings and List.contains compares them whole, so "Garlic"
        // matches the wiki row and not "Garlic Butter Rice".
        runner.tap(row(home, "Garlic"));
        Intent wiki = nextScreen();
        assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals(301, wiki.getIntExtra("wikiID", 0));

        // Only the author view inside the recipe row opens the author's profile, under the userID
        // extra.
        runner.tap(row(home, "Peanut Noodle Bowls").findViewById(R.id.authorProfile));
        Intent author = nextScreen();
        assertEquals(ProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(3, author.getIntExtra("userID", 0));
    }

    @Test
    public void chroniclePagesTurnByThemselvesAndATapOpensWhatTheyLinkTo() {
        // Must run before openHome, because home reads the chronicles when it loads.
        withoutChronicleDots();
        MainActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The first chronicle page from the server holds three items.
        assertEquals(3, ChronicleStorage.INSTANCE.getLoadedCount());

        // the first chronicle links to a recipe
        runner.tap(chroniclePage(home).findViewById(R.id.textsView));
        Intent recipe = nextScreen();
        assertEquals(PreviewActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(105, recipe.getIntExtra("id", 0));

        // the next page comes by itself, an article
        int first = pager.getCurrentItem();
        // Each automatic turn lowers the pager's current index by one.
        turnChronicle();
        assertEquals(first - 1, pager.getCurrentItem());
        runner.tap(chroniclePage(home).findViewById(R.id.textsView));
        Intent article = nextScreen();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(402, article.getIntExtra("id", 0));

        // reaching the last loaded page loads the next one
        turnChronicle();
        assertEquals(first - 2, pager.getCurrentItem());
        assertTrue(requested("/v3/chronicles/", "page=2"));
        // Three from page 1 plus two from page 2.
        assertEquals(5, ChronicleStorage.INSTANCE.getLoadedCount());
        runner.tap(chroniclePage(home).findViewById(R.id.textsView));
        Intent wiki = nextScreen();
        assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals(301, wiki.getIntExtra("wikiID", 0));
    }

    @Test
    public void theSurveyAnswerIsStoredAndSent() {
        // The first run ends in the tutorial, and it registers the device that the server's
        // preferences are keyed by.
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        String device = runner.server.state().devices().keySet().iterator().next();
        // The survey's server switch is turned on before the next start, so that start's home
        // reads it.
        runner.server.state().setDevicePreference(device, "show_survey", "1");
        MainActivity home = startAgain();

        // Scrolling the feed is what brings the survey up.
        feed(home).scrollBy(0, 200);
        runner.settle();
        Dialog survey = ShadowDialog.getLatestDialog();
        assertTrue(survey instanceof SurveyDialog);
        assertTrue(survey.isShowing());
        RecyclerView options = survey.findViewById(R.id.dialog_survey_list_rv);
        assertEquals("Eat healthier", AppRunner.visibleTexts(options.getChildAt(1)).get(0));
        // Counted before the answer, so only the run that the commit triggers is added.
        int preferenceRuns = runs(UpdatePreferenceService.class);
        runner.tap(options.getChildAt(1));
        runner.tap(survey.findViewById(R.id.dialog_survey_commit_btn_tv));

        assertFalse(survey.isShowing());
        SharedPreferences answers = PreferenceManager.getPreferences(AppRunner.app(), "survey_name_sp");
        assertTrue(answers.getBoolean("survey_seen", false));
        // The option tapped at child 1 is stored as goal 2 and sent as the analytics user property
        // "2".
        assertEquals(2, answers.getInt("cooking_goal", 0));
        assertEquals(preferenceRuns + 1, runs(UpdatePreferenceService.class));
        assertEquals("2", FirebaseAnalytics.getUserPropertiesForTest().get("cookinggoal"));
    }

    @Test
    public void aRecipeLinkOpensTheRecipeFromHome() {
        // First run to get past the tutorial, so the link's splash goes to home.
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.budgetbytes.com/recipe/105"));
        link.setClassName(AppRunner.app(), SplashActivity.class.getName());
        runner.launch(link);

        // Launching the home the splash started; home then opens the linked recipe, id 105 from
        // the link's path.
        runner.launch(nextScreen());

        Intent preview = nextScreen();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(105, preview.getIntExtra("id", 0));
    }

    @Test
    public void aTappedPushOpensWhatItPointsAtFromHome() {
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        // A payload pointing at article 402, wrapped in the splash's notification intent.
        String payload = NotificationManager.buildPayload(NotificationType.NOTIFICATION_ARTICLE, "402");
        runner.launch(SplashActivity.createNotificationIntent(AppRunner.app(), new Bundle(), payload));

        runner.launch(nextScreen());

        Intent article = nextScreen();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(402, article.getIntExtra("id", 0));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void anEmptyPageEndsTheFeed() {
        MainActivity home = openHome();
        RecyclerView feed = feed(home);
        // The seed's 17 items fit on the first page.
        assertEquals(1 + 17 + 1, feed.getAdapter().getItemCount());

        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        runner.settle();

        assertTrue(requested("/v3/homescrolls/", "page=2"));
        // Page 2 was asked for but came back empty, so the count stays the same and the last seed
        // row is still reachable.
        assertEquals(1 + 17 + 1, feed.getAdapter().getItemCount());
        row(home, "Sheet Pan Gnocchi");
    }

    @Test
    public void tagsThatMatchNothingShowTheNoResultsTipAndBackLeavesTheFilter() {
        MainActivity home = openHome();
        PopupWindow popup = openFilter(home);
        // No recipe has both of these tags.
        tapBox(popup, "Breakfast");
        tapBox(popup, "Gluten Free");
        runner.tap(popup.getContentView().findViewById(R.id.tv_search_filter_done));

        // With no results, the adapter is empty; even the header is gone.
        assertEquals(0, feed(home).getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.noResultTip).isShown());

        // Back while filter results are shown leaves the filter and restores the full feed.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runner.settle();

        assertFalse(home.findViewById(R.id.noResultTip).isShown());
        assertEquals(1 + 17 + 1, feed(home).getAdapter().getItemCount());
        assertTrue(FilterPopup.getSelection().isEmpty());

        // a volume key leaves nothing; Back with nothing left to close goes to the launcher
        AppRunner.drainStartedActivities();
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(AppRunner.nextStartedActivity());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppRunner.nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void afterAFailedLoadAPullLoadsTheFeedAgain() {
        MainActivity home = openHome();
        // With the server stopped, the pull's load fails.
        runner.server.stop();

        pull(home);
        assertEquals("only the chronicles header is left", 1, feed(home).getAdapter().getItemCount());

        // A new server on the port the app uses; its fresh state means its request count covers
        // only the next pull.
        backend.BackendServer again = backend.BackendServer.start(backend.BackendServer.DEFAULT_PORT);
        try {
            pull(home);
            assertEquals(1, again.state().requestCount("GET", "/v3/homescrolls/"));
            assertEquals(1 + 17 + 1, feed(home).getAdapter().getItemCount());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            again.stop();
        }
    }

    @Test
    public void theSurveyWaitsForTheServerAndComesOnce() {
        // the server's setting is off (the seed's show_survey is "0")
        MainActivity home = openHome();
        feed(home).scrollBy(0, 200);
        runner.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SurveyDialog);

        // on, but already answered
        String device = runner.server.state().devices().keySet().iterator().next();
        runner.server.state().setDevicePreference(device, "show_survey", "1");
        PreferenceManager.getPreferences(AppRunner.app(), "survey_name_sp").edit()
                .putBoolean("survey_seen", true).apply();
        // A restart makes home read the server's switch again; the stored survey_seen flag must
        // still keep the survey away.
        home = startAgain();
        feed(home).scrollBy(0, 200);
        runner.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SurveyDialog);
    }

    @Test
    public void aStoredReceiptIsSentAgainOnStartRefusedAndKept() throws Exception {
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        // Logged in, so the resend is made as user 1, whose balance is compared before and after.
        runner.login("cook@example.com", "secret123");
        int balance = runner.server.state().balance(1);
        // Stored before the restart, so home finds it on start.
        saveReceipt("GPA.1", "credits_50");

        startAgain();

        // At least one transaction post was made on start.
        assertTrue(runner.server.state().requestCount("POST", "v3/user/transactions/") > 0);
        // The server refused it, so the receipt stays stored for a later try.
        assertNotNull(ReceiptStore.getInstance().getReceipt("GPA.1"));
        assertEquals(balance, runner.server.state().balance(1));
        // No shown dialog may carry the purchase success message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(AppRunner.visibleTexts(dialog.getWindow().getDecorView())
                    .contains(AppRunner.app().getString(R.string.dialog_purchase_success_message)));
        }
    }

    @Test
    public void theFourthLaunchAsksForARatingEarlierOnesCountFeedbackVisits() {
        // No dots, so idling the clock steps through no dot animation frames.
        withoutChronicleDots();
        openHome();
        // The rating check runs after a delay; 500 ms lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This first home launch is counted as one feedback visit.
        assertEquals(1, PreferenceManager.getPreferences(AppRunner.app(), "feedback").getInt("visit_count", 0));

        // Set to 3, so the next start is the fourth launch.
        PreferenceManager.getPreferences(AppRunner.app(), "rating").edit().putInt("launch_count", 3).apply();
        startAgain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rating);
        assertTrue(rating.isShowing());
        assertEquals("Enjoying Budget Bytes?", shadowOf(rating).getTitle().toString());
        // The launch that asks for a rating leaves the feedback visit count at 1.
        assertEquals(1, PreferenceManager.getPreferences(AppRunner.app(), "feedback").getInt("visit_count", 0));
    }

    @Test
    public void homeAsksForStorageUntilItIsGrantedAndExplainsAFinalNo() {
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        runner.launch(AppRunner.launcherIntent());
        // Launched directly, not through startAgain, because that would drain the permission
        // request this test reads.
        MainActivity home = runner.launch(nextScreen());

        // The system's permission request is recorded as a started activity with this action and
        // extra.
        Intent request = AppRunner.nextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked));

        // denied with "don't ask again": the tip says why and leads to the settings
        home.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Both results denied; the storage tip then opens as a popup that explains why and leads
        // to the settings.
        runner.settle();
        assertTrue(PermissionDialog.getInstance().isShowing());
        assertTrue(AppRunner.visibleTexts(shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView())
                .contains(AppRunner.app().getString(R.string.permission_storage_title)));

        // Once both permissions are granted, the next home start must request nothing.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runner.launch(AppRunner.launcherIntent());
        runner.launch(nextScreen());
        assertNull(AppRunner.nextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Chronicle pages without dots, so that moving the clock on steps through no dot's pulse
     * (a view animation whose frames Robolectric runs one by one).
     */
    private void withoutChronicleDots() {
        // Edits the server's stored chronicle objects in place; any home that loads later gets
        // pages without dots.
        for (JsonObject chronicle : runner.server.state().items("chronicles")) {
            chronicle.add("explore_point_list", new JsonArray());
        }
    }

    /** A store receipt kept as the credits screen keeps it before it posts it. */
    private static void saveReceipt(String orderId, String productId) throws Exception {
        // Purchase data as the store returns it; the same string and signature build the Purchase
        // that the store keys by order id, which getReceipt looks up.
        String data = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseToken\":\"token-" + orderId + "\",\"purchaseState\":0}";
        // The body the credits screen posts: the purchase data in Base64, its signature, a price
        // and the type and platform.
        String json = "{\"receipt\":{\"INAPP_PURCHASE_DATA\":\""
                + Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8))
                + "\",\"INAPP_DATA_SIGNATURE\":\"signature\"},\"price\":{\"amount\":0.99,\"currency\":\"USD\"},"
                + "\"type\":\"credits\",\"platform\":\"and\"}";
        ReceiptStore.getInstance().save(new Purchase(data, "signature"), json);
    }

    /** A new user's first run (it ends in the tutorial), then the second run's home. */
    private MainActivity openHome() {
        runner.launch(AppRunner.launcherIntent());
        // Drains everything the first run started, the tutorial among them.
        AppRunner.drainStartedActivities();
        return startAgain();
    }

    /** A later run: the splash opens home. */
    private MainActivity startAgain() {
        runner.launch(AppRunner.launcherIntent());
        Intent main = nextScreen();
        // On a later run the splash's next screen must be home.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = runner.launch(main);
        // Drains what home starts on launch, so the tests' nextScreen calls see only what a later
        // action starts.
        AppRunner.drainStartedActivities();
        return home;
    }

    /** The next screen of the app the app started (the system's, e.g. a permission request, skipped). */
    private static Intent nextScreen() {
        Intent intent;
        // Intents with no component, such as a permission request, are skipped; the first explicit
        // one is returned.
        while ((intent = AppRunner.nextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        // The queue ran out before any app screen was found.
        throw new AssertionError("no screen was started");
    }


    private static RecyclerView feed(MainActivity home) {
        return home.findViewById(R.id.recyclerView);
    }

    /** Scrolls the feed until a row shows this text; returns that row. */
    private static View row(MainActivity home, String text) {
        RecyclerView feed = feed(home);
        // Tries positions in order; the first row whose texts hold the text wins, matched as a
        // whole string.
        for (int position = 0; position < feed.getAdapter().getItemCount(); position++) {
            if (rowTexts(home, position).contains(text)) {
                // rowTexts returns texts only when it found a holder, so the holder here is not
                // null.
                return feed.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no row of the feed shows " + text);
    }

    private static List<String> rowTexts(MainActivity home, int position) {
        RecyclerView feed = feed(home);
        // Scrolling and idling the main looper lays out and binds the row at that position.
        feed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        // A position that was not laid out gives an empty list instead of failing.
        return holder == null ? new ArrayList<String>() : AppRunner.visibleTexts(holder.itemView);
    }

    /** The first text (the title) of every row that has one. */
    private static List<String> titles(MainActivity home) {
        List<String> titles = new ArrayList<>();
        // Rows with no texts add nothing, so the list holds only rows that show a title.
        for (int position = 0; position < feed(home).getAdapter().getItemCount(); position++) {
            List<String> texts = rowTexts(home, position);
            if (!texts.isEmpty()) {
                titles.add(texts.get(0));
            }
        }
        return titles;
    }

    /** The end of a pull: the refresh layout hands it to its listener. */
    private void pull(MainActivity home) {
        SwipeRefreshLayout layout = home.findViewById(R.id.srlFresh);
        try {
            // The listener sits in a private field with no public getter, so it is read by
            // reflection and called directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is turned on first, as a real pull does, so the test can check it is off
            // afterwards.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Lets the reload's response arrive and reach the feed.
        runner.settle();
    }

    private PopupWindow openFilter(MainActivity home) {
        runner.tap(home.findViewById(R.id.filter));
        // The filter opens as a popup; the shadow application records the latest one.
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private static CheckBox box(PopupWindow popup, String title) {
        List<View> found = new ArrayList<>();
        // findViewsWithText takes an ArrayList; found is one, so the double cast only satisfies
        // the compiler.
        popup.getContentView().findViewsWithText((ArrayList<View>) (List<?>) found, title,
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // FIND_VIEWS_WITH_TEXT matches text containing the title, ignoring case, so only a
            // check box whose whole text equals the title is taken.
            if (view instanceof CheckBox && title.contentEquals(((CheckBox) view).getText())) {
                return (CheckBox) view;
            }
        }
        throw new AssertionError("no tag " + title);
    }

    private void tapBox(PopupWindow popup, String title) {
        runner.tap(box(popup, title));
    }

    private View chroniclePage(MainActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Each chronicle page is a fragment whose chroniclesIndex argument gives its pager
        // position; the one at the current item with a view is the page shown.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChronicleFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("chroniclesIndex") == pager.getCurrentItem()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown at " + pager.getCurrentItem());
    }

    /** The chronicles header turns a page every 7 seconds. */
    private void turnChronicle() {
        // Seven seconds of the main looper's clock trigger one turn; settling lets any load it
        // starts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        runner.settle();
    }

    private boolean requested(String path, String query) {
        for (String request : runner.server.state().requests()) {
            // Matches a GET for this path that has a query string containing the given part, such
            // as page=2.
            if (request.startsWith("GET " + path + "?") && request.contains(query)) {
                return true;
            }
        }
        return false;
    }

    private int runs(Class<?> service) {
        int runs = 0;
        // Counts the app's service starts whose component is this class.
        for (Intent intent : runner.startedServices) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                runs++;
            }
        }
        return runs;
    }

    /**
     * The fields a recipe row needs; every recipe made here belongs to user 1.
     */
    private static JsonObject recipe(String name, String addDate) {
        JsonObject recipe = new JsonObject();
        recipe.addProperty("name", name);
        recipe.addProperty("add_date", addDate);
        recipe.addProperty("owner_id", 1);
        return recipe;
    }

    /** Recipes older than the seed's: "Pantry Recipe 01" is the oldest. */
    private void addRecipes(int count) {
        // Names run from "Pantry Recipe 01" to the count with two digits, and each add date is a
        // day later than the last, so 01 is the oldest.
        for (int i = 1; i <= count; i++) {
            runner.server.state().insert("recipes",
                    recipe(String.format("Pantry Recipe %02d", i), String.format("2000-01-%02d", i)));
        }
    }
}
