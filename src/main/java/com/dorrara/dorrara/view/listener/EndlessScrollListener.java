package com.dorrara.dorrara.view.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled down to within VISIBLE_THRESHOLD rows of its end.
 * Pages are counted from 1 (the first page is the list's own); onLoadMore(2) asks for the second.
 * A new request is made only once the list grew since the last one.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The page (from 2) to load next.
     */
    public abstract void onLoadMore(int page);

    /**
     * Told with the page that was asked for and the item count at that moment.
     */
    public void onPageChanged(int page, int totalItemsCount) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy < 0) {
            return;
        }
        int total = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (total < previousTotal) {
            // The list was emptied and filled again: start over.
            currentPage = 1;
            previousTotal = total;
            loading = false;
        }
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && total > 0 && lastVisible + VISIBLE_THRESHOLD >= total) {
            loading = true;
            previousTotal = total;
            currentPage++;
            onPageChanged(currentPage, total);
            onLoadMore(currentPage);
        }
    }
}
