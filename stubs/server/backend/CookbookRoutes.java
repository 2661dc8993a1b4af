/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): a
 * user's cookbooks as the add-to-cookbook screen reads them, and adding recipes and cookbooks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cookbooks are the state's "cookbooks" {id, user_id, name, recipe_ids}; the app reads each as
 * bean/cookbook/CookBook {id, user_id, name, recipe_count, recipes_pic_url (the covers of the
 * three recipes added last)}.
 * <ul>
 * <li>{@code GET v3/users/{userid}/cookbooks/?page=&page_size=&filter=&keyword=}
 * (RxUsersAPI.getUsersCookBooks): ListResponse&lt;CookBook&gt; of the user's cookbooks, the newest
 * first (keyword "time", the app's) or by name (any other keyword). Unknown user: 404.</li>
 * <li>{@code GET v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/}
 * (UserAPI/RxUserAPI.checkRecipeInCookbook): 200 {cookbook_id, recipe_id} when the token's user's
 * cookbook holds the recipe, 404 when it does not (or the cookbook is not the user's).</li>
 * <li>{@code PUT v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/} (UserAPI.addToCookbook,
 * RxUserAPI.addRecipeToCookbook): adds the recipe; 201 with the cookbook (200 when it was there
 * already). Unknown recipe or not the user's cookbook: 404.</li>
 * <li>{@code POST v3/user/cookbooks/} (RxUserAPI.createCookBook; UserAPI.newCookbook posts to
 * "v3/user/cookbooks//", the same path): JSON {name}; 201 with the new cookbook. An empty or blank
 * name is refused: 400 {"name": ["This field may not be blank."]}.</li>
 * </ul>
 * Writes need a registered user's token (401 without, 403 for a guest).
 */
public class CookbookRoutes implements Router.Routes {

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int COVERS = 3;

    private final State state;

    public CookbookRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/users/{userid}/cookbooks/", this::usersCookbooks);
        router.get("v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/", this::check);
        router.put("v3/user/cookbooks/{cookbook_id}/recipes/{recipe_id}/", this::add);
        router.post("v3/user/cookbooks/", this::create);
    }

    /** True when the cookbook's recipe_ids hold the recipe. */
    static boolean holds(JsonObject cookbook, int recipeId) {
        JsonElement ids = cookbook.get("recipe_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                if (e.getAsInt() == recipeId) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ reads

    private Reply usersCookbooks(Request request) {
        int userId = request.intParam("userid");
        if (state.account(userId) == null) {
            throw ApiError.notFound();
        }
        int page = RecipeRoutes.positive(request, "page", 1);
        int pageSize = RecipeRoutes.positive(request, "page_size", DEFAULT_PAGE_SIZE);
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject book : state.items("cookbooks")) {
            if (RecipeRoutes.intOf(book, "user_id") == userId) {
                books.add(book);
            }
        }
        String keyword = request.queryParam("keyword");
        if (keyword == null || "time".equalsIgnoreCase(keyword)) {
            Collections.sort(books, (a, b) -> RecipeRoutes.intOf(b, "id") - RecipeRoutes.intOf(a, "id"));
        } else {
            Collections.sort(books, (a, b) -> RecipeRoutes.text(a, "name").compareToIgnoreCase(RecipeRoutes.text(b, "name")));
        }
        int from = Math.min(books.size(), (page - 1) * pageSize);
        int to = Math.min(books.size(), from + pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject book : books.subList(from, to)) {
            results.add(cookbookJson(book));
        }
        String path = "v3/users/" + userId + "/cookbooks/";
        JsonObject out = new JsonObject();
        out.addProperty("count", books.size());
        out.addProperty("next", to < books.size() ? pageUrl(path, page + 1, pageSize, keyword) : null);
        out.addProperty("previous", page > 1 ? pageUrl(path, page - 1, pageSize, keyword) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    private Reply check(Request request) {
        Account user = state.authenticate(request.bearerToken());
        JsonObject book = ownCookbook(user, request);
        int recipeId = request.intParam("recipe_id");
        if (!holds(book, recipeId)) {
            throw ApiError.detail(404, "The recipe is not in this cookbook.");
        }
        JsonObject out = new JsonObject();
        out.addProperty("cookbook_id", RecipeRoutes.intOf(book, "id"));
        out.addProperty("recipe_id", recipeId);
        return Reply.ok(out);
    }

    // ------------------------------------------------------------------ writes

    private Reply add(Request request) {
        Account user = registeredUser(request);
        JsonObject book = ownCookbook(user, request);
        int recipeId = request.intParam("recipe_id");
        if (state.item("recipes", recipeId) == null) {
            throw ApiError.detail(404, "No such recipe.");
        }
        if (holds(book, recipeId)) {
            return Reply.ok(cookbookJson(book));
        }
        if (!book.has("recipe_ids") || !book.get("recipe_ids").isJsonArray()) {
            book.add("recipe_ids", new JsonArray());
        }
        book.getAsJsonArray("recipe_ids").add(recipeId);
        return Reply.json(201, cookbookJson(book));
    }

    private Reply create(Request request) {
        Account user = registeredUser(request);
        String name = request.field("name");
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.field(400, "name", "This field may not be blank.");
        }
        JsonObject book = new JsonObject();
        book.addProperty("user_id", user.id);
        book.addProperty("name", name.trim());
        book.add("recipe_ids", new JsonArray());
        state.insert("cookbooks", book);
        return Reply.json(201, cookbookJson(book));
    }

    private Account registeredUser(Request request) {
        Account user = state.authenticate(request.bearerToken());
        if (user.isGuest()) {
            throw ApiError.detail(403, "Log in to keep cookbooks.");
        }
        return user;
    }

    private JsonObject ownCookbook(Account user, Request request) {
        JsonObject book = state.item("cookbooks", request.intParam("cookbook_id"));
        if (book == null || RecipeRoutes.intOf(book, "user_id") != user.id) {
            throw ApiError.detail(404, "No such cookbook.");
        }
        return book;
    }

    // ------------------------------------------------------------------ JSON

    /** bean/cookbook/CookBook. */
    private JsonObject cookbookJson(JsonObject book) {
        JsonObject o = new JsonObject();
        o.addProperty("id", RecipeRoutes.intOf(book, "id"));
        o.addProperty("user_id", RecipeRoutes.intOf(book, "user_id"));
        o.addProperty("name", RecipeRoutes.text(book, "name"));
        JsonArray ids = book.has("recipe_ids") && book.get("recipe_ids").isJsonArray()
                ? book.getAsJsonArray("recipe_ids") : new JsonArray();
        o.addProperty("recipe_count", ids.size());
        JsonArray covers = new JsonArray();
        for (int i = ids.size() - 1; i >= 0 && covers.size() < COVERS; i--) {
            JsonObject recipe = state.item("recipes", ids.get(i).getAsInt());
            if (recipe != null && !RecipeRoutes.text(recipe, "cover_pic_url").isEmpty()) {
                covers.add(RecipeRoutes.text(recipe, "cover_pic_url"));
            }
        }
        o.add("recipes_pic_url", covers);
        return o;
    }

    private String pageUrl(String path, int page, int pageSize, String keyword) {
        return state.url() + "/" + path + "?page=" + page + "&page_size=" + pageSize
                + (keyword == null ? "" : "&keyword=" + keyword);
    }
}
