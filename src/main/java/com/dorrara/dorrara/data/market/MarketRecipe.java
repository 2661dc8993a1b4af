package com.dorrara.dorrara.data.market;

import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.manager.PurchaseManager;

public class MarketRecipe {
    public int id;//Market recipe's id
    public String name;//Market recipe's name
    public String cover_pic_url;//Market recipe's cover_pic_url
    public int num_like;// Market recipe's like num
    public int num_comment;//Market recipe's comment num

    public int price;//Market recipe's price
    /**
     * The count and price getters return decimal text for display.
     */
    public String getLikeCount() {
        return num_like + "";
    }

    public String getCommentCount() {
        return num_comment + "";
    }

    public String getPrice() {
        return this.price + "";
    }

    /**
     * Logged-out users always see not purchased. Otherwise PurchaseManager decides, by recipe id.
     */
    public boolean hasBuy() {
        if (UserSession.isLoggedIn()) {
            return PurchaseManager.getInstance().isRecipePurchased(id);
        }
        return false;
    }
}
