/*
 * Shows the second bundle purchase screen by inflating its layout after the base activity's setup;
 * it keeps no state or logic of its own.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.os.Bundle;

import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.partner.budgetbytes.R;

public class MarketBundlePurchaseBActivity extends BaseActivity2 {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_market_bundle_purchase_b);
  }
}
