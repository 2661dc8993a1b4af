/*
 * Binds a MainActivity's recycler view, swipe-refresh layout and tutorial stub by id in the
 * constructor; unbind clears those three fields and then the target, so a second unbind call
 * fails.
 */
package com.dorrara.dorrara.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.parallaxrecycleview.ParallaxRecyclerView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {

    protected T target;

    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent from the layout or the found view has a different
        // type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", ParallaxRecyclerView.class);
        target.srlFresh = Utils.findRequiredViewAsType(source, R.id.srlFresh, "field 'srlFresh'", SwipeRefreshLayout.class);
        target.stubTutorial = Utils.findRequiredViewAsType(source, R.id.stub_main_tutorial, "field 'stubTutorial'", ViewStub.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.recyclerView = null;
        target.srlFresh = null;
        target.stubTutorial = null;

        this.target = null;
    }
}
