package com.dorrara.dorrara.common.manager.task;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Tells the server what only this device knows. The one such thing the app keeps is the push
 * token: InstanceIDService stores each new one under "FirebaseInstanceId" in the app's
 * preferences and nothing else sends it. When it differs from the last token sent, it is posted
 * to the user (v3/user/, the client info the server keeps: "device_token" and "platform") and
 * recorded as sent once the server accepts it; otherwise nothing is sent. Receipts of failed
 * purchases are not sent here: MainActivity already sends them.
 */
public class DataSyncService extends IntentService {

    static final String KEY_TOKEN = "FirebaseInstanceId";
    static final String KEY_SYNCED_TOKEN = "FirebaseInstanceId_synced";

    public DataSyncService() {
        super("DataSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("Task : DataSyncService  --- >onCreate()");
    }

    @Override
    public void onDestroy() {
        Logger.log("Task : DataSyncService  --- >onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final SharedPreferences preferences = PreferenceManager.getPreferences(DorraRaApplication.getInstance());
        final String token = preferences.getString(KEY_TOKEN, "");
        if (StringUtils.isEmpty(token) || token.equals(preferences.getString(KEY_SYNCED_TOKEN, ""))) {
            Logger.log("Task : DataSyncService  --- >onHandleIntent -- >nothing to sync");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("device_token", token);
            body.put("platform", StringUtils.PLATFORM);
        } catch (JSONException e) {
            // only strings are put
        }
        // As in the other task services, the answer arrives on the main thread after
        // onHandleIntent has returned.
        RxApiFactory.create(RxUserAPI.class).updateUser(StringUtils.toRequestBody(body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Response<ResponseBody>>() {
                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (response != null && response.isSuccessful()) {
                            preferences.edit().putString(KEY_SYNCED_TOKEN, token).apply();
                            Logger.log("Task : DataSyncService  --- >onHandleIntent -- >onSuccess()");
                        } else {
                            Logger.log("Task : DataSyncService  --- >onHandleIntent -- >refused: "
                                    + (response == null ? "no response" : response.code()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.log("Task : DataSyncService  --- >onHandleIntent -- >onError");
                    }
                });
    }
}
