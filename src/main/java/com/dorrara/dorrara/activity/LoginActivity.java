/*
 * Runs the email sign-in screen: it binds the views, picks a video or image background, and on the
 * sign-in tap checks the two fields and hands them to a UserSession, whose success or failure
 * callback either closes the screen or shows a tip. Alongside that, it asks the Credentials API
 * for a saved login on each start unless a resolution prompt is already open. Whatever credential
 * comes back, directly or through onActivityResult, is filled into the fields. The isLoggingIn
 * flag and the progress popup are shared by the tap handler and both login callbacks, and
 * isResolving is carried across recreation in the saved instance state.
 */
package com.dorrara.dorrara.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.dorrara.activity.base.AuthBaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.FinishEvent;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.common.manager.task.UpdateFilterService;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.PrefsUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.base.SimpleTextWatcher;

import retrofit2.Response;

/**
 * Serves as the session's listener, so UserSession reports results back through onLoginSuccess,
 * onLoginFailure and onAccountDetails.
 */
public class LoginActivity extends AuthBaseActivity implements UserSession.LoginPresenterListener {

    @BindView(R.id.topBarTitle) public TextView    titleTv;
    @BindView(R.id.tv_login_tip) public TextView    tipTv;
    @BindView(R.id.nav_shadow) public ImageView   shadow;
    @BindView(R.id.ll_login_btnGroup) public LinearLayout btnGroupLL;
    @BindView(R.id.iv_login_background) public ImageView   backgroundIv;

    protected String                 username;
    protected String                 password;
    /**
     * True from a valid sign-in tap until a success or failure callback or onResume clears it;
     * while set, further taps send no second request.
     */
    protected boolean                isLoggingIn;
    protected UserSession                 loginPresenter;

    /**
     * Looked up by id in initViews rather than bound by annotation, and nulled again in onDestroy.
     */
    EditText usernameEt;
    EditText passwordEt;

    private PopupWindow progressPopup;

    // Credentials API (retrieving and saving login credentials)
    private static final int RC_READ = 3;
    /**
     * Bundle key under which isResolving is kept across recreation, so onStart does not launch a
     * second credential prompt while the first is still open.
     */
    private static final String KEY_IS_RESOLVING = "is_resolving";
    private CredentialsClient credentialsClient;
    private Credential        credential;
    /**
     * Set once a resolution prompt has been launched, and cleared when its result arrives or when
     * it could not be launched; onStart skips the credential request while it is true.
     */
    private boolean isResolving               = false;
    // When set, the sign-in button saves the entered credentials instead of logging in
    protected boolean savedCredentialPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_login);
        getWindow().setBackgroundDrawable(null);
        // Binding must follow setContentView because it looks the annotated views up in the
        // inflated layout, and initViews then relies on those fields.
        ButterKnife.bind(this);
        initViews();
        initPresenter();
        // Only prepares the client and restores isResolving; the actual request waits for onStart.
        initCredentials(savedInstanceState);
    }

    private void initViews() {
        ViewUtils.setText(titleTv, ResourceUtils.getString(R.string.log_in));
        shadow.setVisibility(View.GONE);

        // The video is used only when the resource flag allows it and the device is not low-end;
        // in every other case the static image shows.
        if (ResourceUtils.getBoolean(R.bool.show_landing_video_background) && !ResourceUtils.isLowEndDevice()) {
            showVideoBackground();
        } else {
            showImageBackground();
        }

        usernameEt = findViewById(R.id.et_login_username);
        // One watcher instance serves both fields, so typing in either reports the same analytics
        // event.
        SimpleTextWatcher usernameWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                AnalyticsManager.getInstance().trackLoginInputChanged();
            }
        };
        usernameEt.addTextChangedListener(usernameWatcher);
        passwordEt = findViewById(R.id.et_login_password);
        passwordEt.addTextChangedListener(usernameWatcher);
    }

    /**
     * Copies the retrieved credential's id and password into the fields, leaving a field untouched
     * when its value is empty; for example, a credential with only an id keeps whatever password
     * was already typed.
     */
    protected void fillSavedCredentials() {
        if (credential != null) {
            String id = credential.getId();
            String pwd = credential.getPassword();

            if (!StringUtils.isEmpty(id)) {
                usernameEt.setText(id);
            }

            if (!StringUtils.isEmpty(pwd)) {
                passwordEt.setText(pwd);
            }
        }
    }

    protected void showVideoBackground() {
        // The image is hidden so it does not cover the video view started next.
        backgroundIv.setVisibility(View.GONE);
        initVideoView();
    }

    protected void showImageBackground() {
        backgroundIv.setVisibility(View.VISIBLE);
    }

    protected void initPresenter() {
        isLoggingIn = false;
        // Passing this activity makes it the listener that receives the login callbacks.
        loginPresenter = new UserSession<>(this);
    }

    @OnClick
    public void forgotPassword() {
        AnalyticsManager.getInstance().trackForgotPasswordClick();

        String resetUrl = ResourceUtils.getString(R.string.server_reset_url);
        String locale = ResourceUtils.getLocale(this);
        // Fills the reset URL template with the localized server URL first and the locale second,
        // so the template's placeholders must expect them in that order.
        String url = String.format(resetUrl, ResourceUtils.getLocalizedString(this, R.string.server_url), locale);
        com.dorrara.basiclibrary.web.UrlRouter.getInstance().openUrl(this, url);
    }

    @OnClick
    public void emailLogin() {

        // A shelter type of 1 pre-fills the username from the stored shelter value
        int shelterType = UserSession.getPreferences().getInt("SC_SHELTER_TYPE", 0);
        if (shelterType == 1) {
            String shelterEmail = UserSession.getPreferences().getString("SC_SHELTER_START", "");
            usernameEt.setText(shelterEmail);
        }

        // The fields are read after the optional pre-fill above, so a pre-filled address is the
        // one submitted.
        username = usernameEt.getText().toString();
        password = passwordEt.getText().toString();

        AnalyticsManager.getInstance().trackEmailLoginClick();

        // Both fields must be non-empty; for example, a username with an empty password goes to
        // the tip branch and no request is made.
        if (username.length() > 0 && password.length() > 0) {
            if (!isLoggingIn) {
                isLoggingIn = true;
                showProgress(isLoggingIn);

                beginLoading();
                hideKeyboard();

                // With savedCredentialPending set, the entered pair is only handed to the
                // Credentials API and no login request is sent from this path.
                if (savedCredentialPending) {
                    saveCredential();
                } else {
                    performLogin();
                }
            }
        } else {
            showTip(R.string.fill_out_all_fields);
        }
    }

    private void showTip(int resId) {
        tipTv.setText(resId);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_show_tip);
        tipTv.startAnimation(animation);
    }

    /**
     * Creates the popup on first use at 150 by 150 pixels, then either shows it centered over the
     * button group's window or dismisses it; a call that matches the current state does nothing.
     */
    private void showProgress(boolean isShow) {
        if (progressPopup == null) {
            View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_progress, null);
            progressPopup = new PopupWindow(popupView, 150, 150, true);
        }

        if (isShow) {
            if (!progressPopup.isShowing()) {
                progressPopup.showAtLocation(btnGroupLL, Gravity.CENTER, 0, 0);
            }
        } else {
            if (progressPopup.isShowing()) {
                progressPopup.dismiss();
            }
        }
    }

    private void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused the call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onAccountDetails(String country, String tag, String pricePerServe, String salePrice, String saleValid) {
    }

    @Override
    public void onLoginSuccess(User user) {
        startFilterService();
        endLoading();

        isLoggingIn = false;
        showProgress(isLoggingIn);

        // The market dot is turned on when free credits are valid or when the market-video
        // preference reads true, which is also its default when never written; only a false
        // preference together with no free credits turns it off.
        boolean freeCreditOn = user.free_credits_valid;
        boolean seen = PrefsUtils.getBoolean("Notification_Dot", "SeenMarketVideo", true);
        if (seen || freeCreditOn) {
            PrefsUtils.putBoolean("Notification_Dot", "ShowMarketDot", true);
        } else {
            PrefsUtils.putBoolean("Notification_Dot", "ShowMarketDot", false);
        }

        PurchaseManager.getInstance().refreshPurchases();

        // Reports success to the caller and posts a FinishEvent on the default EventBus for other
        // subscribers before this screen finishes.
        setResult(RESULT_OK, null);
        org.greenrobot.eventbus.EventBus.getDefault().post(new FinishEvent(2));
        finish();
    }

    private void startFilterService() {
        Intent filterIntent = new Intent(this, UpdateFilterService.class);
        startService(filterIntent);
    }

    @Override
    public void onLoginFailure(Response response) {
        // Clears the guard along with the tip so the user can tap sign-in again.
        endLoading();
        showTip(R.string.login_failed);
        isLoggingIn = false;
        showProgress(isLoggingIn);
    }

    @Override
    public ActivityRouter getScreenTracker() {
        return ActivityRouter.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here lets the user retry after returning to this screen, even if no login
        // callback arrived.
        endLoading();
        isLoggingIn = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsManager.getInstance().trackBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCredentials(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
        }

        credentialsClient = Credentials.getClient(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped while a prompt is open, since its answer will arrive through onActivityResult
        // instead.
        if (!isResolving) {
            requestCredentials();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_RESOLVING, isResolving);
    }

    /**
     * Builds a credential from the username and password read in emailLogin and asks the client to
     * store it; the returned task is not observed.
     */
    private void saveCredential() {

        Credential credential = new Credential.Builder(username).setPassword(password).build();

        credentialsClient.save(credential);
    }

    private void performLogin(){
        // Delegates to the session; the outcome arrives through onLoginSuccess or onLoginFailure.
        loginPresenter.login(username, password, true, 1);
    }

    private void requestCredentials() {
        // Asks for saved password credentials as well as Google and Twitter account types.
        CredentialRequest request = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.TWITTER)
                .build();

        credentialsClient.request(request)
                .addOnCompleteListener(new OnCompleteListener<CredentialRequestResponse>() {
                    @Override
                    public void onComplete(Task<CredentialRequestResponse> task) {
                        // A successful task yields one credential directly; a
                        // ResolvableApiException means the user must pick or confirm one, so a
                        // prompt is launched; any other failure is ignored and the fields stay as
                        // typed.
                        if (task.isSuccessful()) {
                            CredentialRequestResponse response = task.getResult();

                            onCredentialRetrieved(response.getCredential());
                        } else {
                            Exception e = task.getException();
                            if (e instanceof ResolvableApiException) {
                                ResolvableApiException rae = (ResolvableApiException) e;

                                resolveCredential(rae, RC_READ);
                            }
                        }
                    }
                });
    }

    private void onCredentialRetrieved(Credential credential) {
        this.credential = credential;

        Logger.debug("[LoginActivity.class] [requestCredentials()] ---------- Credential Retrieved: " + credential.getId());

        fillSavedCredentials();
    }

    /**
     * Launches the prompt whose answer returns to onActivityResult under the given request code,
     * and sets the flag only after a successful launch. If the intent cannot be sent, the flag is
     * cleared and a login is attempted with the username and password last read by emailLogin.
     */
    private void resolveCredential(ResolvableApiException rae, int requestCode) {
        try {
            rae.startResolutionForResult(this, requestCode);
            isResolving = true;
        } catch (IntentSender.SendIntentException e) {
            Log.e("Login", "Failed to send resolution.", e);
            isResolving = false;
            performLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug("[LoginActivity.Class] [onActivityResult]  -------------------  " + requestCode + ":" + resultCode + ":" + data);

        switch (requestCode) {
            // Only a RESULT_OK answer carries a credential to read, but isResolving is cleared
            // either way so the next onStart can ask again.
            case RC_READ:
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    onCredentialRetrieved(credential);
                }
                isResolving = false;
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open popup so it does not outlive the activity window.
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
        if (usernameEt != null) {
            usernameEt = null;
        }
        if (passwordEt != null) {
            passwordEt = null;
        }
        if (credentialsClient != null) {
            credentialsClient = null;
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().trackBackPressed();
        super.onBackPressed();
    }
}
