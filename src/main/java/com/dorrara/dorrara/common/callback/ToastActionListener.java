package com.dorrara.dorrara.common.callback;

/**
 * The action of a toast with a button (e.g. "View Meal Plan").
 */
public abstract class ToastActionListener {

    public abstract void onActionClick();
}
