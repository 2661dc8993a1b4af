/*
 * Lists recipe search results in pages of 30, adding each page to a RecyclerView adapter.
 * loadResults builds the query from the keyword, the keywords array and the selected filters, and
 * SearchPresenter replies through showData, showNoMore or showEmpty, each of which stops the
 * refresh spinner. page starts at startPage and goes up by one after each delivered page. A filter
 * change resets the list and page, then reloads. Item taps open PreviewActivity, and in meal-plan
 * mode a RESULT_OK from that preview closes this screen.
 */
package com.dorrara.dorrara.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.mvp.presenter.SearchPresenter;
import com.dorrara.basiclibrary.mvp.view.SearchResultListener;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxSearchAPI;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.search.FilterPopup;
import com.dorrara.dorrara.search.RecipeAdapterBinding;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.view.CustomLoadMoreView;
import com.dorrara.dorrara.view.util.SafeClickListener2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecipeResultActivity extends BaseSearchResultActivity implements SearchResultListener<HomeData> {

    private RecipeAdapterBinding adapter;
    /**
     * Backing list handed to the adapter at construction; the adapter's data is what later calls
     * clear and add to.
     */
    private List<HomeData> results;
    private SearchPresenter presenter;

    private final int startPage = 1;
    /**
     * Filter terms from the last filter change; null until the user applies one, and then added to
     * every query.
     */
    private ArrayList<String> selectedFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "SearchResultsActivity";
        setupFilter();
        setupAdapter();

        // Shows the spinner and creates the presenter, but this method starts no search itself.
        srlFresh.setRefreshing(true);
        presenter = new SearchPresenter(RxApiFactory.create(RxSearchAPI.class), this);
        refreshPending = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used for the meal-plan preview, so an OK result there closes
        // this list as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void resetResults() {
        page = startPage;
        if (adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void setupAdapter() {
        results = new ArrayList<>();
        adapter = new RecipeAdapterBinding(R.layout.element_home_recipe, results);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 3 opens the preview with meal-plan extras for a result; types 2 and 1 log
                // different analytics events, and any other type just opens the preview.
                if (type == 3) {
                    ActivityRouter.getInstance()
                            .putExtra("id", RecipeResultActivity.this.adapter.getItem(position).getId())
                            .putExtra("INTENT_MEAL_PLAN_DAY", mealPlanDay)
                            .putExtra("INTENT_SHOW_MEAL_PLAN", true)
                            .to(PreviewActivity.class)
                            .startForResult(RecipeResultActivity.this, 1);
                } else {
                    HomeData homeData = RecipeResultActivity.this.adapter.getItem(position);
                    if (homeData != null) {
                        if (type == 2) {
                            AnalyticsManager.getInstance().trackRecipeSelected(homeData.getId());
                        } else if (type == 1) {
                            AnalyticsManager.getInstance().trackRecipeOpened(homeData.getId());
                        }
                        ActivityRouter.getInstance().withId(homeData.getId())
                                .to(PreviewActivity.class)
                                .start(RecipeResultActivity.this);
                    }
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the author area reacts, opening that recipe author's profile.
                if (view.getId() == R.id.authorProfile) {
                    ActivityRouter.getInstance().putExtra("userID", RecipeResultActivity.this.adapter.getItem(position).getUser_id())
                            .to(ProfileActivity.class)
                            .start(RecipeResultActivity.this);
                }
            }
        });

        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // When the list reaches its end, the adapter asks for the next page, and loadResults sends
        // the current page number.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadResults();
            }
        }, searchResultsListView);

        searchResultsListView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultsListView.setLayoutManager(linearLayoutManager);
    }

    private void setupFilter() {
        // The filter button is hidden when the show_shopping_list flag is on; otherwise it is
        // shown and FilterPopup is preloaded.
        if (ResourceUtils.getBoolean(R.bool.show_shopping_list)) {
            filter.setVisibility(View.GONE);
        } else {
            filter.setVisibility(View.VISIBLE);
            FilterPopup.preload();

            filter.setOnClickListener(new SafeClickListener2() {
                @Override
                public void onSafeClick(View v) {
                    AnalyticsManager.getInstance().trackFilterClicked();
                    SharedPreferences sharedPreferences = PreferenceManager.getPreferences(DorraRaApplication.getInstance());
                    String filterFeed = sharedPreferences.getString("filter", "");
                    // Filter options come from the "filter" preference; when it is empty, tapping
                    // the button does nothing.
                    if (!StringUtils.isEmpty(filterFeed)) {
                        WeakReference<Activity> activityRef = new WeakReference<Activity>(RecipeResultActivity.this);
                        // load filters
                        FilterPopup popup = new FilterPopup(activityRef, filterFeed);

                        // Show the filter
                        popup.show(filter, new FilterPopup.SearchFilterCallback() {
                            @Override
                            public void onFilterChanged(ArrayList<String> filters, boolean filterChanged) {
                                // Only a real change with a non-null list takes effect, replacing
                                // the filters and reloading from page 1.
                                if (filterChanged && filters != null) {
                                    selectedFilters = filters;

                                    if (srlFresh != null) {
                                        srlFresh.setRefreshing(true);
                                    }
                                    resetResults();
                                    loadResults();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void loadResults() {
        List<String> suggestions = new ArrayList<>();

        if (!StringUtils.isEmpty(keyword)) {
            suggestions.add(keyword);
        }

        // 搜索关键词
        if (keywords != null && keywords.length > 0) {
            for (int i = 0; i < keywords.length; i++) {
                suggestions.add(keywords[i]);
            }
        }

        // 过滤器
        if (selectedFilters != null) {
            suggestions.addAll(selectedFilters);
        }

        presenter.search(page, 30, suggestions);
    }

    @Override
    public void showEmpty() {
        if (srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }

        if (adapter != null) {
            // Shows the empty layout in place of the list when the search returns nothing.
            adapter.setEmptyView(R.layout.view_search_recipe_empty);
        }
    }

    @Override
    public void showNoMore() {
        if (srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }

        if (adapter != null) {
            // Marks paging as finished, so the list stops asking for more pages.
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showData(List<HomeData> response, int count) {
        if (srlFresh.isRefreshing()) {
            srlFresh.setRefreshing(false);
        }

        if (adapter != null) {
            // Appends the page, then moves page forward so the next load asks for the following
            // one; neither step runs when adapter is null.
            adapter.addData(response);
            page++;
            adapter.loadMoreComplete();
        }
    }
}
