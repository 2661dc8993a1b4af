/*
 * Attaches the activity's title arrow, title container, transaction list and progress bar fields
 * to views found under the content view, and routes clicks on the title container to onClickTitle.
 * The container view is also kept in its own field, so unbind can remove that click listener after
 * clearing the activity's fields.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class ProfileTransactionsActivity_ViewBinding<T extends ProfileTransactionsActivity>
  implements Unbinder
{
  protected T target;
  private View titleContainerView;

  public ProfileTransactionsActivity_ViewBinding(final T target, View source)
  {
    this.target = target;
    target.titleTriangle = Utils.findRequiredViewAsType(source, R.id.iv_title_triangle, "field 'titleTriangle'", ImageView.class);
    // One lookup serves both the field and the click binding, so if the id is missing, the failure
    // text names both.
    View view = Utils.findRequiredView(source, R.id.ll_title_container, "field 'titleContainer' and method 'onClickTitle'");
    target.titleContainer = Utils.castView(view, R.id.ll_title_container, "field 'titleContainer'", LinearLayout.class);
    this.titleContainerView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap toggles the filter popup once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onClickTitle(clicked);
      }
    });
    target.transactionListView = Utils.findRequiredViewAsType(source, R.id.rv_user_transactions_list, "field 'transactionListView'", RecyclerView.class);
    target.loadBar = Utils.findRequiredViewAsType(source, R.id.pb_user_transaction_loading, "field 'loadBar'", ProgressBar.class);
  }

  @Override
  public void unbind()
  {
    ProfileTransactionsActivity activity = this.target;
    if (activity == null)
      throw new IllegalStateException("Bindings already cleared.");
    activity.titleTriangle = null;
    activity.titleContainer = null;
    activity.transactionListView = null;
    activity.loadBar = null;
    // Removing the listener keeps a late click from calling onClickTitle after the activity's view
    // fields have been set to null.
    this.titleContainerView.setOnClickListener(null);
    this.titleContainerView = null;
    this.target = null;
  }
}
