/*
 * Drives the home screen's bottom bar through AppRunner. Each test boots the app twice with
 * openHome, so the second run lands on MainActivity. It then taps bar items and reads the next
 * started intent, or checks which views are shown. startAgain is reused after a login or a
 * preference change, so those checks run against a newly built home. setUp gives each test a fresh
 * runner, and tearDown stops it.
 */
package com.dorrara.dorrara.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.HomeArticleActivity;
import com.dorrara.dorrara.activity.HomeNotificationActivity;
import com.dorrara.dorrara.activity.MainActivity;
import com.dorrara.dorrara.activity.MealPlanActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.SearchActivity;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.MarketHomeActivity;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The navigation bar of home (BaseActivity's bottomNavBarContent): the top-level screens by route
 * name, the profile for a guest and for a user, and the dots.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

    private AppRunner runner;

    @Before
    public void setUp() {
        // A new runner for each test; tearDown stops it after the test.
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void theBarOpensEachTopLevelScreen() {
        MainActivity home = openHome();

        assertOpens(home, R.id.bottomSearch, SearchActivity.class);
        assertOpens(home, R.id.bottomArticles, HomeArticleActivity.class);
        assertOpens(home, R.id.bottomNotifications, HomeNotificationActivity.class);
        assertOpens(home, R.id.bottomMealPlan, MealPlanActivity.class);
        assertOpens(home, R.id.bottomMarket, MarketHomeActivity.class);
        // home is the screen shown, and the shopping list is off for this partner
        runner.tap(home.findViewById(R.id.bottomHome));
        // Tapping the item of the screen already shown starts nothing.
        assertNull(AppRunner.nextStartedActivity());
        assertFalse(home.findViewById(R.id.bottomShoppingList).isShown());
    }

    @Test
    public void profileOpensTheGuestsProfileAndAUsersOwn() {
        MainActivity home = openHome();
        runner.tap(home.findViewById(R.id.bottomProfile));
        Intent guest = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), guest.getComponent().getClassName());
        // A guest also gets a profile screen: the expected id is the user_id the server holds for
        // the access token stored in the session preferences.
        String token = UserSession.getPreferences().getString("access_token", null);
        assertEquals(runner.server.state().token(token).user_id, guest.getIntExtra("userID", 0));

        runner.login("cook@example.com", "secret123");
        // A new home is built after the login, so the second profile tap runs as the logged-in
        // user, whose id on the server's data is 1.
        home = startAgain();
        runner.tap(home.findViewById(R.id.bottomProfile));
        Intent profile = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("userID", 0));
    }

    @Test
    public void theDotsShowAsTheirFlagsSay() {
        // a new user has not seen the market: its dot shows; no profile news
        MainActivity home = openHome();
        assertTrue(home.findViewById(R.id.bottomMarketDot).isShown());
        assertFalse(home.findViewById(R.id.bottomProfileDot).isShown());

        // Both flags are written into the Notification_Dot store before a new home is built; that
        // home then shows the profile dot and hides the market dot.
        PrefsUtils.putBoolean("Notification_Dot", "SeenMarketVideo", false);
        PrefsUtils.putBoolean("Notification_Dot", "ShowProfileDot", true);
        home = startAgain();
        assertFalse(home.findViewById(R.id.bottomMarketDot).isShown());
        assertTrue(home.findViewById(R.id.bottomProfileDot).isShown());
    }

    private void assertOpens(MainActivity home, int item, Class<?> screen) {
        // The item must be on screen before it is tapped, and the tap must start exactly the given
        // screen class.
        View view = home.findViewById(item);
        assertTrue(view.isShown());
        runner.tap(view);
        Intent intent = AppRunner.nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A new user's first run (it ends in the tutorial), then the second run's home. */
    private MainActivity openHome() {
        runner.launch(AppRunner.launcherIntent());
        // Whatever the first run started is drained so it can't be read as a start caused by a
        // later tap.
        AppRunner.drainStartedActivities();
        return startAgain();
    }

    /** A later run: the splash opens home (the storage permission request is left unanswered). */
    private MainActivity startAgain() {
        runner.launch(AppRunner.launcherIntent());
        // The later run's splash must start MainActivity; launching that intent gives the home,
        // and draining afterwards means the tests' next read sees only what their own taps start.
        Intent main = AppRunner.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = runner.launch(main);
        AppRunner.drainStartedActivities();
        return home;
    }

}
