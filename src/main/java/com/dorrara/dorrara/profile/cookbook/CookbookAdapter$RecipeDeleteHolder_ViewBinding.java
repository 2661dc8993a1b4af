/*
 * Binds the three view fields of CookbookAdapter.RecipeDeleteHolder from a row view and releases
 * them. The constructor looks up each id in source, failing if it is absent or of another type.
 * unbind nulls the fields and the target, so calling it twice throws.
 */
package com.dorrara.dorrara.profile.cookbook;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.view.SlideDelete;

public class CookbookAdapter$RecipeDeleteHolder_ViewBinding<T extends CookbookAdapter.RecipeDeleteHolder> implements Unbinder {
    protected T target;

    public CookbookAdapter$RecipeDeleteHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup casts to SlideDelete, so the view with this id must be of that class.
        target.mSlideDelete = Utils.findRequiredViewAsType(source, R.id.mSlideDelete, "field 'mSlideDelete'", SlideDelete.class);
        target.deleteView = Utils.findRequiredViewAsType(source, R.id.deleteView, "field 'deleteView'", RelativeLayout.class);
        target.likeCookbookContainer = Utils.findRequiredViewAsType(source, R.id.likeCookbookContainer, "field 'likeCookbookContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSlideDelete = null;
        target.deleteView = null;
        target.likeCookbookContainer = null;

        this.target = null;
    }
}
