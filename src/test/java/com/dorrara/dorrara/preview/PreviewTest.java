/*
 * Robolectric tests that drive the recipe preview through the app's own views and navigation
 * routes. They check both what the screens show and what the in-process server records, read
 * through runner.server.state() as items, accounts and request counts. Each test gets a new
 * AppRunner, which launches the launcher intent and empties the started-activity queue before the
 * test body runs. The usual order is: open a preview with openPreview, tap views with runner.tap,
 * then read the next started intent with nextScreen or AppRunner.nextStartedActivity and compare
 * it with the server's data. Helpers that read RecyclerViews scroll to each position and idle the
 * main looper first, so the view holders they read are bound.
 */
package com.dorrara.dorrara.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.CookBookAddActivity;
import com.dorrara.dorrara.activity.CookbookEditActivity;
import com.dorrara.dorrara.activity.LandingActivity;
import com.dorrara.dorrara.activity.MainActivity;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.RecipeActivity;
import com.dorrara.dorrara.activity.RecipeCommentActivity;
import com.dorrara.dorrara.activity.RecipePhotoActivity;
import com.dorrara.dorrara.activity.SettingUnitActivity;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.SampleCoverVideo;
import com.dorrara.dorrara.view.dialog.CommonDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The recipe preview: opening recipes, servings and units, favourite, share, cookbooks,
 * meal plan, start cooking and the premium gate, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Sign-in for the seeded account that tests later inspect as account(1) in the server state,
     * for example its liked_recipes after a like.
     */
    private static final String EMAIL = "cook@example.com";
    private static final String PASSWORD = "secret123";

    /**
     * Created anew in setUp for every test, so no launched screens or server state carry from one
     * test to the next through this field.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // the first start: the partner's guest, the unit tables, the purchases
        runner.launch(AppRunner.launcherIntent());
        // Intents queued during the first start are discarded here, so nextScreen and
        // nextStartedActivity in the tests see only what the test body causes.
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        // Pairs with the runner created in setUp; every test ends by stopping its own runner.
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void recipesTappedInTheFeedOpenTheirPreviews() {
        MainActivity home = runner.launch(new Intent(AppRunner.app(), MainActivity.class));
        // The feed's own startup intents are dropped so the next intent read is the one the card
        // tap started.
        AppRunner.drainStartedActivities();

        // tapRecipeCard returns the PreviewActivity intent, and its "id" extra names the recipe
        // that card stands for.
        Intent first = tapRecipeCard(home, 0);
        PreviewActivity preview = runner.launch(first);
        int firstId = first.getIntExtra("id", 0);
        assertShows(preview, firstId);
        // Back must finish the preview; runner.back then returns to the home feed so the second
        // card can be tapped on the same MainActivity.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        runner.back(preview);

        Intent second = tapRecipeCard(home, 1);
        int secondId = second.getIntExtra("id", 0);
        // A second, different recipe shows the preview loads whichever recipe was tapped rather
        // than a fixed one.
        assertNotEquals(firstId, secondId);
        assertShows(runner.<PreviewActivity>launch(second), secondId);
    }

    @Test
    public void aRecipeLinkOpensThePreviewFromHome() {
        // ACTIVITY_ACTION 10000 together with RECIPE_ID is the case the home screen turns into a
        // PreviewActivity start, as the assertions below show; the recipe id is forwarded as the
        // preview's "id" extra.
        Intent link = new Intent(AppRunner.app(), MainActivity.class)
                .putExtra("ACTIVITY_ACTION", 10000).putExtra("RECIPE_ID", 104);
        runner.launch(link);

        // nextScreen skips any other screens home starts before the preview.
        Intent next = nextScreen(PreviewActivity.class);
        assertEquals(104, next.getIntExtra("id", 0));
        assertShows(runner.<PreviewActivity>launch(next), 104);
    }

    @Test
    public void servingsChangeTheAmountsInUsAndInMetricUnits() {
        // Recipe 101 starts at 4 servings with 1 1/2 cups of rice in US units.
        PreviewActivity preview = openPreview(101);
        assertEquals("4", text(preview, R.id.tv_preview_serves_number));
        assertEquals("1 1/2 cups", amountOf(preview, "long grain rice"));

        runner.tap(preview.findViewById(R.id.iv_preview_add));

        assertEquals("5", text(preview, R.id.tv_preview_serves_number));
        // Scaling by servings: 1.5 cups times 5/4 is 1.875 cups, shown as 1 3/4 cups plus the
        // remaining 1/8 cup written as 2 Tbsp.
        assertEquals("1 3/4 cups 2 Tbsp", amountOf(preview, "long grain rice"));

        // metric, chosen in the unit settings, for the next preview
        switchUnits(R.string.unit_metric);
        preview = openPreview(101);
        assertEquals("355 milliliters", amountOf(preview, "long grain rice"));
        runner.tap(preview.findViewById(R.id.iv_preview_subtract));
        assertEquals("3", text(preview, R.id.tv_preview_serves_number));
        // The metric amount scales the same way: 355 ml for 4 servings times 3/4 is 266.25, shown
        // as 266 milliliters.
        assertEquals("266 milliliters", amountOf(preview, "long grain rice"));
        // MeasureTracker.INSTANCE is a singleton, so US units are restored to keep the metric
        // choice from reaching later tests.
        switchUnits(R.string.unit_us);
    }

    @Test
    public void theIngredientListGoesOutByEmailForTheServingsShown() {
        PreviewActivity preview = openPreview(101);
        runner.tap(preview.findViewById(R.id.iv_preview_add));
        // The amount is read after adding a serving, so the mail must carry the 5-serving amount,
        // not the recipe's default.
        String rice = amountOf(preview, "long grain rice");

        runner.tap(preview.findViewById(R.id.btn_preview_email));

        // The email button starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND
        // intent.
        Intent chooser = AppRunner.nextStartedActivity();
        assertNotNull("a mail is started", chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Shopping list for Garlic Butter Rice", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String list = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is only checked to contain "amount name" for the rice line, matching the text
        // the preview row shows.
        assertTrue(list, list.contains(rice + " long grain rice"));
        // The cover's attachment is not checked: the support FileProvider keeps its roots in a
        // static cache from the first test of the JVM, whose files dirs later tests don't share.
    }

    @Test
    public void aUserFavouritesARecipeAndTakesItBack() {
        runner.login(EMAIL, PASSWORD);
        PreviewActivity preview = openPreview(102);
        // The label is singular for one like and plural above that, as the next assertions show.
        assertEquals("1 Like", text(preview, R.id.tv_preview_like));

        // Each tap toggles: the first adds 102 to the account's liked_recipes on the server and
        // raises the count, the second removes it again.
        runner.tap(preview.findViewById(R.id.like));

        assertTrue(runner.server.state().account(1).liked_recipes.contains(102));
        assertEquals("2 Likes", text(preview, R.id.tv_preview_like));

        runner.tap(preview.findViewById(R.id.like));

        assertFalse(runner.server.state().account(1).liked_recipes.contains(102));
        assertEquals("1 Like", text(preview, R.id.tv_preview_like));
    }

    @Test
    public void aGuestIsAskedToLogInToFavouriteOrKeepARecipe() {
        PreviewActivity preview = openPreview(102);
        // The count of like requests before the taps; a guest's taps must not add any.
        int likes = runner.server.state().requestCount("POST", "/v3/recipes/102/like/");

        // Like and bookmark both lead a guest to the same login dialog.
        for (int button : new int[]{R.id.like, R.id.bookmark}) {
            runner.tap(preview.findViewById(button));

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
            assertEquals(AppRunner.app().getString(R.string.dialog_login_message),
                    text(dialog.findViewById(R.id.tv_dialog_dorrara_message)));
            // Nothing may start while the dialog waits for an answer.
            assertNull("nothing opens before the answer", AppRunner.nextStartedActivity());
            // The right button is the login answer and opens the landing screen.
            runner.tap(dialog.findViewById(R.id.rightButton));
            nextScreen(LandingActivity.class);
        }
        assertEquals(likes, runner.server.state().requestCount("POST", "/v3/recipes/102/like/"));
        // The like label still shows the server's count, since no like was sent.
        assertEquals("1 Like", text(preview, R.id.tv_preview_like));
    }

    @Test
    public void sharingStartsAChooserWithTheServersShortLink() {
        PreviewActivity preview = openPreview(103);

        runner.tap(preview.findViewById(R.id.share));

        // The share button starts ACTION_CHOOSER wrapping an ACTION_SEND intent.
        Intent chooser = AppRunner.nextStartedActivity();
        assertNotNull("a share sheet is started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        JsonObject shortUrl = null;
        // The server records each shortened URL as a short_urls item; this finds the one for
        // recipe 103's page, and the last match wins if there are several.
        for (JsonObject o : runner.server.state().items("short_urls")) {
            if ("https://recipes.example.com/recipe/103".equals(o.get("url").getAsString())) {
                shortUrl = o;
            }
        }
        assertNotNull("the server shortened the recipe's link", shortUrl);
        // The shared link is the server's base URL plus "/s/" and the item's code, and the text is
        // the recipe name, a space and that link.
        String link = runner.server.state().url() + "/s/" + shortUrl.get("code").getAsString();
        assertEquals("Crispy Chickpea Salad " + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Crispy Chickpea Salad", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aUserKeepsARecipeInOneOfTheirCookbooksOnce() {
        runner.login(EMAIL, PASSWORD);
        PreviewActivity preview = openPreview(109);
        // Recipe 109 starts in no cookbook; the label is plural for zero.
        assertEquals("0 Cookbooks", text(preview, R.id.tv_preview_cookbook));

        CookBookAddActivity add = openCookbooks(preview);
        // The list shows the user's cookbooks newest first.
        assertEquals("newest first",
                "[Lunch Ideas, Weeknight Dinners]", cookbookNames(add).toString());
        // Tapping a row puts the recipe in that cookbook on the server (id 602 is the one named
        // "Lunch Ideas") and closes the list.
        runner.tap(cookbookRow(add, "Lunch Ideas"));

        assertTrue(holds(602, 109));
        assertTrue(add.isFinishing());
        // returnResult hands the list's result back to the preview, which then shows the singular
        // "1 Cookbook".
        runner.returnResult(add);
        assertEquals("1 Cookbook", text(preview, R.id.tv_preview_cookbook));

        // the same cookbook again: it holds the recipe already, the screen stays
        add = openCookbooks(preview);
        // Request count before the second tap; choosing a cookbook that already holds the recipe
        // must send no PUT, show the toast and keep the list open.
        int puts = runner.server.state().requestCount("PUT", "/v3/user/cookbooks/602/recipes/109/");
        runner.tap(cookbookRow(add, "Lunch Ideas"));

        assertEquals(AppRunner.app().getString(R.string.recipe_in_cookbook), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(puts, runner.server.state().requestCount("PUT", "/v3/user/cookbooks/602/recipes/109/"));
    }

    @Test
    public void aUserKeepsARecipeInANewCookbookThatMustHaveAName() {
        runner.login(EMAIL, PASSWORD);
        PreviewActivity preview = openPreview(109);
        CookBookAddActivity add = openCookbooks(preview);

        RecyclerView list = (RecyclerView) add.findViewById(R.id.cookbookList);
        // The create button is reached by scrolling to the last position and idling the looper so
        // it is laid out before the tap.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        runner.tap(add.findViewById(R.id.createCookbook));
        CookbookEditActivity edit = runner.launch(nextScreen(CookbookEditActivity.class));
        assertEquals(AppRunner.app().getString(R.string.new_cookbook), text(edit, R.id.topBarTitle));
        int cookbooks = runner.server.state().items("cookbooks").size();
        // Both an empty name and one of only whitespace are refused with the same toast, the
        // editor stays open and no cookbook is created on the server.
        for (String blank : new String[]{"", " \n"}) {
            ((EditText) edit.findViewById(R.id.editName)).setText(blank);
            runner.tap(edit.findViewById(R.id.rightButton));
            assertEquals("empty!", ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        assertEquals(cookbooks, runner.server.state().items("cookbooks").size());

        ((EditText) edit.findViewById(R.id.editName)).setText("Sunday Suppers");
        runner.tap(edit.findViewById(R.id.rightButton));

        JsonObject created = cookbookNamed("Sunday Suppers");
        assertNotNull("the server made the cookbook", created);
        // The new cookbook belongs to the signed-in account, id 1.
        assertEquals(1, created.get("user_id").getAsInt());
        assertTrue(edit.isFinishing());
        // Back on the list, the new cookbook appears first, in line with the newest-first order.
        runner.back(edit);
        assertEquals("[Sunday Suppers, Lunch Ideas, Weeknight Dinners]", cookbookNames(add).toString());

        runner.tap(cookbookRow(add, "Sunday Suppers"));

        assertTrue(holds(created.get("id").getAsInt(), 109));
        assertTrue(add.isFinishing());
    }

    @Test
    public void aUserPutsTheRecipeOnADayOfTheMealPlan() {
        runner.login(EMAIL, PASSWORD);
        PreviewActivity preview = openPreview(101);
        // Two taps raise recipe 101 from 4 to 6 servings, which the meal must store.
        runner.tap(preview.findViewById(R.id.iv_preview_add));
        runner.tap(preview.findViewById(R.id.iv_preview_add));

        runner.tap(preview.findViewById(R.id.bookmark));
        // In the add-to dialog the left button leads to the meal plan, while openCookbooks uses
        // the right button for cookbooks.
        runner.tap(addToDialog().findViewById(R.id.leftButton));
        ViewGroup days = (ViewGroup) preview.findViewById(R.id.ll_meal_plan_add_days);
        assertNotNull("the meal plan panel is shown", days);
        // The last day chip in the panel is picked; its label is later compared with the stored
        // day.
        TextView day = (TextView) days.getChildAt(days.getChildCount() - 1);
        runner.tap(day);
        runner.tap(chip(preview, R.id.ll_meal_plan_add_meals, AppRunner.app().getString(R.string.dinner)));
        runner.tap(preview.findViewById(R.id.btn_meal_plan_add_confirm));

        List<JsonObject> meals = runner.server.state().items("meals");
        assertEquals(1, meals.size());
        JsonObject meal = meals.get(0);
        assertEquals(1, meal.get("user_id").getAsInt());
        assertEquals(101, meal.get("recipe_id").getAsInt());
        assertEquals("the servings shown", 6, meal.get("servings").getAsInt());
        assertEquals("dinner", meal.get("meal_type").getAsString());
        // The server stores the day as yyyy-MM-dd; dayLabel formats it the way the panel labels
        // days, so both sides compare as text.
        assertEquals(day.getText().toString(), dayLabel(meal.get("day").getAsString()));
        // After confirming, the panel's views leave the hierarchy, so the lookup returns null, and
        // the preview itself stays open.
        assertNull("the panel closed", preview.findViewById(R.id.ll_meal_plan_add_days));
        assertFalse(preview.isFinishing());
    }

    @Test
    public void startCookingOpensTheStepsWithTheChosenServings() {
        PreviewActivity preview = openPreview(102);
        assertEquals("Start Cooking", text(preview, R.id.cookRecipe));
        // Recipe 102 opens at 6 servings; one subtract makes it 5.
        runner.tap(preview.findViewById(R.id.iv_preview_subtract));

        runner.tap(preview.findViewById(R.id.cookRecipe));

        Intent cooking = nextScreen(RecipeActivity.class);
        assertEquals(102, cooking.getIntExtra("recipeID", 0));
        // The steps screen gets the chosen servings as the string "5" in "servingSize", while the
        // "data" extra still carries 6, the count before the tap.
        assertEquals("5", cooking.getStringExtra("servingSize"));
        assertEquals(6, cooking.getIntExtra("data", 0));
    }

    @Test
    public void aPricedRecipeShowsItsPriceInsteadOfTheCookButton() {
        PreviewActivity preview = openPreview(106);

        // A priced recipe shows its credit price on the cook button, and the steps overview and
        // bookmark are hidden.
        assertEquals("30 Credits", text(preview, R.id.cookRecipe));
        assertFalse(AppRunner.visibleTexts(preview).contains("Start Cooking"));
        assertFalse(preview.findViewById(R.id.stepOverviewContainer).isShown());
        assertFalse(preview.findViewById(R.id.bookmark).isShown());
        runner.tap(preview.findViewById(R.id.cookRecipe));
        // A guest tapping the price gets the login dialog and no screen starts.
        assertTrue("a guest is asked to log in", ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppRunner.nextStartedActivity());

        // a user who has not unlocked it is sent to the purchase, not to the steps
        runner.login(EMAIL, PASSWORD);
        preview = openPreview(106);
        assertEquals("30 Credits", text(preview, R.id.cookRecipe));
        // A signed-in user without the recipe is sent to the purchase screen with type 1 and the
        // recipe id under "RecipeID".
        runner.tap(preview.findViewById(R.id.cookRecipe));
        Intent purchase = AppRunner.nextStartedActivity();
        assertEquals("com.dorrara.dorrara.partner.budgetbytes.activity.MarketBundlePurchaseAActivity",
                purchase.getComponent().getClassName());
        assertEquals(1, purchase.getIntExtra("type", 0));
        assertEquals(106, purchase.getIntExtra("RecipeID", 0));
    }

    @Test
    public void theSectionsOpenAllCommentsAllPhotosAndASuggestedRecipe() {
        PreviewActivity preview = openPreview(101);
        // The comments title carries the recipe's comment count.
        assertEquals("Comments (2)", text(preview, R.id.tv_user_comments_title));

        runner.tap(preview.findViewById(R.id.tv_user_comments_all));
        assertEquals(101, nextScreen(RecipeCommentActivity.class).getIntExtra("recipeID", 0));
        runner.tap(preview.findViewById(R.id.tv_user_photos_all));
        assertEquals(101, nextScreen(RecipePhotoActivity.class).getIntExtra("recipeID", 0));

        ViewGroup suggestions = (ViewGroup) preview.findViewById(R.id.ll_might_like_container);
        View first = suggestions.getChildAt(0);
        // The first suggestion's title is read before the tap so it can be checked against the
        // server name of the recipe it opens.
        String title = text(first.findViewById(R.id.title));
        runner.tap(first);
        int id = nextScreen(PreviewActivity.class).getIntExtra("id", 0);
        assertEquals(title, runner.server.state().item("recipes", id).get("name").getAsString());
        // A suggestion must open a different recipe from the one shown.
        assertNotEquals(101, id);
    }

    @Test
    public void aStepVideoScrolledIntoViewPlaysInPlaceOfItsCover() {
        PreviewActivity preview = openPreview(109);
        RecyclerView steps = (RecyclerView) preview.findViewById(R.id.llStepContainer);
        // Adapter position 1 of recipe 109's steps is a step with a video, which starts stopped
        // with its cover shown.
        SampleCoverVideo video = (SampleCoverVideo) steps.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.player_preview_step_video);
        assertFalse(video.isInPlayingState());
        assertEquals(View.VISIBLE, video.getCoverImage().getVisibility());

        int[] at = new int[2];
        // The video's window position gives the scroll offset that brings it to the top of the
        // scroll view.
        video.getLocationInWindow(at);
        View scroll = preview.findViewById(R.id.previewScrollView);
        scroll.scrollTo(0, at[1]);
        // no frame is drawn here to report the scroll: the next layout pass tells the step row
        scroll.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(video.isInPlayingState());
        assertFalse("the cover no longer hides the playing video", video.getCoverImage().isShown());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void anUnknownRecipeShowsNothingAndItsActionsDoNothing() {
        runner.login(EMAIL, PASSWORD);
        PreviewActivity preview = openPreview(999);

        // The unknown recipe is requested exactly once even though the server has no such recipe.
        assertEquals(1, runner.server.state().requestCount("GET", "/v3/recipes/999/"));
        // With no recipe loaded, the progress bar stays and the content is hidden.
        assertTrue(preview.findViewById(R.id.downloadRecipeProgressBar).isShown());
        assertFalse(preview.findViewById(R.id.previewScrollView).isShown());
        // Like, share and cook are tapped with nothing loaded; none may start a screen or send a
        // like or shorten request.
        for (int button : new int[]{R.id.like, R.id.share, R.id.cookRecipe}) {
            runner.tap(preview.findViewById(button));
        }
        assertNull(AppRunner.nextStartedActivity());
        assertEquals(0, runner.server.state().requestCount("POST", "/v3/recipes/999/like/"));
        assertEquals(0, runner.server.state().requestCount("GET", "/v3/shorten/"));
        assertFalse(preview.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the recipe's preview with the intent the app's "PreviewActivity" route sends. */
    private PreviewActivity openPreview(int recipeId) {
        // Navigation starts from the screen currently shown if there is one, otherwise from the
        // application context.
        Context context = runner.current() != null ? runner.current() : AppRunner.app();
        // The route is given a source name, a target name and the recipe id; the started intent is
        // then found and launched.
        NavigationManager.getInstance().navigate(new WeakReference<Context>(context), "SearchResultsActivity",
                "PreviewActivity", recipeId);
        return runner.launch(nextScreen(PreviewActivity.class));
    }

    private void assertShows(PreviewActivity preview, int recipeId) {
        // The server's recipe JSON supplies the name, description and ingredient count the screen
        // must show.
        JsonObject recipe = runner.server.state().item("recipes", recipeId);
        List<String> texts = AppRunner.visibleTexts(preview);
        assertTrue(texts.toString(), texts.contains(recipe.get("name").getAsString()));
        assertTrue(texts.toString(), texts.contains(recipe.get("description").getAsString()));
        int ingredients = recipe.getAsJsonArray("ingredients").size();
        assertTrue(texts.toString(), texts.contains(ingredients + " Ingredients"));
        // Exactly one GET of the recipe shows the preview fetched it once per opening.
        assertEquals(1, runner.server.state().requestCount("GET", "/v3/recipes/" + recipeId + "/"));
    }

    /** Taps the n-th recipe card of the home feed; the intent it started. */
    private Intent tapRecipeCard(MainActivity home, int n) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        int seen = 0;
        // Positions are walked one by one, scrolling and idling so each holder is bound before it
        // is read.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // Positions whose view has no recipe_card, or whose holder is not bound, are skipped
            // and not counted as cards.
            View card = holder == null ? null : holder.itemView.findViewById(R.id.recipe_card);
            // seen is compared before it is incremented, so n = 0 taps the first card and n = 1
            // the second.
            if (card != null && seen++ == n) {
                runner.tap(card);
                return nextScreen(PreviewActivity.class);
            }
        }
        // Reached only when the feed has n or fewer recipe cards.
        throw new AssertionError("no recipe card " + n + " in the feed");
    }

    /** The next screen the app started, of this class (system screens in between are passed). */
    private static Intent nextScreen(Class<? extends Activity> type) {
        Intent intent;
        // Each intent read here is taken from the queue, including ones skipped, so later reads
        // start after the match.
        while ((intent = AppRunner.nextStartedActivity()) != null) {
            // Intents without a component, such as implicit system intents, and intents for other
            // classes are passed over.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }


    /** The amount an ingredient row of the preview shows. */
    private static String amountOf(PreviewActivity preview, String ingredient) {
        RecyclerView rows = (RecyclerView) preview.findViewById(R.id.rv_preview_ingredient);
        // Only rows currently attached to the list are searched, so an ingredient scrolled off
        // screen is reported as missing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (ingredient.equals(text(row.findViewById(R.id.tv_preview_ingredient_name)))) {
                return text(row.findViewById(R.id.tv_preview_ingredient_unit));
            }
        }
        throw new AssertionError("no row for " + ingredient);
    }

    /** Picks the unit system in the unit settings, as the user does. */
    private void switchUnits(int unit) {
        SettingUnitActivity units = runner.launch(new Intent(AppRunner.app(), SettingUnitActivity.class));
        RecyclerView list = (RecyclerView) units.findViewById(R.id.voicesList);
        // The row whose title matches the requested unit's string is tapped; the MeasureTracker
        // check then proves the choice took effect.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.app().getString(unit).equals(text(row.findViewById(R.id.title_text)))) {
                runner.tap(row.findViewById(R.id.item_layout));
            }
        }
        assertEquals(unit == R.string.unit_metric, MeasureTracker.INSTANCE.isMetricEnabled());
        // Back press finishes the settings and runner.back returns to the screen underneath.
        units.onBackPressed();
        runner.back(units);
    }

    private CommonDialog addToDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The add-to dialog is the latest CommonDialog, recognised by its message text.
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals(AppRunner.app().getString(R.string.dialog_add_to_message),
                text(dialog.findViewById(R.id.tv_dialog_dorrara_message)));
        return (CommonDialog) dialog;
    }

    /** Bookmark, then "Cookbook" in the add-to dialog: the cookbook list for this recipe. */
    private CookBookAddActivity openCookbooks(PreviewActivity preview) {
        runner.tap(preview.findViewById(R.id.bookmark));
        runner.tap(addToDialog().findViewById(R.id.rightButton));
        Intent intent = nextScreen(CookBookAddActivity.class);
        // The cookbook list must receive the same recipe id the preview was opened with.
        assertEquals(preview.getIntent().getIntExtra("id", 0), intent.getIntExtra("id", 0));
        return runner.launch(intent);
    }

    /** The cookbooks the list shows, top to bottom (scrolled through). */
    private static List<String> cookbookNames(CookBookAddActivity add) {
        RecyclerView list = (RecyclerView) add.findViewById(R.id.cookbookList);
        List<String> names = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            // Rows without a cookbookName view, such as the create row, are skipped.
            View name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cookbookName);
            if (name != null) {
                names.add(text(name));
            }
        }
        // Scrolling back to the top keeps cookbookRow, which only checks attached rows, able to
        // find the first cookbooks.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    private static View cookbookRow(CookBookAddActivity add, String name) {
        RecyclerView list = (RecyclerView) add.findViewById(R.id.cookbookList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View title = row.findViewById(R.id.cookbookName);
            if (title != null && name.equals(text(title))) {
                // The tap target is the row's mainContainer, not the row view itself.
                return row.findViewById(R.id.mainContainer);
            }
        }
        throw new AssertionError("no cookbook " + name);
    }

    private boolean holds(int cookbookId, int recipeId) {
        // Reads the cookbook's recipe_ids array from the server state.
        for (JsonElement id : runner.server.state().item("cookbooks", cookbookId).getAsJsonArray("recipe_ids")) {
            if (id.getAsInt() == recipeId) {
                return true;
            }
        }
        return false;
    }

    private JsonObject cookbookNamed(String name) {
        for (JsonObject book : runner.server.state().items("cookbooks")) {
            if (name.equals(book.get("name").getAsString())) {
                return book;
            }
        }
        // Null when no cookbook has that name, which the caller asserts against.
        return null;
    }

    private static View chip(Activity screen, int listId, String label) {
        // Only direct children of the container are compared with the label.
        ViewGroup list = (ViewGroup) screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(text(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + label);
    }

    /** A yyyy-MM-dd day as the meal plan panel names it. */
    private static String dayLabel(String day) {
        try {
            // The input is parsed in US format; the output uses the default locale, as the panel's
            // label does.
            return new SimpleDateFormat("EEEE, MMMM d").format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        // Text is trimmed, so comparisons ignore surrounding whitespace and line breaks.
        return ((TextView) view).getText().toString().trim();
    }
}
