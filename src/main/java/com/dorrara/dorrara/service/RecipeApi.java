package com.dorrara.dorrara.service;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.network.callback.ResponseCallback;
import com.dorrara.dorrara.core.ApiEndpoints;
import com.dorrara.dorrara.network.request.ApiRequest;
import com.dorrara.dorrara.service.api.RecipeAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The recipe detail (v3/recipes/{id}/) for screens that take it as a callback, with the requests
 * under way kept so a closing screen can cancel them all.
 */
public class RecipeApi {

    private static final RecipeApi INSTANCE = new RecipeApi();

    private final List<ApiRequest<?>> pending = new ArrayList<>();

    public static RecipeApi getInstance() {
        return INSTANCE;
    }

    private RecipeApi() {
    }

    /**
     * Loads the recipe past any cache; the callback gets every answer (on the main thread).
     */
    public void getRecipe(int recipeId, final ResponseCallback<Recipe> callback) {
        final ApiRequest<Recipe> request = ApiEndpoints.create(RecipeAPI.class)
                .getRecipeNoCache(ApiEndpoints.getAuthorization(true), recipeId, new HashMap<String, Object>());
        synchronized (pending) {
            pending.add(request);
        }
        request.enqueue(new ResponseCallback<Recipe>() {
            @Override
            public void onResponse(Call<Recipe> call, Response<Recipe> response) {
                done(request);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Recipe> call, Throwable t) {
                done(request);
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Cancels every request under way; their callbacks get onFailure.
     */
    public void cancelAll() {
        List<ApiRequest<?>> requests;
        synchronized (pending) {
            requests = new ArrayList<>(pending);
            pending.clear();
        }
        for (Iterator<ApiRequest<?>> it = requests.iterator(); it.hasNext(); ) {
            it.next().cancel();
        }
    }

    private void done(ApiRequest<?> request) {
        synchronized (pending) {
            pending.remove(request);
        }
    }
}
