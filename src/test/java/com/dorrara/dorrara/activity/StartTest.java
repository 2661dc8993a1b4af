/*
 * Each test here drives SplashActivity through AppRunner against the backend replacement, then
 * checks four things: what the app stored in its SharedPreferences, which services it started,
 * which requests reached the server, and which activity intents it queued. setUp gives every test
 * its own AppRunner, and so its own backend; tearDown stops it. Several tests launch twice. The
 * first launch obtains a token, and the second checks whether that token is reused or refreshed.
 * Between the two launches the queued activity intents are drained, so nextStartedActivity then
 * returns what the second launch started.
 */
package com.dorrara.dorrara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.dorrara.basiclibrary.bean.units.DataTable;
import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.common.color.ColorPool;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.manager.task.DataSyncService;
import com.dorrara.dorrara.common.manager.task.UpdateFilterService;
import com.dorrara.dorrara.common.manager.task.UpdatePreferenceService;
import com.dorrara.dorrara.common.manager.task.UpdateTableService;
import com.dorrara.dorrara.common.manager.task.UpdateThemeService;
import com.dorrara.dorrara.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Account;
import backend.Token;

/** The start: SplashActivity against the backend replacement, as a new and a returning user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppRunner runner;

    @Before
    public void setUp() {
        // Starting the runner may wait for the backend's default port to come free before the test
        // body runs.
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // This destroys every screen still alive and stops the server, even when an assertion has
        // failed.
        runner.stop();
    }

    private static SharedPreferences prefs() {
        // These are the preferences the tests read and write by key: access_token, refresh_token,
        // expires_in and LastLoginTime.
        return PreferenceManager.getSharedPreferences(AppRunner.app());
    }

    private Token storedToken() {
        // Looks the stored access token up in the backend's state, so a test can compare the
        // partner, user and refresh token the server issued with it.
        return runner.server.state().token(prefs().getString("access_token", null));
    }

    @Test
    public void aFreshInstallLogsInAsAGuestAndStartsTheServices() {
        // launch settles before returning, so the guest login and every started service have
        // already finished by the time the assertions run.
        runner.launch(AppRunner.launcherIntent());

        Token token = storedToken();
        assertNotNull("the partner login's token is stored", token);
        assertEquals("budgetbytes", token.partner);
        assertEquals(Account.TYPE_GUEST, runner.server.state().account(token.user_id).user_type);
        assertEquals(token.refresh_token, prefs().getString("refresh_token", null));
        // A guest token is stored, yet UserSession does not count the app as logged in.
        assertFalse(UserSession.isLoggedIn());
        // Only the class names are compared, because the service intents may carry extras.
        List<String> services = new ArrayList<>();
        for (Intent intent : runner.startedServices) {
            services.add(intent.getComponent().getClassName());
        }
        assertTrue(services.contains(UpdateTableService.class.getName()));
        assertTrue(services.contains(UpdateFilterService.class.getName()));
        assertTrue(services.contains(UpdatePreferenceService.class.getName()));
        assertTrue(services.contains(UpdateThemeService.class.getName()));
        assertTrue(services.contains(DataSyncService.class.getName()));
        // a first run goes to the tutorial: the splash finishes itself
        assertTrue(PreferenceManager.shouldShowTutorial(AppRunner.app()));
        // The splash finishes itself on a first run. The tutorial it starts is not followed, so no
        // live screen remains.
        assertTrue(runner.current() == null || runner.current().isFinishing());
    }

    @Test
    public void theServicesFillTheirStoresFromTheServer() {
        runner.launch(AppRunner.launcherIntent());

        String filter = PreferenceManager.getDefaultPreferences(AppRunner.app()).getString("filter", "");
        // Spaces and newlines are removed from both sides, so only the JSON content is compared,
        // not its formatting.
        assertEquals(runner.server.state().homeFilter("budgetbytes").toString().replace(" ", ""),
                filter.replace(" ", "").replace("\n", ""));
        assertTrue(UserSession.getPreferences().getString("global_setting", "").contains("show_survey"));
        assertTrue(DataTable.isSaved());
        // Unit 15 and colour index 3 come from the backend's seed data; finding them shows that
        // the table and theme services stored the server's answers.
        assertNotNull(DataTable.getInstance().getUnit(15));
        assertEquals("2E7D32", ColorPool.getInstance().getHex(3));
    }

    @Test
    public void aSecondStartReusesTheTokenAndLoadsTheUser() {
        runner.launch(AppRunner.launcherIntent());
        String first = prefs().getString("access_token", null);
        // Pops the intent the first launch queued, so it is not mistaken for the second launch's.
        AppRunner.nextStartedActivity();

        runner.launch(AppRunner.launcherIntent());

        assertEquals(first, prefs().getString("access_token", null));
        // The counts cover both launches. A single token POST means the second start sent none and
        // reused the stored token.
        assertEquals(1, runner.server.state().requestCount("POST", "/o/token/"));
        assertEquals(1, runner.server.state().requestCount("GET", "/v3/user/"));
        Intent next = AppRunner.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStartAfterTheTokenExpiredRefreshesIt() {
        runner.launch(AppRunner.launcherIntent());
        Token old = storedToken();
        // Drains the first launch's intents; the return value is ignored here.
        lastStartedScreen();
        long expiresIn = prefs().getInt("expires_in", 0);
        // Moves the login time back by the token's lifetime plus one second. For example,
        // expires_in 3600 gives now minus 3,601,000 ms, which is just past expiry.
        prefs().edit().putLong("LastLoginTime", System.currentTimeMillis() - expiresIn * 1000 - 1000).apply();

        runner.launch(AppRunner.launcherIntent());

        Token refreshed = storedToken();
        assertNotNull(refreshed);
        assertNotEquals(old.access_token, refreshed.access_token);
        assertEquals(old.user_id, refreshed.user_id);
        // The server still knows the old access token but has marked it revoked.
        assertTrue("the old pair is revoked", runner.server.state().token(old.access_token).revoked);
        assertEquals(MainActivity.class.getName(), lastStartedScreen());
    }

    @Test
    public void anUnknownRefreshTokenStillOpensTheMainScreen() {
        // With expires_in 60 and a login at 1000 ms after the epoch, the token is long expired.
        // The start therefore tries a refresh with a token the server has never issued.
        prefs().edit().putString("access_token", "unknown").putString("refresh_token", "unknown")
                .putInt("expires_in", 60).putLong("LastLoginTime", 1000L).apply();

        runner.launch(AppRunner.launcherIntent());

        // The failed refresh leaves the stored token untouched.
        assertEquals("unknown", prefs().getString("access_token", null));
        assertEquals(MainActivity.class.getName(), lastStartedScreen());
    }

    @Test
    public void aTokenWithinItsLifetimeIsNotRefreshed() {
        runner.launch(AppRunner.launcherIntent());
        AppRunner.nextStartedActivity();
        // no expiry known (expires_in 0) counts as not expired
        prefs().edit().putInt("expires_in", 0).putLong("LastLoginTime", 1000L).apply();

        runner.launch(AppRunner.launcherIntent());

        // The login time is ancient, but expires_in is 0. A single POST in total shows that the
        // second start did not refresh.
        assertEquals(1, runner.server.state().requestCount("POST", "/o/token/"));
    }

    @Test
    public void recipeLinksReachTheMainScreenWithTheRecipeId() {
        for (String path : new String[]{"/123", "/recipe/123"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.budgetbytes.com" + path));
            link.setClassName(AppRunner.app(), SplashActivity.class.getName());
            // Each pass first makes an ordinary start so that a token exists. It then drains that
            // start's intents, so the link's main-screen intent is the next one queued.
            runner.launch(AppRunner.launcherIntent());
            AppRunner.drainStartedActivities();

            runner.launch(link);

            Intent main = AppRunner.nextStartedActivity();
            assertEquals(path, MainActivity.class.getName(), main.getComponent().getClassName());
            // Both link shapes must yield the same recipe id, and the path serves as the assertion
            // message.
            assertEquals(path, 123, main.getIntExtra("RECIPE_ID", 0));
            assertEquals(path, 10000, main.getIntExtra("ACTIVITY_ACTION", 0));
        }
    }

    @Test
    public void aLinkWithoutARecipeIdOpensThePlainMainScreen() {
        runner.launch(AppRunner.launcherIntent());
        AppRunner.nextStartedActivity();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.budgetbytes.com/about"));
        link.setClassName(AppRunner.app(), SplashActivity.class.getName());

        runner.launch(link);

        Intent main = AppRunner.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A link with no recipe id gives an intent with no extras at all.
        assertNull(main.getExtras());
    }

    @Test
    public void pushDataIsKeptOnceForTheMainScreen() {
        Bundle push = new Bundle();
        push.putString("type", "1");
        Intent intent = SplashActivity.createNotificationIntent(AppRunner.app(), push, "{\"type\":1,\"id\":104}");

        runner.launch(intent);

        // The push payload is handed out once; a second consume returns an empty string.
        assertEquals("{\"type\":1,\"id\":104}", SplashActivity.consumeNotificationData());
        assertEquals("", SplashActivity.consumeNotificationData());
    }

    /**
     * Drains the whole queue and returns the class name of the last started activity, or null if
     * none was queued.
     */
    private static String lastStartedScreen() {
        String last = null;
        Intent intent;
        while ((intent = AppRunner.nextStartedActivity()) != null) {
            last = intent.getComponent().getClassName();
        }
        return last;
    }
}
