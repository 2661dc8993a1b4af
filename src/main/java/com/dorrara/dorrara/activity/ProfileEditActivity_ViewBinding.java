/*
 * Binds ProfileEditActivity's photo, name, website, bio and title fields from the source view. It
 * wires the photo view to onChangeProfile and the Done button to onDoneClick through debounced
 * click listeners. unbind nulls those fields, removes both listeners and clears target, so calling
 * it a second time throws.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class ProfileEditActivity_ViewBinding<T extends ProfileEditActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the same view as target.editPhoto, so its listener can still be removed after the
   * activity's field is nulled.
   */
  private View viewEditPhoto;

  private View viewDone;

  public ProfileEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.editPhoto, "field 'editPhoto' and method 'onChangeProfile'");
    // castView throws if the view with id editPhoto is not an ImageView.
    target.editPhoto = butterknife.internal.Utils.castView(view, R.id.editPhoto, "field 'editPhoto'", ImageView.class);
    viewEditPhoto = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeProfile();
      }
    });
    target.editName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.profileEditWebsite = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profileEditWebsite, "field 'profileEditWebsite'", EditText.class);
    target.profileEditBio = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profileEditBio, "field 'profileEditBio'", EditText.class);
    target.nameTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTitle'", EditText.class);
    // The Done button is bound only for its click; the activity has no field for it.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.doneButton, "method 'onDoneClick'");
    viewDone = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editPhoto = null;
    target.editName = null;
    target.profileEditWebsite = null;
    target.profileEditBio = null;
    target.nameTitle = null;

    viewEditPhoto.setOnClickListener(null);
    viewEditPhoto = null;
    viewDone.setOnClickListener(null);
    viewDone = null;

    // With target null, a second unbind fails with "Bindings already cleared.".
    this.target = null;
  }
}
