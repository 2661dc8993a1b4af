/*
 * Connects the four views CookbookNewActivity uses to its fields, looking each id up in the given
 * root view, and clears them again in unbind. Each lookup goes through ButterKnife's
 * findRequiredView helpers, which throw when a view is missing or of the wrong type. unbind nulls
 * every field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CookbookNewActivity_ViewBinding<T extends CookbookNewActivity> implements Unbinder {
    protected T target;

    public CookbookNewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.recipeListView = Utils.findRequiredViewAsType(source, R.id.recipeList, "field 'recipeListView'", RecyclerView.class);
        target.noResultTip = Utils.findRequiredViewAsType(source, R.id.noResultTip, "field 'noResultTip'", TextView.class);
        target.barTitle = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'barTitle'", TextView.class);
        target.editButton = Utils.findRequiredView(source, R.id.rightButton, "field 'editButton'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recipeListView = null;
        target.noResultTip = null;
        target.barTitle = null;
        target.editButton = null;

        this.target = null;
    }
}
