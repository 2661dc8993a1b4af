package com.dorrara.dorrara.view.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list has been scrolled down to within VISIBLE_THRESHOLD rows of
 * its end (a list too short to scroll asks for nothing). The screen keeps the page number and
 * marks a request under way in isLoading (or loading, the name some screens use): while either is
 * set no further page is asked for. Screens override onLoadMore or onLoadNextPage.
 */
public abstract class EndlessScrollListener2 extends RecyclerView.OnScrollListener {

    public static final int VISIBLE_THRESHOLD = 5;

    /** A page request is under way; set and cleared by the screen. */
    public boolean isLoading;
    /** The same mark as isLoading, under the name some screens use. */
    public boolean loading;

    private final RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener2(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    protected EndlessScrollListener2(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The next page is wanted.
     */
    public void onLoadMore() {
    }

    /**
     * The next page is wanted (told right after onLoadMore).
     */
    public void onLoadNextPage() {
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The adapter position of the last row shown, or -1.
     */
    protected int findLastVisibleItemPosition() {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || isLoading || loading || layoutManager == null) {
            return;
        }
        int total = layoutManager.getItemCount();
        int lastVisible = findLastVisibleItemPosition();
        if (total > 0 && lastVisible >= 0 && lastVisible + VISIBLE_THRESHOLD >= total - 1) {
            onLoadMore();
            onLoadNextPage();
        }
    }
}
