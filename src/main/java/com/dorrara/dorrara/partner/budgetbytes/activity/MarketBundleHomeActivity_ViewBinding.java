/*
 * Wires a MarketBundleHomeActivity to the views of its layout and routes taps on the unlock view
 * to clickUnlock. The constructor must run after the content view is set, since every lookup is
 * required and throws on a missing id or wrong type. unbind reverses each assignment and detaches
 * the click listener.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketBundleHomeActivity_ViewBinding<T extends MarketBundleHomeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can remove the click listener after the target's field is cleared.
   */
  private View unlockView;

  public MarketBundleHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.previewVp = Utils.findRequiredViewAsType(source, R.id.vp_market_bundle_preview, "field 'previewVp'", ViewPager.class);
    target.bundleItemsRv = Utils.findRequiredViewAsType(source, R.id.rv_market_bundle_list, "field 'bundleItemsRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_market_bundle_buy, "field 'unlockTv' and method 'clickUnlock'");
    target.unlockTv = Utils.castView(view, R.id.tv_market_bundle_buy, "field 'unlockTv'", TextView.class);
    unlockView = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one, so a quick double tap does not open the purchase screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUnlock();
      }
    });
    target.bundleTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_market_bundle_title, "field 'bundleTitleTv'", TextView.class);
    target.bundleRecipeCount = Utils.findRequiredViewAsType(source, R.id.tv_market_bundle_count, "field 'bundleRecipeCount'", TextView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.pb_market_bundle_loading, "field 'loadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.previewVp = null;
    target.bundleItemsRv = null;
    target.unlockTv = null;
    target.bundleTitleTv = null;
    target.bundleRecipeCount = null;
    target.loadingBar = null;

    // Removing the listener drops its reference to the activity.
    unlockView.setOnClickListener(null);
    unlockView = null;

    // A second unbind throws because the target is now null.
    this.target = null;
  }
}
