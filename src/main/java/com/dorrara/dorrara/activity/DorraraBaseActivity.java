package com.dorrara.dorrara.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.dialog.LoadingDialog;

/**
 * Base of the landing screen: Google sign-in and the loading dialog of the social logins.
 * <p>
 * Google sign-in: setupGoogleSignIn prepares the request (the account picker of Google Play
 * services, asking for the email and profile), connectToGooglePlus starts it for a result, and
 * the account the user picked reaches onGoogleSignIn. A device without Google Play services
 * shows a message instead. The token for the chosen account is then fetched with
 * getGoogleTokenScope.
 */
public abstract class DorraraBaseActivity extends AppCompatActivity {

    /** Request code of the Google account picker. */
    protected static final int RC_GOOGLE_SIGN_IN = 9001;
    /** The sign-in screen of Google Play services and the extra its result carries the account in. */
    private static final String ACTION_GOOGLE_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";
    static final String EXTRA_GOOGLE_ACCOUNT = "googleSignInAccount";
    private static final String EXTRA_SCOPES = "scopes";

    private LoadingDialog loadingDialog;
    private Intent googleSignInIntent;

    /**
     * The OAuth scope the Google token is asked for: the user's profile and email address.
     */
    public static String getGoogleTokenScope() {
        return "oauth2:profile email";
    }

    protected ActivityRouter getAppComponent() {
        return ActivityRouter.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_GOOGLE_SIGN_IN) {
            return;
        }
        GoogleSignInAccount account = null;
        if (resultCode == RESULT_OK && data != null) {
            account = data.getParcelableExtra(EXTRA_GOOGLE_ACCOUNT);
        }
        Logger.log("[DorraraBaseActivity] Google sign-in result " + resultCode + ", account " + (account != null));
        if (account != null) {
            onGoogleSignIn(account);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    // ------------------------------------------------------------------ Google sign-in

    protected void setupGoogleSignIn() {
        googleSignInIntent = new Intent(ACTION_GOOGLE_SIGN_IN);
        googleSignInIntent.setPackage(GOOGLE_PLAY_SERVICES);
        googleSignInIntent.putExtra(EXTRA_SCOPES, getGoogleTokenScope());
    }

    protected void connectToGooglePlus() {
        if (googleSignInIntent == null) {
            setupGoogleSignIn();
        }
        try {
            startActivityForResult(googleSignInIntent, RC_GOOGLE_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            Logger.log("[DorraraBaseActivity] no Google Play services for sign-in");
            ToastUtils.showText("Google sign-in is not available on this device.");
        }
    }

    /**
     * The Google account the user signed in with.
     */
    protected void onGoogleSignIn(GoogleSignInAccount account) {
    }

    // ------------------------------------------------------------------ loading dialog

    protected void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
