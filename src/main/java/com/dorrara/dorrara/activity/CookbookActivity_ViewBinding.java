/*
 * Fills CookbookActivity's three bound view fields from the layout and clears them again on
 * unbind. The constructor looks up each id in source; unbind nulls the fields and the stored
 * target, so a second unbind throws.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CookbookActivity_ViewBinding<T extends com.dorrara.dorrara.activity.CookbookActivity> implements Unbinder {
  protected T target;

  public CookbookActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type throws; the quoted text names the field in that
    // error.
    target.recipeListView = Utils.findRequiredViewAsType(source, R.id.recipeList, "field 'recipeListView'", RecyclerView.class);
    target.barTitle = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'barTitle'", TextView.class);
    target.editButton = Utils.findRequiredView(source, R.id.rightButton, "field 'editButton'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipeListView = null;
    target.barTitle = null;
    target.editButton = null;
  }
}
