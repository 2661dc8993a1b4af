/*
 * Stand-in for the Facebook SDK 4.x com.facebook.GraphResponse, with the members this app calls. Why
 * a stand-in: the served 4.x SDK calls outside hosts as it starts. Responses here are made by the
 * stand-in's GraphRequest and AppEventsLogger, not read from the Graph API.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * The answer to a GraphRequest: a JSON object, or an error message when the request failed.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final String errorMessage;

    private GraphResponse(JSONObject jsonObject, String errorMessage) {
        this.jsonObject = jsonObject;
        this.errorMessage = errorMessage;
    }

    /** A successful answer (made by the stand-ins that answer requests). */
    public static GraphResponse success(JSONObject jsonObject) {
        return new GraphResponse(jsonObject, null);
    }

    /** A failed answer (made by the stand-ins that answer requests). */
    public static GraphResponse error(String errorMessage) {
        return new GraphResponse(null, errorMessage);
    }

    /** The answer's JSON object; null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The failure's message; null when the request succeeded. */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + jsonObject + ", error: " + errorMessage + "}";
    }
}
