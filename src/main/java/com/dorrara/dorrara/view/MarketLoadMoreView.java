package com.dorrara.dorrara.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * The load-more row of the market home's bundle rows: a spinner while the next page of bundle rows
 * loads, a retry hint after a failed page and "No more bundles" after the last page.
 */
public class MarketLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_market;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
