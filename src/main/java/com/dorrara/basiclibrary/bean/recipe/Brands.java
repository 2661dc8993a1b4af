/*
 * Serializable holder of one field, the brand's logo URL string.
 */
package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;

public class Brands implements Serializable {
    public String logo_url;
}
