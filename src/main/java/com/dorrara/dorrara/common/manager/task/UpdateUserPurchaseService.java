/*
 * Initializes the purchase manager in the background and, when it reports success, sends an
 * "UPDATE_PURCHASE" local broadcast so screens that depend on purchases can refresh. The intent
 * carries no data. The broadcast manager is obtained in onCreate, before any intent is handled,
 * and a failure is only logged with no broadcast.
 */
package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.PurchaseManager;

public class UpdateUserPurchaseService extends IntentService {

    private LocalBroadcastManager localBroadcastManager;

    public UpdateUserPurchaseService() {
        super("UpdateUserPurchaseService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : UpdateUserPurchaseService  --- >onCreate()");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : UpdateUserPurchaseService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // PurchaseManager calls this listener back; only onPurchaseSuccess notifies other
        // components.
        PurchaseManager.getInstance().init(new PurchaseManager.MarketUnlockListener() {
            @Override
            public void onPurchaseSuccess() {
                Logger.log("Task : UpdateUserPurchaseService  --- >onHandleIntent -- >onSuccess()");
                // The broadcast carries no extras, only its action.
                localBroadcastManager.sendBroadcast(new Intent("UPDATE_PURCHASE"));
            }

            @Override
            public void onPurchaseFailed() {
                Logger.log("Task : UpdateUserPurchaseService  --- >onHandleIntent -- >onFailed()");
            }
        });
    }
}
