/*
 * Connects the step overview's title text and RecyclerView to StepOverviewFragment by id and type,
 * throwing with the quoted description if either is missing or of another type. unbind clears both
 * fields once.
 */
package com.dorrara.dorrara.recipe.preview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class StepOverviewFragment_ViewBinding<T extends StepOverviewFragment> implements Unbinder {
  protected T target;

  public StepOverviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvStepTitle = Utils.findRequiredViewAsType(source, R.id.tv_preview_step_title, "field 'tvStepTitle'", TextView.class);
    target.llStepContainer = Utils.findRequiredViewAsType(source, R.id.llStepContainer, "field 'llStepContainer'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tvStepTitle = null;
    target.llStepContainer = null;

    this.target = null;
  }
}
