/*
 * Attaches a news-feed row holder's six view fields to views found by id inside the row's root
 * view, and later detaches them. Each lookup uses Utils.findRequiredViewAsType, which fails when
 * the id is missing or the view has another type. The `name 'field ...'` text is the label passed
 * along for that failure.
 */
package com.dorrara.dorrara.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class HomeNotificationActivity$NewsfeedHolder_ViewBinding<T extends HomeNotificationActivity.NewsfeedHolder> implements Unbinder {
  protected T target;

  public HomeNotificationActivity$NewsfeedHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avaterIv = Utils.findRequiredViewAsType(source, R.id.iv_newsfeed_item_avater, "field 'avaterIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_newfeeds_item_name, "field 'nameTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_newfeeds_item_content, "field 'contentTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_newfeeds_item_time, "field 'timeTv'", TextView.class);
    target.viewxxxTv = Utils.findRequiredViewAsType(source, R.id.tv_newfeeds_item_viewxxx, "field 'viewxxxTv'", TextView.class);
    target.textContent = Utils.findRequiredViewAsType(source, R.id.ll_newsfeed_item_content, "field 'textContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local variable and checked first, so calling unbind a second time
    // throws instead of nulling fields on nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avaterIv = null;
    target.nameTv = null;
    target.contentTv = null;
    target.timeTv = null;
    target.viewxxxTv = null;
    // Nulling every field lets the holder stop referencing the row's views once unbinding is done.
    target.textContent = null;

    // Clearing the stored target makes this object single-use, because any later unbind fails the
    // check above.
    this.target = null;
  }
}
