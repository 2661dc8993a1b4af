/*
 * Drives the screens that follow cooking through Robolectric, one AppRunner per test. A test logs
 * in or stays a guest, launches a screen from an intent and taps its views. It then checks the UI,
 * the started intents, dialogs and toasts, and the server state from runner.server.state(),
 * meaning stored items and request counts. CommentPhotoTest also uses the static helpers
 * installCamera, takePicture and later. takePicture must follow a tap that started the capture for
 * a result, because it takes that screen's next started-for-result activity.
 */
package com.dorrara.dorrara.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.MainActivity;
import com.dorrara.dorrara.activity.RecipeRateActivity;
import com.dorrara.dorrara.activity.RecipeTakePhotoActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.activity.RateRecipeActivity;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.view.dialog.CommonDialog;
import com.dorrara.dorrara.view.dialog.DailyActionDialog;
import com.dorrara.dorrara.view.dialog.DailySubmitDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import backend.CommentPhotoRoutes;

/**
 * After the last step: the photo of the dish (RecipeTakePhotoActivity), the rating with stars,
 * quick reviews and a comment (RecipeRateActivity), and the partner's rating screen
 * (RateRecipeActivity), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterCookingTest {

    /** One Pot Chili, by Bea Baker (user 2). */
    private static final int CHILI = 102;

    /**
     * Built anew in setUp and stopped in tearDown, so each test starts from its own runner; its
     * server field holds the state that the assertions read.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // Registered before any launch, so every screen in every test finds a camera activity and
        // the CAMERA permission already granted.
        installCamera();
    }

    @After
    public void tearDown() {
        // Ends this test's runner; the next test's setUp builds a new one.
        runner.stop();
    }

    /** A camera app on the device, and the app allowed to use the camera. */
    static void installCamera() {
        // Granted on the application's shadow, so permission checks for CAMERA report it as
        // granted.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Android adds CATEGORY_DEFAULT when it resolves an implicit activity intent, so the
        // filter must carry it or the capture intent would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // The activity must exist in the package manager before a filter can be attached to it;
        // the IfNotPresent form keeps a second registration from adding a duplicate.
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /**
     * The camera app answers the capture the screen started: it writes a picture where the
     * intent's EXTRA_OUTPUT says and returns RESULT_OK; then the app settles.
     */
    static void takePicture(AppRunner runner, Activity screen) throws IOException {
        // Taking the intent removes it from the shadow's queue, so each takePicture call needs its
        // own earlier capture start.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the camera is started", capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is the URI the screen prepared; this camera writes the picture there and
        // returns nothing in the result data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 32x24 red bitmap gives a small JPEG that is not empty; the tests check only that a
        // picture arrives, not its pixels.
        Bitmap picture = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // through the descriptor's own stream: closing a ParcelFileDescriptor needs java.io opened
        // to Robolectric on this JDK
        ParcelFileDescriptor file = AppRunner.app().getContentResolver().openFileDescriptor(output, "w");
        // Try-with-resources closes the stream, and with it the descriptor, before the result is
        // delivered, so the screen reads a finished file.
        try (OutputStream out = new FileOutputStream(file.getFileDescriptor())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the screen must find the picture at EXTRA_OUTPUT; the URI
        // case in the second test puts the file in the data instead.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // Settling runs the work the result started, such as the upload, before the caller asserts
        // on the server.
        runner.settle();
    }

    /** Lets the screen's delayed work (the credits dialogs come 1500 ms late) run. */
    static void later(AppRunner runner, long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due; 1500
        // reaches exactly the credits dialogs' delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runner.settle();
    }

    /**
     * Returns the newest stored item, or null for an empty list; a list of three items gives the
     * one at index 2.
     */
    private static JsonObject last(List<JsonObject> items) {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /**
     * Keeps the server's order while filtering comments by recipe_id, so last() of the result is
     * the newest comment on that recipe.
     */
    private List<JsonObject> commentsOf(int recipeId) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject c : runner.server.state().items(CommentPhotoRoutes.COMMENTS)) {
            if (c.get("recipe_id").getAsInt() == recipeId) {
                out.add(c);
            }
        }
        return out;
    }

    private int posts(int recipeId) {
        // Counting POSTs, not stored comments, lets a test show that nothing was sent at all,
        // rather than sent and refused.
        return runner.server.state().requestCount("POST", "/v3/recipes/" + recipeId + "/comments/");
    }

    @Test
    public void afterTheLastStepTheCookSharesAPhotoAndRatesTheRecipe() throws IOException {
        // Full path for the logged-in user 1. The photo uploads and the credits dialog shows.
        // Closing opens the rate screen with the saved photo's path. A 4-star rating with quick
        // review 3 and a comment then posts with the photo's URL, followed by the delayed submit
        // credits.
        runner.login("cook@example.com", "secret123");
        // RecipeActivity's completion: its own recipeID extra
        Intent done = new Intent(AppRunner.app(), RecipeTakePhotoActivity.class).putExtra("recipeID", CHILI);
        RecipeTakePhotoActivity photoScreen = runner.launch(done);

        // The button starts the capture for a result, which takePicture then answers.
        runner.tap(photoScreen.findViewById(R.id.takeAPhotoButton));
        takePicture(runner, photoScreen);

        JsonObject photo = last(runner.server.state().items(CommentPhotoRoutes.PHOTOS));
        assertNotNull("the photo is uploaded as cooked", photo);
        assertEquals(CHILI, photo.get("recipe_id").getAsInt());
        assertEquals(1, photo.get("user_id").getAsInt());
        // The share controls appear only after the photo has come back.
        assertEquals(View.VISIBLE, photoScreen.findViewById(R.id.shareButtonContainer).getVisibility());
        // market build: the day's photo credits
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits instanceof DailyActionDialog);
        assertTrue(credits.isShowing());
        // The dialog's balance text must contain user 1's balance as the server holds it after the
        // upload.
        assertTrue(((TextView) credits.findViewById(R.id.balance)).getText().toString()
                .contains(String.valueOf(runner.server.state().balance(1))));
        runner.tap(credits.findViewById(R.id.ok));

        // Closing finishes the photo screen and starts the rate screen, which is read back from
        // the started-activities queue and launched by hand.
        runner.tap(photoScreen.findViewById(R.id.closeButton));
        assertTrue(photoScreen.isFinishing());
        Intent rate = AppRunner.nextStartedActivity();
        assertEquals(RecipeRateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(CHILI, rate.getIntExtra("id", 0));
        assertTrue(rate.getBooleanExtra("showSkip", false));
        // PhotoFileSharePath must name a file with content, the copy that the rating later
        // attaches to its comment.
        assertTrue(new File(rate.getStringExtra("PhotoFileSharePath")).length() > 0);

        RecipeRateActivity rateScreen = runner.launch(rate);
        List<String> texts = AppRunner.visibleTexts(rateScreen);
        assertTrue(texts.toString(), texts.contains("One Pot Chili"));
        assertTrue(texts.toString(), texts.contains("Bea Baker"));
        // Each star is its own view; star4 gives the stored star value 4.
        runner.tap(rateScreen.findViewById(R.id.star4));
        // The quick review's tap target is its parent view; picking quickReview3 is stored as the
        // array [3].
        runner.tap((View) rateScreen.findViewById(R.id.quickReview3).getParent());
        ((EditText) rateScreen.findViewById(R.id.commentText)).setText("Made it with black beans");
        runner.tap(rateScreen.findViewById(R.id.submitButton));

        JsonObject comment = last(commentsOf(CHILI));
        assertEquals("Made it with black beans", comment.get("text").getAsString());
        assertEquals(4, comment.get("star").getAsInt());
        assertEquals(1, comment.get("user_id").getAsInt());
        // Compared as JSON text, so both the picked ids and the array's form must match.
        assertEquals("[3]", comment.get("quick_reviews").toString());
        assertFalse("the photo goes with the comment", comment.get("photo_url").getAsString().isEmpty());
        // market build: the comment credits, then the screen closes
        later(runner, 1500);
        // After the delay the latest dialog must be the submit credits; confirming it shows the
        // success toast and finishes the screen.
        Dialog submitted = ShadowDialog.getLatestDialog();
        assertTrue(submitted instanceof DailySubmitDialog);
        runner.tap(submitted.findViewById(R.id.ok));
        assertEquals("Submit Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(rateScreen.isFinishing());
    }

    @Test
    public void aPhotoTheCameraHandsBackByUriGoesWithTheRatingAndLeavingSkipsTheCredits() throws IOException {
        // The camera leaves the prepared EXTRA_OUTPUT file empty and returns its picture's file
        // URI as the result data. The screen must still upload that picture, keep a non-empty copy
        // for the rating and attach it to the comment. Finishing before the delay must stop the
        // submit credits.
        runner.login("cook@example.com", "secret123");
        Intent done = new Intent(AppRunner.app(), RecipeTakePhotoActivity.class).putExtra("recipeID", CHILI);
        RecipeTakePhotoActivity photoScreen = runner.launch(done);
        runner.tap(photoScreen.findViewById(R.id.takeAPhotoButton));
        // the camera leaves the prepared file empty and hands the picture back by its URI
        ShadowActivity.IntentForResult capture = shadowOf(photoScreen).getNextStartedActivityForResult();
        // Written to the cache dir, so the prepared output file stays empty.
        File taken = new File(AppRunner.app().getCacheDir(), "taken.jpg");
        Bitmap picture = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(taken)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Unlike takePicture, the result carries the picture as a file URI in the intent data.
        shadowOf(photoScreen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(taken)));
        runner.settle();
        assertNotNull("the photo is uploaded", last(runner.server.state().items(CommentPhotoRoutes.PHOTOS)));
        // The photo credits dialog is confirmed before the close tap.
        runner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));

        runner.tap(photoScreen.findViewById(R.id.closeButton));
        Intent rate = AppRunner.nextStartedActivity();
        assertTrue("the saved copy is kept for the rating", new File(rate.getStringExtra("PhotoFileSharePath")).length() > 0);
        RecipeRateActivity rateScreen = runner.launch(rate);
        runner.tap(rateScreen.findViewById(R.id.star5));
        ((EditText) rateScreen.findViewById(R.id.commentText)).setText("Crispy edges");
        runner.tap(rateScreen.findViewById(R.id.submitButton));
        assertFalse("the photo goes with the comment", last(commentsOf(CHILI)).get("photo_url").getAsString().isEmpty());

        // the cook leaves before the credits come up: they don't
        rateScreen.finish();
        // The delay passes after the finish; the latest dialog must then be anything but the
        // submit credits.
        later(runner, 1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DailySubmitDialog);
    }

    @Test
    public void theRatingNeedsAStarAndACommentAndCanBeSkipped() {
        // Submitting with no star shows the required-rating dialog, and a star with empty text
        // shows a toast; neither posts. Skip then finishes without posting. A quick review picked
        // before skipping does not carry into the next rating.
        runner.login("cook@example.com", "secret123");
        // Passing true shows Skip as the top bar's left text, which is asserted below.
        RecipeRateActivity screen = runner.launch(RecipeRateActivity.createIntent(AppRunner.app(), CHILI, true));
        // The recipe may already have comments, so the check compares with this count, not with
        // zero.
        int before = commentsOf(CHILI).size();

        ((EditText) screen.findViewById(R.id.commentText)).setText("No stars");
        runner.tap(screen.findViewById(R.id.submitButton));
        Dialog required = ShadowDialog.getLatestDialog();
        assertTrue(required instanceof CommonDialog);
        assertEquals(screen.getString(R.string.dialog_rate_required_message),
                ((CommonDialog) required).tv_dialog_dorrara_message.getText().toString());
        // Dismissed so the next refusal's toast is read on its own.
        required.dismiss();

        runner.tap(screen.findViewById(R.id.star2));
        ((EditText) screen.findViewById(R.id.commentText)).setText("");
        runner.tap(screen.findViewById(R.id.submitButton));
        assertEquals(screen.getString(R.string.no_leave_comment), ShadowToast.getTextOfLatestToast());

        // Both refusals leave the server untouched: no POST and no new comment.
        assertEquals(0, posts(CHILI));
        assertEquals(before, commentsOf(CHILI).size());
        assertFalse(screen.isFinishing());

        runner.tap((View) screen.findViewById(R.id.quickReview3).getParent());
        TextView skip = screen.findViewById(R.id.topBarLeftText);
        assertEquals(screen.getString(R.string.skip), skip.getText().toString());
        runner.tap(skip);
        assertTrue(screen.isFinishing());
        assertEquals(0, posts(CHILI));

        // the next rating starts with no quick review: the skipped pick is not sent
        screen = runner.launch(RecipeRateActivity.createIntent(AppRunner.app(), CHILI, true));
        runner.tap(screen.findViewById(R.id.star3));
        ((EditText) screen.findViewById(R.id.commentText)).setText("Fine");
        runner.tap(screen.findViewById(R.id.submitButton));
        // An empty array shows that the quick review picked before skipping did not survive into
        // this new screen.
        assertEquals("[]", last(commentsOf(CHILI)).get("quick_reviews").toString());
    }

    @Test
    public void theRateScreenFollowsAndUnfollowsTheAuthor() {
        // Sam follows only Bea; Banana Oat Pancakes are Casey's (user 1)
        runner.login("sam@example.com", "tasty789");
        // Signed in as user 3 on recipe 104 with false, the left text reads Back instead of Skip.
        // Each follow tap toggles user 1 in user 3's following set on the server.
        RecipeRateActivity screen = runner.launch(RecipeRateActivity.createIntent(AppRunner.app(), 104, false));
        assertEquals(screen.getString(R.string.back),
                ((TextView) screen.findViewById(R.id.topBarLeftText)).getText().toString());
        assertFalse(runner.server.state().account(3).following.contains(1));

        runner.tap(screen.findViewById(R.id.followButton));
        assertTrue(runner.server.state().account(3).following.contains(1));
        // The failure toast must not be the latest one, so the follow went through without an
        // error shown.
        assertNotEquals(screen.getString(R.string.following_failed), ShadowToast.getTextOfLatestToast());

        runner.tap(screen.findViewById(R.id.followButton));
        assertFalse(runner.server.state().account(3).following.contains(1));
    }

    @Test
    public void aGuestSeesThePhotoButNothingIsUploadedNorRated() throws IOException {
        // A guest still gets the camera, but no cooked POST is made, no photo is stored and
        // closing starts no rate screen.
        Intent done = new Intent(AppRunner.app(), RecipeTakePhotoActivity.class).putExtra("recipeID", CHILI);
        RecipeTakePhotoActivity screen = runner.launch(done);

        runner.tap(screen.findViewById(R.id.takeAPhotoButton));
        takePicture(runner, screen);

        assertEquals(0, runner.server.state().requestCount("POST", "/v3/recipes/" + CHILI + "/cooked/"));
        assertTrue(runner.server.state().items(CommentPhotoRoutes.PHOTOS).isEmpty());
        runner.tap(screen.findViewById(R.id.closeButton));
        assertTrue(screen.isFinishing());
        // Drains every started intent; only capture intents may appear, so a started rate screen
        // fails here.
        for (Intent started; (started = AppRunner.nextStartedActivity()) != null; ) {
            assertEquals("no rate screen for a guest", MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }
    }

    @Test
    public void thePartnerRatingRefusesAnEmptyCommentThenPostsAndGoesHome() {
        runner.login("cook@example.com", "secret123");
        // The recipe is loaded into RecipeCache and settled before the launch, and the screen then
        // shows the author's name.
        RecipeCache.getInstance().loadRecipe(CHILI, null);
        runner.settle();
        // The route name with the recipe id and true gives the partner rating screen's intent.
        Intent intent = NavigationManager.getInstance().buildIntent(AppRunner.app(), "RateRecipeActivity", CHILI, true);
        RateRecipeActivity screen = runner.launch(intent);
        assertTrue(AppRunner.visibleTexts(screen).contains("Bea Baker"));
        int before = commentsOf(CHILI).size();

        runner.tap(screen.findViewById(R.id.star3));
        runner.tap(screen.findViewById(R.id.btn_rate_confirm));
        assertEquals(screen.getString(R.string.no_leave_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(0, posts(CHILI));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_rate_comment)).setText("Good and cheap");
        runner.tap(screen.findViewById(R.id.btn_rate_confirm));

        // Exactly one new comment, so the second confirm posted once and the first posted nothing.
        assertEquals(before + 1, commentsOf(CHILI).size());
        JsonObject comment = last(commentsOf(CHILI));
        assertEquals("Good and cheap", comment.get("text").getAsString());
        assertEquals(3, comment.get("star").getAsInt());
        assertEquals("Submit Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // After posting, the partner screen finishes and starts MainActivity.
        Intent home = AppRunner.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
