package com.dorrara.dorrara.view.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a layout and hands over, in layout order, every view whose tag is the given text (the
 * week and day cells of the meal plan). A matching view is handed over whole: the walk does not
 * go on inside it.
 * <p>
 * collectByTag reports each view to onViewFound, collectViews to onCollect; override the one the
 * walk is started with.
 */
public class ViewCollector {

    /**
     * Reports to onViewFound each view under root tagged with tag.
     */
    public void collectByTag(ViewGroup root, String tag) {
        walk(root, tag, false);
    }

    /**
     * Reports to onCollect each view under root tagged with tag.
     */
    public void collectViews(ViewGroup root, String tag) {
        walk(root, tag, true);
    }

    protected void onViewFound(View view) {
    }

    protected void onCollect(View view) {
    }

    private void walk(ViewGroup group, String tag, boolean collect) {
        if (group == null || tag == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) {
                if (collect) {
                    onCollect(child);
                } else {
                    onViewFound(child);
                }
            } else if (child instanceof ViewGroup) {
                walk((ViewGroup) child, tag, collect);
            }
        }
    }
}
