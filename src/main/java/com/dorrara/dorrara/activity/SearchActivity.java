/*
 * Shows a search screen whose ViewPager holds a grid of quick-search recipe tiles, plus an explore
 * list and a user list when their resource booleans allow. Pages are always added in recipe,
 * explore, user order, so pageOf maps a pager position back to that fixed numbering for the tab
 * indicator and for onSearchDone, which sends the typed keyword to the explore or user result
 * screen. The SearchPresenter must exist before setupTabs, because building the recipe page calls
 * presenter.load(), whose results come back through showQuickSearches into recipeAdapter. Touching
 * the search box on the recipe page opens a drop-down search instead.
 */
package com.dorrara.dorrara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.basiclibrary.bean.search.QuickSearch;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.basiclibrary.bean.user.UserItem;
import com.dorrara.basiclibrary.bean.wiki.Wiki;
import com.dorrara.basiclibrary.mvp.presenter.SearchPresenter;
import com.dorrara.basiclibrary.mvp.view.SearchResultListener;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxSearchAPI;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.NavigationManager;
import com.dorrara.dorrara.common.presenter.Presenter;
import com.dorrara.dorrara.databinding.ItemQuickSearchBinding;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.search.UserSearchAdapter;
import com.dorrara.dorrara.search.WikiSearchAdapter;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.common.PageChangeListener;
import com.dorrara.dorrara.view.common.PagedViewAdapter;
import com.dorrara.dorrara.view.listener.RecyclerScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements SearchResultListener so the SearchPresenter can hand quick-search results back
 * through showQuickSearches.
 */
public class SearchActivity extends BaseActivity implements SearchResultListener<QuickSearch> {

    @BindView(R.id.searchContent)
    ViewPager searchViewPager;
    @BindView(R.id.searchRecipeText)
    TextView searchRecipeText;
    @BindView(R.id.searchRecipeLine)
    View searchRecipeLine;
    @BindView(R.id.searchExploreText)
    TextView searchExploreText;
    @BindView(R.id.searchExploreLine)
    View searchExploreLine;
    @BindView(R.id.searchUserText)
    TextView searchUserText;
    @BindView(R.id.searchUserLine)
    View searchUserLine;
    @BindView(R.id.searchEditText)
    EditText searchEditText;

    private ArrayList<Wiki> wikis;
    private List<User> users;
    /**
     * Pages in pager order; setupTabs fills it before onCreate builds PagedViewAdapter from it,
     * and onDestroy clears it.
     */
    private List<View> pageViews;
    private PagedViewAdapter pagerAdapter;
    private WikiSearchAdapter wikiAdapter;
    private UserSearchAdapter userAdapter;

    /**
     * Each flag makes its page's scroll analytics fire at most once per activity instance, on the
     * first scroll event that reaches the tracking code.
     */
    private boolean exploreTracked = false, recipeTracked = false, userTracked = false;
    /**
     * Set when neither the explore nor the user page is enabled; the page listener then skips tab
     * updates because the whole indicator is gone.
     */
    private boolean indicatorHidden = false;
    /**
     * Assigned in createRecipeView before presenter.load() runs, so it already exists when
     * quick-search results arrive.
     */
    SearchActivity.QuickSearchAdapter recipeAdapter;

    SearchPresenter presenter;
    /**
     * Replaced with an empty list in createRecipeView; the recipe grid binds QuickSearchAdapter's
     * own list, not this one.
     */
    public List<QuickSearch> quickSearches = new ArrayList<>();

    /**
     * ButterKnife.bind must follow setContentView, because it looks up the bound ids in the
     * inflated layout and throws on a missing required view.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        this.screenName = "SearchsActivity";
        getWindow().setBackgroundDrawable(null);
        Logger.log("DorraRaApplication : com.dorrara.dorrara.activity.SearchActivity onCreate");
    }

    /**
     * Order matters here: the presenter is created before setupTabs, whose recipe page calls
     * presenter.load(), and setupTabs fills pageViews before PagedViewAdapter is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        ViewUtils.setup(this);
        wikis = new ArrayList<>();
        users = new ArrayList<>();
        pageViews = new ArrayList<>();
        presenter = new SearchPresenter(RxApiFactory.create(RxSearchAPI.class), this);
        setupTabs();
        pagerAdapter = new PagedViewAdapter(pageViews);
        searchViewPager.setAdapter(pagerAdapter);
        // The page listener is added after this call, so no onPageSelected fires for the first
        // page and the starting tab look comes from the layout.
        searchViewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one, so from the middle page of three every
        // page stays attached.
        searchViewPager.setOffscreenPageLimit(1);
        PageChangeListener pageListener = new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!indicatorHidden) {
                    // pageOf turns a pager position into the fixed tab number; e.g. position 1
                    // with explore disabled becomes 2, the user tab.
                    updateTabs(pageOf(position));
                    SearchActivity.this.onPageSwitched();
                }
            }
        };
        searchViewPager.addOnPageChangeListener(pageListener);

        // Touching the search box on the recipe page opens the drop-down search
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AnalyticsManager.getInstance().trackSearchTouch();
                    }
                }
                // Pager position plus one, so 1 always means the recipe page, which setupTabs
                // always adds first.
                int currentPageIndex = searchViewPager.getCurrentItem() + 1;

                // The drop-down opens once a touch, on its ACTION_DOWN.
                if (currentPageIndex == 1 && event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = com.dorrara.dorrara.activity.SearchDropDownActivity.createIntent(SearchActivity.this,currentPageIndex);
                    startActivity(intent);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // itself.
                return false;
            }
        };
        searchEditText.setOnTouchListener(listener);

        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for every key event dispatched to the box, so an Enter key-down and key-up
                // pair calls onSearchDone twice; the second call finds the field already cleared
                // and stops at the empty check.
                AnalyticsManager.getInstance().trackSearchKey();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        onSearchDone();
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        };
        searchEditText.setOnKeyListener(keyListener);
        initPlaceholder();
    }

    /**
     * Adds pages in the fixed order recipe, explore, user and hides the header of any disabled
     * tab, so later pages shift down one position when explore is off.
     */
    private void setupTabs() {
        View recipeView = createRecipeView();
        pageViews.add(recipeView);

        if (ResourceUtils.getBoolean(R.bool.show_search_wiki)) {
            View exploreView = createExploreView();
            pageViews.add(exploreView);
        } else {
            View searchExplore = findViewById(R.id.searchExplore);
            searchExplore.setVisibility(View.GONE);
        }

        if (ResourceUtils.getBoolean(R.bool.show_search_user)) {
            View userView = createUserView();
            pageViews.add(userView);
        } else {
            View searchUser = findViewById(R.id.searchUser);
            searchUser.setVisibility(View.GONE);
        }
        // With only the recipe page left there is nothing to switch to, so the whole indicator is
        // hidden and indicatorHidden stops tab updates.
        if (!ResourceUtils.getBoolean(R.bool.show_search_user) && !ResourceUtils.getBoolean(R.bool.show_search_wiki)) {
            indicatorHidden = true;
            findViewById(R.id.searchIndicator).setVisibility(View.GONE);
        }
    }

    /**
     * The page at a pager position, counted as if all three pages were there (0 recipe, 1 explore,
     * 2 user): without the explore page, the user page is the pager's second.
     */
    private static int pageOf(int position) {
        // Position 2 exists only when all three pages do, so it is returned unchanged, as is
        // position 0.
        return position == 1 && !ResourceUtils.getBoolean(R.bool.show_search_wiki) ? 2 : position;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance in the task: activities above it are
     * finished and it receives onNewIntent instead of being recreated, which here only logs, so
     * its pages and loaded results stay as they were.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void initPlaceholder() {
    }

    private View createRecipeView() {
        View view = LayoutInflater.from(this).inflate(R.layout.content_search_recipe, null);
        RecyclerView recipeList = view.findViewById(R.id.recipeList);
        // Three-column vertical staggered grid for the quick-search tiles.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recipeList.setLayoutManager(layoutManager);
        RecyclerScrollListener scrollListener = new RecyclerScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recipeTracked) {
                    AnalyticsManager.getInstance().trackRecipeScroll();
                    recipeTracked = true;
                }
            }
        };
        quickSearches = new ArrayList<>();
        // The adapter is set on the list before presenter.load() so results delivered to
        // showQuickSearches land in a grid that is already attached.
        recipeAdapter = new SearchActivity.QuickSearchAdapter();
        recipeList.setAdapter(recipeAdapter);
        recipeList.addOnScrollListener(scrollListener);
        presenter.load();
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("com.dorrara.dorrara.activity.SearchActivity ----  onNewIntent");
    }

    private View createExploreView() {
        View view = LayoutInflater.from(this).inflate(R.layout.content_search_explore, null);
        RecyclerView exploreList = view.findViewById(R.id.exploreList);

        RecyclerScrollListener scrollListener;

        // Tablets get a two-column staggered grid, phones a single vertical list, and each layout
        // manager needs its own end-of-list test.
        if (ResourceUtils.isTablet()) {
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            exploreList.setLayoutManager(layoutManager);

            // Loads the next page once the last item is visible
            scrollListener = new RecyclerScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (wikiAdapter != null) {
                        final int totalItemCount = layoutManager.getItemCount();
                        // A staggered grid reports one last visible position per span, so the
                        // largest is compared with the final index; e.g. spans ending at 18 and 19
                        // with 20 items gives 19 == 19 and loads the next page. This test repeats
                        // on every scroll event while the end is in view, so loadMore can be
                        // called more than once.
                        int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                        int lastItem = ResourceUtils.maxValue(lastPositions);
                        if ((lastItem) == totalItemCount - 1) {
                            wikiAdapter.loadMore();
                        }

                        if (!exploreTracked) {
                            AnalyticsManager.getInstance().trackRecipeScroll();
                            exploreTracked = true;
                        }
                    }
                }
            };
        } else {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            exploreList.setLayoutManager(layoutManager);

            scrollListener = new RecyclerScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visiblePos = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    // Children on screen plus the first visible index reaching the item count
                    // means the end is shown; e.g. 8 children starting at index 12 out of 20 items
                    // gives 20 >= 20.
                    if ((visiblePos + layoutManager.findFirstVisibleItemPosition()) >= totalItemCount) {
                        if (wikiAdapter != null) {
                            wikiAdapter.loadMore();
                        }
                    }
                    // Unlike the tablet branch, this tracking runs even while wikiAdapter is null.
                    if (!exploreTracked) {
                        AnalyticsManager.getInstance().trackRecipeScroll();
                        exploreTracked = true;
                    }
                }
            };
        }
        // The scroll listeners read this field when they run, after it is set here, and still
        // guard against null.
        wikiAdapter = new WikiSearchAdapter();
        wikiAdapter.setListener(new BundleItemListener<Wiki>() {
            @Override
            public void onItemClick(String motion, int position, Wiki wiki) {
                // Opens the wiki screen for the clicked position through NavigationManager,
                // holding this activity only through a weak reference.
                NavigationManager.getInstance().openActivity(new WeakReference<Context>(SearchActivity.this), "SearchsActivity", "WikiActivity", position);
                AnalyticsManager.getInstance().trackWikiClick(position);
            }
        });
        exploreList.setAdapter(wikiAdapter);
        exploreList.addOnScrollListener(scrollListener);
        return view;
    }

    private View createUserView() {
        View view = LayoutInflater.from(this).inflate(R.layout.content_search_user, null);
        RecyclerView userList = view.findViewById(R.id.userList);

        RecyclerScrollListener listener;
        // Same tablet and phone split as the explore page, with the user adapter and the user
        // scroll event.
        if (ResourceUtils.isTablet()) {
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            userList.setLayoutManager(layoutManager);

            // Loads the next page once the last item is visible
            listener = new RecyclerScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (userAdapter != null) {
                        final int totalItemCount = layoutManager.getItemCount();
                        int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                        int lastItem = ResourceUtils.maxValue(lastPositions);
                        // E.g. two spans ending at 8 and 9 with 10 users gives 9 == 9 and requests
                        // the next page.
                        if ((lastItem) == totalItemCount - 1) {
                            userAdapter.loadMore();
                        }
                        if (!userTracked) {
                            AnalyticsManager.getInstance().trackUserScroll();
                            userTracked = true;
                        }
                    }
                }
            };
        } else {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            userList.setLayoutManager(layoutManager);

            listener = new RecyclerScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (userAdapter != null) {
                        int visiblePos = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();

                        // E.g. 6 children starting at index 4 out of 10 users gives 10 >= 10, so
                        // the next page is requested.
                        if ((visiblePos + layoutManager.findFirstVisibleItemPosition()) >= totalItemCount) {
                            userAdapter.loadMore();
                        }
                        if (!userTracked) {
                            AnalyticsManager.getInstance().trackUserScroll();
                            userTracked = true;
                        }
                    }
                }
            };
        }
        userAdapter = new UserSearchAdapter(false);
        userAdapter.setListener(new BundleItemListener<UserItem>() {
            @Override
            public void onItemClick(String motion, int position, UserItem userItem) {
                // Opens the profile screen for the clicked position, again holding the activity
                // only weakly.
                NavigationManager.getInstance().openActivity(new WeakReference<Context>(SearchActivity.this), "SearchsActivity", "ProfileActivity", position);
                AnalyticsManager.getInstance().trackUserClick(position);
            }
        });
        userList.setAdapter(userAdapter);
        userList.addOnScrollListener(listener);
        return view;
    }

    /**
     * Enables exactly one tab label and shows only its underline; the other underlines go
     * INVISIBLE, which keeps their space in the row. Each switch also fires that tab's analytics
     * event, and an index outside 0 to 2 changes nothing.
     */
    private void updateTabs(int index) {
        if (index == 0) {
            setTabState(searchRecipeText, searchRecipeLine, true);
            setTabState(searchExploreText, searchExploreLine, false);
            setTabState(searchUserText, searchUserLine, false);
            AnalyticsManager.getInstance().trackRecipeTab();
        } else if (index == 1) {
            setTabState(searchRecipeText, searchRecipeLine, false);
            setTabState(searchExploreText, searchExploreLine, true);
            setTabState(searchUserText, searchUserLine, false);
            AnalyticsManager.getInstance().trackExploreTab();
        } else if (index == 2) {
            setTabState(searchRecipeText, searchRecipeLine, false);
            setTabState(searchExploreText, searchExploreLine, false);
            setTabState(searchUserText, searchUserLine, true);
            AnalyticsManager.getInstance().trackUserTab();
        }
    }

    private void setTabState(View textView, View lineView, boolean state) {
        if (textView != null) {
            textView.setEnabled(state);
        }
        if (lineView != null) {
            lineView.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @OnClick({R.id.searchUser, R.id.searchRecipe, R.id.searchExplore})
    public void onItemSelected(View view) {
        if (view == null || searchViewPager == null)
            return;
        // Tab header ids map to the fixed pager positions 0, 1 and 2.
        switch (view.getId()) {
            case R.id.searchRecipe:
                searchViewPager.setCurrentItem(0);
                break;
            case R.id.searchExplore:
                searchViewPager.setCurrentItem(1);
                break;
            case R.id.searchUser:
                searchViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the search button and from Enter in the search box; nothing happens for an empty
     * keyword. The result screen follows the current page: pageOf plus one gives 2 for explore and
     * 3 for user, while on the recipe page (1) no screen opens but the field is still cleared.
     */
    @OnClick(R.id.searchButton)
    public void onSearchDone() {
        String keyword = searchEditText.getText().toString();
        if (StringUtils.isEmpty(keyword))
            return;

        AnalyticsManager.getInstance().trackSearch(keyword);
        // E.g. explore disabled and pager on position 1: pageOf gives 2, plus one is 3, so the
        // user results open.
        int currentPageIndex = pageOf(searchViewPager.getCurrentItem()) + 1;
        if (currentPageIndex == 2) {
            ActivityRouter.getInstance()
                    .putExtra("title", keyword)
                    .putExtra("search_keyword", keyword)
                    .to(WikiResultActivity.class).start(this);
        } else if (currentPageIndex == 3) {
            ActivityRouter.getInstance()
                    .putExtra("title", keyword)
                    .putExtra("search_keyword", keyword)
                    .to(UserResultActivity.class).start(this);
        }
        searchEditText.setText("");
    }

    @Override
    protected Presenter createPresenter() {
        return Presenter.getInstance();
    }

    @Override
    public void showQuickSearches(List<QuickSearch> quickSearches) {
        recipeAdapter.addQuickSearches(quickSearches);
    }

    /**
     * Plain holder; bindQuickSearch looks up the child views through itemView on each bind.
     */
    public class QuickViewHolder extends RecyclerView.ViewHolder {
        public QuickViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner class so tile clicks can start result screens from the enclosing activity.
     */
    public class QuickSearchAdapter extends RecyclerView.Adapter<QuickViewHolder> {
        private List<QuickSearch> quickSearches;

        public QuickSearchAdapter() {
            this.quickSearches = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(QuickViewHolder holder, int position) {
            bindQuickSearch(holder, position);
        }

        @Override
        public QuickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            QuickViewHolder holder = createQuickSearchHolder(parent, viewType);
            return holder;
        }

        /**
         * Appends rather than replaces, so a repeated load adds the same entries again, and it
         * redraws the whole grid.
         */
        public void addQuickSearches(List<QuickSearch> quickSearches) {
            this.quickSearches.addAll(quickSearches);
            notifyDataSetChanged();
        }

        public QuickViewHolder createQuickSearchHolder(ViewGroup parent, int viewType) {
            // Inflates the item through its binding class and keeps only the root view, which the
            // RecyclerView attaches later.
            View view = ItemQuickSearchBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
            return new QuickViewHolder(view);
        }

        public void bindQuickSearch(QuickViewHolder holder, int position) {
            // Reads the item at this position from the adapter's own list, which addQuickSearches
            // fills.
            final QuickSearch quickSearch = quickSearches.get(position);
            ImageView icon = holder.itemView.findViewById(R.id.quickImage);
            String url = quickSearch.image;

            ImageLoader.getInstance().load(url, icon);
            TextView text = holder.itemView.findViewById(R.id.quickText);
            String title = quickSearch.title;
            if (!StringUtils.isEmpty(title)) {
                // The title is upper-cased in the device's default locale before display.
                ViewUtils.setText(text, title.toUpperCase(Locale.getDefault()));
            }
            // The click listener captures this position's item, so each rebind replaces it with
            // the item now shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.getInstance()
                            .putExtra("title", quickSearch.title)
                            .putExtra("search_keyword", quickSearch.search_term)
                            .putExtra("type", 2)
                            .to(RecipeResultActivity.class).start(SearchActivity.this);
                    AnalyticsManager.getInstance().trackRecipeClick(quickSearch.title);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first batch of results arrives, so the grid starts empty.
            return quickSearches == null ? 0 : quickSearches.size();
        }
    }

    @Override
    protected void onDestroy() {
        // After detaching the presenter, releases both list adapters and empties pageViews, the
        // list the pager adapter was built from.
        super.onDestroy();
        // Results arriving after this are no longer delivered to this activity.
        if (presenter != null)
            presenter.detach();
        if (wikiAdapter != null)
            wikiAdapter.release();
        if (userAdapter != null)
            userAdapter.release();
        if (pageViews != null)
            pageViews.clear();
    }
}
