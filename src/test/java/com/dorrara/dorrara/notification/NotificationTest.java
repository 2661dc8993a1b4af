/*
 * Robolectric tests for the newsfeed, opening push notifications, refreshing the push token and
 * the warning screen, run against AppRunner's in-process server. The server's state is read back
 * to count requests and to check stored records. setUp launches the app without logging in, so
 * each test starts as the partner's guest and logs in only where it needs to. tearDown clears the
 * Firebase test token so that no token carries into the next test. The push tests go through
 * openPush, which follows the splash screen to the home screen and returns the first app screen
 * that home starts.
 */
package com.dorrara.dorrara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.HomeNotificationActivity;
import com.dorrara.dorrara.activity.MainActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.SplashActivity;
import com.dorrara.dorrara.activity.WarningActivity;
import com.dorrara.dorrara.common.enums.NotificationType;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.NotificationManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Account;

/**
 * Notifications: the newsfeed list, a push notification opened from the system tray,
 * the push token, and the warning popup.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * A new runner is built for each test and stopped in tearDown.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // the first start: the partner's guest
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        // The test token is cleared before stop, so that the next test's refresh starts with no
        // token.
        FirebaseInstanceId.setTokenForTest(null);
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theNewsfeedPagesAndOpensARecipeAndAProfile() {
        runner.login("cook@example.com", "secret123");
        HomeNotificationActivity feed = runner.launch(
                NavigationManager.getInstance().buildIntent(AppRunner.app(), "NotificationActivity"));
        RecyclerView list = feed.newsfeedRv;

        // The first page must hold ten rows.
        assertEquals("the first page", 10, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // a recipe row opens the recipe's preview
        View recipe = rowShowing(list, "View Recipe");
        String content = ((TextView) recipe.findViewById(R.id.tv_newfeeds_item_content)).getText().toString();
        runner.tap(recipe.findViewById(R.id.ll_newsfeed_item_content));
        Intent preview = AppRunner.nextStartedActivity();
        assertEquals("com.dorrara.dorrara.activity.PreviewActivity", preview.getComponent().getClassName());
        // The recipe is looked up in server state by the preview's id extra, so the row's content
        // can be checked against that recipe's name.
        JsonObject shown = runner.server.state().item("recipes", preview.getIntExtra("id", 0));
        assertNotNull(shown);
        assertTrue(content, content.contains(shown.get("name").getAsString()));

        // a follow row opens the follower's profile
        View follow = rowShowing(list, "View Profile");
        assertEquals("Bea Baker", ((TextView) follow.findViewById(R.id.tv_newfeeds_item_name)).getText().toString());
        runner.tap(follow.findViewById(R.id.ll_newsfeed_item_content));
        Intent profile = AppRunner.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The follower's user id goes to the profile screen as the userID extra.
        assertEquals(2, profile.getIntExtra("userID", 0));

        // scrolling to the end loads the next page
        list.scrollBy(0, 20000);
        runner.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(2, runner.server.state().requestCount("GET", "/v3/user/newsfeeds/"));

        // past the last page nothing more is added
        list.scrollBy(0, 20000);
        runner.settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aPushForARecipeAWikiAndASearchOpensEachScreen() {

        // Each openPush call runs its own splash-then-home path and returns only the screen opened
        // for that payload.
        Intent recipe = openPush(NotificationType.NOTIFICATION_RECIPE, "104");
        assertEquals("com.dorrara.dorrara.activity.PreviewActivity", recipe.getComponent().getClassName());
        assertEquals(104, recipe.getIntExtra("id", 0));

        Intent wiki = openPush(NotificationType.NOTIFICATION_WIKI, "301");
        assertEquals("com.dorrara.dorrara.activity.WikiActivity", wiki.getComponent().getClassName());
        assertEquals(301, wiki.getIntExtra("wikiID", 0));

        Intent search = openPush(NotificationType.NOTIFICATION_SEARCH_RECIPE, "chili");
        assertEquals("com.dorrara.dorrara.activity.SearchResultsActivity", search.getComponent().getClassName());
        assertEquals("chili", search.getStringExtra("search_keyword"));
        assertEquals("chili", search.getStringExtra("title"));
        assertEquals(1, search.getIntExtra("type", 0));
    }

    @Test
    public void aRefreshedPushTokenIsStoredAndSentOnTheNextStart() {
        FirebaseInstanceId.setTokenForTest("fcm-token-16");

        // The service is created and onTokenRefresh is called directly, without a real Firebase
        // refresh.
        Robolectric.buildService(InstanceIDService.class).create().get().onTokenRefresh();

        assertEquals("fcm-token-16", PreferenceManager.getPreferences(AppRunner.app()).getString("FirebaseInstanceId", null));
        assertEquals("fcm-token-16", AppEventsLogger.getPushNotificationsRegistrationId());

        // The next launch must send the stored token, which the server keeps as device_token in
        // the account's client_info.
        runner.launch(AppRunner.launcherIntent());

        String token = PreferenceManager.getSharedPreferences(AppRunner.app()).getString("access_token", null);
        // The launch's access token is resolved to its user id, and from that to the account on
        // the server.
        Account device = runner.server.state().account(runner.server.state().token(token).user_id);
        assertEquals("fcm-token-16", device.client_info.get("device_token").getAsString());
    }

    @Test
    public void theWarningShowsItsMessageAndClosesOnOk() {
        Intent intent = new Intent(AppRunner.app(), WarningActivity.class).putExtra("message", "Out of credits");
        WarningActivity warning = runner.launch(intent);

        assertTrue(AppRunner.visibleTexts(warning).contains("Out of credits"));
        runner.tap(warning.findViewById(R.id.tv_gen_msg_ok));
        // Tapping OK must finish the warning screen.
        assertTrue(warning.isFinishing());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aGuestsNewsfeedIsEmptyWithoutARequest() {
        HomeNotificationActivity feed = runner.launch(
                NavigationManager.getInstance().buildIntent(AppRunner.app(), "NotificationActivity"));

        // A guest gets the no-content view and an empty list, and no newsfeed request is ever
        // sent.
        assertEquals(View.VISIBLE, feed.noContentLL.getVisibility());
        assertEquals(0, feed.newsfeedRv.getAdapter().getItemCount());
        assertEquals(0, runner.server.state().requestCount("GET", "/v3/user/newsfeeds/"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Taps a push notification of this payload: the splash screen, then the home screen it opens;
     * returns the screen the home screen opens for it.
     */
    private Intent openPush(NotificationType type, String value) {
        Bundle push = new Bundle();
        // The Bundle carries the push's own extras, and NotificationManager.buildPayload encodes
        // the type and value that home acts on.
        push.putString("fb_push_payload", "{\"campaign\":\"c16\"}");
        Intent tap = SplashActivity.createNotificationIntent(AppRunner.app(), push,
                NotificationManager.buildPayload(type, value));
        runner.launch(tap);
        Intent main = AppRunner.nextStartedActivity();
        // The splash screen must start MainActivity, which is then launched so it can handle the
        // payload.
        assertNotNull("the splash opens home", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        runner.launch(main);
        Intent next;
        // Intents with no component, or outside the app's package, are skipped; the first app
        // intent is returned and the rest are drained so later calls start clean.
        while ((next = AppRunner.nextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.dorrara.")) {
                AppRunner.drainStartedActivities();
                return next;
            }
        }
        // If the queue empties without an app screen, the test fails and names the push type.
        throw new AssertionError("home opened nothing for " + type);
    }

    /** The first row (scrolled to) whose "View ..." label is this. */
    private View rowShowing(RecyclerView list, String label) {
        // Rows are checked in adapter order, so the first match is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A null holder means the row is not laid out, so the list scrolls to it and settles
            // to bind it.
            if (holder == null) {
                list.scrollToPosition(i);
                runner.settle();
                holder = list.findViewHolderForAdapterPosition(i);
            }
            // Each row's "View ..." label sits in tv_newfeeds_item_viewxxx, and only that view is
            // compared.
            TextView view = (TextView) holder.itemView.findViewById(R.id.tv_newfeeds_item_viewxxx);
            if (label.equals(view.getText().toString())) {
                return holder.itemView;
            }
        }
        // Fails when no row in the adapter shows the label.
        throw new AssertionError("no row shows " + label);
    }

}
