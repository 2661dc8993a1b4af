/*
 * Abstract base for search result screens: it binds the result list, loading indicator, swipe
 * refresh layout, filter and title views, reads the search parameters from the intent extras and
 * shows the title. Swipe refresh and a pending refresh both run resetResults() then loadResults(),
 * which subclasses implement to do the actual clearing and fetching. Subclasses set refreshPending
 * so that the next onStart performs that reset and reload once.
 */
package com.dorrara.dorrara.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.StringUtils;

public abstract class BaseSearchResultActivity extends BaseActivity {
  @BindView(R.id.searchResultsList)
  RecyclerView searchResultsListView;
  @BindView(R.id.loading_view)
  ProgressBar loadingView;
  @BindView(R.id.srlFresh)
  SwipeRefreshLayout srlFresh;
  @BindView(R.id.filter) TextView filter;
  @BindView(R.id.topBarTitle) TextView titleView;

  protected String title;
  protected String[] keywords;
  protected String keyword;
  /**
   * Search paging starts at page 1; subclasses advance and reset it.
   */
  protected int page = 1;
  protected int type;
  protected int mealPlanDay;

  /**
   * Set by subclasses to ask for a full reload; onStart clears it once the reload has been
   * started.
   */
  protected boolean refreshPending = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding happens before readIntentExtras and showTitle, which use the bound views.
    ButterKnife.bind(this);
    initBaseViews();
    readIntentExtras();
    showTitle();
    setupRefresh();
  }

  @Override protected void onStart() {
    super.onStart();

    if (refreshPending) {
      resetResults();
      loadResults();
      refreshPending = false;
    }
  }

  @Override protected void initContentView() {
    setContentView(R.layout.activity_search_recipe_result);
  }

  @Override protected ActivityRouter getRouter() {
    return ActivityRouter.getInstance();
  }

  protected void readIntentExtras() {
    // The launching intent must carry extras; params is used without a null check.
    Bundle params = getIntent().getExtras();
    if (params.containsKey("search_keyword")) {
      // A key present with a null value would make trim() throw, so callers that include this key
      // must give it a string.
      keyword = params.getString("search_keyword").trim();
      // strip the "fq=" prefix of a filter query
      if (!StringUtils.isEmpty(keyword)
          && keyword.startsWith("fq=")
          && keyword.length() >= 4) {
        // For example "fq=vegan" becomes "vegan"; a bare "fq=" has length 3 and is kept as it is.
        keyword = keyword.substring(3);
      }
    }

    if (params.containsKey("search_keywords")) {
      // Quotes are removed and the rest is split on single spaces, so "\"green curry\" rice"
      // yields green, curry and rice as three keywords.
      keywords = params.getString("search_keywords", null)
          .replace("\"","")
          .split(" ");
    }

    title = params.getString("title");
    // Both ints default to 0 when the extras lack them.
    type = params.getInt("type", 0);
    mealPlanDay = params.getInt("INTENT_MEAL_PLAN_DAY", 0);
  }

  protected void setupRefresh() {
    srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      // A swipe clears the current results and loads them again through the subclass.
      @Override public void onRefresh() {
        resetResults();
        loadResults();
      }
    });
  }

  private void showTitle() {
    titleView.setText(title);
  }

  protected abstract void resetResults();

  protected abstract void loadResults();
}
