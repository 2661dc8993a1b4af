package com.dorrara.dorrara.recipe;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.dorrara.basiclibrary.bean.recipe.Recipe;
import com.dorrara.basiclibrary.network.callback.ResponseCallback;
import com.dorrara.dorrara.DorraRaApplication;
import com.dorrara.dorrara.common.Logger;
import com.dorrara.dorrara.service.RecipeApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The recipes the app has opened, by id: kept in memory and, as JSON, in the app's cache folder
 * (recipes/&lt;id&gt;.json), so a recipe read once is there on the next start too. Screens put the
 * recipe they loaded, read it back by id, and store their changes (serving size) with it.
 */
public class RecipeCache {

    private static final String FOLDER = "recipes";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final RecipeCache INSTANCE = new RecipeCache();

    private final SparseArray<Recipe> recipes = new SparseArray<>();
    private final Gson gson = new Gson();

    private RecipeCache() {
    }

    public static RecipeCache getInstance() {
        return INSTANCE;
    }

    /**
     * Hears a recipe that loadRecipe delivers.
     */
    public interface RecipeLoadCallback {
        void onRecipeLoaded(Recipe recipe);
    }

    /**
     * A RecipeLoadCallback whose users override either onRecipeLoaded or onLoaded.
     */
    public abstract static class RecipeCallback implements RecipeLoadCallback {

        @Override
        public void onRecipeLoaded(Recipe recipe) {
            onLoaded(recipe);
        }

        public void onLoaded(Recipe recipe) {
        }
    }

    /**
     * The recipe from memory, else from disk (then kept in memory); null when neither has it.
     */
    public Recipe getRecipe(int recipeId) {
        synchronized (recipes) {
            Recipe recipe = recipes.get(recipeId);
            if (recipe != null) {
                return recipe;
            }
        }
        Recipe recipe = readFromDisk(recipeId);
        if (recipe != null) {
            synchronized (recipes) {
                recipes.put(recipeId, recipe);
            }
        }
        return recipe;
    }

    public Recipe get(int recipeId) {
        return getRecipe(recipeId);
    }

    public Recipe findRecipe(int recipeId) {
        return getRecipe(recipeId);
    }

    /**
     * Keeps the recipe under its id, in memory and on disk; a null recipe or one without an id is
     * ignored.
     */
    public void put(Recipe recipe) {
        if (recipe == null || recipe.getRecipeID() == 0) {
            return;
        }
        synchronized (recipes) {
            recipes.put(recipe.getRecipeID(), recipe);
        }
        writeToDisk(recipe);
    }

    /**
     * Stores a changed recipe (e.g. its custom serving size).
     */
    public void saveRecipe(Recipe recipe) {
        put(recipe);
    }

    public void update(Recipe recipe) {
        put(recipe);
    }

    /**
     * Delivers the recipe on the main thread: at once when it is cached, otherwise once the server
     * answered (then it is cached too). Nothing is delivered when the server has no such recipe or
     * cannot be reached.
     */
    public void loadRecipe(final int recipeId, final RecipeLoadCallback callback) {
        Recipe cached = getRecipe(recipeId);
        if (cached != null) {
            if (callback != null) {
                callback.onRecipeLoaded(cached);
            }
            return;
        }
        RecipeApi.getInstance().getRecipe(recipeId, new ResponseCallback<Recipe>() {
            @Override
            public void onResponse(Recipe body, Response<Recipe> response) {
                if (body == null || !response.isSuccessful()) {
                    Logger.log("[RecipeCache] recipe " + recipeId + " not loaded: " + response.code());
                    return;
                }
                if (body.getRecipeID() == 0) {
                    body.setRecipeID(recipeId);
                }
                put(body);
                if (callback != null) {
                    callback.onRecipeLoaded(body);
                }
            }

            @Override
            public void onFailure(Call<Recipe> call, Throwable t) {
                super.onFailure(call, t);
                Logger.log("[RecipeCache] recipe " + recipeId + " not loaded: " + t);
            }
        });
    }

    /**
     * The recipe changed on the server (e.g. a photo was added): the cached copy is dropped and
     * loaded again.
     */
    public void refresh(int recipeId) {
        remove(recipeId);
        loadRecipe(recipeId, null);
    }

    /**
     * Empties the memory cache; the copies on disk stay, and are read back when asked for.
     */
    public void clear() {
        synchronized (recipes) {
            recipes.clear();
        }
    }

    private void remove(int recipeId) {
        synchronized (recipes) {
            recipes.remove(recipeId);
        }
        File file = fileOf(recipeId);
        if (file != null && file.exists() && !file.delete()) {
            Logger.log("[RecipeCache] cannot delete " + file);
        }
    }

    private File fileOf(int recipeId) {
        Context context = DorraRaApplication.getInstance();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), FOLDER), recipeId + ".json");
    }

    private Recipe readFromDisk(int recipeId) {
        File file = fileOf(recipeId);
        if (file == null || !file.isFile()) {
            return null;
        }
        synchronized (this) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8)) {
                return gson.fromJson(reader, Recipe.class);
            } catch (IOException | RuntimeException e) {
                Logger.log("[RecipeCache] cannot read " + file + ": " + e);
                return null;
            }
        }
    }

    private void writeToDisk(Recipe recipe) {
        File file = fileOf(recipe.getRecipeID());
        if (file == null) {
            return;
        }
        synchronized (this) {
            File folder = file.getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) {
                Logger.log("[RecipeCache] cannot create " + folder);
                return;
            }
            File temp = new File(folder, file.getName() + ".tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), UTF_8)) {
                gson.toJson(recipe, writer);
            } catch (IOException | RuntimeException e) {
                Logger.log("[RecipeCache] cannot write " + file + ": " + e);
                temp.delete();
                return;
            }
            if (!temp.renameTo(file)) {
                file.delete();
                if (!temp.renameTo(file)) {
                    Logger.log("[RecipeCache] cannot write " + file);
                    temp.delete();
                }
            }
        }
    }
}
