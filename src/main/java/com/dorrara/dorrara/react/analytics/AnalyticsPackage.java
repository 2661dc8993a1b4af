package com.dorrara.dorrara.react.analytics;

/**
 * The same package under the name the meal plan and shopping list screens add it by: the
 * AnalyticsModule.
 */
public class AnalyticsPackage extends AnalyticsReactPackage {
}
