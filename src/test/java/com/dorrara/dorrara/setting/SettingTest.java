/*
 * Drives the settings screens end to end under Robolectric through AppRunner, which starts
 * activities, taps views and holds an in-process server whose state the tests read and edit
 * directly. Each test either logs in first or stays the guest created by setUp, then opens a
 * screen by intent and follows the intents that taps queue. Those intents must be taken from
 * AppRunner.nextStartedActivity in the order the screens were opened. Assertions compare what the
 * screens show and toast with the server's stored accounts, the session preferences and events
 * posted on the default EventBus. Private helpers find RecyclerView rows, fill the password fields
 * and read account preferences.
 */
package com.dorrara.dorrara.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.LandingActivity;
import com.dorrara.dorrara.activity.MainActivity;
import com.dorrara.dorrara.activity.ProfileActivity;
import com.dorrara.dorrara.activity.ProfileEditActivity;
import com.dorrara.dorrara.activity.ProfileUsersActivity;
import com.dorrara.dorrara.activity.SettingActivity;
import com.dorrara.dorrara.activity.SettingChangePwdActivity;
import com.dorrara.dorrara.activity.SettingNotificationActivity;
import com.dorrara.dorrara.activity.SettingUnitActivity;
import com.dorrara.dorrara.activity.SettingVoiceActivity;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.common.event.SettingChangeEvent;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.setting.SettingPresenter;
import com.dorrara.dorrara.session.UserSession;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Account;

/**
 * The settings: the rows of a user and of a guest, password change, units, push
 * switches, the cooking voice and log-out, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Credentials passed to runner.login; account 1 on the server holds this password before any
     * change, as the password tests assert before and after their attempts.
     */
    private static final String EMAIL = "cook@example.com";
    private static final String PASSWORD = "secret123";

    /**
     * Created fresh in setUp and stopped in tearDown, so no screen, session or server state
     * carries over from one test to the next.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
        // the first start: the partner's guest, the tables, the preferences
        runner.launch(AppRunner.launcherIntent());
        // Discards the intents queued by the first launch so that the first nextStartedActivity
        // call in a test returns only what that test itself opened.
        AppRunner.drainStartedActivities();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so the next test gets a new runner.
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aUserChangesThePasswordAfterAWrongOldOneIsRefused() throws Exception {
        // Logs in as account 1, so the settings show the change-password row and the change
        // reaches that account.
        runner.login(EMAIL, PASSWORD);
        SettingActivity settings = openSettings();
        runner.tap(settings.findViewById(R.id.changePwd));
        SettingChangePwdActivity change = openNext(SettingChangePwdActivity.class);

        // A wrong old password with matching, well-formed new ones passes the screen's own checks,
        // so only the server can refuse it; the account must keep its password and the screen must
        // stay open with editable fields.
        fillPasswords(change, "wrongOld1", "Newpass12", "Newpass12");
        runner.tap(change.findViewById(R.id.rightButton));

        assertEquals(PASSWORD, account(1).password);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("old password was entered incorrectly"));
        assertFalse(change.isFinishing());
        assertTrue("the fields can be corrected", change.findViewById(R.id.currentPwd).isEnabled());

        // Only the current password is corrected: the new and confirm fields still hold the text
        // filled before the refusal.
        fill(change, R.id.currentPwd, PASSWORD);
        runner.tap(change.findViewById(R.id.rightButton));

        assertEquals("Newpass12", account(1).password);
        assertEquals(text(R.string.update_password_success), ShadowToast.getTextOfLatestToast());
        // the session keeps the new password only as its salted hash
        String[] kept = UserSession.getPreferences().getString(UserSession.KEY_PASSWORD, "").split(":");
        // Recomputes PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key from the plain new
        // password and the salt stored before the colon (Base64 without line wraps); its Base64
        // form must equal the part after the colon.
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                "Newpass12".toCharArray(), Base64.decode(kept[0], Base64.NO_WRAP), 10000, 256)).getEncoded();
        assertEquals(Base64.encodeToString(hash, Base64.NO_WRAP), kept[1]);
        // The screen finishes only after the accepted change, unlike after the refusal above.
        assertTrue(change.isFinishing());
    }

    @Test
    public void switchingUnitsChangesTheAmountsOfAPreview() {
        // Stays the setUp guest: changing units needs no login.
        SettingActivity settings = openSettings();
        runner.tap(settings.findViewById(R.id.measureUnits));
        SettingUnitActivity units = openNext(SettingUnitActivity.class);
        // The unit rows are found by the id voicesList, the same id the notification and voice
        // screens' lists are found by below.
        RecyclerView list = (RecyclerView) units.findViewById(R.id.voicesList);

        assertEquals(text(R.string.unit_us), rowText(list, 0, R.id.title_text));
        assertEquals(text(R.string.unit_metric), rowText(list, 1, R.id.title_text));
        // US units are the starting choice, so only row 0 may show the checked drawable.
        assertChecked(list, 0);

        // Tapping the metric row's item layout switches MeasureTracker at once; there is no save
        // button on this screen.
        runner.tap(row(list, 1).findViewById(R.id.item_layout));

        assertTrue(MeasureTracker.INSTANCE.isMetricEnabled());
        assertChecked(list, 1);
        // Recipe 104's preview is opened anew after each switch so its amounts are drawn with the
        // unit just chosen: the metric pass must show 237 milliliters, 118 milliliters and 350 g
        // and no 1 cup.
        List<String> preview = AppRunner.visibleTexts(openPreview(104));
        assertTrue(preview.toString(), preview.containsAll(Arrays.asList("237 milliliters", "118 milliliters", "350 g")));
        assertFalse(preview.contains("1 cup"));

        // Switching back to US must bring back cup and teaspoon amounts, so the change is checked
        // in both directions.
        runner.tap(row(list, 0).findViewById(R.id.item_layout));

        assertFalse(MeasureTracker.INSTANCE.isMetricEnabled());
        assertChecked(list, 0);
        preview = AppRunner.visibleTexts(openPreview(104));
        assertTrue(preview.toString(), preview.containsAll(Arrays.asList("1 cup", "1/2 cup", "1 tsp", "1 1/2 cups")));
        assertFalse(preview.contains("237 milliliters"));
    }

    @Test
    public void aUserTurnsANotificationTypeOffAndOnAgain() {
        // Needs a logged-in user because the switches are stored on account 1 on the server.
        runner.login(EMAIL, PASSWORD);
        SettingActivity settings = openSettings();

        SettingNotificationActivity push = openPushSettings(settings);
        RecyclerView list = (RecyclerView) push.findViewById(R.id.voicesList);
        // Five notification types are listed; row 0 starts on and row 4 starts off, matching the
        // switches the server returned.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("New followers", rowText(list, 0, R.id.title_text));
        assertTrue(row(list, 0).findViewById(R.id.check_view).isSelected());
        assertFalse("as the server has it", row(list, 4).findViewById(R.id.check_view).isSelected());
        // Unchecking a row changes only the screen; nothing reaches the server until the right
        // button saves.
        runner.tap(row(list, 0).findViewById(R.id.item_layout));
        assertFalse(row(list, 0).findViewById(R.id.check_view).isSelected());
        runner.tap(push.findViewById(R.id.rightButton));

        // After saving, follow is off while upload stays on and dorrara_updates stays off, so the
        // save changes only the tapped switch.
        assertFalse(pushSwitch(1, "follow"));
        assertTrue("the others stay", pushSwitch(1, "upload"));
        assertFalse(pushSwitch(1, "dorrara_updates"));
        assertEquals(text(R.string.update_success), ShadowToast.getTextOfLatestToast());
        assertTrue(push.isFinishing());

        // Reopening from the same settings activity reloads the switches from the server, so row 0
        // now starts unchecked; tapping it and saving turns follow back on.
        push = openPushSettings(settings);
        list = (RecyclerView) push.findViewById(R.id.voicesList);
        assertFalse("loaded from the server", row(list, 0).findViewById(R.id.check_view).isSelected());
        runner.tap(row(list, 0).findViewById(R.id.item_layout));
        runner.tap(push.findViewById(R.id.rightButton));

        assertTrue(pushSwitch(1, "follow"));
    }

    @Test
    public void aGuestPicksTheCookingVoice() {
        // Registered before the screens open so the SettingChangeEvent posted on save is caught;
        // the finally block unregisters it so the subscriber does not stay on the default bus for
        // later tests.
        VoiceEvents events = new VoiceEvents();
        EventBus.getDefault().register(events);
        try {
            // The voice row is shown only to a guest, so this path reaches settings through the
            // guest's profile instead of logging in.
            SettingActivity settings = settingsFromTheGuestsProfile();
            runner.tap(settings.findViewById(R.id.voice));
            SettingVoiceActivity voices = openNext(SettingVoiceActivity.class);
            RecyclerView list = (RecyclerView) voices.findViewById(R.id.voicesList);

            // Seven voices are listed and, with no stored choice, the first is selected; tapping
            // row 3 moves the selection so row 0 is no longer selected.
            assertEquals(7, list.getAdapter().getItemCount());
            assertTrue("none chosen yet: the first", row(list, 0).findViewById(R.id.voice_check).isSelected());
            assertEquals("Matthew (US English, male)", rowText(list, 3, R.id.voice_name));
            runner.tap(row(list, 3).findViewById(R.id.voice_item));
            assertTrue(row(list, 3).findViewById(R.id.voice_check).isSelected());
            assertFalse(row(list, 0).findViewById(R.id.voice_check).isSelected());
            runner.tap(voices.findViewById(R.id.rightButton));

            // Saving stores the voice name locally, read through getVoicePreference, and in the
            // guest account's server preferences, and posts exactly one event whose type is 1.
            assertEquals("Matthew", SettingActivity.getVoicePreference());
            Account guest = sessionAccount();
            assertEquals(Account.TYPE_GUEST, guest.user_type);
            assertEquals("Matthew", guest.preferences.get("voice").getAsString());
            assertEquals(1, events.received.size());
            assertEquals(1, events.received.get(0).type);
            assertTrue(voices.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void logOutClearsTheSessionAndLandsOnTheLandingScreen() {
        // A signed-in user logs out; the session must end with an empty token and user id 0.
        runner.login(EMAIL, PASSWORD);
        SettingActivity settings = openSettings();

        runner.tap(settings.findViewById(R.id.logout));

        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getToken());
        assertEquals(0, UserSession.getUserId());
        Intent landing = AppRunner.nextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue("once signed in again, on to home", landing.getBooleanExtra("JumpToMain", false));
        // Launching the queued intent must yield the landing activity, so the intent is one the
        // app can actually start.
        assertTrue(runner.launch(landing) instanceof LandingActivity);
    }

    @Test
    public void theOtherRowsOpenTheirScreensAndPages() {
        runner.login(EMAIL, PASSWORD);
        SettingActivity settings = openSettings();

        // the layout has no find-friends view: the row is reached through the screen's presenter
        new SettingPresenter(UserSession.getInstance(), settings).selectRow(SettingPresenter.ROW_FIND_FRIENDS);
        // The find-friends row starts ProfileUsersActivity with the type extra set to 3.
        Intent friends = AppRunner.nextStartedActivity();
        assertEquals(ProfileUsersActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(3, friends.getIntExtra("type", 0));

        runner.tap(settings.findViewById(R.id.tutorial));
        Intent tutorial = AppRunner.nextStartedActivity();
        // The tutorial activity is matched by its class name, and its data extra must be true when
        // it is opened from settings.
        assertEquals("com.dorrara.dorrara.activity.tutorial.MainTutorialActivity", tutorial.getComponent().getClassName());
        assertTrue("opened from the app: it only closes", tutorial.getBooleanExtra("data", false));

        runner.tap(settings.findViewById(R.id.emailUs));
        // Email us goes through a chooser; the wrapped intent's data URI must carry the contact
        // address as its scheme-specific part.
        Intent chooser = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(R.string.contact_email_address), email.getData().getSchemeSpecificPart());

        // Each of the four link rows must start a view intent whose data string equals the row's
        // link resource.
        assertOpensPage(settings, R.id.terms, R.string.link_terms);
        assertOpensPage(settings, R.id.privacy, R.string.link_privacy);
        assertOpensPage(settings, R.id.fbLike, R.string.link_facebook_like);
        assertOpensPage(settings, R.id.fb_p_Like, R.string.link_partner_facebook);

        runner.tap(settings.findViewById(R.id.tv_edit_profile));
        assertEquals(ProfileEditActivity.class.getName(), AppRunner.nextStartedActivity().getComponent().getClassName());
        runner.tap(settings.findViewById(R.id.marketVideo));
        // The video row's target class name is kept as a string resource, so the started component
        // is compared with that resource's text.
        assertEquals(text(R.string.IjkPlayerVideoActivity), AppRunner.nextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aGuestSeesNoAccountRowsAndAUserNoVoiceRow() {
        // Opened as the setUp guest: the account rows are gone and the voice row is shown.
        SettingActivity guest = openSettings();

        assertEquals(View.GONE, guest.findViewById(R.id.changePwd).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.view_about_partner).getVisibility());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.voice).getVisibility());
        assertFalse(AppRunner.visibleTexts(guest).contains("Change password"));
        // Selecting the find-friends and change-password rows as a guest must start nothing; the
        // null from nextStartedActivity covers both calls.
        new SettingPresenter(UserSession.getInstance(), guest).selectRow(SettingPresenter.ROW_FIND_FRIENDS);
        new SettingPresenter(UserSession.getInstance(), guest).selectRow(SettingPresenter.ROW_CHANGE_PASSWORD);
        assertNull("a guest has no friends or password", AppRunner.nextStartedActivity());

        // After login the same screen shows the account rows and hides the voice row, and the
        // local voice preference must equal the one stored on account 1.
        runner.login(EMAIL, PASSWORD);
        SettingActivity user = openSettings();

        assertEquals(View.VISIBLE, user.findViewById(R.id.changePwd).getVisibility());
        assertEquals(View.VISIBLE, user.findViewById(R.id.view_about_partner).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.voice).getVisibility());
        assertEquals("the server's preferences are kept", runner.server.state().account(1).preferences.get("voice")
                .getAsString(), SettingActivity.getVoicePreference());
    }

    @Test
    public void passwordsThatAreEmptyMismatchedOrWeakAreNotSent() {
        runner.login(EMAIL, PASSWORD);
        // Opens the change screen directly by its navigation name, skipping the settings list,
        // then clears the recorded requests so the later count covers only this test's taps.
        SettingChangePwdActivity change = runner.launch(
                NavigationManager.getInstance().buildIntent(AppRunner.app(), "ChangePwdActivity"));
        runner.server.state().clearRequests();

        // Three refusals on the screen in turn: an empty current password, a confirmation that
        // differs from the new one, and a new password that differs from the accepted Newpass12
        // only by its missing capital; none may send a PUT or close the screen.
        fillPasswords(change, "", "Newpass12", "Newpass12");
        runner.tap(change.findViewById(R.id.rightButton));
        assertEquals(text(R.string.current_passwords_empty), ShadowToast.getTextOfLatestToast());

        fillPasswords(change, PASSWORD, "Newpass12", "Newpass13");
        runner.tap(change.findViewById(R.id.rightButton));
        // showedToast checks any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast(text(R.string.passwords_not_match)));

        fillPasswords(change, PASSWORD, "newpass12", "newpass12");
        runner.tap(change.findViewById(R.id.rightButton));
        assertEquals(text(R.string.passwords_form), ShadowToast.getTextOfLatestToast());

        assertEquals(0, runner.server.state().requestCount("PUT", "/v3/user/password/"));
        assertEquals(PASSWORD, account(1).password);
        assertFalse(change.isFinishing());
    }

    @Test
    public void theServersRefusalOfANewPasswordIsShown() {
        runner.login(EMAIL, PASSWORD);
        SettingChangePwdActivity change = runner.launch(
                NavigationManager.getInstance().buildIntent(AppRunner.app(), "ChangePwdActivity"));
        // Setting the server password directly makes Newpass12 both the current and the new
        // password.
        account(1).password = "Newpass12";

        // the new password is the old one: the app lets it through, the server refuses it
        fillPasswords(change, "Newpass12", "Newpass12", "Newpass12");
        runner.tap(change.findViewById(R.id.rightButton));

        // Exactly one PUT must be sent, so the screen did not refuse the password itself; the
        // server's message must then appear as a toast with the screen still open and the
        // new-password field editable.
        assertEquals(1, runner.server.state().requestCount("PUT", "/v3/user/password/"));
        String shown = ShadowToast.getTextOfLatestToast();
        assertNotNull("the refusal is shown", shown);
        assertTrue(shown, shown.contains("same as the old one"));
        assertFalse(change.isFinishing());
        assertTrue(change.findViewById(R.id.newPwd).isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /** Hears the change events the settings post. */
    public static class VoiceEvents {
        /**
         * Filled on delivery from the bus; the voice test reads it to count the events and check
         * their type.
         */
        final List<SettingChangeEvent> received = new ArrayList<>();

        @Subscribe
        public void onSettingChange(SettingChangeEvent event) {
            received.add(event);
        }
    }

    /** The account the session's token belongs to (a guest's too). */
    private Account sessionAccount() {
        // Reads the raw access token from the session preferences and asks the server state which
        // user owns it; the setUp guest has a token too, so this finds the guest without a login.
        String token = UserSession.getPreferences().getString("access_token", null);
        return account(runner.server.state().token(token).user_id);
    }

    private SettingActivity openSettings() {
        // Starts settings through NavigationManager's intent by name, for whichever session is
        // current.
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "SettingActivity"));
    }

    /** A later run's home, its profile button (the guest's profile), the profile's settings. */
    private SettingActivity settingsFromTheGuestsProfile() {
        // Launches the launcher again as a later run, which this time opens MainActivity; the
        // intents still queued are drained before the profile button is tapped.
        runner.launch(AppRunner.launcherIntent());
        MainActivity home = openNext(MainActivity.class);
        AppRunner.drainStartedActivities();
        runner.tap(home.findViewById(R.id.bottomProfile));
        ProfileActivity profile = openNext(ProfileActivity.class);
        assertTrue("the guest's own profile, with its settings", profile.findViewById(R.id.setting).isShown());
        runner.tap(profile.findViewById(R.id.setting));
        return openNext(SettingActivity.class);
    }

    private Activity openPreview(int recipeId) {
        // Builds the preview intent for the given recipe id and launches it, returning the
        // activity so its texts can be read.
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "PreviewActivity", recipeId));
    }

    private SettingNotificationActivity openPushSettings(SettingActivity settings) {
        runner.tap(settings.findViewById(R.id.push));
        return openNext(SettingNotificationActivity.class);
    }

    /**
     * Takes the next queued intent, fails with a message naming the expected screen if none was
     * started, checks its component class and launches it.
     */
    private <T extends Activity> T openNext(Class<T> type) {
        Intent next = AppRunner.nextStartedActivity();
        assertNotNull("no screen opened, " + type.getSimpleName() + " expected", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return runner.launch(next);
    }

    private void assertOpensPage(SettingActivity settings, int row, int link) {
        runner.tap(settings.findViewById(row));
        Intent page = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(text(link), page.getDataString());
    }

    /**
     * A row not yet laid out has no holder, so the list is scrolled to it and settled before a
     * second lookup; a row still missing fails the test.
     */
    private View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            runner.settle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Every row's check view background must come from icon_teal for the checked position and
     * icon_teal_white for all others, so exactly one row shows as chosen.
     */
    private void assertChecked(RecyclerView list, int checked) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int drawn = shadowOf(row(list, i).findViewById(R.id.check_view).getBackground()).getCreatedFromResId();
            assertEquals("row " + i, i == checked ? R.drawable.icon_teal : R.drawable.icon_teal_white, drawn);
        }
    }

    /**
     * Reads one named boolean from the push_notifications object in the account's server
     * preferences.
     */
    private boolean pushSwitch(int userId, String name) {
        JsonObject switches = account(userId).preferences.getAsJsonObject("push_notifications");
        return switches.get(name).getAsBoolean();
    }

    private Account account(int id) {
        return runner.server.state().account(id);
    }

    /**
     * Sets all three password fields on each attempt so no text left from an earlier attempt
     * decides the result.
     */
    private static void fillPasswords(Activity screen, String current, String next, String confirm) {
        fill(screen, R.id.currentPwd, current);
        fill(screen, R.id.newPwd, next);
        fill(screen, R.id.confirmPwd, confirm);
    }

    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Resolves a string resource through the app, so expected texts follow the app's own strings.
     */
    private static String text(int id) {
        return AppRunner.app().getString(id);
    }

}
