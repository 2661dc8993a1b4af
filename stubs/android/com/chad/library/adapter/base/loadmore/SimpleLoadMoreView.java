/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served by any registry): the default
 * load-more row, built in code so the stand-in needs no resources.
 */
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A 40dp row with a spinner and "Loading…" while loading, "Load failed, tap to retry" after a
 * failed load and "No more data" after the last page.
 */
public class SimpleLoadMoreView extends LoadMoreView {

    private static final int LOADING_ID = View.generateViewId();
    private static final int LOAD_FAIL_ID = View.generateViewId();
    private static final int LOAD_END_ID = View.generateViewId();

    /** No layout resource: {@link #createView(ViewGroup)} builds the row. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * density + 0.5f)));

        LinearLayout loading = new LinearLayout(context);
        loading.setId(LOADING_ID);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loading.addView(spinner);
        TextView loadingText = text(context, "Loading…");
        loadingText.setPadding((int) (4 * density), 0, 0, 0);
        loading.addView(loadingText);
        row.addView(loading, centered());

        TextView fail = text(context, "Load failed, tap to retry");
        fail.setId(LOAD_FAIL_ID);
        row.addView(fail, centered());

        TextView end = text(context, "No more data");
        end.setId(LOAD_END_ID);
        row.addView(end, centered());
        return row;
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(14);
        return view;
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return LOAD_FAIL_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return LOAD_END_ID;
    }
}
