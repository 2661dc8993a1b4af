/*
 * Connects the step page's title text and step container to StepFragment by id and type, throwing
 * with the quoted description if either is missing or of another type. unbind clears both fields.
 */
package com.dorrara.dorrara.recipe.preview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class StepFragment_ViewBinding<T extends StepFragment> implements Unbinder {
  protected T target;

  public StepFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvStepTitle = Utils.findRequiredViewAsType(source, R.id.tv_preview_step_title, "field 'tvStepTitle'", TextView.class);
    target.llStepContainer = Utils.findRequiredViewAsType(source, R.id.llStepContainer, "field 'llStepContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tvStepTitle = null;
    target.llStepContainer = null;

    this.target = null;
  }
}
