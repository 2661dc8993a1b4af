/*
 * Runs a step-by-step cooking screen: a recipe is taken from a cache or fetched by ID, its steps
 * are shown in a ViewPager, and the step index in currentStep drives the narration audio, a
 * looping muted step video, an optional countdown timer with video action buttons, and a
 * width-based progress bar. The user moves on through onCompleteClicked and goToNextStep, or by
 * voice commands delivered to onCommand, and both paths replay media and rebuild the timer area
 * for the new index. Narration and videos are played from local files; when a file is missing a
 * download service is started, and local broadcasts registered in onResume replay media once the
 * current step's file arrives. One narration MediaPlayer is recreated in onResume and released in
 * onPause, onStop and onDestroy. Speech recognition is shut down while narration plays and resumed
 * when it ends. Leaving goes through confirm, quit and login dialogs, and cooking time is sent to
 * analytics.
 */
package com.dorrara.dorrara.activity;

import android.Manifest;
import android.databinding.DataBindingUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.Step;
import com.dorrara.basiclibrary.bean.recipe.Video;
import com.dorrara.basiclibrary.customview.StepCircleTimer;
import com.dorrara.basiclibrary.network.callback.ResponseCallback;
import com.dorrara.basiclibrary.voicecontrol.VoiceControl;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.image.CameraHelper;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.common.manager.VideoDownloader;
import com.dorrara.dorrara.common.manager.VoiceDownloader;
import com.dorrara.dorrara.common.manager.task.DownloadRecipeVideoService;
import com.dorrara.dorrara.common.manager.task.DownloadRecipeVoiceService;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.BaseFragment;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.recipe.RecipeHelper;
import com.dorrara.dorrara.recipe.step.StepFragment;
import com.dorrara.dorrara.recipe.step.StepPagerAdapter;
import com.dorrara.dorrara.recipe.preview.IngredientFragment;
import com.dorrara.dorrara.service.RecipeApi;
import com.dorrara.dorrara.utils.PermissionDialog;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TimeUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.FixedTextureVideoView;
import com.dorrara.dorrara.view.TextImageButton;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.listener.AnimationListenerAdapter;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.common.PageChangeListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class RecipeActivity extends BaseActivity2 implements VoiceControl.VoiceControlListener, StepFragment.Listener {

    /**
     * Keys for the launch intent and the saved-state bundle. KEY_INGREDIENT_COUNT and
     * KEY_TUTORIAL_SHOWN hold the same string, but the first is read from the intent extras and
     * the second from the saved-state bundle.
     */
    protected static final String KEY_RECIPE_ID = "recipeID";
    protected static final String KEY_RECIPE = "recipe";
    protected static final String KEY_INGREDIENT_COUNT = "data";
    protected static final String KEY_SERVING_SIZE = "servingSize";
    protected static final String KEY_STEP_INDEX = "index";
    protected static final String KEY_TUTORIAL_SHOWN = "data";

    /**
     * Marker stored in servingSize when the intent carries no serving size; initViews replaces it
     * with the recipe's own serving size when a recipe is already set.
     */
    protected static final String NO_SERVING_SIZE = "no_serving_size";
    private static final String TAG = "RecipeActivity";
    /**
     * Preferences file and flag that decide whether the tutorial overlay is still due;
     * showTutorial reads the flag with a default of true and then writes false.
     */
    private static final String PREF_RECIPE_TUTORIAL = "RECIPE_TUTORIAL_PREF";
    private static final String KEY_RECIPE_TUTORIAL = "RECIPE_TUTORIAL_KEY";

    /**
     * Set by completeStep once a timed step's timer has been started; nothing in this class clears
     * it.
     */
    protected boolean stepCompleted;
    protected int ingredientCount;
    protected int recipeId;
    protected String servingSize;
    protected boolean pauseMenuVisible;
    /**
     * Index of the step being cooked, which is not necessarily the page on screen: swiping the
     * pager leaves it unchanged, and only goToNextStep, the BACK command and onRecipeLoaded move
     * it.
     */
    protected int currentStep;
    protected ArrayList<Step> steps;
    protected CameraHelper cameraHelper;
    protected StepPagerAdapter pagerAdapter;
    /**
     * Timers keyed by step index. An entry stops showStepTimer from adding a second timer view for
     * the same step, and confirmExit and onDestroy walk all entries.
     */
    protected SparseArray<StepCircleTimer> timers;
    /**
     * Video action buttons currently in stepTimerArea, kept apart from timer views so that
     * showStepTimer can remove only these when the step changes.
     */
    protected List<View> actionViews;
    /**
     * Step fragments currently attached, maintained by onFragmentAttached and onFragmentDetached
     * and searched by getStepFragment.
     */
    protected ArrayList<StepFragment> fragments = new ArrayList<>();
    /**
     * TimeUtils.now() at onCreate; the cooking time reported to analytics is the current time
     * minus this value.
     */
    protected int startTime;
    protected VoiceControl voiceControl;
    protected boolean voiceControlOn;
    /**
     * Bundle passed to onCreate, kept so that onRecipeLoaded can restore the step index even when
     * the recipe arrives later from the network.
     */
    protected Bundle savedState;
    /**
     * True after the narration player finishes, false from the moment it is prepared.
     */
    protected boolean speechCompleted;
    protected MediaPlayer mediaPlayer;
    protected LinearLayout stepTimerArea;
    protected StepCircleTimer currentTimer;
    protected Recipe recipe;
    protected MediaPlayer startSound;
    protected MediaPlayer nextSound;
    protected MediaPlayer alarmPlayer;
    protected View stepProgressView;
    /**
     * Guards analytics: once true, completeRecipe does nothing more and onDestroy skips the
     * "Quick" time report. loadRecipe resets it to false.
     */
    protected boolean completed;
    /**
     * True while the current step has a timer that the complete button has not yet started. It
     * picks the button icon and makes the first press start the timer instead of advancing.
     */
    protected boolean hasTimer;
    protected TextImageButton completeButton;
    protected ViewPager viewPager;
    /**
     * Cleared in finish so that a timer expiring afterwards no longer sounds the alarm; set to
     * true in onCreate and onResume.
     */
    protected boolean active;
    protected View tutorialView;
    protected View pauseMenu;
    protected boolean tutorialShown;
    protected FixedTextureVideoView videoView;
    protected ImageView loadingView;
    /**
     * Makes onResume replay step 0 on the first resume only.
     */
    protected boolean firstResumed;
    protected ImageView videoImage;
    protected View tipContainer;
    /**
     * onCompleteClicked ignores taps and NEXT commands until this is true.
     */
    protected boolean recipeLoaded = false;
    /**
     * Set in onStop and cleared in onResume; while it is true, an expiring timer shows an alert
     * instead of playing the alarm.
     */
    private boolean inBackground = false;

    private Drawable voiceOnIcon;
    private Drawable voiceOffIcon;
    /**
     * Cleared by replayStep before narration starts, and set only when a local narration file is
     * found. While it is false, voiceReceiver plays the narration as soon as the current step's
     * download is reported.
     */
    boolean voiceReady = true;
    /**
     * Receiver for the local "DOWNLOAD_VOICE_SUCCESS" broadcast, registered in onResume and
     * unregistered in onPause. Only a state extra of 3 is acted on; a missing state extra reads as
     * 0 and is ignored.
     */
    protected BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("index", 0);
            int state = intent.getIntExtra("data", 0);
            if (state == 3) {
                // Playing only for the current step avoids narrating a step the user has already
                // left; a file preloaded for the next step stays on disk until playStepVoice finds
                // it.
                if (!voiceReady && index == currentStep) {
                    playStepVoice();
                }
                Logger.log(" RecipeActivity.class -> downloadVoiceReceiver : download finished: Step : " + index);
            }
        }
    };
    /**
     * Receiver for the "UPDATE_VIDEO" broadcast. Unlike the voice receiver, it also compares the
     * recipe ID extra with the loaded recipe; with no recipe loaded, the current ID counts as 0.
     */
    protected BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("index", 0);
            int state = intent.getIntExtra("data", 0);
            int rid = intent.getIntExtra("id", 0);
            int currentRid = recipe != null ? recipe.getRecipeID() : 0;
            if (state == 3 && rid == currentRid) {
                // Video for the current step is reloaded whenever its download finishes.
                if (index == currentStep) {
                    showStepMedia();
                }
                Logger.log(" RecipeActivity.class -> downloadVoiceReceiver : download finished: Step : " + index);
            }
        }
    };

    /**
     * Replaces the narration player with a fresh one that starts on prepare and resumes listening
     * on completion, then queues the download of the next step's narration. Before the recipe is
     * loaded it does nothing, so mediaPlayer keeps its old value, which is null after onPause or
     * onStop.
     */
    protected void setupMediaPlayer() {
        if (recipe != null) {
            if (mediaPlayer != null) {
                // The old player is released first, so only one narration player holds audio
                // resources at a time.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new android.media.MediaPlayer();
            mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    Logger.log("setupNewMediaPlayer. onCompletion");
                    // The finished player is released here, but mediaPlayer still refers to it
                    // until the next setupMediaPlayer. That is why updateVoiceControl is passed
                    // true, which skips asking this player whether it is playing.
                    mp.release();
                    speechCompleted = true;
                    updateVoiceControl(true);
                }
            });

            mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(android.media.MediaPlayer mp) {
                    Logger.log("setupNewMediaPlayer. OnPrepared");
                    speechCompleted = false;
                    // Recognition is shut down before playback starts so that the narration is not
                    // taken for a spoken command; onCompletion restarts it.
                    if (voiceControl != null) {
                        voiceControl.cancelDecoder();
                        voiceControl.shutdownDecoder();
                    }
                    mp.start();
                }
            });
            mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                    Logger.log("setupNewMediaPlayer. onError");
                    // Returning false makes MediaPlayer go on to call the completion listener, so
                    // listening also resumes after a failed narration.
                    return false;
                }
            });
            preloadNextVoice();
        }
    }

    private void preloadNextVoice() {
        // The next step's voice is queued while there is a next step. For 5 steps, steps 0 to 3
        // queue steps 1 to 4; step 4 queues nothing.
        if (currentStep < recipe.getSteps().size() - 1) {
            // RecipeHelper builds the download request for the given step; the class is set
            // afterwards to route the request to DownloadRecipeVoiceService.
            Intent intent = RecipeHelper.createVoiceDownloadIntent(this.recipe, currentStep + 1);
            intent.setClass(RecipeActivity.this, DownloadRecipeVoiceService.class);
            RecipeActivity.this.startService(intent);
        }
    }


    /**
     * Plays the current step's narration from its local file, or starts a download when the file
     * is absent. In the download case voiceReady keeps whatever value the caller left, so
     * voiceReceiver can play the file when its download is reported.
     */
    protected void playStepVoice() {
        setupMediaPlayer();
        if (mediaPlayer != null)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        final String localPath = VoiceDownloader.getLocalPath(currentStep, recipe.getRecipeID());
        try {
            // An empty path, a missing file, no player, or any exception from setDataSource or
            // prepareAsync all fall through to the download below.
            if (!StringUtils.isEmpty(localPath) && new File(localPath).exists() && mediaPlayer != null) {
                mediaPlayer.setDataSource(localPath);
                // Playback begins in the onPrepared listener set up in setupMediaPlayer, not here.
                mediaPlayer.prepareAsync();
                voiceReady = true;
                return;
            }
        } catch (Exception ignored) {}

        //Should preload if there were no voice in cache.
        Intent intent = RecipeHelper.createVoiceDownloadIntent(this.recipe, currentStep);
        intent.setClass(RecipeActivity.this, DownloadRecipeVoiceService.class);
        RecipeActivity.this.startService(intent);
    }

    /**
     * Restarts narration and video for currentStep. It is used after a step change, for the REPEAT
     * command, on the first resume and after a remote load. Narration replays only when a player
     * exists, so it is skipped before the recipe is loaded.
     */
    protected void replayStep() {
        /*if-else is only for show media correct step*/
        if (mediaPlayer != null) {
            // Clearing voiceReady lets voiceReceiver start the narration later if playStepVoice
            // has to download the file.
            voiceReady = false;
            playStepVoice();
        }

        if (videoView != null && hasVideo(currentStep)) {
            // For step 0 the video load is queued on the video view's message queue instead of
            // running at once; other steps load directly.
            if (currentStep == 0) {
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        showStepMedia();
                    }
                });
            } else {
                showStepMedia();
            }
        } else {
            // A step without a video gets no onPrepared or onError callback to trigger the next
            // download, so the next step's video is queued here instead.
            preloadNextVideo();
        }
    }

    /**
     * Decides whether speech recognition should run: only when voice control is on and, unless the
     * caller says speech is done, the narration player is not playing. Example: with voice on and
     * narration still playing, onResume's call with false turns listening off; the player's
     * onCompletion later calls with true and listening starts.
     */
    protected void updateVoiceControl(boolean speakCompleted) {
        Logger.log("RecipeActivity.listenForSpeech  --> speakCompleteds:" + speakCompleted + ", isVoiceControlOn:" + voiceControlOn);
        boolean listen = false;
        if (voiceControlOn) {
            listen = true;
            if (!speakCompleted) {
                try {
                    listen = mediaPlayer != null && !mediaPlayer.isPlaying();
                } catch (Exception ignored) {
                    // a released player counts as done speaking
                }
            }
        }
        if (listen) {
            // -1 is PackageManager.PERMISSION_DENIED. Request code 1 is answered in
            // onRequestPermissionsResult, which starts listening when the permission is granted.
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.RECORD_AUDIO) == -1) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                voiceControl.setListening(true);
                startListening();
            }
        } else {
            voiceControl.setListening(false);
        }
    }

    /**
     * Both decoder calls run whenever a controller exists; any exception is only printed, so
     * callers in onPause, onDestroy and goToNextStep carry on.
     */
    public void stopVoiceControl() {
        try {
            if (voiceControl != null) {
                voiceControl.cancelDecoder();
                voiceControl.shutdownDecoder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startListening() {
        if (voiceControl != null) {
            voiceControl.start(new WeakReference<Context>(this));
        }
    }

    /**
     * Maps recognised commands to the same actions as the on-screen controls.
     */
    @Override
    public void onCommand(final VoiceControl.Command command) {
        switch (command) {
            case NEXT:
                // On a timer step this starts the timer and advances in one go, because
                // completeStep(true) calls onCompleteClicked again after hasTimer has been
                // cleared.
                onCompleteClicked(true);
                break;
            case BACK:
                // There is no earlier page. No voice replays, so listening is resumed directly;
                // otherwise nothing would restart it. It is resumed once VoiceControl has shut the
                // decoder of this command down (after onCommand), so the new decoder is not shut.
                if (currentStep == 0) {
                    ToastUtils.showShort(R.string.no_back_Step);
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            updateVoiceControl(true);
                        }
                    });
                } else {
                    // BACK moves currentStep itself and then runs the same refresh steps as
                    // goToNextStep, without the sound and the tutorial.
                    currentStep--;
                    viewPager.setCurrentItem(currentStep, true);
                    showStepTimer();
                    updateCompleteButton();
                    replayStep();
                    updateProgress();
                }
                break;
            case REPEAT:
                replayStep();
                break;
        }
    }

    @Override
    public void onRestart() {
        // This also overrides Activity.onRestart, which must call through to super.
        super.onRestart();
    }

    @Override
    public void onTimeout() {
    }

    /**
     * Shows the view and plays the given path muted and looping, sized to the content area minus
     * the toolbar padding. For example, a 1080 by 1920 content view with 150 px of padding gives a
     * 1080 by 1770 video. The next step's video is queued whether this one prepares or fails.
     */
    private void playVideo(final FixedTextureVideoView videoView, final String url) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        final Window window = getWindow();
        View view = window.findViewById(android.R.id.content);
        int toolbarHeight = DorraRaApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.toolbar_padding);
        videoView.setVideoSize(view.getWidth(), view.getHeight() - toolbarHeight);
        videoView.invalidate();

        videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    hideLoading();
                }
                // Muted because narration comes from the separate mediaPlayer.
                mp.setVolume(0f, 0f);
                videoView.start();
                videoView.requestFocus();
                preloadNextVideo();
                Logger.log("RecipeActivity.class :    (onPrepared) Play Video ---- " + url + "   Current Step :" + currentStep);
            }
        });
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                // Restarting on completion makes the step video loop.
                videoView.start();
                videoView.requestFocus();
                Logger.log("RecipeActivity.class :   (onCompletion) Play Video ---- " + url + "   Current Step :" + currentStep);

            }
        });
        videoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                videoView.setVisibility(View.GONE);
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                Logger.log("RecipeActivity.class :         setOnErrorListener ---- load video error" + url + "   Current Step :" + currentStep);
                preloadNextVideo();
                // Returning true marks the error as handled, so the completion listener does not
                // restart the failed video.
                return true;
            }
        });
    }

    /**
     * Hides the video while the spinner and step photo show, then plays the cached file for the
     * step's URL on a later pass of the view's queue. The path is used whether or not the file has
     * been downloaded yet: playVideo's error listener handles a failed play, and videoReceiver
     * calls back here once the current step's download finishes.
     */
    protected void loadStepVideo() {
        final String url = RecipeHelper.getVideoUrl(recipe, currentStep);
        if (StringUtils.isEmpty(url)) {
            videoView.setVisibility(View.GONE);
        } else {
            final String localPath = VideoDownloader.getLocalPath(url);
            videoView.setVisibility(View.GONE);
            showLoading();
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    playVideo(videoView, localPath);
                }
            });
        }
    }

    private void showStepPhoto() {
        videoImage.setVisibility(View.VISIBLE);
        // The step photo sits behind the spinner as a placeholder until the video is prepared.
        recipe.attachStepPhoto(videoImage, null, currentStep, R.drawable.default_placeholder);
        videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Asks DownloadRecipeVideoService to fetch the next step's video when that step has one. The
     * extras use the same names ("data", "id", "index") that videoReceiver reads from its
     * broadcasts.
     */
    private void preloadNextVideo() {
        String url = RecipeHelper.getVideoUrl(recipe, currentStep + 1);
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(RecipeActivity.this, DownloadRecipeVideoService.class);
            intent.putExtra("data", url);
            intent.putExtra("id", recipe.getRecipeID());
            intent.putExtra("index", currentStep + 1);
            startService(intent);
        }
    }

    protected void showStepMedia() {
        if (videoView != null) {
            loadStepVideo();
        }
    }

    protected void showLoading() {
        // The spinner and photo appear only for steps with a video; hideLoading clears both once
        // the video prepares.
        if (hasVideo(currentStep)) {
            loadingView.setVisibility(View.VISIBLE);
            showStepPhoto();
        }
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
        videoImage.setVisibility(View.GONE);
    }

    /**
     * True only for an index inside the step list whose video has a non-empty URL; indexes past
     * the end give false.
     */
    protected boolean hasVideo(int step) {
        return recipe != null && recipe.getSteps() != null && recipe.getSteps().size() > step && recipe.getSteps().get(step).video != null && !StringUtils.isEmpty(recipe.getSteps().get(step).video.url);
    }

    @Override
    protected void onSetupViews() {
    }

    protected void setContentLayout() {
        DataBindingUtil.setContentView(this, R.layout.activity_recipe);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        savedState = savedInstanceState;
        readIntent(getIntent());

        timers = new SparseArray<>();
        actionViews = new ArrayList<>();

        steps = new ArrayList<>();
        startTime = TimeUtils.now();
        cameraHelper = new CameraHelper(new WeakReference<Context>(this));
        voiceControlOn = false;
        voiceControl = new VoiceControl(this);

        initViews();
        this.alarmPlayer = android.media.MediaPlayer.create(this, R.raw.step_timer_alarm);
        this.alarmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.alarmPlayer.setLooping(true);
        this.startSound = android.media.MediaPlayer.create(this, R.raw.step_timer_start);
        this.startSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.nextSound = android.media.MediaPlayer.create(this, R.raw.step_next);
        this.nextSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
        active = true;
        loadRecipe(recipeId);
        // The timer area is emptied before showStepTimer adds the first step's timer and action
        // buttons.
        stepTimerArea.removeAllViews();
        showStepTimer();
        updateCompleteButton();
    }

    private void initViews() {
        stepTimerArea = ((LinearLayout) findViewById(R.id.stepTimerArea));
        viewPager = ((ViewPager) findViewById(R.id.viewPager));
        tipContainer = findViewById(R.id.tipTextContainer);
        pauseMenu = findViewById(R.id.pauseMenuContainer);
        videoView = findViewById(R.id.videoView);
        loadingView = findViewById(R.id.loadingView);
        stepProgressView = findViewById(R.id.recipeStepProgress);
        viewPager.setOffscreenPageLimit(1);
        // The marker is replaced only when a recipe is already set; the adapter is built with
        // whatever servingSize holds at this point.
        if (NO_SERVING_SIZE.equalsIgnoreCase(servingSize) && recipe != null) {
            servingSize = recipe.getServingSize() + "";
        }
        pagerAdapter = new StepPagerAdapter(this, getSupportFragmentManager(), recipeId, servingSize);
        viewPager.setAdapter(pagerAdapter);


        final View browseArea = findViewById(R.id.browseArea);
        ImageButton browseReturnButton = ((ImageButton) findViewById(R.id.browseReturnButton));
        browseReturnButton.setOnTouchListener(new TouchFeedbackListener());
        browseReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Browsing does not move currentStep, so this button returns the pager to the step
                // being cooked.
                viewPager.setCurrentItem(currentStep, true);
            }
        });
        completeButton = ((TextImageButton) findViewById(R.id.completeButton));
        completeButton.setOnTouchListener(new TouchFeedbackListener());
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCompleteClicked(false);
            }
        });
        tutorialView = findViewById(R.id.recipeTutorialView);
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The timer and the complete button belong to the step being cooked, so they are
                // hidden while another page is shown, and the browse area offers the way back.
                if (position == currentStep) {
                    browseArea.setVisibility(View.INVISIBLE);
                    stepTimerArea.setVisibility(View.VISIBLE);
                    completeButton.setVisibility(View.VISIBLE);
                } else {
                    browseArea.setVisibility(View.VISIBLE);
                    stepTimerArea.setVisibility(View.INVISIBLE);
                    completeButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        tipContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the tip hides it and is consumed.
                tipContainer.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        videoImage = findViewById(R.id.videoImage);
        initControls();
    }

    private void initControls() {
        voiceOnIcon = getResources().getDrawable(R.drawable.button_voice_on);
        voiceOffIcon = getResources().getDrawable(R.drawable.button_voice_off);
        // Consuming every touch keeps taps on the menu from reaching the views underneath.
        pauseMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        final TextView voiceButton = pauseMenu.findViewById(R.id.btn_recipe_voice);

        voiceButton.setOnTouchListener(new TouchFeedbackListener());
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceControlOn) {
                    // The decoder is stopped before voiceControlOn flips to off. When switching
                    // on, the flag, listening and the "on" icon all wait for confirmation.
                    stopVoiceControl();
                }
                if (!voiceControlOn) {
                    // Confirming the dialog switches voice on; declining leaves it off with the
                    // off icon in place.
                    DialogUtils.showVoiceDialog(new WeakReference<Activity>(RecipeActivity.this),
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    voiceControlOn = true;
                                    updateVoiceControl(false);
                                    voiceOnIcon.setBounds(0, 0, voiceOnIcon.getMinimumWidth(), voiceOnIcon.getMinimumHeight());
                                    voiceButton.setCompoundDrawables(null, voiceOnIcon, null, null);
                                }
                            });
                } else {
                    voiceControlOn = false;
                    voiceOffIcon.setBounds(0, 0, voiceOffIcon.getMinimumWidth(), voiceOffIcon.getMinimumHeight());
                    voiceButton.setCompoundDrawables(null, voiceOffIcon, null, null);
                }
            }
        });
        View cameraButton = pauseMenu.findViewById(R.id.btn_recipe_camera);
        cameraButton.setOnTouchListener(new TouchFeedbackListener());
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Capture request 1 is handled in onActivityResult, and camera permission
                    // request 2 in onRequestPermissionsResult. A null intent does nothing, and
                    // after a permission grant the button has to be pressed again to capture.
                    Intent intent = cameraHelper.createCaptureIntent("");
                    if (intent != null) {
                        if (ContextCompat.checkSelfPermission(RecipeActivity.this.getApplicationContext(), Manifest.permission.CAMERA) == -1) {
                            ActivityCompat.requestPermissions(RecipeActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                        } else {
                            startActivityForResult(intent, 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        View quitButton = pauseMenu.findViewById(R.id.btn_recipe_quit);
        quitButton.setOnTouchListener(new TouchFeedbackListener());
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuitDialog();
            }
        });

        View closeMenuButton = pauseMenu.findViewById(R.id.btn_recipe_close_menu);
        closeMenuButton.setOnTouchListener(new TouchFeedbackListener());
        closeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed hides the pause menu when it is visible, just as the
                // back key does.
                onBackPressed();
            }
        });

        if (pauseMenuVisible) {
            pauseMenu.setVisibility(View.VISIBLE);
        } else {
            pauseMenu.setVisibility(View.INVISIBLE);
        }

        // The icon starts as off to match voiceControlOn being false from onCreate.
        voiceOffIcon.setBounds(0, 0, voiceOffIcon.getMinimumWidth(), voiceOffIcon.getMinimumHeight());
        voiceButton.setCompoundDrawables(null, voiceOffIcon, null, null);
        initIngredientList();
    }

    private void initIngredientList() {
        TextView title = findViewById(R.id.tv_ingredient_title);
        // The title shows the ingredient count from the intent with singular or plural wording;
        // the list fragment is then added for this recipe with the KEY_RECIPE flag set.
        ViewUtils.setText(title, StringUtils.pluralize(ingredientCount, R.string.ingredient, R.string.ingredients));
        Bundle data = new Bundle();
        data.putInt(KEY_RECIPE_ID, recipeId);
        data.putBoolean(KEY_RECIPE, true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ingredientList, IngredientFragment.newInstance(data))
                .commit();
    }

    protected void updateCompleteButton() {
        if (hasTimer) {
            completeButton.setImageResource(R.drawable.icon_stepbystep_starttimer);//start
        } else {
            completeButton.setImageResource(R.drawable.button_step_done);//done
        }
    }

    /**
     * Starts the current step's timer through onStepSelected and clears hasTimer, so the next
     * complete press advances. With hasButton true it advances at once.
     */
    protected void completeStep(boolean hasButton) {
        onStepSelected(currentStep);
        hasTimer = false;
        stepCompleted = true;

        if (hasButton) {
            onCompleteClicked(false);
        }
    }

    /**
     * Reads the recipe ID and the ingredient count, which become 0 when absent as Bundle.getInt
     * gives, sets servingSize to NO_SERVING_SIZE when no serving size is passed, then calls
     * onIntentRead.
     */
    protected void readIntent(Intent intent) {
        Bundle data = intent.getExtras();
        recipeId = data.getInt(KEY_RECIPE_ID);
        ingredientCount = data.getInt(KEY_INGREDIENT_COUNT);
        servingSize = data.containsKey(KEY_SERVING_SIZE) ? data.getString(KEY_SERVING_SIZE) : NO_SERVING_SIZE;
        onIntentRead();
    }

    /**
     * Uses the cached recipe when one exists and completes synchronously. Otherwise it requests
     * the recipe by ID and, on a 200 reply with a body, caches it and rebuilds the pages, timer
     * and narration. Any other reply leaves recipeLoaded false, so the complete button stays
     * inert.
     */
    protected void loadRecipe(int recipeId) {
        completed = false;
        this.recipeId = recipeId;
        this.recipe = RecipeCache.getInstance().get(this.recipeId);

        if (this.recipe == null) {
            recipeLoaded = false;
            Log.d(TAG, "The recipe object is null, try to get from remote");
            RecipeApi.getInstance().getRecipe(this.recipeId, new ResponseCallback<Recipe>() {
                @Override
                public void onResponse(Recipe body, Response<Recipe> response) {
                    super.onResponse(body, response);
                    if (response != null && response.body() != null && response.code() == 200) {
                        Recipe recipe = response.body();
                        RecipeCache.getInstance().put(recipe);
                        // The recipe is read back from the cache by ID after put, so the activity
                        // works with the cached object.
                        RecipeActivity.this.recipe = RecipeCache.getInstance().get(RecipeActivity.this.recipeId);
                        onRecipeLoaded();
                        recipeLoaded = true;
                        // The pages, the timer and the voice were set up while the recipe was
                        // still missing: they are set up again for it.
                        pagerAdapter.notifyDataSetChanged();
                        showStepTimer();
                        setupMediaPlayer();
                        replayStep();
                    }
                }
            });
        } else {
            onRecipeLoaded();
            recipeLoaded = true;
        }
    }

    /**
     * Resets to step 0 unless the saved state holds a non-zero step index; for example, a saved
     * index of 3 resumes at step 3. It then refreshes the button and the progress bar.
     */
    private void onRecipeLoaded() {
        steps = recipe.getSteps();
        currentStep = 0;
        if (savedState != null) {
            int loadedIndex = savedState.getInt(KEY_STEP_INDEX, 0);
            if (loadedIndex != 0) {
                currentStep = loadedIndex;
            }
            // This value is written in onSaveInstanceState only when the pause menu was visible.
            if (savedState.getBoolean(KEY_TUTORIAL_SHOWN)) {
                tutorialShown = true;
            }
        }
        updateCompleteButton();
        updateProgress();
    }



    /**
     * Fades in the tutorial overlay while the preference is still true, then writes false, so
     * later calls, including the one at the start of every goToNextStep, show nothing.
     */
    protected void showTutorial() {
        SharedPreferences pref = PreferenceManager.getPreferences(DorraRaApplication.getInstance(), PREF_RECIPE_TUTORIAL);
        boolean TutorialOn = pref.getBoolean(KEY_RECIPE_TUTORIAL, true);
        if (TutorialOn && tutorialView != null) {
            Animation fadeInAnim = AnimationUtils.loadAnimation(RecipeActivity.this, R.anim.fade_in_recipe_tutorial);
            tutorialView.startAnimation(fadeInAnim);
            fadeInAnim.setAnimationListener(new AnimationListenerAdapter() {

                @Override
                public void onAnimationStart(Animation animation) {
                    tutorialView.setVisibility(View.VISIBLE);
                    tutorialShown = true;
                }
            });
        }
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_RECIPE_TUTORIAL, false);
        edit.apply();
    }

    /**
     * fromVoice is passed on as completeStep's hasButton. A voice NEXT on a timer step therefore
     * both starts the timer and advances, whereas a tap only starts the timer and switches the
     * icon to done; a second tap then advances.
     */
    public void onCompleteClicked(boolean fromVoice) {
        if (!recipeLoaded) {
            return;
        }
        if (hasTimer) {
            completeButton.setImageResource(R.drawable.button_step_done);
            completeStep(fromVoice);
        } else {
            goToNextStep(currentStep);
        }
    }


    protected Step getCurrentStep() {
        // An empty Step is returned when the recipe or its step list is missing or empty, so
        // showStepTimer sees no duration.
        if (recipe == null || recipe.getSteps().size() == 0) {
            return new Step();
        } else {
            return recipe.getSteps().get(currentStep);
        }
    }

    protected void exitWithResult() {
        // Reports PreviewActivity.RESULT_QUIT to the caller before finishing.
        setResult(PreviewActivity.RESULT_QUIT);
        finish();
    }

    /**
     * Sets the progress bar width to the screen width times the share of pages reached. Example: 5
     * pages, currentStep 1 and a 1080 px screen give 1080 * 2 / 5 = 432 px; the last step gives
     * the full width.
     */
    protected void updateProgress() {
        float width = getResources().getDisplayMetrics().widthPixels;

        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            if (count == 0) {
                // divide by 0!
                return;
            }

            float fraction = (currentStep + 1.0f) / count;
            int newWidth = (int) (width * fraction);

            setProgressWidth(newWidth);
        }
    }

    protected void setProgressWidth(int w) {
        ViewGroup.LayoutParams layoutParams = stepProgressView.getLayoutParams();
        layoutParams.width = w;
        stepProgressView.setLayoutParams(layoutParams);
        stepProgressView.postInvalidate();
    }

    /**
     * Returns true and shows a confirm dialog when any step timer is running; callers go on with
     * completing or quitting themselves only when this returns false. On confirm, recipeComplete
     * chooses completion over a plain finish.
     */
    protected boolean confirmExit(final boolean recipeComplete) {
        boolean timing = false;
        if (timers.size() > 0) {
            for (int i = 0; i < timers.size(); i++) {
                if (timers.valueAt(i).isRunning()) {
                    timing = true;
                    break;
                }
            }
        }

        if (timing) {
            DialogUtils.showConfirmDialog(new WeakReference<Activity>(this),
                    new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            if(recipeComplete){
                                completeRecipe();
                            }else {
                                finish();
                            }
                        }
                    });
        }
        return timing;
    }

    /**
     * When logged in, the completed flag lets this run only once: the cooking time is tracked as
     * "Complete", the photo screen opens and this activity finishes. When logged out, a login
     * dialog can send the user to the landing screen instead.
     */
    protected void completeRecipe() {

        if (UserSession.isLoggedIn()) {
            if (!completed) {
                completed = true;
                int totalTime = TimeUtils.now() - startTime;
                AnalyticsManager.getInstance().trackCookingTime(this.recipeId, totalTime, "Complete");
                openTakePhoto();
                finish();
            }
        } else {
            DialogUtils.showLoginDialog(RecipeActivity.this,
                    new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            getComponent().getNavigator().navigate(new WeakReference<Context>(RecipeActivity.this), "RecipeActivity", "LandingActivity");
                            finish();
                        }
                    });
        }
    }

    /**
     * Logged-out users just finish here; completeRecipe calls this only after checking that the
     * user is logged in.
     */
    protected void openTakePhoto() {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(this, RecipeTakePhotoActivity.class);
            intent.putExtra(KEY_RECIPE_ID, recipeId);
            startActivity(intent);
        } else {
            this.finish();
        }
    }


    /**
     * Builds the timer area for currentStep: a timer view when the step has a positive duration
     * and no timer has been added for this index yet, then action buttons for the step's videos in
     * place of the previous step's. If this step's timer already exists, the method returns before
     * touching hasTimer or the action buttons. Timer views of earlier steps are not removed here,
     * so a running timer stays visible after moving on.
     */
    protected void showStepTimer() {
        Step step = getCurrentStep();
        if (step != null) {
            float duration = step.getDuration();
            if (duration > 0) {
                if (timers.get(currentStep) != null) {//has been added
                    return;
                }

                hasTimer = true;
                final View v = getLayoutInflater().inflate(R.layout.element_step_timer_new, null);

                final StepCircleTimer timer = v.findViewById(R.id.stepTimerView);
                final View playButton = v.findViewById(R.id.timerPlay);
                final View cancelButton = v.findViewById(R.id.timerCancel);
                TimeUtils.toMillis((long) duration);
                // The cast to long cuts the duration to whole units before conversion; for
                // example, 90.7 becomes 90.
                timer.setTimeMillis(TimeUtils.toMillis((long) duration));
                timer.setListener(new StepCircleTimer.ProgressListener() {
                    @Override
                    public void onTick(long remainMillis, float progressInt) {
                        String showText = TimeUtils.formatTime(remainMillis) + "";
                        Logger.log("onProgress :" + " progress = " + progressInt + " showText=" + showText);
                        timer.setText(showText);
                    }

                    @Override
                    public void onFinish() {
                        onTimerExpired();
                    }
                });

                // Tapping the timer pauses it if it is running and shows play and cancel. Play
                // resumes it. Cancel stops it, removes its view, and pauses and rewinds the alarm,
                // but its entry stays in timers, so returning to this step adds no new timer.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //pause the timer
                        if (timer.isRunning()) {
                            timer.pause();
                        }
                        playButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                });
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timer.start();
                        playButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timer.stop();
                        stepTimerArea.removeView(v);
                        alarmPlayer.pause();
                        alarmPlayer.seekTo(0);
                    }
                });

                // The duplicate check above relies on this entry; currentTimer is the timer that
                // playTimerStart starts.
                timers.put(currentStep, timer);
                stepTimerArea.addView(v);
                currentTimer = timer;
                onStepTimerShown();
            } else {
                hasTimer = false;
            }

            for (View actionView : actionViews) {
                stepTimerArea.removeView(actionView);
            }
            actionViews.clear();

            if (steps.size() == 0) {
                // No steps yet while the recipe is still coming from the server.
                if (recipe != null) finish();
            } else {
                List<Video> videos = steps.get(currentStep).getVideos();
                if (videos != null && videos.size() != 0) {
                    for (final Video video : videos) {
                        // Videos are skipped once the area holds more than 6 views; with one timer
                        // view present, six videos are added and a seventh is dropped.
                        if (stepTimerArea.getChildCount() > 6) {
                            continue;
                        }
                        View v = getLayoutInflater().inflate(R.layout.element_action_video, null);
                        ((TextView) v.findViewById(R.id.actionText)).setText(video.getAction());
                        v.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        if (viewPager != null) {
                                            viewPager.setCurrentItem(currentStep, true);
                                        }
                                        // The tap returns the pager to the step being cooked and
                                        // asks that step's fragment, if it is attached, to play
                                        // this action's video.
                                        if (video != null && getStepFragment(currentStep) != null) {
                                            getStepFragment(currentStep).playVideo(video.getUrl());
                                        }
                                    }
                                }
                        );

                        v.setOnTouchListener(new TouchFeedbackListener());
                        stepTimerArea.addView(v);
                        actionViews.add(v);
                    }
                }
            }
        }

    }


    /**
     * A finished timer shows an alert through ViewUtils while the activity is stopped, plays the
     * looping alarm while the activity is active, and does nothing after finish.
     */
    private void onTimerExpired() {
        Logger.logDebug("[RecipeActivity] onExpiration ...............   ");
        if (inBackground) {
            ViewUtils.showTimerAlert(this);
        } else if (active) {
            alarmPlayer.start();
        }
    }

    protected void onStepTimerShown() {}

    /**
     * The start sound and currentTimer, the timer showStepTimer created most recently, start
     * together; nothing happens when no timer has been created.
     */
    protected void playTimerStart() {
        if (currentTimer != null) {
            startSound.start();
            currentTimer.start();
        }
    }

    /**
     * Linear search of the attached fragments by step index; returns null when no attached
     * fragment has that index.
     */
    protected StepFragment getStepFragment(int step) {
        for (StepFragment frag : fragments) {
            if (step == frag.getStepIndex()) {
                return frag;
            }
        }

        return null;
    }

    /**
     * Uses the YouTube standalone player when an app can handle it, starting at 0 ms with autoplay
     * on and lightbox off; if no ID can be extracted from the URL, nothing opens. When no app can
     * handle it, the URL opens through the navigator's website route instead.
     */
    public void playYoutube(String videoURL) {
        if (YouTubeIntents.canResolvePlayVideoIntent(this)) {
            String id = extractYoutubeId(videoURL);
            if (!StringUtils.isEmpty(id)) {
                startActivity(YouTubeStandalonePlayer.createVideoIntent(this, "YOUR_YOUTUBE_API_KEY", id, 0, true, false));
            }
        } else {
            getComponent().getNavigator().navigate(new WeakReference<Context>(this), "RecipeActivity", "website", videoURL);
        }
    }

    /**
     * The ID is the URL with the youtube_url string removed. A null URL, or one that does not
     * contain that string, gives an empty string, which playYoutube treats as no video.
     */
    protected String extractYoutubeId(String url) {
        if (url != null && url.contains(getString(R.string.youtube_url))) {
            return url.replace(getString(R.string.youtube_url), "");
        }
        return "";
    }

    public Fragment createStepFragment(int index, String mediaURL) {
        // Creates the page for a step using the loaded recipe's ID, so the recipe must be set when
        // this runs.
        return StepFragment.newInstance(recipe.getRecipeID(), index, mediaURL);
    }

    @Override
    public void onFragmentAttached(BaseFragment fragment) {
        // The cast expects only StepFragment instances to report through this listener.
        fragments.add((StepFragment) fragment);
    }

    @Override
    public void onFragmentDetached(BaseFragment fragment) {
        fragments.remove(fragment);
    }

    @Override
    public void onTutorialDismissed() {
        tutorialView.setVisibility(View.GONE);
        pauseMenu.setVisibility(View.VISIBLE);
        tutorialShown = true;
    }

    /**
     * The index is ignored; the timer that starts is currentTimer.
     */
    public void onStepSelected(int index) {
        playTimerStart();
    }

    @Override
    public void showTip(String tip) {
        tipContainer.setVisibility(View.VISIBLE);
        TextView tipText = tipContainer.findViewById(R.id.tipText);
        ViewUtils.setText(tipText, tip);
        tutorialShown = true;
    }

    /**
     * Advances one page from currentIndex. Example with 5 pages: from index 3, step 4 is shown
     * with the next sound and refreshed media, timer and button; from index 4, the step is clamped
     * back to 4, recognition stops, and the recipe completes unless a running timer first asks for
     * confirmation. The progress bar updates in both cases.
     */
    public void goToNextStep(int currentIndex) {
        showTutorial();
        currentStep = currentIndex + 1;

        if (pagerAdapter != null) {

            int count = pagerAdapter.getCount();

            if (currentStep < count) {
                if(nextSound!=null)nextSound.start();
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentStep, true);
                }
                replayStep();
                showStepTimer();
                updateCompleteButton();
            } else {
                currentStep = count - 1;
                stopVoiceControl();
                if (!confirmExit(true)) {
                    completeRecipe();
                }
            }
            updateProgress();
        }
    }

    @Override
    public void onHostPause() {
        // Pauses every attached step fragment when the host pauses.
        for (StepFragment fragment : fragments) {
            fragment.pauseStep();
        }
    }

    @Override
    public void finish() {
        active = false;

        if (alarmPlayer != null) {
            alarmPlayer.pause();
            alarmPlayer.seekTo(0);
        }

        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        // Only the step index and, when the pause menu is shown, a true flag under
        // KEY_TUTORIAL_SHOWN are saved; onRecipeLoaded reads both back.
        savedState.putInt(KEY_STEP_INDEX, currentStep);
        pauseMenuVisible = pauseMenu != null && pauseMenu.getVisibility() == View.VISIBLE;
        if (pauseMenuVisible) {
            savedState.putBoolean(KEY_TUTORIAL_SHOWN, pauseMenuVisible);
        }
        super.onSaveInstanceState(savedState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 is the microphone request from updateVoiceControl. A grant starts listening at
        // once; a refusal shows the audio permission explanation over the pause menu.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                voiceControl.setListening(true);
                startListening();
            } else {
                // 没权限
                PermissionDialog.getInstance().show(RecipeActivity.this, Manifest.permission.RECORD_AUDIO, R.layout.element_permission_tip,
                        ResourceUtils.getString(R.string.permission_audio_title),
                        ResourceUtils.getString(R.string.permission_audio_content),
                        pauseMenu, 2);
            }
        }

        if (requestCode == 2) {
            // Request 2 is the camera request. The explanation is shown only when permission was
            // denied and the system will no longer show its own rationale.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(RecipeActivity.this, permissions[0])) {
                // 没权限
                PermissionDialog.getInstance().show(RecipeActivity.this, Manifest.permission.CAMERA, R.layout.element_permission_tip,
                        ResourceUtils.getString(R.string.permission_camera_title),
                        ResourceUtils.getString(R.string.permission_camera_content),
                        pauseMenu, 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for codes 1 and 2 first dismiss any open permission explanation dialog.
        if (requestCode == 1) {
            PermissionDialog.getInstance().dismiss(this);
        }

        if (requestCode == 2) {
            PermissionDialog.getInstance().dismiss(this);
        }

        // Request 1 is the camera capture. On success the photo is passed to the media scanner so
        // it appears in the gallery; otherwise any file created for it is deleted on a background
        // thread.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraHelper.getPhotoFile() != null) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(cameraHelper.getPhotoFile());
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
                }
            } else {
                if (cameraHelper.getPhotoFile() != null && cameraHelper.getPhotoFile().exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraHelper.getPhotoFile() != null && cameraHelper.getPhotoFile().exists()) {
                                cameraHelper.getPhotoFile().delete();
                            }
                        }
                    }).start();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new launch intent reloads the recipe for its ID. loadRecipe resets completed, and
        // onRecipeLoaded goes back to step 0 unless the saved state holds another index.
        super.onNewIntent(intent);
        readIntent(intent);
        loadRecipe(recipeId);
    }

    @Override
    public void onBackPressed() {
        // Handle back button
        if (pauseMenu.getVisibility() == View.VISIBLE) {
            pauseMenu.setVisibility(View.INVISIBLE);
            tutorialShown = false;
        } else if (tipContainer.getVisibility() == View.VISIBLE) {
            tipContainer.setVisibility(View.INVISIBLE);
            tutorialShown = false;
        } else {
            showQuitDialog();
        }
    }

    /**
     * A running timer takes over with its own confirm dialog. Otherwise the quit dialog tracks
     * cooking time as "Quick", sets completed so that onDestroy does not report it again, and
     * returns the quit result.
     */
    private void showQuitDialog() {
        if(!confirmExit(false)) {
            DialogUtils.showQuitDialog(new WeakReference<Activity>(this),
                    new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            completed = true;
                            int totalTime = TimeUtils.now() - startTime;
                            AnalyticsManager.getInstance().trackCookingTime(RecipeActivity.this.recipeId, totalTime, "Quick");
                            exitWithResult();
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the download receivers are unregistered, recognition stops and the
        // narration player is released, so downloads that finish while paused trigger no playback.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoReceiver);
        stopVoiceControl();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registers the receivers for finished downloads, recreates the narration player released
        // on pause, and restarts listening only if voice is on and nothing is playing.
        LocalBroadcastManager.getInstance(this).registerReceiver(voiceReceiver,
                new IntentFilter("DOWNLOAD_VOICE_SUCCESS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(videoReceiver,
                new IntentFilter("UPDATE_VIDEO"));

        inBackground = false;
        setupMediaPlayer();
        if (voiceControl != null) {
            updateVoiceControl(false);
        }
        active = true;

        // Step 0 has no step change to start its media, so it is replayed here on the first resume
        // only; later resumes rely on step changes for replays.
        if (currentStep == 0 &&  !firstResumed) {
            firstResumed = true;
            replayStep();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops every step timer and releases the four players. Cooking time is reported as
        // "Quick" unless a completion or a quit has already reported it.
        if (timers != null && timers.size() > 0) {
            for (int i = 0; i < timers.size(); i++) {
                timers.valueAt(i).stop();
            }
        }
        stopVoiceControl();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (alarmPlayer != null) {
            alarmPlayer.release();
            alarmPlayer = null;
        }
        if (startSound != null) {
            startSound.release();
            startSound = null;
        }
        if (nextSound != null) {
            nextSound.release();
            nextSound = null;
        }
        if (!completed) {
            int totalTime = TimeUtils.now() - startTime;
            AnalyticsManager.getInstance().trackCookingTime(this.recipeId, totalTime, "Quick");
        }
        videoImage.setBackgroundResource(0);
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // inBackground makes an expiring timer show an alert instead of the alarm; the narration
        // player is released here as well as in onPause.
        inBackground = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onStop();
    }
}
