/*
 * Runs the step-by-step stage of the cooking tutorial for one cached recipe. onCreate reads the
 * extras, loads the recipe from RecipeCache and builds a ViewPager of steps, an ingredient list
 * and per-step timers. A chain of tip overlays in overlayContainer then guides the user through
 * completing a step, starting its timer and reaching the end. The complete button reads the shared
 * stepHasTimer and currentStep state. It either starts the current step's timer or advances the
 * pager, and it resets that state as it goes. Each path that calls finish posts a TutorialEvent
 * first, 1 on completion and 2 on a confirmed exit, and finish itself silences the looping alarm.
 */
package com.dorrara.dorrara.activity.tutorial;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.Step;
import com.dorrara.basiclibrary.bean.recipe.Video;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.TutorialEvent;
import com.dorrara.dorrara.databinding.TipConfirmOnlyBinding;
import com.dorrara.dorrara.databinding.TipDoneBinding;
import com.dorrara.dorrara.databinding.TipFinishBinding;
import com.dorrara.dorrara.databinding.TipOverviewBinding;
import com.dorrara.dorrara.databinding.TipPauseBinding;
import com.dorrara.dorrara.databinding.TipSkipOnlyBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.recipe.preview.IngredientFragment;
import com.dorrara.dorrara.recipe.step.StepAdapter;
import com.dorrara.dorrara.recipe.step.StepListener;
import com.dorrara.dorrara.service.ShareService;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TimeUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.StepTimer;
import com.dorrara.dorrara.view.TouchFeedbackListener;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecipeTutorialActivity extends BaseActivity2 implements StepListener.Callback {

    // Extras
    private int recipeId;
    /**
     * Either the string passed from the preview or a sentinel that setupPager replaces with the
     * recipe's own serving size.
     */
    private String servingSize;
    /**
     * Read from the "data" extra and used only to pick the singular or plural ingredient title.
     */
    protected int ingredientCount;

    private ViewPager viewPager;

    private View stepProgress;

    private LinearLayout stepTimerArea;

    /**
     * Holds at most one tip at a time; every show method clears it before adding its view.
     */
    private RelativeLayout overlayContainer;

    /**
     * Faded in on the first advance and hidden again in onTutorialStepShown.
     */
    private View tutorialView;

    private View pauseMenuContainer;

    protected ImageButton completeButton;

    /**
     * Index into both the recipe's steps and the pager pages; kept within range by the clamp in
     * advanceStep.
     */
    private int currentStep;
    private StepAdapter stepAdapter;
    private ArrayList<Step> steps;
    /**
     * Created by setupPager, so step listeners can register only after the pager has been set up.
     */
    private ArrayList<StepListener> stepFragments;

    /**
     * Keyed by step index, with at most one timer per step; showStepTimers never replaces an
     * existing entry.
     */
    private SparseArray<StepTimer> stepTimers;

    /**
     * The action-video views of the current step, removed from stepTimerArea before the next
     * step's videos are added.
     */
    private List<View> actionVideoViews;

    /**
     * True while the current step has a duration and its timer has not yet been started from the
     * button; this decides what completeStep does.
     */
    protected boolean stepHasTimer;

    /**
     * Loops until finish pauses and rewinds it; all three players are released in onDestroy.
     */
    private MediaPlayer alarmPlayer;
    private MediaPlayer startPlayer;
    private MediaPlayer nextPlayer;

    private Recipe recipe;

    /**
     * The most recently created timer that has not been started; finishActiveTimer starts it once
     * and clears it.
     */
    private StepTimer activeTimer;

    /**
     * Left empty, so this activity sets up no action bar here.
     */
    @Override
    protected void setupActionBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_tutorial_recipe);

        overlayContainer = findViewById(R.id.recipeTutorialView);
        pauseMenuContainer = findViewById(R.id.pauseMenuContainer);
        tutorialView = findViewById(R.id.tutorialView);

        stepTimers = new SparseArray<>();
        actionVideoViews = new ArrayList<>();
        steps = new ArrayList<>();

        stepTimerArea = findViewById(R.id.stepTimerArea);
        viewPager = findViewById(R.id.viewPager);

        alarmPlayer = MediaPlayer.create(this, R.raw.step_timer_alarm);
        alarmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        alarmPlayer.setLooping(true);
        startPlayer = MediaPlayer.create(this, R.raw.step_timer_start);
        startPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        nextPlayer = MediaPlayer.create(this, R.raw.step_next);
        nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        stepProgress = findViewById(R.id.recipeStepProgress);

        // Extras must be read before attachRecipe, because setupPager uses servingSize and
        // ingredientCount.
        readIntentExtras(getIntent());
        attachRecipe(recipeId);

        completeButton = findViewById(R.id.completeButton);
        completeButton.setOnTouchListener(new TouchFeedbackListener());
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeStep(false);
            }
        });
        // Runs after attachRecipe so the icon reflects step 0's duration.
        updateCompleteButton();
    }

    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();

        // Without extras, recipeId and ingredientCount stay 0 and servingSize stays null. A null
        // never equals the sentinel, so setupPager would not replace it.
        if (extras != null) {
            recipeId = extras.getInt("recipeID");
            ingredientCount = extras.getInt("data");
            // The sentinel marks a missing serving size; setupPager swaps it for the recipe's
            // value.
            servingSize = extras.containsKey("servingSize") ? extras.getString("servingSize") : "no_sering_size";
            hideLoading();
        }
    }

    private void attachRecipe(int recipeId) {
        loadRecipe(this.recipeId);
        this.recipeId = recipeId;
        recipe = RecipeCache.getInstance().getRecipe(this.recipeId);
        // On a cache miss the user sees a toast, a warning with the user and recipe ids is logged,
        // and the pager, steps and tips are never set up.
        if (null == recipe) {
            ToastUtils.show(R.string.crash_message);

            final String value = "[uid:" + UserSession.getUserId() + "][recipe_load_failed][RecipeTutorialActivity" +
                    ".class]" +
                    "[attachToRecipe()] + recipe Id: " + this.recipeId;
            ShareService.getInstance().log(value, "WARING");
            return;
        }
        steps = recipe.getSteps();
        setupPager();
    }

    private void setupPager() {
        stepTimerArea.removeAllViews();
        // The progress bar starts at 1 px before any step is completed.
        setProgressWidth(1);
        stepTimers = new SparseArray<>();
        currentStep = 0;
        stepFragments = new ArrayList<>();
        viewPager.setOffscreenPageLimit(1);

        // For example, a recipe with serving size 4 yields "4" when no serving size came in the
        // extras.
        if ("no_sering_size".equalsIgnoreCase(servingSize)) {
            servingSize = recipe.getServingSize() + "";
        }

        stepAdapter = new StepAdapter(getSupportFragmentManager(), recipeId, servingSize);
        viewPager.setAdapter(stepAdapter);

        pauseMenuContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once the tutorial view has faded in, touches on the pause menu are consumed;
                // before that they pass through.
                return tutorialShown;
            }
        });

        TextView ingredientTitle = findViewById(R.id.tv_ingredient_title);
        // The title text is chosen by count, for example the singular string for 1 and the plural
        // for 5.
        ViewUtils.setText(ingredientTitle, StringUtils.pluralize(ingredientCount, R.string.ingredient, R.string
                .ingredients));

        Bundle bundle = new Bundle();
        bundle.putInt("recipeID", recipeId);
        bundle.putBoolean("recipe", true);
        // Same recipe id key as the preview fragments, but with the "recipe" flag set to true.
        getSupportFragmentManager().beginTransaction().add(R.id.ingredientList,
                IngredientFragment.newInstance(bundle)).commit();

        pauseMenuContainer.findViewById(R.id.btn_recipe_voice).setOnClickListener(null);
        // Builds the timer and action videos for step 0 before the first tip appears.
        showStepTimers();
        showStartTip();
    }

    private void loadRecipe(int recipeId) {
        recipe = RecipeCache.getInstance().getRecipe(recipeId);
    }

    /**
     * Returns null only for an empty step list; otherwise recipe must be loaded and currentStep
     * must be a valid index.
     */
    private Step currentStepItem() {
        return recipe.getSteps().size() == 0 ? null : recipe.getSteps().get(currentStep);
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit tip instead of leaving; leaving still needs the dialog's
        // confirmation.
        showExitTip();
    }

    /**
     * Starts the pending timer through finishActiveTimer and moves the tips on to the pause tip.
     */
    public void onTimerFinished(final int stepIndex) {
        finishActiveTimer();
        showPauseTip();
    }

    @Override
    public void onStepMessage(String message) {
    }

    /**
     * Moves to the page after step. For example, with 4 steps, step 2 makes currentStep 3 and
     * shows page 3. Step 3 makes currentStep 4, which is past the end, so it is clamped back to 3,
     * completion is posted and the activity finishes.
     */
    public void advanceStep(int step) {
        // Any tip on screen is dismissed by advancing.
        overlayContainer.removeAllViews();
        // The tutorial view fades in only on the first advance, since fadeInTutorial sets
        // tutorialShown.
        if (!tutorialShown) {
            fadeInTutorial();
        }

        currentStep = step + 1;

        int stepCount = stepAdapter.getCount();

        if (currentStep < stepCount) {
            viewPager.setCurrentItem(currentStep, true);

            updateCompleteButton();
            showStepTimers();

        } else {
            // Clamped so updateCompleteButton and updateProgress read a real step.
            currentStep = stepCount - 1;
            updateCompleteButton();
            postCompletedEvent();
            finish();
        }
        updateProgress();
    }

    /**
     * Width is the screen width times currentStep over the step count. For example, on a 1080 px
     * screen at step 2 of 4 it is 540 px, and after the last step is clamped to 3 of 4 it is 810
     * px.
     */
    private void updateProgress() {
        int recipeTotalStep = stepAdapter.getCount();
        final float screeWidth = getResources().getDisplayMetrics().widthPixels;
        // A recipe with no steps leaves the width unchanged instead of dividing by zero.
        if (recipeTotalStep != 0) {
            setProgressWidth((int) (screeWidth * ((float) currentStep / (float) recipeTotalStep)));
        }
    }

    private void setProgressWidth(final int width) {
        ViewGroup.LayoutParams params = stepProgress.getLayoutParams();
        params.width = width;
        stepProgress.setLayoutParams(params);
        stepProgress.postInvalidate();
    }

    /**
     * Every finish path stops and rewinds the looping alarm before the activity closes.
     */
    @Override
    public void finish() {
        alarmPlayer.pause();
        alarmPlayer.seekTo(0);
        super.finish();
    }

    private void postCompletedEvent() {
        EventBus.getDefault().post(new TutorialEvent(1));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases each step's timer; timers exist only for steps that were shown with a duration.
        if (stepTimers.size() > 0) {
            for (int i = 0; i < stepTimers.size(); i++) {
                stepTimers.valueAt(i).release();
            }
        }
        alarmPlayer.release();
        startPlayer.release();
        nextPlayer.release();
        super.onDestroy();
    }

    @Override
    public void registerStepListener(StepListener listener) {
        // Throws if called before setupPager has created the list.
        stepFragments.add(listener);
    }

    @Override
    public void unregisterStepListener(StepListener listener) {
        if (stepFragments != null) {
            stepFragments.remove(listener);
        }
    }

    @Override
    public void notifyStepListeners() {
        for (StepListener listener : stepFragments) {
            listener.refresh();
        }
    }

    /**
     * Adds the current step's timer if it has a duration and none exists yet, then replaces the
     * action-video views with the current step's videos.
     */
    private void showStepTimers() {
        Step item = currentStepItem();
        if (item != null) {
            float duration = item.getDuration();
            if (duration > 0) {
                StepTimer old = stepTimers.get(currentStep);
                if (old != null) {
                    // A step revisited with an existing timer returns here, so its action videos
                    // are not rebuilt either.
                    return;
                }
                View stepTimerView = getLayoutInflater().inflate(R.layout.element_step_timer, null);
                // The float duration is truncated to a long before conversion, so 1.5 becomes 1.
                StepTimer timer = new StepTimer(stepTimerView, TimeUtils.toMillis((long) duration),
                        new StepTimer.Listener() {
                            // Left empty, so a timer running out triggers no work in this
                            // activity.
                            @Override
                            public void onFinished() {
                            }
                        });

                // Timers from earlier steps stay in stepTimerArea; only action videos are cleared
                // between steps.
                stepTimers.put(currentStep, timer);
                stepTimerArea.addView(stepTimerView);
                activeTimer = timer;
            }
            for (View videoView : actionVideoViews) {
                stepTimerArea.removeView(videoView);
            }
            actionVideoViews.clear();
            List<Video> videos = steps.get(currentStep).getVideos();
            if (videos != null && videos.size() != 0) {
                for (Video video : videos) {
                    // at most a few action videos fit beside the timer
                    if (stepTimerArea.getChildCount() > 6) {
                        break;
                    }
                    View action = getLayoutInflater().inflate(R.layout.element_action_video, null);
                    TextView actionText = action.findViewById(R.id.actionText);
                    actionText.setText(video.getAction());
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                        }
                    });
                    action.setOnTouchListener(new TouchFeedbackListener());
                    stepTimerArea.addView(action);
                    actionVideoViews.add(action);
                }
            } else {
                Logger.log("");
            }
        }
    }

    /**
     * Plays the start sound and starts the pending timer; the null check makes a second call a
     * no-op until showStepTimers creates a new timer.
     */
    private void finishActiveTimer() {
        if (activeTimer != null) {
            startPlayer.start();
            activeTimer.start();
            activeTimer = null;
        }
    }

    /**
     * Adds the serving size and ingredient count under the keys readIntentExtras expects.
     */
    public static Intent createIntent(Context context, int recipeId, String servingSize,
                                      int ingredientCount) {
        Intent intent = createIntent(context, recipeId);
        intent.putExtra("servingSize", servingSize);
        intent.putExtra("data", ingredientCount);
        return intent;
    }

    public static Intent createIntent(Context context, int recipeId) {
        Intent intent = new Intent(context, RecipeTutorialActivity.class);
        intent.putExtra("recipeID", recipeId);
        return intent;
    }

    /**
     * Shown when the pager is set up; it stays until the first advance or an exit.
     */
    private void showStartTip() {
        overlayContainer.removeAllViews();
        TipOverviewBinding binding = TipOverviewBinding.createView(LayoutInflater.from(this), overlayContainer, false);
        View v = binding.getRoot();

        TextView skipTextView = v.findViewById(R.id.skipText);

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        overlayContainer.addView(v);
    }

    /**
     * Shown after a step's timer is started. Confirm leads to showNextTip, and skip opens the exit
     * dialog.
     */
    private void showPauseTip() {
        overlayContainer.removeAllViews();
        TipPauseBinding binding = TipPauseBinding.createView(LayoutInflater.from(this), overlayContainer, false);
        View v = binding.getRoot();

        TextView skipTextView = v.findViewById(R.id.skipText);
        TextView confirmButton = v.findViewById(R.id.confirmButton);
        // An empty click listener makes the shade consume taps, so views beneath it are not
        // clickable.
        v.findViewById(R.id.blackShade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showNextTip();
            }
        });

        overlayContainer.addView(v);
    }

    /**
     * Confirm leads to the done tip, and skip opens the exit dialog.
     */
    private void showNextTip() {
        overlayContainer.removeAllViews();
        TipFinishBinding binding = TipFinishBinding.createView(LayoutInflater.from(this), overlayContainer, false);
        View v = binding.getRoot();

        TextView skipTextView = v.findViewById(R.id.skipText);
        TextView confirmButton = v.findViewById(R.id.confirmButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDoneTip();
            }
        });

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        overlayContainer.addView(v);
    }

    /**
     * Shown on back press; its confirm button opens the exit dialog rather than leaving directly.
     */
    private void showExitTip() {
        overlayContainer.removeAllViews();
        TipConfirmOnlyBinding binding = TipConfirmOnlyBinding.createView(LayoutInflater.from(this), overlayContainer, false);
        View v = binding.getRoot();

        TextView confirmButton = v.findViewById(R.id.confirmButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        overlayContainer.addView(v);
    }

    /**
     * Finish recipe steps tutorial!
     */
    private void showFinishTip() {
        overlayContainer.removeAllViews();
        TipDoneBinding tipDoneBinding = TipDoneBinding.createView(LayoutInflater.from(this), overlayContainer, false);
        View v = tipDoneBinding.getRoot();

        TextView confirmButton = v.findViewById(R.id.confirmButton);
        TextView skipTextView = v.findViewById(R.id.skipText);

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                postCompletedEvent();
                finish();
            }
        });

        v.findViewById(R.id.blackShade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

        // The complete button is hidden, so only the confirm or skip action on this tip can end
        // the tutorial.
        completeButton.setVisibility(View.GONE);
        overlayContainer.addView(v);
    }

    /**
     * Last tip in the confirm chain, offering only the skip action.
     */
    private void showDoneTip() {
        overlayContainer.removeAllViews();
        TipSkipOnlyBinding tipDoneBinding = TipSkipOnlyBinding.createView(LayoutInflater.from(this), overlayContainer, false);
        View v = tipDoneBinding.getRoot();

        TextView skipTextView = v.findViewById(R.id.skipText);

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });

        overlayContainer.addView(v);
    }

    private void confirmExit() {

        // The event is posted and the activity finishes only on confirmation; cancelling leaves
        // the current tip showing.
        DialogUtils.showExitTutorialDialog(this, new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new TutorialEvent(2));
                finish();
            }
        });
    }

    /**
     * Set by fadeInTutorial; read by advanceStep and the pause menu's touch listener.
     */
    boolean tutorialShown = false;

    @Override
    public void onTutorialStepShown() {
        // Acts only when currentStep is 1, after the first step has been completed. It swaps the
        // tutorial view for the finish tip and reveals the pause menu.
        if (currentStep == 1) {
            overlayContainer.removeAllViews();
            tutorialView.setVisibility(View.GONE);
            showFinishTip();
            pauseMenuContainer.setVisibility(View.VISIBLE);
        }
    }

    private void fadeInTutorial() {
        tutorialShown = true;
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_recipe_tutorial);
        tutorialView.findViewById(R.id.skipText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmExit();
            }
        });
        // startAnimation only schedules the animation, so the listener set just after is in place
        // when the animation begins and makes the view visible.
        tutorialView.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                tutorialView.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void updateCompleteButton() {
        stepHasTimer = false;
        // The bounds check leaves stepHasTimer false when there is no recipe, no steps or
        // currentStep is past the end.
        if (recipe != null && recipe.getSteps() != null && recipe.getSteps().size() > currentStep) {
            stepHasTimer = recipe.getSteps().get(currentStep).getDuration() > 0;
        }
        if (stepHasTimer) {
            completeButton.setImageResource(R.drawable.icon_stepbystep_starttimer);
        } else {
            completeButton.setImageResource(R.drawable.button_step_done);
        }
    }

    public void completeStep(boolean longPress) {
        // On a timed step the first press starts the timer; the next press advances, because
        // finishStepWithTimer clears the flag.
        if (stepHasTimer) {
            finishStepWithTimer(longPress);
        } else {
            advanceStep(currentStep);
        }
    }

    /**
     * Starts the current step's timer and shows the pause tip; when {@code longPress} is set,
     * the step is then completed as well.
     *
     * @param longPress true if the complete button was long-pressed
     */
    protected void finishStepWithTimer(boolean longPress) {
        // Cleared before the nested call, so with longPress the recursive completeStep advances
        // instead of trying to start the timer again.
        stepHasTimer = false;
        onTimerFinished(currentStep);
        if (longPress) {
            completeStep(false);
        }
    }

}
