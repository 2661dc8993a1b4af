package com.dorrara.dorrara.view.listener;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView scroll listener whose callers override only the callbacks they need.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
}
