/*
 * Shows the items a user has liked in a two-column grid that loads page by page from the users
 * API. onCreateView checks the profile, binds the views, sets up the grid and adapter, then calls
 * refresh, which resets to page one and starts loadLikes. Each good response appends to the shared
 * likes list, advances page, sets hasMore from the next link and redraws the adapter, and
 * onScrollBottom asks for later pages. The loading flag keeps one request in flight, and the
 * adapter adds a full-width footer while more pages remain.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrara.basiclibrary.bean.cookbook.Recipe;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.databinding.ItemLikeBinding;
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
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

public class LikeFragment extends BaseFragment {
  /**
   * True while a request is pending; set in loadLikes and cleared in onNext or onError.
   */
  private boolean loading;
  /**
   * Next page to request, starting at 1; advanced only after a page that returns results.
   */
  private int page = 1;
  private int pageSize = 10;
  /**
   * Whether the last response had a next link; drives both the footer row and further paging.
   */
  private boolean hasMore = true;

  @BindView(R.id.tv_profile_fragment_empty)
  TextView tvProfileEmpty;
  @BindView(R.id.pb_profile_fragment_loading)
  ProgressBar pbLoading;
  @BindView(R.id.lv_profile_fragment)
  RecyclerView rvLikes;

  private View rootView;
  /**
   * Taken from the "id" argument; stays 0 when the argument is absent.
   */
  private int userId;
  private RxUsersAPI api;

  /**
   * Backing list shared by the adapter, the span lookup and the paging code; refresh empties it
   * and each response appends to it.
   */
  private List<Recipe> likes = new ArrayList<>();

  private LikeAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    if (getArguments().containsKey("id")) {
      userId = getArguments().getInt("id");
    }
    // Without a known user the method returns at once: no layout is inflated, no views are bound
    // and no request is made, so it returns whatever rootView holds.
    if (ProfileManager.getInstance().getUser(userId) == null) {
      return rootView;
    }
    rootView = inflater.inflate(R.layout.fragment_profile, container, false);
    // Binding must come before showLoading and the list setup, which use the bound views.
    ButterKnife.bind(this, rootView);
    api = RxApiFactory.create(RxUsersAPI.class);
    showLoading();
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
    // Lets the footer fill both columns. Example: with 10 likes and hasMore true, position 10
    // spans 2 and positions 0 to 9 span 1 each.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return likes.size() > 0 && position == likes.size() && hasMore ? 2 : 1;
      }
    });
    rvLikes.setLayoutManager(layoutManager);
    adapter = new LikeAdapter();
    rvLikes.setHasFixedSize(true);

    rvLikes.setAdapter(adapter);

    // The first request starts only after the adapter is attached, so the response has an adapter
    // to notify.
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
    ViewUtils.setText(tvProfileEmpty, ResourceUtils.getString(R.string.home_profile_no_like));
  }

  public static LikeFragment newInstance(Bundle args) {
    LikeFragment fragment = new LikeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Requests the current page with paging parameters; a call while loading is true does nothing.
   * Results come back on the main thread because they update views and the list.
   */
  public void loadLikes() {
    if (!loading) {
      loading = true;
      Map<String, Object> map = new HashMap<>(2);
      map.putAll(StringUtils.getPageParams(page, pageSize));
      api.getLikeCookbooks(userId, map).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Response<ListResponse<Recipe>>>() {
        @Override
        public void onNext(Response<ListResponse<Recipe>> listResponse1) {
          super.onNext(listResponse1);
          // Cleared before the checks below so a failed or empty response still allows the next
          // request.
          loading = false;
          //empty does not load;
          if (listResponse1 == null || !listResponse1.isSuccessful() || listResponse1.body() == null) {
            // An unsuccessful response or missing body leaves the list, page and hasMore
            // unchanged.
            return;
          }
          // An empty or null next link marks the last page.
          if (TextUtils.isEmpty(listResponse1.body().next)) {
            hasMore = false;
          } else {
            hasMore = true;
          }
          ListResponse<Recipe> listResponse =  listResponse1.body();

          if (listResponse != null && listResponse.results != null) {
            // The spinner covers only the first page.
            if (page == 1) {
              hideLoading();
            }
            likes.addAll(listResponse.results);
            // Example: page 1 returning 10 results with a next link leaves 10 likes, page 2 and
            // hasMore true, and the adapter then shows 11 rows.
            page++;
            adapter.notifyDataSetChanged();
          }
          // The empty text appears only when this page had no results and nothing was loaded
          // before.
          if (listResponse != null && listResponse.results.size() == 0 && likes.isEmpty()) {
            showEmptyView();
          }
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          // Resetting loading lets a later scroll or refresh try again; page is not advanced, so
          // the same page is asked for.
          loading = false;
          ToastUtils.show("Some Error,Please Retry");
        }
      });
    }
  }

  /**
   * Called when the container scrolls to its end; skipped when paging is done or a request is
   * pending.
   */
  public void onScrollBottom() {
    Logger.log("LikeFragment onContainerScrollBottom() called");
    if (hasMore && !loading)
      loadNextPage();
  }

  /**
   * Starts over from page one; the cleared list is refilled by the response.
   */
  public void refresh() {
    page = 1;
    likes.clear();
    loadNextPage();
  }

  private void loadNextPage() {
    loadLikes();
  }

  /**
   * Shows one card per like plus, when the list is non-empty and hasMore is true, a footer row
   * after the last like.
   */
  private class LikeAdapter extends RecyclerView.Adapter {
    public LikeAdapter() {
      // Sets the fragment's loading flag to false when the adapter is built.
      loading = false;
    }

    @Override
    public int getItemViewType(int position) {
      super.getItemViewType(position);
      // Type 2 marks the footer at the index just past the last like; all other positions are type
      // 1.
      return likes.size() > 0 && position == likes.size() ? 2 : 1;
    }

    public BaseViewHolder2 createHolder(final ViewGroup parent, int viewType) {
      // Type 1 gets a like-card holder whose views are bound when it is built; any other type gets
      // a plain footer holder.
      if (viewType == 1) {
        ItemLikeBinding binding = ItemLikeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View v = binding.getRoot();
        return new LikeHolder(v);

      } else {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_recycleview_footview, parent, false);
        return new BaseViewHolder2(v);
      }
    }

    public void bindHolder(BaseViewHolder2 viewHolder, int position) {
      // Footer rows carry no data, so only like cards are bound.
      if (viewHolder.getItemViewType() == 1) {
        bindLikeHolder((LikeHolder) viewHolder);
      }
    }

    private void bindLikeHolder(LikeHolder holder) {
      // Indexes likes by the holder's current adapter position instead of the position passed in.
      int position = holder.getAdapterPosition();
      final Recipe recipe = likes.get(position);
      ViewUtils.setText(holder.tvLikeItemName, recipe.getName());
      // The type is upper-cased for the label; the checks below ignore case, so a type such as
      // Recipe still matches.
      final String type = recipe.getType().toUpperCase(Locale.getDefault());
      // Recipe cards get a fixed container height of 400 pixels. Other types get the container
      // height from the layout.
      if ("recipe".equalsIgnoreCase(type)) {
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.rlLikeContainer.getLayoutParams();
         layoutParams.height = 400;
         holder.rlLikeContainer.setLayoutParams(layoutParams);
      } else {
         // Restores the height captured when the holder was built, since a recycled holder may
         // still carry the fixed recipe height.
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.rlLikeContainer.getLayoutParams();
         layoutParams.height = holder.defaultContainerHeight;
         holder.rlLikeContainer.setLayoutParams(layoutParams);
      }
      ViewUtils.setText(holder.tvLikeType, type);
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Sends a local broadcast with the item id and a type code: recipe gives 10 plus its
          // cover URL, wiki 11, collection or article 12, and any other type sends no type extra.
          Intent intent = new Intent("UPDATE_ITEM_CLICKED");
          if ("recipe".equalsIgnoreCase(type)) {
            intent.putExtra("cover_pic_url", recipe.getCover_pic_url());
            intent.putExtra("type", 10);
          }
          if ("wiki".equalsIgnoreCase(type)) {
            intent.putExtra("type", 11);
          }
          if ("collection".equalsIgnoreCase(type) || "article".equalsIgnoreCase(type)) {
            intent.putExtra("type", 12);
          }
          intent.putExtra("id", recipe.getItemId());
          LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(intent);
        }
      };
      ImageLoader.getInstance().loadImage(recipe.cover_pic_url, holder.ivLikeCoverImage);
      // Only the cover image responds to clicks.
      holder.ivLikeCoverImage.setOnClickListener(listener);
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
      // Example: 10 likes with hasMore true gives 11 items; with hasMore false or an empty list no
      // footer is counted.
      return likes == null ? 0 : likes.size() + (likes.size() > 0 && hasMore ? 1 : 0);
    }
  }

  static class LikeHolder extends BaseViewHolder2 {
    @BindView(R.id.iv_profile_like_cover_image)
    ImageView ivLikeCoverImage;
    @BindView(R.id.tv_profile_like_type)
    TextView tvLikeType;
    @BindView(R.id.tv_profile_like_name)
    TextView tvLikeItemName;
    @BindView(R.id.rl_profile_like_container)
    RelativeLayout rlLikeContainer;
    /**
     * Container height from the layout, read before any binding changes it so non-recipe cards can
     * restore it.
     */
    int defaultContainerHeight;

    public LikeHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      defaultContainerHeight = rlLikeContainer.getLayoutParams().height;
    }
  }

}
