/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * search screens' reads (quick-search tiles, suggestions while typing, wiki search, user search;
 * the recipe search itself is HomeRoutes' v3/search/query).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A bearer token, when one is sent, must be valid (401 otherwise); none is needed.
 * <ul>
 * <li>{@code GET v3/quicksearch/} (RxSearchAPI/HomeAPI.getQuickSearchInfo): the partner's
 * quick-search tiles (seed "quick_searches" whose partner is the one asked for, the bearer token's,
 * or the app's own; a tile without a partner is everyone's), in seed order, as a JSON array of
 * bean/search/QuickSearch {title, image, search_term}.</li>
 * <li>{@code GET v3/search/terms/?q=&page_size=} (RxSearchAPI.getSearchTerms, HomeAPI.getSearchDropdown):
 * the ingredient names of the recipes that begin with q, or have a word that does (any case), the
 * most used first (then by name), at most page_size (default 10), as bean/search/Candidates
 * {terms: {IngredientName: [name, number of recipes, name, number, ...]}}. No q gives none.</li>
 * <li>{@code GET v3/wikis/?title=&page=&page_size=} (RxWikiAPI.getWikiSearch): the wikis whose title or
 * search keyword contains title (any case), every wiki without one, in id order, as
 * ListResponse&lt;bean/wiki/Wiki&gt; {count, next, previous, results: {id, title, image_url,
 * image_small_url, search_keyword, share_url, num_likes, liked}} (liked: by the token's user).</li>
 * <li>{@code GET v3/users/?name=&page=&page_size=} (RxUsersAPI.getUsersBySearch/getUsersByName): the
 * registered users (no guests) whose full name, name or user name contains name (any case), every
 * one without it, in id order, as ListResponse&lt;bean/user/UserItem&gt; {count, next, previous,
 * results: {id, full_name, photo_url, most_recent_recipe_name, recipe_count}} (their published
 * recipes, the latest by add_date).</li>
 * </ul>
 * Pages are 1-based (page_size default 30); a page past the last one (other than the first) is 404
 * "Invalid page.".
 */
public class SearchRoutes implements Router.Routes {

    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int DEFAULT_TERMS = 10;

    private final State state;

    public SearchRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/quicksearch/", this::quickSearch);
        router.get("v3/search/terms/", this::terms);
        router.get("v3/wikis/", this::wikis);
        router.get("v3/users/", this::users);
    }

    // ------------------------------------------------------------------ quick search

    private Reply quickSearch(Request request) {
        viewer(request);
        Partner partner = state.partnerFor(request.queryParam("partner"), request.bearerToken());
        JsonArray out = new JsonArray();
        for (JsonObject tile : state.items("quick_searches")) {
            String owner = RecipeRoutes.text(tile, "partner");
            if (!owner.isEmpty() && !owner.equals(partner.id)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", RecipeRoutes.text(tile, "title"));
            o.addProperty("image", RecipeRoutes.text(tile, "image"));
            o.addProperty("search_term", RecipeRoutes.text(tile, "search_term"));
            out.add(o);
        }
        return Reply.ok(out);
    }

    // ------------------------------------------------------------------ suggestions

    private Reply terms(Request request) {
        viewer(request);
        String q = lower(request.queryParam("q")).trim();
        int limit = RecipeRoutes.positive(request, "page_size", DEFAULT_TERMS);
        // name (as first written) -> recipes using it, keyed by the lower-case name
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Integer> uses = new LinkedHashMap<>();
        if (!q.isEmpty()) {
            for (JsonObject recipe : state.items("recipes")) {
                List<String> seen = new ArrayList<>();
                JsonElement ingredients = recipe.get("ingredients");
                if (ingredients == null || !ingredients.isJsonArray()) {
                    continue;
                }
                for (JsonElement e : ingredients.getAsJsonArray()) {
                    if (!e.isJsonObject()) {
                        continue;
                    }
                    String name = RecipeRoutes.text(e.getAsJsonObject(), "ingredient_name").trim();
                    String key = lower(name);
                    if (name.isEmpty() || seen.contains(key) || !beginsWith(key, q)) {
                        continue;
                    }
                    seen.add(key);
                    names.putIfAbsent(key, name);
                    uses.merge(key, 1, Integer::sum);
                }
            }
        }
        List<String> keys = new ArrayList<>(names.keySet());
        keys.sort(Comparator.comparing((String k) -> -uses.get(k)).thenComparing(k -> k));
        JsonArray flat = new JsonArray();
        for (String key : keys.subList(0, Math.min(limit, keys.size()))) {
            flat.add(names.get(key));
            flat.add(uses.get(key));
        }
        JsonObject terms = new JsonObject();
        terms.add("IngredientName", flat);
        JsonObject out = new JsonObject();
        out.add("terms", terms);
        return Reply.ok(out);
    }

    /** The name begins with q, or one of its words does. */
    private static boolean beginsWith(String name, String q) {
        if (name.startsWith(q)) {
            return true;
        }
        for (String word : name.split("[\\s,/-]+")) {
            if (word.startsWith(q)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ wikis

    private Reply wikis(Request request) {
        Account viewer = viewer(request);
        String title = lower(request.queryParam("title")).trim();
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = state.items("wikis");
        all.sort(Comparator.comparingInt(w -> RecipeRoutes.intOf(w, "id")));
        for (JsonObject wiki : all) {
            if (title.isEmpty() || lower(RecipeRoutes.text(wiki, "title")).contains(title)
                    || lower(RecipeRoutes.text(wiki, "search_keyword")).contains(title)) {
                found.add(wikiItem(wiki, viewer));
            }
        }
        return page(request, "v3/wikis/", found);
    }

    private JsonObject wikiItem(JsonObject wiki, Account viewer) {
        int id = RecipeRoutes.intOf(wiki, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", RecipeRoutes.text(wiki, "title"));
        o.addProperty("image_url", RecipeRoutes.text(wiki, "image_url"));
        o.addProperty("image_small_url", RecipeRoutes.text(wiki, "image_small_url"));
        o.addProperty("search_keyword", RecipeRoutes.text(wiki, "search_keyword"));
        o.addProperty("share_url", RecipeRoutes.text(wiki, "share_url"));
        int likes = 0;
        for (Account a : state.accounts()) {
            if (a.liked_wikis.contains(id)) {
                likes++;
            }
        }
        o.addProperty("num_likes", likes);
        o.addProperty("liked", viewer != null && viewer.liked_wikis.contains(id));
        return o;
    }

    // ------------------------------------------------------------------ users

    private Reply users(Request request) {
        viewer(request);
        String name = lower(request.queryParam("name")).trim();
        List<Account> accounts = new ArrayList<>(state.accounts());
        accounts.sort(Comparator.comparingInt(a -> a.id));
        List<JsonObject> found = new ArrayList<>();
        for (Account a : accounts) {
            if (a.isGuest()) {
                continue;
            }
            if (name.isEmpty() || lower(a.full_name).contains(name) || lower(a.name).contains(name)
                    || lower(a.user_name).contains(name)) {
                found.add(userItem(a));
            }
        }
        return page(request, "v3/users/", found);
    }

    private JsonObject userItem(Account a) {
        int count = 0;
        JsonObject latest = null;
        for (JsonObject recipe : state.items("recipes")) {
            int owner = RecipeRoutes.intOf(recipe, "owner_id");
            if (owner == 0 && recipe.get("owner") instanceof JsonObject) {
                owner = RecipeRoutes.intOf(recipe.getAsJsonObject("owner"), "id");
            }
            if (owner != a.id) {
                continue;
            }
            count++;
            if (latest == null || RecipeRoutes.text(recipe, "add_date").compareTo(RecipeRoutes.text(latest, "add_date")) > 0) {
                latest = recipe;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("full_name", a.displayName());
        o.addProperty("photo_url", a.photo_url);
        o.addProperty("most_recent_recipe_name", latest == null ? null : RecipeRoutes.text(latest, "name"));
        o.addProperty("recipe_count", count);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private Account viewer(Request request) {
        String bearer = request.bearerToken();
        return bearer == null ? null : state.authenticate(bearer);
    }

    private Reply page(Request request, String path, List<JsonObject> items) {
        int page = RecipeRoutes.positive(request, "page", 1);
        int pageSize = RecipeRoutes.positive(request, "page_size", DEFAULT_PAGE_SIZE);
        int from = (page - 1) * pageSize;
        if (page > 1 && from >= items.size()) {
            throw ApiError.detail(404, "Invalid page.");
        }
        int to = Math.min(items.size(), from + pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject o : items.subList(Math.min(from, items.size()), to)) {
            results.add(o);
        }
        String query = "";
        for (String name : new String[]{"title", "name"}) {
            String value = request.queryParam(name);
            if (value != null && !value.trim().isEmpty()) {
                query += "&" + name + "=" + encode(value.trim());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", items.size());
        out.addProperty("next", to < items.size() ? pageUrl(path, page + 1, pageSize, query) : null);
        out.addProperty("previous", page > 1 ? pageUrl(path, page - 1, pageSize, query) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    private String pageUrl(String path, int page, int pageSize, String query) {
        return state.url() + "/" + path + "?page=" + page + "&page_size=" + pageSize + query;
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
