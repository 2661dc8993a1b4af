package com.dorrara.dorrara.view;

/**
 * The load-more row of the user search results: the adapter library's plain row (a spinner while
 * the next page loads, a "tap to retry" text after a failed load and an end text after the last
 * page).
 */
public class SimpleLoadMoreView extends com.chad.library.adapter.base.loadmore.SimpleLoadMoreView {
}
