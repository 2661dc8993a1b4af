/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): a
 * recipe's detail as the preview reads it, its likes and the recipes suggested beside it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <ul>
 * <li>{@code GET v3/recipes/{id}/} (RxRecipeAPI.getRecipe / getRecipeNoCache, RecipeAPI): the
 * recipe as bean/recipe/Recipe, with what the state computes: num_likes (users who like it), liked
 * and saved (the token's user likes it / has it in a cookbook), num_cookbooks (cookbooks holding
 * it), num_comments and top_comments (the newest TOP comments, bean/recipe/UserComment with its
 * user), num_photos and top_photos (bean/recipe/UserPhoto: cooked photos of "recipe_photos" and
 * photos of comments). {@code ?instructions=false} leaves the steps out ("steps": []). No token
 * needed; a token that is given must be valid (401 otherwise). Unknown id: 404.</li>
 * <li>{@code POST v3/recipes/{id}/like/} (recipeLike): the token's user likes the recipe; 201
 * {id, liked, num_likes} (200 when it was liked already). A guest is refused (403), no token 401.</li>
 * <li>{@code DELETE v3/recipes/{id}/like/} (deleteRecipeLike): the like is removed; 204.</li>
 * <li>{@code GET v3/recipes/{id}/suggestions/?page=&page_size=&market=} (getSuggestions):
 * ListResponse&lt;bean/recipe/RecipeSuggest&gt; {id, name, cover_pic_url, owner_id, owner_name,
 * owner_pic_url, price} of the other recipes, those sharing the most categories (dish types, tags,
 * cuisines) first, then the most liked; market=true gives only priced (market) recipes.</li>
 * </ul>
 */
public class RecipeRoutes implements Router.Routes {

    /** How many comments and photos the detail carries. */
    public static final int TOP = 3;
    private static final int DEFAULT_PAGE_SIZE = 4;

    private final State state;

    public RecipeRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/recipes/{id}/", this::detail);
        router.post("v3/recipes/{id}/like/", this::like);
        router.delete("v3/recipes/{id}/like/", this::unlike);
        router.get("v3/recipes/{id}/suggestions/", this::suggestions);
    }

    // ------------------------------------------------------------------ detail

    private Reply detail(Request request) {
        Account viewer = optionalViewer(request);
        JsonObject recipe = recipe(request);
        int id = recipe.get("id").getAsInt();
        JsonObject out = recipe.deepCopy();
        out.addProperty("recipe_id", id);
        out.addProperty("num_likes", likeCount(id));
        out.addProperty("liked", viewer != null && viewer.liked_recipes.contains(id));
        out.addProperty("num_cookbooks", cookbookCount(id));
        out.addProperty("saved", viewer != null && inCookbookOf(viewer.id, id));

        List<JsonObject> comments = commentsOf(id);
        JsonArray topComments = new JsonArray();
        for (JsonObject c : comments.subList(0, Math.min(TOP, comments.size()))) {
            topComments.add(commentJson(c));
        }
        out.addProperty("num_comments", comments.size());
        out.add("top_comments", topComments);

        List<JsonObject> photos = photosOf(id, comments);
        JsonArray topPhotos = new JsonArray();
        for (JsonObject p : photos.subList(0, Math.min(TOP, photos.size()))) {
            topPhotos.add(p);
        }
        out.addProperty("num_photos", photos.size());
        out.add("top_photos", topPhotos);

        if ("false".equalsIgnoreCase(request.queryParam("instructions"))) {
            out.add("steps", new JsonArray());
        }
        return Reply.ok(out);
    }

    private Account optionalViewer(Request request) {
        String bearer = request.bearerToken();
        return bearer == null ? null : state.authenticate(bearer);
    }

    private JsonObject recipe(Request request) {
        JsonObject recipe = state.item("recipes", request.intParam("id"));
        if (recipe == null) {
            throw ApiError.notFound();
        }
        return recipe;
    }

    private int likeCount(int recipeId) {
        int n = 0;
        for (Account a : state.accounts()) {
            if (a.liked_recipes.contains(recipeId)) {
                n++;
            }
        }
        return n;
    }

    private int cookbookCount(int recipeId) {
        int n = 0;
        for (JsonObject book : state.items("cookbooks")) {
            if (CookbookRoutes.holds(book, recipeId)) {
                n++;
            }
        }
        return n;
    }

    private boolean inCookbookOf(int userId, int recipeId) {
        for (JsonObject book : state.items("cookbooks")) {
            if (intOf(book, "user_id") == userId && CookbookRoutes.holds(book, recipeId)) {
                return true;
            }
        }
        return false;
    }

    /** The recipe's comments, newest first. */
    private List<JsonObject> commentsOf(int recipeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : state.items("recipe_comments")) {
            if (intOf(c, "recipe_id") == recipeId) {
                out.add(c);
            }
        }
        Collections.sort(out, (a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
        return out;
    }

    /** bean/recipe/UserComment with its author as bean/user/User. */
    private JsonObject commentJson(JsonObject comment) {
        JsonObject out = comment.deepCopy();
        out.add("user", userJson(intOf(comment, "user_id")));
        return out;
    }

    /** Cooked photos of the recipe, then the photos of its comments (newest first each). */
    private List<JsonObject> photosOf(int recipeId, List<JsonObject> comments) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> cooked = new ArrayList<>();
        for (JsonObject p : state.items("recipe_photos")) {
            if (intOf(p, "recipe_id") == recipeId) {
                cooked.add(p);
            }
        }
        Collections.reverse(cooked);
        for (JsonObject p : cooked) {
            JsonObject o = p.deepCopy();
            if (!o.has("type")) {
                o.addProperty("type", "cooked");
            }
            o.add("user", userJson(intOf(p, "user_id")));
            out.add(o);
        }
        for (JsonObject c : comments) {
            if (!text(c, "photo_url").isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", intOf(c, "id"));
                o.addProperty("user_id", intOf(c, "user_id"));
                o.addProperty("recipe_id", recipeId);
                o.addProperty("photo_url", text(c, "photo_url"));
                o.addProperty("type", "comment");
                o.add("user", userJson(intOf(c, "user_id")));
                out.add(o);
            }
        }
        return out;
    }

    /** The few user fields a comment or photo shows (bean/user/User). */
    private JsonObject userJson(int userId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("user_id", userId);
        Account a = state.account(userId);
        if (a != null) {
            o.addProperty("name", a.name);
            o.addProperty("full_name", a.displayName());
            o.addProperty("photo_url", a.photo_url);
            o.addProperty("photo_url_small", a.photo_url_small != null ? a.photo_url_small : a.photo_url);
        }
        return o;
    }

    // ------------------------------------------------------------------ likes

    private Reply like(Request request) {
        Account user = registeredUser(request);
        int id = recipe(request).get("id").getAsInt();
        boolean added = user.liked_recipes.add(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("liked", true);
        out.addProperty("num_likes", likeCount(id));
        return Reply.json(added ? 201 : 200, out);
    }

    private Reply unlike(Request request) {
        Account user = registeredUser(request);
        int id = recipe(request).get("id").getAsInt();
        user.liked_recipes.remove(id);
        return Reply.empty(204);
    }

    private Account registeredUser(Request request) {
        Account user = state.authenticate(request.bearerToken());
        if (user.isGuest()) {
            throw ApiError.detail(403, "Log in to like recipes.");
        }
        return user;
    }

    // ------------------------------------------------------------------ suggestions

    private Reply suggestions(Request request) {
        optionalViewer(request);
        JsonObject recipe = recipe(request);
        final int id = recipe.get("id").getAsInt();
        boolean market = "true".equalsIgnoreCase(request.queryParam("market"));
        int page = positive(request, "page", 1);
        int pageSize = positive(request, "page_size", DEFAULT_PAGE_SIZE);

        final Set<String> categories = categories(recipe);
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject r : state.items("recipes")) {
            if (intOf(r, "id") != id && (!market || intOf(r, "price") > 0)) {
                others.add(r);
            }
        }
        Collections.sort(others, (a, b) -> {
            int shared = shared(categories, b) - shared(categories, a);
            if (shared != 0) {
                return shared;
            }
            int likes = likeCount(intOf(b, "id")) - likeCount(intOf(a, "id"));
            return likes != 0 ? likes : intOf(a, "id") - intOf(b, "id");
        });

        int from = Math.min(others.size(), (page - 1) * pageSize);
        int to = Math.min(others.size(), from + pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject r : others.subList(from, to)) {
            results.add(suggestionJson(r));
        }
        String path = "v3/recipes/" + id + "/suggestions/";
        JsonObject out = new JsonObject();
        out.addProperty("count", others.size());
        out.addProperty("next", to < others.size() ? pageUrl(path, page + 1, pageSize, market) : null);
        out.addProperty("previous", page > 1 ? pageUrl(path, page - 1, pageSize, market) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    private JsonObject suggestionJson(JsonObject recipe) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intOf(recipe, "id"));
        o.addProperty("name", text(recipe, "name"));
        o.addProperty("cover_pic_url", text(recipe, "cover_pic_url"));
        JsonObject owner = recipe.has("owner") && recipe.get("owner").isJsonObject()
                ? recipe.getAsJsonObject("owner") : new JsonObject();
        o.addProperty("owner_id", intOf(owner, "id"));
        o.addProperty("owner_name", text(owner, "full_name"));
        o.addProperty("owner_pic_url", text(owner, "photo_url"));
        o.addProperty("price", intOf(recipe, "price"));
        return o;
    }

    private static Set<String> categories(JsonObject recipe) {
        Set<String> out = new HashSet<>();
        for (String list : new String[]{"dish_types", "dish_tags", "countries"}) {
            JsonElement e = recipe.get(list);
            if (e != null && e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        out.add(list + ":" + text(item.getAsJsonObject(), "name").toLowerCase(java.util.Locale.ROOT));
                    }
                }
            }
        }
        return out;
    }

    private static int shared(Set<String> categories, JsonObject recipe) {
        int n = 0;
        for (String c : categories(recipe)) {
            if (categories.contains(c)) {
                n++;
            }
        }
        return n;
    }

    private String pageUrl(String path, int page, int pageSize, boolean market) {
        return state.url() + "/" + path + "?page=" + page + "&page_size=" + pageSize + (market ? "&market=true" : "");
    }

    // ------------------------------------------------------------------ JSON helpers

    static int positive(Request request, String name, int fallback) {
        try {
            int v = Integer.parseInt(request.queryParam(name));
            return v > 0 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static int intOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
