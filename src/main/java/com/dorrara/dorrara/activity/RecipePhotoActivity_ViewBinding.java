/*
 * Binds the activity's photo list, loading spinner and empty-result tip by id, failing if any of
 * them is missing. It also routes clicks on the add-photo button to addPhoto. unbind clears these
 * fields and the click listener; calling it a second time throws because target has been set to
 * null.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class RecipePhotoActivity_ViewBinding<T extends RecipePhotoActivity> implements Unbinder {
  protected T target;

  private View addPhotoView;

  public RecipePhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvPhotoList = Utils.findRequiredViewAsType(source, R.id.rv_recipe_photo_photoLists, "field 'rvPhotoList'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", ProgressBar.class);
    target.tvNoResultTip = Utils.findRequiredViewAsType(source, R.id.noResultTip, "field 'tvNoResultTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_recipe_photo_add_photo, "method 'addPhoto'");
    addPhotoView = view;
    // The debouncing listener ignores a click that follows another in quick succession, so a fast
    // double tap runs addPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addPhoto();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvPhotoList = null;
    target.loadingView = null;
    target.tvNoResultTip = null;

    // The listener is removed before the reference is dropped, so the button no longer points back
    // to the activity.
    addPhotoView.setOnClickListener(null);
    addPhotoView = null;

    this.target = null;
  }
}
