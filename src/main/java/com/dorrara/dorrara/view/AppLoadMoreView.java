package com.dorrara.dorrara.view;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

/**
 * The load-more row of the app's quick-adapter lists (a cookbook's recipes): a spinner while the
 * next page loads, a "tap to retry" text after a failed load and an end text after the last page.
 */
public class AppLoadMoreView extends SimpleLoadMoreView {
}
