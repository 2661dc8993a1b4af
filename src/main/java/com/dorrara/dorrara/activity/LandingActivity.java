/*
 * Presents the landing screen where a user chooses email sign-up, account login, Google or
 * Facebook sign-in, or guest access, and closes itself with RESULT_OK once one of those paths
 * succeeds. onCreate binds the views, registers with EventBus, reads the JumpToMain extra, builds
 * the UserSession and LoginPresenter, and then picks a video or still background. The Google and
 * Facebook paths collect an id, email, token and profile data and pass them to
 * presenter.socialLogin. The outcome arrives through onLoginSuccess, onAccountDetails,
 * onRegisterSuccess or onLoginFailure. The isLoggingIn flag stops a second social attempt from
 * starting while one is running. A child screen returning OK on request code 1, a FinishEvent, or
 * a successful login or registration all end in finishWithResult.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.dorrara.basiclibrary.account.AccountManager;
import com.dorrara.basiclibrary.bean.authorization.LoginResponse;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.mvp.presenter.LoginPresenter;
import com.dorrara.basiclibrary.mvp.view.AuthView;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.FinishEvent;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.common.manager.TokenFetchTask;
import com.dorrara.dorrara.common.manager.task.UpdateFilterService;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.view.FixedTextureVideoView;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

public class LandingActivity extends DorraraBaseActivity implements AuthView, UserSession.LoginPresenterListener {

    @BindView(R.id.video)
    public FixedTextureVideoView bgVideoView;
    @BindView(R.id.backgroundImage)
    public ImageView videoBackgroundIv;
    @BindView(R.id.video_container)
    public FrameLayout videoContainer;
    @BindView(R.id.rl_landing_all_view)
    public RelativeLayout allViewRl;
    @BindView(R.id.rl_landing_content)
    public RelativeLayout landingContentView;
    @BindView(R.id.pb_landing_logining)
    public ProgressBar loginPb;
    @BindView(R.id.iv_landing_background)
    public ImageView backgroundIv;
    protected UserSession presenter;
    /**
     * Private "Notification_Dot" preferences; onLoginSuccess writes the ShowMarketDot flag here.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Stays null until the Facebook button is first tapped, so onActivityResult forwards results
     * only after a Facebook login has been started.
     */
    protected CallbackManager callbackManager;
    /**
     * Set when a social login begins. Cleared on failure, in onResume, and while the privacy
     * policy is shown for new account details.
     */
    private boolean isLoggingIn = false;
    /**
     * Read only in onCreate from the JumpToMain extra; when true, finishWithResult navigates to
     * MainActivity before finishing.
     */
    private boolean jumpToMain = false;
    private LoginPresenter userAuthPresenter;
    private boolean isDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_landing);
        ButterKnife.bind(this);

        // The guard stops the same subscriber from being registered twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        isDestroyed = false;

        prefs = this.getSharedPreferences(
                "Notification_Dot", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        jumpToMain = getIntent().getBooleanExtra("JumpToMain", false);
        presenter = new UserSession<>(this);
        userAuthPresenter = new LoginPresenter(RxApiFactory.create(RxUserAPI.class), this);
        setupBackground();
        // Starts in the idle state: progress bar hidden, sign-in choices visible.
        showContent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the LoginPresenter's subscriptions whenever the screen stops, including a guest
        // login started by skipSignUp.
        if (userAuthPresenter != null) {
            userAuthPresenter.unsubscribe();
        }
    }

    private void showContent() {
        loginPb.setVisibility(View.GONE);
        allViewRl.setVisibility(View.VISIBLE);
    }

    /**
     * The four conditions cover every combination of the video flag and the low-end check, so
     * exactly one branch runs. For example, flag true on a low-end device gives
     * showImageBackground, and video plays only with the flag true on a device that is not
     * low-end.
     */
    protected void setupBackground() {
        if (ResourceUtils.getBoolean(R.bool.show_landing_video_background) && ResourceUtils.isLowEndDevice()) {
            showImageBackground();
        }
        if (!ResourceUtils.getBoolean(R.bool.show_landing_video_background) && ResourceUtils.isLowEndDevice()) {
            showDefaultBackgroundAlt();
        }
        if (ResourceUtils.getBoolean(R.bool.show_landing_video_background) && !ResourceUtils.isLowEndDevice()) {
            showVideoBackground();
        }
        if (!ResourceUtils.getBoolean(R.bool.show_landing_video_background) && !ResourceUtils.isLowEndDevice()) {
            showDefaultBackground();
        }
    }

    protected void showImageBackground() {
        videoContainer.setVisibility(View.GONE);
        backgroundIv.setVisibility(View.VISIBLE);
    }

    protected void showVideoBackground() {
        backgroundIv.setVisibility(View.GONE);
        // Uses the full system display size so the video surface is fixed to the whole screen, not
        // to the container's measured size.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        videoContainer.setVisibility(View.VISIBLE);
        // Plays the bundled raw resource through an android.resource URI built from the package
        // name and the resource id.
        bgVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.header_video));
        bgVideoView.setFixedSize(width, height);

        bgVideoView.invalidate();
        // Loads the placeholder image only after the first layout pass. The listener removes
        // itself first, so the load runs once. The image stays on top until the first video frame
        // renders.
        videoBackgroundIv.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        videoBackgroundIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ImageLoader.getInstance().load(R.drawable.background_landing_new, videoBackgroundIv);
                    }
                }
        );
        // Restarting on completion loops the video for as long as the screen is shown.
        bgVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                bgVideoView.start();
            }
        });

        // On a playback error the video is hidden and the still image shown. Returning true marks
        // the error as handled, so MediaPlayer does not go on to call the completion listener.
        bgVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                bgVideoView.setVisibility(View.GONE);
                videoBackgroundIv.setVisibility(View.VISIBLE);
                return true;
            }
        });
        bgVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                bgVideoView.start();
                // The info listener is attached only once playback starts. It hides the still
                // image on the first rendered frame, so the image covers the surface until video
                // is actually drawn.
                bgVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                            videoBackgroundIv.setVisibility(View.GONE);
                        return true;
                    }
                });
            }
        });
    }

    protected void showDefaultBackground() {
        videoContainer.setVisibility(View.GONE);
        backgroundIv.setVisibility(View.VISIBLE);
    }

    protected void showDefaultBackgroundAlt() {
        videoContainer.setVisibility(View.GONE);
        backgroundIv.setVisibility(View.VISIBLE);
    }

    /**
     * Wired to the tv_landing_signup view by LandingActivity_ViewBinding, not by ids in the
     * annotation.
     */
    @OnClick
    public void signUpWithEmail() {
        startSignUpFlow();
    }

    @OnClick
    public void signUpWithGoogle() {
        AnalyticsManager.getInstance().trackGoogleSignUp();
        // Any exception while connecting is only logged and the screen is left as it was. A
        // successful sign-in comes back through onGoogleSignIn.
        setupGoogleSignIn();
        try {
            connectToGooglePlus();
        } catch (Exception exception) {
            Logger.log("[LandingActivity.Class] [onGooglePlusConnected.checkPermission.onSuccess()] [connectToGooglePlus()] [Exception]");
            exception.printStackTrace();
        }
    }

    @OnClick
    public void signUpWithFacebook() {
        loginWithFacebook();
    }

    @OnClick
    public void loginWithAccount() {
        startLoginFlow();
    }

    /**
     * Hides the choices behind the progress bar before the guest login starts; onLoginFailure
     * brings them back.
     */
    @OnClick
    public void skipSignUp() {
        showLoginProgress();
        skipToMain();
    }

    @OnClick
    public void checkTerm() {
        Intent term = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cookingapp.example/en/terms/"));
        startIfResolvable(term);
    }

    @OnClick
    public void checkPrivacy() {
        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cookingapp.example/en/privacy/"));
        startIfResolvable(privacy);
    }

    /**
     * Does nothing when no installed app can handle the VIEW intent, which avoids
     * ActivityNotFoundException from startActivity.
     */
    private void startIfResolvable(Intent intent) {
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void showLoginProgress() {
        loginPb.setVisibility(View.VISIBLE);
        allViewRl.setVisibility(View.GONE);
    }

    /**
     * Drops any stored session and starts the filter service before requesting a guest login for
     * the configured partner id.
     */
    private void skipToMain() {
        UserSession.clearSession();
        startFilterService();
        userAuthPresenter.guestLogin(ResourceUtils.getString(R.string.partnerid));
    }

    private void loginWithFacebook() {
        // A fresh CallbackManager is made on each tap. onActivityResult hands it the Facebook
        // result, which then reaches the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        // The login UI is launched before the callback is registered. This still works because the
        // result is only delivered later, through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    public void handleLoginResult(LoginResult loginResult) {
                        if (loginResult != null) {
                            if (loginResult != null) {
                                Logger.log("[LandingActivity.Class]"
                                        + " [loginResult =  (getAccessToken : UserId = "
                                        + loginResult.getAccessToken().getUserId() + "]");
                            }
                            AnalyticsManager.getInstance().trackFacebookLogin();
                            final AccessToken accessToken = loginResult.getAccessToken();
                            if (accessToken != null) {
                                // Proceeds only with an unexpired token and no other login in
                                // progress. Otherwise the loading dialog is hidden and isLoggingIn
                                // is left unchanged.
                                if (!loginResult.getAccessToken().isExpired()
                                        && !isLoggingIn) {
                                    isLoggingIn = true;
                                    showLoadingDialog();
                                    Logger.log("[LandingActivity.Class]"
                                            + "[ not isExpired][isCurrentlyLoggingIn]");
                                    final String token = accessToken.getToken();
                                    if (!StringUtils.isEmpty(token)) {
                                        Log.d("[LandingActivity.Class]"
                                                , "The facebook token was received");
                                    }
                                    // The Graph "me" request asks for id, name, picture and email.
                                    // Its callback prefixes the id with "fb$" and turns the
                                    // picture field into a URL before calling socialLogin with the
                                    // Facebook token.
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            loginResult.getAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(JSONObject object, GraphResponse response) {
                                                    // A missing profile object is reported as a failed
                                                    // login, which resets isLoggingIn and restores the
                                                    // choices.
                                                    if (object == null) {
                                                        onLoginFailure(null);
                                                        return;
                                                    }
                                                    String facebookId = StringUtils.getJsonString(object, "id");
                                                    String nickName = StringUtils.getJsonString(object, "name");
                                                    String email = StringUtils.getJsonString(object, "email");
                                                    String iconUrl = StringUtils.getJsonString(object, "picture");
                                                    iconUrl = StringUtils.parsePictureUrl(iconUrl);
                                                    presenter.socialLogin("fb$" + facebookId,
                                                            email
                                                            , token
                                                            , true
                                                            , 2
                                                            , iconUrl
                                                            , nickName);
                                                }
                                            });
                                    Bundle parameters = new Bundle();
                                    parameters.putString("fields", "id, name, picture, email");
                                    request.setParameters(parameters);
                                    request.executeAsync();
                                } else {
                                    hideLoadingDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d("icon_share_facebook",
                                "[LoginActivity.Class] [onCancel] --- icon_share_facebook button click canceled");
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("icon_share_facebook",
                                "[LoginActivity.Class] [onError] --- icon_share_facebook button click failed");
                        ToastUtils.showResource(R.string.facebook_login_failed);
                        hideLoadingDialog();
                    }
                });
        Log.d("icon_share_facebook", "icon_share_facebook register success~");
    }

    @Override
    protected void onGoogleSignIn(final GoogleSignInAccount account) {
        if (!isLoggingIn) {
            isLoggingIn = true;
            showLoadingDialog();
            if (account != null) {
                final String id = "gp$" + account.getId();
                final String email = account.getEmail();
                final String displayName = account.getDisplayName();
                final String photoUrl = "" + account.getPhotoUrl();
                new TokenFetchTask(this,
                        email,
                        DorraraBaseActivity.getGoogleTokenScope(),
                        new TokenFetchTask.TokenFetchCallback() {
                            @Override
                            public void onTokenFetched(String token) {
                                // With an empty token nothing is sent and the attempt is reported
                                // as a failed login.
                                if (!StringUtils.isEmpty(token)) {
                                    presenter.socialLogin(id, email, token, true, 3, photoUrl, displayName);
                                } else {
                                    onLoginFailure(null);
                                }
                            }
                        }).execute();
            }
        }
    }

    /**
     * The privacy policy screen runs first with request code 10000. Only an OK result opens
     * SignupActivity with request code 1, and an OK from that closes this screen through
     * onActivityResult.
     */
    protected void startSignUpFlow() {
        AnalyticsManager.getInstance().trackEmailSignUp();
        ActivityRouter.getInstance().target(PrivacyPolicyActivity.class).forResult(10000, new ActivityRouter.ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 10000 && resultCode == RESULT_OK) {
                    Intent signUp = new Intent(LandingActivity.this, SignupActivity.class);
                    startActivityForResult(signUp, 1);
                }
            }
        }).start(this);
    }

    protected void startLoginFlow() {
        AnalyticsManager.getInstance().trackLogin();
        // Uses request code 1, like sign-up, so an OK result from LoginActivity also finishes this
        // screen.
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    /**
     * Navigation to MainActivity is started before finish, and only when jumpToMain is set. Any
     * exception is printed, not thrown, so a failed navigation does not crash the screen.
     */
    protected void finishWithResult() {
        try {
            setResult(RESULT_OK);
            if (jumpToMain) {
                getAppComponent().getNavigator().navigate(new WeakReference<Context>(this),
                        "LandingActivity",
                        "MainActivity");
            }
            finish();
            hideLoadingDialog();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        Logger.log("[LandingActivity.class] - onLoginSuccess");
        startFilterService();
        boolean showBadge = user.free_credits_valid;
        prefsEditor.putBoolean("ShowMarketDot", showBadge);
        prefsEditor.apply();
        PurchaseManager.getInstance().refresh();
        finishWithResult();
    }

    /**
     * Hides the loading state while the privacy policy is shown. On OK it restores the loading
     * state and registers with the same details. Any other result leaves the screen idle.
     */
    @Override
    public void onAccountDetails(final String id,
                                 final String email,
                                 final String token,
                                 final String name,
                                 final String photo) {
        isLoggingIn = false;
        hideLoadingDialog();
        ActivityRouter.getInstance().target(PrivacyPolicyActivity.class).forResult(10000, new ActivityRouter.ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                Logger.log("LandingActivity -> ACCEPT");
                if (requestCode == 10000 && resultCode == RESULT_OK) {
                    isLoggingIn = true;
                    showLoadingDialog();
                    Logger.log("LandingActivity -> tryToRegist");
                    presenter.register(id, email, token, name, photo);
                }
            }
        }).start(this);
    }

    private void startFilterService() {
        startService(new Intent(this, UpdateFilterService.class));
    }

    @Override
    public void onRegisterSuccess(LoginResponse response) {
        // Stores the response in both UserSession and AccountManager before closing, so both hold
        // the new login.
        UserSession.saveLoginResponse(response);
        AccountManager.saveLogin(response);
        finishWithResult();
    }

    @Override
    public void onLoginFailure(Response response) {
        Logger.log("[LandingActivity.class] - Login onFailed");
        ToastUtils.showText("Something went wrong. Try logging in again.");
        isLoggingIn = false;
        hideLoadingDialog();
        showContent();
    }

    @Override
    public void onRegisterFailure(LoginResponse response) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        isLoggingIn = false;
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("LandingActivity.onActivityResult ->" + " requestCode : "
                + requestCode + " , resultCode" + resultCode);
        // Needed for facebook SingIn
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK);
            finishWithResult();
        }
    }

    /**
     * Delivered on the main thread, so finishing the activity here is allowed; any posted
     * FinishEvent closes this screen with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEvent event) {
        setResult(RESULT_OK);
        finishWithResult();
    }
}
