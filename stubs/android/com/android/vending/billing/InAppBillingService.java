/*
 * Stand-in for Google Play billing (the Play store app's in-app billing service, API version 3),
 * which no registry serves and no store answers here. It answers as the store answers a buyer who
 * does not pay: every purchase ends with the user cancelling (UNPAID), and no product is listed.
 * Only a test's own call (setPurchaseForTest) can put a purchase in the store.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The store side of the app's BillingHelper. Answers are Bundles keyed as the Play store's
 * (RESPONSE_CODE, DETAILS_LIST, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE), so the helper reads
 * them as it would read the store's.
 */
public final class InAppBillingService {

    public static final int API_VERSION = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    /** Purchases set by tests: product id -> {purchase JSON, signature}; each is handed out once. */
    private static final Map<String, String[]> testPurchases = new HashMap<>();

    private InAppBillingService() {
    }

    public static InAppBillingService getInstance() {
        return INSTANCE;
    }

    /** In-app products (API 3) are supported; anything else is not. */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == API_VERSION && ITEM_TYPE_INAPP.equals(type)
                ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * The store's listing of the products in skus' ITEM_ID_LIST: none of them is listed here (no
     * store console holds this app), so DETAILS_LIST is empty.
     */
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle answer = new Bundle();
        if (skus == null || skus.getStringArrayList(ITEM_ID_LIST) == null) {
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
            return answer;
        }
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return answer;
    }

    /**
     * The purchase flow of one product, answered as the store's purchase screen answers: the
     * extras of its result. Here the buyer cancels (RESPONSE_CODE 1, no purchase data), unless a
     * test set a purchase of this product: then RESPONSE_CODE 0 with that purchase's data and
     * signature, once.
     */
    public Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        String[] purchase;
        synchronized (InAppBillingService.class) {
            purchase = sku == null ? null : testPurchases.remove(sku);
        }
        if (purchase == null) {
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
            return answer;
        }
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putString(INAPP_PURCHASE_DATA, purchase[0]);
        answer.putString(INAPP_DATA_SIGNATURE, purchase[1]);
        return answer;
    }

    /**
     * TEST ONLY: the next purchase flow of sku is answered as paid, with this purchase JSON (the
     * store's purchase data: orderId, packageName, productId, purchaseTime, purchaseState,
     * purchaseToken) and signature. Nothing in the app calls this.
     */
    public static synchronized void setPurchaseForTest(String sku, String purchaseJson, String signature) {
        testPurchases.put(sku, new String[]{purchaseJson, signature});
    }

    /** TEST ONLY: forgets the purchases set by tests. */
    public static synchronized void clearPurchasesForTest() {
        testPurchases.clear();
    }
}
