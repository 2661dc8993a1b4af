package com.dorrara.basiclibrary.mvp.presenter;

import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.bean.homedata.HomeData;
import com.dorrara.basiclibrary.mvp.view.RecipeView;
import com.dorrara.basiclibrary.network.ApiObserver;
import com.dorrara.basiclibrary.network.api.rx.RxRecipeAPI;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Loads a recipe's detail (v3/recipes/{id}/) and likes or unlikes it (v3/recipes/{id}/like/) for
 * the preview. Results go to the view on the main thread.
 * <p>
 * The requests of one presenter go out one after the other, in the order they were made, so a
 * refresh asked for right after a like reads the recipe with that like counted.
 */
public class RecipePresenter {

    /**
     * Query parameter of the detail: "false" leaves the recipe's steps out.
     */
    public static final String PARAM_INSTRUCTIONS = "instructions";

    private final RxRecipeAPI recipeApi;
    private final RecipeView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Scheduler requests = newRequestScheduler();

    public RecipePresenter(RxRecipeAPI recipeApi, RecipeView view) {
        this.recipeApi = recipeApi;
        this.view = view;
    }

    /**
     * The full recipe, steps included. homeData is the feed card the recipe was opened from, if
     * any; the detail replaces it.
     */
    public void loadRecipe(int recipeId, HomeData homeData) {
        subscribe(recipeApi.getRecipe(recipeId, params(true)), new RecipeObserver());
    }

    /**
     * The recipe without its steps (for a recipe shown before it is unlocked).
     */
    public void loadRecipeWithoutInstructions(int recipeId) {
        subscribe(recipeApi.getRecipeNoCache(recipeId, params(false)), new RecipeResponseObserver());
    }

    /**
     * Loads the recipe again, past any cache, e.g. after a like or an unlock.
     */
    public void refreshRecipe(int recipeId) {
        subscribe(recipeApi.getRecipeNoCache(recipeId, params(true)), new RecipeResponseObserver());
    }

    /**
     * Likes the recipe, or removes the like when isUnFaved.
     */
    public void updateFavorite(final int recipeId, final boolean isUnFaved) {
        Observable<Response<ResponseBody>> call = isUnFaved
                ? recipeApi.deleteRecipeLike(recipeId) : recipeApi.recipeLike(recipeId);
        subscribe(call, new ApiObserver<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    view.onFavoriteSuccess(recipeId, isUnFaved);
                } else {
                    if (response.code() == 401) {
                        view.onTokenInvalid();
                    }
                    view.onFavoriteError(recipeId, isUnFaved, new HttpException(response));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onFavoriteError(recipeId, isUnFaved, e);
            }
        });
    }

    /**
     * Drops the answers of the requests under way. The presenter stays usable.
     */
    public void detach() {
        disposables.clear();
    }

    private Map<String, Object> params(boolean instructions) {
        Map<String, Object> params = new HashMap<>();
        if (!instructions) {
            params.put(PARAM_INSTRUCTIONS, "false");
        }
        return params;
    }

    private static Scheduler newRequestScheduler() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "RecipePresenter");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        return Schedulers.from(executor);
    }

    private <T> void subscribe(Observable<T> observable, ApiObserver<T> observer) {
        disposables.add(observer);
        observable.subscribeOn(requests)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private class RecipeObserver extends ApiObserver<Recipe> {
        @Override
        public void onNext(Recipe recipe) {
            view.onRecipeLoaded(recipe);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                view.onTokenInvalid();
            }
        }
    }

    private class RecipeResponseObserver extends ApiObserver<Response<Recipe>> {
        @Override
        public void onNext(Response<Recipe> response) {
            if (response.isSuccessful() && response.body() != null) {
                view.onRecipeLoaded(response.body());
            } else if (response.code() == 401) {
                view.onTokenInvalid();
            }
        }
    }
}
