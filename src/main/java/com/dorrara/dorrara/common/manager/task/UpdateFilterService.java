/*
 * Refreshes the home filter data. It requests the filter from the home API on an IO thread,
 * handles the response on the main thread and stores the raw response body as a string under the
 * "filter" preference. It then sends an "UPDATE_FILTER" local broadcast so screens can reload. The
 * broadcast is sent only after the preference write has been queued. A request error or a failure
 * to read the body is only logged and sends no broadcast.
 */
package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxHomeAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class UpdateFilterService extends IntentService {

    private LocalBroadcastManager localBroadcastManager;

    public UpdateFilterService() {
        super("UpdateFilterService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : UpdateFilterService  --- >onCreate()");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : UpdateFilterService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // No request-specific parameters are added here; the empty map goes through
        // StringUtils.buildParams before the call.
        Map<String, String> commonParams = new HashMap<>(6);
        RxApiFactory.create(RxHomeAPI.class).getHomeFilter(StringUtils.buildParams(commonParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so the item is cast to ResponseBody; any other
                        // item type would throw ClassCastException here.
                        saveFilter((ResponseBody) o);
                    }

                    public void saveFilter(ResponseBody result) {
                        super.onNext(result);
                        if (result != null) {
                            try {
                                // OkHttp's string() reads the whole body into memory and can be
                                // consumed only once. If it throws IOException, nothing is stored
                                // and no broadcast is sent.
                                String filter = result.string();
                                PreferenceManager.getPreferences(DorraRaApplication.getInstance())
                                        .edit().putString("filter", filter).apply();
                                Logger.log("Task : UpdateFilterService  --- >onHandleIntent -- >onSuccess()");
                                localBroadcastManager.sendBroadcast(new Intent("UPDATE_FILTER"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Delegates to the base observer before logging. With no broadcast on
                        // failure, listeners keep whatever filter was stored before.
                        super.onError(e);
                        Logger.log("Task : UpdateFilterService  --- >onHandleIntent -- >onError");
                    }
                });
    }
}
