/*
 * Binds WarningActivity's container and message views and sends clicks on the OK view to
 * onDoneClick. unbind reverses this once, nulling the fields, removing the listener and dropping
 * the target. A second call throws.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class WarningActivity_ViewBinding<T extends WarningActivity> implements Unbinder {
  protected T target;

  private View viewGenMsgOk;

  public WarningActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.rl_gen_msg_container, "field 'rootContainer'", RelativeLayout.class);
    target.tipMessageTv = Utils.findRequiredViewAsType(source, R.id.tv_gen_msg_waring_text, "field 'tipMessageTv'", TextView.class);
    // The OK view has no field on the activity; it is kept in viewGenMsgOk only so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_gen_msg_ok, "method 'onDoneClick'");
    viewGenMsgOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootContainer = null;
    target.tipMessageTv = null;

    viewGenMsgOk.setOnClickListener(null);
    viewGenMsgOk = null;

    this.target = null;
  }
}
