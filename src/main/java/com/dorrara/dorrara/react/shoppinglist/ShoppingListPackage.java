package com.dorrara.dorrara.react.shoppinglist;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The React Native package of the shopping list (added by the shopping list and the meal plan
 * hosts): the AndroidShoppingListModule, through which JS opens a recipe preview or a shopping
 * list and asks whether the list is shown for the first time.
 */
public class ShoppingListPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new AndroidShoppingListModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
