/*
 * Runs the first-start flow under Robolectric through AppRunner. follow takes the launcher intent
 * through to the first screen; each later screen is pulled from the started-activity queue and
 * launched by the test. The tests tap overlay confirm buttons, skip dialogs and recipe cards in
 * order, then check which screens finish and which intent comes next. setUp gives every media
 * source a fixed duration so the tutorial's media can be prepared under the shadow player.
 */
package com.dorrara.dorrara.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.dorrara.basiclibrary.config.ServerConfig;
import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.ConfigurationActivity;
import com.dorrara.dorrara.activity.LandingActivity;
import com.dorrara.dorrara.activity.tutorial.MainTutorialActivity;
import com.dorrara.dorrara.activity.tutorial.PreviewTutorialActivity;
import com.dorrara.dorrara.activity.tutorial.RecipeTutorialActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The first run: the tutorial (home, preview, cooking) that leads to the landing screen, and the
 * hidden server configuration behind its logo.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // Without a MediaInfo provider the shadow MediaPlayer has no information for a data
        // source; this answers every source with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void aFirstStartWalksTheTutorialToTheLandingScreen() {
        // On a first start, following the launcher intent ends on the tutorial home.
        Activity first = runner.follow(AppRunner.launcherIntent());
        assertTrue(first instanceof MainTutorialActivity);
        MainTutorialActivity home = (MainTutorialActivity) first;
        // Opening the tutorial clears the flag that offers it, so a later start skips it.
        assertFalse("the tutorial is not offered again", PreferenceManager.shouldShowTutorial(AppRunner.app()));
        assertTrue(AppRunner.visibleTexts(home).contains("Black Bean Quesadillas"));
        assertTrue("the header shows the raw chronicle", AppRunner.visibleTexts(home).contains("Dinner for under $10"));

        // a recipe of the tutorial home opens its preview
        runner.tap(recipeCard(home, 1));
        PreviewTutorialActivity preview = runner.launch(AppRunner.nextStartedActivity());
        // Steps in order: confirm the overlay, scroll the preview to the bottom, let the scroll
        // settle, then tap Cook.
        runner.tap(preview.findViewById(R.id.confirmButton));
        ScrollView scroll = (ScrollView) preview.findViewById(R.id.previewScrollView);
        // Scrolls by the full height of the content so the end of the preview is reached.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        runner.settle();
        runner.tap(preview.findViewById(R.id.cookRecipe));
        assertTrue(preview.isFinishing());

        // cooking: the first step done, the finish tip confirmed
        Intent cook = AppRunner.nextStartedActivity();
        assertEquals(RecipeTutorialActivity.class.getName(), cook.getComponent().getClassName());
        // The cook intent carries the tutorial recipe's id under recipeID; the default of 0 makes
        // a missing extra fail.
        assertEquals(5376, cook.getIntExtra("recipeID", 0));
        RecipeTutorialActivity recipe = runner.launch(cook);
        runner.tap(recipe.findViewById(R.id.completeButton));
        // Scoped to the recipe overlay view, so it is that overlay's confirm button that gets
        // tapped.
        runner.tap(recipe.findViewById(R.id.recipeTutorialView).findViewById(R.id.confirmButton));
        assertTrue(recipe.isFinishing());

        // back on the tutorial home, its overlay leads on to the landing screen
        runner.tap(home.findViewById(R.id.tutorialView).findViewById(R.id.confirmButton));
        assertTrue(home.isFinishing());
        Intent landing = AppRunner.nextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        // The false default means a missing extra fails the check.
        assertTrue("once signed in, on to home", landing.getBooleanExtra("JumpToMain", false));
    }

    @Test
    public void skippingTheTutorialGoesStraightToTheLandingScreen() {
        MainTutorialActivity home = (MainTutorialActivity) runner.follow(AppRunner.launcherIntent());
        runner.tap(recipeCard(home, 1));
        PreviewTutorialActivity preview = runner.launch(AppRunner.nextStartedActivity());

        runner.tap(preview.findViewById(R.id.skipText));
        // In the skip dialog, leftButton cancels and rightButton confirms; the dialog is fetched
        // again after each skip tap.
        runner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.leftButton));
        assertFalse("cancel stays in the tutorial", preview.isFinishing());
        runner.tap(preview.findViewById(R.id.skipText));
        runner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));

        assertTrue(preview.isFinishing());
        // Confirming the skip also finishes the tutorial home underneath.
        assertTrue(home.isFinishing());
        assertEquals(LandingActivity.class.getName(), AppRunner.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTutorialOpenedFromTheAppOnlyCloses() {
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        Intent fromSettings = NavigationManager.getInstance().buildIntent(AppRunner.app(), "MainTutorialActivity");
        // The data extra marks the tutorial as opened from inside the app; skipping then only
        // closes it and starts no landing screen.
        fromSettings.putExtra("data", true);
        MainTutorialActivity home = runner.launch(fromSettings);
        runner.tap(recipeCard(home, 1));
        PreviewTutorialActivity preview = runner.launch(AppRunner.nextStartedActivity());

        runner.tap(preview.findViewById(R.id.skipText));
        runner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));

        assertTrue(home.isFinishing());
        assertNull("no landing screen", AppRunner.nextStartedActivity());
    }

    @Test
    public void tenTapsOnTheLogoOpenTheServerConfigurationWhichResetsTheSession() {
        MainTutorialActivity home = (MainTutorialActivity) runner.follow(AppRunner.launcherIntent());
        // A session token exists before configuration, so its absence later proves the reset.
        assertNotNull(UserSession.getPreferences().getString("access_token", null));
        View logo = home.findViewById(R.id.top_logo);
        // Nine taps must start nothing; the tenth opens the configuration and finishes the
        // tutorial home.
        for (int i = 0; i < 9; i++) {
            runner.tap(logo);
        }
        assertNull("nine taps are not enough", AppRunner.nextStartedActivity());
        runner.tap(logo);
        Intent next = AppRunner.nextStartedActivity();
        assertEquals(ConfigurationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        ConfigurationActivity configuration = runner.launch(next);
        CheckBox stage = (CheckBox) configuration.findViewById(R.id.stage_checkbox);
        // Stage starts unchecked; one tap checks it, and saving turns stage on while future stays
        // off.
        assertFalse(stage.isChecked());
        runner.tap(stage);
        runner.tap(configuration.findViewById(R.id.button_save));

        assertTrue(ServerConfig.isStageEnabled());
        assertFalse(ServerConfig.isFutureEnabled());
        assertNull("the old server's session is gone", UserSession.getPreferences().getString("access_token", null));
        assertEquals("Save success! please close app", ShadowToast.getTextOfLatestToast());
    }

    /** The recipe card at that list position (0 is the chronicles header). */
    private static View recipeCard(MainTutorialActivity home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Null for a position that is not laid out, which the assertion reports together with the
        // position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no card at " + position, holder);
        return holder.itemView.findViewById(R.id.item_container);
    }
}
