package com.dorrara.dorrara.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * The load-more row of the market home's premium recipe grid (it spans both columns): a spinner
 * while the next recipes load, a retry hint after a failed page and "No more recipes" after the
 * last page.
 */
public class RecipeLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_recipe;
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
