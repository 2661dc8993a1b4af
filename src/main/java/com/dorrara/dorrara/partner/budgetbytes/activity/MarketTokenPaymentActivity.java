/*
 * Runs the credit-pack store screen. onCreate shows a loader and asks the server for the token
 * packs and the user's balance. When the packs arrive, they fill tokensByProductId, which is then
 * handed to a new BillingHelper. Once the helper reports products loaded, the first pack's store
 * price sets minRatio, and five cards are filled in list order. Tapping a card while logged in
 * launches the store purchase flow, whose result comes back through onActivityResult.
 * onPurchaseSucceeded saves a receipt locally, posts it to the server, and on a 201 reply drops
 * the saved receipt and reloads the balance.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;
import com.dorrara.basiclibrary.bean.EntityConst;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.activity.base.BaseActivity;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.common.event.ProfileEvent;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.data.market.MarketToken;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.market.BillingHelper;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.service.AccountService;
import com.dorrara.dorrara.service.ApiService;
import com.dorrara.dorrara.utils.MathUtils;
import com.dorrara.dorrara.utils.ReceiptStore;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.ToastUtils;
import com.dorrara.dorrara.utils.billing.Purchase;
import com.dorrara.dorrara.view.dialog.DialogUtils;
import com.dorrara.dorrara.view.fonts.TypefacePool;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class MarketTokenPaymentActivity extends BaseActivity implements BillingHelper.BillingListener {
    /**
     * Read from a string resource in createIabHelper and passed to the BillingHelper constructor.
     */
    String base64PublicKey;

    /**
     * Stays null until the token list has loaded, so every billing call in this class runs only
     * after loadTokens succeeds.
     */
    BillingHelper billingHelper;

    @BindView(R.id.tv_new_token_payment_balance_text)
    TextView userBalanceTv;

    @BindView(R.id.pb_new_token_payment_loading)
    ProgressBar loadingBar;

    /**
     * Each of the five cards has a container, a credits count, a price-per-recipe line and a
     * savings badge; card n shows tokens.get(n - 1).
     */
    @BindView(R.id.ll_new_token_payment_credits_container_1)
    RelativeLayout creditsContainer_1;
    @BindView(R.id.tv_new_token_payment_credits_count_1)
    TextView creditsPriceTv_1;
    @BindView(R.id.tv_new_token_payment_credits_other_1)
    TextView creditsOther_1;
    @BindView(R.id.tv_new_token_payment_save_1)
    TextView creditsSave_1;

    @BindView(R.id.ll_new_token_payment_credits_container_2)
    RelativeLayout creditsContainer_2;
    @BindView(R.id.tv_new_token_payment_credits_count_2)
    TextView creditsPriceTv_2;
    @BindView(R.id.tv_new_token_payment_credits_other_2)
    TextView creditsOther_2;
    @BindView(R.id.tv_new_token_payment_save_2)
    TextView creditsSave_2;

    @BindView(R.id.ll_new_token_payment_credits_container_3)
    RelativeLayout creditsContainer_3;
    @BindView(R.id.tv_new_token_payment_credits_count_3)
    TextView creditsPriceTv_3;
    @BindView(R.id.tv_new_token_payment_credits_other_3)
    TextView creditsOther_3;
    @BindView(R.id.tv_new_token_payment_save_3)
    TextView creditsSave_3;

    @BindView(R.id.ll_new_token_payment_credits_container_4)
    RelativeLayout creditsContainer_4;
    @BindView(R.id.tv_new_token_payment_credits_count_4)
    TextView creditsPriceTv_4;
    @BindView(R.id.tv_new_token_payment_credits_other_4)
    TextView creditsOther_4;
    @BindView(R.id.tv_new_token_payment_save_4)
    TextView creditsSave_4;

    @BindView(R.id.ll_new_token_payment_credits_container_5)
    RelativeLayout creditsContainer_5;
    @BindView(R.id.tv_new_token_payment_credits_count_5)
    TextView creditsPriceTv_5;
    @BindView(R.id.tv_new_token_payment_credits_other_5)
    TextView creditsOther_5;
    @BindView(R.id.tv_new_token_payment_save_5)
    TextView creditsSave_5;


    /**
     * Keyed by product_id. It is filled in loadTokens, handed to startSetup, and read back by
     * purchase SKU in buildReceiptJson.
     */
    Map<String, MarketToken> tokensByProductId = new HashMap<>(5);
    /**
     * Kept in server order; entry 0 is the base pack for minRatio and card 1.
     */
    List<MarketToken> tokens = new ArrayList<>();
    boolean isProcessing = false;
    // price per credit of the first (smallest) pack, used as the base for the savings shown
    float minRatio = 0f;
    // credits spent per recipe
    float creditUnit = 10f;

    /**
     * Builds centered text views for a ViewSwitcher, using the app's regular typeface and the
     * black_26 color.
     */
    private ViewSwitcher.ViewFactory textFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView view = new TextView(MarketTokenPaymentActivity.this);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(39f);
            view.setTextColor(ResourceUtils.getColor(R.color.black_26));
            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setLetterSpacing(0.01f);
            }
            view.setTypeface(TypefacePool.INSTANCE.getTypefaceByName(DorraRaApplication.getInstance().getResources()
                    .getString(R.string.typeface_regular)));
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_market_token_payment_new);
        ButterKnife.bind(this);
        AnalyticsManager.getInstance().trackPaymentPageOpened();

        // On API 21+ the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The loader stays up until the token request returns 200, or until onBillingReady runs.
        showLoading();
        Logger.debug("Starting query token list");
        // loadTokens and loadUserBalance are independent requests and may finish in either order.
        loadTokens();
        Logger.debug("Starting query user detail");
        loadUserBalance();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("Destroying Iab helper.");
        // Disposal is wrapped so that an exception thrown while tearing down billing is only
        // logged and does not surface from onDestroy.
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        isProcessing = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult (" + requestCode + "," + resultCode + "," + data);
        Logger.debug("Iab Helper: " + billingHelper);
        // The billing helper gets the first chance at every result; only results it does not claim
        // reach the superclass.
        if (null != billingHelper) {
            if (!billingHelper.handleActivityResult(requestCode, resultCode,
                    data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to
                // in-app
                // billing...
                Logger.debug("onActivityResult cannot handled by IABUtils");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Logger.debug("onActivityResult handled by IABUtils");
            }
        }


    }

    /**
     * Must run after tokensByProductId is filled, because startSetup receives that map. The setup
     * outcome comes back through onBillingReady and onProductsLoaded.
     */
    protected void createIabHelper() {
        base64PublicKey = ResourceUtils
                .getString(R.string.base64EncodedPublicKey);
        Logger.debug("Create IAB Helper");
        billingHelper = new BillingHelper(this, this, base64PublicKey);
        billingHelper.enableDebugLogging(true);
        Logger.debug("Iab starting setup");
        billingHelper.startSetup(tokensByProductId);
    }


    /**
     * The purchase result arrives later through the BillingListener callbacks. The price argument
     * is not read here.
     */
    protected void launchPurchase(String productId, int price) {
        showLoading();
        billingHelper.launchPurchaseFlow(this, productId);
    }

    protected void loadTokens() {
        ApiService.getInstance().getMarketTokens(new ApiCallback<List<MarketToken>>() {
            @Override
            public void onResponse(List<MarketToken> result, Response<List<MarketToken>> response) {
                super.onResponse(result, response);


                // Only a 200 reply fills the map and creates the billing helper. Any other code
                // shows a toast with the status and leaves the loader visible.
                if (response.code() == 200) {
                    hideLoading();


                    tokens = result;
                    for (MarketToken item : result) {
                        tokensByProductId.put(item.product_id, item);
                    }
                    createIabHelper();
                } else ToastUtils.show("no credits. " + response.code());

            }

        });
    }

    /**
     * Needs at least five entries. With fewer, get(4) or an earlier index throws, and
     * onProductsLoaded catches that and shows the error dialog. Store savings badges appear only
     * for packs whose SKU details are known.
     */
    private void showCreditPrices(final List<MarketToken> marketTokens) {
        if (marketTokens.size() < 5) {
            Log.e("MarketTokenPayment", "the credit list size less than 5!");
        }
        creditsPriceTv_1.setText(String.valueOf(marketTokens.get(0).credits));
        // Pack 1 is the baseline, so it has no savings badge. INVISIBLE keeps the badge's space in
        // the layout.
        creditsSave_1.setVisibility(View.INVISIBLE);
        // Per-recipe price is the server price divided by credits / creditUnit. Example: price
        // "4.99" and 50 credits give 50 / 10 = 5 recipes, and 4.99 / 5 = 0.998 before
        // MathUtils.round.
        creditsOther_1.setText("$" + MathUtils.round(Float.parseFloat(marketTokens.get(0).price) /
                (marketTokens.get(0).credits / creditUnit)) + " a recipe");
        creditsContainer_1.setVisibility(View.VISIBLE);
        creditsContainer_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users get the login dialog instead of a purchase. The same check
                // guards all five cards.
                if (!UserSession.isLoggedIn()) {
                    DialogUtils.showLoginDialog(MarketTokenPaymentActivity.this, EntityConst.Setting.REQUEST_LOGIN);
                } else {
                    AnalyticsManager.getInstance().trackPurchaseClicked(marketTokens.get(0).product_id);
                    launchPurchase(marketTokens.get(0).product_id, marketTokens.get(0).credits);
                }
            }
        });


        creditsPriceTv_2.setText(String.valueOf(marketTokens.get(1).credits));
        if (billingHelper.getSkuDetails(marketTokens.get(1).product_id) != null) {
            // The store price comes in micros, so dividing by 1,000,000 gives currency units, and
            // dividing again by credits gives price per credit.
            float curRatio = (float) billingHelper.getSkuDetails(marketTokens.get(1).product_id).getPriceAmountMicros() / 1000000f /
                    (float) marketTokens.get(1).credits;
            // Savings are measured against the first pack's price per credit. Example: minRatio
            // 0.0998 (4.99 for 50) and 19.99 for 250 give curRatio 0.07996, so percent is about
            // 0.199. After MathUtils.round, that value is multiplied by 100 and rounded, giving
            // roughly 20 in the save_xx text.
            float percent = (float) (minRatio - curRatio) / minRatio;
            Log.d("MarketTokenPayment", "this token save : " + percent);
            String perText = String.format(ResourceUtils.getString(R.string.save_xx),
                    Math.round(MathUtils.round(percent) * 100)) + " %";
            creditsSave_2.setText(perText);
            creditsSave_2.setVisibility(View.VISIBLE);
        }
        creditsOther_2.setText("$" + MathUtils.round(Float.parseFloat(marketTokens.get(1).price) /
                (marketTokens.get(1).credits / creditUnit)) + " a recipe");
        creditsContainer_2.setVisibility(View.VISIBLE);
        creditsContainer_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.isLoggedIn()) {
                    DialogUtils.showLoginDialog(MarketTokenPaymentActivity.this, EntityConst.Setting.REQUEST_LOGIN);
                } else {
                    AnalyticsManager.getInstance().trackPurchaseClicked(marketTokens.get(1).product_id);
                    launchPurchase(marketTokens.get(1).product_id, marketTokens.get(1).credits);
                }
            }
        });


        creditsPriceTv_3.setText(String.valueOf(marketTokens.get(2).credits));
        if (billingHelper.getSkuDetails(marketTokens.get(2).product_id) != null) {
            float curRatio = (float) billingHelper.getSkuDetails(marketTokens.get(2).product_id).getPriceAmountMicros() / 1000000f /
                    (float) marketTokens.get(2).credits;
            float percent = (float) (minRatio - curRatio) / minRatio;
            Log.d("MarketTokenPayment", "this token save : " + percent);
            String perText = String.format(ResourceUtils.getString(R.string.save_xx),
                    Math.round(MathUtils.round(percent) * 100)) + " %";
            creditsSave_3.setText(perText);
            creditsSave_3.setVisibility(View.VISIBLE);
        }
        creditsOther_3.setText("$" + MathUtils.round(Float.parseFloat(marketTokens.get(2).price) /
                (marketTokens.get(2).credits / creditUnit)) + " a recipe");
        creditsContainer_3.setVisibility(View.VISIBLE);
        creditsContainer_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.isLoggedIn()) {
                    DialogUtils.showLoginDialog(MarketTokenPaymentActivity.this, EntityConst.Setting.REQUEST_LOGIN);
                } else {
                    AnalyticsManager.getInstance().trackPurchaseClicked(marketTokens.get(2).product_id);
                    launchPurchase(marketTokens.get(2).product_id, marketTokens.get(2).credits);
                }
            }
        });


        creditsPriceTv_4.setText(String.valueOf(marketTokens.get(3).credits));
        if (billingHelper.getSkuDetails(marketTokens.get(3).product_id) != null) {
            float curRatio = (float) billingHelper.getSkuDetails(marketTokens.get(3).product_id).getPriceAmountMicros() / 1000000f /
                    (float) marketTokens.get(3).credits;
            float percent = (float) (minRatio - curRatio) / minRatio;
            Log.d("MarketTokenPayment", "this token save : " + percent);
            String perText = String.format(ResourceUtils.getString(R.string.save_xx),
                    Math.round(MathUtils.round(percent) * 100)) + " %";
            creditsSave_4.setText(perText);
            creditsSave_4.setVisibility(View.VISIBLE);
        }
        creditsOther_4.setText("$" + MathUtils.round(Float.parseFloat(marketTokens.get(3).price) /
                (marketTokens.get(3).credits / creditUnit)) + " a recipe");
        creditsContainer_4.setVisibility(View.VISIBLE);
        creditsContainer_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.isLoggedIn()) {
                    DialogUtils.showLoginDialog(MarketTokenPaymentActivity.this, EntityConst.Setting.REQUEST_LOGIN);
                } else {
                    AnalyticsManager.getInstance().trackPurchaseClicked(marketTokens.get(3).product_id);
                    launchPurchase(marketTokens.get(3).product_id, marketTokens.get(3).credits);
                }
            }
        });


        creditsPriceTv_5.setText(String.valueOf(marketTokens.get(4).credits));
        if (billingHelper.getSkuDetails(marketTokens.get(4).product_id) != null) {
            float curRatio = (float) billingHelper.getSkuDetails(marketTokens.get(4).product_id).getPriceAmountMicros() / 1000000f /
                    (float) marketTokens.get(4).credits;
            float percent = (float) (minRatio - curRatio) / minRatio;
            Log.d("MarketTokenPayment", "this token save : " + percent);
            String perText = String.format(ResourceUtils.getString(R.string.save_xx),
                    Math.round(MathUtils.round(percent) * 100)) + " %";
            creditsSave_5.setText(perText);
            creditsSave_5.setVisibility(View.VISIBLE);
        }
        creditsOther_5.setText("$" + MathUtils.round(Float.parseFloat(marketTokens.get(4).price) /
                (marketTokens.get(4).credits / creditUnit)) + " a recipe");
        creditsContainer_5.setVisibility(View.VISIBLE);
        creditsContainer_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.isLoggedIn()) {
                    DialogUtils.showLoginDialog(MarketTokenPaymentActivity.this, EntityConst.Setting.REQUEST_LOGIN);
                } else {
                    AnalyticsManager.getInstance().trackPurchaseClicked(marketTokens.get(4).product_id);
                    launchPurchase(marketTokens.get(4).product_id, marketTokens.get(4).credits);
                }
            }
        });

    }

    /**
     * Also called again after a verified purchase. The balance text changes only on a 200 reply
     * with a user whose balance is above zero, so a zero balance leaves the previous text.
     */
    protected void loadUserBalance() {
        AccountService.getInstance()
                .getUser(ApiEndpoints.getUserUrl(true), new ApiCallback<User>() {
                    @Override
                    public void onResponse(User result, Response<User> response) {
                        super.onResponse(result, response);
                        if (response.code() == 200 && result != null && result.getBalance() > 0) {
                            userBalanceTv.setText(String.valueOf(result.getBalance()));
                            // Posts a profile event through ProfileManager whenever a positive
                            // balance is shown.
                            ProfileManager.getInstance().post(new ProfileEvent(12));
                        }
                    }
                });

    }

    /**
     * Produces the order JSON sent to the server. Its "receipt" object holds the store's original
     * purchase JSON as UTF-8 Base64 and the signature. The Base64 step means the nested JSON's
     * quotes need no escaping inside the string value.
     */
    private String buildReceiptJson(Purchase purchase) {

        MarketToken item = null;
        if (tokensByProductId.containsKey(purchase.getSku())) {
            item = tokensByProductId.get(purchase.getSku());
            // Overwrites code on the shared MarketToken in the map with the store currency code.
            // When SKU details are missing, code keeps whatever value it already had.
            if (billingHelper.getSkuDetails(item.product_id) != null) {
                item.code = billingHelper.getSkuDetails(item.product_id).getPriceCurrencyCode();
            } else {
                Logger.error("-----------  SkuDetail is null");
            }
            Log.d("MarketTokenPayment", "current country code: " + item.code);
        }
        byte[] b = purchase.getOriginalJson()
                .getBytes(Charsets.UTF_8);
        String purchaseReceiptBase64 = BaseEncoding.base64().encode(b);
        StringBuffer purchaseReceiptDataBase64 = new StringBuffer
                ("{\"INAPP_PURCHASE_DATA\":\"");
        purchaseReceiptDataBase64.append(purchaseReceiptBase64).append("\",\"INAPP_DATA_SIGNATURE\":")
                .append("\"").append(purchase
                .getSignature()).append("\"}");

        // item.price is inserted without quotes, so the amount appears as a bare JSON value, and
        // currency comes from item.code. type and platform are fixed strings.
        String orderReceipt = "{\"receipt\":" + purchaseReceiptDataBase64.toString() +
                ",\"price\":{\"amount\":" + item
                .price + ",\"currency\":\"" + item.code +
                "\"},\"type\":\"credits\",\"platform\":\"and\"}";
        Logger.debug("---------------- purchaseReceipt(base64) :" + orderReceipt);
        return orderReceipt;
    }

    @OnClick(R.id.tv_new_token_payment_transaction)
    public void onClickTransaction() {
        // Opens the transactions screen through the app router, passing this activity only by weak
        // reference.
        getApplicationComponent().router().open(new WeakReference<Context>(this),
                "MarketTokenPaymentActivity",
                "TransactionsActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onSetupStarted() {
    }

    /**
     * Billing setup is done, so the loader started in onCreate is hidden here.
     */
    @Override
    public void onBillingReady() {
        hideLoading();
        loadingBar.setVisibility(View.GONE);

    }

    @Override
    public void onProductsLoaded() {
        try {
            // Uses the first pack's store price per credit, not the server price. The product list
            // and details are assumed present; any exception is caught below and shown as the
            // error dialog, and the cards stay unfilled.
            minRatio = (float) billingHelper.getSkuDetails(tokens.get(0).product_id).getPriceAmountMicros() / 1000000f / (float) tokens.get(0).credits;
            Log.d("MarketTokenPayment", "min ratio : " + minRatio);
            showCreditPrices(tokens);

        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showErrorDialog(this);
        }
    }

    @Override
    public void onPurchaseCancelled() {

        hideLoading();
    }

    @Override
    public void onPurchaseStarted() {
        showLoading();
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPurchaseFinished() {
        hideLoading();
        loadingBar.setVisibility(View.GONE);

    }

    /**
     * The loader stays on until the server call completes.
     */
    @Override
    public void onPurchaseSucceeded(final Purchase purchase) {
        //verify purchase with server
        showLoading();
        loadingBar.setVisibility(View.VISIBLE);
        Logger.debug("Starting verify purchase consume on own server.");
        String json = buildReceiptJson(purchase);
        RequestBody body = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), json);

        // The receipt is stored locally before the network call, so it survives if the server call
        // fails. It is removed only after a 201 reply.
        ReceiptStore.getInstance().save(purchase, json);

        String orderUrl = ApiEndpoints.getUserUrl(true);

        AccountService.getInstance().postOrder(orderUrl, body, new ApiCallback<ResponseBody>() {
            @Override
            public void onResponse(ResponseBody result, Response<ResponseBody> response) {
                super.onResponse(result, response);
                try {
                    // An error body takes precedence. Its text is read once for the log, which is
                    // why IOException is caught below.
                    if (response.errorBody() != null) {
                        Logger.error("------ verify purchase consume result :" + response.code() +
                                " reponse error body" + response.errorBody().string());
                        handleErrorResponse(response);
                        DialogUtils.showErrorDialog(MarketTokenPaymentActivity.this);

                    } else if (response.body() != null && response.code() == 201) {

                        Logger.debug("------ verify purchase consume result :" + response.code());

                        // The receipt is removed by order id. A false result only skips the log
                        // line.
                        boolean currentReceiptInSp = ReceiptStore.getInstance().remove(purchase.getOrderId());
                        if (currentReceiptInSp) {
                            Log.d("MarketTokenPayment", "Local remove receipt from sp successful");
                        }

                        ToastUtils.show("Successfully");
                        AnalyticsManager.getInstance().trackPurchaseSucceeded(purchase.getSku());
                        loadUserBalance();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

}
