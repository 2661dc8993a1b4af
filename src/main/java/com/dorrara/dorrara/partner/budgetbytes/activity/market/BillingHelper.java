package com.dorrara.dorrara.partner.budgetbytes.activity.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.dorrara.dorrara.data.market.MarketToken;
import com.dorrara.dorrara.utils.billing.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app billing of the credit packs (the market's products) through the Play store's billing
 * service: setup, the products' store details (price in micros, currency), the purchase flow and
 * its result. Listener calls come on the main thread.
 * <p>
 * A purchase counts only when the store answers it as paid (RESPONSE_CODE 0, purchase state 0),
 * it is of the product that was launched, and its signature verifies with the app's public key
 * (R.string.base64EncodedPublicKey). A key that is no RSA public key verifies nothing, so then
 * every purchase is refused. The store's details of a product are used when it lists the product;
 * for a product it does not list, the details are the server's own price of that pack.
 */
public class BillingHelper {

    /** The request code of the purchase flow's result. */
    public static final int PURCHASE_REQUEST_CODE = 10001;

    private static final String TAG = "BillingHelper";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * What the purchase screens hear: setup started and done (billing ready), the products'
     * details loaded, and a purchase flow started, cancelled, finished and (after finished)
     * succeeded with its purchase.
     */
    public interface BillingListener {
        void onSetupStarted();

        void onBillingReady();

        void onProductsLoaded();

        void onPurchaseStarted();

        void onPurchaseSucceeded(Purchase purchase);

        void onPurchaseCancelled();

        void onPurchaseFinished();
    }

    /**
     * A product's price as the store (or, for a product it does not list, the server) gives it.
     */
    public static class SkuDetails {
        private final String sku;
        private final String price;
        private final long priceAmountMicros;
        private final String currencyCode;

        public SkuDetails(String sku, String price, long priceAmountMicros, String currencyCode) {
            this.sku = sku;
            this.price = price;
            this.priceAmountMicros = priceAmountMicros;
            this.currencyCode = currencyCode;
        }

        public String getSku() {
            return sku;
        }

        public String getPrice() {
            return price;
        }

        /** The price in millionths of the currency unit, e.g. 1990000 for 1.99. */
        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        /** ISO 4217 code of the price's currency, e.g. "USD". */
        public String getPriceCurrencyCode() {
            return currencyCode;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }

    private final Activity activity;
    private final BillingListener listener;
    private final String publicKey;
    private final InAppBillingService store = InAppBillingService.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, SkuDetails> details = new HashMap<>();

    private boolean debugLogging;
    private boolean setupDone;
    private boolean billingSupported;
    private boolean disposed;
    /** The product of the purchase flow under way, null when none is. */
    private String pendingSku;

    public BillingHelper(Activity activity, BillingListener listener, String base64PublicKey) {
        this.activity = activity;
        this.listener = listener;
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Connects to the store (onSetupStarted, then onBillingReady when it supports in-app
     * products), then loads the details of products (onProductsLoaded).
     */
    public void startSetup(final Map<String, MarketToken> products) {
        if (disposed) {
            return;
        }
        listener.onSetupStarted();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                if (setup()) {
                    listener.onBillingReady();
                    loadDetails(products);
                    listener.onProductsLoaded();
                }
            }
        });
    }

    /**
     * Loads the details of products (connecting first if needed), then onProductsLoaded.
     */
    public void querySkuDetails(final Map<String, MarketToken> products) {
        if (disposed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                if (setup()) {
                    loadDetails(products);
                    listener.onProductsLoaded();
                }
            }
        });
    }

    /**
     * The details of a product, or null when it has none (not loaded, or no price known).
     */
    public SkuDetails getSkuDetails(String sku) {
        return sku == null ? null : details.get(sku);
    }

    /**
     * Starts the purchase of a product: onPurchaseStarted now, then the store's answer arrives as
     * the flow's activity result (handleActivityResult).
     */
    public void launchPurchaseFlow(Activity activity, String sku) {
        if (disposed) {
            return;
        }
        if (pendingSku != null) {
            logError("Purchase of " + sku + " not started: the purchase of " + pendingSku + " is under way.");
            return;
        }
        listener.onPurchaseStarted();
        if (!setup()) {
            logError("Purchase of " + sku + " not started: billing is not available.");
            listener.onPurchaseFinished();
            return;
        }
        pendingSku = sku;
        Bundle answer = store.buy(InAppBillingService.API_VERSION, packageName(activity), sku,
                InAppBillingService.ITEM_TYPE_INAPP, null);
        final int resultCode = answer.getInt(InAppBillingService.RESPONSE_CODE)
                == InAppBillingService.BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        final Intent data = new Intent().putExtras(answer);
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(PURCHASE_REQUEST_CODE, resultCode, data);
            }
        });
    }

    /**
     * Reads the result of the purchase flow; true when requestCode is the flow's (the result was
     * handled here), false for any other result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        String sku = pendingSku;
        pendingSku = null;
        if (disposed) {
            return true;
        }
        if (data == null) {
            logError("Purchase of " + sku + ": no result data.");
            listener.onPurchaseFinished();
            return true;
        }
        int responseCode = data.getIntExtra(InAppBillingService.RESPONSE_CODE,
                InAppBillingService.BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_CANCELED
                || responseCode == InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            logDebug("Purchase of " + sku + " cancelled (" + responseCode + ").");
            listener.onPurchaseCancelled();
            listener.onPurchaseFinished();
            return true;
        }
        if (resultCode != Activity.RESULT_OK || responseCode != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            logError("Purchase of " + sku + " failed: result " + resultCode + ", response " + responseCode);
            listener.onPurchaseFinished();
            return true;
        }
        String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
        Purchase purchase = checkedPurchase(sku, purchaseData, signature);
        listener.onPurchaseFinished();
        if (purchase != null) {
            listener.onPurchaseSucceeded(purchase);
        }
        return true;
    }

    /**
     * Stops the helper: no listener call follows.
     */
    public void dispose() {
        disposed = true;
        pendingSku = null;
        handler.removeCallbacksAndMessages(null);
    }

    // ----------------------------------------------------------------- setup and details

    private boolean setup() {
        if (!setupDone) {
            int code = store.isBillingSupported(InAppBillingService.API_VERSION, packageName(activity),
                    InAppBillingService.ITEM_TYPE_INAPP);
            billingSupported = code == InAppBillingService.BILLING_RESPONSE_RESULT_OK;
            setupDone = true;
            if (!billingSupported) {
                logError("In-app billing is not available (" + code + ").");
            }
        }
        return billingSupported;
    }

    private void loadDetails(Map<String, MarketToken> products) {
        if (products == null || products.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        query.putStringArrayList(InAppBillingService.ITEM_ID_LIST, new ArrayList<>(products.keySet()));
        Bundle answer = store.getSkuDetails(InAppBillingService.API_VERSION, packageName(activity),
                InAppBillingService.ITEM_TYPE_INAPP, query);
        List<String> listed = answer.getInt(InAppBillingService.RESPONSE_CODE)
                == InAppBillingService.BILLING_RESPONSE_RESULT_OK
                ? answer.getStringArrayList(InAppBillingService.DETAILS_LIST) : null;
        if (listed != null) {
            for (String json : listed) {
                try {
                    JSONObject o = new JSONObject(json);
                    String sku = o.getString("productId");
                    details.put(sku, new SkuDetails(sku, o.optString("price"), o.optLong("price_amount_micros"),
                            o.optString("price_currency_code")));
                } catch (JSONException e) {
                    logError("Unreadable product details: " + json);
                }
            }
        }
        for (Map.Entry<String, MarketToken> product : products.entrySet()) {
            if (details.containsKey(product.getKey())) {
                continue;
            }
            SkuDetails own = serverDetails(product.getKey(), product.getValue());
            if (own != null) {
                details.put(product.getKey(), own);
            } else {
                logError("No price for " + product.getKey());
            }
        }
        logDebug("Product details: " + details.keySet());
    }

    /** The details of a product from the server's own pack: its price text and currency. */
    private static SkuDetails serverDetails(String sku, MarketToken token) {
        if (token == null || TextUtils.isEmpty(token.price)) {
            return null;
        }
        try {
            long micros = Math.round(Double.parseDouble(token.price.trim()) * 1000000d);
            return new SkuDetails(sku, token.price, micros, token.code);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ----------------------------------------------------------------- purchase checks

    /**
     * The purchase in purchaseData when it is a paid purchase of sku whose signature verifies,
     * else null (logged).
     */
    private Purchase checkedPurchase(String sku, String purchaseData, String signature) {
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            logError("Purchase of " + sku + " refused: no purchase data or signature.");
            return null;
        }
        Purchase purchase;
        int purchaseState;
        try {
            purchase = new Purchase(purchaseData, signature);
            purchaseState = new JSONObject(purchaseData).optInt("purchaseState", 0);
        } catch (JSONException e) {
            logError("Purchase of " + sku + " refused: unreadable purchase data.");
            return null;
        }
        if (sku != null && !sku.equals(purchase.getSku())) {
            logError("Purchase refused: it is of " + purchase.getSku() + ", not of " + sku + ".");
            return null;
        }
        if (purchaseState != 0) {
            logError("Purchase of " + sku + " refused: not paid (state " + purchaseState + ").");
            return null;
        }
        if (!verify(publicKey, purchaseData, signature)) {
            logError("Purchase of " + sku + " refused: its signature does not verify.");
            return null;
        }
        return purchase;
    }

    /**
     * True when signature is the SHA1withRSA signature of signedData by the key of
     * base64PublicKey (X.509, base64). A key that is not one verifies nothing.
     */
    static boolean verify(String base64PublicKey, String signedData, String signature) {
        PublicKey key;
        try {
            byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            Log.e(TAG, "The public key is no RSA public key: nothing can be verified.");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private String packageName(Activity activity) {
        Activity a = activity != null ? activity : this.activity;
        return a == null ? null : a.getPackageName();
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    private static void logError(String message) {
        Log.e(TAG, message);
    }
}
