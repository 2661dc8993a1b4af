/*
 * Fetches the global settings for this device from the common API, using the platform string "AND"
 * and the device id. It saves them as JSON under "global_setting", copies selected values into
 * Firebase Analytics and Facebook app-event user properties, and then sends an "UPDATE_SETTING"
 * local broadcast. The request runs on an IO thread and is delivered on the main thread.
 * syncAnalytics parses the same JSON string that was stored, so the stored settings and the
 * analytics properties come from one serialization. Settings whose names start with an underscore
 * become user properties, and a "show_survey" value of "1" sets a survey flag.
 */
package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrara.basiclibrary.bean.setting.Setting;
import com.dorrara.basiclibrary.prefs.SharedPrefsHelper;
import com.dorrara.basiclibrary.utils.DeviceInfo;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxCommonAPI;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdatePreferenceService extends IntentService {

    private LocalBroadcastManager localBroadcastManager;

    public UpdatePreferenceService() {
        super("UpdatePreferenceService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : UpdatePreferenceService  --- >onCreate()");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : UpdatePreferenceService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RxApiFactory.create(RxCommonAPI.class).getGlobalPreferences("AND",
                new DeviceInfo(getApplicationContext()).getDeviceId().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast: the observer is untyped, so the item is assumed to be a
                        // List of Setting. Elements of another type would fail only when they are
                        // used.
                        saveSettings((List<Setting>) o);
                    }

                    public void saveSettings(List<Setting> settings) {
                        if (settings != null) {
                            // Serialized once, then stored and passed to syncAnalytics. The
                            // analytics sync finishes before the broadcast, so receivers are
                            // notified after both steps have run.
                            String s = new Gson().toJson(settings);
                            UserSession.getPreferences().edit().putString("global_setting", s).apply();
                            Logger.log("Task : UpdatePreferenceService  --- >onHandleIntent -- >onSuccess()");
                            syncAnalytics(s);
                            localBroadcastManager.sendBroadcast(new Intent("UPDATE_SETTING"));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.log("Task : UpdatePreferenceService  --- >onHandleIntent -- >onFailed ");
                    }
                });

    }

    /**
     * Identifies the user to both analytics SDKs by device id. It then builds one Bundle of user
     * properties for Facebook and sets the same keys on Firebase one at a time. An empty device id
     * returns before anything is set or parsed.
     */
    private void syncAnalytics(String s) {
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final String userId = new DeviceInfo(getApplicationContext()).getDeviceId().toString();
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        firebaseAnalytics.setUserId(userId);
        AppEventsLogger.setUserID(userId);
        // TypeToken keeps the generic ArrayList<Setting> type so Gson builds Setting objects
        // instead of generic maps.
        Type listType = new TypeToken<ArrayList<Setting>>() {
        }.getType();
        List<Setting> list = new Gson().fromJson(s, listType);
        Bundle bundle = new Bundle();
        SharedPreferences sharedPreferences = SharedPrefsHelper.getPreferences(getApplicationContext(),
                "survey_name_sp");
        for (Setting setting : list) {
            // Example: a setting named "_plan" with value "pro" becomes key "plan" in both the
            // bundle and Firebase. Names without the underscore prefix are skipped by this branch.
            if (setting.name.startsWith("_")) {
                String key = setting.name.substring(1);
                bundle.putString(key, setting.value);
                firebaseAnalytics.setUserProperty(key, setting.value);
            }

            // The flag is only ever set to true here. A value other than "1" leaves an earlier
            // true in place.
            if ("show_survey".equals(setting.name)) {
                if ("1".equals(setting.value)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("show_survey_from_api", true);
                    editor.apply();
                }
            }
        }
        // Read from the same survey preferences file. A missing value or 0 means no goal, so the
        // property is not sent.
        int cookingGoal = sharedPreferences.getInt("cooking_goal", 0);
        if (cookingGoal > 0) {
            firebaseAnalytics.setUserProperty("cookinggoal", String.valueOf(cookingGoal));
            bundle.putInt("cookinggoal", cookingGoal);
        }
        // The Facebook request's response is only logged.
        AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logger.log("AppEventsLogger.updateUserProperties   response:" + response);
            }
        });
    }

}
