/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served by any registry): a RecyclerView
 * adapter with header views, an empty view, a load-more row and item and child click listeners.
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items, each shown with one layout and filled in by {@link #convert}.
 *
 * <p>Rows, in order: one header row holding every view given to {@link #addHeaderView(View)} (top
 * to bottom in the order added), the data rows, and the load-more row. When the data list is empty
 * and an empty view is set, the empty view is the only row. Positions handed to listeners and to
 * {@link #getItem(int)} count data items only.
 *
 * <p>Load-more: {@link #setOnLoadMoreListener} turns it on. The load-more row is shown after the
 * last data item (not while the list is empty); when it is bound its status becomes loading and the
 * listener is called (posted to the RecyclerView). The caller then ends that load with
 * {@link #loadMoreComplete()} (more pages may follow), {@link #loadMoreEnd()} (the row shows the end
 * view and asks for no more) or {@link #loadMoreFail()} (a tap on the row asks again).
 *
 * <p>The data rows' holders are of the class K given to BaseQuickAdapter by the subclass (looked up
 * by reflection, through raw subclasses too; an inner class of the adapter gets the adapter as its
 * outer instance); when no subclass names it, BaseViewHolder. A subclass can make them itself by
 * overriding {@link #createBaseViewHolder(View)}. Header, empty and load-more rows are plain
 * BaseViewHolders.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Data rows fade in when they first come on screen. */
    public static final int ALPHAIN = 0x00000001;

    private static final int DATA_VIEW = 0;
    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    private static final int EMPTY_VIEW = 0x00000555;

    protected LayoutInflater mLayoutInflater;

    private final int layoutResId;
    private List<T> data;

    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;

    private RequestLoadMoreListener requestLoadMoreListener;
    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private boolean loadMoreEnable = false;
    private boolean nextLoadEnable = false;
    private boolean loading = false;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private boolean openAnimationEnable = false;
    private boolean firstOnlyEnable = true;
    private int lastAnimatedPosition = -1;

    private RecyclerView recyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills a data row's views from its item. */
    protected abstract void convert(K helper, T item);

    // region data

    /** The adapter's own list (the one given to the constructor): changes to it show after a notify. */
    public List<T> getData() {
        return data;
    }

    /** The data item at this position, or null when there is none. */
    public T getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(data.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        dataSizeChanged(newData.size());
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
        dataSizeChanged(1);
    }

    public void remove(int position) {
        data.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        dataSizeChanged(0);
        notifyItemRangeChanged(internalPosition, data.size() - position);
    }

    /**
     * When the list was empty before (or is empty now) the empty view and the load-more row come
     * or go, so every row is refreshed.
     */
    private void dataSizeChanged(int size) {
        if (data.size() == size) {
            notifyDataSetChanged();
        }
    }

    // endregion

    // region header and empty view

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1 && getEmptyViewCount() == 0) {
            notifyItemInserted(0);
        }
    }

    int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * Shows this layout as the only row while the data list is empty. Needs the RecyclerView: the
     * one given to setOnLoadMoreListener, or the one the adapter is attached to.
     */
    public void setEmptyView(int layoutResId) {
        if (recyclerView == null) {
            throw new IllegalStateException("setEmptyView(int) needs the RecyclerView: attach the adapter first");
        }
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false);
        int before = getItemCount();
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            if (viewParams != null) {
                params.width = viewParams.width;
                params.height = viewParams.height;
            }
            emptyLayout.setLayoutParams(params);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(view);
        if (getEmptyViewCount() == 1 || before != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    private int getEmptyViewCount() {
        if (emptyLayout == null || emptyLayout.getChildCount() == 0) {
            return 0;
        }
        return data.isEmpty() ? 1 : 0;
    }

    // endregion

    // region load more

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Turns load-more on; the RecyclerView is the one the adapter is (or will be) set on. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.requestLoadMoreListener = listener;
        this.nextLoadEnable = true;
        this.loadMoreEnable = true;
        this.loading = false;
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /** The requested page arrived and more may follow: the next bind of the row asks again. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** The last page arrived: the row shows its end view and asks for no more. */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnable = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** The requested page failed: the row shows its fail view, and a tap on it asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private int getLoadMoreViewCount() {
        if (requestLoadMoreListener == null || !loadMoreEnable || data.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + data.size();
    }

    /** Called as a row is bound: binding the load-more row starts the next load. */
    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
            return;
        }
        if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT || !nextLoadEnable) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!loading) {
            loading = true;
            if (recyclerView != null) {
                // posted: the listener usually changes the adapter, which must not happen mid-layout
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                requestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // endregion

    // region listeners and animation

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /** Data rows fade in as they come on screen (every type is shown as ALPHAIN). */
    public void openLoadAnimation(int animationType) {
        this.openAnimationEnable = true;
    }

    /** true: each row animates only the first time it comes on screen. */
    public void isFirstOnly(boolean firstOnly) {
        this.firstOnlyEnable = firstOnly;
    }

    // endregion

    // region RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        if (position - headerCount < data.size()) {
            return DATA_VIEW;
        }
        return LOADING_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mLayoutInflater = LayoutInflater.from(parent.getContext());
        final BaseViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = new BaseViewHolder(detach(headerLayout));
                break;
            case EMPTY_VIEW:
                holder = new BaseViewHolder(detach(emptyLayout));
                break;
            case LOADING_VIEW:
                holder = new BaseViewHolder(loadMoreView.createView(parent));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                break;
            default:
                holder = createBaseViewHolder(getItemView(layoutResId, parent));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                                    position - getHeaderLayoutCount());
                        }
                    }
                });
                break;
        }
        holder.setAdapter(this);
        return (K) holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                loadMoreView.convert(holder);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // header, empty and load-more rows take the whole width of a grid
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup itemLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) != DATA_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return itemLookup != null ? itemLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() != DATA_VIEW) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
            return;
        }
        int position = holder.getLayoutPosition();
        if (openAnimationEnable && (!firstOnlyEnable || position > lastAnimatedPosition)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            lastAnimatedPosition = position;
        }
    }

    // endregion

    // region holders

    /** Inflates a data row's layout; subclasses may inflate it another way. */
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    /** Makes the holder of a data row: an instance of the subclass's K (see the class comment). */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        try {
            Constructor<?> constructor;
            Object holder;
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                Class<?> outerClass = holderClass.getEnclosingClass();
                if (!outerClass.isInstance(this)) {
                    throw new IllegalStateException(holderClass.getName()
                            + " is an inner class of another class than its adapter: override createBaseViewHolder");
                }
                constructor = holderClass.getDeclaredConstructor(outerClass, View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(this, view);
            } else {
                constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(view);
            }
            return (K) holder;
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(holderClass.getName() + " needs a constructor (View)", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Could not create " + holderClass.getName(), cause);
        }
    }

    /** The K a subclass gives to BaseQuickAdapter, found by walking up from the adapter's class. */
    private Class<?> findHolderClass() {
        for (Class<?> type = getClass(); type != null && type != BaseQuickAdapter.class; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                Type raw = argument instanceof ParameterizedType ? ((ParameterizedType) argument).getRawType() : argument;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                    return (Class<?>) raw;
                }
            }
        }
        return BaseViewHolder.class;
    }

    /** The header and empty rows are kept views: a new holder takes them from their old parent. */
    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    // endregion
}
