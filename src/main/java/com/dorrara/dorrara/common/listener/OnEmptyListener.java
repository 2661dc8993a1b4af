package com.dorrara.dorrara.common.listener;

/**
 * Told when a paged list's first page came back empty.
 */
public abstract class OnEmptyListener {

    public abstract void onEmpty();
}
