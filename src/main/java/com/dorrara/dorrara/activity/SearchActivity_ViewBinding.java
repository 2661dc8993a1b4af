/*
 * Binds SearchActivity's views: the constructor looks up each required view in the source view,
 * stores it in the activity's field, and wires the three tab headers to onItemSelected and the
 * search button to onSearchDone. The clicked views are kept so unbind can later remove their
 * listeners; unbind also nulls every bound field and can run only once.
 */
package com.dorrara.dorrara.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  private View searchUserView;

  private View searchRecipeView;

  private View searchExploreView;

  private View searchButtonView;

  /**
   * Each lookup throws if the id is missing or has the wrong type, so the layout must contain all
   * of these views, including the explore and user headers that setupTabs may later hide.
   */
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.searchViewPager = Utils.findRequiredViewAsType(source, R.id.searchContent, "field 'searchViewPager'", ViewPager.class);
    target.searchRecipeText = Utils.findRequiredViewAsType(source, R.id.searchRecipeText, "field 'searchRecipeText'", TextView.class);
    target.searchRecipeLine = Utils.findRequiredView(source, R.id.searchRecipeLine, "field 'searchRecipeLine'");
    target.searchExploreText = Utils.findRequiredViewAsType(source, R.id.searchExploreText, "field 'searchExploreText'", TextView.class);
    target.searchExploreLine = Utils.findRequiredView(source, R.id.searchExploreLine, "field 'searchExploreLine'");
    target.searchUserText = Utils.findRequiredViewAsType(source, R.id.searchUserText, "field 'searchUserText'", TextView.class);
    target.searchUserLine = Utils.findRequiredView(source, R.id.searchUserLine, "field 'searchUserLine'");
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'searchEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.searchUser, "method 'onItemSelected'");
    searchUserView = view;
    // The debouncing listener drops a further click that arrives before the first one has been
    // fully handled, so a quick double tap runs onItemSelected once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchRecipe, "method 'onItemSelected'");
    searchRecipeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchExplore, "method 'onItemSelected'");
    searchExploreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemSelected(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchButton, "method 'onSearchDone'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchDone();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchViewPager = null;
    target.searchRecipeText = null;
    target.searchRecipeLine = null;
    target.searchExploreText = null;
    target.searchExploreLine = null;
    target.searchUserText = null;
    target.searchUserLine = null;
    target.searchEditText = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    searchUserView.setOnClickListener(null);
    searchUserView = null;
    searchRecipeView.setOnClickListener(null);
    searchRecipeView = null;
    searchExploreView.setOnClickListener(null);
    searchExploreView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;

    this.target = null;
  }
}
