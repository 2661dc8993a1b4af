/*
 * Shows a recipe's steps in a vertical RecyclerView fed by ListMultiNormalAdapter, under a
 * step-count title. When the "UPDATE_SERVING_SIZE_MESSAGE" local broadcast carries a "servingSize"
 * extra, the receiver stores it and passes it to the adapter on the UI thread. The receiver and
 * the GSYVideoManager playback follow the fragment's lifecycle: they start in onResume, stop in
 * onPause, and every video is released in onDestroy.
 */
package com.dorrara.dorrara.recipe.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dorrara.dorrara.databinding.FragmentStepOverviewBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.recipe.preview.adpter.ListMultiNormalAdapter;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;

public class StepOverviewFragment extends PreviewBaseFragment {
  @BindView(R.id.tv_preview_step_title) TextView tvStepTitle;
  @BindView(R.id.llStepContainer) RecyclerView llStepContainer;

  private LayoutInflater inflater;
  private int servings;
  private String customServingSize;
  ListMultiNormalAdapter stepAdapter;

  private final BroadcastReceiver servingSizeReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Intents without the "servingSize" extra are ignored, so the new size comes from the extra,
      // not from the recipe.
      if (intent == null || intent.getExtras() == null ||
              !intent.getExtras().containsKey("servingSize"))
        return;
      customServingSize = intent.getExtras().getString("servingSize");
      // The adapter is updated only while the fragment has an activity. If there is no adapter
      // yet, the size is stored in the field but not applied.
      if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (stepAdapter != null) {
              stepAdapter.setCustomServingSize(customServingSize);
            }
          }
        });
      }
    }
  };

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    return FragmentStepOverviewBinding.inflate(inflater, container, false).getRoot();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    this.inflater = inflater;
    // With no recipe the page is hidden and no adapter is created.
    if (recipe == null) {
      rootView.setVisibility(View.GONE);
    } else {
      servings = recipe.getServingSize();
      customServingSize = recipe.getCustomServingSize();
      String stepCount = StringUtils.formatCount(recipe.getSteps() != null ?
              recipe.getSteps().size() : 0, R.string.count_step, R.string.counts_step);
      ViewUtils.setText(tvStepTitle, stepCount);
      //layout manager
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      layoutManager.setOrientation(OrientationHelper.VERTICAL);
      llStepContainer.setLayoutManager(layoutManager);
      // Fixed size tells RecyclerView that adapter changes do not change its own size. Turning
      // nested scrolling off leaves scrolling to the surrounding scroll container.
      llStepContainer.setHasFixedSize(true);
      //adaper
      stepAdapter = new ListMultiNormalAdapter(getActivity(), recipe);
      llStepContainer.setAdapter(stepAdapter);
      llStepContainer.setNestedScrollingEnabled(false);
    }
    return rootView;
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
    // Video playback resumes after the receiver is registered; in onPause it is paused after the
    // receiver is removed.
    GSYVideoManager.onResume();
  }

  @Override
  public void onPause() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(servingSizeReceiver);
    super.onPause();
    GSYVideoManager.onPause();
  }

  public static StepOverviewFragment newInstance(Bundle args) {
    StepOverviewFragment fragment = new StepOverviewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    GSYVideoManager.releaseAllVideos();
  }
}
