/*
 * Empty class with no fields or methods.
 */
package com.dorrara.basiclibrary.bean.recipe;

public class RecipeCard {
}
