/*
 * Fills IngredientsHolder's unit and name TextViews from the row view when the holder is
 * constructed, and clears them again in unbind. Utils.findRequiredViewAsType throws if either id
 * is missing from the row or has the wrong type. The error message names the field that could not
 * be bound.
 */
package com.dorrara.dorrara.recipe.preview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class IngredientFragment$IngredientsHolder_ViewBinding<T extends IngredientFragment.IngredientsHolder>
        implements Unbinder {
    protected T target;

    public IngredientFragment$IngredientsHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvIngredientUnit = Utils.findRequiredViewAsType(source, R.id.tv_preview_ingredient_unit, "field 'tvIngredientUnit'", TextView.class);
        target.tvIngredientName = Utils.findRequiredViewAsType(source, R.id.tv_preview_ingredient_name, "field 'tvIngredientName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once, because the target is dropped at the end of the first call and
        // a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvIngredientUnit = null;
        target.tvIngredientName = null;
        this.target = null;
    }
}
