package com.dorrara.dorrara.view;

import android.support.v7.widget.RecyclerView;

import com.dorrara.basiclibrary.bean.response.ListResponse;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.common.listener.OnAvatarClickListener;
import com.dorrara.dorrara.common.listener.OnEmptyListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * A RecyclerView adapter over a paged list (Response&lt;ListResponse&lt;T&gt;&gt; pages).
 * Subclasses load a page in loadPage, handing the observer to the request, and take its items in
 * onPageReceived. init() starts over at page 1; loadMore() asks for the next page while the last
 * one said there is a next.
 */
public abstract class PagedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int PAGE_SIZE = 10;

    /**
     * A tap on an author in a row, with the author's user id.
     */
    public interface AuthorClickListener {
        void onAuthorClick(int userId);
    }

    protected List<T> items = new ArrayList<>();
    /** Told of row taps; rows pass (source page, id, item or flag). */
    @SuppressWarnings("rawtypes")
    protected BundleItemListener itemClickListener;
    protected OnEmptyListener emptyListener;
    protected AuthorClickListener authorClickListener;

    private int currentPage;
    private boolean loading;
    private boolean hasMore = true;
    private ApiObserver<Response<ListResponse<T>>> pageObserver;

    /**
     * Loads the page (from 1) of pageSize items; the request is subscribed with observer, on the
     * main thread.
     */
    public abstract void loadPage(int pageIndex, int pageSize, ApiObserver apiObserver);

    /**
     * The items of a page that arrived; the subclass adds them to items.
     */
    public abstract void onPageReceived(List<T> listData);

    /**
     * Drops the items and loads page 1.
     */
    public void init() {
        if (pageObserver != null) {
            pageObserver.dispose();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        currentPage = 0;
        hasMore = true;
        loading = false;
        notifyDataSetChanged();
        loadMore();
    }

    /**
     * Loads the next page, unless one is loading or the last page arrived.
     */
    public void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        final int page = currentPage + 1;
        pageObserver = new ApiObserver<Response<ListResponse<T>>>() {
            @Override
            public void onNext(Response<ListResponse<T>> response) {
                loading = false;
                if (items == null) {
                    return;
                }
                if (response != null && response.isSuccessful() && response.body() != null) {
                    ListResponse<T> body = response.body();
                    currentPage = page;
                    hasMore = body.next != null && body.results != null && !body.results.isEmpty();
                    onPageReceived(body.results == null ? new ArrayList<T>() : body.results);
                } else {
                    hasMore = false;
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
            }
        };
        loadPage(page, PAGE_SIZE, pageObserver);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemListener(BundleItemListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(BundleItemListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Avatar taps are author taps.
     */
    public void setOnAvatarClickListener(final OnAvatarClickListener listener) {
        this.authorClickListener = listener == null ? null : new AuthorClickListener() {
            @Override
            public void onAuthorClick(int userId) {
                listener.onAvatarClick(userId);
            }
        };
    }
}
