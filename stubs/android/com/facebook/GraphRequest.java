/*
 * Stand-in for the Facebook SDK 4.x com.facebook.GraphRequest, with the members this app calls. Why a
 * stand-in: the served 4.x SDK calls outside hosts as it starts. No request leaves the device: a "me"
 * request is answered from the account a test handed to LoginManager.setTestAccount, or with an error
 * response when none was handed or the token is not that account's.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A Graph API request; its answer reaches the callback on the main thread.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** A request for the signed-in user's own profile. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Answers on the main thread's next turn. */
    public void executeAsync() {
        final GraphResponse response = answerMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    /**
     * The handed account's id, plus its name and email when handed and asked for in "fields" (all
     * of them when "fields" is absent).
     */
    private GraphResponse answerMe() {
        LoginManager.TestAccount account = LoginManager.getInstance().getTestAccount();
        if (accessToken == null || account == null || !account.userId.equals(accessToken.getUserId())
                || !Objects.equals(account.token, accessToken.getToken())) {
            return GraphResponse.error("An active access token must be used to query information about the current user.");
        }
        String fieldsParameter = parameters.getString("fields");
        Set<String> fields = new HashSet<>();
        if (fieldsParameter != null) {
            for (String field : Arrays.asList(fieldsParameter.split(","))) {
                fields.add(field.trim());
            }
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", account.userId);
            if (account.name != null && (fieldsParameter == null || fields.contains("name"))) {
                me.put("name", account.name);
            }
            if (account.email != null && (fieldsParameter == null || fields.contains("email"))) {
                me.put("email", account.email);
            }
            return GraphResponse.success(me);
        } catch (JSONException e) {
            return GraphResponse.error(e.getMessage());
        }
    }

    /** Receives a request's answer. */
    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    /** Receives a request's answer as its JSON object (null on error) and the whole response. */
    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
