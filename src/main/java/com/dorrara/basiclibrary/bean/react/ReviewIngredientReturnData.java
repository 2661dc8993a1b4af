/*
 * Pairs an ingredient name with its integer id, with no behavior.
 */
package com.dorrara.basiclibrary.bean.react;

public class ReviewIngredientReturnData {
    public String name;
    public int id;
}
