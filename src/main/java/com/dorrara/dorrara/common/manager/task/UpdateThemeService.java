/*
 * Reinitializes the color pool used for theming and, once the pool reports success, sends an
 * "UPDATE_THEME" local broadcast so open screens can restyle. The pool reports through DataTable's
 * creation callback type. The broadcast manager is obtained in onCreate, and a failure is only
 * logged.
 */
package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrara.basiclibrary.bean.units.DataTable;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.color.ColorPool;

public class UpdateThemeService extends IntentService {

    private LocalBroadcastManager localBroadcastManager;

    public UpdateThemeService() {
        super("UpdateThemeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : UpdateThemeService  --- >onCreate()");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : UpdateThemeService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent carries no data, so each start runs the same reload.
        ColorPool.getInstance().init(new DataTable.DataTableCreated() {
            @Override
            public void onCreated() {
                Logger.log("Task : UpdateThemeService  --- > onCreated Success");
                // Only the success path broadcasts, so receivers keep the old colors when loading
                // fails.
                localBroadcastManager.sendBroadcast(new Intent("UPDATE_THEME"));
            }

            @Override
            public void onFailed() {
                Logger.log("Task : UpdateThemeService  --- > onCreated Success");
            }
        });
    }
}
