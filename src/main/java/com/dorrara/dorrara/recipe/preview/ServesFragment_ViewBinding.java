/*
 * Connects the serves page's layout to ServesFragment. The constructor finds each required view by
 * id, checks its type and stores it on the target, then attaches click handlers to the avatar and
 * to the minus and plus buttons. unbind clears every field and detaches those three listeners, and
 * it can run once per binding.
 */
package com.dorrara.dorrara.recipe.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class ServesFragment_ViewBinding<T extends ServesFragment> implements Unbinder {
  protected T target;

  private View ivProfileView;
  private View subtractView;
  private View addView;

  /**
   * Each lookup throws, quoting its description string, when the id is missing or the view has
   * another type. A layout that drops one of these ids therefore fails as soon as it is bound.
   */
  public ServesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvLikes = Utils.findRequiredViewAsType(source, R.id.tv_preview_like, "field 'tvLikes'", TextView.class);
    target.tvCookbooks = Utils.findRequiredViewAsType(source, R.id.tv_preview_cookbook, "field 'tvCookbooks'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_preview_description, "field 'tvDescription'", TextView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_preview_author_name, "field 'tvAuthorName'", TextView.class);
    // The avatar is both a field and a click target, so it is looked up once, cast, and kept in
    // ivProfileView for unbind.
    view = Utils.findRequiredView(source, R.id.iv_preview_profile, "field 'ivProfile' and method 'onAuthorProfileClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_preview_profile, "field 'ivProfile'", ImageView.class);
    ivProfileView = view;
    // A debouncing listener suppresses taps that arrive in quick succession, so a fast double tap
    // reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthorProfileClick();
      }
    });
    target.tvWebsite = Utils.findRequiredViewAsType(source, R.id.tv_preview_website, "field 'tvWebsite'", TextView.class);
    target.llProfileContainer = Utils.findRequiredView(source, R.id.ll_profile_container, "field 'llProfileContainer'");
    target.tvServesNum = Utils.findRequiredViewAsType(source, R.id.tv_preview_serves_number, "field 'tvServesNum'", TextView.class);
    target.btnBrand = Utils.findRequiredViewAsType(source, R.id.iv_preview_brand, "field 'btnBrand'", ImageView.class);
    target.llBrandContainer = Utils.findRequiredView(source, R.id.ll_preview_brand_container, "field 'llBrandContainer'");
    target.llServesTitle = Utils.findRequiredView(source, R.id.ll_preview_serves_serve_title, "field 'llServesTitle'");
    target.llServesContainer = Utils.findRequiredView(source, R.id.ll_preview_serves_container, "field 'llServesContainer'");
    target.rlCostContainer = Utils.findRequiredView(source, R.id.rl_preview_cost_container, "field 'rlCostContainer'");
    target.tvCostNum = Utils.findRequiredViewAsType(source, R.id.tv_preview_cost_num, "field 'tvCostNum'", TextView.class);
    // The minus and plus buttons have no field; only the view is kept, so that unbind can remove
    // its listener. Both pass the tapped view to onServingSizeChanged, which tells them apart by
    // id.
    view = Utils.findRequiredView(source, R.id.iv_preview_subtract, "method 'onServingSizeChanged'");
    subtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServingSizeChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_add, "method 'onServingSizeChanged'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServingSizeChanged(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so calling it again throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tvLikes = null;
    target.tvCookbooks = null;
    target.tvDescription = null;
    target.tvAuthorName = null;
    target.ivProfile = null;
    target.tvWebsite = null;
    target.llProfileContainer = null;
    target.tvServesNum = null;
    target.btnBrand = null;
    target.llBrandContainer = null;
    target.llServesTitle = null;
    target.llServesContainer = null;
    target.rlCostContainer = null;
    target.tvCostNum = null;

    // The listeners are removed so these views no longer hold a reference to the target.
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    subtractView.setOnClickListener(null);
    subtractView = null;
    addView.setOnClickListener(null);
    addView = null;

    this.target = null;
  }
}
