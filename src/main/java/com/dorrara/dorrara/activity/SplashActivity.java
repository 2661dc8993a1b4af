/*
 * Decides at launch how to sign in and where to go next. onCreate creates two presenters that
 * report back to this activity and records any deep-link path. Each onResume reloads stored
 * tokens, records push-notification data and clears a storage folder after a version change. It
 * then refreshes expired tokens, logs in with the partner id when tokens are missing, or starts
 * background services and loads the partner user when tokens are still valid. The presenter
 * callbacks save results and end in the tutorial or openMainActivity, which turns a pending deep
 * link into recipe extras and finishes this screen.
 */
package com.dorrara.dorrara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.mvp.presenter.LoginPresenter;
import com.dorrara.basiclibrary.mvp.presenter.PartnerPresenter;
import com.dorrara.basiclibrary.mvp.view.AuthView;
import com.dorrara.basiclibrary.mvp.view.LoginCallback;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.manager.RatingManager;
import com.dorrara.dorrara.common.manager.task.DataSyncService;
import com.dorrara.dorrara.common.manager.task.UpdateFilterService;
import com.dorrara.dorrara.common.manager.task.UpdatePreferenceService;
import com.dorrara.dorrara.common.manager.task.UpdateTableService;
import com.dorrara.dorrara.common.manager.task.UpdateThemeService;
import com.dorrara.dorrara.common.manager.task.UpdateUserPurchaseService;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.PrefsUtils;
import com.dorrara.dorrara.utils.RecipeShareUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity implements LoginCallback, AuthView {
    /**
     * retryPartnerLogin skips the user load and opens the main screen as soon as this equals 3.
     */
    private int retryCount = 0;
    private String refreshToken;
    private String accessToken;
    /**
     * Token lifetime read from preferences, treated as seconds by isLoginExpired; 0 disables the
     * expiry check.
     */
    private int expiresIn;
    /**
     * Static so consumeNotificationData can hand the push payload to other code after this
     * activity has finished; reset to empty on every onResume.
     */
    private static String pushNotificationData;
    private LoginPresenter authPresenter;
    private PartnerPresenter partnerPresenter;
    /**
     * Path of the ACTION_VIEW URI that launched the activity, or null; buildRecipeIntent reads it
     * and openMainActivity clears it.
     */
    private String pendingPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters get this activity as their callback target, so their network results
        // arrive in the LoginCallback and AuthView methods below.
        authPresenter = new LoginPresenter(RxApiFactory.create(RxUserAPI.class), this);
        partnerPresenter = new PartnerPresenter(RxApiFactory.create(RxUserAPI.class), this);
        readIntentData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (authPresenter != null) {
            authPresenter.detach();
        }
        if (partnerPresenter != null) {
            partnerPresenter.detach();
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri intentData = intent.getData();
        // Only view intents that carry a URI set pendingPath; a plain launcher start leaves it
        // null, and the main screen then opens without a recipe.
        if (Intent.ACTION_VIEW.equals(action) && intentData != null) {
            pendingPath = intentData.getPath();
        }
    }

    /**
     * The path is split on '/', so "/123/soup" gives ["", "123", "soup"] and index 1 is the id. If
     * that segment is not a number, the catch scans every segment and keeps the first that parses.
     * For "/recipes/123", parsing "recipes" fails, the scan skips "" and "recipes" and takes 123.
     * If nothing parses, the intent has no extras or flags.
     */
    private Intent buildRecipeIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        if (!StringUtils.isEmpty(pendingPath)) {
            String[] paths = pendingPath.split("/");
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("ACTIVITY_ACTION", 10000);
                bundle.putInt("RECIPE_ID", Integer.parseInt(paths[1]));
                // Flags are added only when a recipe id was found; NEW_TASK with CLEAR_TASK clears
                // the task, so MainActivity becomes its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtras(bundle);
            } catch (Exception ex) {
                // Fall back to the first numeric path segment as the recipe id
                for (String path :
                        paths) {
                    try {
                        int id = Integer.parseInt(path);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ACTIVITY_ACTION", 10000);
                        bundle.putInt("RECIPE_ID", id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtras(bundle);
                        // Stops at the first numeric segment so a later number cannot overwrite
                        // the id.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before the branch below, which depends on the accessToken, refreshToken and
        // expiresIn it loads.
        loadTokens();
        handlePushNotification();
        checkAppVersion();
        // Stored tokens that have not expired lead to services plus a partner user load, and
        // expired ones lead to a refresh. If either token is missing, a fresh partner login runs
        // instead.
        if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(refreshToken)) {
            if (!isLoginExpired()) {
                startBackgroundServices();
                retryPartnerLogin();
            } else {
                loginWithToken();
            }
        } else {
            loginWithPartnerId();
        }
    }

    /**
     * Reads from the session's preferences when a user is logged in, otherwise from the app-wide
     * shared preferences. Missing keys give null tokens and 0 expiry. Either way the token and
     * type are pushed into UserSession, nulls included.
     */
    private void loadTokens() {
        String tokenType;
        if (UserSession.isLoggedIn()) {
            accessToken = UserSession.getPreferences().getString("access_token", null);
            refreshToken = UserSession.getPreferences().getString("refresh_token", null);
            tokenType = UserSession.getPreferences().getString("token_type",null);
            expiresIn = UserSession.getPreferences().getInt("expires_in",0);
        } else {
            accessToken = PreferenceManager.getSharedPreferences(DorraRaApplication.getInstance()).getString("access_token", null);
            refreshToken = PreferenceManager.getSharedPreferences(DorraRaApplication.getInstance()).getString("refresh_token", null);
            tokenType = PreferenceManager.getSharedPreferences(DorraRaApplication.getInstance()).getString("token_type", null);
            expiresIn = PreferenceManager.getSharedPreferences(DorraRaApplication.getInstance()).getInt("expires_in", 0);
        }
        UserSession.setToken(accessToken,tokenType);
    }

    private void checkAppVersion() {
        String versionValue = StringUtils.getAppVersion();
        String version = PrefsUtils.getString("Version", "version", "");
        // Runs only when the stored version is absent or differs, and stores the new one first, so
        // the cleanup is attempted once per installed version.
        if (StringUtils.isEmpty(version) || !version.equals(versionValue)) {
            PrefsUtils.putString("Version", "version", versionValue);
            // Runtime permission checks exist from API 23; below that this branch is skipped and
            // the folder is left alone.
            if (Build.VERSION.SDK_INT >= 23) {
                String permission = "android.permission.READ_EXTERNAL_STORAGE";
                // The share folder is deleted only when read and write storage permissions are
                // both already granted; nothing is requested here.
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        String path = RecipeShareUtils.getStorageDir();
                        RecipeShareUtils.deleteFile(path);
                    }
                }
            }
        }
    }

    /**
     * Suppose expiresIn is 3600 and the last login was 3,700,000 ms ago; then 3,700,000 >
     * 3,600,000, so the login counts as expired. If expiresIn or the stored LastLoginTime is 0, it
     * never counts as expired. The cast to long before multiplying by 1000 keeps large lifetimes
     * from overflowing int.
     */
    private boolean isLoginExpired() {
        long currentTime = System.currentTimeMillis();
        long lastLoginTime;
        if (UserSession.isLoggedIn()) {
            lastLoginTime = UserSession.getPreferences().getLong("LastLoginTime", 0);
        } else {
            lastLoginTime = PreferenceManager.getSharedPreferences(DorraRaApplication.getInstance()).getLong("LastLoginTime", 0);
        }
        return expiresIn != 0 && lastLoginTime != 0 && (currentTime - lastLoginTime > (long) expiresIn * 1000);
    }

    private void loginWithToken() {
        authPresenter.refreshToken(accessToken, refreshToken);
    }

    private void loginWithPartnerId() {
        authPresenter.loginWithPartner(ResourceUtils.getString(R.string.partnerid));
    }

    private void updateMarketDot() {
        // Defaults to true when never stored, so the dot flag is set on until SeenMarketVideo is
        // saved as false.
        boolean video = PrefsUtils.getBoolean("Notification_Dot", "SeenMarketVideo", true);
        if (video) {
            PrefsUtils.putBoolean("Notification_Dot", "ShowMarketDot", true);
        } else {
            PrefsUtils.putBoolean("Notification_Dot", "ShowMarketDot", false);
        }
    }

    /**
     * Opens the main screen directly once retryCount equals 3. Otherwise it asks the partner
     * presenter to load the partner user, whose outcome comes back through this activity's
     * callbacks.
     */
    private void retryPartnerLogin() {
        if (3 == retryCount) {
            openMainActivity();
            return;
        }
        partnerPresenter.loadUser(ResourceUtils.getString(R.string.partnerid));
    }

    private void openMainActivity() {
        Intent intent = buildRecipeIntent();
        startActivity(intent);
        // Cleared after use so a later openMainActivity does not reopen the same recipe.
        pendingPath = null;
        finish();
    }

    /**
     * Reached from the valid-token path, after a token refresh, and after a login. The market
     * steps depend on a boolean resource, and the purchase update also requires a logged-in
     * session.
     */
    private void startBackgroundServices() {
        startTableUpdate();
        startFilterUpdate();
        startPreferenceUpdate();
        startTaskService();
        startThemeUpdate();
        new RatingManager().check(new WeakReference<Context>(this));
        if(ResourceUtils.getBoolean(R.bool.show_market_page)){
            updateMarketDot();
        }
        if(ResourceUtils.getBoolean(R.bool.show_market_page) && UserSession.isLoggedIn()){
            startUserPurchaseUpdate();
        }
    }

    private void updateMarketDotForUser(User user) {
        boolean video = PrefsUtils.getBoolean("Notification_Dot", "SeenMarketVideo", true);
        boolean refreshUpdated = user.free_credits_valid;
        // The dot is hidden only when the video flag is false and the user's free credits are not
        // valid; either one being true shows it.
        if (!video&&!refreshUpdated) {
            PrefsUtils.putBoolean("Notification_Dot", "ShowMarketDot", false);
        } else {
            PrefsUtils.putBoolean("Notification_Dot", "ShowMarketDot", true);
        }
    }

    private void startUserPurchaseUpdate() {
        startService(new Intent(this, UpdateUserPurchaseService.class));
    }

    private void startPreferenceUpdate() {
        startService(new Intent(this, UpdatePreferenceService.class));
    }

    private void startTableUpdate() {
        startService(new Intent(this, UpdateTableService.class));
    }

    private void startFilterUpdate() {
        startService(new Intent(this, UpdateFilterService.class));
    }
    private void startThemeUpdate() {
        startService(new Intent(this, UpdateThemeService.class));
    }


    private void startTaskService() {
        startService(new Intent(this, DataSyncService.class));
    }

    private void handlePushNotification() {
        // Reset first so a launch without extras leaves an empty string rather than an older
        // payload.
        pushNotificationData = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            Logger.log("logPushNotificationOpen");
            // Reads the nested "push" bundle and the NOTIFICATION_DATA string that
            // createNotificationIntent puts in.
            Bundle extras = getIntent().getBundleExtra("push");
            pushNotificationData = getIntent().getExtras().getString("NOTIFICATION_DATA", "");
            if (extras != null) {
                AnalyticsManager.getInstance().trackPushOpen(extras);
                AppEventsLogger.newLogger(this).logPushNotificationOpen(extras, getIntent().getAction());
            }
        }
    }

    /**
     * Returns the stored payload once and empties it, so a second call gets "".
     */
    public static String consumeNotificationData() {
        String result = pushNotificationData;
        pushNotificationData = "";
        return result;
    }

    public static Intent createNotificationIntent(Context context, Bundle extras, String data) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("NOTIFICATION_DATA", data);
        intent.putExtra("x_id", String.valueOf(System.currentTimeMillis()));
        intent.setAction(Intent.ACTION_VIEW);
        // SINGLE_TOP makes an existing SplashActivity at the top of the task receive the intent
        // instead of a new instance starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("push", extras);
        return intent;
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        UserSession.saveLoginResponse(response);
        LoginResponse account = new LoginResponse();
        account.access_token = response.access_token;
        account.token_type = response.token_type;
        account.refresh_token = response.refresh_token;
        account.expires_in = response.expires_in;
        AccountManager.saveAccount(response);
        startBackgroundServices();
        // When the tutorial is due, this path finishes without openMainActivity, so any
        // pendingPath is not turned into recipe extras.
        if (PreferenceManager.shouldShowTutorial(DorraRaApplication.getInstance())) {
            NavigationManager.getInstance().getNavigator().navigate(new WeakReference<Context>(this), "SplashActivity", "MainTutorialActivity", true);
            finish();
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onTokenRefreshed(LoginResponse response) {
        UserSession.saveLoginResponse(response);
        AccountManager.saveAccount(response);
        startBackgroundServices();
        // After a refresh this continues like the valid-token branch in onResume: services start,
        // then the partner user is loaded.
        retryPartnerLogin();
    }

    @Override
    public void onUserLoaded(User user) {
        ProfileManager.getInstance().setUser(user);
        // Client info goes out through the auth presenter before the main screen opens.
        authPresenter.sendClientInfo(StringUtils.getClientInfo());
        UserSession.setUserId(user.id);
        updateMarketDotForUser(user);
        openMainActivity();
    }

    @Override
    public void onRequestFailed() {
        openMainActivity();
    }
}
