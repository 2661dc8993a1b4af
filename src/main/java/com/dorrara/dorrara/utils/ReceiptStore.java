package com.dorrara.dorrara.utils;

import android.content.SharedPreferences;

import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.manager.PreferenceManager;
import com.dorrara.dorrara.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Store receipts that the server has not confirmed yet, by order id. A purchase screen saves the
 * receipt JSON before it posts it and removes it when the server answers 201; whatever is left
 * (the app closed, the post failed) is sent again by MainActivity.verifyFailedReceipts. Kept in
 * the "receipts" preferences, so they outlive the process.
 */
public class ReceiptStore {

    private static final String PREFS = "receipts";

    private static volatile ReceiptStore instance;

    public static ReceiptStore getInstance() {
        if (instance == null) {
            synchronized (ReceiptStore.class) {
                if (instance == null) {
                    instance = new ReceiptStore();
                }
            }
        }
        return instance;
    }

    private ReceiptStore() {
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getPreferences(DorraRaApplication.getInstance(), PREFS);
    }

    /**
     * Keeps the receipt JSON posted for purchase under its order id; a purchase without an order
     * id is not kept.
     */
    public synchronized void save(Purchase purchase, String receiptJson) {
        if (purchase == null || StringUtils.isEmpty(purchase.getOrderId()) || receiptJson == null) {
            return;
        }
        getPreferences().edit().putString(purchase.getOrderId(), receiptJson).commit();
    }

    /**
     * The order ids of the receipts still waiting, as a copy (callers remove while they go).
     */
    public synchronized Iterable<String> getFailedReceiptIds() {
        List<String> ids = new ArrayList<>();
        for (String key : getPreferences().getAll().keySet()) {
            ids.add(key);
        }
        return ids;
    }

    /**
     * The receipt JSON kept for an order id, or null.
     */
    public synchronized String getReceipt(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            return null;
        }
        return getPreferences().getString(orderId, null);
    }

    /**
     * Forgets the receipt of an order id; true when one was kept.
     */
    public synchronized boolean removeReceipt(String orderId) {
        if (StringUtils.isEmpty(orderId) || !getPreferences().contains(orderId)) {
            return false;
        }
        return getPreferences().edit().remove(orderId).commit();
    }

    public boolean remove(String orderId) {
        return removeReceipt(orderId);
    }
}
