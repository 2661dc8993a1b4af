package com.dorrara.dorrara.react.search;

/**
 * The same package under the name the meal plan screen adds it by: the InteractionModule.
 */
public class SearchPackage extends SearchReactPackage {
}
