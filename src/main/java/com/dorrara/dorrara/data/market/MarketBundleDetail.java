package com.dorrara.dorrara.data.market;

import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.manager.PurchaseManager;

import java.io.Serializable;
import java.util.List;

/**
 * The nested recipe class must also stay Serializable for the recipes list to serialize.
 */
public class MarketBundleDetail implements Serializable{
    public int id; //bundle's id
    public String title;// bundle's title
    public int price;//bundle's price
    public List<String> images; //bundle's images list
    public List<BundleDetailRecipe> recipes; //bundle's recipes

    /**
     * Always false when logged out. Otherwise PurchaseManager is asked live, by bundle id.
     */
    public boolean hasBuy() {
        if (UserSession.isLoggedIn()) {
            return PurchaseManager.getInstance().isBundlePurchased(id);
        }
        return false;
    }

    public static class BundleDetailRecipe implements Serializable {
        public int id; //bundle's sub recipe's id
        public String name;//bundle's sub recipe's name
        public String cover_pic_url;//bundle's sub recipe's icon url
        public int price;// bundle's sub recipe's price
        /**
         * Separate from hasBuy(). That method ignores this field and asks PurchaseManager by
         * recipe id.
         */
        public boolean hasBuy;// bundle's sub recipe's buy status
        public int num_likes;//bundle's sub recipe's like num
        public int num_comments;//bundle's sub recipe's comments num

        public String getPriceText() {
            return price + "";
        }

        public String getLikesText() {
            return num_likes + "";
        }

        public String getCommentsText() {
            return num_comments + "";
        }

        /**
         * Logged-out users always get false, whatever the hasBuy field holds.
         */
        public boolean hasBuy() {
            if (UserSession.isLoggedIn()) {
                return PurchaseManager.getInstance().isRecipePurchased(id);
            }
            return false;
        }
    }


}
