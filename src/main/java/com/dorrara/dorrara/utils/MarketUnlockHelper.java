package com.dorrara.dorrara.utils;

import android.app.Activity;

import com.dorrara.dorrara.common.manager.PurchaseManager;

/**
 * Runs after a user logged in from a locked (market) recipe: the new user's unlocks are loaded,
 * so recipes they already own open without a price.
 */
public class MarketUnlockHelper {

    public void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PurchaseManager.getInstance().refreshPurchases();
    }
}
