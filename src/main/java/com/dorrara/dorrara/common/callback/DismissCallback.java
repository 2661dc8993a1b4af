package com.dorrara.dorrara.common.callback;

/**
 * Told when a message bar with an action (e.g. "View Meal Plan") has closed, by a tap on its
 * action or by itself.
 */
public abstract class DismissCallback {

    public abstract void onDismiss();
}
