package com.dorrara.basiclibrary.bean.user;

import com.dorrara.basiclibrary.bean.recipe.Recipe;

/**
 * A recipe in the user's likes list.
 */
public class LikeRecipe extends Recipe {
}
