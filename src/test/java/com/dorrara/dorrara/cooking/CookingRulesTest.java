/*
 * Robolectric tests of the rules and error paths of RecipeActivity. They reuse CookingTest's
 * static helpers, so both classes start the app, open the recipe and read pages, players and the
 * speech recogniser in the same way. setUp configures ShadowMediaPlayer before the runner starts:
 * every source reports CLIP_MILLIS of length, and each created player is added to this test's
 * list, which is where playing() and playersOf() look. The voice tests grant RECORD_AUDIO before
 * cooking starts, except the test that checks the permission request. turnVoiceOn then goes
 * through the pause menu and waits out the first reading, after which the recogniser listens.
 */
package com.dorrara.dorrara.cooking;

import static com.dorrara.dorrara.cooking.CookingTest.CLIP_MILLIS;
import static com.dorrara.dorrara.cooking.CookingTest.GNOCCHI;
import static com.dorrara.dorrara.cooking.CookingTest.dialog;
import static com.dorrara.dorrara.cooking.CookingTest.listening;
import static com.dorrara.dorrara.cooking.CookingTest.page;
import static com.dorrara.dorrara.cooking.CookingTest.pager;
import static com.dorrara.dorrara.cooking.CookingTest.playersOf;
import static com.dorrara.dorrara.cooking.CookingTest.playing;
import static com.dorrara.dorrara.cooking.CookingTest.startApp;
import static com.dorrara.dorrara.cooking.CookingTest.startCooking;
import static com.dorrara.dorrara.cooking.CookingTest.stepText;
import static com.dorrara.dorrara.cooking.CookingTest.tapDone;
import static com.dorrara.dorrara.cooking.CookingTest.voicePath;
import static com.dorrara.dorrara.cooking.CookingTest.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dorrara.basiclibrary.customview.StepCircleTimer;
import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.RecipeActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import edu.cmu.pocketsphinx.SpeechRecognizer;

/**
 * The rules and error paths of cooking step by step: a recipe the device has not kept, serving
 * sizes, voice commands at the edges, the microphone and camera permissions, browsing the pages,
 * quitting while a timer runs, action videos.
 */
@RunWith(RobolectricTestRunner.class)
public class CookingRulesTest {

    private AppRunner runner;
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener
     * in setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Each source reports CLIP_MILLIS as its duration, so passing CLIP_MILLIS of looper time
        // plays a step voice to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        runner = new AppRunner();
        startApp(runner);
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** Turns voice control on from the pause menu and waits until the step has been read out. */
    private void turnVoiceOn(RecipeActivity screen) {
        // The pause button is on the current page, so the pager's current item chooses which page
        // to tap. Next come the voice button, the dialog's right button to confirm, and closing
        // the menu.
        runner.tap(page(screen, pager(screen).getCurrentItem()).findViewById(R.id.stepPauseButton));
        runner.tap(screen.findViewById(R.id.btn_recipe_voice));
        runner.tap(dialog().rightButton);
        runner.tap(screen.findViewById(R.id.btn_recipe_close_menu));
        // The screen listens only after the step has been read out, so one clip length passes
        // before any call to listening().
        passTime(runner, CLIP_MILLIS);
    }

    @Test
    public void aRecipeTheDeviceHasNotKeptIsLoadedFromTheServer() {
        // Opens the steps straight from the "RecipeActivity" route with the recipe id and the
        // further arguments as given, skipping the preview, so the recipe has to be fetched.
        Intent intent = NavigationManager.getInstance().buildIntent(AppRunner.app(), "RecipeActivity", GNOCCHI, "2", 4);
        RecipeActivity screen = runner.launch(intent);

        assertEquals(1, runner.server.state().requestCount("GET", "/v3/recipes/" + GNOCCHI + "/"));
        assertEquals(3, pager(screen).getAdapter().getCount());
        assertEquals("Toss the potato gnocchi (1 lb) and the zucchini (2 pieces) on a sheet pan.", stepText(screen, 0));
        // The voice of step 1 plays only after it has been downloaded. Done then moves to step 2,
        // whose page holds the timer.
        assertTrue("step 1 is read out once its voice is fetched", playing(players, voicePath(0)));
        tapDone(runner, screen);
        assertEquals(1, pager(screen).getCurrentItem());
        assertNotNull("step 2's timer", screen.findViewById(R.id.stepTimerView));
    }

    @Test
    public void theServingSizeChosenInThePreviewScalesTheAmounts() {
        // The preview's add button raises the serving size from 2 to 3 before Start Cooking.
        // Amounts scale by 3/2: zucchini 2 to 3 pieces, pesto 1/2 to 3/4 cup, pecorino 2 to 3
        // Tbsp.
        RecipeActivity screen = startCooking(runner, preview -> runner.tap(preview.findViewById(R.id.iv_preview_add)));

        assertEquals("3", screen.getIntent().getStringExtra("servingSize"));
        assertTrue(stepText(screen, 0), stepText(screen, 0).contains("zucchini (3 pieces)"));
        tapDone(runner, screen);
        assertEquals("Toss with the basil pesto (3/4 cup) and top with the pecorino (3 Tbsp).", stepText(screen, 2));
    }

    @Test
    public void goBackOnTheFirstStepStaysAndRepeatReadsTheStepAgain() {
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecipeActivity screen = startCooking(runner);
        turnVoiceOn(screen);
        // The first recogniser is kept so the test can check that a different one is listening
        // after the command.
        SpeechRecognizer first = listening();

        // "go back" on the first step leaves the pager at 0 and shows the no_back_Step toast.
        first.hear("go back");
        runner.settle();
        assertEquals(0, pager(screen).getCurrentItem());
        assertEquals(AppRunner.app().getString(R.string.no_back_Step), ShadowToast.getTextOfLatestToast());
        assertNotEquals("it listens again", first, listening());

        // Each reading creates a new player for the step's voice file. "repeat that" therefore
        // shows up as one more player on voicePath(0), and that player is playing.
        int readings = playersOf(players, voicePath(0)).size();
        listening().hear("repeat that");
        runner.settle();
        assertEquals(0, pager(screen).getCurrentItem());
        assertEquals(readings + 1, playersOf(players, voicePath(0)).size());
        assertTrue(playing(players, voicePath(0)));
    }

    @Test
    public void aSpokenNextStepOnATimerStepStartsTheTimerAndMovesOn() {
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecipeActivity screen = startCooking(runner);
        // Done moves to step 2, the timer step, before voice is turned on.
        tapDone(runner, screen);
        turnVoiceOn(screen);
        StepCircleTimer timer = screen.findViewById(R.id.stepTimerView);

        // Tapping Done on this step only starts the timer. The spoken "next step" both starts it
        // and moves on to index 2.
        listening().hear("next step");
        runner.settle();

        assertTrue(timer.isRunning());
        assertEquals(2, pager(screen).getCurrentItem());
    }

    @Test
    public void voiceControlAsksForTheMicrophoneAndListensOnceAllowed() {
        RecipeActivity screen = startCooking(runner);
        // The recogniser created before is kept. It must still be the last one created after voice
        // is turned on, showing that none was made without the microphone permission.
        SpeechRecognizer before = SpeechRecognizer.getLastCreatedForTest();
        turnVoiceOn(screen);

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertEquals(before, SpeechRecognizer.getLastCreatedForTest());

        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is granted in the shadow and the result passed to the activity, as the
        // system would after the dialog. Only then does the screen listen and obey "next step".
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        runner.settle();
        listening().hear("next step");
        runner.settle();
        assertEquals(1, pager(screen).getCurrentItem());
    }

    @Test
    public void browsingAheadShowsTheTipAndTheReturnButtonComesBack() {
        RecipeActivity screen = startCooking(runner);
        tapDone(runner, screen);
        // Setting the pager by hand beyond the step being cooked is browsing. Done becomes
        // INVISIBLE and the browse area shows.
        pager(screen).setCurrentItem(2);
        runner.settle();

        assertEquals(View.INVISIBLE, screen.findViewById(R.id.completeButton).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.browseArea).getVisibility());
        runner.tap(page(screen, 2).findViewById(R.id.stepTipButton));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipTextContainer).getVisibility());
        assertEquals("Loosen thick pesto with a spoon of water.",
                ((TextView) screen.findViewById(R.id.tipText)).getText().toString());
        // Back first hides the tip rather than leaving the screen.
        screen.onBackPressed();
        runner.settle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tipTextContainer).getVisibility());

        // The return button goes back to index 1, the step being cooked, and restores Done.
        runner.tap(screen.findViewById(R.id.browseReturnButton));
        assertEquals(1, pager(screen).getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.completeButton).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.browseArea).getVisibility());
    }

    @Test
    public void backClosesThePauseMenuThenAsksAndARunningTimerAsksForConfirmation() {
        RecipeActivity screen = startCooking(runner);
        tapDone(runner, screen);
        tapDone(runner, screen); // the timer starts
        runner.tap(page(screen, 1).findViewById(R.id.stepPauseButton));

        // Back presses are handled in order. The first closes the pause menu. The second asks for
        // confirmation because the timer runs, and the left button keeps cooking with the timer
        // still running. The third, confirmed with the right button, finishes.
        screen.onBackPressed();
        runner.settle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pauseMenuContainer).getVisibility());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        runner.settle();
        assertEquals(AppRunner.app().getString(R.string.dialog_confirm_message),
                dialog().tv_dialog_dorrara_message.getText().toString());
        runner.tap(dialog().leftButton);
        assertFalse(screen.isFinishing());
        assertTrue(((StepCircleTimer) screen.findViewById(R.id.stepTimerView)).isRunning());

        screen.onBackPressed();
        runner.settle();
        runner.tap(dialog().rightButton);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void actionVideosPlayOverTheStepAndAYoutubeLinkOpensTheWebsite() {
        RecipeActivity screen = startCooking(runner);
        // The first step's stepTimerArea holds two action views. The second opens a YouTube link
        // through ACTION_VIEW, and the first plays its video over the step.
        android.view.ViewGroup actions = screen.findViewById(R.id.stepTimerArea);
        assertEquals(2, actions.getChildCount());

        runner.tap(actions.getChildAt(1));
        Intent web = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=M7lc1UVf-VE"), web.getData());

        runner.tap(actions.getChildAt(0));
        assertEquals(View.VISIBLE, page(screen, 0).findViewById(R.id.stepActionVideo).getVisibility());
    }

    @Test
    public void theCameraInThePauseMenuAsksForItsPermissionThenTakesAPhoto() {
        // Registers a camera activity that answers ACTION_IMAGE_CAPTURE in the default category,
        // so the capture intent resolves.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(camera, filter);
        RecipeActivity screen = startCooking(runner);
        runner.tap(page(screen, 0).findViewById(R.id.stepPauseButton));

        runner.tap(screen.findViewById(R.id.btn_recipe_camera));
        // Without the permission, the first tap only requests CAMERA, and the next activity
        // started for a result is not a capture.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals("no capture yet", MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA);
        runner.tap(screen.findViewById(R.id.btn_recipe_camera));
        // With the permission granted, the tap starts a capture with EXTRA_OUTPUT set. RESULT_OK
        // is then fed back to the screen.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        runner.settle();
        boolean scanned = false;
        // Any broadcast with the media-scan action sets scanned, and |= keeps it true once found.
        for (Intent broadcast : shadowOf(AppRunner.app()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction());
        }
        assertTrue("the photo is handed to the gallery", scanned);
    }
}
