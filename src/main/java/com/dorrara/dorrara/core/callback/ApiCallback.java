package com.dorrara.dorrara.core.callback;

import android.util.Log;

import okhttp3.Request;

import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback with empty hooks; each caller overrides the ones it needs.
 * <p>
 * For every HTTP answer, whatever its status, the hooks run in this order: onResponse(response),
 * onResponse(body, response), onResult(body, response), onSuccess(body, response). The body is
 * null for an error status, so these hooks check the code themselves. When no answer arrives (no
 * connection, timeout, cancel, unreadable body) onFailure(message), onFailed(message) and
 * onError(message) run instead. Either way onFinish() and onComplete() run last.
 */
public class ApiCallback<T> implements Callback<T> {

    private static final String TAG = "ApiCallback";

    /**
     * The request this callback answers, when the caller passed it; used in the log lines.
     */
    protected Request request;

    public ApiCallback() {
    }

    public ApiCallback(Request request) {
        this.request = request;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            T body = response.body();
            onResponse(response);
            onResponse(body, response);
            onResult(body, response);
            onSuccess(body, response);
        } finally {
            onFinish();
            onComplete();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            String message = t == null ? null : t.getMessage();
            Log.w(TAG, describe() + " failed: " + t);
            onFailure(message);
            onFailed(message);
            onError(message);
        } finally {
            onFinish();
            onComplete();
        }
    }

    public void onResponse(Response response) {
    }

    public void onResponse(T result, Response<T> response) {
    }

    public void onResult(T result, Response<T> response) {
    }

    public void onSuccess(T result, Response<T> response) {
    }

    public void onFailure(String message) {
    }

    public void onFailed(String message) {
    }

    public void onError(String message) {
    }

    public void onFinish() {
    }

    public void onComplete() {
    }

    /**
     * True for a 2xx answer with a body. Any other answer is logged with its code.
     */
    public boolean checkResponse(Response<T> response) {
        if (response != null && response.isSuccessful() && response.body() != null) {
            return true;
        }
        handleError(response);
        return false;
    }

    /**
     * Logs an answer with an error status, with its code and error body. The error body is read
     * from a copy, so the caller can still read it. A 2xx answer or null is left alone.
     */
    public void handleError(Response<T> response) {
        if (response == null || response.isSuccessful()) {
            return;
        }
        String error = null;
        try {
            if (response.errorBody() != null) {
                BufferedSource source = response.errorBody().source();
                source.request(Long.MAX_VALUE);
                error = source.buffer().clone().readUtf8();
            }
        } catch (Exception e) {
            error = String.valueOf(e);
        }
        Log.w(TAG, describe() + " answered " + response.code() + ": " + error);
    }

    private String describe() {
        return request == null ? "Request" : request.method() + " " + request.url();
    }
}
