/*
 * Drives the sign-in screens end to end under Robolectric. Each test opens the landing screen
 * through the app's navigation and taps real views through the shared AppRunner. It then checks
 * both sides: the app (stored access token, UserSession, finishing activities, started intents and
 * services) and the server, through the runner's server state (accounts, request counts). Started
 * activities are not launched on their own: a test pulls each Intent with
 * AppRunner.nextStartedActivity, launches it itself and feeds results back with returnResult or
 * receiveResult, so the order of those pulls follows the screen flow. Test hooks on singletons
 * such as LoginManager, Credentials and GoogleAuthUtil are cleared in tearDown or in a finally
 * block.
 */
package com.dorrara.dorrara.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrara.dorrara.AppRunner;
import com.dorrara.dorrara.activity.LandingActivity;
import com.dorrara.dorrara.activity.LoginActivity;
import com.dorrara.dorrara.activity.MainActivity;
import com.dorrara.dorrara.activity.PrivacyPolicyActivity;
import com.dorrara.dorrara.activity.SignupActivity;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.common.manager.task.UpdateFilterService;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.Account;
import backend.Token;

/**
 * The landing screen and what it leads to: email sign-up (after the privacy consent), email
 * login, guest skip, Facebook and Google sign-in, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A fresh runner per test, built in setUp and stopped in tearDown; its server field is what
     * the assertions query through state().
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // LoginManager is a singleton, so without this the Facebook account seeded by one test
        // would still answer a later test's Facebook tap.
        LoginManager.getInstance().setTestAccount(null, null);
        // Drops any credential set with setStoredCredentialForTest, which would otherwise prefill
        // the login screen of later tests.
        Credentials.resetForTest();
        runner.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aNewUserSignsUpWithEmailThenLogsInWithItOnALaterStart() {
        // The full email journey: consent, sign-up, the login that sign-up itself performs, then a
        // separate login with the same details after a log-out.
        LandingActivity landing = openLanding();

        // acceptPrivacyForSignUp asserts that the privacy screen comes before sign-up and returns
        // the launched sign-up screen.
        SignupActivity signup = acceptPrivacyForSignUp(landing);
        fill(signup, R.id.et_signup_email, "newcook@example.com");
        fill(signup, R.id.et_signup_username, "new_cook");
        fill(signup, R.id.et_signup_password, "pan4321x");
        runner.tap(signup.findViewById(R.id.btn_signup_confirm));

        // The sign-up email serves as the account's login, so a lookup by login finds the newly
        // registered record.
        Account created = runner.server.state().accountByLogin("newcook@example.com");
        assertNotNull("the server registered the account", created);
        assertEquals("new_cook", created.user_name);
        // storedToken maps the access token saved in UserSession's preferences back to the
        // server's token record, so equal user ids prove the app holds a token issued for the new
        // account.
        assertEquals(created.id, storedToken().user_id);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(created.id, UserSession.getUserId());
        assertTrue(signup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        // startedServices lists the class names of every service intent the runner recorded.
        assertTrue(startedServices().contains(UpdateFilterService.class.getName()));
        // The landing screen finishes only after the sign-up result is delivered back to it, which
        // is what returnResult does.
        runner.returnResult(signup);
        assertTrue(landing.isFinishing());
        // lastStartedScreen drains the queue of started intents and returns the last one's class
        // name, so earlier intents in the queue do not matter.
        assertEquals(MainActivity.class.getName(), lastStartedScreen());

        // a later start, after a log-out: the landing screen again, and the login screen
        UserSession.logout();
        // openLanding drains the intents queued by the app's start, so the next pulled intent is
        // the one from the tap below.
        landing = openLanding();
        runner.tap(landing.findViewById(R.id.tv_landing_havaaccount));
        LoginActivity login = runner.launch(AppRunner.nextStartedActivity());
        fill(login, R.id.et_login_username, "newcook@example.com");
        fill(login, R.id.et_login_password, "pan4321x");
        runner.tap(login.findViewById(R.id.btn_login_signin));

        assertTrue(UserSession.isLoggedIn());
        assertEquals(created.id, storedToken().user_id);
        assertTrue(login.isFinishing());
        assertTrue("the login closes the landing screen too", landing.isFinishing());
        assertEquals(MainActivity.class.getName(), lastStartedScreen());
    }

    @Test
    public void aSavedCredentialLogsInAndLoadsThePurchases() {
        // The login screen reads this stored credential; it must match an account the server
        // already holds, here the one with user id 1 that owns bundle 202.
        Credentials.setStoredCredentialForTest(new Credential.Builder("cook@example.com").setPassword("secret123").build());
        LandingActivity landing = openLanding();
        runner.tap(landing.findViewById(R.id.tv_landing_havaaccount));
        LoginActivity login = runner.launch(AppRunner.nextStartedActivity());

        // Only the username is checked, yet sign-in succeeds without typing, so the password comes
        // from the credential too.
        assertEquals("cook@example.com", text(login, R.id.et_login_username));
        runner.tap(login.findViewById(R.id.btn_login_signin));

        assertEquals(1, storedToken().user_id);
        assertTrue(UserSession.isLoggedIn());
        // Login also loads the account's purchases into the PurchaseManager singleton.
        assertTrue("cook's bundle is loaded", PurchaseManager.getInstance().isBundlePurchased(202));
        assertTrue(startedServices().contains(UpdateFilterService.class.getName()));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void skipContinuesAsAGuestToHome() {
        LandingActivity landing = openLanding();
        // Counted before the tap, so the check below ignores token requests made while the app
        // started.
        int tokensBefore = runner.server.state().requestCount("POST", "/o/token/");

        runner.tap(landing.findViewById(R.id.tv_landing_skip));

        // Skip makes exactly one token request, and the stored token belongs to a guest account,
        // so UserSession still reports not logged in.
        assertEquals(tokensBefore + 1, runner.server.state().requestCount("POST", "/o/token/"));
        Token token = storedToken();
        assertEquals(Account.TYPE_GUEST, runner.server.state().account(token.user_id).user_type);
        assertFalse(UserSession.isLoggedIn());
        assertTrue(startedServices().contains(UpdateFilterService.class.getName()));
        assertTrue(landing.isFinishing());
        assertEquals(MainActivity.class.getName(), lastStartedScreen());
    }

    @Test
    public void facebookSignInOfAKnownAccountLogsItIn() {
        // socialAccount seeds a server account whose social id and token match what the Facebook
        // test hook returns, so the server sees the sign-in as a known account.
        Account known = socialAccount("fb$1001", "fb-token-1001", "fiona@example.com");
        LoginManager.getInstance().setTestAccount("1001", "fb-token-1001", "Fiona Fry", "fiona@example.com");
        LandingActivity landing = openLanding();

        runner.tap(landing.findViewById(R.id.iv_landing_facebook));

        assertEquals(known.id, storedToken().user_id);
        assertTrue(UserSession.isLoggedIn());
        assertTrue(landing.isFinishing());
        assertEquals(MainActivity.class.getName(), lastStartedScreen());
    }

    @Test
    public void facebookSignInOfAnUnknownAccountRegistersItAfterTheConsent() {
        LoginManager.getInstance().setTestAccount("2002", "fb-token-2002", "Gus Grill", "gus@example.com");
        LandingActivity landing = openLanding();

        runner.tap(landing.findViewById(R.id.iv_landing_facebook));
        // Checked right after the tap: an unknown social account leads to the privacy screen
        // first, and no account may exist until it is accepted.
        assertNull("nothing is registered before the consent", runner.server.state().accountBySocialId("fb$2002"));
        PrivacyPolicyActivity privacy = runner.launch(AppRunner.nextStartedActivity());
        runner.tap(privacy.findViewById(R.id.btn_accept));
        // Returning the accepted result to the landing screen is what triggers the registration
        // with the Facebook profile's name and email.
        runner.returnResult(privacy);

        Account created = runner.server.state().accountBySocialId("fb$2002");
        assertNotNull("the server registered the Facebook account", created);
        assertEquals("gus@example.com", created.email);
        assertEquals("Gus Grill", created.name);
        assertEquals(created.id, storedToken().user_id);
        assertTrue(UserSession.isLoggedIn());
        assertTrue(landing.isFinishing());
        assertEquals(MainActivity.class.getName(), lastStartedScreen());
    }

    @Test
    public void googleSignInOfAKnownAccountLogsItIn() {
        Account known = socialAccount("gp$3003", "gp-token-3003", "gina@example.com");
        // Makes the Google token lookup for this email return the seeded social token; the finally
        // block resets it, so the hook cannot leak into another test even when an assertion fails.
        GoogleAuthUtil.setTokenForTest("gina@example.com", "gp-token-3003");
        try {
            LandingActivity landing = openLanding();

            // signInWithGoogle skips the real account picker by delivering this account as the
            // picker's result.
            signInWithGoogle(landing, GoogleSignInAccount.createForTest("3003", "gina@example.com", "Gina Green", null));

            assertEquals(known.id, storedToken().user_id);
            assertTrue(UserSession.isLoggedIn());
            assertTrue(landing.isFinishing());
            assertEquals(MainActivity.class.getName(), lastStartedScreen());
        } finally {
            GoogleAuthUtil.setTokenForTest("gina@example.com", null);
        }
    }

    @Test
    public void forgotPasswordOpensTheServersResetPage() throws Exception {
        LandingActivity landing = openLanding();
        runner.tap(landing.findViewById(R.id.tv_landing_havaaccount));
        LoginActivity login = runner.launch(AppRunner.nextStartedActivity());

        runner.tap(login.findViewById(R.id.tv_login_forgot));

        Intent browser = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        // The query string is cut off before comparing, so only the server base URL and the reset
        // path are fixed.
        assertEquals(runner.server.url() + "/accounts/password/reset/", page.toString().split("\\?")[0]);
        // Fetches the page from the server to prove the URL works, expecting a form with an email
        // field.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(read(connection.getInputStream()).contains("name=\"email\""));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void anEmptyFieldAndAWrongPasswordShowTheLoginTips() {
        LandingActivity landing = openLanding();
        runner.tap(landing.findViewById(R.id.tv_landing_havaaccount));
        LoginActivity login = runner.launch(AppRunner.nextStartedActivity());
        // Baseline, so the checks below count only the requests caused by this test's taps.
        int tokensBefore = runner.server.state().requestCount("POST", "/o/token/");

        fill(login, R.id.et_login_username, "cook@example.com");
        runner.tap(login.findViewById(R.id.btn_login_signin));
        // With the password empty, the screen shows the fill-out tip and sends no token request.
        assertEquals(login.getString(R.string.fill_out_all_fields), text(login, R.id.tv_login_tip));
        assertEquals("no request without a password", tokensBefore,
                runner.server.state().requestCount("POST", "/o/token/"));

        fill(login, R.id.et_login_password, "wrong-password");
        runner.tap(login.findViewById(R.id.btn_login_signin));
        // A wrong password does reach the server once; the screen stays open and shows the failure
        // tip.
        assertEquals(login.getString(R.string.login_failed), text(login, R.id.tv_login_tip));
        assertEquals(tokensBefore + 1, runner.server.state().requestCount("POST", "/o/token/"));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());

        // the failure lets the next tap try again
        fill(login, R.id.et_login_password, "secret123");
        // Proves a failed attempt leaves the button usable: a screen that stayed locked after a
        // failure would fail here.
        runner.tap(login.findViewById(R.id.btn_login_signin));
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void aRefusedGuestLoginShowsTheLandingMessage() {
        LandingActivity landing = openLanding();
        // the server no longer knows the app's client secret: the skip's login is refused (401)
        runner.server.state().client("budgetbytes-android").client_secret = "rotated";

        runner.tap(landing.findViewById(R.id.tv_landing_skip));

        // After the refusal the landing screen stays open and starts nothing; the skip button
        // shown again means the buttons were restored after the attempt.
        assertEquals("Something went wrong. Try logging in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(landing.isFinishing());
        assertNull("not on to home", AppRunner.nextStartedActivity());
        assertTrue("the buttons are back", landing.findViewById(R.id.tv_landing_skip).isShown());
    }

    @Test
    public void signUpChecksEachFieldBeforeAnyRequest() {
        SignupActivity signup = acceptPrivacyForSignUp(openLanding());
        // Each row makes exactly one field invalid (a too-short email, a blank user name, a blank
        // password) and pairs it with the tip expected for it.
        String[][] cases = {
                // email, user name, password, the tip
                {"ab", "new_cook", "pan4321x", signup.getString(R.string.input_full_email)},
                {"newcook@example.com", "  ", "pan4321x", signup.getString(R.string.input_full_displayname)},
                {"newcook@example.com", "new_cook", "   ", signup.getString(R.string.passwords_form)},
        };
        for (String[] c : cases) {
            fill(signup, R.id.et_signup_email, c[0]);
            fill(signup, R.id.et_signup_username, c[1]);
            fill(signup, R.id.et_signup_password, c[2]);
            runner.tap(signup.findViewById(R.id.btn_signup_confirm));
            // The assertion message names the row, so a failing case can be identified.
            assertEquals(c[0] + "/" + c[1], c[3], text(signup, R.id.tv_signup_tip));
        }
        // None of the invalid forms may reach the registration endpoint.
        assertEquals(0, runner.server.state().requestCount("POST", "/v3/registration/"));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void aTakenEmailIsRefusedByTheServerAndShown() {
        SignupActivity signup = acceptPrivacyForSignUp(openLanding());
        // Account count before the attempt; it must not grow when the server rejects a duplicate
        // email.
        int accounts = runner.server.state().accounts().size();

        fill(signup, R.id.et_signup_email, "cook@example.com");
        fill(signup, R.id.et_signup_username, "another_cook");
        fill(signup, R.id.et_signup_password, "pan4321x");
        runner.tap(signup.findViewById(R.id.btn_signup_confirm));

        // Unlike the local checks, a taken email costs one registration request, and the server's
        // error text is shown word for word in the tip.
        assertEquals(1, runner.server.state().requestCount("POST", "/v3/registration/"));
        assertEquals(accounts, runner.server.state().accounts().size());
        assertEquals("A user is already registered with this email address.", text(signup, R.id.tv_signup_tip));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void noAccountIsCreatedWithoutThePrivacyConsent() {
        LandingActivity landing = openLanding();

        // email: declining the policy opens no sign-up
        runner.tap(landing.findViewById(R.id.tv_landing_signup));
        PrivacyPolicyActivity privacy = runner.launch(AppRunner.nextStartedActivity());
        // Backing out of the privacy screen is the decline; returnResult delivers that result to
        // the landing screen.
        privacy.onBackPressed();
        runner.returnResult(privacy);
        // A declined consent starts no sign-up screen.
        assertNull(AppRunner.nextStartedActivity());

        // Google: an account the server does not know is not registered when the policy is declined
        GoogleAuthUtil.setTokenForTest("hal@example.com", "gp-token-4004");
        try {
            signInWithGoogle(landing, GoogleSignInAccount.createForTest("4004", "hal@example.com", "Hal Hash", null));
            privacy = runner.launch(AppRunner.nextStartedActivity());
            privacy.onBackPressed();
            runner.returnResult(privacy);
        } finally {
            GoogleAuthUtil.setTokenForTest("hal@example.com", null);
        }
        // The server does not know this Google account, so only consent would register it; after
        // the decline nothing is registered and no registration request was made.
        assertNull(runner.server.state().accountBySocialId("gp$4004"));
        assertEquals(0, runner.server.state().requestCount("POST", "/v3/registration/"));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void termsAndPrivacyOpenInTheBrowserWhenThereIsOne() throws Exception {
        LandingActivity landing = openLanding();

        runner.tap(landing.findViewById(R.id.tv_landing_terms));
        // Before installBrowser, nothing in the package manager handles the web intent, so the tap
        // starts nothing.
        assertNull("no browser, nothing opens", AppRunner.nextStartedActivity());

        installBrowser();
        runner.tap(landing.findViewById(R.id.tv_landing_terms));
        Intent terms = AppRunner.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("/terms/"));
        runner.tap(landing.findViewById(R.id.tv_landing_privacy));
        assertTrue(AppRunner.nextStartedActivity().getDataString().endsWith("/privacy/"));
    }

    // ------------------------------------------------------------------ helpers

    /** The landing screen as the tutorial opens it (on to home once signed in). */
    private LandingActivity openLanding() {
        // Launches the app the normal way first; draining then discards the intents that start
        // queued, so later pulls see only this test's screens.
        runner.launch(AppRunner.launcherIntent());
        AppRunner.drainStartedActivities();
        return runner.launch(NavigationManager.getInstance().buildIntent(AppRunner.app(), "LandingActivity", true));
    }

    private SignupActivity acceptPrivacyForSignUp(LandingActivity landing) {
        runner.tap(landing.findViewById(R.id.tv_landing_signup));
        Intent next = AppRunner.nextStartedActivity();
        assertEquals("the privacy policy comes first", PrivacyPolicyActivity.class.getName(),
                next.getComponent().getClassName());
        PrivacyPolicyActivity privacy = runner.launch(next);
        runner.tap(privacy.findViewById(R.id.btn_accept));
        // Returning the accept result is what makes the landing screen go on to start sign-up.
        runner.returnResult(privacy);
        next = AppRunner.nextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        return runner.launch(next);
    }

    private void signInWithGoogle(LandingActivity landing, GoogleSignInAccount account) {
        runner.tap(landing.findViewById(R.id.iv_landing_google));
        Intent picker = AppRunner.nextStartedActivity();
        // The Google tap must target the Play services package; the test then injects the picker's
        // result with the account under the googleSignInAccount extra.
        assertEquals("com.google.android.gms", picker.getPackage());
        shadowOf(landing).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // settle lets the work triggered by the result finish before the caller asserts.
        runner.settle();
    }

    private Account socialAccount(String socialId, String token, String email) {
        Account a = new Account();
        a.social_id = socialId;
        a.social_token = token;
        a.email = email;
        // Cuts off the three-character prefix, so fb$1001 gives the user name 1001_cook, which the
        // display name copies.
        a.user_name = socialId.substring(3) + "_cook";
        a.name = a.user_name;
        a.partner = "budgetbytes";
        // addAccount returns the stored account, whose id the tests compare with the stored
        // token's user id.
        return runner.server.state().addAccount(a);
    }

    private static void installBrowser() throws Exception {
        // A placeholder activity registered with the shadow package manager; its filter takes VIEW
        // intents with https data in the default category, so the terms and privacy links resolve
        // once it is installed.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Token storedToken() {
        // Reads the access token the app saved and looks up the matching token record in the
        // server state.
        return runner.server.state().token(UserSession.getPreferences().getString("access_token", null));
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : runner.startedServices) {
            // Assumes each recorded service intent names an explicit component, since getComponent
            // is dereferenced.
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static String lastStartedScreen() {
        String last = null;
        Intent intent;
        while ((intent = AppRunner.nextStartedActivity()) != null) {
            // Implicit intents, such as a browser VIEW, have no component, so their toString is
            // recorded instead.
            last = intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName();
        }
        return last;
    }

    private static String read(InputStream in) {
        // The \A delimiter makes the whole stream a single token; an empty stream yields the empty
        // string.
        try (Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
