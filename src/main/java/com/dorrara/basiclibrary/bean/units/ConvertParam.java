/*
 * Bundles an ingredient with the chosen serving size and the real size, both as strings, for a
 * unit conversion.
 */
package com.dorrara.basiclibrary.bean.units;

import com.dorrara.basiclibrary.bean.recipe.Ingredients;

public class ConvertParam {

    public Ingredients ing;
    public String m_servingSize;
    public String realSize;

    public ConvertParam(Ingredients ing, String srv, String real) {
        this.ing = ing;
        this.m_servingSize = srv;
        this.realSize = real;
    }
}
