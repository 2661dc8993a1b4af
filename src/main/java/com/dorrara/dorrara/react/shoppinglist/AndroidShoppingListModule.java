/*
 * Lets React Native JavaScript open the recipe preview screen, open a shopping list's detail
 * screen and ask whether the shopping list is being seen for the first time. The two navigation
 * methods put their values into a Bundle and hand it to ActivityRouter along with the current
 * activity. The preview screen is reached by a path read from a string resource, and the detail
 * screen by its activity class.
 */
package com.dorrara.dorrara.react.shoppinglist;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dorrara.basiclibrary.prefs.SharedPrefsHelper;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.activity.ShoppingListRootActivity;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.utils.ResourceUtils;

public class AndroidShoppingListModule extends ReactContextBaseJavaModule {
    public AndroidShoppingListModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact name, so changing it breaks every call made
        // from the JS side.
        return "AndroidShoppingListModule";
    }

    @ReactMethod
    public void goToRecipeOverView(int recipeId) {
        try {
            // When no activity is in the foreground the call quietly does nothing.
            Activity activity = getCurrentActivity();
            if (activity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", recipeId);
                bundle.putBoolean("INTENT_SHOW_MEAL_PLAN", true);
                String remoteRouter = ResourceUtils.getString(R.string.activity_preview);
                // The "id" and "INTENT_SHOW_MEAL_PLAN" keys are what the preview screen reads; the
                // router path comes from the activity_preview string resource.
                ActivityRouter.getInstance().withPath(remoteRouter).withBundle(bundle).navigate(activity);
            }
        } catch (Exception e) {
            // Any failure while routing goes back to JavaScript as a
            // JSApplicationIllegalArgumentException that carries the original message.
            throw new JSApplicationIllegalArgumentException("不能打开Activity : "
                    + e.getMessage());
        }
    }

    @ReactMethod
    public void isFristInShoppingListWhenHaveList(Callback callback) {
        // The flag defaults to true and is cleared before the callback runs, so the first call
        // ever reports true and every later call reports false.
        boolean flag = SharedPrefsHelper.getPreferences(getReactApplicationContext()).getBoolean("first_shopping_list", true);
        SharedPrefsHelper.getPreferences(getReactApplicationContext()).edit().putBoolean("first_shopping_list", false).apply();
        callback.invoke(flag);
    }

    @ReactMethod
    public void goToShoppingListDetail(int shoppingListId, String shoppingListName) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", shoppingListId);
        bundle.putString("name",shoppingListName);
        // The detail screen is chosen by class rather than by a router path, and it gets the list
        // id and name under the keys "id" and "name".
        ActivityRouter.getInstance().withBundle(bundle).withTarget(ShoppingListRootActivity.class).navigate(getCurrentActivity());
    }
}
