/*
 * Request body listing ingredient items for the recipe with recipeId.
 */
package com.dorrara.dorrara.data.react;

import java.util.List;

public class IngredientPostData {
	public int recipeId;
	public List<IngredientItem> ingredients;
}
