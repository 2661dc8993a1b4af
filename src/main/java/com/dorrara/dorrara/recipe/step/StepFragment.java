package com.dorrara.dorrara.recipe.step;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.Step;
import com.dorrara.basiclibrary.image.RecipeImageLoader;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.common.manager.VideoDownloader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.BaseFragment;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.FixedTextureVideoView;

import java.io.File;

/**
 * One page of the cooking screen: a step of the cached recipe with its photo (or, for a step with
 * a video, a clear media area over the screen's own step video), its number, its text with the
 * ingredients set in bold and their amounts worked out for the serving size chosen, and its tip.
 * An action video of the step plays over the photo (a YouTube link goes to the host instead). The
 * pause button pauses the pages and opens the host's pause menu. While attached the page is
 * registered with its host, the {@link Listener}.
 */
public class StepFragment extends BaseFragment {

    /**
     * The screen that shows the step pages.
     */
    public interface Listener {

        void onFragmentAttached(BaseFragment fragment);

        void onFragmentDetached(BaseFragment fragment);

        /**
         * The cook paused: every page pauses what it plays.
         */
        void onHostPause();

        /**
         * The cook paused: the tutorial over the pages goes and the pause menu shows.
         */
        void onTutorialDismissed();

        void showTip(String tip);

        void playYoutube(String videoURL);
    }

    public static final String KEY_SERVING_SIZE = "servingSize";
    private static final String KEY_RECIPE_ID = "recipeID";
    private static final String KEY_STEP_INDEX = "index";
    private static final String KEY_MEDIA_URL = "data";
    /**
     * What the cooking screen passes when it was opened without a serving size: the recipe's own
     * (or its custom one) is used.
     */
    private static final String NO_SERVING_SIZE = "no_serving_size";

    private Listener listener;
    private int recipeId;
    private int stepIndex;
    private String mediaUrl;

    private View rootView;
    private ImageView stepImage;
    private FixedTextureVideoView actionVideo;

    /**
     * A page for step index of the recipe; mediaURL is the step's photo.
     */
    public static StepFragment newInstance(int recipeId, int index, String mediaURL) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECIPE_ID, recipeId);
        args.putInt(KEY_STEP_INDEX, index);
        args.putString(KEY_MEDIA_URL, mediaURL);
        StepFragment fragment = new StepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readArguments();
        if (context instanceof Listener) {
            listener = (Listener) context;
            listener.onFragmentAttached(this);
        }
    }

    @Override
    public void onDetach() {
        if (listener != null) {
            listener.onFragmentDetached(this);
            listener = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recipe_step, container, false);
        stepImage = rootView.findViewById(R.id.stepImage);
        actionVideo = rootView.findViewById(R.id.stepActionVideo);
        rootView.findViewById(R.id.stepPauseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHostPause();
                    listener.onTutorialDismissed();
                } else {
                    pauseStep();
                }
            }
        });
        bindStep();
        return rootView;
    }

    @Override
    public void onPause() {
        pauseStep();
        super.onPause();
    }

    /**
     * Pauses the action video, if one plays.
     */
    public void pauseStep() {
        if (actionVideo != null && actionVideo.isPlaying()) {
            actionVideo.pause();
        }
    }

    /**
     * Plays an action video of the step over its photo, muted (the step's voice is what is
     * heard), until it ends; a YouTube link is handed to the host. A video already downloaded is
     * played from the device.
     */
    public void playVideo(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (isYoutubeLink(url)) {
            if (listener != null) {
                listener.playYoutube(url);
            }
            return;
        }
        if (actionVideo == null) {
            return;
        }
        String localPath = VideoDownloader.getLocalPath(url);
        Uri uri = !StringUtils.isEmpty(localPath) && new File(localPath).isFile()
                ? Uri.fromFile(new File(localPath)) : Uri.parse(url);
        actionVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
            }
        });
        actionVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                actionVideo.setVisibility(View.GONE);
            }
        });
        actionVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.log("[StepFragment] step " + stepIndex + ": cannot play " + url);
                actionVideo.setVisibility(View.GONE);
                return true;
            }
        });
        actionVideo.setVisibility(View.VISIBLE);
        actionVideo.setVideoURI(uri);
        actionVideo.start();
        actionVideo.requestFocus();
    }

    private boolean isYoutubeLink(String url) {
        return url.contains(ResourceUtils.getString(R.string.youtube_url))
                || url.contains("youtube.com/") || url.contains("youtu.be/");
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            recipeId = args.getInt(KEY_RECIPE_ID);
            stepIndex = args.getInt(KEY_STEP_INDEX);
            mediaUrl = args.getString(KEY_MEDIA_URL);
        }
    }

    private void bindStep() {
        readArguments();
        TextView title = rootView.findViewById(R.id.stepTitle);
        TextView text = rootView.findViewById(R.id.stepText);
        TextView tipButton = rootView.findViewById(R.id.stepTipButton);

        Recipe recipe = RecipeCache.getInstance().getRecipe(recipeId);
        if (recipe == null || recipe.getSteps() == null || stepIndex >= recipe.getSteps().size()) {
            ViewUtils.setText(text, ResourceUtils.getString(R.string.crash_message));
            return;
        }
        final Step step = recipe.getSteps().get(stepIndex);

        ViewUtils.setText(title, ResourceUtils.getResources().getQuantityString(R.plurals.steps,
                stepIndex + 1, stepIndex + 1) + " / " + recipe.getSteps().size());

        if (step.hasVideo()) {
            // the cooking screen plays the step's video behind the pages
            stepImage.setVisibility(View.INVISIBLE);
        } else {
            stepImage.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(mediaUrl)) {
                stepImage.setBackgroundResource(R.drawable.default_placeholder);
            } else {
                RecipeImageLoader.getInstance().displayStepImage(mediaUrl, stepImage,
                        rootView.findViewById(R.id.stepImageLoading));
            }
        }

        String servingSize = getArguments() == null ? null : getArguments().getString(KEY_SERVING_SIZE);
        if (StringUtils.isEmpty(servingSize) || NO_SERVING_SIZE.equalsIgnoreCase(servingSize)) {
            servingSize = recipe.getCustomServingSize();
        }
        text.setText(step.getIngredientHighLightStepDescription(String.valueOf(recipe.getServingSize()),
                servingSize, MeasureTracker.INSTANCE.isMetricEnabled(), recipe.getIngredients(),
                Typeface.DEFAULT_BOLD));

        if (StringUtils.isEmpty(step.getTips())) {
            tipButton.setVisibility(View.GONE);
        } else {
            tipButton.setVisibility(View.VISIBLE);
            tipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.showTip(step.getTips());
                    }
                }
            });
        }
    }
}
