package com.dorrara.basiclibrary.network;

/**
 * Values that identify the API to clients that build their own requests (the React screens).
 */
public class ApiConfig {

    /**
     * Every path of the API starts with this version, e.g. "v3/user/".
     */
    public static final String VERSION = "v3";

    public static String getVersion() {
        return VERSION;
    }

    /**
     * The app's OAuth client id, which identifies the app to the server.
     */
    public static String getApiKey() {
        return NetworkManager.getInstance().getClientId();
    }
}
