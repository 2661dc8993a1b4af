/*
 * Lists of purchased recipes and bundles; each entry carries only an integer id and a recipe name
 * or title.
 */
package com.dorrara.basiclibrary.bean.market;

import java.util.List;

public class PurchaseResult {

    public List<RecipeItem> recipes;
    public List<BundleItem> bundles;

    public static class RecipeItem {
        public int id;
        public String recipe_name;
    }

    public static class BundleItem {
        public int id;
        public String title;
    }
}
