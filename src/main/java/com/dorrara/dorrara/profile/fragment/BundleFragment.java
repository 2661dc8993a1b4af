/*
 * Builds its view only when ProfileManager has a cached profile for the "id" argument. refresh
 * then resets paging and calls loadBundles, which requests one page from RxUserAPI.getBundles on
 * the io scheduler and handles the answer on the main thread. Each non-empty page is appended to
 * the list and advances the page counter. onScrollBottom pulls the next page while the server
 * reports one and no request is pending. refresh and onDestroyView dispose the pending request.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrara.basiclibrary.bean.cookbook.CookBook;
import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.profile.presenter.ProfilePresenter;
import com.dorrara.dorrara.recipe.BaseFragment;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Two-column grid of the market bundles the signed-in user unlocked, loaded page by page from the
 * user API (the tab is only shown on the own profile of a market build). A tap is sent as an
 * UPDATE_ITEM_CLICKED broadcast and opens the bundle.
 */
public class BundleFragment extends BaseFragment {

    /**
     * Holds the next page to request, counted from 1. refresh resets it to 1, and it advances only
     * after a page that returned items.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Is true while a request is in flight, which stops loadBundles from starting a second one. It
     * is cleared on every path that ends or drops a request.
     */
    private boolean loading;
    /**
     * Comes from the last response's next link. When it is false, onScrollBottom stops asking for
     * more.
     */
    private boolean hasMore = true;

    TextView tvProfileEmpty;
    ProgressBar pbLoading;
    RecyclerView rvBundles;

    private View rootView;
    /**
     * Stays 0 without an "id" argument. getUser(0) then only finds a profile already cached under
     * id 0.
     */
    private int userId;
    /**
     * Is null whenever the view was not built, and loadBundles then does nothing. This keeps
     * scroll-triggered loads away from views that were never inflated.
     */
    private RxUserAPI api;
    /**
     * Kept so that a pending request can be disposed; otherwise a late answer could append to a
     * list that was reset or touch a destroyed view.
     */
    private ApiObserver<Response<ListResponse<CookBook>>> pageObserver;

    private List<CookBook> bundles = new ArrayList<>();

    private BundleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("id")) {
            userId = getArguments().getInt("id");
        }
        // Without a cached profile, the method returns rootView (null on a first creation) and
        // leaves api null.
        if (ProfileManager.getInstance().getUser(userId) == null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        tvProfileEmpty = rootView.findViewById(R.id.tv_profile_fragment_empty);
        pbLoading = rootView.findViewById(R.id.pb_profile_fragment_loading);
        rvBundles = rootView.findViewById(R.id.lv_profile_fragment);
        api = RxApiFactory.create(RxUserAPI.class);
        // The spinner stays visible until the first page answers or fails.
        showLoading();
        rvBundles.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new BundleAdapter();
        rvBundles.setAdapter(adapter);
        // Calls refresh rather than loadBundles so that page, hasMore and the list all start from
        // scratch.
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (pageObserver != null) {
            pageObserver.dispose();
            pageObserver = null;
        }
        // The disposed request will never clear the flag, so it is reset here for a later view.
        loading = false;
        super.onDestroyView();
    }

    public static BundleFragment newInstance(Bundle args) {
        BundleFragment fragment = new BundleFragment();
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
        ViewUtils.setText(tvProfileEmpty, ResourceUtils.getString(R.string.home_profile_no_bundle));
    }

    /**
     * Requests the current page unless one is pending; the page advances only when it brought
     * bundles.
     */
    public void loadBundles() {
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
                // An unsuccessful or empty HTTP answer hides the spinner without a toast, unlike
                // onError. The page number is unchanged, so the next load asks for the same page
                // again.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    hideLoading();
                    return;
                }
                ListResponse<CookBook> body = response.body();
                // A null or empty next link ends paging, even when this page brought results.
                hasMore = !TextUtils.isEmpty(body.next);
                if (page == 1) {
                    hideLoading();
                }
                // For example, page 1 with 10 results appends them and sets page to 2. An empty
                // page 3 adds nothing and does not advance.
                if (body.results != null && body.results.size() > 0) {
                    tvProfileEmpty.setVisibility(View.GONE);
                    bundles.addAll(body.results);
                    page++;
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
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
        api.getBundles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageObserver);
    }

    @Override
    public void onScrollBottom() {
        Logger.log("BundleFragment onContainerScrollBottom() called");
        // Adds the hasMore check on top of the loading guard in loadBundles, so scrolling past the
        // last page sends no request.
        if (hasMore && !loading) {
            loadBundles();
        }
    }

    @Override
    public void refresh() {
        page = 1;
        hasMore = true;
        // The list is cleared and the grid notified first, so old tiles disappear at once.
        bundles.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (pageObserver != null) {
            pageObserver.dispose();
            pageObserver = null;
        }
        // Must follow the dispose. Otherwise a pending request's flag would make loadBundles skip
        // the new first-page request.
        loading = false;
        loadBundles();
    }

    /**
     * Reuses CookbookFragment's holder, layout and tile binding, so bundles look the same as
     * cookbook tiles.
     */
    private class BundleAdapter extends RecyclerView.Adapter<CookbookFragment.CookbookHolder> {

        @Override
        public int getItemCount() {
            return bundles == null ? 0 : bundles.size();
        }

        @Override
        public CookbookFragment.CookbookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_cookbooks, parent, false);
            return new CookbookFragment.CookbookHolder(view);
        }

        @Override
        public void onBindViewHolder(CookbookFragment.CookbookHolder holder, int position) {
            final CookBook bundle = bundles.get(position);
            CookbookFragment.bindTile(holder, bundle);
            holder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment does not open the bundle itself. Receivers of
                    // UPDATE_ITEM_CLICKED on the app's LocalBroadcastManager get the ITEM_BUNDLE
                    // type, the id and the name.
                    Intent intent = new Intent("UPDATE_ITEM_CLICKED");
                    intent.putExtra("type", ProfilePresenter.ITEM_BUNDLE);
                    intent.putExtra("id", bundle.getId());
                    intent.putExtra("name", bundle.getName());
                    LocalBroadcastManager.getInstance(DorraRaApplication.getInstance()).sendBroadcast(intent);
                }
            });
        }
    }
}
