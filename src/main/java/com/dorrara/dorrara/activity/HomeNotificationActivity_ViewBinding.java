/*
 * Attaches the notification activity's list, empty-state layout, spinner and two empty-state texts
 * to views found by id under the given root view, and later detaches them. Each lookup uses
 * Utils.findRequiredViewAsType, which fails when a view is missing or has another type.
 */
package com.dorrara.dorrara.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class HomeNotificationActivity_ViewBinding<T extends HomeNotificationActivity> implements Unbinder {
  protected T target;

  public HomeNotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.noContentLL = Utils.findRequiredViewAsType(source, R.id.ll_notification_none, "field 'noContentLL'", LinearLayout.class);
    target.newsfeedRv = Utils.findRequiredViewAsType(source, R.id.rv_notification_content, "field 'newsfeedRv'", RecyclerView.class);
    target.waitPb = Utils.findRequiredViewAsType(source, R.id.pb_notification_wait, "field 'waitPb'", ProgressBar.class);
    target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.tv_notification_empty_title, "field 'emptyTitle'", TextView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.tv_notification_empty_message, "field 'emptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, because the first unbind already cleared the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noContentLL = null;
    target.newsfeedRv = null;
    target.waitPb = null;
    target.emptyTitle = null;
    target.emptyMessage = null;

    // Dropping the target makes this binding single-use once its fields have been nulled.
    this.target = null;
  }
}
