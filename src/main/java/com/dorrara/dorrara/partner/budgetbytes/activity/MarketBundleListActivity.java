/*
 * Lists the bundles of one market list and opens a bundle's detail screen on tap. onCreate reads
 * the list id and title from the intent, shows a refresh spinner over an empty MarketBundle, and
 * requests the list. A successful, non-null response replaces that value, builds the adapter and
 * sets the count title. The swipe gesture is disabled, so the spinner only marks the first load.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.market.BundleItem;
import com.dorrara.dorrara.data.market.MarketBundle;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.market.adapter.BundleListAdapter;
import com.dorrara.dorrara.service.ApiService;
import com.dorrara.dorrara.utils.ViewUtils;

import java.lang.ref.WeakReference;

import retrofit2.Response;

public class MarketBundleListActivity extends BaseActivity2 {

  @BindView(R.id.rv_bundle_list) RecyclerView bundleListView;
  @BindView(R.id.tv_list_counts) TextView listCountTitle;
  @BindView(R.id.topBarTitle) TextView topBarTitle;
  @BindView(R.id.srl_bundle_list) SwipeRefreshLayout swipeRefreshLayout;
  private BundleListAdapter bundleAdapter;

  private String title;
  /**
   * Starts as an empty MarketBundle; the adapter is built only from the value a successful
   * response stores here.
   */
  private MarketBundle bundle;
  private int listId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DataBindingUtil.setContentView(this, R.layout.activity_bundle_list);
    ButterKnife.bind(this);
    readIntentExtras();
    AnalyticsManager.getInstance().trackBundleListViewed(listId);
    ViewUtils.setText(topBarTitle, title);
    bundle = new MarketBundle();
    // Disabling the layout blocks pull-to-refresh, while setRefreshing still shows the spinner
    // until setupAdapter stops it.
    swipeRefreshLayout.setEnabled(false);
    swipeRefreshLayout.setRefreshing(true);
    loadBundles();
  }

  private void setupAdapter() {
    swipeRefreshLayout.setRefreshing(false);
    bundleAdapter = new BundleListAdapter(bundle);
    bundleAdapter.setOnItemClickListener(new BundleItemListener<BundleItem>() {
      @Override public void onItemClick(String key, int position, BundleItem bundleItem) {
        // Taps at position 0 are ignored; other taps open the bundle screen with the position as
        // its argument.
        if (position != 0) {
          getRouter().getNavigator()
              .open(new WeakReference<Context>(MarketBundleListActivity.this), "BundleListActivity",
                  "MarketBundleHomeActivity", position
              );
        }
      }
    });
    LinearLayoutManager llm = new LinearLayoutManager(this);
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    bundleListView.setLayoutManager(llm);
    bundleListView.setAdapter(bundleAdapter);
  }

  protected void loadBundles() {
    ApiService.getInstance().getBundleList(listId, new ApiCallback<MarketBundle>() {
      @Override public void onResponse(MarketBundle bundle,
          Response<MarketBundle> response) {
        super.onResponse(bundle, response);
        // On a failed response or an empty body, the spinner keeps running and no adapter is
        // attached.
        if (response.isSuccessful() && bundle != null) {
          MarketBundleListActivity.this.bundle = bundle;
          setupAdapter();
          updateCountTitle();
        }
      }
    });
  }

  private void updateCountTitle() {
    if (bundle != null || bundleAdapter != null) {
      // The plurals resource picks the form for the device language from the bundle count, and the
      // same count fills the string's format argument.
      String quantityString =
          getResources().getQuantityString(R.plurals.bundles, bundle.getBundleSize(),
              bundle.getBundleSize());
      ViewUtils.setText(listCountTitle, quantityString);
    }
  }

  protected void readIntentExtras() {
    Intent extras = getIntent();
    // Falls back to list id 11 when the intent has no "id" extra; the title may be null.
    listId = extras.getIntExtra("id", 11);
    title = extras.getStringExtra("title");
  }

  /**
   * Navigation goes through the shared router instance.
   */
  @Override protected ActivityRouter getRouter() {
    return ActivityRouter.getInstance();
  }

  @Override public void onBackPressed() {
    finish();
    super.onBackPressed();
  }
}
