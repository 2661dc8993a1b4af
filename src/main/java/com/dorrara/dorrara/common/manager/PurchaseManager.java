package com.dorrara.dorrara.common.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorrara.basiclibrary.bean.market.PurchaseResult;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxApiFactory;
import com.dorrara.basiclibrary.network.api.rx.RxUserAPI;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.data.market.MarketReceipt;
import com.dorrara.dorrara.service.api.UserAPI;
import com.dorrara.dorrara.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The market items the user owns: the recipes and bundles of the server's purchase list
 * (GET /v3/user/purchases/). The lists are loaded with init, refresh and the other load calls,
 * and kept in memory; the isXxxPurchased checks read them.
 * <p>
 * Unlocking a market item with credits: sendReceipt posts the unlock (a MarketReceipt: type
 * "bundles" or "recipes", the item id, the platform) to the user's transactions. When the server
 * accepts it (201), the purchases are loaded again and the unlock listener hears onUnlockSuccess
 * once the item is among them, else onUnlockFailed.
 */
public class PurchaseManager {

    protected static volatile PurchaseManager instance = null;

    private final Set<Integer> recipeIds = new HashSet<>();
    private final Set<Integer> bundleIds = new HashSet<>();

    private MarketUnlockListener unlockListener;

    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    protected PurchaseManager() {
    }

    /**
     * Loads the purchases; listener.onPurchaseSuccess or onPurchaseFailed follows.
     */
    public void init(final MarketUnlockListener listener) {
        load(new MarketUnlockListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onPurchaseSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onPurchaseFailed();
                }
            }
        });
    }

    /**
     * Reloads the purchases, e.g. after a login; listener.onSuccess or onFailure follows.
     */
    public void checkPurchase(MarketUnlockListener listener) {
        load(listener);
    }

    public void loadPurchases(MarketUnlockListener listener) {
        load(listener);
    }

    /**
     * Reloads the purchases without telling anyone.
     */
    public void refresh() {
        load(null);
    }

    public void refreshPurchases() {
        load(null);
    }

    /**
     * True if the user owns the market item, a bundle or a recipe with this id.
     */
    public synchronized boolean isPurchased(int productId) {
        return bundleIds.contains(productId) || recipeIds.contains(productId);
    }

    public synchronized boolean isBundlePurchased(int bundleId) {
        return bundleIds.contains(bundleId);
    }

    public synchronized boolean isRecipePurchased(int recipeId) {
        return recipeIds.contains(recipeId);
    }

    /**
     * An individual is a single market recipe.
     */
    public boolean isIndividualPurchased(int recipeId) {
        return isRecipePurchased(recipeId);
    }

    /**
     * Forgets the purchases, when the session ends.
     */
    public synchronized void clear() {
        recipeIds.clear();
        bundleIds.clear();
    }

    /**
     * A successful answer replaces the lists (absent lists count as empty). A failed one keeps
     * them and gives onFailure.
     */
    private void load(final MarketUnlockListener listener) {
        RxApiFactory.create(RxUserAPI.class).getPurchases(ApiEndpoints.getAuthorization(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Response<PurchaseResult>>() {
                    @Override
                    public void onNext(Response<PurchaseResult> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            update(response.body());
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (listener != null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Who hears the end of the unlock in progress (onUnlockSuccess / onUnlockFailed); it is
     * told once and then forgotten.
     */
    public synchronized void setUnlockListener(MarketUnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * Posts an unlock receipt (MarketReceipt JSON) to the user's transactions; callback hears the
     * server's answer first. A 201 reloads the purchases and then tells the unlock listener
     * whether the item is now the user's.
     */
    public void sendReceipt(final String receiptJson, final Callback<ResponseBody> callback) {
        ApiEndpoints.create(UserAPI.class)
                .unlockProduct(ApiEndpoints.getAuthorization(true), StringUtils.toRequestBody(receiptJson))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (callback != null) {
                            callback.onResponse(call, response);
                        }
                        if (response.code() == 201) {
                            confirmUnlock(receiptJson);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (callback != null) {
                            callback.onFailure(call, t);
                        }
                    }
                });
    }

    /**
     * Reloads the purchases after an accepted unlock and tells the unlock listener the outcome.
     */
    private void confirmUnlock(String receiptJson) {
        final MarketReceipt receipt = readReceipt(receiptJson);
        load(new MarketUnlockListener() {
            @Override
            public void onSuccess() {
                boolean unlocked = receipt != null && ("bundles".equals(receipt.type)
                        ? isBundlePurchased(receipt.id) : isRecipePurchased(receipt.id));
                notifyUnlock(unlocked);
            }

            @Override
            public void onFailure() {
                notifyUnlock(false);
            }
        });
    }

    private void notifyUnlock(boolean unlocked) {
        MarketUnlockListener listener;
        synchronized (this) {
            listener = unlockListener;
            unlockListener = null;
        }
        if (listener == null) {
            return;
        }
        if (unlocked) {
            listener.onUnlockSuccess();
        } else {
            listener.onUnlockFailed();
        }
    }

    private static MarketReceipt readReceipt(String receiptJson) {
        try {
            return new Gson().fromJson(receiptJson, MarketReceipt.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private synchronized void update(PurchaseResult result) {
        recipeIds.clear();
        bundleIds.clear();
        if (result.recipes != null) {
            for (PurchaseResult.RecipeItem recipe : result.recipes) {
                recipeIds.add(recipe.id);
            }
        }
        if (result.bundles != null) {
            for (PurchaseResult.BundleItem bundle : result.bundles) {
                bundleIds.add(bundle.id);
            }
        }
    }

    /**
     * Result of a purchase load. Each caller overrides the pair it uses: onSuccess / onFailure
     * for checkPurchase and loadPurchases, onPurchaseSuccess / onPurchaseFailed for init,
     * onUnlockSuccess / onUnlockFailed for an unlock sent with sendReceipt.
     */
    public abstract static class MarketUnlockListener {

        public void onSuccess() {
        }

        public void onFailure() {
        }

        public void onPurchaseSuccess() {
        }

        public void onPurchaseFailed() {
        }

        public void onUnlockSuccess() {
        }

        public void onUnlockFailed() {
        }
    }
}
