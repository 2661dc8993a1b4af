/*
 * Lets React Native screens drive native navigation and read launch data. Recipe ids and meal-plan
 * details are packed into bundles and routed to activities through ActivityRouter. The current
 * activity's data extra is sent back through callbacks. The callback variant registers its
 * callback with CallbackManager2 and then takes the same path as the plain recipe call.
 */
package com.dorrara.dorrara.react.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dorrara.dorrara.common.router.ActivityRouter;
import com.dorrara.dorrara.activity.ShoppingListRootActivity;
import com.dorrara.dorrara.partner.budgetbytes.R;
import com.dorrara.dorrara.react.CallbackManager2;
import com.dorrara.dorrara.utils.ResourceUtils;

public class InteractionModule extends ReactContextBaseJavaModule {
    public InteractionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "InteractionModule";
    }

    /**
     * 跳转菜谱详情页
     */
    @ReactMethod
    public void screenToRecipeOverviewWithCallback(String recipeId, final boolean showFakeMealPlan, final int mealPlanId, final String mealPlanName, final String dayKey, Callback callback) {
        // Registration comes before navigation, so the callback is stored even when no activity is
        // current and nothing opens.
        CallbackManager2.getInstance().register(callback);
        screenToRecipeOverview(recipeId, showFakeMealPlan, mealPlanId,
                mealPlanName, dayKey);
    }

    @ReactMethod
    public void screenToRecipeOverview(String recipeId, final boolean showFakeMealPlan, final int mealPlanId,
                                       final String mealPlanName, final String dayKey) {
        try {
            Activity activity = getCurrentActivity();
            // With no current activity the call does nothing and reports nothing back to the
            // script.
            if (activity != null) {
                Bundle args = new Bundle();
                // A recipeId that is not a decimal integer, such as "12a", throws
                // NumberFormatException, which the catch rethrows to JavaScript as an
                // illegal-argument error carrying its message.
                args.putInt("id", Integer.valueOf(recipeId));
                args.putBoolean("INTENT_SHOW_MEAL_PLAN", showFakeMealPlan);
                args.putString("INTENT_REACT_MEAL_PLAN_DAY", dayKey);
                args.putInt("INTENT_MEAL_PLAN_ID", mealPlanId);
                args.putString("INTENT_MEAL_PLAN_NAME", mealPlanName);
                // The destination is found through a route path held in string resources rather
                // than by activity class.
                String routePath = ResourceUtils.getString(R.string.activity_preview);
                ActivityRouter.getInstance().withPath(routePath).withExtras(args).navigate(activity);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }


    /**
     * 将当前 Activity 的 data 参数回传给 JS
     */
    @ReactMethod
    public void dataToJS(Callback callback, Callback error) {
        String activityStr = "没有数据";
        try {
            Activity activity = getCurrentActivity();
            // A null current activity throws here, and the catch passes that exception's message
            // to the error callback.
            String dataStr = activity.getIntent().getStringExtra("data");
            // A missing or empty extra leaves the fixed fallback text in place, so the success
            // callback always receives a non-empty string.
            if (!TextUtils.isEmpty(dataStr)) {
                activityStr = dataStr;
            }
            callback.invoke(activityStr);
        } catch (Exception e) {
            error.invoke(e.getMessage());
        }
    }

    /**
     * 跳转 Shopping List
     */
    @ReactMethod
    public void goToShoppingListDetail(int id, String name) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("name", name);
        // This route targets the shopping list activity class directly instead of going through a
        // resource route path.
        ActivityRouter.getInstance().withExtras(args).withTarget(ShoppingListRootActivity.class).navigate(getCurrentActivity());
    }

}
