/*
 * Holds a token set that is either parsed from a login reply or filled from SharedPreferences by
 * fresh, then written back by save and tested by isEmpty.
 */
package com.dorrara.dorrara.data.network;

import android.content.SharedPreferences;

import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.TimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {


    public String access_token;
    public String token_type;
    public String refresh_token;
    public int expires_in;
    public int save_time;
    /**
     * Set only by fresh. save stores milliseconds since the epoch under LastLoginTime, and stores
     * save_time as the current seconds.
     */
    public long last_login_time;


    /**
     * A JSONException stops parsing, so fields after the failing one keep null or 0.
     */
    public LoginResponse(String loginJson) {
        try {
            JSONObject json = new JSONObject(loginJson);
            access_token = StringUtils.getJsonString(json, "access_token");
            token_type = StringUtils.getJsonString(json, "token_type");
            refresh_token = StringUtils.getJsonString(json, "refresh_token");
            expires_in = StringUtils.getJsonInt(json, "expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public LoginResponse() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }



    /**
     * Only stages values; the caller must apply or commit the editor. The two time values come
     * from the clock, not from fields.
     */
    public void save(SharedPreferences.Editor editor) {
        editor.putString("access_token", access_token);
        editor.putString("refresh_token", refresh_token);
        editor.putString("token_type", token_type);
        editor.putInt("expires_in", expires_in);
        editor.putInt("save_time", TimeUtils.getCurrentSeconds());
        editor.putLong("LastLoginTime", new Date().getTime());

    }

    public LoginResponse fresh(SharedPreferences pref) {
        access_token = pref.getString("access_token", "");
        refresh_token = pref.getString("refresh_token", "");
        token_type = pref.getString("token_type", "");
        expires_in = pref.getInt("expires_in", 0);
        save_time = pref.getInt("save_time", 0);
        last_login_time = pref.getLong("LastLoginTime", 0);
        return this;
    }

    /**
     * True when either token is blank, for example a stored access token with an empty refresh
     * token.
     */
    public boolean isEmpty() {
        boolean isEmpty = StringUtils.isBlank(access_token);
        if (!isEmpty) isEmpty = StringUtils.isBlank(refresh_token);
        return isEmpty;
    }


}
