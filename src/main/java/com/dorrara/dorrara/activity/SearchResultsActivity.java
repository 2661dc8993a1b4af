/*
 * Shows paged search results for a keyword and type taken from the launching intent.
 * readIntentAndSearch picks an adapter by type: recipes for 1 and 2, meal-plan recipes for 3, wiki
 * entries for 4 and users for 5. setupList then adds paging, scroll analytics and the empty-result
 * tip, so the adapter must be set before setupList runs. Taps open profile, preview or wiki
 * screens; in the meal-plan flow, a preview opens with the day to plan and this screen closes. A
 * new intent to an existing instance runs the same setup again with the new extras.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.common.listener.OnAvatarClickListener;
import com.dorrara.dorrara.common.listener.OnEmptyListener;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.data.user.UserItem;
import com.dorrara.dorrara.data.wiki.Wiki;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.search.RecipeSearchAdapter;
import com.dorrara.dorrara.search.UserSearchAdapter;
import com.dorrara.dorrara.search.WikiSearchAdapter;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.base.BaseSearchAdapter;
import com.dorrara.dorrara.view.listener.EndlessScrollListener;

import java.lang.ref.WeakReference;

public class SearchResultsActivity extends BaseActivity implements RecipeSearchAdapter.SearchListener{

    @BindView(R.id.topBarTitle) TextView titleView;
    @BindView(R.id.searchResultsList) RecyclerView searchResultsListView;
    @BindView(R.id.noResultTip) TextView noResultTip;
    @BindView(R.id.filter) TextView filter;
    @BindView(R.id.loading_view) ProgressBar loadingView;
    @BindView(R.id.srlFresh) SwipeRefreshLayout srlFresh;

    /**
     * Replaced each time readIntentAndSearch runs; setupList and the scroll listener use whichever
     * adapter is current.
     */
    private BaseSearchAdapter adapter;

    private String keyword = "";
    private String title = "";
    private int searchType = 0;
    /**
     * Set on the first load-more, so only one scroll event is tracked per activity instance, even
     * across new intents.
     */
    private boolean hasTrackedScroll = false;

    @Override
    protected void initContentView() {
        DataBindingUtil.setContentView(this, R.layout.activity_search_results);
        screenName = "SearchResultsActivity";
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views bound here come from the layout that initContentView sets.
        ButterKnife.bind(this);
        fetchCache();
        readIntentAndSearch();
    }

    public void readIntentAndSearch(){
        // The keyword is trimmed before any adapter gets it, so "  soup " searches for "soup"; the
        // title is shown exactly as given.
        keyword = getIntent().getStringExtra("search_keyword").trim();
        title = getIntent().getStringExtra("title");
        searchType = getIntent().getIntExtra("type", 0);
        ViewUtils.setText(this.titleView, title);

        setupHeader();

        switch (searchType) {
            case 1:
                setupRecipeList();
                break;
            case 2:
                setupRecipeList();
                break;
            case 3:
                setupMealPlanList();
                break;
            case 4:
                setupWikiList();
                break;
            case 5:
                setupUserList();
                break;
            // Any other type, including the default 0, closes the screen and skips setupList,
            // which needs an adapter.
            default:
                finish();
                return;
        }
        setupList();
    }

    private void setupList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultsListView.setLayoutManager(mLayoutManager);
        // Resets visibility, so an empty-result tip left from an earlier search is hidden.
        noResultTip.setVisibility(View.GONE);
        searchResultsListView.setVisibility(View.VISIBLE);
        // Clearing first stops a rerun from onNewIntent from stacking a second paging listener on
        // the list.
        searchResultsListView.clearOnScrollListeners();
        searchResultsListView.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onPageChanged(int page, int totalItemsCount) {
            }

            @Override
            public void onLoadMore(int page) {
                // The page number is not passed on; loadMore is called without it.
                if (adapter != null) {
                    if (!hasTrackedScroll) {
                        switch (searchType) {
                            case 1:
                                AnalyticsManager.getInstance().trackSearchResultsScroll("Recipe");
                                break;
                            case 2:
                                AnalyticsManager.getInstance().trackDefaultSearchResultsScroll();
                                break;
                            case 3:
                                AnalyticsManager.getInstance().trackMealPlanSearchResultsScroll();
                                break;
                            case 4:
                                AnalyticsManager.getInstance().trackSearchResultsScroll("Explore");
                                break;
                            case 5:
                                AnalyticsManager.getInstance().trackSearchResultsScroll("People");
                                break;
                            default:
                                Logger.logWarning("[SearchResultsActivity.Class] initListener() --- should not ever go to here!");
                        }
                        hasTrackedScroll = true;
                    }
                    adapter.loadMore();
                }
            }
        });

        // Fires when the adapter reports no results; the tip then replaces the list.
        adapter.setOnEmptyListener(new OnEmptyListener() {
            @Override
            public void onEmpty() {
                noResultTip.setVisibility(View.VISIBLE);
                // The recipe tip is the default, used for types 1 to 3; types 4 and 5 get their
                // own text.
                String tipString = ResourceUtils.getString(R.string.no_recipes_result);
                if (searchType == 4){
                    tipString = ResourceUtils.getString(R.string.no_explore_result);
                }else if(searchType == 5){
                    tipString = ResourceUtils.getString(R.string.no_user_results);
                }

                ViewUtils.setText(noResultTip, tipString);
                searchResultsListView.setVisibility(View.GONE);
            }
        });

        srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

    }

    private void setupHeader() {
        // The header needs no setup.
    }

    private void setupRecipeList() {
        // This activity is passed in as the adapter's SearchListener, whose showLoading and
        // hideLoading toggle the progress bar.
        adapter = new RecipeSearchAdapter(keyword, this);
        adapter.setOnAvatarClickListener(new OnAvatarClickListener() {
            @Override
            public void onAvatarClick(int id) {
                getComponent().getNavigator().navigate(new WeakReference<Context>(SearchResultsActivity.this), "SearchResultsActivity", "ProfileActivity", Integer.valueOf(id));
                AnalyticsManager.getInstance().trackSearchAvatarClick();
            }
        });
        adapter.setOnItemClickListener(new BundleItemListener<HomeData>() {
            @Override
            public void onItemClick(String type, int item_id, HomeData bundle) {
                // Items with id 0 are ignored; click analytics differ for type 2 and type 1.
                if (item_id != 0) {
                    getComponent().getNavigator().navigate(new WeakReference<Context>(SearchResultsActivity.this), "SearchResultsActivity", "PreviewActivity", Integer.valueOf(item_id));
                    if(searchType == 2){
                        AnalyticsManager.getInstance().trackDefaultSearchRecipeClick();
                    }else if(searchType == 1){
                        AnalyticsManager.getInstance().trackRecipeSearchRecipeClick();
                    }
                }
            }
        });
        searchResultsListView.setAdapter(adapter);
    }

    private void setupMealPlanList() {
        adapter = new RecipeSearchAdapter(keyword, this);
        adapter.setOnAvatarClickListener(new OnAvatarClickListener() {
            @Override
            public void onAvatarClick(int id) {
                getComponent().getNavigator().navigate(new WeakReference<Context>(SearchResultsActivity.this), "SearchResultsActivity", "ProfileActivity", Integer.valueOf(id));
            }
        });
        adapter.setOnItemClickListener(new BundleItemListener<HomeData>() {
            @Override
            public void onItemClick(String type, int item_id, HomeData bundle) {
                AnalyticsManager.getInstance().trackMealPlanRecipeClick(item_id);
                // The meal-plan day from the launching intent, 0 if absent, goes to the preview
                // along with the flag that shows the meal-plan option.
                int mealplan_day = getIntent().getIntExtra("INTENT_MEAL_PLAN_DAY", 0);
                Intent intent = PreviewActivity.createIntent(SearchResultsActivity.this, item_id);
                intent.putExtra("INTENT_SHOW_MEAL_PLAN", true);
                intent.putExtra("INTENT_MEAL_PLAN_DAY", mealplan_day);
                // Request code 1 is the one that onActivityResult matches; finish follows at once,
                // so this screen leaves the stack as the preview opens.
                startActivityForResult(intent, 1);
                finish();
            }
        });
        searchResultsListView.setAdapter(adapter);
    }

    private void setupUserList() {
        // User results set no avatar listener; a tap opens the profile of the tapped user id.
        adapter = new UserSearchAdapter(keyword, true);
        adapter.setOnItemClickListener(new BundleItemListener<UserItem>() {
            @Override
            public void onItemClick(String type, int item_id, UserItem bundle) {
                getComponent().getNavigator().navigate(new WeakReference<Context>(SearchResultsActivity.this), "SearchResultsActivity", "ProfileActivity", Integer.valueOf(item_id));
            }
        });
        searchResultsListView.setAdapter(adapter);
    }

    private void setupWikiList() {
        adapter = new WikiSearchAdapter(keyword);
        adapter.setOnItemClickListener(new BundleItemListener<Wiki>() {
            @Override
            public void onItemClick(String type, int item_id, Wiki bundle) {
                getComponent().getNavigator().navigate(new WeakReference<Context>(SearchResultsActivity.this), "SearchResultsActivity", "WikiActivity", Integer.valueOf(item_id));
            }
        });
        searchResultsListView.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that readIntentAndSearch reads the new extras instead of the
        // original ones.
        setIntent(intent);
        readIntentAndSearch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when the meal-plan preview started with code 1 returns RESULT_OK.
        if(requestCode == 1 && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected ActivityRouter getComponent() {
        return ActivityRouter.getInstance();
    }

    @Override
    public void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
            loadingView.setVisibility(View.GONE);
    }
}
