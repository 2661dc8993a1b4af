/*
 * RecyclerView adapter that shows each step of one recipe as a row: a numbered title, an optional
 * photo, a description worked out for the serving size and measure system, and an optional looping
 * video. The constructor copies the step list and serving sizes out of the Recipe.
 * onCreateViewHolder inflates a data-binding layout and wraps it in a RecipeStepHolder, whose
 * fields ButterKnife fills. onBindViewHolder hands off to bindStepHolder. Video rows start playing
 * lazily, only when the row's VisibleView reports that it became visible. setCustomServingSize
 * swaps the custom size and rebinds every row so the descriptions are recomputed.
 */
package com.dorrara.dorrara.recipe.preview.adpter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.recipe.Step;
import com.dorrara.dorrara.databinding.ItemPreviewStepBinding;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.RecipeHelper;
import com.dorrara.dorrara.utils.RecipeShareUtils;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.SampleCoverVideo;
import com.dorrara.dorrara.view.VisibleView;

import java.util.ArrayList;
import java.util.List;

public class ListMultiNormalAdapter extends RecyclerView.Adapter {

    /**
     * Replaced in the constructor by the recipe's own list, which may be null. getItemCount treats
     * null as zero rows.
     */
    private List<Step> steps = new ArrayList<>();
    /**
     * Passed into every step description. It can be changed later through setCustomServingSize.
     */
    private String customServingSize;

    private Context context;
    private Recipe recipe;
    /**
     * The recipe's base serving size, handed to getDescription as a string.
     */
    private int servingSize;

    public ListMultiNormalAdapter(Context context, Recipe recipe) {
        super();
        this.context = context;
        steps = recipe.getSteps();
        this.recipe = recipe;
        servingSize = recipe.getServingSize();
        customServingSize = recipe.getCustomServingSize();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // viewType is ignored, so every row uses the same step layout.
        return createStepHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns RecipeStepHolder instances.
        bindStepHolder((RecipeStepHolder) holder, position);
    }

    /**
     * Holds one step row's views, looked up by resource ID through ButterKnife.bind in the
     * constructor.
     */
    public class RecipeStepHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_preview_step_container)
        VisibleView stepContainer;

        @BindView(R.id.iv_preview_step_title)
        TextView stepNumber;

        @BindView(R.id.iv_preview_step_image)
        ImageView stepPhoto;

        @BindView(R.id.pb_overview_step_loading)
        ProgressBar loadingView;

        @BindView(R.id.preview_steps_image_container)
        View imageContainer;

        @BindView(R.id.iv_preview_step_content)
        TextView stepDescription;

        @BindView(R.id.player_preview_step_video)
        SampleCoverVideo standardGSYVideoPlayer;

        public RecipeStepHolder(View view) {
            super(view);
            butterknife.ButterKnife.bind(this, view);
        }

    }

    public ListMultiNormalAdapter.RecipeStepHolder createStepHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. parent is passed
        // only for its layout params.
        ItemPreviewStepBinding binding = ItemPreviewStepBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        View rootView = binding.getRoot();
        return new ListMultiNormalAdapter.RecipeStepHolder(rootView);
    }

    public void bindStepHolder(final ListMultiNormalAdapter.RecipeStepHolder holder, int position) {
        // position indexes both steps and recipe.getSteps() below, so the two lists must line up
        // by index.
        final Step step = steps.get(position);

        boolean hasVideo = recipe.getSteps().get(position).hasVideo();
        Resources resources = ResourceUtils.getResources();
        // The plural form is chosen by position + 1, and the same number is formatted into it. For
        // example, position 0 uses quantity 1 and shows the singular form with "1".
        String stepTitle = resources.getQuantityString(R.plurals.steps, position + 1, position + 1);
        //set step number
        ViewUtils.setText(holder.stepNumber, stepTitle);

        // Scale type and visibility are reset on every bind because a recycled holder may have had
        // its photo hidden by onStartPrepared from an earlier video row.
        holder.stepPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.stepPhoto.setVisibility(View.VISIBLE);

        // Requests the step photo into stepPhoto with its loading indicator, falling back to the
        // placeholder drawable.
        recipe.attachStepsPhoto(holder.stepPhoto, holder.loadingView, position, R.drawable.default_placeholder);

        // The whole image area is hidden for steps without a photo, even though the load above was
        // still requested.
        if (!recipe.getSteps().get(position).hasStepPhoto()) {
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
        }

        // The text is built from the base size as a string, the custom size, the measure system
        // currently held by MeasureTracker and the recipe's ingredients.
        String stepContent = "" + step.getDescription(String.valueOf(servingSize), customServingSize,
                MeasureTracker.INSTANCE.getMeasureSystem(), recipe.getIngredients());
        //set step content
        ViewUtils.setText(holder.stepDescription, stepContent);

        if (hasVideo) {
            holder.stepContainer.requestFocusFromTouch();
            holder.standardGSYVideoPlayer.setVisibility(View.VISIBLE);
            final String url = RecipeHelper.getStepVideoUrl(recipe, position);
            final String coverURL = recipe.getSteps().get(position).getPhoto_url();
            // The tag and the row position are set on the player so that this row's player can be
            // told apart from the others in the list.
            holder.standardGSYVideoPlayer.setPlayTag("ListMultiNormalAdapter");
            holder.standardGSYVideoPlayer.setPlayPosition(position);
            // Failures while loading the cover are swallowed so the rest of the video setup still
            // runs.
            try {
                holder.standardGSYVideoPlayer.loadCoverImage(coverURL, R.drawable.default_placeholder);
            } catch (Exception e) {

            }

            holder.standardGSYVideoPlayer.setReleaseWhenLossAudio(false);
            holder.standardGSYVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    super.onClickStartIcon(url, objects);
                }

                @Override
                public void onStartPrepared(String url, Object... objects) {
                    super.onStartPrepared(url, objects);
                    holder.stepPhoto.setVisibility(View.GONE);
                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    // Mute is set before the prepared callback continues. It is set again when a
                    // loop completes.
                    GSYVideoManager.instance().setNeedMute(true);
                    super.onPrepared(url, objects);
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    GSYVideoManager.instance().setNeedMute(true);
                    super.onAutoComplete(url, objects);
                }
            });

            // With looping on, the video keeps replaying while the row is bound.
            holder.standardGSYVideoPlayer.setLooping(true);

            // The listener is replaced on every bind, so a recycled row never keeps a listener
            // that points at another step's url.
            holder.stepContainer.setOnVisibilityChangedListener(new VisibleView.OnVisibilityChangedListener() {
                @Override
                public void onVisible() {
                    //由visibleview控制
                    if (!holder.standardGSYVideoPlayer.getCurrentPlayer().isInPlayingState()) {
                        // Setup is lazy and uses the shared video cache directory, and the actual
                        // start follows in startPlayLogic.
                        holder.standardGSYVideoPlayer.setUpLazy(url, true, RecipeShareUtils.getVideoCacheDir(), null, "");
                        holder.standardGSYVideoPlayer.startPlayLogic();
                    }
                }
            });
        } else {
            holder.standardGSYVideoPlayer.setVisibility(View.GONE);
            // The empty listener overwrites any video listener left by an earlier bind of this
            // recycled holder, so a step without video never starts an old clip.
            holder.stepContainer.setOnVisibilityChangedListener(new VisibleView.OnVisibilityChangedListener() {
                @Override
                public void onVisible() {
                }
            });
        }
    }

    public int getItemCount() {
        // A null step list counts as an empty recipe rather than failing.
        return steps == null ? 0 : steps.size();
    }

    public void setCustomServingSize(String customServingSize) {
        this.customServingSize = customServingSize;
        // The full rebind recomputes every description with the new size, and it also reruns the
        // video setup on bound rows.
        notifyDataSetChanged();
    }

}
