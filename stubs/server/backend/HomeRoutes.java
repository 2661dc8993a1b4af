/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * home screen's reads (the home filter that the start caches, the feed and the filtered search).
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li>{@code GET v3/homefilter/} (RxHomeAPI.getHomeFilter): the partner's filter tree, a JSON array
 * of data/homedata/HomeFilter objects {Title, Type, Operation, SearchTerm, Icon, SubList}, as
 * HomeFilter(JSONObject) reads them. The partner is the "partner" parameter, else the bearer
 * token's, else the app's own.</li>
 * <li>{@code GET v3/homescrolls/?page=&page_size=} (HomeAPI/RxHomeAPI.getHomeScrolls): a page of the
 * home feed as ListResponse&lt;bean/homedata/HomeData&gt; {count, next, previous, results}. The feed
 * is every recipe (newest add_date first), article and collection (an article whose type_name is
 * "collection"; newest picked_time first) and wiki of the state, two recipes then one story
 * (articles and wikis by turns), the rest in order once a kind runs out. Items are snake_case
 * HomeData {type, id, title, cover_pic_url, user_id, user_name, user_photo_url, premium_recipe (a
 * price), video_recipe, last_update_time}. Pages are 1-based (default 1, page_size default 30);
 * a page past the end is empty. No token needed.</li>
 * <li>{@code GET v3/search/query?q=&page=&page_size=} (HomeAPI/RxHomeAPI/RxSearchAPI.getHomeSearch,
 * MarketAPI.getRecipeSearch): the recipes that match every term, as SearchResponse
 * {response: {numFound, docs}}; docs are PascalCase HomeData / data/market/IndividualSearch
 * {id, Name, CoverPicURL, OwnerID, OwnerName, OwnerDisplayName, OwnerPhotoURL, VideoRecipe,
 * premium_recipe, TotalTime (s), Price}, newest first. The terms are the comma-separated parts of
 * every "q" parameter. A term that is a tag of the partner's filter tree (its SearchTerm or Title,
 * any case, a leading "+" ignored) filters by the tag's Type: DishType, DishTag and Country match
 * the recipe's dish_types, dish_tags and countries by name, TotalTime matches a range
 * "[from TO to]" ("*" = open) of total_time, any other Type any of those names. Tags of one Type
 * combine by their Operation (OR: any of them, AND: all of them); Types combine with AND. Any other
 * term is a keyword that must occur (any case) in the name, description, an ingredient, a category
 * or the owner's name. No terms give every recipe; market=true keeps the premium recipes (with a
 * price) only. Paging as for homescrolls. No token needed.</li>
 * </ul>
 */
public class HomeRoutes implements Router.Routes {

    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final Pattern RANGE = Pattern.compile("\\[\\s*(\\S+)\\s+TO\\s+(\\S+)\\s*\\]",
            Pattern.CASE_INSENSITIVE);

    private final State state;

    public HomeRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/homefilter/", this::homeFilter);
        router.get("v3/homescrolls/", this::homeScrolls);
        router.get("v3/search/query", this::search);
    }

    private Reply homeFilter(Request request) {
        Partner partner = state.partnerFor(request.queryParam("partner"), request.bearerToken());
        return Reply.ok(state.homeFilter(partner.id));
    }

    // ------------------------------------------------------------------ feed

    private Reply homeScrolls(Request request) {
        state.partnerFor(request.queryParam("partner"), request.bearerToken());
        int page = positive(request, "page", 1);
        int pageSize = positive(request, "page_size", DEFAULT_PAGE_SIZE);

        List<JsonObject> recipes = newestFirst(state.items("recipes"), "add_date");
        List<JsonObject> articles = newestFirst(state.items("articles"), "picked_time");
        List<JsonObject> wikis = state.items("wikis");
        List<JsonObject> feed = new ArrayList<>();
        int r = 0;
        int a = 0;
        int w = 0;
        int slot = 0;
        boolean articleTurn = true;
        while (r < recipes.size() || a < articles.size() || w < wikis.size()) {
            boolean recipeSlot = slot % 3 != 2;
            slot++;
            if (recipeSlot && r < recipes.size()) {
                feed.add(recipeItem(recipes.get(r++)));
            } else if (!recipeSlot && articleTurn && a < articles.size()) {
                feed.add(articleItem(articles.get(a++)));
                articleTurn = false;
            } else if (!recipeSlot && !articleTurn && w < wikis.size()) {
                feed.add(wikiItem(wikis.get(w++)));
                articleTurn = true;
            } else if (r < recipes.size()) {
                feed.add(recipeItem(recipes.get(r++)));
            } else if (a < articles.size()) {
                feed.add(articleItem(articles.get(a++)));
            } else {
                feed.add(wikiItem(wikis.get(w++)));
            }
        }

        int from = Math.min(feed.size(), (page - 1) * pageSize);
        int to = Math.min(feed.size(), from + pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject o : feed.subList(from, to)) {
            results.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", feed.size());
        out.addProperty("next", to < feed.size() ? pageUrl("v3/homescrolls/", page + 1, pageSize) : null);
        out.addProperty("previous", page > 1 ? pageUrl("v3/homescrolls/", page - 1, pageSize) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    private JsonObject recipeItem(JsonObject recipe) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "recipe");
        o.addProperty("id", intOf(recipe, "id"));
        o.addProperty("title", text(recipe, "name"));
        o.addProperty("cover_pic_url", text(recipe, "cover_pic_url"));
        int ownerId = ownerId(recipe);
        o.addProperty("user_id", ownerId);
        o.addProperty("user_name", ownerName(recipe, ownerId));
        o.addProperty("user_photo_url", ownerPhoto(recipe, ownerId));
        o.addProperty("premium_recipe", intOf(recipe, "price") > 0);
        o.addProperty("video_recipe", !text(recipe, "video_url").isEmpty());
        o.addProperty("last_update_time", text(recipe, "add_date"));
        return o;
    }

    private JsonObject articleItem(JsonObject article) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "collection".equalsIgnoreCase(text(article, "type_name")) ? "collection" : "article");
        o.addProperty("id", intOf(article, "id"));
        o.addProperty("title", text(article, "title"));
        o.addProperty("cover_pic_url", text(article, "cover_pic_url"));
        int authorId = intOf(article, "author_id");
        Account author = authorId == 0 ? null : state.account(authorId);
        o.addProperty("user_id", authorId);
        o.addProperty("user_name", author != null ? author.displayName() : text(article, "author_name"));
        o.addProperty("user_photo_url", author != null ? author.photo_url : text(article, "author_pic_url"));
        o.addProperty("last_update_time", text(article, "picked_time"));
        return o;
    }

    private JsonObject wikiItem(JsonObject wiki) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "wiki");
        o.addProperty("id", intOf(wiki, "id"));
        o.addProperty("title", text(wiki, "title"));
        o.addProperty("cover_pic_url", text(wiki, "image_url"));
        o.addProperty("user_id", 0);
        return o;
    }

    // ------------------------------------------------------------------ search

    private Reply search(Request request) {
        Partner partner = state.partnerFor(request.queryParam("partner"), request.bearerToken());
        int page = positive(request, "page", 1);
        int pageSize = positive(request, "page_size", DEFAULT_PAGE_SIZE);

        Map<String, JsonObject> tags = new LinkedHashMap<>();
        collectTags(state.homeFilter(partner.id), tags);
        // Type -> the tags asked for of that Type; keywords are the other terms.
        Map<String, List<JsonObject>> filters = new LinkedHashMap<>();
        List<String> keywords = new ArrayList<>();
        for (String term : terms(request)) {
            JsonObject tag = tags.get(key(term));
            if (tag != null) {
                filters.computeIfAbsent(text(tag, "Type"), k -> new ArrayList<>()).add(tag);
            } else {
                keywords.add(term.toLowerCase(Locale.ROOT));
            }
        }

        // market=true (MarketAPI.getRecipeSearch, the market's search): premium recipes only
        boolean market = "true".equalsIgnoreCase(request.queryParam("market"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject recipe : newestFirst(state.items("recipes"), "add_date")) {
            if ((!market || intOf(recipe, "price") > 0) && matchesFilters(recipe, filters) && matchesKeywords(recipe, keywords)) {
                found.add(recipe);
            }
        }
        int from = Math.min(found.size(), (page - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        JsonArray docs = new JsonArray();
        for (JsonObject recipe : found.subList(from, to)) {
            docs.add(searchDoc(recipe));
        }
        JsonObject result = new JsonObject();
        result.addProperty("numFound", found.size());
        result.add("docs", docs);
        JsonObject out = new JsonObject();
        out.add("response", result);
        return Reply.ok(out);
    }

    /** The trimmed, non-empty comma-separated parts of every "q" parameter. */
    private static List<String> terms(Request request) {
        List<String> terms = new ArrayList<>();
        List<String> values = request.query.get("q");
        if (values != null) {
            for (String value : values) {
                for (String part : value.split(",")) {
                    if (!part.trim().isEmpty()) {
                        terms.add(part.trim());
                    }
                }
            }
        }
        return terms;
    }

    /** The leaves (tags with a Type) of a filter tree by their SearchTerm and Title keys. */
    private static void collectTags(JsonArray filters, Map<String, JsonObject> tags) {
        for (JsonElement e : filters) {
            JsonObject filter = e.getAsJsonObject();
            JsonElement sub = filter.get("SubList");
            if (sub != null && sub.isJsonArray() && sub.getAsJsonArray().size() > 0) {
                collectTags(sub.getAsJsonArray(), tags);
            } else if (!text(filter, "Type").isEmpty()) {
                tags.putIfAbsent(key(text(filter, "SearchTerm")), filter);
                tags.putIfAbsent(key(text(filter, "Title")), filter);
            }
        }
    }

    private static String key(String term) {
        String k = term.trim();
        while (k.startsWith("+")) {
            k = k.substring(1).trim();
        }
        return k.toLowerCase(Locale.ROOT);
    }

    private static boolean matchesFilters(JsonObject recipe, Map<String, List<JsonObject>> filters) {
        for (List<JsonObject> sameType : filters.values()) {
            boolean anyOr = false;
            boolean orMatched = false;
            for (JsonObject tag : sameType) {
                boolean match = matchesTag(recipe, tag);
                if ("AND".equalsIgnoreCase(text(tag, "Operation"))) {
                    if (!match) {
                        return false;
                    }
                } else {
                    anyOr = true;
                    orMatched |= match;
                }
            }
            if (anyOr && !orMatched) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesTag(JsonObject recipe, JsonObject tag) {
        String type = text(tag, "Type");
        String term = text(tag, "SearchTerm").isEmpty() ? text(tag, "Title") : text(tag, "SearchTerm");
        switch (type) {
            case "DishType":
                return hasName(recipe, "dish_types", term);
            case "DishTag":
                return hasName(recipe, "dish_tags", term);
            case "Country":
                return hasName(recipe, "countries", term);
            case "TotalTime":
                return inRange(intOf(recipe, "total_time"), term);
            default:
                return hasName(recipe, "dish_types", term) || hasName(recipe, "dish_tags", term)
                        || hasName(recipe, "countries", term);
        }
    }

    private static boolean hasName(JsonObject recipe, String list, String name) {
        for (String n : names(recipe, list)) {
            if (n.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /** value within "[from TO to]" (bounds included, "*" open); false for a term that is no range. */
    private static boolean inRange(int value, String range) {
        Matcher m = RANGE.matcher(range);
        if (!m.matches()) {
            return false;
        }
        try {
            boolean aboveFrom = "*".equals(m.group(1)) || value >= Integer.parseInt(m.group(1));
            boolean belowTo = "*".equals(m.group(2)) || value <= Integer.parseInt(m.group(2));
            return aboveFrom && belowTo;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean matchesKeywords(JsonObject recipe, List<String> keywords) {
        if (keywords.isEmpty()) {
            return true;
        }
        StringBuilder haystack = new StringBuilder();
        haystack.append(text(recipe, "name")).append('\n').append(text(recipe, "description")).append('\n');
        haystack.append(ownerName(recipe, ownerId(recipe))).append('\n');
        for (String list : new String[]{"dish_types", "dish_tags", "countries"}) {
            for (String n : names(recipe, list)) {
                haystack.append(n).append('\n');
            }
        }
        JsonElement ingredients = recipe.get("ingredients");
        if (ingredients != null && ingredients.isJsonArray()) {
            for (JsonElement i : ingredients.getAsJsonArray()) {
                if (i.isJsonObject()) {
                    haystack.append(text(i.getAsJsonObject(), "ingredient_name")).append('\n');
                }
            }
        }
        String text = haystack.toString().toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (!text.contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    private JsonObject searchDoc(JsonObject recipe) {
        JsonObject o = new JsonObject();
        o.addProperty("id", intOf(recipe, "id"));
        o.addProperty("Name", text(recipe, "name"));
        o.addProperty("CoverPicURL", text(recipe, "cover_pic_url"));
        int ownerId = ownerId(recipe);
        String ownerName = ownerName(recipe, ownerId);
        o.addProperty("OwnerID", ownerId);
        o.addProperty("OwnerName", ownerName);
        o.addProperty("OwnerDisplayName", ownerName);
        o.addProperty("OwnerPhotoURL", ownerPhoto(recipe, ownerId));
        o.addProperty("VideoRecipe", !text(recipe, "video_url").isEmpty());
        o.addProperty("premium_recipe", intOf(recipe, "price") > 0);
        o.addProperty("TotalTime", intOf(recipe, "total_time"));
        o.addProperty("Price", intOf(recipe, "price"));
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /** The items by a "yyyy-mm-dd" field, newest first; ties and undated items keep their order. */
    private static List<JsonObject> newestFirst(List<JsonObject> items, String dateField) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing((JsonObject o) -> text(o, dateField)).reversed());
        return sorted;
    }

    private static int ownerId(JsonObject recipe) {
        int id = intOf(recipe, "owner_id");
        if (id == 0 && recipe.has("owner") && recipe.get("owner").isJsonObject()) {
            id = intOf(recipe.getAsJsonObject("owner"), "id");
        }
        return id;
    }

    /** The owner's current name (from the account when there is one). */
    private String ownerName(JsonObject recipe, int ownerId) {
        Account owner = ownerId == 0 ? null : state.account(ownerId);
        if (owner != null) {
            return owner.displayName();
        }
        if (!text(recipe, "owner_name").isEmpty()) {
            return text(recipe, "owner_name");
        }
        return recipe.has("owner") && recipe.get("owner").isJsonObject()
                ? text(recipe.getAsJsonObject("owner"), "full_name") : "";
    }

    private String ownerPhoto(JsonObject recipe, int ownerId) {
        Account owner = ownerId == 0 ? null : state.account(ownerId);
        if (owner != null && owner.photo_url != null) {
            return owner.photo_url;
        }
        return text(recipe, "owner_pic_url");
    }

    private static List<String> names(JsonObject o, String list) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(list);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    out.add(text(item.getAsJsonObject(), "name"));
                } else if (item.isJsonPrimitive()) {
                    out.add(item.getAsString());
                }
            }
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /** A positive whole query parameter; 400 when it is given but is not one. */
    private static int positive(Request request, String name, int fallback) {
        String value = request.queryParam(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            int n = Integer.parseInt(value.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw ApiError.detail(400, "\"" + name + "\" must be a positive whole number.");
    }

    private String pageUrl(String path, int page, int pageSize) {
        return state.url() + "/" + path + "?page=" + page + "&page_size=" + pageSize;
    }
}
