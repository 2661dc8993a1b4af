/*
 * Screen that lets a user unlock either a bundle (type 0) or a single recipe (type 1) with their
 * credit balance, or buy credit tokens through in-app billing when the balance falls short.
 * onCreate reads the item from the intent, builds the network callbacks and fetches the user; the
 * user callback then chooses between a direct unlock button and the token picker. The token picker
 * loads the token list from the server, asks the billing helper for SKU details, and in
 * onProductsLoaded lays out three tokens with a per-recipe price and savings against the first
 * token. A finished billing purchase is turned into a receipt, stored locally and posted to the
 * server; on success the user is fetched again, so the new balance re-runs the same choice.
 * purchaseType, bundleDetail or recipe, tokens, tokenMap and minRatio are shared across these
 * asynchronous steps.
 */
package com.dorrara.dorrara.partner.budgetbytes.activity;

import android.databinding.DataBindingUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;
import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.user.User;
import com.dorrara.dorrara.activity.base.BaseActivity2;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.core.callback.ApiCallback;
import com.dorrara.dorrara.common.LogUtils;
import com.dorrara.dorrara.common.image.ImageLoader;
import com.dorrara.dorrara.common.manager.AnalyticsManager;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.data.market.MarketBundleDetail;
import com.dorrara.dorrara.data.market.MarketReceipt;
import com.dorrara.dorrara.data.market.MarketToken;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.partner.budgetbytes.activity.market.BillingHelper;
import com.dorrara.dorrara.profile.ProfileManager;
import com.dorrara.dorrara.recipe.RecipeCache;
import com.dorrara.dorrara.service.ApiService;
import com.dorrara.dorrara.service.ApiService2;
import com.dorrara.dorrara.utils.MathUtils;
import com.dorrara.dorrara.utils.PrefsUtils;
import com.dorrara.dorrara.utils.ReceiptStore;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;
import com.dorrara.dorrara.utils.billing.Purchase;
import com.dorrara.dorrara.view.dialog.DialogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * As the BillingHelper listener, it receives the helper's setup, product and purchase events in
 * the on* overrides at the end.
 */
public class MarketBundlePurchaseAActivity extends BaseActivity2 implements BillingHelper.BillingListener {
  @BindView(R.id.ll_below_container_a)
  RelativeLayout allTokenContainer;
  
  @BindView(R.id.tv_market_bundle_purchase_balance_enough_a)
  TextView balanceTv;
  
  @BindView(R.id.iv_market_bundle_purchase_cover_a)
  ImageView bundleCoverIv;
  
  @BindView(R.id.tv_market_bundle_purchase_price_a)
  TextView bundlePriceTv;
  
  @BindView(R.id.tv_market_bundle_purchase_title_a)
  TextView bundleTitleTv;
  
  /**
   * Recipe id taken from the intent for type 1. It is -1 when the extra is absent, and then recipe
   * stays null.
   */
  int recipeId;
  
  @BindView(R.id.tv_market_bundle_purchase_insufficient_balance)
  TextView insufficientBalanceTv;
  
  @BindView(R.id.ll_market_bundle_purchase_balance_insufficient_container)
  LinearLayout insufficientContainer;
  
  @BindView(R.id.pb_market_bundle_loading)
  ProgressBar loadingBar;
  
  @BindView(R.id.rl_market_bundle_purchase_option_a)
  RelativeLayout optionContainer;
  
  @BindView(R.id.ll_market_bundle_purchase_price_container)
  LinearLayout priceContainer;
  
  @BindView(R.id.iv_market_bundle_purchase_dorrara_icon)
  ImageView scIconIv;
  
  @BindView(R.id.bundle_purchase_choice_container_2)
  RelativeLayout tokenCenterContainer;
  
  @BindView(R.id.bundle_purchase_choice_container_1)
  RelativeLayout tokenLeftContainer;
  
  @BindView(R.id.bundle_purchase_choice_container_3)
  RelativeLayout tokenRightContainer;
  
  @BindView(R.id.btn_market_bundle_purchase_confirm_a)
  TextView unlockBundleTv;
  
  private final String logTag = "BundlePurchaseAActivity";
  
  /**
   * Stays -1 until readIntentExtras runs. 0 selects the bundle path and 1 the recipe path; the
   * analytics, cover and receipt branches check these two values.
   */
  private int purchaseType = -1;
  
  private MarketBundleDetail bundleDetail = null;
  
  private Recipe recipe = null;
  
  private ApiCallback<User> userCallback;
  
  private ApiCallback<List<MarketToken>> tokenListCallback;
  
  private ApiCallback<ResponseBody> unlockCallback = null;
  
  /**
   * Token list in server order. Index 0 is the reference for minRatio, and indices 0 to 2 fill the
   * three choice slots.
   */
  private List<MarketToken> tokens = new ArrayList<MarketToken>();
  
  /**
   * Tokens keyed by product_id, so a purchase's SKU can be matched back to its price. Entries are
   * added and never cleared, and a repeated product_id keeps the later token.
   */
  private Map<String, MarketToken> tokenMap = new HashMap<String, MarketToken>();
  
  /**
   * Stays null when the is_debug resource is true, because setupIab returns before creating it;
   * onActivityResult and onDestroy check for null.
   */
  BillingHelper iabHelper;
  
  /**
   * Price per credit of the first token in currency units, set in onProductsLoaded; it is zero
   * until then.
   */
  private float minRatio = 0.0F;
  
  String publicKey;
  
  /**
   * Number of credits counted as one recipe when bindTokenView turns a token's price into a
   * per-recipe price.
   */
  float recipesPerUnit = 10.0F;
  
  /**
   * Fills one choice slot with a token's credits, per-recipe price and savings label, then makes
   * the slot clickable. The flag marks the highlighted slot and only changes which colors the
   * touch handlers apply.
   */
  private void bindTokenView(RelativeLayout paramRelativeLayout, MarketToken marketToken, boolean flag) {
    ProgressBar progressBar = paramRelativeLayout.findViewById(R.id.pb_bundle_purchase_choice_loading);
    TextView textView1 = paramRelativeLayout.findViewById(R.id.tv_bundle_purchase_choice_price);
    textView1.setText(String.valueOf(marketToken.credits));
    TextView textView2 = paramRelativeLayout.findViewById(R.id.tv_bundle_purchase_choice_unit);
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("$");
    // The per-recipe price is the price divided by the number of recipes the credits cover. For
    // example, price "4.99" with 50 credits gives 50 / 10 = 5 recipes and 4.99 / 5 = 0.998 before
    // MathUtils.round. Float.parseFloat throws if price is not numeric.
    stringBuilder.append(MathUtils.round(Float.parseFloat(marketToken.price) / (marketToken.credits / this.recipesPerUnit)));
    stringBuilder.append(" a recipe");
    textView2.setText(stringBuilder.toString());
    TextView textView3 = paramRelativeLayout.findViewById(R.id.tv_bundle_purchase_choice_save);
    // Without SKU details for this product, the savings label keeps its layout text.
    if (this.iabHelper.getSkuDetails(marketToken.product_id) != null) {
      // Price per credit of this token, compared with that of the first token
      float f1 = iabHelper.getSkuDetails(marketToken.product_id).getPriceAmountMicros() / 1.0E6F / marketToken.credits;
      // A token with the same per-credit price as the first one, including the first token itself,
      // hides its savings label.
      if (f1 != this.minRatio) {
        // While minRatio is still zero the method returns here, before the progress bar is hidden
        // and the listeners are attached.
        if (this.minRatio == 0.0F)
          return; 
        // Savings is the fractional drop from the first token's per-credit price. For example,
        // minRatio 0.10 and f1 0.08 give 0.2, shown as 20 %. A token that costs more per credit
        // gives a negative value.
        float f = (this.minRatio - f1) / this.minRatio;
        Log.d("BundlePurchaseAActivity", "this token save : " + f);
        int i = Math.round(MathUtils.round(f) * 100.0F);
        textView3.setText(String.format(ResourceUtils.getString(R.string.save_xx), new Object[] { Integer.valueOf(i) }) + " %");
      } else {
        textView3.setVisibility(View.INVISIBLE);
      } 
    } 
    progressBar.setVisibility(View.GONE);
    paramRelativeLayout.setClickable(true);
    // Only logged-in users start billing; others get the login dialog with request code 10010. The
    // analytics event sent depends on purchaseType.
    paramRelativeLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View param1View) {
            if (UserSession.isLoggedIn()) {
              if (MarketBundlePurchaseAActivity.this.purchaseType == 0) {
                AnalyticsManager.getInstance().trackBundleChoiceClick(MarketBundlePurchaseAActivity.this.bundleDetail.id);
              } else if (MarketBundlePurchaseAActivity.this.purchaseType == 1) {
                AnalyticsManager.getInstance().trackRecipeChoiceClick(MarketBundlePurchaseAActivity.this.recipe.id);
              } 
              MarketBundlePurchaseAActivity.this.launchPurchase(marketToken.product_id);
            } else {
              DialogUtils.showLoginDialog(MarketBundlePurchaseAActivity.this, 10010);
            } 
          }
        });
    // Touch-down and touch-up swap the slot's colors. Returning false leaves the event unconsumed,
    // so the click listener still fires.
    paramRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View param1View, MotionEvent param1MotionEvent) {
            if (param1MotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
              MarketBundlePurchaseAActivity.this.highlightToken(textView1, textView2, textView3, flag);
            } else if (param1MotionEvent.getAction() == MotionEvent.ACTION_UP) {
              MarketBundlePurchaseAActivity.this.unhighlightToken(textView1, textView2, textView3, flag);
            } 
            return false;
          }
        });
  }
  
  /**
   * Builds the server receipt body for a completed purchase. The token is looked up by the
   * purchase SKU, and its currency code is refreshed from the SKU details when they exist, so the
   * price carries the store's currency.
   */
  private String buildReceiptJson(Purchase paramPurchase) {
    MarketToken marketToken = null;
    if (this.tokenMap.containsKey(paramPurchase.getSku())) {
      MarketToken marketToken1 = this.tokenMap.get(paramPurchase.getSku());
      if (this.iabHelper.getSkuDetails(marketToken1.product_id) != null) {
        marketToken1.code = this.iabHelper.getSkuDetails(marketToken1.product_id).getCurrencyCode();
      } else {
        LogUtils.logError("-----------  SkuDetail is null");
      } 
      marketToken = marketToken1;
      Log.d("BundlePurchaseAActivity", "current country code: " + marketToken1.code);
    } 
    // The raw purchase JSON is base64-encoded from UTF-8 bytes so it can sit inside a JSON string
    // without escaping; the signature is inserted as it is.
    String str = BaseEncoding.base64().encode(paramPurchase.getOriginalJson().getBytes(Charsets.UTF_8));
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("{\"INAPP_PURCHASE_DATA\":\"").append(str).append("\"").append(",\"INAPP_DATA_SIGNATURE\":").append("\"").append(paramPurchase.getSignature()).append("\"}");
    // The result has the shape
    // {"receipt":{"INAPP_PURCHASE_DATA":...,"INAPP_DATA_SIGNATURE":...},"price":{"amount":...,"currency":...},"type":"credits","platform":"and"}.
    // amount is written unquoted, so price must already be a JSON number literal such as 4.99.
    str = "{\"receipt\":" + stringBuffer.toString() + ",\"price\":{\"amount\":" + marketToken.price + ",\"currency\":\"" + marketToken.code + "\"}" + ",\"type\":" + '"' + "credits" + '"' + ",\"platform\":\"and\"" + "}";
    LogUtils.log("---------------- purchaseReceipt(base64) :" + str);
    return str;
  }
  
  /**
   * Builds the three response handlers once. onCreate must call this before fetchUser passes
   * userCallback, and before any token fetch or unlock uses the other two. Each handler's onFinish
   * hides the loading bar whatever the outcome.
   */
  private void createCallbacks() {
    this.userCallback = new ApiCallback<User>() {
        @Override
        public void onFinish() {
          super.onFinish();
          MarketBundlePurchaseAActivity.this.loadingBar.setVisibility(View.GONE);
        }
        
        @Override
        public void onSuccess(User param1User, Response<User> param1Response) {
          super.onSuccess(param1User, param1Response);
          // Only a 200 moves on to the unlock decision; any other code just leaves the loading bar
          // hidden.
          if (param1Response.code() == 200)
            MarketBundlePurchaseAActivity.this.updateUnlockState(param1User); 
        }
      };
    this.tokenListCallback = new ApiCallback<List<MarketToken>>() {
        @Override
        public void onFinish() {
          super.onFinish();
          MarketBundlePurchaseAActivity.this.loadingBar.setVisibility(View.GONE);
        }
        
        @Override
        public void onSuccess(List<MarketToken> param1List, Response<List<MarketToken>> param1Response) {
          super.onSuccess(param1List, param1Response);
          if (param1Response.code() != 200)
            return; 
          // tokens is replaced by the new list, and tokenMap is filled before setupIab because the
          // billing query is given the map.
          MarketBundlePurchaseAActivity.this.tokens = param1List;
          for (MarketToken marketToken : param1List) {
            MarketBundlePurchaseAActivity.this.tokenMap.put(marketToken.product_id, marketToken);
          } 
          MarketBundlePurchaseAActivity.this.setupIab();
        }
      };
    this.unlockCallback = new ApiCallback<ResponseBody>() {
        @Override
        public void onFinish() {
          super.onFinish();
          MarketBundlePurchaseAActivity.this.hideLoading();
          MarketBundlePurchaseAActivity.this.loadingBar.setVisibility(View.GONE);
        }
        
        @Override
        public void onSuccess(ResponseBody param1ResponseBody, Response<ResponseBody> param1Response) {
          super.onSuccess(param1ResponseBody, param1Response);
          // A 201 means the server accepted the unlock. Closing the screen waits until
          // PurchaseManager reports back through the listener registered here.
          if (param1Response.code() == 201) {
            PurchaseManager.getInstance().setUnlockListener(new PurchaseManager.MarketUnlockListener() {
                  @Override
                  public void onUnlockFailed() {
                    // Result code 0, the same value as RESULT_CANCELED, tells the caller nothing
                    // was unlocked; 1 below signals success.
                    MarketBundlePurchaseAActivity.this.setResult(0);
                    MarketBundlePurchaseAActivity.this.finish();
                  }
                  
                  @Override
                  public void onUnlockSuccess() {
                    // FirstUnlock defaults to true, so only the first successful unlock clears it
                    // and turns on the profile notification dot.
                    if (PrefsUtils.getBoolean("Notification_Dot", "FirstUnlock", true)) {
                      PrefsUtils.putBoolean("Notification_Dot", "FirstUnlock", false);
                      PrefsUtils.putBoolean("Notification_Dot", "ShowProfileDot", true);
                    } 
                    if (MarketBundlePurchaseAActivity.this.purchaseType == 0) {
                      AnalyticsManager.getInstance().trackBundleUnlocked(MarketBundlePurchaseAActivity.this.bundleDetail.id);
                    } else if (MarketBundlePurchaseAActivity.this.purchaseType == 1) {
                      AnalyticsManager.getInstance().trackRecipeUnlocked(MarketBundlePurchaseAActivity.this.recipe.id);
                    } 
                    MarketBundlePurchaseAActivity.this.setResult(1);
                    MarketBundlePurchaseAActivity.this.finish();
                  }
                });
          } else {
            // Any other status counts as a failure: it is tracked per type, an error dialog is
            // shown, and the screen closes with result 0.
            if (MarketBundlePurchaseAActivity.this.purchaseType == 0) {
              AnalyticsManager.getInstance().trackBundleUnlockFailed(MarketBundlePurchaseAActivity.this.bundleDetail.id);
            } else if (MarketBundlePurchaseAActivity.this.purchaseType == 1) {
              AnalyticsManager.getInstance().trackRecipeUnlockFailed(MarketBundlePurchaseAActivity.this.recipe.id);
            } 
            DialogUtils.showErrorDialog(MarketBundlePurchaseAActivity.this);
            MarketBundlePurchaseAActivity.this.setResult(0);
            MarketBundlePurchaseAActivity.this.finish();
          } 
        }
      };
  }
  
  private void fetchTokens() {
    // Called only from the insufficient-balance branch of updateUnlockState; its response leads to
    // setupIab.
    ApiService.getInstance().getMarketTokens(this.tokenListCallback);
  }
  
  private void fetchUser() {
    // Called from onCreate and again after a verified purchase, so the balance check re-runs with
    // the new credits.
    ApiService2.getInstance().get(ApiEndpoints.endpoint(true), this.userCallback);
  }
  
  /**
   * Sets the pressed-state colors: the value and unit texts turn white, and for the highlighted
   * slot the savings text takes the primary color.
   */
  private void highlightToken(TextView paramTextView1, TextView paramTextView2, TextView paramTextView3, boolean paramBoolean) {
    if (paramBoolean)
      paramTextView3.setTextColor(ResourceUtils.getColor(R.color.colorPrimary)); 
    paramTextView1.setTextColor(ResourceUtils.getColor(R.color.white));
    paramTextView2.setTextColor(ResourceUtils.getColor(R.color.white));
  }
  
  private void launchPurchase(String paramString) {
    this.iabHelper.launchPurchaseFlow(this, paramString);
  }
  
  /**
   * true loads the cover in color and false in grayscale. The image is the bundle's first image
   * for type 0 and the recipe cover otherwise, so for bundles images must hold at least one entry.
   */
  private void loadCover(boolean paramBoolean) {
    if (paramBoolean) {
      if (this.purchaseType == 0) {
        ImageLoader.getInstance().loadColored(this.bundleDetail.images.get(0), this.bundleCoverIv);
      } else {
        ImageLoader.getInstance().loadColored(this.recipe.getCoverPictureUrl(), this.bundleCoverIv);
      } 
    } else if (this.purchaseType == 0) {
      ImageLoader.getInstance().loadGrayscale(this.bundleDetail.images.get(0), this.bundleCoverIv);
    } else {
      ImageLoader.getInstance().loadGrayscale(this.recipe.getCoverPictureUrl(), this.bundleCoverIv);
    } 
  }
  
  /**
   * Reads type from the intent: 0 takes a serialized MarketBundleDetail, and 1 takes RecipeID and
   * loads the recipe from RecipeCache. Any other type is only logged, leaving both bundleDetail
   * and recipe null.
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    this.purchaseType = intent.getIntExtra("type", -1);
    if (this.purchaseType == 0) {
      this.bundleDetail = (MarketBundleDetail)intent.getSerializableExtra("MarketBundleDetail");
      showBundleDetail(this.bundleDetail);
    } else if (this.purchaseType == 1) {
      this.recipeId = intent.getIntExtra("RecipeID", -1);
      if (this.recipeId != -1) {
        this.recipe = (RecipeCache.getInstance()).getRecipe(this.recipeId);
        showRecipeDetail(this.recipe);
      } 
    } else {
      Log.e("BundlePurchaseAActivity", "The purchase type is wrong.");
    } 
  }
  
  /**
   * true gives the affordable look (black border, yellow flag) and false gives the white border
   * and gray flag. updateUnlockState calls it only with true.
   */
  private void setPriceStyle(boolean paramBoolean) {
    if (paramBoolean) {
      this.priceContainer.setBackgroundResource(R.drawable.bg_transparent_corner_20_with_black_border);
      ImageLoader.getInstance().loadResource(R.drawable.market_flag_yellow, this.scIconIv);
    } else {
      this.priceContainer.setBackgroundResource(R.drawable.bg_transparent_corner_20_with_white_border);
      ImageLoader.getInstance().loadResource(R.drawable.market_flag_gray, this.scIconIv);
    } 
  }
  
  /**
   * When the is_debug resource is true, no billing helper is created and no token choices appear.
   * Otherwise the helper is built with the public key resource and handed tokenMap to query SKU
   * details; the answer arrives in onProductsLoaded.
   */
  private void setupIab() {
    LogUtils.log(".......................setupIab () BuildConfig.DEBUG :false");
    if (ResourceUtils.getBoolean(R.bool.is_debug))
      return; 
    this.publicKey = ResourceUtils.getString(R.string.base64EncodedPublicKey);
    LogUtils.log("Create IAB Helper");
    this.iabHelper = new BillingHelper(this, this, this.publicKey);
    this.iabHelper.enableDebugLogging(true);
    LogUtils.log("Iab starting setup");
    this.iabHelper.querySkuDetails(this.tokenMap);
  }
  
  /**
   * Affordable state: shows the balance line and hides the insufficient block, the reverse of
   * showInsufficientBalance. Both methods also ask ProfileManager to refresh.
   */
  private void showBalance(User paramUser) {
    ProfileManager.getInstance().refresh();
    this.balanceTv.setVisibility(View.VISIBLE);
    this.insufficientContainer.setVisibility(View.INVISIBLE);
    String str = String.format(ResourceUtils.getString(R.string.your_balance_is), new Object[] { Integer.valueOf(paramUser.getBalance()) });
    this.balanceTv.setText(str);
  }
  
  /**
   * Any exception while filling the title and price, such as a null detail, shows the load-failed
   * dialog instead of propagating. showRecipeDetail does the same for recipes.
   */
  private void showBundleDetail(MarketBundleDetail paramMarketBundleDetail) {
    try {
      this.bundleTitleTv.setText(paramMarketBundleDetail.title);
      this.bundlePriceTv.setText(String.valueOf(paramMarketBundleDetail.price));
    } catch (Exception exception) {
      exception.printStackTrace();
      DialogUtils.showLoadFailedDialog(this);
    } 
  }
  
  private void showInsufficientBalance(User paramUser) {
    ProfileManager.getInstance().refresh();
    this.balanceTv.setVisibility(View.INVISIBLE);
    this.insufficientContainer.setVisibility(View.VISIBLE);
    String str = String.format(ResourceUtils.getString(R.string.your_balance), new Object[] { Integer.valueOf(paramUser.getBalance()) });
    this.insufficientBalanceTv.setText(str);
  }
  
  private void showRecipeDetail(Recipe paramRecipe) {
    try {
      this.bundleTitleTv.setText(paramRecipe.getRecipeName());
      this.bundlePriceTv.setText(String.valueOf(paramRecipe.getRecipePrice()));
    } catch (Exception exception) {
      exception.printStackTrace();
      DialogUtils.showLoadFailedDialog(this);
    } 
  }
  
  /**
   * Needs at least three tokens: indices 0, 1 and 2 fill the left, centre and right slots, and
   * only the centre slot gets the highlight flag. A shorter list throws, and onProductsLoaded
   * catches it.
   */
  private void showTokens(List<MarketToken> paramList) {
    this.allTokenContainer.setVisibility(View.VISIBLE);
    bindTokenView(this.tokenLeftContainer, paramList.get(0), false);
    bindTokenView(this.tokenCenterContainer, paramList.get(1), true);
    bindTokenView(this.tokenRightContainer, paramList.get(2), false);
  }
  
  /**
   * Restores the resting colors. The highlighted slot gets primary-colored value and unit texts
   * and white savings text; other slots get dark and grey texts, and their savings text is left
   * unchanged.
   */
  private void unhighlightToken(TextView paramTextView1, TextView paramTextView2, TextView paramTextView3, boolean paramBoolean) {
    if (paramBoolean) {
      paramTextView3.setTextColor(ResourceUtils.getColor(R.color.white));
      paramTextView1.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
      paramTextView2.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
    } else {
      paramTextView1.setTextColor(ResourceUtils.getColor(R.color.black_26));
      paramTextView2.setTextColor(ResourceUtils.getColor(R.color.grey_a9));
    } 
  }
  
  /**
   * Chooses between spending credits and buying tokens. The item is affordable when the balance is
   * at least its price, for example balance 30 against price 25. A missing recipe or bundle, or an
   * unknown type, counts as not affordable.
   */
  private void updateUnlockState(User paramUser) {
    boolean bool = false;
    boolean bool1 = false;
    if (this.purchaseType == 1 && this.recipe != null && paramUser.getBalance() >= this.recipe.getRecipePrice()) {
      bool1 = true;
    } else if (this.purchaseType == 0 && this.bundleDetail != null) {
      bool1 = bool;
      if (paramUser.getBalance() >= this.bundleDetail.price)
        bool1 = true; 
    } else {
      bool1 = false;
    } 
    // Affordable: hides the token picker and option link, shows the unlock button, and shows the
    // cover in grayscale.
    if (bool1) {
      showBalance(paramUser);
      this.allTokenContainer.setVisibility(View.GONE);
      this.optionContainer.setVisibility(View.GONE);
      this.unlockBundleTv.setVisibility(View.VISIBLE);
      loadCover(false);
      setPriceStyle(true);
      this.unlockBundleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
              // The unlock request carries the item type as "bundles" or "recipes", its id, and
              // platform "and", serialized by Gson.
              MarketReceipt marketReceipt = new MarketReceipt();
              if (MarketBundlePurchaseAActivity.this.purchaseType == 0) {
                marketReceipt.type = "bundles";
                marketReceipt.id = MarketBundlePurchaseAActivity.this.bundleDetail.id;
                AnalyticsManager.getInstance().trackBundleUnlockClick(MarketBundlePurchaseAActivity.this.bundleDetail.id);
              } else if (MarketBundlePurchaseAActivity.this.purchaseType == 1) {
                marketReceipt.type = "recipes";
                marketReceipt.id = MarketBundlePurchaseAActivity.this.recipe.id;
                AnalyticsManager.getInstance().trackRecipeUnlockClick(MarketBundlePurchaseAActivity.this.recipe.id);
              } 
              marketReceipt.platform = "and";
              Gson gson = new Gson();
              Log.d("BundlePurchaseAActivity", "recipt json : " + gson.toJson(marketReceipt));
              MarketBundlePurchaseAActivity.this.verifyReceipt(gson.toJson(marketReceipt));
            }
          });
    } else {
      // Not affordable: shows the shortfall, the colored cover and the token picker, and starts
      // loading tokens.
      showInsufficientBalance(paramUser);
      this.allTokenContainer.setVisibility(View.VISIBLE);
      this.optionContainer.setVisibility(View.VISIBLE);
      this.unlockBundleTv.setVisibility(View.GONE);
      loadCover(true);
      fetchTokens();
    } 
  }
  
  private void verifyReceipt(String paramString) {
    // Shows both loading indicators; unlockCallback's onFinish hides them again.
    this.loadingBar.setVisibility(View.VISIBLE);
    showLoading();
    PurchaseManager.getInstance().sendReceipt(paramString, this.unlockCallback);
  }
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    LogUtils.log("onActivityResult (" + paramInt1 + "," + paramInt2 + "," + paramIntent);
    LogUtils.log("Iab Helper: " + this.iabHelper);
    // Billing results go to the helper first, and only results it does not handle reach super.
    // With no helper, the method returns without calling super.
    if (this.iabHelper != null) {
      if (!this.iabHelper.handleActivityResult(paramInt1, paramInt2, paramIntent)) {
        LogUtils.log("onActivityResult cannot handled by IABUtils");
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
      } else {
        LogUtils.log("onActivityResult handled by IABUtils");
      } 
      return;
    } 
  }
  
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    DataBindingUtil.setContentView(this, R.layout.activity_market_bundle_purchase_a);
    // readIntentExtras writes into the bound views, so binding has to come first.
    ButterKnife.bind(this);
    AnalyticsManager.getInstance().trackScreenView();
    // The token area stays hidden until updateUnlockState finds a shortfall.
    this.allTokenContainer.setVisibility(View.GONE);
    readIntentExtras();
    // The callbacks must exist before fetchUser hands userCallback to the request.
    createCallbacks();
    fetchUser();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtils.log("Destroying Iab helper.");
    // Only a helper that was created is disposed.
    if (this.iabHelper != null) {
      this.iabHelper.dispose();
      return;
    } 
  }
  
  @OnClick
  public void onOptionClick() {
    AnalyticsManager.getInstance().trackOptionClick();
    // Opens the token payment screen by route name and closes this one.
    getNavigator().getRouter().navigate(new WeakReference<Context>(this), "MarketBundlePurchaseAActivity", "MarketTokenPaymentActivity", new Object[0]);
    finish();
  }
  
  @Override
  public void onProductsLoaded() {
    hideLoading();
    this.loadingBar.setVisibility(View.GONE);
    try {
      // Reference rate from the first token's store price. For example, 4990000 micros for 50
      // credits gives 4.99 / 50 = 0.0998 per credit. Missing SKU details throw here and, like a
      // short token list, end in the catch, which hides the token area and shows an error dialog.
      this.minRatio = this.iabHelper.getSkuDetails(this.tokens.get(0).product_id).getPriceAmountMicros() / 1.0E6F / this.tokens.get(0).credits;
      Log.d("BundlePurchaseAActivity", "min ratio : " + this.minRatio);
      showTokens(this.tokens);
    } catch (Exception exception) {
      exception.printStackTrace();
      this.allTokenContainer.setVisibility(View.INVISIBLE);
      DialogUtils.showErrorDialog(this);
    } 
  }
  
  @Override
  public void onPurchaseCancelled() {
    // Only hides the base loading indicator; loadingBar is left as it is.
    hideLoading();
  }
  
  @Override
  public void onPurchaseFinished() {
    hideLoading();
    this.loadingBar.setVisibility(View.GONE);
  }
  
  @Override
  public void onPurchaseStarted() {
    showLoading();
    this.loadingBar.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onPurchaseSucceeded(final Purchase purchase) {
    showLoading();
    this.loadingBar.setVisibility(View.VISIBLE);
    LogUtils.log("Starting verify purchase consume on own server.");
    // The receipt is saved in ReceiptStore before posting and is removed only after a 201 with a
    // body, so a failed verification leaves it stored.
    String str = buildReceiptJson(purchase);
    RequestBody requestBody = StringUtils.toRequestBody((Object) str);
    ReceiptStore.getInstance().save(purchase, str);
    ApiService2.getInstance().post(ApiEndpoints.endpoint(true), requestBody, new ApiCallback<ResponseBody>() {
          @Override
          public void onFinish() {
            super.onFinish();
            MarketBundlePurchaseAActivity.this.hideLoading();
            MarketBundlePurchaseAActivity.this.loadingBar.setVisibility(View.GONE);
          }
          
          @Override
          public void onSuccess(ResponseBody param1ResponseBody, Response<ResponseBody> param1Response) {
            super.onSuccess(param1ResponseBody, param1Response);
            try {
              // An error body logs the status, passes the response to handleError and shows an
              // error dialog. Reading the error body can throw IOException, which is caught and
              // only printed.
              if (param1Response.errorBody() != null) {
                LogUtils.logError("------ verify purchase consume result :" + param1Response.code() + " reponse error body" + param1Response.errorBody().string());
                handleError(param1Response);
                DialogUtils.showErrorDialog(MarketBundlePurchaseAActivity.this);
              } else {
                // On success the analytics event uses the SKU, plus the bundle id for type 0 or
                // the recipe id for any other type. Fetching the user again re-runs
                // updateUnlockState with the new balance.
                if (param1Response.body() != null && param1Response.code() == 201) {
                  LogUtils.log("------ verify purchase consume result :" + param1Response.code());
                  if (ReceiptStore.getInstance().remove(purchase.getOrderId()))
                    Log.d("BundlePurchaseAActivity", "Local remove receipt from sp successful"); 
                  if (MarketBundlePurchaseAActivity.this.purchaseType == 0) {
                    AnalyticsManager.getInstance().trackBundlePurchased(purchase.getSku(), MarketBundlePurchaseAActivity.this.bundleDetail.id);
                  } else {
                    AnalyticsManager.getInstance().trackRecipePurchased(purchase.getSku(), MarketBundlePurchaseAActivity.this.recipe.id);
                  } 
                  MarketBundlePurchaseAActivity.this.fetchUser();
                } 
                return;
              } 
            } catch (IOException iOException) {
              iOException.printStackTrace();
              return;
            } 
          }
        });
  }
  
  @Override
  public void onSetupStarted() {}
  
  @Override
  public void onBillingReady() {}
}
