/*
 * Registration screen that checks email, display name and password locally, registers them through
 * PartnerPresenter and then logs in with the same credentials through UserSession. isRequesting
 * and a progress popup track the pending request: they are set on submit and cleared on resume and
 * in every register or login result callback. A failed registration turns the server's error body
 * into an animated tip. A successful login stores a free-credits flag, refreshes purchases and
 * finishes the activity, posting FinishEvent(2) below API 21 and setting RESULT_OK on newer
 * versions.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.mvp.presenter.PartnerPresenter;
import com.dorrara.basiclibrary.mvp.view.RegisterView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.activity.base.AuthBaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.FinishEvent;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.common.manager.task.UpdateFilterService;
import com.dorrara.dorrara.data.user.RegistrationError;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.session.UserSession.LoginPresenterListener;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.listener.AnimationListenerAdapter;
import com.dorrara.dorrara.view.base.SimpleTextWatcher;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class SignupActivity extends AuthBaseActivity implements RegisterView, LoginPresenterListener {

    @BindView(R.id.et_signup_username)
    public EditText usernameEditText;

    @BindView(R.id.et_signup_email)
    public EditText emailEditText;

    @BindView(R.id.et_signup_password)
    public EditText passwordEditText;

    @BindView(R.id.tv_signup_tip)
    public TextView tipTv;

    @BindView(R.id.topBarTitle)
    public TextView titleTv;

    @BindView(R.id.tv_signup_trigger)
    public TextView triggerTv;

    @BindView(R.id.nav_shadow)
    public ImageView shadowIv;

    @BindView(R.id.iv_signup_background)
    public ImageView backgroundIv;

    @BindView(R.id.rl_signup_content)
    public RelativeLayout contentView;

    private PopupWindow progressPopup;

    /**
     * Stored at submit time so onRegisterSuccess can log in with the same email and password.
     */
    private String username;
    private String email;
    private String password;
    /**
     * Performs the login after registration and reports back through the LoginPresenterListener
     * callbacks below.
     */
    private UserSession presenter;
    /**
     * Performs registration and reports back through onRegisterSuccess and onRegisterFailed.
     */
    private PartnerPresenter registrationPresenter;
    /**
     * Blocks a second submit while a registration is pending; the popup is shown or hidden to
     * match it.
     */
    private boolean isRequesting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBindingUtil.setContentView(this, R.layout.activity_signup);
        ButterKnife.bind(this);

        getWindow().setBackgroundDrawable(null);
        isRequesting = false;

        initViews();

        presenter = new UserSession<>(this);
        registrationPresenter = new PartnerPresenter(RxApiFactory.create(RxUserAPI.class), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen clears the request flag and hides the popup, so the user can
        // submit again even if an earlier request has not answered yet.
        onRequestFinished();
        isRequesting = false;
        showProgress(isRequesting);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (registrationPresenter != null) {
            registrationPresenter.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing so it is not left attached to the finished
        // activity's window.
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
    }

    private void initViews() {
        ViewUtils.setText(titleTv, ResourceUtils.getString(R.string.sign_up));

        shadowIv.setVisibility(View.GONE);

        // The video plays only when the app is not in alternate mode and the
        // show_landing_video_background flag is true; otherwise the static image is shown.
        if (!ResourceUtils.isAlternateMode() && ResourceUtils.getBoolean(R.bool.show_landing_video_background)) {
            showVideoBackground();
        } else
            showStaticBackground();

        addTextWatchers();
    }

    protected void showStaticBackground() {
        this.backgroundIv.setVisibility(View.VISIBLE);
    }

    protected void showVideoBackground() {
        backgroundIv.setVisibility(View.GONE);
        playBackgroundVideo();
    }

    /**
     * afterTextChanged fires on every edit, so each keystroke in these fields sends an analytics
     * event.
     */
    protected void addTextWatchers() {
        emailEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                AnalyticsManager.getInstance().trackEmailInput();
            }
        });
        usernameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                AnalyticsManager.getInstance().trackUsernameInput();
            }
        });
        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                AnalyticsManager.getInstance().trackPasswordInput();
            }
        });
    }

    @OnClick
    public void triggerPassword() {
        if (triggerTv.getText() != null) {
            // The label is compared case-insensitively with the "on" text. When they match, the
            // password is shown in plain text and the label switches to the "off" text; any other
            // label hides the password again.
            if (ResourceUtils.getString(R.string.password_trigger_on).equalsIgnoreCase
                    (triggerTv.getText().toString())) {
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                triggerTv.setText(ResourceUtils.getString(R.string.password_trigger_off));
            } else {
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                triggerTv.setText(ResourceUtils.getString(R.string.password_trigger_on));
            }
        }
    }

    @OnClick
    public void checkTerm() {
        // Opens the terms page in whatever app handles ACTION_VIEW for web links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/en/terms/"));
        startActivity(intent);
    }

    @OnClick
    public void checkPrivacy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/en/privacy/"));
        startActivity(intent);
    }

    @OnClick
    public void alreadyLogin() {
        navigateToLogin();
    }

    protected void navigateToLogin() {
        AnalyticsManager.getInstance().trackLoginRedirect();
        // finish follows the navigation so the signup screen is not left on the back stack under
        // the login screen.
        NavigationManager.getInstance().navigate(new WeakReference<Context>(this), "SignupActivity", "LoginActivity", new Object[0]);
        finish();
    }

    @OnClick
    public void emailSignIn() {
        // Values are trimmed, so input made only of spaces counts as empty.
        String emailString = emailEditText.getText().toString().trim();
        String usernameString = usernameEditText.getText().toString().trim();
        String passwordString = passwordEditText.getText().toString().trim();

        this.email = emailString;
        this.username = usernameString;
        this.password = passwordString;

        // The checks run in order and only the first failure shows a tip. The email needs at least
        // 3 characters: "a@b" passes, while "ab" shows input_full_email.
        if (emailString.length() <= 0x2) {
            showTip(R.string.input_full_email);
        } else if (usernameString.length() <= 0x0) {
            showTip(R.string.input_full_displayname);
        } else if (passwordString.length() <= 0x0) {
            showTip(R.string.passwords_form);
        } else if (emailString.length() > 0x2 && usernameString.length() > 0x0 && passwordString.length() > 0x0) {
            // A second tap while isRequesting is set does nothing, so only one registration is
            // sent at a time.
            if (!isRequesting) {
                isRequesting = true;
                showProgress(isRequesting);
                registerUser(emailString, usernameString, passwordString);
            }

        } else {

            ToastUtils.showWarning(R.string.fill_out_all_fields);
        }
    }

    private void registerUser(String email, String username, String password) {
        onRequestStarted();
        AnalyticsManager.getInstance().trackSignupSubmit();
        ToastUtils.showMessage(R.string.registering);
        // The partner id comes from a string resource and is sent along with the three values.
        registrationPresenter.register(email, username, password, ResourceUtils.getString(R.string.partnerid));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is tracked, and every key still gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsManager.getInstance().trackSignupBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK closes this screen the same way a successful login does;
        // other results leave it open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT < 21) {
                    EventBus.getDefault().post(new FinishEvent(2));
                } else {
                    setResult(RESULT_OK, null);
                }
                finish();
            }
        }
    }

    @Override
    public void onUserInfoLoaded(String email, String userId, String userToken, String userDisplayNameEncoded, String userDisplayName) {
    }

    /**
     * Shows the view when the animation starts and makes it INVISIBLE when it ends, so the view
     * keeps its layout space. It holds the view weakly and skips both steps once the view has been
     * collected.
     */
    class TipAnimationListener extends AnimationListenerAdapter {

        WeakReference<View> viewRef;

        public TipAnimationListener(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);

            View view = viewRef.get();
            if (view != null) view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            View view = viewRef.get();
            if (view != null) view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each call sets the text, loads a new animation with its own listener and starts it,
     * replacing any tip animation already running.
     */
    private void showTip(int resId) {
        tipTv.setText(resId);
        Animation showTipAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_show_tip_signup);
        showTipAnimation.setAnimationListener(new TipAnimationListener(tipTv));
        tipTv.startAnimation(showTipAnimation);
    }

    private void showTip(String str) {
        tipTv.setText(str);
        Animation showTipAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_show_tip_signup);
        showTipAnimation.setAnimationListener(new TipAnimationListener(tipTv));
        tipTv.startAnimation(showTipAnimation);
    }

    /**
     * Parses the error body as RegistrationError and joins the name messages, then the password
     * messages, one per line. The tip appears only if at least one message exists. Any read or
     * parse failure, including a missing errors object, is caught and printed, and a generic
     * message is shown.
     */
    private void showRegistrationErrors(Response response) {
        try {
            Gson gson = new Gson();
            String data = response.errorBody().string();
            Logger.log("Login Error : " + data);
            RegistrationError registrationError = gson.fromJson(data, RegistrationError.class);
            StringBuffer buffer = new StringBuffer();
            if (registrationError.errors.name != null && registrationError.errors.name.size() > 0) {
                for (RegistrationError.NameError nameError : registrationError.errors.name) {
                    Logger.log("Login Error : " + nameError.message);
                    buffer.append(nameError.message + "\n");
                }
            }
            if (registrationError.errors.password != null && registrationError.errors.password.size() > 0) {
                for (RegistrationError.PasswordError passwordError : registrationError.errors.password) {
                    Logger.log("Login Error : " + passwordError.message);
                    buffer.append(passwordError.message + "\n");
                }
            }
            Logger.log("Login Error " + buffer.toString());
            if (buffer.length() > 0) {
                // trim drops the trailing newline, so the messages "a" and "b" become "a\nb".
                showTip(buffer.toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong, try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The popup is created once, at 150 by 150, and reused. Showing or hiding it twice in a row
     * does nothing, because of the isShowing checks.
     */
    private void showProgress(boolean show) {
        if (progressPopup == null) {

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_progress, null);
            progressPopup = new PopupWindow(view, 150, 150, true);
        }

        if (show) {
            if (!progressPopup.isShowing())
                progressPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } else {

            if (progressPopup.isShowing())
                progressPopup.dismiss();
        }
    }

    private void startUpdateFilterService() {
        Intent intent = new Intent(this, UpdateFilterService.class);
        startService(intent);
    }

    @Override
    public void onLoginSuccess(User user) {

        // The filter update service is started before any other login handling.
        startUpdateFilterService();

        isRequesting = false;
        showProgress(isRequesting);
        // Stays false when the user is null; otherwise it is the user's free_credits_valid value,
        // stored under ShowMarketDot.
        boolean freeCreditsvalid = false;
        if (user != null) freeCreditsvalid = user.free_credits_valid;
        editor.putBoolean("ShowMarketDot", freeCreditsvalid);
        editor.apply();
        PurchaseManager.getInstance().refresh();
        // Below API 21 the screen is closed through a FinishEvent(2) broadcast; on newer versions
        // the caller receives RESULT_OK.
        if (Build.VERSION.SDK_INT < 21) {
            EventBus.getDefault().post(new FinishEvent(2));
        } else {
            setResult(RESULT_OK, null);
        }
        finish();
    }

    @Override
    public void onLoginFailed(Response response) {
        // A failed login only clears the request state and hides the popup, leaving the screen
        // open for another try.
        onRequestFinished();
        isRequesting = false;
        showProgress(isRequesting);
    }

    @Override
    public void onLoginResponse(LoginResponse response) {

    }

    @Override
    public void onRequestCancelled() {

    }

    @Override
    public void onRegisterSuccess() {
        // Log in with the credentials just registered
        presenter.login(email, password, false, 1);
        // The request state is cleared as soon as the login starts, so the popup hides and the
        // form can be submitted again while the login is still running.
        onRequestFinished();
        isRequesting = false;
        showProgress(isRequesting);
    }

    @Override
    public void onRegisterFailed(Response<ResponseBody> response) {
        // The request state is cleared before the errors are parsed, so the popup is already
        // hidden when the tip or the toast appears.
        onRequestFinished();
        isRequesting = false;
        showProgress(isRequesting);
        try {
            showRegistrationErrors(response);
        } catch (Exception e) {
            Toast.makeText(this, "Something wrong, try again later", Toast.LENGTH_LONG).show();
        }
    }
}
