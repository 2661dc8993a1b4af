/*
 * Shows market recipes in a two-column staggered grid, below a banner and a data-binding header,
 * with pull-to-refresh and load-more paging of 30 recipes per request. A first load comes from
 * onFragmentSelected or reload. If the view does not exist yet, that load is put off through the
 * refreshing flag, and onCreateView starts it once the list is built. The page, refreshing and
 * recipes fields are shared by the refresh, load-more and request callbacks. The refreshing flag
 * also blocks touches on the list until a request finishes. The host context must implement
 * MarketFragmentListener, which gets item clicks and scroll deltas.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.data.market.MarketRecipe;
import com.dorrara.dorrara.data.network.ListResponse;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.MarketIntroActivity;
import com.dorrara.dorrara.service.ApiService;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.RecipeLoadMoreView;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MarketHomeIndividualFragment extends BaseMarketFragment {
    private final String TAG = MarketHomeIndividualFragment.class.getSimpleName();

    @BindView(R.id.rv_frag_market_home_recipelist)
    RecyclerView recipeRv;
    @BindView(R.id.srl_frag_market_home_recipelist)
    SwipeRefreshLayout refreshLayout;

    StaggeredGridLayoutManager layoutManager;
    PremiumRecipesAdapter recipeAdapter;

    /**
     * Handed to the adapter when it is built; item clicks look up recipe ids here by position, and
     * refresh and first selection clear it.
     */
    List<MarketRecipe> recipes = new ArrayList<>();

    protected View rootView = null;
    private Unbinder unbinder;
    MarketFragmentListener listener;
    /**
     * Marks that the first load for this tab was requested; reload clears it so the next selection
     * loads again.
     */
    private boolean loaded = false;

    /**
     * Page number sent with the next request: starts at 1, rises after each successful page, and
     * is reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    /**
     * True from the start of a full load until its request finishes; while true, list touches are
     * consumed.
     */
    private boolean refreshing = false;
    /**
     * Passed to the login dialog shown when a logged-out user taps the banner.
     */
    private int requestCode = 1000;

    public MarketHomeIndividualFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement MarketFragmentListener.
        listener = (MarketFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG + " - onCreateView rootView " + rootView);

        // The root view is kept across view re-creation, so inflating and list setup only happen
        // the first time. The view fields are bound again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market_home_individual, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Must follow bind, since it uses recipeRv and refreshLayout.
            setupRecyclerView();
            // A first load requested before the list existed starts now.
            if (refreshing) {
                refreshLayout.setRefreshing(true);
                loadMoreRecipes();
            }
        } else {
            // Needed because onDestroyView unbinds, which nulls recipeRv and refreshLayout while
            // rootView is kept.
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    protected void setupRecyclerView() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recipeRv.setLayoutManager(layoutManager);

        // Cells use the data-binding aware getItemView below, with holders of type
        // PremiumRecipeHolder.
        recipeAdapter = new PremiumRecipesAdapter(R.layout.element_market_home_recipe, recipes);
        recipeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null)
                    listener.onRecipeClick(recipes.get(position).id);
            }
        });
        // Each load-more request asks for the current value of page.
        recipeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreRecipes();
            }
        }, recipeRv);
        recipeAdapter.setLoadMoreView(new RecipeLoadMoreView());
        // The banner is added before the data-binding header, so it comes first in the header
        // area.
        recipeAdapter.addHeaderView(createBannerView());
        // Inflated with no parent; the adapter attaches the root as the second header.
        ViewDataBinding binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.element_header, null, false);
        recipeAdapter.addHeaderView(binding.getRoot());
        recipeRv.setAdapter(recipeAdapter);

        recipeRv.setHasFixedSize(true);
        recipeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listener != null)
                    listener.onRecipeListScroll(dx, dy);
            }
        });

        // swallow touches while the list is being reloaded
        recipeRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so scrolling and taps are ignored during a
                // full reload.
                return refreshing;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging restarts from page 1 on an empty list; the flag is set before the
                // request, so touches are blocked from the start.
                page = 1;
                recipes.clear();
                recipeAdapter.notifyDataSetChanged();

                refreshing = true;
                loadMoreRecipes();
            }
        });
    }

    @Override
    public void onFragmentSelected() {
        // Tracked on every selection, not only on the first load.
        AnalyticsManager.getInstance().trackMarketIndividualTab();
        Logger.log(TAG + " - onFragmentSelected isLoaded " + loaded);

        if (!loaded) {
            loaded = true;
            // The view fields are still null when the tab is selected before onCreateView runs,
            // hence the null checks.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            refreshing = true;
            recipes.clear();
            if (recipeAdapter != null)
                recipeAdapter.notifyDataSetChanged();

            // Drops cached cells so none from the cleared list are reused.
            if (recipeRv != null)
                recipeRv.getRecycledViewPool().clear();

            // Returns early while recipeAdapter is null, leaving refreshing true so onCreateView
            // starts the load.
            loadMoreRecipes();
        }
    }

    @Override
    public void reload() {
        // Clearing the flag makes the following call run a full first-time load again.
        loaded = false;
        onFragmentSelected();
    }

    // region banner view
    private View createBannerView() {
        // Uses the list's parent only to build layout params; the view is not attached here.
        View bannerView = getActivity().getLayoutInflater().inflate(R.layout.element_market_recipe_banner, (ViewGroup) recipeRv.getParent(), false);
        // Casting the root to ImageView requires the banner layout's root view to be an ImageView.
        ImageLoader.getInstance().loadBannerImage(ResourceUtils.getString(R.string.earn_free_credit_page_url), (ImageView) bannerView);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open MarketIntroActivity; others get a login dialog that carries
                // requestCode.
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(getContext(), MarketIntroActivity.class));
                } else {
                    DialogUtils.showLoginDialog(getContext(), requestCode);
                }

            }
        });
        return bannerView;
    }
    // endregion

    // region load recipe data
    protected void loadMoreRecipes() {
        // Skips the request when the adapter is not built yet or reports load-more as disabled.
        if (recipeAdapter == null || !recipeAdapter.isLoadMoreEnable())
            return;

        ApiService.getInstance().getMarketRecipes(page, 30, new ApiCallback<ListResponse<MarketRecipe>>() {
            @Override
            public void onSuccess(ListResponse<MarketRecipe> success, Response<ListResponse<MarketRecipe>> res) {
                // Only HTTP 200 counts as success; any other code shows a toast and marks
                // load-more as failed, keeping page unchanged.
                if (res.code() == 200) {
                    // Example: page 1 succeeds, so page becomes 2 and the next load-more asks for
                    // page 2; if next is empty, the block below sets it back to 1.
                    page++;
                    recipeAdapter.addData(success.results);
                    recipeAdapter.loadMoreComplete();

                    // no next page: stay on the last loaded page
                    if (StringUtils.isEmpty(success.next)) {
                        // Undoes the increment above, leaving page on the last loaded page.
                        page--;
                        recipeAdapter.loadMoreEnd();
                    }
                } else {
                    ToastUtils.show("nothing more");
                    recipeAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                // Clears the spinner and the flag in this callback, after the result handling
                // above, which lets the list accept touches again.
                super.onFinish();
                // refreshLayout is null when the view was destroyed before the request ended.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                refreshing = false;
            }
        });
    }
    // endregion

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls recipeRv and refreshLayout; rootView survives, so onCreateView binds again.
        unbinder.unbind();
    }

    /**
     * Maps each MarketRecipe onto a grid cell described by PremiumRecipeHolder.
     */
    public static class PremiumRecipesAdapter extends BaseQuickAdapter<MarketRecipe, PremiumRecipesAdapter.PremiumRecipeHolder> {
        public PremiumRecipesAdapter(int layoutResId, List<MarketRecipe> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(PremiumRecipeHolder helper, MarketRecipe item) {
            bindRecipe(helper, item);
        }

        protected void bindRecipe(PremiumRecipeHolder holder, MarketRecipe recipe) {
            // An empty URL skips the load and clears the cell's image.
            if (!StringUtils.isEmpty(recipe.cover_pic_url))
                ImageLoader.getInstance().loadImage(recipe.cover_pic_url, holder.recipeCoverIv);
            else
                holder.recipeCoverIv.setImageDrawable(null);

            ViewUtils.setText(holder.recipeNameTv, recipe.name);
            // Example: a price of 3 shows as "3"; price, likes and comments are shown as plain
            // numbers.
            ViewUtils.setText(holder.priceTv, String.valueOf(recipe.price));
            ViewUtils.setText(holder.recipeLikeNumTv, String.valueOf(recipe.num_like));
            ViewUtils.setText(holder.recipeCommentNumTv, String.valueOf(recipe.num_comment));

            // Both branches set the flag and price visibility, so a recycled cell never keeps the
            // previous recipe's state.
            if (recipe.hasBuy()) {
                holder.flagIv.setImageResource(R.drawable.market_flag_green);
                holder.priceTv.setVisibility(View.GONE);
            } else {
                holder.flagIv.setImageResource(R.drawable.market_flag_yellow);
                holder.priceTv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            // Returns null when the layout is not a data-binding layout, in which case the
            // library's own inflation is used.
            ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
            if (binding == null)
                return super.getItemView(layoutResId, parent);

            View view = binding.getRoot();
            // Stores the binding on the view under the tag id that the adapter library uses for
            // data-binding support.
            view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
            return view;
        }

        public class PremiumRecipeHolder extends BaseViewHolder {
            @BindView(R.id.iv_market_home_recipe_cover)
            public ImageView recipeCoverIv;

            @BindView(R.id.tv_market_home_recipe_name)
            public TextView recipeNameTv;

            @BindView(R.id.iv_market_home_recipe_flag)
            public ImageView flagIv;

            @BindView(R.id.tv_market_home_recipe_price)
            public TextView priceTv;

            @BindView(R.id.tv_market_home_recipe_like_num)
            public TextView recipeLikeNumTv;

            @BindView(R.id.tv_market_home_recipe_comment_num)
            public TextView recipeCommentNumTv;

            public PremiumRecipeHolder(View itemView) {
                super(itemView);

                // Fills the six fields through PremiumRecipeHolder_ViewBinding, whose optional
                // lookups leave absent views null.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
