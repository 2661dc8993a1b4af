/*
 * Serializable entry with an untyped id, a popularity flag and a name.
 */
package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;

public class Elements implements Serializable {

    Object id;
    boolean isPopular;
    String name;
}
