/*
 * Shows one user's published recipes as a two-column grid that loads page by page from the users
 * API. onCreateView reads the user id, builds the grid and adapter, then calls refresh, which
 * resets to page one and fetches. onScrollBottom then fetches further pages while the last
 * response named a next page. The page counter, loading and hasMore flags and the recipes list are
 * shared by the fetch callbacks, the span lookup and the adapter.
 */
package com.dorrara.dorrara.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.cookbook.Recipe;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.databinding.ItemRecipeBinding;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.recipe.BaseFragment;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;
import com.dorrara.dorrara.view.holder.BaseViewHolder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class PublishedFragment extends BaseFragment {

    /**
     * This is the next page to request, starting at 1; it advances only after a page that returned
     * at least one recipe.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean loading;
    /**
     * Starts true and is replaced by each successful response: it is true when the body carries a
     * non-empty next value.
     */
    private boolean hasMore = true;
    @BindView(R.id.tv_profile_fragment_empty)
    TextView tvProfileEmpty;
    @BindView(R.id.pb_profile_fragment_loading)
    ProgressBar pbLoading;
    @BindView(R.id.lv_profile_fragment)
    RecyclerView rvRecipes;
    private RecipeAdapter adapter;
    private RxUsersAPI usersApi;
    private int userId;
    private View rootView;
    /**
     * Backing list for the adapter; refresh clears it and each non-empty page appends to it, so it
     * holds every page fetched since the last refresh.
     */
    private List<Recipe> recipes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // Without an id key, userId stays 0 and is used as it is for the profile check and the
        // request.
        if (args.containsKey("id")) {
            userId = args.getInt("id");
        }
        // The layout is inflated only once a profile is known for this user; otherwise the
        // rootView field is returned as it stands.
        if (ProfileManager.getInstance().getProfile(userId) == null) {
            return rootView;
        }
        this.rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, rootView);
        usersApi = RxApiFactory.create(RxUsersAPI.class);
        showLoading();
        // The span lookup reads recipes and hasMore live, so it follows each new page without
        // being reset; with 10 recipes and more pending, position 10 gets span 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer spans both columns while more pages can be loaded
                if (recipes.size() > 0 && position == recipes.size() && hasMore) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvRecipes.setLayoutManager(layoutManager);
        adapter = new RecipeAdapter();
        rvRecipes.setAdapter(adapter);
        rvRecipes.setHasFixedSize(true);
        refresh();
        return rootView;
    }

    public static PublishedFragment newInstance(Bundle args) {
        PublishedFragment fragment = new PublishedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    private void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        pbLoading.setVisibility(View.GONE);
        tvProfileEmpty.setVisibility(View.VISIBLE);
        ViewUtils.setText(tvProfileEmpty, ResourceUtils.getString(R.string.home_profile_no_publish_recipe));
    }


    /**
     * Requests the current page using the shared page and pageSize, and returns at once if a
     * request is already running.
     */
    public void loadRecipes() {
        if (loading) {
            return;
        }
        loading = true;

        Map<String, Object> params = new HashMap<>(2);
        params.putAll(StringUtils.buildPageParams(page, pageSize));

        // The request runs on an IO thread and its result is observed on the main thread, so the
        // callbacks below can touch views and the adapter.
        usersApi.getMyRecipes(userId, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Response<ListResponse<Recipe>>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Clearing the flag on error lets the next scroll or refresh retry the same page,
                // since page was not advanced.
                loading = false;
                ToastUtils.showToast("Some Error,Please Retry");
            }

            @Override
            public void onNext(Response<ListResponse<Recipe>> response) {
                super.onNext(response);
                loading = false;
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                ListResponse<Recipe> res = response.body();
                // A null or empty next value marks the last page, which stops onScrollBottom from
                // asking for more.
                if (TextUtils.isEmpty(response.body().next)) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                if (res != null && res.results.size() > 0) {
                    if (page == 1) {
                        hideLoading();
                    }
                    recipes.addAll(res.results);
                    // Advancing after the append means page 1 with 10 recipes moves the counter to
                    // 2, while an empty page leaves it unchanged.
                    page++;
                    adapter.notifyDataSetChanged();
                }
                // An empty first page shows the empty-state text; an empty later page only updates
                // hasMore.
                if (res != null && res.results.size() == 0 && page == 1) {
                    showEmptyState();
                }
            }
        });
    }

    static class RecipeHolder extends BaseViewHolder2 {
        @BindView(R.id.iv_profile_recipe_cover_image)
        ImageView ivRecipeCoverImage;
        @BindView(R.id.tv_profile_recipe_name)
        TextView tvRecipeName;
        @BindView(R.id.pb_profile_recipe_loading)
        ProgressBar loadingView;

        public RecipeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter over the fragment's recipes list; view type 1 inflates a recipe cell into a
     * RecipeHolder, and any other type inflates the footer layout into a plain BaseViewHolder2.
     */
    private class RecipeAdapter extends RecyclerView.Adapter {

        public RecipeAdapter() {
            loading = false;
        }

        @Override
        public int getItemViewType(int position) {
            super.getItemViewType(position);
            // Returns 2 only for the position just past the last recipe, for example 10 when there
            // are 10 recipes.
            if (recipes.size() > 0 && position == recipes.size()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return recipes == null ? 0 : recipes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder2) holder, position);
        }

        public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
            BaseViewHolder2 viewHolder;
            View view;
            if (viewType == 1) {
                view = ItemRecipeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
                viewHolder = new RecipeHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_recycleview_footview, parent, false);
                viewHolder = new BaseViewHolder2(view);
            }
            return viewHolder;
        }

        public void bindHolder(BaseViewHolder2 holder, int position) {
            bindRecipe((RecipeHolder) holder);
        }

        /**
         * Binds the recipe at the holder's position: name, cover image and click handling.
         */
        private void bindRecipe(RecipeHolder holder) {
            // The position is read from the holder, not from the bind argument, so it follows the
            // adapter's current layout.
            int position = holder.getAdapterPosition();
            final Recipe recipe = recipes.get(position);
            if (recipe == null) {
                return;
            }
            ViewUtils.setText(holder.tvRecipeName, recipe.getName());
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is not handled here: a local broadcast carrying type 10 and the
                    // recipe id is sent for a receiver of UPDATE_ITEM_CLICKED to act on.
                    Intent reloct = new Intent("UPDATE_ITEM_CLICKED");
                    reloct.putExtra("type", 10);
                    reloct.putExtra("id", recipe.recipe_id);
                    LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(reloct);
                }
            };
            ImageLoader.getInstance().load(recipe.cover_pic_url, holder.ivRecipeCoverImage, holder.loadingView);
            holder.ivRecipeCoverImage.setOnClickListener(click);
        }
    }

    public void onScrollBottom() {
        Log.d("PublishedFragment", "onContainerScrollBottom() called");
        // Both checks matter: hasMore stops requests past the last page, and loading stops a
        // second request for the page already being fetched.
        if (hasMore && !loading) {
            loadNextPage();
        }
    }

    public void refresh() {
        // Resetting page and clearing the list makes the next response fill an empty grid; hasMore
        // is not reset here. If a request is still running, loadRecipes returns early and that
        // earlier response fills the cleared list.
        page = 1;
        recipes.clear();
        loadNextPage();
    }

    private void loadNextPage() {
        loadRecipes();
    }

}
