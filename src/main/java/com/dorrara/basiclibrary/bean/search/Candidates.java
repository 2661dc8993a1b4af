/*
 * Search candidates response wrapping a list of ingredient-name terms.
 */
package com.dorrara.basiclibrary.bean.search;

import java.util.List;

public class Candidates {
    public Terms terms;

    public static class Terms {
        public List<Object> IngredientName;
    }
}
