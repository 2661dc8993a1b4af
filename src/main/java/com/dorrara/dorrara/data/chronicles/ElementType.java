/*
 * Converts between integer element types and their text labels in both directions. getTextByValue
 * returns an uppercase label and falls back to RECIPE for any unknown number. getValueText
 * compares names ignoring case and returns TYPE_EXCEPTION, which is -1, for null, empty or unknown
 * text.
 */
package com.dorrara.dorrara.data.chronicles;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.Locale;

public class ElementType {

    public static final int TYPE_EXCEPTION = -1;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_RECIPE = 2;
    public static final int TYPE_WIKI = 3;
    public static final int TYPE_COLLECTION = 4;

    /**
     * Labels are uppercased with the device's default locale, so the text can vary by locale; in a
     * Turkish locale, for example, the i in wiki becomes a dotted capital.
     */
    public static String getTextByValue(int type) {
        String result;
        switch (type) {
            case TYPE_ARTICLE:
                result = "article".toUpperCase(Locale.getDefault());
                break;
            case TYPE_RECIPE:
                result = "recipe".toUpperCase(Locale.getDefault());
                break;

            case TYPE_WIKI:
                result = "wiki".toUpperCase(Locale.getDefault());
                break;
            case TYPE_COLLECTION:
                result = "collection".toUpperCase(Locale.getDefault());
                break;
            default:
                result = "recipe".toUpperCase(Locale.getDefault());
                break;
        }
        return result;
    }

    /**
     * Example: "Wiki" gives 3, and "video" gives -1.
     */
    public static int getValueText(String value) {
        int result = TYPE_EXCEPTION;
        if (StringUtils.isEmpty(value)) {
            return result;
        }
        if ("recipe".equalsIgnoreCase(value)) {
            result = TYPE_RECIPE;
        } else if ("article".equalsIgnoreCase(value)) {
            result = TYPE_ARTICLE;
        } else if ("collection".equalsIgnoreCase(value)) {
            result = TYPE_COLLECTION;
        } else if ("wiki".equalsIgnoreCase(value)) {
            result = TYPE_WIKI;
        }
        return result;
    }
}
