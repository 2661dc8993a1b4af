/*
 * Wraps a server JSON reply of the form {status, message, data}. The one-argument constructor
 * parses it, pulls out status and message, and logs any status other than "100". getJSONObject
 * returns the nested data object, and getRawResponse returns the whole parse.
 */
package com.dorrara.dorrara.data.network;

import com.dorrara.dorrara.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponse {
    public static final String RESPONSE_OK = "100";

    public static final String STATUS_KEY = "status";
    public static final String MESSAGE_KEY = "message";
    public static final String DATA_KEY = "data";

    private JSONObject jObject;
    private String status = "";
    private String message = "";

    /**
     * Reads message before status, so a missing message key throws before status is set and leaves
     * both as empty strings. A parse failure also leaves jObject null.
     */
    public JSONResponse(String json) {
        try {
            jObject = new JSONObject(json);
            message = jObject.getString(MESSAGE_KEY);
            status = jObject.getString(STATUS_KEY);

            if (!RESPONSE_OK.equals(status)) {
                Logger.log("Error response from server: " + json);
                new Exception().printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses only, so status and message stay empty strings.
     */
    public JSONResponse(String json, boolean fromServer) {
        try {
            jObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = jObject == null ? null : jObject.getJSONObject(DATA_KEY);
        } catch (JSONException e) {
            Logger.log("Error retrieving JSONObject.");
            e.printStackTrace();
        }

        return jsonObject;
    }

    public JSONObject getRawResponse() {
        return jObject;
    }

}
