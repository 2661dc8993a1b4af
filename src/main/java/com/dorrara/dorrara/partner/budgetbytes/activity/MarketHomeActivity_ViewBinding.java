/*
 * Connects the market home's search field, tab strip, pager and bottom bar to the activity's
 * fields, and routes touches on the search field to onSearchClick. unbind clears those fields and
 * the listener, and may run only once.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MarketHomeActivity_ViewBinding<T extends MarketHomeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the touch listener after the field is nulled.
   */
  private View searchView;

  public MarketHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.searchEditText, "field 'marketSearchEt' and method 'onSearchClick'");
    target.marketSearchEt = Utils.castView(view, R.id.searchEditText, "field 'marketSearchEt'", EditText.class);
    searchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The handler's result is returned unchanged; since it is false, the EditText still
        // handles the touch itself.
        return target.onSearchClick(event);
      }
    });

    target.magicIndicatorBundle = Utils.findRequiredViewAsType(source, R.id.magic_indicator_market_home_bundle, "field 'magicIndicatorBundle'", MagicIndicator.class);
    target.marketHomePager = Utils.findRequiredViewAsType(source, R.id.vp_market_home_content, "field 'marketHomePager'", ViewPager.class);
    // The bottom bar is bound as a plain View, so no type is checked beyond finding it.
    target.navBottomBar = Utils.findRequiredView(source, R.id.bottomNavBarContent, "field 'navBottomBar'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.marketSearchEt = null;
    target.magicIndicatorBundle = null;
    target.marketHomePager = null;
    target.navBottomBar = null;

    searchView.setOnTouchListener(null);
    searchView = null;

    this.target = null;
  }
}
