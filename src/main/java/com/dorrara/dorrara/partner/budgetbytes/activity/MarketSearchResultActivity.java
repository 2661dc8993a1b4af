/*
 * Runs a market search screen. Pressing Enter in the text field starts a fresh query, scrolling to
 * the end fetches the next page, and the results fill a list whose first row is a count header.
 * The intent's "MarketSearchType" extra picks bundle or individual search. That one field decides
 * which API call runs, which result list fills, which row layout is inflated and where a tapped
 * row leads. The paging fields page, endReached and totalCount are shared between search() and its
 * callbacks. The adapter reads the result lists and hasSearched directly on every bind.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.data.market.BundleItem;
import com.dorrara.dorrara.data.market.BundleSearchResult;
import com.dorrara.dorrara.data.market.IndividualSearch;
import com.dorrara.dorrara.data.market.IndividualSearchResult;
import com.dorrara.dorrara.databinding.ItemBundleSearchBinding;
import com.dorrara.dorrara.databinding.ItemIndividualSearchBinding;
import com.dorrara.dorrara.databinding.ItemSearchHeaderBinding;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.service.ApiService;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.holder.BaseViewHolder2;
import com.dorrara.dorrara.view.listener.EndlessScrollListener2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MarketSearchResultActivity extends BaseActivity2 {

    /**
     * Assigned directly by the view-binding class, which is why these fields are not private; they
     * are null after unbind.
     */
    @BindView(R.id.et_market_bundle_search_word)
    public EditText searchEditText;
    @BindView(R.id.rv_market_bundle_search_result_content)
    public RecyclerView searchResultRv;
    @BindView(R.id.pb_market_bundle_search_loading)
    public ProgressBar loadingBar;

    private SearchResultAdapter searchResultAdapter;
    /**
     * Accumulated bundle hits across pages; only a refresh search clears it, so load-more pages
     * are appended.
     */
    List<BundleSearchResult.SearchResult> bundleResults = new ArrayList<>();
    /**
     * Accumulated individual hits, filled and cleared the same way as bundleResults.
     */
    List<IndividualSearch> individualResults = new ArrayList<>();
    /**
     * Server-reported total (numFound) shown in the header; it can exceed the number of rows
     * loaded so far.
     */
    private int totalCount = 0;

    /**
     * Read once in onCreate; any value other than 0 or 1 leaves the list with only its header row.
     */
    private int searchType = 0;// 0 is bundle,1 is individual;

    /**
     * Next page to request: reset to 1 on refresh and advanced after each 200 reply.
     */
    private int page = 1;

    /**
     * Trimmed query from the last Enter press; load-more reuses it and does nothing while it is
     * empty.
     */
    private String keyword = "";

    /**
     * Set when a page returns no docs; blocks further requests until the next refresh resets it.
     */
    private boolean endReached = false;

    /**
     * Its loading flag is set true before each request and cleared in the request's onFinish.
     */
    private EndlessScrollListener2 scrollListener;

    /**
     * Stays false until the first search, so the header hides the count before anything was
     * searched.
     */
    private boolean hasSearched = false;

    /**
     * Copied from search()'s argument; tells whether the current request began a new query.
     */
    private boolean isRefresh = false;

    /**
     * Wired by the view-binding class to the close icon's click.
     */
    @OnClick
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_bundle_search_result);
        // Must follow setContentView so the bound views exist before setupViews uses them.
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(null);
        setupViews();
        readSearchType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the spinner on every resume, including a return from a detail screen opened while
        // it showed.
        loadingBar.setVisibility(View.GONE);
    }

    private void readSearchType() {
        // Defaults to 0, a bundle search, when the extra is absent.
        searchType = getIntent().getIntExtra("MarketSearchType", 0);
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultRv.setLayoutManager(layoutManager);
        searchResultAdapter = new SearchResultAdapter();
        searchResultRv.setAdapter(searchResultAdapter);
        searchResultRv.setHasFixedSize(true);
        // Load-more reuses the stored keyword as a non-refresh search, so it appends the next
        // page.
        scrollListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore() {
                if (!StringUtils.isEmpty(keyword)) {
                    search(keyword, false);
                }
            }
        };
        searchResultRv.addOnScrollListener(scrollListener);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts once per key press, on release; the press-down event is ignored.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    ViewUtils.hideKeyboard(MarketSearchResultActivity.this);
                    String word = searchEditText.getText().toString();
                    // Checked on the untrimmed text; an empty field closes the screen instead of
                    // searching.
                    if (StringUtils.isEmpty(word)) {
                        MarketSearchResultActivity.this.onBackPressed();
                    } else {
                        keyword = word.trim();
                        search(keyword, true);
                    }
                }
                // Returning false lets the key event continue to the field's default handling.
                return false;
            }
        });
        searchEditText.requestFocus();
    }

    /**
     * A refresh resets paging to page 1 and clears the list for the current type; otherwise the
     * next unloaded page is requested. Nothing is sent once endReached is set. Each request asks
     * for 10 items, and a 200 reply appends its docs, stores numFound, bumps page and redraws.
     * Example: a new word fetches page 1, two load-mores fetch pages 2 and 3, and a reply with no
     * docs stops further requests.
     */
    private void search(String keyword, boolean isRefresh) {
        hasSearched = true;
        this.isRefresh = isRefresh;
        if (this.isRefresh) {
            endReached = false;
            page = 1;
        }
        if (!endReached) {
            // The spinner shows only for a first page; later pages load without it.
            if (page == 1)
                loadingBar.setVisibility(View.VISIBLE);
            scrollListener.loading = true;
            if (searchType == 0) {
                // Logged for every request, load-more pages included.
                AnalyticsManager.getInstance().logBundleSearch(keyword);
                if (this.isRefresh) {
                    // Cleared when the request goes out, not when the reply arrives.
                    bundleResults.clear();
                }
                ApiService.getInstance().searchBundles(keyword, page, 10, new ApiCallback<BundleSearchResult>() {
                    @Override
                    public void onSuccess(BundleSearchResult data, Response<BundleSearchResult> response) {
                        super.onSuccess(data, response);
                        // A non-200 reply leaves page, list and endReached untouched, so the next
                        // load-more asks for the same page again.
                        if (response.code() == 200) {
                            // An empty or missing docs list marks the end, but numFound is still
                            // stored below.
                            if (data.response.docs == null || data.response.docs.size() == 0) {
                                endReached = true;
                            }
                            totalCount = data.response.numFound;
                            if (data.response.docs != null) {
                                bundleResults.addAll(data.response.docs);
                            }
                            // Advanced only after a 200 reply, so a failed page is not skipped.
                            page++;
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the spinner and the loading flag set before this request.
                        loadingBar.setVisibility(View.GONE);
                        scrollListener.loading = false;
                    }
                });
            } else if (searchType == 1) {
                AnalyticsManager.getInstance().logIndividualSearch(keyword);
                // Same refresh, append and end-detection rules as the bundle branch, against the
                // individual list.
                if (this.isRefresh)
                    individualResults.clear();
                ApiService.getInstance().searchIndividuals(keyword, page, 10, new ApiCallback<IndividualSearchResult>() {
                    @Override
                    public void onSuccess(IndividualSearchResult data, Response<IndividualSearchResult> response) {
                        super.onSuccess(data, response);
                        if (response.code() == 200) {
                            if (data.response.docs == null || data.response.docs.size() == 0) {
                                endReached = true;
                            }
                            totalCount = data.response.numFound;
                            if (data.response.docs != null) {
                                individualResults.addAll(data.response.docs);
                            }
                            searchResultAdapter.notifyDataSetChanged();
                            page++;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadingBar.setVisibility(View.GONE);
                        scrollListener.loading = false;
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish after default back handling; also reached when Enter is pressed on an empty
        // field.
        super.onBackPressed();
        finish();
    }

    /**
     * Holds a bundle row's data binding so onBindViewHolder can fill its views.
     */
    private static class BundleViewHolder extends RecyclerView.ViewHolder {
        public ItemBundleSearchBinding binding;

        public BundleViewHolder(ItemBundleSearchBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds an individual row's data binding for onBindViewHolder.
     */
    private static class IndividualViewHolder extends RecyclerView.ViewHolder {
        public ItemIndividualSearchBinding binding;

        public IndividualViewHolder(ItemIndividualSearchBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Position 0 is always the header (view type 0); each later position is type 1 and shows list
     * entry position minus one from the list searchType selects.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Stays null for a type-1 row only if searchType is neither 0 nor 1, and then
            // getItemCount reports just the header.
            RecyclerView.ViewHolder viewHolder = null;
            ItemSearchHeaderBinding headerBinding;
            ItemBundleSearchBinding bundleSearchBinding;
            ItemIndividualSearchBinding individualSearchBinding;
            switch (type) {
                case 0:
                    headerBinding = ItemSearchHeaderBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                    viewHolder = new BaseViewHolder2(headerBinding.getRoot());
                    break;
                case 1:
                    if (searchType == 0) {
                        bundleSearchBinding = ItemBundleSearchBinding.inflate(LayoutInflater.from(getApplicationContext()), viewGroup, false);
                        viewHolder = new BundleViewHolder(bundleSearchBinding);
                    } else if (searchType == 1) {
                        individualSearchBinding = ItemIndividualSearchBinding.inflate(LayoutInflater.from(getApplicationContext()), viewGroup, false);
                        viewHolder = new IndividualViewHolder(individualSearchBinding);
                    }
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
            if (i == 0) {
                TextView searchCountTv = viewHolder.itemView.findViewById(R.id.tv_search_result_count);
                // Before any search the count is hidden but keeps its space.
                if (!hasSearched) {
                    searchCountTv.setVisibility(View.INVISIBLE);
                } else {
                    searchCountTv.setVisibility(View.VISIBLE);
                    // Shows the server total, not the number of rows loaded.
                    ViewUtils.setText(searchCountTv, StringUtils.formatCount(totalCount, R.string.count_result, R.string.counts_result));
                }
            } else {
                // Shift past the header: adapter position 3 reads list index 2.
                i -= 1;
                if (searchType == 0) {
                    // Positions past the loaded list are left unbound.
                    if (bundleResults.size() - 1 < i) {
                        return;
                    }
                    final ItemBundleSearchBinding binding = ((BundleViewHolder) viewHolder).binding;
                    final BundleSearchResult.SearchResult result = bundleResults.get(i);
                    ImageLoader.getInstance().loadImage(result.CoverPicURL.get(0), binding.coverImage, binding.loadingView);
                    BundleItem model = new BundleItem();
                    // The id arrives as a string and is parsed to int for the purchase check and
                    // navigation.
                    model.id = Integer.parseInt(result.id);
                    model.title = result.Title;
                    // The recipe count shown is the number of cover pictures in the hit.
                    model.recipe_count = result.CoverPicURL.size();
                    model.price = result.BundlePrice;
                    // Purchased bundles get the green flag image.
                    if (PurchaseManager.getInstance().isBundlePurchased(model.id)) {
                        binding.flagImage.setImageResource(R.drawable.market_flag_green);
                    }
                    binding.setItem(model);
                    binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the bundle's home screen with its parsed id, passing this
                            // activity by weak reference.
                            getAppComponent().getNavigator().navigate(
                                    new WeakReference<Context>(MarketSearchResultActivity.this),
                                    "MarketSearchResultActivity",
                                    "MarketBundleHomeActivity",
                                    Integer.valueOf(Integer.parseInt(result.id)));
                        }
                    });
                    // Applies the bound values now rather than on the next frame, so the row is
                    // complete before it draws.
                    binding.executePendingBindings();
                }
                // Individual rows use the same bounds check as bundle rows, folded into the
                // condition.
                if (searchType == 1 && individualResults.size() - 1 >= i) {
                    final ItemIndividualSearchBinding binding = ((IndividualViewHolder) viewHolder).binding;
                    final IndividualSearch individual = individualResults.get(i);
                    if (PurchaseManager.getInstance().isIndividualPurchased(individual.id)) {
                        binding.flagImage.setImageResource(R.drawable.market_flag_green);
                    }
                    ImageLoader.getInstance().loadImage(individual.CoverPicURL, binding.coverImage, binding.loadingView);
                    binding.setItem(individual);
                    binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tapped individual opens the preview screen with its id.
                            getAppComponent().getNavigator().navigate(
                                    new WeakReference<Context>(MarketSearchResultActivity.this),
                                    "MarketSearchResultActivity",
                                    "PreviewActivity",
                                    Integer.valueOf(individual.id));
                        }
                    });
                    binding.executePendingBindings();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Starts at 1 for the header, which is also the count for an unknown searchType.
            int size = 1;
            if (searchType == 0) {
                size = bundleResults.size() + 1;
            } else if (searchType == 1) {
                size = individualResults.size() + 1;
            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            // Only position 0 is the header; every other row uses the result layout.
            if (position == 0) {
                viewType = 0;
            } else {
                viewType = 1;
            }
            return viewType;
        }
    }
}
