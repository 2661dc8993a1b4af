/*
 * Binds IngredientFragment's six view fields and its three click handlers from the fragment's root
 * view, and undoes all of them in unbind. Each click goes through a DebouncingOnClickListener to
 * the matching fragment method: email, add to shopping list, or serving size. The three clickable
 * views are kept in fields so that unbind can detach their listeners. Every lookup is required, so
 * a missing id or a view of the wrong type throws at bind time, and the message names the field or
 * method that could not be bound.
 */
package com.dorrara.dorrara.recipe.preview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class IngredientFragment_ViewBinding<T extends IngredientFragment> implements Unbinder {
    protected T target;
    private View emailView;
    private View addToShoppingListView;
    private View servingSizeView;

    public IngredientFragment_ViewBinding(final T target, final View source) {
        this.target = target;
        target.tvIngredientTitle = Utils.findRequiredViewAsType(source, R.id.tv_preview_ingredient, "field 'tvIngredientTitle'", TextView.class);
        target.vFootContainer = Utils.findRequiredView(source, R.id.rl_preview_foot, "field 'vFootContainer'");
        target.llIngredientContainer = Utils.findRequiredViewAsType(source, R.id.ll_preview_ingredient_area, "field 'llIngredientContainer'", LinearLayout.class);
        target.ingredientListView = Utils.findRequiredViewAsType(source, R.id.rv_preview_ingredient, "field 'ingredientListView'", RecyclerView.class);
        target.stubTutorial = Utils.findRequiredViewAsType(source, R.id.stub_preview_shopping_list_tutorial, "field 'stubTutorial'", ViewStub.class);
        target.tvServesNum = Utils.findRequiredViewAsType(source, R.id.tv_preview_serves_number, "field 'tvServesNum'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_preview_email, "method 'onEmailIngredients'");
        emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmailIngredients();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_shopping_list, "method 'onAddToShoppingListClicked'");
        addToShoppingListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddToShoppingListClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_preview_serves, "method 'onServingSizeTouched'");
        servingSizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on, and the fragment uses it as the anchor for the
                // serving-size popup.
                target.onServingSizeTouched(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once, because a second call finds the target already cleared and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvIngredientTitle = null;
        target.vFootContainer = null;
        target.llIngredientContainer = null;
        target.ingredientListView = null;
        target.stubTutorial = null;
        target.tvServesNum = null;

        // The listeners are removed so the views stop pointing at the fragment once it has been
        // unbound.
        emailView.setOnClickListener(null);
        emailView = null;
        addToShoppingListView.setOnClickListener(null);
        addToShoppingListView = null;
        servingSizeView.setOnClickListener(null);
        servingSizeView = null;

        this.target = null;
    }
}
