package com.dorrara.basiclibrary.network;

import android.content.Context;

import com.dorrara.basiclibrary.config.ServerConfig;

import okhttp3.Credentials;

/**
 * Holds the server addresses and the OAuth client of the app. The app calls init once at start;
 * RxApiFactory and the presenters read the values from here.
 */
public class NetworkManager {

    protected static volatile NetworkManager instance = null;

    private Context context;
    private String serverUrl;
    private String stageUrl;
    private String clientId;
    private String clientSecret;
    private boolean debugMode;

    protected NetworkManager() {
    }

    /**
     * serverUrl is the production server, stageUrl the one used while ServerConfig has stage
     * enabled. clientId and clientSecret authenticate the app at the token endpoint.
     */
    public static void init(Context context, String serverUrl, String stageUrl, String clientId, String clientSecret) {
        NetworkManager manager = getInstance();
        manager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager.serverUrl = serverUrl;
        manager.stageUrl = stageUrl;
        manager.clientId = clientId;
        manager.clientSecret = clientSecret;
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The server as configured, without a trailing "/", e.g. "http://127.0.0.1:18321". The stage
     * server replaces it only while ServerConfig has stage enabled.
     */
    public String getApiHost() {
        String url = serverUrl;
        if (stageUrl != null && stageUrl.length() > 0 && ServerConfig.isStageEnabled()) {
            url = stageUrl;
        }
        if (url == null) {
            return "";
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * getApiHost with the trailing "/" Retrofit needs for a base URL, e.g.
     * "http://127.0.0.1:18321/".
     */
    public String getBaseUrl() {
        return getApiHost() + "/";
    }

    /**
     * The user-id half of the client's HTTP Basic credentials, i.e. the OAuth client id.
     */
    public String getUserId() {
        return clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * "Basic base64(client_id:client_secret)", the Authorization value of the token and
     * registration requests.
     */
    public String getClientAuthorization() {
        return Credentials.basic(clientId == null ? "" : clientId, clientSecret == null ? "" : clientSecret);
    }

    public Context getContext() {
        return context;
    }

    /**
     * In debug mode every request and its response code are logged.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
