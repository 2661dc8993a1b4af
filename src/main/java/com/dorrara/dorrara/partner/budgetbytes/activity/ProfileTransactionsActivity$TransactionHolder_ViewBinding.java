/*
 * Wires the four text views of one transaction row into a TransactionHolder and later releases
 * them. The constructor looks up each view by id under the row's root view and stores it in the
 * holder's fields. unbind clears those fields and then the target, so each binding can be released
 * only once.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrara.dorrara.partner.budgetbytes.R;

public class ProfileTransactionsActivity$TransactionHolder_ViewBinding<T extends ProfileTransactionsActivity.TransactionHolder>
  implements Unbinder
{
  protected T target;

  public ProfileTransactionsActivity$TransactionHolder_ViewBinding(T target, View source)
  {
    this.target = target;
    // If the row layout lacks an id, the lookup fails with an exception whose text names the
    // field, so a renamed id shows up as soon as a holder is built.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_el_transactions_item_title, "field 'titleTv'", TextView.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.tv_el_transactions_item_balance, "field 'balanceTv'", TextView.class);
    target.actionTv = Utils.findRequiredViewAsType(source, R.id.tv_el_transactions_item_action, "field 'actionTv'", TextView.class);
    target.dataTv = Utils.findRequiredViewAsType(source, R.id.tv_el_transactions_item_date, "field 'dataTv'", TextView.class);
  }

  @Override
  public void unbind()
  {
    ProfileTransactionsActivity.TransactionHolder holder = this.target;
    // A null target means unbind has already run, so a second call throws rather than passing
    // unnoticed.
    if (holder == null)
      throw new IllegalStateException("Bindings already cleared.");
    holder.titleTv = null;
    holder.balanceTv = null;
    holder.actionTv = null;
    holder.dataTv = null;
    this.target = null;
  }
}
