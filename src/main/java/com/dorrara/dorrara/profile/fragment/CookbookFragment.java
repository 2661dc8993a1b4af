/*
 * Shows a user's cookbooks as a two-column grid, loaded one page at a time from the users API.
 * onCreateView sets up the grid and calls refresh, which clears the list and requests page 1;
 * onScrollBottom requests each later page while the server reports a next page. Each page's
 * results are appended to the shared cookbooks list, which the adapter reads behind an optional
 * "new cookbook" header. On the signed-in user's own profile, every cookbook received is also
 * saved to CookbookStorage. Taps on the header or on a tile go out as local broadcasts carrying an
 * item type, id, name and cover picture.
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

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUsersAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.profile.cookbook.CookbookStorage;
import com.dorrara.dorrara.profile.presenter.ProfilePresenter;
import com.dorrara.dorrara.recipe.BaseFragment;
import com.dorrara.dorrara.session.UserSession;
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

/**
 * Two-column grid of a user's cookbooks, loaded page by page from the users API. On the signed-in
 * user's own profile the grid starts with a "new cookbook" button, and each cookbook shown is kept
 * in CookbookStorage for the cookbook screens. A tap is sent as an UPDATE_ITEM_CLICKED broadcast.
 */
public class CookbookFragment extends BaseFragment {

    /**
     * The 1-based page to request next; it grows only after a page that brought cookbooks.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True while a page request is pending, so that scroll events and loadCookbooks do not start a
     * second request.
     */
    private boolean loading;
    /**
     * Set from the response's next link: an empty or missing link ends paging.
     */
    private boolean hasMore = true;

    @BindView(R.id.tv_profile_fragment_empty)
    TextView tvProfileEmpty;
    @BindView(R.id.pb_profile_fragment_loading)
    ProgressBar pbLoading;
    @BindView(R.id.lv_profile_fragment)
    RecyclerView rvCookbooks;

    private View rootView;
    private int userId;
    /** The signed-in user's own cookbooks: the grid starts with the "new cookbook" button. */
    private boolean own;
    private RxUsersAPI api;
    /**
     * Kept so that refresh and onDestroyView can dispose a pending request before it reaches the
     * views.
     */
    private ApiObserver<Response<ListResponse<CookBook>>> pageObserver;

    /**
     * Cookbooks in the order the pages arrived; adapter positions are offset from it by the header
     * count.
     */
    private List<CookBook> cookbooks = new ArrayList<>();

    private CookbookGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("id")) {
            userId = getArguments().getInt("id");
        }
        // As the other tabs: nothing is shown for a user whose profile is not loaded.
        if (ProfileManager.getInstance().getUser(userId) == null) {
            // No layout is inflated and no request is started in this call.
            return rootView;
        }
        // A userId of 0 never counts as the user's own profile, even if the session id is also 0.
        own = userId != 0 && userId == UserSession.getUserId();
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, rootView);
        api = RxApiFactory.create(RxUsersAPI.class);
        showLoading();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Tiles take one of the two columns, while the "new cookbook" header spans both.
                // The adapter field is read only when layout runs, which is after it is assigned
                // below.
                return adapter.getItemViewType(position) == CookbookGridAdapter.TYPE_COOKBOOK ? 1 : 2;
            }
        });
        rvCookbooks.setLayoutManager(layoutManager);
        adapter = new CookbookGridAdapter();
        rvCookbooks.setAdapter(adapter);
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops a late answer from touching views that are already unbound;
        // clearing loading lets the next view load again.
        if (pageObserver != null) {
            pageObserver.dispose();
            pageObserver = null;
        }
        loading = false;
        super.onDestroyView();
    }

    public static CookbookFragment newInstance(Bundle args) {
        CookbookFragment fragment = new CookbookFragment();
        fragment.setArguments(args);
        return fragment;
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
        ViewUtils.setText(tvProfileEmpty, ResourceUtils.getString(R.string.home_profile_no_cookbook));
    }

    /**
     * Requests the current page unless one is pending. The page advances only when it brought
     * cookbooks, so a failed request asks for the same page again.
     */
    public void loadCookbooks() {
        // api is set only in onCreateView, so a call made before then does nothing.
        if (loading || api == null) {
            return;
        }
        loading = true;
        Map<String, Object> params = new HashMap<>(2);
        params.putAll(StringUtils.buildPageParams(page, pageSize));
        pageObserver = new ApiObserver<Response<ListResponse<CookBook>>>() {
            @Override
            public void onNext(Response<ListResponse<CookBook>> response) {
                super.onNext(response);
                loading = false;
                // A failed or empty-bodied answer leaves page and hasMore as they were, so the
                // next scroll asks for the same page again.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    hideLoading();
                    return;
                }
                ListResponse<CookBook> body = response.body();
                hasMore = !TextUtils.isEmpty(body.next);
                // Only the first page runs behind the visible progress bar.
                if (page == 1) {
                    hideLoading();
                }
                // For example, page 1 with 10 results and a non-empty next link moves page to 2
                // and keeps hasMore true, so the next scroll loads page 2.
                if (body.results != null && body.results.size() > 0) {
                    for (CookBook cookBook : body.results) {
                        if (own) {
                            CookbookStorage.INSTANCE.save(cookBook);
                        }
                    }
                    cookbooks.addAll(body.results);
                    page++;
                    adapter.notifyDataSetChanged();
                } else if (page == 1 && !own) {
                    showEmptyView();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
                hideLoading();
                ToastUtils.show(R.string.error_message);
            }
        };
        api.getUsersCookBooks(userId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageObserver);
    }

    /**
     * Called when the profile is scrolled to the bottom: the next page, while there is one.
     */
    @Override
    public void onScrollBottom() {
        Logger.log("CookbookFragment onContainerScrollBottom() called");
        if (hasMore && !loading) {
            loadCookbooks();
        }
    }

    /**
     * Starts over at page 1 with an empty grid.
     */
    @Override
    public void refresh() {
        // Drops a pending answer so that an old page cannot be appended after the list is cleared.
        if (pageObserver != null) {
            pageObserver.dispose();
            pageObserver = null;
        }
        loading = false;
        page = 1;
        hasMore = true;
        cookbooks.clear();
        // The adapter is null when refresh runs before the view has been created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadCookbooks();
    }

    private static void sendItemClicked(int type, int id, String name, String coverPicUrl) {
        // The type extra is one of ProfilePresenter's ITEM_ constants. The "new cookbook" entry
        // sends an id of 0 and a null name and picture.
        Intent intent = new Intent("UPDATE_ITEM_CLICKED");
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("cover_pic_url", coverPicUrl);
        LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Binds a cookbook tile (element_cookbooks): up to three recipe pictures, the name and the
     * recipe count. Shared with BundleFragment, whose bundles come as the same bean.
     */
    static void bindTile(CookbookHolder holder, CookBook cookBook) {
        List<String> pics = cookBook.getRecipes_pic_url();
        int count = pics == null ? 0 : pics.size();
        ImageView[] images = {holder.topImage, holder.leftImage, holder.rightImage};
        for (int i = 0; i < images.length; i++) {
            // At most the first three pictures are used. For example, two pictures fill the top
            // and left slots, hide the right slot and show belowImage.
            if (i < count) {
                images[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadThumbnail(pics.get(i), images[i]);
            } else {
                // Clearing the drawable keeps a recycled tile from showing an earlier cookbook's
                // picture. The top slot stays visible even when it is empty.
                images[i].setImageDrawable(null);
                images[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        }
        holder.belowImage.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        ViewUtils.setText(holder.cookbookName, cookBook.getName());
        ViewUtils.setText(holder.cookbookCounts, StringUtils.formatCount(cookBook.getRecipe_count()));
    }

    /**
     * Returns null when the cookbook has no pictures.
     */
    private static String firstPicture(CookBook cookBook) {
        List<String> pics = cookBook.getRecipes_pic_url();
        return pics == null || pics.isEmpty() ? null : pics.get(0);
    }

    private class CookbookGridAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

        static final int TYPE_NEW = 1;
        static final int TYPE_COOKBOOK = 2;

        /**
         * On the own profile, the single header occupies position 0.
         */
        private int headerCount() {
            return own ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCount() ? TYPE_NEW : TYPE_COOKBOOK;
        }

        @Override
        public int getItemCount() {
            return headerCount() + (cookbooks == null ? 0 : cookbooks.size());
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_NEW) {
                return new BaseViewHolder2(inflater.inflate(R.layout.view_foot_button, parent, false));
            }
            return new CookbookHolder(inflater.inflate(R.layout.element_cookbooks, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            // The header's listener is bound each time, and it sends the new-cookbook item.
            if (holder.getItemViewType() == TYPE_NEW) {
                holder.itemView.findViewById(R.id.createCookbook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendItemClicked(ProfilePresenter.ITEM_NEW_COOKBOOK, 0, null, null);
                    }
                });
                return;
            }
            // For example, on the own profile position 1 maps to cookbooks index 0. The cast below
            // holds because onCreateViewHolder builds every TYPE_COOKBOOK holder as a
            // CookbookHolder.
            final CookBook cookBook = cookbooks.get(position - headerCount());
            CookbookHolder cookbookHolder = (CookbookHolder) holder;
            bindTile(cookbookHolder, cookBook);
            // The listener is replaced on every bind, so a recycled tile reports the cookbook it
            // is showing now.
            cookbookHolder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendItemClicked(ProfilePresenter.ITEM_COOKBOOK, cookBook.getId(), cookBook.getName(),
                            firstPicture(cookBook));
                }
            });
        }
    }

    /**
     * Views of one cookbook tile.
     */
    static class CookbookHolder extends BaseViewHolder2 {
        final View mainContainer;
        final ImageView topImage;
        final View belowImage;
        final ImageView leftImage;
        final ImageView rightImage;
        final TextView cookbookName;
        final TextView cookbookCounts;

        /**
         * The views are found once per inflated tile, so bindTile does not have to search for them
         * again.
         */
        CookbookHolder(View itemView) {
            super(itemView);
            mainContainer = itemView.findViewById(R.id.mainContainer);
            topImage = itemView.findViewById(R.id.topImage);
            belowImage = itemView.findViewById(R.id.belowImage);
            leftImage = itemView.findViewById(R.id.leftImage);
            rightImage = itemView.findViewById(R.id.rightImage);
            cookbookName = itemView.findViewById(R.id.cookbookName);
            cookbookCounts = itemView.findViewById(R.id.cookbookCounts);
        }
    }
}
