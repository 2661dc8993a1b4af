package com.dorrara.dorrara.service;

import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.service.api.UserAPI;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends store receipts to the server, which credits the purchase and answers 201 (also for a
 * receipt it already credited, so a receipt sent twice is never credited twice).
 */
public class PurchaseService {

    private static final PurchaseService INSTANCE = new PurchaseService();

    public static PurchaseService getInstance() {
        return INSTANCE;
    }

    private PurchaseService() {
    }

    /**
     * Posts a receipt body ({"receipt": {...}, "price": {...}, "type": "credits", "platform":
     * "and"}) for the signed-in user. purchaseUrl is where receipts go
     * (ApiEndpoints.getPurchaseUrl, the user's transactions), the path UserAPI.verifyPurchaseToken
     * posts to. The callback gets the answer on the main thread.
     */
    public void verifyPurchase(String purchaseUrl, RequestBody body, ApiCallback<ResponseBody> callback) {
        Logger.log("[PurchaseService] verify purchase at " + purchaseUrl);
        ApiEndpoints.create(UserAPI.class)
                .verifyPurchaseToken(ApiEndpoints.getAuthorization(true), body)
                .enqueue(callback);
    }
}
