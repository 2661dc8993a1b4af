package com.dorrara.basiclibrary.network;

/**
 * Static access to the network settings for callers that only need a value.
 */
public class NetworkConfig {

    /**
     * Same as NetworkManager.getBaseUrl: the server address ending in "/".
     */
    public static String getBaseUrl() {
        return NetworkManager.getInstance().getBaseUrl();
    }
}
