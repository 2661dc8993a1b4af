package com.dorrara.dorrara.view.scroll;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dorrara.dorrara.view.listener.EndlessScrollListener2;

/**
 * EndlessScrollListener2 for a staggered grid (the tablet layout of a list): the last row shown
 * is the furthest one of all the columns.
 */
public abstract class StaggeredEndlessScrollListener extends EndlessScrollListener2 {

    private final StaggeredGridLayoutManager gridLayoutManager;

    public StaggeredEndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
        super(layoutManager);
        this.gridLayoutManager = layoutManager;
    }

    @Override
    protected int findLastVisibleItemPosition() {
        int[] lastPositions = gridLayoutManager.findLastVisibleItemPositions(null);
        int last = -1;
        for (int position : lastPositions) {
            last = Math.max(last, position);
        }
        return last;
    }
}
