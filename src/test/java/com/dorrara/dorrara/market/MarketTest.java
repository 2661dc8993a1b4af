/*
 * Runs the market screens end to end against the server held by the runner, checking both the
 * visible texts and the server state: balances, purchases, transactions and request counts. Most
 * tests log in as user 1, who starts with 70 credits. They open a screen by route name through
 * NavigationManager, act on it with runner.tap, tapText or raw touch events, and pass each started
 * screen through nextScreen before launching it. openMarket expects the intro video screen to
 * start whenever the market opens here, and skips it before any check runs.
 */
package com.dorrara.dorrara.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.MarketIntroActivity;
import com.dorrara.dorrara.view.dialog.CommonDialog;
import com.dorrara.dorrara.view.dialog.DailyMarketLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import backend.Txn;

/**
 * The market: its two tabs, search, bundle lists and bundles, unlocking with credits,
 * the credit packs (the store stand-in leaves every purchase unpaid), the daily free credits and
 * the transactions, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private static final String PACKAGE = "com.dorrara.dorrara.partner.budgetbytes.activity.";
    /**
     * Path whose POST requests the server counts; the daily credit grants go there.
     */
    private static final String TRANSACTIONS = "/v3/user/transactions/";

    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // Every media source reports a 2000 ms length and no preparation delay, so the intro video
        // screen can prepare its player at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
    }

    @After
    public void tearDown() {
        // A purchase set with setPurchaseForTest is set through a static call; clearing it before
        // stopping the runner keeps one test's store purchase out of the next.
        InAppBillingService.clearPurchasesForTest();
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theMarketShowsBundlesAndPremiumRecipesInTwoTabs() {
        runner.login("cook@example.com", "secret123");
        Activity home = openMarket();

        List<String> bundles = AppRunner.visibleTexts(home);
        assertTrue(bundles.toString(), bundles.contains("Featured bundles"));
        assertTrue(bundles.toString(), bundles.contains("Budget Comfort Classics"));
        assertTrue(bundles.toString(), bundles.contains("Quick Dinners"));

        // Tabs are switched by tapping their shown text, as a user would.
        tapText(home, "Recipes");

        List<String> recipes = AppRunner.visibleTexts(home);
        // newest first
        assertTrue(recipes.toString(), recipes.indexOf(recipeName(108)) >= 0
                && recipes.indexOf(recipeName(108)) < recipes.indexOf(recipeName(107)));
        // Tapping a premium recipe opens its preview, with the recipe id as the id extra.
        tapText(home, recipeName(108));
        Intent preview = AppRunner.nextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(108, preview.getIntExtra("id", 0));
    }

    @Test
    public void viewAllOpensTheBundleListAndABundleShowsItsRecipes() {
        runner.login("cook@example.com", "secret123");
        Activity home = openMarket();

        tapText(home, "View all");
        Intent listIntent = nextScreen("MarketBundleListActivity");
        // The list screen gets the section heading it was opened from as its title.
        assertEquals("Featured bundles", listIntent.getStringExtra("title"));
        Activity list = runner.launch(listIntent);
        List<String> texts = AppRunner.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("3 Bundles"));
        assertTrue(texts.toString(), texts.contains("Meal Prep Basics"));

        tapText(list, "Budget Comfort Classics");
        Intent bundleIntent = nextScreen("MarketBundleHomeActivity");
        // The bundle screen gets its id under BundleID; bundle 201 is still locked for user 1.
        assertEquals(201, bundleIntent.getIntExtra("BundleID", 0));
        Activity bundle = runner.launch(bundleIntent);
        texts = AppRunner.visibleTexts(bundle);
        assertTrue(texts.toString(), texts.contains("Budget Comfort Classics"));
        assertTrue(texts.toString(), texts.contains("2 Recipes"));
        assertTrue(texts.toString(), texts.contains("Slow Cooker Beef Stew"));
        assertTrue("not bought yet: the unlock button", bundle.findViewById(R.id.tv_market_bundle_buy).isShown());
    }

    @Test
    public void searchFindsBundlesOnTheBundlesTabAndRecipesOnTheRecipesTab() {
        runner.login("cook@example.com", "secret123");
        Activity home = openMarket();

        // The field is reached with raw touch events rather than a tap; the search type extra is 0
        // from the bundles tab and 1 from the recipes tab.
        touch(home.findViewById(R.id.searchEditText));
        Intent bundleSearch = nextScreen("MarketSearchResultActivity");
        assertEquals(0, bundleSearch.getIntExtra("MarketSearchType", -1));
        assertNull("one tap opens search once", AppRunner.nextStartedActivity());
        List<String> found = search(runner.launch(bundleSearch), "dinner");
        // The word matches a single bundle, so the count reads in the singular.
        assertTrue(found.toString(), found.contains("1 Result"));
        assertTrue(found.toString(), found.contains("Quick Dinners"));

        tapText(home, "Recipes");
        touch(home.findViewById(R.id.searchEditText));
        Intent recipeSearch = nextScreen("MarketSearchResultActivity");
        assertEquals(1, recipeSearch.getIntExtra("MarketSearchType", -1));
        found = search(runner.launch(recipeSearch), "pasta");
        assertTrue(found.toString(), found.contains("1 Result"));
        assertTrue(found.toString(), found.contains("Creamy Tomato Pasta"));
    }

    @Test
    public void aBundleIsUnlockedWithEnoughCredits() {
        runner.login("cook@example.com", "secret123");
        Activity bundle = runner.launch(route("MarketBundleHomeActivity", 201));

        // User 1 has 70 credits and bundle 201 costs 50, so the unlock leaves 70 - 50 = 20 and the
        // purchase screen finishes with result code 1.
        Activity purchase = unlock(bundle.findViewById(R.id.tv_market_bundle_buy));

        assertEquals(1, shadowOf(purchase).getResultCode());
        assertTrue(runner.server.state().purchasedBundleIds(1).contains(201));
        assertEquals(20, runner.server.state().balance(1));
        // The app's local purchase record knows the bundle too, not only the server.
        assertTrue(PurchaseManager.getInstance().isBundlePurchased(201));
        // returnResult hands the purchase screen's result back to the bundle screen, which then
        // hides its unlock button and shows the bundle's recipes.
        bundle = runner.returnResult(purchase);
        assertFalse("bought: no unlock button", bundle.findViewById(R.id.tv_market_bundle_buy).isShown());
        assertTrue(AppRunner.visibleTexts(bundle).contains("Creamy Tomato Pasta"));
    }

    @Test
    public void tooFewCreditsOfferTheCreditPacksWhosePurchaseEndsUnpaid() {
        // User 2 has only 20 credits, below the price of 50, so the purchase screen hides its
        // confirm button and offers the credit packs instead.
        runner.login("bea@example.com", "budget456");
        Activity bundle = runner.launch(route("MarketBundleHomeActivity", 201));
        runner.tap(bundle.findViewById(R.id.tv_market_bundle_buy));
        Activity purchase = runner.launch(nextScreen("MarketBundlePurchaseAActivity"));
        List<String> texts = AppRunner.visibleTexts(purchase);
        assertTrue(texts.toString(), texts.contains("Your balance: 20 credits"));
        assertFalse(purchase.findViewById(R.id.btn_market_bundle_purchase_confirm_a).isShown());

        // Picking a pack starts a store purchase that ends unpaid: the screen stays open, user 2
        // still has 20 credits and no loading dialog is left showing.
        runner.tap(purchase.findViewById(R.id.bundle_purchase_choice_container_1));

        assertUnpaid(purchase, 2, 20);
        // Option A closes the purchase screen and opens the full credit pack list, which shows the
        // balance of 20.
        runner.tap(purchase.findViewById(R.id.rl_market_bundle_purchase_option_a));
        assertTrue(purchase.isFinishing());
        Activity packs = runner.launch(nextScreen("MarketTokenPaymentActivity"));
        assertTrue(AppRunner.visibleTexts(packs).contains("20"));
        runner.tap(packs.findViewById(R.id.ll_new_token_payment_credits_container_2));
        assertUnpaid(packs, 2, 20);
        assertFalse(packs.findViewById(R.id.pb_new_token_payment_loading).isShown());
    }

    @Test
    public void theDailyCreditsAreGivenOnceADayAfterTheIntroVideo() {
        runner.login("cook@example.com", "secret123");
        // Counting the user's transactions first lets the test check that exactly one grant is
        // added.
        int before = runner.server.state().transactionsOf(1).size();

        openMarket();

        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily instanceof DailyMarketLoginDialog);
        assertTrue(daily.isShowing());
        // The balance of 70 plus the one daily credit gives 71, both in the dialog and on the
        // server.
        assertEquals("Your balance: 71 credits",
                ((TextView) daily.findViewById(R.id.tv_signin_credits_bal)).getText().toString());
        assertEquals(71, runner.server.state().balance(1));
        assertEquals(before + 1, runner.server.state().transactionsOf(1).size());
        daily.dismiss();

        // the same day again: no video, the server refuses a second grant, no dialog
        int shown = ShadowDialog.getShownDialogs().size();
        runner.launch(route("MarketHomeActivity"));
        assertNull(AppRunner.nextStartedActivity());
        // Two POSTs: the first grant and the second attempt, which the server refuses; the refusal
        // adds no dialog, credit or transaction.
        assertEquals(2, runner.server.state().requestCount("POST", TRANSACTIONS));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(71, runner.server.state().balance(1));
        assertEquals(before + 1, runner.server.state().transactionsOf(1).size());
    }

    @Test
    public void aPricedRecipeInThePreviewIsUnlockedThroughThePurchaseScreen() {
        // the app's start first (the guest, the purchases), then the login
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        runner.login("cook@example.com", "secret123");
        // Recipe 106 is priced at 30 credits, which the cook button shows.
        PreviewActivity preview = runner.launch(route("PreviewActivity", 106));
        TextView cook = (TextView) preview.findViewById(R.id.cookRecipe);
        assertEquals("30 Credits", cook.getText().toString());

        Activity purchase = unlock(cook);

        // The purchase screen is shared with bundles: type 1 and the RecipeID extra mark a recipe
        // purchase, and 70 - 30 leaves 40.
        assertEquals(1, purchase.getIntent().getIntExtra("type", 0));
        assertEquals(106, purchase.getIntent().getIntExtra("RecipeID", 0));
        assertTrue(runner.server.state().purchasedRecipeIds(1).contains(106));
        assertEquals(40, runner.server.state().balance(1));
        // The returned result makes the preview finish and start a new preview of recipe 106,
        // whose cook button now reads the start cooking text.
        runner.returnResult(purchase);
        assertTrue("the preview reopens unlocked", preview.isFinishing());
        Intent reopened = nextScreen(PreviewActivity.class.getName());
        assertEquals(106, reopened.getIntExtra("id", 0));
        cook = (TextView) runner.launch(reopened).findViewById(R.id.cookRecipe);
        assertEquals(preview.getString(R.string.start_cooking), cook.getText().toString());
    }

    @Test
    public void theTransactionsListShowsTheUnlockOnTop() {
        runner.login("cook@example.com", "secret123");
        Activity bundle = runner.launch(route("MarketBundleHomeActivity", 201));
        // The unlock adds a -50 transaction that leaves a balance of 20.
        unlock(bundle.findViewById(R.id.tv_market_bundle_buy));

        // The transaction history is reached from the credit packs screen.
        Activity packs = runner.launch(route("MarketTokenPaymentActivity"));
        runner.tap(packs.findViewById(R.id.tv_new_token_payment_transaction));
        Activity transactions = runner.launch(nextScreen("ProfileTransactionsActivity"));

        List<String> texts = AppRunner.visibleTexts(transactions);
        int top = texts.indexOf("Budget Comfort Classics");
        // The newest row starts right after the first text, at index 1. Each row spans four texts,
        // so the next row's name is at top + 4 and its balance of 70 is at top + 5.
        assertEquals(texts.toString(), 1, top);
        assertEquals("Balance: 20", texts.get(top + 1));
        assertEquals("-50 Credits", texts.get(top + 2));
        // then the older ones, newest first
        assertEquals("Quick Dinners", texts.get(top + 4));
        assertEquals("Balance: 70", texts.get(top + 5));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aGuestIsAskedToLogInAndGetsNoCredits() {
        // As a guest, opening the market shows a login dialog instead of the daily credits, and no
        // grant is posted.
        Activity home = openMarket();

        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof CommonDialog);
        assertTrue(login.isShowing());
        assertEquals(0, runner.server.state().requestCount("POST", TRANSACTIONS));
        login.dismiss();

        // the free-credits banner asks for a login too
        runner.tap(banner(home));
        // The banner shows a new dialog, not the dismissed one, and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog() != login && ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppRunner.nextStartedActivity());
    }

    @Test
    public void theBannerOpensTheCreditsGuideWithTheUsersToken() {
        runner.login("cook@example.com", "secret123");
        Activity home = openMarket();
        // A logged-in opening shows the daily credits dialog, which has to be dismissed before the
        // banner can be tapped.
        ShadowDialog.getLatestDialog().dismiss();

        runner.tap(banner(home));

        Intent guide = AppRunner.nextStartedActivity();
        assertEquals(MarketIntroActivity.class.getName(), guide.getComponent().getClassName());
        WebView web = (WebView) runner.launch(guide).findViewById(R.id.webview);
        // The guide page is loaded with the access token from the app's preferences, sent as a
        // Bearer Authorization header.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/to_app/credits_guide/"));
        String token = com.dorrara.dorrara.common.manager.PreferenceManager
                .getSharedPreferences(AppRunner.app()).getString("access_token", null);
        assertEquals("Bearer " + token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void anOwnedBundleOffersNoUnlockAndAnUnlockTheServerRefusesChangesNothing() {
        runner.login("cook@example.com", "secret123");
        // Bundle 202 is already owned by user 1.
        Activity owned = runner.launch(route("MarketBundleHomeActivity", 202));
        assertFalse(owned.findViewById(R.id.tv_market_bundle_buy).isShown());

        Activity bundle = runner.launch(route("MarketBundleHomeActivity", 201));
        runner.tap(bundle.findViewById(R.id.tv_market_bundle_buy));
        Activity purchase = runner.launch(nextScreen("MarketBundlePurchaseAActivity"));
        // credits spent elsewhere meanwhile: the balance (30) no longer covers the price (50)
        runner.server.state().addTransaction(1, Txn.TYPE_BUNDLES, "Meal Prep Basics", -40, "bundles", 203);
        // Confirming now fails on the server. The screen finishes with result code 0 and a dialog
        // shows, while the purchase list and the balance of 30 stay as they were.
        runner.tap(purchase.findViewById(R.id.btn_market_bundle_purchase_confirm_a));

        assertTrue(purchase.isFinishing());
        assertEquals(0, shadowOf(purchase).getResultCode());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(runner.server.state().purchasedBundleIds(1).contains(201));
        assertEquals(30, runner.server.state().balance(1));
    }

    @Test
    public void aStorePurchaseWithoutAValidSignatureIsRefused() {
        runner.login("cook@example.com", "secret123");
        // A store purchase is set for the credits_50 product with this order id and signature. The
        // app must refuse it, so the balance stays at 70 and no receipt is saved under the order
        // id.
        InAppBillingService.setPurchaseForTest("credits_50", "{\"orderId\":\"GPA.1\",\"packageName\":\"x\","
                + "\"productId\":\"credits_50\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "c2ln");
        Activity packs = runner.launch(route("MarketTokenPaymentActivity"));

        runner.tap(packs.findViewById(R.id.ll_new_token_payment_credits_container_1));

        assertUnpaid(packs, 1, 70);
        assertNull(com.dorrara.dorrara.utils.ReceiptStore.getInstance().getReceipt("GPA.1"));
    }

    // ------------------------------------------------------------------ helpers

    private static Intent route(String name, Object... args) {
        // Builds the intent for a screen from its route name and the given arguments, through the
        // app's NavigationManager.
        return NavigationManager.getInstance().buildIntent(AppRunner.app(), name, args);
    }

    /** Opens the market as the bottom bar does; the first time its intro video plays, here skipped. */
    private Activity openMarket() {
        Activity home = runner.launch(route("MarketHomeActivity"));
        Intent video = nextScreen("IjkPlayerVideoActivity");
        Activity player = runner.launch(video);
        runner.tap(player.findViewById(R.id.tv_video_skip));
        assertTrue(player.isFinishing());
        // returnResult must hand back the very market home that started the video, not a new
        // screen.
        assertEquals(home, runner.returnResult(player));
        return home;
    }

    /** From the view that starts a purchase, unlocks the item with the user's credits. */
    private Activity unlock(View buy) {
        runner.tap(buy);
        Activity purchase = runner.launch(nextScreen("MarketBundlePurchaseAActivity"));
        // The text check needs a balance of 70 credits, so this helper fits user 1 before any
        // spending.
        assertTrue(AppRunner.visibleTexts(purchase).toString(),
                AppRunner.visibleTexts(purchase).contains("Your balance is 70 credits"));
        // Confirming must finish the purchase screen; callers check the result code and the server
        // afterwards.
        runner.tap(purchase.findViewById(R.id.btn_market_bundle_purchase_confirm_a));
        assertTrue(purchase.isFinishing());
        return purchase;
    }

    private void assertUnpaid(Activity screen, int userId, int balance) {
        // Unpaid means the screen is still open, the server balance is unchanged and no loading
        // dialog is showing; having no dialog at all also passes.
        assertFalse(screen.isFinishing());
        assertEquals(balance, runner.server.state().balance(userId));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
    }

    private List<String> search(Activity results, String words) {
        EditText field = (EditText) results.findViewById(R.id.et_market_bundle_search_word);
        field.setText(words);
        // Enter is sent as a key-down and a key-up, then settle lets the results load before the
        // texts are read.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        runner.settle();
        return AppRunner.visibleTexts(results);
    }

    /** The free-credits banner heading the bundles tab. */
    private static View banner(Activity home) {
        // The banner is taken to be the first clickable image in the bundle list.
        View banner = clickableImage(home.findViewById(R.id.rv_frag_market_home_bundlelist));
        assertNotNull("the banner", banner);
        return banner;
    }

    private static View clickableImage(View view) {
        // Depth first in child order: returns the first ImageView that has a click listener, or
        // null when the subtree has none.
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void touch(View view) {
        // A down event and an up event 10 ms later at (1, 1) make up one touch; settle then runs
        // whatever the touch posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        runner.settle();
    }

    /** Taps the first shown text as the user would: its nearest clickable view. */
    private void tapText(Activity screen, String text) {
        // Finds the first shown TextView whose trimmed text equals the given text.
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + AppRunner.visibleTexts(screen), view);
        // Climbs to the nearest clickable ancestor, so a row's label taps the row that handles the
        // click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        runner.tap(view);
    }

    private static View find(View view, String text) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent nextScreen(String simpleName) {
        Intent next = AppRunner.nextStartedActivity();
        assertNotNull("started: " + simpleName, next);
        String name = next.getComponent().getClassName();
        // Either a simple class name or a full one is accepted, so callers may pass
        // PreviewActivity.class.getName().
        assertTrue(name, name.endsWith("." + simpleName) || name.equals(simpleName));
        return next;
    }

    private String recipeName(int id) {
        // Reads the recipe's name from the server's data, so the test follows the data instead of
        // fixed names.
        return runner.server.state().item("recipes", id).get("name").getAsString();
    }
}
