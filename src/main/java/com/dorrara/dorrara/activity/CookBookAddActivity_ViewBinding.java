/*
 * Binds CookBookAddActivity's cookbook RecyclerView by id and routes clicks on the back view to
 * the activity's onBackPressed() through a debouncing listener. unbind() nulls the list field,
 * removes the back listener and drops the target, so a second unbind() throws
 * IllegalStateException.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CookBookAddActivity_ViewBinding<T extends CookBookAddActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind() can detach its click listener.
   */
  private View backView;

  public CookBookAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Cast to RecyclerView; the lookup throws if the id is missing.
    target.cookbookList = Utils.findRequiredViewAsType(source, R.id.cookbookList, "field 'cookbookList'", RecyclerView.class);
    View view;
    // The layout must contain a view with R.id.back,
    // or the lookup throws.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the null check reject an unbind() that has already run.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cookbookList = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
