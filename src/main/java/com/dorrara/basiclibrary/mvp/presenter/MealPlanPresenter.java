package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.mvp.view.MealPlanView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxMealAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Adds a recipe to a day of the user's meal plan (POST /v3/meals/ with a JSON body {recipe,
 * servings, meal_plan, day, meal_type}). The view hears onAddSucceeded or onAddFailed on the main
 * thread.
 */
public class MealPlanPresenter {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final RxMealAPI mealApi;
    private final MealPlanView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MealPlanPresenter(RxMealAPI mealApi, MealPlanView view) {
        this.mealApi = mealApi;
        this.view = view;
    }

    /**
     * Adds the recipe with this many servings to the day (e.g. "2024-03-04" or a day key of the
     * meal plan) of the meal plan mealPlanId (0: the user's own plan).
     */
    public void addToMealPlan(int recipeId, int servings, int mealPlanId, String day) {
        addToMealPlan(recipeId, servings, mealPlanId, day, null);
    }

    /**
     * As above, for one meal of the day (e.g. "breakfast"); null leaves the meal open.
     */
    public void addToMealPlan(int recipeId, int servings, int mealPlanId, String day, String mealType) {
        JSONObject body = new JSONObject();
        try {
            body.put("recipe", recipeId);
            body.put("servings", servings);
            body.put("meal_plan", mealPlanId);
            body.put("day", day);
            if (mealType != null) {
                body.put("meal_type", mealType);
            }
        } catch (JSONException e) {
            view.onAddFailed();
            return;
        }
        ApiObserver<Response<ResponseBody>> observer = new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    view.onAddSucceeded();
                } else {
                    view.onAddFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onAddFailed();
            }
        };
        disposables.add(observer);
        mealApi.addRecipeToMeal(RequestBody.create(JSON, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void detach() {
        disposables.clear();
    }
}
