/*
 * Connects the bundle purchase screen's views to its activity's fields. The constructor finds each
 * view by id under the given root, assigns it to the target, and wires the option container's
 * clicks to onOptionClick. unbind reverses this: it nulls every bound field, detaches that click
 * listener and drops the target. It may run only once, after the constructor.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketBundlePurchaseAActivity_ViewBinding<T extends MarketBundlePurchaseAActivity> implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Kept apart from the target's field so unbind can still remove the listener after
   * optionContainer has been nulled.
   */
  private View optionView;

  public MarketBundlePurchaseAActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once, naming the quoted field, if the id is absent from the layout or
    // the view has another type. A layout change therefore shows up at bind time, not as a later
    // null.
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.pb_market_bundle_loading, "field 'loadingBar'", ProgressBar.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.tv_market_bundle_purchase_balance_enough_a, "field 'balanceTv'", TextView.class);
    target.insufficientContainer = Utils.findRequiredViewAsType(source, R.id.ll_market_bundle_purchase_balance_insufficient_container, "field 'insufficientContainer'", LinearLayout.class);
    target.insufficientBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_market_bundle_purchase_insufficient_balance, "field 'insufficientBalanceTv'", TextView.class);
    target.bundleTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_market_bundle_purchase_title_a, "field 'bundleTitleTv'", TextView.class);
    target.bundlePriceTv = Utils.findRequiredViewAsType(source, R.id.tv_market_bundle_purchase_price_a, "field 'bundlePriceTv'", TextView.class);
    target.bundleCoverIv = Utils.findRequiredViewAsType(source, R.id.iv_market_bundle_purchase_cover_a, "field 'bundleCoverIv'", ImageView.class);
    target.tokenLeftContainer = Utils.findRequiredViewAsType(source, R.id.bundle_purchase_choice_container_1, "field 'tokenLeftContainer'", RelativeLayout.class);
    target.tokenCenterContainer = Utils.findRequiredViewAsType(source, R.id.bundle_purchase_choice_container_2, "field 'tokenCenterContainer'", RelativeLayout.class);
    target.tokenRightContainer = Utils.findRequiredViewAsType(source, R.id.bundle_purchase_choice_container_3, "field 'tokenRightContainer'", RelativeLayout.class);
    target.allTokenContainer = Utils.findRequiredViewAsType(source, R.id.ll_below_container_a, "field 'allTokenContainer'", RelativeLayout.class);

    // This view serves both a field and a click handler. It is found once as a plain View and then
    // cast, so the field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.rl_market_bundle_purchase_option_a, "field 'optionContainer' and method 'onOptionClick'");
    target.optionContainer = Utils.castView(view, R.id.rl_market_bundle_purchase_option_a, "field 'optionContainer'", RelativeLayout.class);
    optionView = view;
    // The debouncing listener drops a click that follows right after another, so a fast double tap
    // calls onOptionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionClick();
      }
    });

    target.priceContainer = Utils.findRequiredViewAsType(source, R.id.ll_market_bundle_purchase_price_container, "field 'priceContainer'", LinearLayout.class);
    target.scIconIv = Utils.findRequiredViewAsType(source, R.id.iv_market_bundle_purchase_dorrara_icon, "field 'scIconIv'", ImageView.class);
    target.unlockBundleTv = Utils.findRequiredViewAsType(source, R.id.btn_market_bundle_purchase_confirm_a, "field 'unlockBundleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingBar = null;
    target.balanceTv = null;
    target.insufficientContainer = null;
    target.insufficientBalanceTv = null;
    target.bundleTitleTv = null;
    target.bundlePriceTv = null;
    target.bundleCoverIv = null;
    target.tokenLeftContainer = null;
    target.tokenCenterContainer = null;
    target.tokenRightContainer = null;
    target.allTokenContainer = null;
    target.optionContainer = null;
    target.priceContainer = null;
    target.scIconIv = null;
    target.unlockBundleTv = null;

    // Removing the listener drops its hold on target, which the anonymous class captured in the
    // constructor.
    optionView.setOnClickListener(null);
    optionView = null;

    this.target = null;
  }
}
