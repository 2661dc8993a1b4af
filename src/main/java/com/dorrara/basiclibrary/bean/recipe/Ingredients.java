/*
 * Holds one recipe ingredient whose quantity is the deal string, a whole number and/or a fraction
 * such as "1 1/2". Display text comes from IngredientFormatter and UsConvertUtil, which receive
 * this object. multiplyDeal rewrites the quantity in place, and mergeIngredients writes a combined
 * quantity into a copy. cup_conversion is read as space-separated parts by hasCup_conversion and
 * getCup_conversion_split_value.
 */
package com.dorrara.basiclibrary.bean.recipe;

import android.util.Log;

import com.dorrara.basiclibrary.bean.units.ConvertParam;
import com.dorrara.basiclibrary.bean.units.ConvertResult;
import com.dorrara.basiclibrary.bean.units.Fraction;
import com.dorrara.basiclibrary.bean.units.UsConvertUtil;
import com.dorrara.basiclibrary.utils.IngredientFormatter;
import com.dorrara.dorrara.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ingredients implements Serializable {
    public List<String> preparations = new ArrayList<>();
    public String ingredient_id;
    public String ingredient_name;// 名字
    public String substitution; // 替换
    public String deal;
    public String plural;
    public String unit;
    public String cup_conversion;
    public String preparation;
    public String parent_id;
    public int unit_id;
    public Object wiki_id;


    public String getNameForIngredientList() {
        String name = ingredient_name;
        if (hasSubstitution()) {
            // No space is inserted, so "flour" with substitution "rice flour" shows as "flour(rice
            // flour)".
            name += "(" + substitution + ")";
        }
        return name;
    }

    public boolean hasSubstitution() {
        return !StringUtils.isEmpty(substitution);
    }

    public String getShoppingDescription(String targetUnit, String unitString, boolean useMetric) {
        return IngredientFormatter.formatShoppingDescription(this, targetUnit, unitString, useMetric);
    }

    public String getIngrientNameDescription(String unitString, String s_p) {
        ConvertParam mParam = new ConvertParam(this, unitString, s_p);
        ConvertResult convertResult = UsConvertUtil.getInstance().getIngCount(mParam);
        // A null conversion result yields a single space rather than null or an empty string.
        if (convertResult == null) {
            return " ";
        } else {
            return convertResult.getStepDescription();
        }
    }

    public String getStepDescription(String unitString, String s_p, boolean useScaling) {
        return IngredientFormatter.formatStepDescription(this, unitString, s_p, useScaling);
    }


    public double getWiki_id() {
        // Returns 0 when unset; any non-null value that is not a Double throws ClassCastException.
        return wiki_id == null ? 0 : (Double) wiki_id;
    }

    public boolean hasWikiRelated() {
        return wiki_id != null;
    }


    public String getIngredient_id() {
        return ingredient_id;
    }

    public String getIngredient_name() {
        return ingredient_name;
    }

    public String getSubstitution() {
        return substitution;
    }

    public String getPlural() {
        return plural;
    }

    public String getUnit() {
        return unit;
    }

    public String getCup_conversion() {
        return cup_conversion;
    }

    public String getPreparation() {
        return preparation;
    }

    public String getDeal() {
        return deal;
    }

    public String getParent_id() {
        return parent_id;
    }

    public int getUnit_id() {
        return unit_id;
    }


    public boolean needFraction() {
        // Requires a non-null deal; true for any deal containing a slash, such as "1/2" or "1
        // 1/2".
        return deal.contains("/");
    }

    public Ingredients cloneIngredient() {
        Ingredients ingredient = new Ingredients();
        ingredient.ingredient_id = ingredient_id;
        ingredient.ingredient_name = ingredient_name;
        ingredient.substitution = substitution;
        ingredient.deal = deal;
        ingredient.plural = plural;
        ingredient.unit = unit;
        ingredient.cup_conversion = cup_conversion;
        ingredient.preparation = preparation;
        // The preparations list is shared by reference, so a change made through either object
        // shows in both.
        ingredient.preparations = preparations;
        ingredient.parent_id = parent_id;
        ingredient.unit_id = unit_id;
        ingredient.wiki_id = wiki_id;
        return ingredient;
    }



    public void multiplyDeal(double f) {
        // A parse failure, such as a null deal or a non-numeric token, is caught before setDeal
        // runs, so deal stays unchanged.
        try {
            // Only the first token is read as a whole number, and the last token containing "/" is
            // read as the fraction; other tokens are ignored.
            String[] numbers = deal.split(" ");
            double whole = 0;
            double fraction = 0;
            int i = 0;
            for (String number : numbers) {
                if (number.contains("/")) {
                    String[] numerator = number.split("/");
                    fraction = (Double.valueOf(numerator[0]) / Double.valueOf(numerator[1]));
                } else if (i == 0) {
                    whole = Double.parseDouble(number);
                }
                i++;
            }
            double new_amount = fraction + whole;
            double newDeal = new_amount * f;
            // The result is rounded up and stored as a decimal string: "1 1/2" times 2 is 3.0,
            // giving "3.0", and "3/4" times 2 is 1.5, giving "2.0".
            setDeal("" + Math.ceil(newDeal));
        }catch (Exception e){}
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    /**
     * A copy of this ingredient whose deal is the sum of both deals.
     */
    public Ingredients mergeIngredients(Ingredients ingredients) {
        Ingredients merged = this.cloneIngredient();
        // Only the deals are combined; every other field, unit included, comes from this
        // ingredient, and the argument's unit is not compared.
        merged.setDeal(new Fraction(deal).add(new Fraction(ingredients.deal)).description());
        return merged;
    }

    public boolean hasCup_conversion() {
        // At least one space is needed, so a one-word value such as "cup" counts as absent; the
        // other branch only logs at debug level.
        if (!StringUtils.isEmpty(cup_conversion) && cup_conversion.contains(" ")) {
            return true;
        } else {
            Log.d("Ingredients", "hasCup_conversion----> Ingredient " + ingredient_name + " unit id" + unit_id);
            return false;
        }
    }

    public String[] getCup_conversion_split_value() {
        if (!StringUtils.isEmpty(cup_conversion) && cup_conversion.contains(" ")) {
            return cup_conversion.split(" ");
        } else {
            // The two-element fallback keeps indexes 0 and 1 present for callers when there is no
            // split value.
            return new String[]{"", ""};
        }
    }
}
