/*
 * Starts initialization of the shared DataTable singleton in the background. It reads nothing from
 * the intent and sends no broadcast; both outcomes are only logged.
 */
package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;

import com.dorrara.basiclibrary.bean.units.DataTable;
import com.dorrara.dorrara.common.Logger;

public class UpdateTableService extends IntentService {

    public UpdateTableService() {
        super("UpdateTableService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : UpdateTableService  --- >onCreate()");
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : UpdateTableService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Because the intent is ignored, each start of this service repeats the same
        // initialization.
        DataTable.getInstance().init(new DataTable.DataTableCreated() {
            @Override
            public void onCreated() {
                Logger.log("Task : UpdateTableService  --- >onHandleIntent  -- > onCreated()");
            }

            @Override
            public void onFailed() {
                Logger.log("Task : UpdateTableService  --- >onHandleIntent  -- > onFailed()");
            }
        });
    }
}
