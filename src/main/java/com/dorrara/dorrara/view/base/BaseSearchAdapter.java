package com.dorrara.dorrara.view.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.listener.BundleItemListener;
import com.dorrara.dorrara.common.listener.OnAvatarClickListener;
import com.dorrara.dorrara.common.listener.OnEmptyListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of search results of one kind (recipes, wikis, users) that loads itself page by page:
 * the first page when it is attached to its RecyclerView, each next one on loadMore() (the screen
 * calls it when the end of the list is in view; a call while a page is on its way, or after the
 * last page, does nothing). A first page without results is told to the OnEmptyListener.
 * <p>
 * A tap on a row goes to the BundleItemListener as (kind, item id, item); a tap on an author's
 * picture to the OnAvatarClickListener with the author's id. The screens name the item by either
 * of the app's two bean trees (basiclibrary.bean.* or data.*, the same JSON): the listener gets
 * the item as the bean its type argument names.
 */
public abstract class BaseSearchAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int PAGE_SIZE = 30;

    private static final Gson GSON = new Gson();

    /**
     * One page of results and whether a next one follows.
     */
    protected static class Page<T> {
        final List<T> items;
        final boolean hasMore;

        public Page(List<T> items, boolean hasMore) {
            this.items = items == null ? new ArrayList<T>() : items;
            this.hasMore = hasMore;
        }
    }

    /**
     * The text searched for; null or empty lists everything of the kind.
     */
    protected final String keyword;
    protected final List<T> items = new ArrayList<>();

    private BundleItemListener itemListener;
    private OnAvatarClickListener avatarListener;
    private OnEmptyListener emptyListener;

    private final CompositeDisposable requests = new CompositeDisposable();
    private int nextPage = 1;
    private boolean loading;
    private boolean hasMore = true;
    private boolean started;

    protected BaseSearchAdapter(String keyword) {
        this.keyword = keyword == null ? null : keyword.trim();
    }

    /**
     * The request of one page (from 1) of pageSize results.
     */
    protected abstract Observable<Page<T>> requestPage(int page, int pageSize);

    // ------------------------------------------------------------------ listeners

    public void setOnItemClickListener(BundleItemListener listener) {
        this.itemListener = listener;
    }

    public void setListener(BundleItemListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarListener = listener;
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        this.emptyListener = listener;
    }

    // ------------------------------------------------------------------ paging

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!started) {
            started = true;
            loadMore();
        }
    }

    /**
     * Asks for the next page, unless one is on its way or the last one has come.
     */
    public void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        started = true;
        final int page = nextPage;
        onLoadStarted();
        ApiObserver<Page<T>> observer = new ApiObserver<Page<T>>() {
            @Override
            public void onNext(Page<T> result) {
                loading = false;
                onLoadFinished();
                nextPage = page + 1;
                hasMore = result.hasMore && !result.items.isEmpty();
                if (!result.items.isEmpty()) {
                    int start = items.size();
                    items.addAll(result.items);
                    notifyItemRangeInserted(start, result.items.size());
                }
                if (page == 1 && result.items.isEmpty() && emptyListener != null) {
                    emptyListener.onEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The same page is asked for again at the next loadMore.
                loading = false;
                onLoadFinished();
                Logger.log("[" + BaseSearchAdapter.this.getClass().getSimpleName() + "] page " + page + " failed: " + e);
            }
        };
        requests.add(observer);
        requestPage(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A page request starts; subclasses may show progress.
     */
    protected void onLoadStarted() {
    }

    /**
     * A page request ended (with results or not).
     */
    protected void onLoadFinished() {
    }

    /**
     * Drops the requests under way and the listeners: the screen is going away.
     */
    public void release() {
        requests.clear();
        loading = false;
        itemListener = null;
        avatarListener = null;
        emptyListener = null;
    }

    // ------------------------------------------------------------------ rows

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Makes a tap on the row report (kind, id, item) to the item listener.
     */
    protected void bindItemClick(View row, final String kind, final int id, final T item) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    notifyItemClick(itemListener, kind, id, item);
                }
            }
        });
    }

    /**
     * Makes a tap on the view report the author's id to the avatar listener.
     */
    protected void bindAvatarClick(View avatar, final int userId) {
        if (avatar == null) {
            return;
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarListener != null) {
                    avatarListener.onAvatarClick(userId);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void notifyItemClick(BundleItemListener listener, String kind, int id, Object item) {
        listener.onItemClick(kind, id, asListenerBean(listener, item));
    }

    /**
     * The item as the bean class the listener's type argument names (read from its declaration,
     * e.g. new BundleItemListener&lt;Wiki&gt;() {...}); copied field by field through their JSON
     * when it is the other tree's bean, null when that cannot be done.
     */
    private static Object asListenerBean(BundleItemListener listener, Object item) {
        Type type = listener.getClass().getGenericSuperclass();
        if (item == null || !(type instanceof ParameterizedType)) {
            return item;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(argument instanceof Class) || ((Class<?>) argument).isInstance(item)) {
            return item;
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(item), argument);
        } catch (JsonParseException | IllegalStateException e) {
            Logger.log("[BaseSearchAdapter] cannot hand " + item.getClass().getName() + " as " + argument);
            return null;
        }
    }
}
