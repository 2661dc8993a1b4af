/*
 * Connects SearchDropDownActivity's fields and close button to its layout. The constructor looks
 * up dropDownEdit and dropDownList by id, and sends clicks on close through a debouncing listener
 * to onBackPressed. unbind undoes this one time, releasing the view references and the click
 * listener.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class SearchDropDownActivity_ViewBinding<T extends SearchDropDownActivity> implements Unbinder {
  protected T target;

  private View closeView;

  public SearchDropDownActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.topBarEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dropDownEdit, "field 'topBarEdit'", EditText.class);
    target.dropDownListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dropDownList, "field 'dropDownListView'", RecyclerView.class);
    // A layout without the close view makes this lookup throw, with a message naming
    // onBackPressed.
    closeView = butterknife.internal.Utils.findRequiredView(source, R.id.close, "method 'onBackPressed'");
    closeView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topBarEdit = null;
    target.dropDownListView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
