/*
 * Robolectric tests of cooking a recipe step by step, together with the static helpers that
 * CookingRulesTest also uses. startCooking opens the recipe's preview, applies any PreviewTap,
 * taps Start Cooking and launches the intent that tap started. page() finds a step page among the
 * pager's kept children by its "Step n " title. passTime advances the main looper's clock before
 * settling, so timers and clip-length sounds progress. setUp installs the ShadowMediaPlayer
 * listener before the runner starts, so every MediaPlayer is collected; playersOf, playing and
 * soundOf search that list by data source or raw resource.
 */
package com.dorrara.dorrara.cooking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dorrara.basiclibrary.customview.IngredientHighlightSpan;
import com.dorrara.basiclibrary.customview.StepCircleTimer;
import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.PreviewActivity;
import com.dorrara.dorrara.activity.RecipeActivity;
import com.dorrara.dorrara.activity.RecipeTakePhotoActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.VideoDownloader;
import com.dorrara.dorrara.common.manager.VoiceDownloader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.dialog.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import edu.cmu.pocketsphinx.SpeechRecognizer;

/**
 * Cooking step by step (RecipeActivity): from the preview's "Start Cooking" through the pages of
 * Sheet Pan Gnocchi (3 steps, a 20 minute timer on step 2, recorded voices, a step video and
 * action videos), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CookingTest {

    /**
     * Recipe id used for the preview route, the voice paths and the step media URLs.
     */
    static final int GNOCCHI = 109;
    /** How long every sound plays here: the step voices, the timer's sounds. */
    static final int CLIP_MILLIS = 5000;

    private AppRunner runner;
    /**
     * Every MediaPlayer created during the test, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        runner = new AppRunner();
        startApp(runner);
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** A new user's first start: the launcher, the guest login and the start's services. */
    static void startApp(AppRunner runner) {
        runner.launch(AppRunner.launcherIntent());
        // Draining makes later nextStartedActivity calls see only the test's own intents.
        AppRunner.drainStartedActivities();
    }

    /** Opens the recipe's preview as the home screen does and taps "Start Cooking". */
    static RecipeActivity startCooking(AppRunner runner, PreviewTap... taps) {
        Intent intent = NavigationManager.getInstance().buildIntent(AppRunner.app(), "PreviewActivity", GNOCCHI);
        PreviewActivity preview = runner.launch(intent);
        // Taps run on the preview in the order given, before Start Cooking. Passing none cooks
        // with the preview's defaults.
        for (PreviewTap tap : taps) {
            tap.on(preview);
        }
        runner.tap(preview.findViewById(R.id.cookRecipe));
        // Start Cooking only queues the intent. It is taken from the queue and launched by the
        // runner, which returns the resulting RecipeActivity.
        Intent cooking = AppRunner.nextStartedActivity();
        assertNotNull("Start Cooking opens the steps", cooking);
        return runner.launch(cooking);
    }

    interface PreviewTap {
        void on(PreviewActivity preview);
    }

    static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.viewPager);
    }

    /** The page of step index (pages next to the current one are kept). */
    static View page(Activity screen, int index) {
        ViewPager pager = pager(screen);
        // Only the pages the ViewPager keeps as children can be found, so a step far from the
        // current one fails. The trailing space in the prefix stops "Step 1 " from matching a
        // longer step number.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String title = ((TextView) page.findViewById(R.id.stepTitle)).getText().toString();
            if (title.startsWith("Step " + (index + 1) + " ")) {
                return page;
            }
        }
        throw new AssertionError("no page for step " + (index + 1));
    }

    static String stepText(Activity screen, int index) {
        return ((TextView) page(screen, index).findViewById(R.id.stepText)).getText().toString();
    }

    static void tapDone(AppRunner runner, Activity screen) {
        runner.tap(screen.findViewById(R.id.completeButton));
    }

    static void passTime(AppRunner runner, long millis) {
        // idleFor moves the looper clock forward and runs everything due within that span. The
        // settle then lets the app finish the work this triggered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runner.settle();
    }

    static CommonDialog dialog() {
        return (CommonDialog) ShadowDialog.getLatestDialog();
    }

    static String voicePath(int step) {
        // Local file where VoiceDownloader keeps a step's voice; step is 0-based.
        return VoiceDownloader.getLocalPath(step, GNOCCHI);
    }

    static String voiceUrl(int step) {
        // Server path of a step's voice. File names are 1-based, so step 0 maps to voice-1.wav.
        return "/media/steps/" + GNOCCHI + "/voice-" + (step + 1) + ".wav";
    }

    static byte[] served(String file) throws IOException {
        // Reads the bytes the backend replacement serves from the test resources, for comparison
        // with what the app saved. in.available() is taken as the full length, and the loop keeps
        // reading because one read may return fewer bytes.
        try (InputStream in = CookingTest.class.getResourceAsStream("/backend/media/" + file)) {
            byte[] data = new byte[in.available()];
            int n = 0;
            while (n < data.length) {
                n += in.read(data, n, data.length - n);
            }
            return data;
        }
    }

    /** The players made so far that play this file. */
    static List<ShadowMediaPlayer> playersOf(List<MediaPlayer> players, String path) {
        List<ShadowMediaPlayer> found = new ArrayList<>();
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            // The path is wrapped in a DataSource and compared with the data source recorded by
            // the shadow.
            if (DataSource.toDataSource(path).equals(shadow.getDataSource())) {
                found.add(shadow);
            }
        }
        return found;
    }

    static boolean playing(List<MediaPlayer> players, String path) {
        for (ShadowMediaPlayer shadow : playersOf(players, path)) {
            // A reading counts only while in STARTED state, so an older player of the same file
            // that has finished does not count.
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    static ShadowMediaPlayer soundOf(List<MediaPlayer> players, int rawId) {
        for (MediaPlayer player : players) {
            // Sounds from raw resources are matched by resource id, and the first such player in
            // creation order is returned.
            if (shadowOf(player).getSourceResId() == rawId) {
                return shadowOf(player);
            }
        }
        throw new AssertionError("no player of sound " + rawId);
    }

    /** The recogniser the screen listens with now. */
    static SpeechRecognizer listening() {
        // The last recogniser created is taken as the current one, and it must be listening.
        SpeechRecognizer recognizer = SpeechRecognizer.getLastCreatedForTest();
        assertNotNull("voice control made a recogniser", recognizer);
        assertTrue("the screen listens", recognizer.isListening());
        return recognizer;
    }

    @Test
    public void aCookGoesFromThePreviewThroughEveryStepToThePhotoOfTheDish() {
        runner.login("cook@example.com", "secret123");
        RecipeActivity screen = startCooking(runner);

        assertEquals(3, pager(screen).getAdapter().getCount());
        assertEquals(0, pager(screen).getCurrentItem());
        assertTrue(AppRunner.visibleTexts(screen).contains("Step 1 / 3"));
        Spanned step1 = (Spanned) ((TextView) page(screen, 0).findViewById(R.id.stepText)).getText();
        assertEquals("Toss the potato gnocchi (1 lb) and the zucchini (2 pieces) on a sheet pan.", step1.toString());
        List<String> highlighted = new ArrayList<>();
        // Collects the text under each IngredientHighlightSpan, so both ingredients are checked to
        // be highlighted together with their amounts.
        for (IngredientHighlightSpan span : step1.getSpans(0, step1.length(), IngredientHighlightSpan.class)) {
            highlighted.add(step1.subSequence(step1.getSpanStart(span), step1.getSpanEnd(span)).toString());
        }
        assertTrue(highlighted.contains("potato gnocchi (1 lb)"));
        assertTrue(highlighted.contains("zucchini (2 pieces)"));

        tapDone(runner, screen);
        assertEquals(1, pager(screen).getCurrentItem());
        assertTrue(AppRunner.visibleTexts(screen).contains("Roast at 425F, turning once, until golden."));
        tapDone(runner, screen); // the step's timer starts
        tapDone(runner, screen);
        assertEquals(2, pager(screen).getCurrentItem());
        assertEquals("Toss with the basil pesto (1/2 cup) and top with the pecorino (2 Tbsp).", stepText(screen, 2));

        // Done on the last step while step 2's timer still runs asks for confirmation. Confirming
        // opens the photo screen with "recipeID" and finishes the steps.
        tapDone(runner, screen);
        // the timer of step 2 still runs: the cook confirms
        assertEquals(AppRunner.app().getString(R.string.dialog_confirm_message),
                dialog().tv_dialog_dorrara_message.getText().toString());
        runner.tap(dialog().rightButton);

        Intent next = AppRunner.nextStartedActivity();
        assertEquals(RecipeTakePhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GNOCCHI, next.getIntExtra("recipeID", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStepTimerRunsToItsFinishAndRingsUntilCancelled() {
        RecipeActivity screen = startCooking(runner);
        tapDone(runner, screen);
        StepCircleTimer timer = screen.findViewById(R.id.stepTimerView);
        // Before it starts, the timer shows hours as well, as in "0:20:00". While it runs, it
        // shows minutes and seconds, as in "18:59" after one minute.
        assertEquals("0:20:00", timer.getText().toString());

        tapDone(runner, screen);
        assertTrue(timer.isRunning());
        assertEquals(ShadowMediaPlayer.State.STARTED, soundOf(players, R.raw.step_timer_start).getState());
        assertEquals(1, pager(screen).getCurrentItem());
        passTime(runner, 60_000);
        assertEquals("18:59", timer.getText().toString());

        // a tap on the timer pauses it
        View timerView = (View) timer.getParent();
        // A tap on the timer's parent view pauses it and shows the play button. The remaining time
        // must not change over five minutes of paused looper time.
        runner.tap(timerView);
        assertFalse(timer.isRunning());
        assertEquals(View.VISIBLE, timerView.findViewById(R.id.timerPlay).getVisibility());
        long left = timer.getRemainTimeMillis();
        passTime(runner, 300_000);
        assertEquals("a paused timer keeps its time", left, timer.getRemainTimeMillis());
        runner.tap(timerView.findViewById(R.id.timerPlay));
        assertTrue(timer.isRunning());

        ShadowMediaPlayer alarm = soundOf(players, R.raw.step_timer_alarm);
        // The timer runs to 5 seconds before its end, with the alarm prepared but silent. The last
        // 5 seconds stop the timer at "0:00" and start the alarm.
        passTime(runner, left - 5000);
        assertTrue(timer.isRunning());
        assertEquals(ShadowMediaPlayer.State.PREPARED, alarm.getState());
        passTime(runner, 5000);
        assertFalse(timer.isRunning());
        assertEquals("0:00", timer.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, alarm.getState());
        // After three clip lengths the alarm is still STARTED, so it does not stop at the end of
        // one clip.
        passTime(runner, 3 * CLIP_MILLIS);
        assertEquals("the alarm rings on", ShadowMediaPlayer.State.STARTED, alarm.getState());

        // Cancel pauses the alarm and removes the timer view from the screen.
        runner.tap(timerView.findViewById(R.id.timerCancel));
        assertEquals(ShadowMediaPlayer.State.PAUSED, alarm.getState());
        assertNull(screen.findViewById(R.id.stepTimerView));
    }

    @Test
    public void theVoiceOfTheCurrentAndTheNextStepIsDownloadedAndPlayed() throws IOException {
        RecipeActivity screen = startCooking(runner);

        // Once cooking starts, the voices of steps 1 and 2 have been saved, each equal to the
        // served bytes.
        assertArrayEquals(served("voice-1.wav"), Files.readAllBytes(new File(voicePath(0)).toPath()));
        assertArrayEquals(served("voice-2.wav"), Files.readAllBytes(new File(voicePath(1)).toPath()));
        assertTrue("step 1 is read out", playing(players, voicePath(0)));
        // step 2's video is fetched ahead too
        String video = runner.server.url() + "/media/steps/109/step-video.mp4";
        // Step 2's video is also saved ahead, at the local path VideoDownloader gives for its URL.
        assertArrayEquals(served("step-video.mp4"), Files.readAllBytes(new File(VideoDownloader.getLocalPath(video)).toPath()));

        // Waits out step 1's reading before Done. Step 2's voice is then fetched just once, and
        // step 3's voice is saved while step 2 is read.
        passTime(runner, CLIP_MILLIS);
        tapDone(runner, screen);
        assertTrue("step 2 is read out", playing(players, voicePath(1)));
        assertEquals(1, runner.server.state().requestCount("GET", voiceUrl(1)));
        assertArrayEquals("the last step's voice is fetched while step 2 is read",
                served("voice-3.wav"), Files.readAllBytes(new File(voicePath(2)).toPath()));

        passTime(runner, CLIP_MILLIS);
        // Two taps on step 2: the first starts its timer, the second moves to step 3.
        tapDone(runner, screen);
        tapDone(runner, screen);
        assertTrue("step 3 is read out", playing(players, voicePath(2)));
        assertEquals(1, runner.server.state().requestCount("GET", voiceUrl(2)));
    }

    @Test
    public void spokenNextStepAndGoBackMoveThePages() {
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecipeActivity screen = startCooking(runner);
        runner.tap(page(screen, 0).findViewById(R.id.stepPauseButton));
        runner.tap(screen.findViewById(R.id.btn_recipe_voice));
        // The voice button asks through the dialog_voice_message dialog before anything listens.
        assertEquals(AppRunner.app().getString(R.string.dialog_voice_message),
                dialog().tv_dialog_dorrara_message.getText().toString());
        runner.tap(dialog().rightButton);
        runner.tap(screen.findViewById(R.id.btn_recipe_close_menu));
        // the screen listens once it has read the step out
        passTime(runner, CLIP_MILLIS);

        // hear() returns true for a command the recogniser takes. The pager then moves, and that
        // step's voice plays.
        assertTrue(listening().hear("next step"));
        runner.settle();
        assertEquals(1, pager(screen).getCurrentItem());
        assertTrue(playing(players, voicePath(1)));

        passTime(runner, CLIP_MILLIS);
        assertTrue(listening().hear("go back"));
        runner.settle();
        assertEquals(0, pager(screen).getCurrentItem());
        assertTrue(playing(players, voicePath(0)));
    }

    @Test
    public void quittingFromThePauseMenuEndsTheSession() {
        RecipeActivity screen = startCooking(runner);
        runner.tap(page(screen, 0).findViewById(R.id.stepPauseButton));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pauseMenuContainer).getVisibility());
        List<String> menu = AppRunner.visibleTexts(screen);
        // The pause menu lists the ingredients, "4 Ingredients" among them.
        assertTrue(menu.toString(), menu.contains("4 Ingredients") && menu.contains("potato gnocchi"));

        runner.tap(screen.findViewById(R.id.btn_recipe_quit));
        assertEquals(AppRunner.app().getString(R.string.dialog_quit_cooking_message),
                dialog().tv_dialog_dorrara_message.getText().toString());
        runner.tap(dialog().rightButton);

        assertTrue(screen.isFinishing());
        // Quitting sets RESULT_QUIT for the preview and starts no other screen.
        assertEquals(PreviewActivity.RESULT_QUIT, shadowOf(screen).getResultCode());
        assertNull(AppRunner.nextStartedActivity());
    }

    @Test
    public void aGuestFinishingIsAskedToLogIn() {
        RecipeActivity screen = startCooking(runner);
        tapDone(runner, screen);
        tapDone(runner, screen); // the timer starts
        // The running timer is paused and then cancelled, so the last Done asks a guest to log in
        // rather than to confirm the timer.
        View timerView = (View) screen.findViewById(R.id.stepTimerView).getParent();
        runner.tap(timerView);
        runner.tap(timerView.findViewById(R.id.timerCancel));
        tapDone(runner, screen);
        tapDone(runner, screen);

        assertEquals(AppRunner.app().getString(R.string.dialog_login_message),
                dialog().tv_dialog_dorrara_message.getText().toString());
        // The login prompt's right button opens LandingActivity and finishes the steps.
        runner.tap(dialog().rightButton);
        Intent next = AppRunner.nextStartedActivity();
        assertEquals("com.dorrara.dorrara.activity.LandingActivity", next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
