/*
 * Attaches the published-recipes fragment's empty-state text, loading spinner and recipe list from
 * its inflated layout, and detaches them on unbind.
 */
package com.dorrara.dorrara.profile.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class PublishedFragment_ViewBinding<T extends PublishedFragment> implements Unbinder {
    protected T target;

    public PublishedFragment_ViewBinding(T target, View source) {
        this.target = target;

        // All three views are required: an id absent from the layout, or a view of another class,
        // ends the bind with an exception.
        target.tvProfileEmpty = Utils.findRequiredViewAsType(source, R.id.tv_profile_fragment_empty, "field 'tvProfileEmpty'", TextView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_profile_fragment_loading, "field 'pbLoading'", ProgressBar.class);
        target.rvRecipes = Utils.findRequiredViewAsType(source, R.id.lv_profile_fragment, "field 'rvRecipes'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvProfileEmpty = null;
        target.pbLoading = null;
        target.rvRecipes = null;

        // Clearing the target makes any later unbind call throw instead of touching a released
        // fragment.
        this.target = null;
    }
}
