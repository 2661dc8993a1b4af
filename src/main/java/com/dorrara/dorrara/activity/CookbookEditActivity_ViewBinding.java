/*
 * Wires CookbookEditActivity's eight bound view fields and its two click handlers. The constructor
 * finds each view by id, assigns it to the target, and sets listeners on the delete and right
 * buttons that call onDelete and onEditDown. unbind nulls the target's fields, removes both
 * listeners and drops the stored views; a second call throws, because target is already null.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class CookbookEditActivity_ViewBinding<T extends com.dorrara.dorrara.activity.CookbookEditActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove its listener; the target's deleteButton field is cleared on its own.
   */
  private View deleteButtonView;

  /**
   * The right button has no field on the target, so this is the only reference unbind can use to
   * remove its listener.
   */
  private View rightButtonView;

  public CookbookEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.topBarTitle = Utils.findRequiredViewAsType(source, R.id.topBarTitle, "field 'topBarTitle'", TextView.class);
    View view;
    // A single lookup serves both the field and the click method; castView then checks that it is
    // a TextView.
    view = Utils.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onDelete'");
    target.deleteButton = Utils.castView(view, R.id.deleteButton, "field 'deleteButton'", TextView.class);
    deleteButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks that come in quick succession, so one double
    // tap does not ask twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    target.topImageView = Utils.findRequiredViewAsType(source, R.id.topImage, "field 'topImageView'", ImageView.class);
    target.leftImageView = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImageView'", ImageView.class);
    target.belowImages = Utils.findRequiredView(source, R.id.belowImage, "field 'belowImages'");
    target.rightImageView = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImageView'", ImageView.class);
    target.deleteDivider = Utils.findRequiredView(source, R.id.deleteDivider, "field 'deleteDivider'");
    // Bound only to a method, so no target field is assigned.
    view = Utils.findRequiredView(source, R.id.rightButton, "method 'onEditDown'");
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditDown();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.topBarTitle = null;
    target.deleteButton = null;
    target.topImageView = null;
    target.leftImageView = null;
    target.belowImages = null;
    target.rightImageView = null;
    target.deleteDivider = null;

    // Removing the listeners stops the views from calling back into the released activity.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
