/*
 * Connects a note fragment's layout to its fields. The constructor finds the content text, the
 * "view more" label, the triangle icon and the "view more" container in source, and sends taps on
 * that container to onClickViewMore. unbind undoes this by clearing those fields and the
 * container's click listener, and it can run once per binding.
 */
package com.dorrara.dorrara.recipe.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class RecipeNoteFragment_ViewBinding<T extends RecipeNoteFragment> implements Unbinder {
  protected T target;

  private View viewMoreView;

  public RecipeNoteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.noteContentTv = Utils.findRequiredViewAsType(source, R.id.tv_note_fragment_content, "field 'noteContentTv'", TextView.class);
    target.viewMoreText = Utils.findRequiredViewAsType(source, R.id.tv_note_fragment_text, "field 'viewMoreText'", TextView.class);
    target.viewTriangle = Utils.findRequiredViewAsType(source, R.id.iv_note_fragment_triangle, "field 'viewTriangle'", ImageView.class);
    // The container is both a field and a click target, so it is looked up once and kept in
    // viewMoreView so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_note_fragment_view_more, "field 'viewMoreContainer' and method 'onClickViewMore'");
    target.viewMoreContainer = Utils.castView(view, R.id.ll_note_fragment_view_more, "field 'viewMoreContainer'", LinearLayout.class);
    viewMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewMore();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.noteContentTv = null;
    target.viewMoreText = null;
    target.viewTriangle = null;
    target.viewMoreContainer = null;

    viewMoreView.setOnClickListener(null);
    viewMoreView = null;

    this.target = null;
  }
}
