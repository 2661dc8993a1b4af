/*
 * Represents one market bundle in a list, with display helpers. getRecipeString picks the plural
 * form of the recipes string for recipe_count and upper-cases it in the default locale. hasBuy
 * asks PurchaseManager only for a logged-in user and reports false otherwise.
 */
package com.dorrara.dorrara.data.market;

import android.content.res.Resources;

import com.dorrara.dorrara.session.UserSession;
import com.dorrara.dorrara.common.manager.PurchaseManager;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.Locale;

public class BundleItem {
    public int id;// Market bundle id
    public String title;//Market bundle title
    public String image;//Market bundle image
    public int price;  //Market bundle price
    public int recipe_count;//Market bundle's recipe count

    public String getTitle() {
        // A null or empty title falls back to a fixed placeholder.
        return StringUtils.isEmpty(title) ? "No Title here" : title;
    }

    public String getPriceString() {
        return price == 0 ? "0" : (price + "");
    }

    public String getRecipeString() {
        Resources resources = ResourceUtils.getResources();
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        String recipe = resources.getQuantityString(R.plurals.recipes, recipe_count, recipe_count);
        return recipe.toUpperCase(Locale.getDefault());
    }

    public boolean hasBuy() {
        if (UserSession.isLoggedIn()) {
            return PurchaseManager.getInstance().isBundlePurchased(id);
        }
        return false;
    }
}
