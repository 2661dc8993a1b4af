/*
 * Lists a recipe's steps as inflated rows inside a LinearLayout. Each row has a number, an
 * optional photo and a description built from the base and custom serving sizes, the metric
 * setting and the ingredients. The rows are built in onCreateView and rebuilt in full when the
 * "UPDATE_SERVING_SIZE_MESSAGE" local broadcast arrives. The receiver only gets that broadcast
 * between onResume and onPause.
 */
package com.dorrara.dorrara.recipe.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrara.basiclibrary.bean.recipe.Step;
import com.dorrara.dorrara.databinding.FragmentStepBinding;
import com.dorrara.dorrara.databinding.ItemPreviewStepBinding;
import com.dorrara.dorrara.common.MeasureTracker;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import java.util.ArrayList;

public class StepFragment extends PreviewBaseFragment {
  @BindView(R.id.tv_preview_step_title) TextView tvStepTitle;
  @BindView(R.id.llStepContainer) LinearLayout llStepContainer;

  private LayoutInflater inflater;
  private int servings;
  private String customServingSize;
  /**
   * The receiver ignores the intent's contents and reads both sizes from recipe again before
   * rebuilding, so it depends on the sender updating the recipe first.
   */
  private BroadcastReceiver servingSizeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (recipe == null) {
        return;
      }
      servings = recipe.getServingSize();
      customServingSize = recipe.getCustomServingSize();
      addSteps(inflater, llStepContainer, recipe.getSteps());
    }
  };
  /**
   * Holds the image view of the most recently built row; onDestroy clears its background.
   */
  ImageView stepImage;

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    return FragmentStepBinding.inflate(inflater, container, false).getRoot();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The inflater is kept for the receiver, which rebuilds rows outside onCreateView.
    this.inflater = inflater;
    if (recipe == null) {
      rootView.setVisibility(View.GONE);
    } else {
      // Base and custom serving sizes are read here, and again on a serving-size broadcast, and passed to each step's description.
      servings = recipe.getServingSize();
      customServingSize = recipe.getCustomServingSize();
      // A missing step list counts as zero steps in the title.
      String stepCount = StringUtils.formatCount(recipe.getSteps() != null ?
              recipe.getSteps().size() : 0, R.string.count_step, R.string.counts_step);
      ViewUtils.setText(tvStepTitle, stepCount);

      ArrayList<Step> steps = recipe.getSteps();
      addSteps(inflater, this.llStepContainer, steps);
    }
    return rootView;
  }

  public void addSteps(LayoutInflater inflater, LinearLayout llStepContainer,
                          ArrayList<Step> stepsArray) {
    // When the container, steps or inflater are missing, or the list is empty, nothing is touched
    // and any existing rows stay.
    if (llStepContainer == null || stepsArray == null || stepsArray.size() == 0 || inflater == null)
      return;
    // Clearing first makes a rebuild replace the rows instead of adding a second set.
    llStepContainer.removeAllViews();
    for (int i = 0; i < stepsArray.size(); i++) {
      Step step = stepsArray.get(i);
      View view = ItemPreviewStepBinding.inflate(this.inflater, null).getRoot();
      // A null step stops the loop, so only the rows built before it remain.
      if (view == null || step == null) {
        return;
      }

      //add step number
      TextView tvStepNum = view.findViewById(R.id.iv_preview_step_title);
      // The plural string gets the one-based position as both count and argument, so index 0 shows
      // step 1.
      ViewUtils.setText(tvStepNum, ResourceUtils.getResources().getQuantityString(R.plurals.steps,
              i + 1, i + 1));

      //add step image
      stepImage = view.findViewById(R.id.iv_preview_step_image);
      stepImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // The photo is attached with a placeholder first, then the image view is hidden when the
      // step has no photo.
      recipe.attachStepPhoto(stepImage, null, i, R.drawable.default_placeholder);
      if (!recipe.getSteps().get(i).hasStepPhoto()) {
        stepImage.setVisibility(View.GONE);
      }

      //add step detail
      String stepDetail = step.getDescription(String.valueOf(servings),
              this.customServingSize,
              MeasureTracker.INSTANCE.isMetricEnabled(),
              this.recipe.getIngredients());
      stepDetail = stepDetail + "";
      TextView tvStepDetail = view.findViewById(R.id.iv_preview_step_content);
      ViewUtils.setText(tvStepDetail, stepDetail);

      llStepContainer.addView(view);
    }
  }

  @Override
  protected boolean isCacheEnabled() {
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(servingSizeReceiver, new IntentFilter(
            "UPDATE_SERVING_SIZE_MESSAGE"));
  }

  @Override
  public void onPause() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(servingSizeReceiver);
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.stepImage != null) {
      this.stepImage.setBackgroundResource(0);
    }
    // Clears the background of the last row's image and asks the runtime for a garbage collection.
    System.gc();
  }
}
