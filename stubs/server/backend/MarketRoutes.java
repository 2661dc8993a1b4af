/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * market (bundle lists, bundles, premium recipes, credit packs, the bundle search, the user's
 * credit transactions, the credits guide page and the market's own pictures and intro video).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * <ul>
 * <li>{@code GET v3/products/} (MarketAPI.getMarketTokens): the credit packs, a JSON array of
 * data/market/MarketToken {product_id, code, price (text), credits, bonus, image}, in the seed's
 * order (smallest first).</li>
 * <li>{@code GET v3/bundle_lists/?page=&page_size=} (getBundleListList): a page of the bundle lists
 * as ListResponse&lt;data/market/MarketBundle {id, title, bundles}&gt;; each bundle is a
 * data/market/BundleItem {id, title, image, price, recipe_count}. {@code GET v3/bundle_lists/{id}}
 * (getBundleList): one list as MarketBundle; 404 if unknown.</li>
 * <li>{@code GET v3/bundles/{id}/} (getBundleDetail): data/market/MarketBundleDetail {id, title,
 * price, images, recipes: [{id, name, cover_pic_url, price, hasBuy, num_likes, num_comments}]};
 * hasBuy tells whether the token's user owns the recipe (false without a token). 404 if
 * unknown.</li>
 * <li>{@code GET v3/premium_recipes/?page=&page_size=} (getMarketRecipeList): the recipes with a
 * price, newest first, as ListResponse&lt;data/market/MarketRecipe {id, name, cover_pic_url,
 * num_like, num_comment, price}&gt;.</li>
 * <li>{@code GET v3/bundles/search/query?q=&page=&page_size=} (getBundleSearchResult): the bundles
 * whose title or one of whose recipes' names holds every keyword (the comma- or space-separated
 * words of q, any case; none gives every bundle), as data/market/BundleSearchResult
 * {response: {numFound, docs: [{id (text), Title, BundlePrice, CoverPicURL: the covers of its
 * recipes}]}}. Page size default 10; a page past the end has no docs.</li>
 * <li>{@code GET v3/user/transactions/?page=&page_size=&type=} (getTransactions): the token's
 * user's credit transactions, newest first, as ListResponse&lt;data/market/Transaction {id, type,
 * name, delta, balance (the balance after it, as text), time, item_type, item_id}&gt;; type (1
 * bundles, 2 earned, 3 added, 4 premium) keeps that kind only. 401 without a token. (The POSTs to
 * this path are ReceiptRoutes' and MarketTransactions'.)</li>
 * <li>{@code GET to_app/credits_guide/} (MarketIntroActivity's web page): an HTML page for the
 * token's user: the balance, today's daily credits (claimed or not, the streak), the ways to
 * earn credits and the credit packs. 401 (a page) without a valid token.</li>
 * <li>{@code GET static/earn_free_credits.png} (R.string.earn_free_credit_page_url, the market's
 * banner) and {@code GET static/market_intro.mp4} (the market's intro video: the seed's 2 s test
 * video); any other name 404.</li>
 * </ul>
 */
public class MarketRoutes implements Router.Routes {

    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int SEARCH_PAGE_SIZE = 10;

    private final State state;

    public MarketRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/products/", this::products);
        router.get("v3/bundle_lists/", this::bundleLists);
        router.get("v3/bundle_lists/{id}", this::bundleList);
        router.get("v3/bundles/search/query", this::searchBundles);
        router.get("v3/bundles/{id}/", this::bundleDetail);
        router.get("v3/premium_recipes/", this::premiumRecipes);
        router.get("v3/user/transactions/", this::transactions);
        router.get("to_app/credits_guide/", this::creditsGuide);
        router.get("static/{name}", this::staticFile);
    }

    // ------------------------------------------------------------------ products and bundles

    private Reply products(Request request) {
        viewer(request);
        return Reply.ok(state.products());
    }

    private Reply bundleLists(Request request) {
        viewer(request);
        List<JsonObject> lists = new ArrayList<>();
        for (JsonObject list : state.items("bundle_lists")) {
            lists.add(bundleListJson(list));
        }
        return page(request, "v3/bundle_lists/", lists, DEFAULT_PAGE_SIZE);
    }

    private Reply bundleList(Request request) {
        viewer(request);
        JsonObject list = state.item("bundle_lists", request.intParam("id"));
        if (list == null) {
            throw ApiError.notFound();
        }
        return Reply.ok(bundleListJson(list));
    }

    private Reply bundleDetail(Request request) {
        Account viewer = viewer(request);
        JsonObject bundle = state.item("bundles", request.intParam("id"));
        if (bundle == null) {
            throw ApiError.notFound();
        }
        JsonArray recipes = new JsonArray();
        Set<Integer> owned = viewer == null ? Collections.<Integer>emptySet()
                : state.purchasedRecipeIds(viewer.id);
        for (int recipeId : recipeIds(bundle)) {
            JsonObject r = state.item("recipes", recipeId);
            if (r == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", recipeId);
            o.addProperty("name", RecipeRoutes.text(r, "name"));
            o.addProperty("cover_pic_url", RecipeRoutes.text(r, "cover_pic_url"));
            o.addProperty("price", RecipeRoutes.intOf(r, "price"));
            o.addProperty("hasBuy", owned.contains(recipeId));
            o.addProperty("num_likes", likeCount(recipeId));
            o.addProperty("num_comments", commentCount(recipeId));
            recipes.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", RecipeRoutes.intOf(bundle, "id"));
        out.addProperty("title", RecipeRoutes.text(bundle, "title"));
        out.addProperty("price", RecipeRoutes.intOf(bundle, "price"));
        out.add("images", bundle.has("images") ? bundle.getAsJsonArray("images").deepCopy() : new JsonArray());
        out.add("recipes", recipes);
        return Reply.ok(out);
    }

    private Reply premiumRecipes(Request request) {
        viewer(request);
        List<JsonObject> recipes = new ArrayList<>();
        for (JsonObject r : state.items("recipes")) {
            if (RecipeRoutes.intOf(r, "price") > 0) {
                recipes.add(r);
            }
        }
        recipes.sort((a, b) -> RecipeRoutes.text(b, "add_date").compareTo(RecipeRoutes.text(a, "add_date")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : recipes) {
            int id = RecipeRoutes.intOf(r, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", RecipeRoutes.text(r, "name"));
            o.addProperty("cover_pic_url", RecipeRoutes.text(r, "cover_pic_url"));
            o.addProperty("num_like", likeCount(id));
            o.addProperty("num_comment", commentCount(id));
            o.addProperty("price", RecipeRoutes.intOf(r, "price"));
            out.add(o);
        }
        return page(request, "v3/premium_recipes/", out, DEFAULT_PAGE_SIZE);
    }

    private Reply searchBundles(Request request) {
        viewer(request);
        List<String> words = keywords(request);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject bundle : state.items("bundles")) {
            if (matches(bundle, words)) {
                hits.add(bundle);
            }
        }
        int page = RecipeRoutes.positive(request, "page", 1);
        int pageSize = RecipeRoutes.positive(request, "page_size", SEARCH_PAGE_SIZE);
        int from = (int) Math.min(hits.size(), (long) (page - 1) * pageSize);
        int to = Math.min(hits.size(), from + pageSize);
        JsonArray docs = new JsonArray();
        for (JsonObject bundle : hits.subList(from, to)) {
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(RecipeRoutes.intOf(bundle, "id")));
            d.addProperty("Title", RecipeRoutes.text(bundle, "title"));
            d.addProperty("BundlePrice", RecipeRoutes.intOf(bundle, "price"));
            JsonArray covers = new JsonArray();
            for (int recipeId : recipeIds(bundle)) {
                JsonObject r = state.item("recipes", recipeId);
                if (r != null) {
                    covers.add(RecipeRoutes.text(r, "cover_pic_url"));
                }
            }
            d.add("CoverPicURL", covers);
            docs.add(d);
        }
        JsonObject response = new JsonObject();
        response.addProperty("numFound", hits.size());
        response.add("docs", docs);
        JsonObject out = new JsonObject();
        out.add("response", response);
        return Reply.ok(out);
    }

    /** The lower-case words of every "q" parameter (split at commas and spaces). */
    private static List<String> keywords(Request request) {
        List<String> words = new ArrayList<>();
        List<String> values = request.query.get("q");
        if (values != null) {
            for (String value : values) {
                for (String w : value.split("[,\\s]+")) {
                    if (!w.trim().isEmpty()) {
                        words.add(w.trim().toLowerCase(Locale.ROOT));
                    }
                }
            }
        }
        return words;
    }

    /** Whether every word occurs in the bundle's title or its recipes' names. */
    private boolean matches(JsonObject bundle, List<String> words) {
        StringBuilder text = new StringBuilder(RecipeRoutes.text(bundle, "title"));
        for (int recipeId : recipeIds(bundle)) {
            JsonObject r = state.item("recipes", recipeId);
            if (r != null) {
                text.append('\n').append(RecipeRoutes.text(r, "name"));
            }
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!haystack.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private JsonObject bundleListJson(JsonObject list) {
        JsonArray bundles = new JsonArray();
        JsonArray ids = list.has("bundle_ids") ? list.getAsJsonArray("bundle_ids") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject b = state.item("bundles", id.getAsInt());
            if (b == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", RecipeRoutes.intOf(b, "id"));
            o.addProperty("title", RecipeRoutes.text(b, "title"));
            o.addProperty("image", RecipeRoutes.text(b, "image"));
            o.addProperty("price", RecipeRoutes.intOf(b, "price"));
            o.addProperty("recipe_count", recipeIds(b).size());
            bundles.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", RecipeRoutes.intOf(list, "id"));
        out.addProperty("title", RecipeRoutes.text(list, "title"));
        out.add("bundles", bundles);
        return out;
    }

    private static List<Integer> recipeIds(JsonObject bundle) {
        List<Integer> ids = new ArrayList<>();
        if (bundle.has("recipe_ids")) {
            for (JsonElement id : bundle.getAsJsonArray("recipe_ids")) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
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

    private int commentCount(int recipeId) {
        return state.countWhere(CommentPhotoRoutes.COMMENTS, "recipe_id", recipeId);
    }

    // ------------------------------------------------------------------ transactions

    private Reply transactions(Request request) {
        Account user = state.authenticate(request.bearerToken());
        int type = 0;
        String typeParam = request.queryParam("type");
        if (typeParam != null && !typeParam.isEmpty()) {
            try {
                type = Integer.parseInt(typeParam);
            } catch (NumberFormatException e) {
                throw ApiError.field(400, "type", "The type must be 1 (bundles), 2 (earned), 3 (added) or 4 (premium).");
            }
            if (type < Txn.TYPE_BUNDLES || type > Txn.TYPE_PREMIUM) {
                throw ApiError.field(400, "type", "The type must be 1 (bundles), 2 (earned), 3 (added) or 4 (premium).");
            }
        }
        // oldest first, to know the balance after each one
        List<Txn> all = state.transactionsOf(user.id);
        all.sort((a, b) -> a.time.equals(b.time) ? Integer.compare(a.id, b.id) : a.time.compareTo(b.time));
        List<JsonObject> out = new ArrayList<>();
        int balance = 0;
        for (Txn t : all) {
            balance += t.delta;
            if (type != 0 && t.type != type) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("type", t.type);
            o.addProperty("name", t.name);
            o.addProperty("delta", t.delta);
            o.addProperty("balance", String.valueOf(balance));
            o.addProperty("time", t.time);
            o.addProperty("item_type", t.item_type);
            o.addProperty("item_id", t.item_id);
            out.add(o);
        }
        Collections.reverse(out);
        return page(request, "v3/user/transactions/", out, DEFAULT_PAGE_SIZE,
                type == 0 ? "" : "&type=" + type);
    }

    // ------------------------------------------------------------------ the credits guide

    private Reply creditsGuide(Request request) {
        Account user;
        try {
            user = state.authenticate(request.bearerToken());
        } catch (ApiError e) {
            return html(401, "<h1>Credits</h1><p>Sign in to see your credits.</p>");
        }
        StringBuilder page = new StringBuilder();
        page.append("<h1>Credits</h1>");
        page.append("<p>Hi ").append(escape(user.name)).append(", your balance is <b>")
                .append(state.balance(user.id)).append(" credits</b>.</p>");
        page.append("<h2>Earn free credits</h2><ul>");
        if (user.isGuest()) {
            page.append("<li>Sign up to get free credits every day.</li>");
        } else if (state.freeCreditsValid(user)) {
            page.append("<li>Open the market today to get your daily free credits.</li>");
        } else {
            page.append("<li>You got today's daily free credits. Come back tomorrow for more.</li>");
        }
        page.append("<li>Every day in a row gives more: day 1 gives 1 credit, day ")
                .append(MarketTransactions.STREAK_DAYS).append(" gives ").append(MarketTransactions.STREAK_DAYS)
                .append(" credits, then a new round starts.</li>");
        page.append("<li>Leave a comment on a recipe: ").append(CommentPhotoRoutes.REWARD)
                .append(" credits, once a day.</li>");
        page.append("<li>Upload a photo of a recipe you cooked: ").append(CommentPhotoRoutes.REWARD)
                .append(" credits, once a day.</li></ul>");
        page.append("<h2>Credit packs</h2><ul>");
        for (JsonElement e : state.products()) {
            JsonObject p = e.getAsJsonObject();
            int bonus = RecipeRoutes.intOf(p, "bonus");
            page.append("<li>").append(RecipeRoutes.intOf(p, "credits")).append(" credits");
            if (bonus > 0) {
                page.append(" + ").append(bonus).append(" bonus");
            }
            page.append(": ").append(escape(RecipeRoutes.text(p, "price"))).append(' ')
                    .append(escape(RecipeRoutes.text(p, "code"))).append("</li>");
        }
        page.append("</ul>");
        return html(200, page.toString());
    }

    private static Reply html(int status, String body) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Credits</title></head><body>"
                + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ static files

    private Reply staticFile(Request request) throws IOException {
        String name = request.param("name");
        if ("earn_free_credits.png".equals(name)) {
            BufferedImage image = new BufferedImage(320, 140, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xF9, 0xC2, 0x2E));
            g.fillRect(0, 0, 320, 140);
            g.setColor(new Color(0x2E, 0x7D, 0x32));
            g.fillOval(24, 30, 80, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Reply(200, "image/png", out.toByteArray()).header("Cache-Control", "max-age=86400");
        }
        if ("market_intro.mp4".equals(name)) {
            try (InputStream in = MarketRoutes.class.getResourceAsStream("/backend/media/action-video.mp4")) {
                if (in == null) {
                    throw ApiError.notFound();
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new Reply(200, "video/mp4", out.toByteArray()).header("Cache-Control", "max-age=86400");
            }
        }
        throw ApiError.notFound();
    }

    // ------------------------------------------------------------------ helpers

    /** The token's user when a token is sent (401 if it is not valid), else null. */
    private Account viewer(Request request) {
        String bearer = request.bearerToken();
        return bearer == null ? null : state.authenticate(bearer);
    }

    private Reply page(Request request, String path, List<JsonObject> items, int defaultPageSize) {
        return page(request, path, items, defaultPageSize, "");
    }

    private Reply page(Request request, String path, List<JsonObject> items, int defaultPageSize, String extra) {
        int page = RecipeRoutes.positive(request, "page", 1);
        int pageSize = RecipeRoutes.positive(request, "page_size", defaultPageSize);
        int from = (int) Math.min(items.size(), (long) (page - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject o : items.subList(from, to)) {
            results.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", items.size());
        out.addProperty("next", to < items.size() ? pageUrl(path, page + 1, pageSize, extra) : null);
        out.addProperty("previous", page > 1 ? pageUrl(path, page - 1, pageSize, extra) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    private String pageUrl(String path, int page, int pageSize, String extra) {
        return state.url() + "/" + path + "?page=" + page + "&page_size=" + pageSize + extra;
    }
}
