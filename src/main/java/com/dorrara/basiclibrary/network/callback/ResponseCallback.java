package com.dorrara.basiclibrary.network.callback;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands every HTTP answer, successful or not, to onResponse(body,
 * response). The body is null for an error status.
 */
public class ResponseCallback<T> implements Callback<T> {

    private static final String TAG = "ResponseCallback";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResponse(response.body(), response);
    }

    /**
     * Called for every answer; check response.isSuccessful() or the code.
     */
    public void onResponse(T body, Response<T> response) {
    }

    /**
     * No answer arrived (no connection, timeout, unreadable body). Only logged by default.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, "Request failed: " + t);
    }
}
