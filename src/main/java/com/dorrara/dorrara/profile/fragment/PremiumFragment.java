/*
 * Lists premium recipes in a two-column grid, loaded page by page from the user API. onCreateView
 * checks that a profile exists for the id argument, binds views, builds the grid and adapter, then
 * refresh resets to page one and calls loadRecipes. Each response appends to the shared recipes
 * list, advances page and sets hasMore from the next link, and onScrollBottom requests the
 * following page. The loading flag, cleared on completion or error, keeps one request in flight.
 */
package com.dorrara.dorrara.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.databinding.ItemRecipeBinding;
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

public class PremiumFragment extends BaseFragment{
  private int page = 1;
  private int pageSize = 10;
  /**
   * Set when a request starts and cleared in onComplete or onError, not in onNext.
   */
  private boolean loading;
  private boolean hasMore = true;

  @BindView(R.id.tv_profile_fragment_empty)
  TextView tvProfileEmpty;
  @BindView(R.id.pb_profile_fragment_loading)
  ProgressBar pbLoading;
  @BindView(R.id.lv_profile_fragment)
  RecyclerView rvRecipes;

  private View rootView;
  /**
   * Used only to check that the profile exists; the premium request itself takes only paging
   * parameters.
   */
  private int userId;
  private RxUserAPI api;

  /**
   * Shared by the adapter, the span lookup and the paging code; refresh clears it and each
   * response appends to it.
   */
  private List<Recipe> recipes = new ArrayList<>();

  private RecipeAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    if (getArguments().containsKey("id")) {
      userId = getArguments().getInt("id");
    }
    // Without a profile for userId the fragment returns early, inflating nothing and starting no
    // request.
    if (ProfileManager.getInstance().getUser(userId) == null) {
      return rootView;
    }
    rootView = inflater.inflate(R.layout.fragment_profile, container, false);
    ButterKnife.bind(this, rootView);
    showLoading();
    api = RxApiFactory.create(RxUserAPI.class);

    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
    // A row at index recipes.size() would span both columns while hasMore is true; every recipe
    // row spans one.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        //要保证该footer view在bottom
        return recipes.size() > 0 && position == recipes.size() && hasMore ? 2 : 1;
      }
    });
    rvRecipes.setLayoutManager(layoutManager);
    adapter = new RecipeAdapter();
    rvRecipes.setAdapter(adapter);
    rvRecipes.setHasFixedSize(true);
    // The first request starts after the adapter is attached so the response can notify it.
    refresh();
    return rootView;
  }


  private void hideLoading() {
    pbLoading.setVisibility(View.GONE);
  }

  private void showLoading() {
    pbLoading.setVisibility(View.VISIBLE);
  }

  private void showEmptyView() {
    pbLoading.setVisibility(View.GONE);
    tvProfileEmpty.setVisibility(View.VISIBLE);
    ViewUtils.setText(tvProfileEmpty, ResourceUtils.getString(R.string.home_profile_no_recipe));
  }

  public static PremiumFragment newInstance(Bundle args) {
    PremiumFragment fragment = new PremiumFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Requests the current page; while a request is pending the call is ignored. Results are
   * delivered on the main thread because they update views and the list.
   */
  public void loadRecipes() {
    if (!loading) {
      loading = true;
      Map<String, Object> map = new HashMap<>(4);
      map.putAll(StringUtils.getPageParams(page, pageSize));
      api.getPremiumRecipes(map).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<ListResponse<Recipe>>() {
        @Override
        public void onNext(ListResponse<Recipe> listResponse) {
          super.onNext(listResponse);
          // An empty or null next link means this was the last page.
          if (TextUtils.isEmpty(listResponse.next)) {
            hasMore = false;
          } else {
            hasMore = true;
          }
          if (listResponse != null && listResponse.results != null) {
            // The spinner is shown only while the first page loads.
            if (page == 1) {
              hideLoading();
            }
            recipes.addAll(listResponse.results);
            // Example: a first response with 10 recipes and a next link leaves 10 recipes, page 2
            // and hasMore true.
            page++;
            adapter.notifyDataSetChanged();
          }
          // The empty text appears only when this page is empty and no earlier page added recipes.
          if (listResponse != null && listResponse.results.size() == 0 && recipes.isEmpty()) {
            showEmptyView();
          }
        }

        @Override
        public void onComplete() {
          super.onComplete();
          // A new request is allowed again only here and in onError, so the next page waits for
          // the stream to finish.
          loading = false;
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          // page is unchanged, so a retry asks for the same page.
          loading = false;
          ToastUtils.show("Some Error,Please Retry");
        }
      });

    }
  }

  /**
   * Pages forward only while the server reports more and nothing is loading.
   */
  public void onScrollBottom() {
    Logger.log("PremiumFragment onContainerScrollBottom() called");
    if (hasMore && !loading)
      loadNextPage();
  }

  /**
   * Resets paging to the first page and empties the list before requesting it again.
   */
  public void refresh() {
    page = 1;
    recipes.clear();
    loadNextPage();
  }

  private void loadNextPage() {
    loadRecipes();
  }

  private class RecipeAdapter extends RecyclerView.Adapter {


    public RecipeAdapter() {
      // Sets the fragment's loading flag to false when the adapter is created.
      loading = false;
    }

    @Override
    public int getItemViewType(int position) {
      super.getItemViewType(position);
      // Type 2 is the index one past the last recipe; other positions are recipe cards.
      return recipes.size() > 0 && position == recipes.size() ? 2 : 1;
    }

    public BaseViewHolder2 createHolder(final ViewGroup parent, int viewType) {
      // Type 1 inflates a recipe card and binds its views in the holder; other types inflate the
      // footer layout.
      if (viewType == 1) {
        ItemRecipeBinding binding = ItemRecipeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View v = binding.getRoot();
        return new RecipeHolder(v);

      } else {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_recycleview_footview, parent, false);
        return new BaseViewHolder2(v);
      }
    }

    public void bindHolder(BaseViewHolder2 viewHolder, int position) {
      // Footer rows carry no data, so only recipe cards are bound.
      if (viewHolder.getItemViewType() == 1) {
        bindRecipeHolder((RecipeHolder) viewHolder);
      }
    }

    private void bindRecipeHolder(RecipeHolder holder) {
      int position = holder.getAdapterPosition();//returns -1 if this ViewHolder was removed from its parent RecyclerView.
      final Recipe recipe = recipes.get(position);
      ViewUtils.setText(holder.tvRecipeName, recipe.getName());
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent("UPDATE_ITEM_CLICKED");
          // Every premium card broadcasts type 10 with the recipe's id field.
          intent.putExtra("type", 10);
          intent.putExtra("id", recipe.id);
          LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(intent);
        }
      };
      // The card's own progress bar goes to the loader together with the cover view.
      ImageLoader.getInstance().loadImageWithProgress(recipe.cover_pic_url, holder.ivRecipeCoverImage, holder.loadingView);
      holder.ivRecipeCoverImage.setOnClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      bindHolder((BaseViewHolder2) viewHolder, position);
    }

    @Override
    public int getItemCount() {
      // Counts only recipes: with 10 recipes the adapter reports 10 rows, positions 0 to 9.
      return recipes == null ? 0 : recipes.size();
    }
  }

  static class RecipeHolder extends BaseViewHolder2{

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
}
