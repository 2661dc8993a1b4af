package com.dorrara.dorrara.common.listener;

/**
 * A tap on a list item: the source page (e.g. "recipe"), the item's id and the item.
 */
public abstract class BundleItemListener<T> {

    public abstract void onItemClick(String sourcePage, int id, T item);
}
