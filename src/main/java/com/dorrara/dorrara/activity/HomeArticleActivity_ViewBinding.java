/*
 * Connects HomeArticleActivity's article RecyclerView field to the view with that id in the given
 * root view, and nulls it again in unbind. The ButterKnife lookup throws if the view is missing or
 * not a RecyclerView. Because the target is also cleared, a second unbind throws
 * IllegalStateException.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class HomeArticleActivity_ViewBinding<T extends HomeArticleActivity> implements Unbinder {
    protected T target;

    public HomeArticleActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.articleRecycleView = Utils.findRequiredViewAsType(source, R.id.articleRecyclerView, "field 'articleRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.articleRecycleView = null;

        this.target = null;
    }
}
