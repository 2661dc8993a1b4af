package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

/**
 * Binds ConfigurationActivity's two checkboxes by id and routes clicks on the button_save view to
 * onSaveClick() through a debouncing listener. unbind() nulls the checkbox fields, removes the
 * save listener and drops the target, so calling it twice throws IllegalStateException.
 */
public class ConfigurationActivity_ViewBinding<T extends ConfigurationActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind() can detach the click listener from the save button.
   */
  private View saveView;

  public ConfigurationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.futuerCheckBox = Utils.findRequiredViewAsType(source, R.id.futuer_checkbox, "field 'futuerCheckBox'", CheckBox.class);
    target.stageCheckBox = Utils.findRequiredViewAsType(source, R.id.stage_checkbox, "field 'stageCheckBox'", CheckBox.class);
    View view;
    // The save button is only looked up for its click handler; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.button_save, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the null check reject a second unbind().
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.futuerCheckBox = null;
    target.stageCheckBox = null;

    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
