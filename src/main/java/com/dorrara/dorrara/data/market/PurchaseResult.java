package com.dorrara.dorrara.data.market;

import java.util.List;

public class PurchaseResult {
    public List<RecipeItem> recipes;//Market purchase result's sub recipes
    public List<BundleItem> bundles;//Market purchase result's bundle

    public static class RecipeItem {
        public int id;//Market purchase sub item's id
        public String recipe_name;// Market purchase sub item's name
    }

    /**
     * Inside PurchaseResult this name shadows market.BundleItem, so the bundles list holds this
     * id-and-title type.
     */
    public static class BundleItem {
        public int id;// Market purchase bundle's id
        public String title; // Market purchase bundle's title

    }
}
