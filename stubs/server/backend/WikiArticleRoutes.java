/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): a
 * wiki's page and its likes; the articles (feed, detail, likes, same-tag suggestions) and their
 * comments.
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
 * Wikis (service.api.WikiAPI, basiclibrary WikiAPI / RxWikiAPI):
 * <ul>
 * <li>{@code GET v3/wikis/{id}/}: data/wiki/Wiki with what the state computes: num_likes (users
 * who like it), liked (the token's user does), likes [{id, user_id}]; related_wikis and
 * related_recipes read again from the wikis and recipes they name (title, image; recipe name,
 * cover and owner), those no longer there left out. Every list and seasonality is present (empty
 * when the seed has none). No token needed; a token that is given must be valid (401). Unknown
 * id: 404.</li>
 * <li>{@code POST v3/wikis/{id}/like/}: the token's user likes the wiki; 201 {id, liked,
 * num_likes} (200 when it was liked already). {@code DELETE}: the like is removed; 204. A guest is
 * refused (403), no token 401.</li>
 * </ul>
 * Articles (RxArticleAPI, ArticlesAPI):
 * <ul>
 * <li>{@code GET v3/articles/?page=&page_size=}: ListResponse&lt;bean/article/HomeArticles&gt;
 * {id, type_name, title, cover_pic_url}, newest picked first.</li>
 * <li>{@code GET v3/articles/{article_id}/}: bean/article/Article with article_liked,
 * article_like_count and comment_count computed; a recipe selection (media_type 1) is served with
 * its recipe's current name, cover (also as thumb_url when the selection has no picture of its
 * own) and author. The same-tag articles are not in the detail (related_tag is left out): the
 * screen reads them page by page from suggestions.</li>
 * <li>{@code POST / DELETE v3/articles/{article_id}/like/}: as the wiki likes; 201/200 {id,
 * article_liked, article_like_count}, 204.</li>
 * <li>{@code GET v3/articles/{article_id}/suggestions/?page=&page_size=}:
 * ListResponse&lt;bean/article/SameTagSection&gt; {id, type_name, title, cover_pic_url} of the
 * other articles that share a tag with it, most shared tags first, then newest.</li>
 * <li>{@code GET v3/articles/{article_id}/comments/?page=&page_size=}:
 * ListResponse&lt;bean/article/Comment&gt; {id, user_id, text, user_name, photo_url, is_flagged},
 * newest first; is_flagged tells whether the token's user flagged it.</li>
 * <li>{@code POST v3/articles/{article_id}/comments/} (form field text): the token's user
 * comments; 201 with the comment. Blank text: 400 {"text": [...]}.</li>
 * <li>{@code POST v3/articles/{article_id}/comments/{comment_id}/flag/}: the token's user flags
 * the comment; 201 {id, is_flagged} (200 when flagged already). A comment of another article:
 * 404; one's own comment: 400.</li>
 * </ul>
 * Lists are paged as ListResponse {count, next, previous, results}: pages are 1-based (default 1,
 * page_size default 10); page 1 is always answered, a later page past the end is 404 "Invalid
 * page.". Writes need a registered user's token (401 without, 403 for a guest); reads take a
 * token when given (401 when it is not valid). Unknown wiki, article or comment: 404.
 */
public class WikiArticleRoutes implements Router.Routes {

    private static final int DEFAULT_PAGE_SIZE = 10;
    /** ArticleSelection.TYPE_RECIPE */
    private static final int MEDIA_RECIPE = 1;
    private static final String[] WIKI_LISTS = {"contents", "tips", "clever_usages", "prep_and_storages",
            "food_sciences", "health_benefits", "videos"};

    private final State state;

    public WikiArticleRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/wikis/{id}/", this::wiki);
        router.post("v3/wikis/{id}/like/", this::likeWiki);
        router.delete("v3/wikis/{id}/like/", this::unlikeWiki);

        router.get("v3/articles/", this::articles);
        router.get("v3/articles/{article_id}/", this::article);
        router.post("v3/articles/{article_id}/like/", this::likeArticle);
        router.delete("v3/articles/{article_id}/like/", this::unlikeArticle);
        router.get("v3/articles/{article_id}/suggestions/", this::suggestions);
        router.get("v3/articles/{article_id}/comments/", this::comments);
        router.post("v3/articles/{article_id}/comments/", this::postComment);
        router.post("v3/articles/{article_id}/comments/{comment_id}/flag/", this::flagComment);
    }

    // ------------------------------------------------------------------ wikis

    private Reply wiki(Request request) {
        Account viewer = optionalViewer(request);
        JsonObject wiki = found("wikis", request.intParam("id"));
        int id = wiki.get("id").getAsInt();
        JsonObject out = wiki.deepCopy();
        for (String list : WIKI_LISTS) {
            if (!(out.get(list) instanceof JsonArray)) {
                out.add(list, new JsonArray());
            }
        }
        for (JsonElement benefit : out.getAsJsonArray("health_benefits")) {
            if (benefit.isJsonObject() && !(benefit.getAsJsonObject().get("contents") instanceof JsonArray)) {
                benefit.getAsJsonObject().add("contents", new JsonArray());
            }
        }
        JsonObject seasonality = out.get("seasonality") instanceof JsonObject
                ? out.getAsJsonObject("seasonality") : new JsonObject();
        if (!(seasonality.get("contents") instanceof JsonArray)) {
            seasonality.add("contents", new JsonArray());
        }
        out.add("seasonality", seasonality);
        out.add("related_wikis", relatedWikis(wiki));
        out.add("related_recipes", relatedRecipes(wiki));

        JsonArray likes = new JsonArray();
        for (Account a : state.accounts()) {
            if (a.liked_wikis.contains(id)) {
                JsonObject like = new JsonObject();
                like.addProperty("id", likes.size() + 1);
                like.addProperty("user_id", a.id);
                likes.add(like);
            }
        }
        out.add("likes", likes);
        out.addProperty("num_likes", likes.size());
        out.addProperty("liked", viewer != null && viewer.liked_wikis.contains(id));
        return Reply.ok(out);
    }

    /** The related wikis that are still there, with their current title and picture. */
    private JsonArray relatedWikis(JsonObject wiki) {
        JsonArray out = new JsonArray();
        for (JsonObject related : objects(wiki, "related_wikis")) {
            JsonObject other = state.item("wikis", RecipeRoutes.intOf(related, "related_id"));
            if (other == null) {
                continue;
            }
            JsonObject o = related.deepCopy();
            o.addProperty("title", RecipeRoutes.text(other, "title"));
            o.addProperty("image_url", RecipeRoutes.text(other, "image_url"));
            out.add(o);
        }
        return out;
    }

    /** The related recipes that are still there, with their current name, cover and owner. */
    private JsonArray relatedRecipes(JsonObject wiki) {
        JsonArray out = new JsonArray();
        for (JsonObject related : objects(wiki, "related_recipes")) {
            JsonObject recipe = state.item("recipes", RecipeRoutes.intOf(related, "recipe_id"));
            if (recipe == null) {
                continue;
            }
            JsonObject owner = owner(recipe);
            JsonObject o = related.deepCopy();
            o.addProperty("recipe_name", RecipeRoutes.text(recipe, "name"));
            o.addProperty("recipe_cover_pic_url", RecipeRoutes.text(recipe, "cover_pic_url"));
            o.addProperty("user_id", RecipeRoutes.intOf(owner, "id"));
            o.addProperty("user_name", RecipeRoutes.text(owner, "full_name"));
            o.addProperty("user_photo_url", RecipeRoutes.text(owner, "photo_url"));
            out.add(o);
        }
        return out;
    }

    private Reply likeWiki(Request request) {
        Account user = registeredUser(request, "Log in to like wikis.");
        int id = found("wikis", request.intParam("id")).get("id").getAsInt();
        boolean added = user.liked_wikis.add(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("liked", true);
        out.addProperty("num_likes", wikiLikes(id));
        return Reply.json(added ? 201 : 200, out);
    }

    private Reply unlikeWiki(Request request) {
        Account user = registeredUser(request, "Log in to like wikis.");
        int id = found("wikis", request.intParam("id")).get("id").getAsInt();
        user.liked_wikis.remove(id);
        return Reply.empty(204);
    }

    private int wikiLikes(int wikiId) {
        int n = 0;
        for (Account a : state.accounts()) {
            if (a.liked_wikis.contains(wikiId)) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ articles

    private Reply articles(Request request) {
        optionalViewer(request);
        List<JsonObject> all = newestFirst(state.items("articles"));
        List<JsonObject> served = new ArrayList<>();
        for (JsonObject article : all) {
            served.add(summary(article));
        }
        return page(request, "v3/articles/", served);
    }

    private Reply article(Request request) {
        Account viewer = optionalViewer(request);
        JsonObject article = article(request.intParam("article_id"));
        int id = article.get("id").getAsInt();
        JsonObject out = article.deepCopy();
        out.remove("tags");
        out.remove("related_tag");
        JsonArray sections = new JsonArray();
        for (JsonObject section : objects(article, "section_list")) {
            sections.add(sectionJson(section));
        }
        out.add("section_list", sections);
        out.addProperty("article_liked", viewer != null && viewer.liked_articles.contains(id));
        out.addProperty("article_like_count", articleLikes(id));
        out.addProperty("comment_count", commentsOf(id).size());
        return Reply.ok(out);
    }

    /** A selection as served: a recipe selection with its recipe's current name, cover and author. */
    private JsonObject sectionJson(JsonObject section) {
        JsonObject o = section.deepCopy();
        if (RecipeRoutes.intOf(o, "media_type") != MEDIA_RECIPE) {
            return o;
        }
        JsonObject recipe = state.item("recipes", RecipeRoutes.intOf(o, "recipe_id"));
        if (recipe == null) {
            o.addProperty("recipe_id", 0);
            return o;
        }
        JsonObject owner = owner(recipe);
        String cover = RecipeRoutes.text(recipe, "cover_pic_url");
        o.addProperty("recipe_name", RecipeRoutes.text(recipe, "name"));
        o.addProperty("recipe_coverpic", cover);
        o.addProperty("recipe_author", RecipeRoutes.text(owner, "full_name"));
        o.addProperty("recipe_author_pic", RecipeRoutes.text(owner, "photo_url"));
        o.addProperty("recipe_author_id", RecipeRoutes.intOf(owner, "id"));
        if (RecipeRoutes.text(o, "thumb_url").isEmpty() && RecipeRoutes.text(o, "media_url").isEmpty()) {
            o.addProperty("thumb_url", cover);
        }
        return o;
    }

    private Reply likeArticle(Request request) {
        Account user = registeredUser(request, "Log in to like articles.");
        int id = article(request.intParam("article_id")).get("id").getAsInt();
        boolean added = user.liked_articles.add(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("article_liked", true);
        out.addProperty("article_like_count", articleLikes(id));
        return Reply.json(added ? 201 : 200, out);
    }

    private Reply unlikeArticle(Request request) {
        Account user = registeredUser(request, "Log in to like articles.");
        int id = article(request.intParam("article_id")).get("id").getAsInt();
        user.liked_articles.remove(id);
        return Reply.empty(204);
    }

    private int articleLikes(int articleId) {
        int n = 0;
        for (Account a : state.accounts()) {
            if (a.liked_articles.contains(articleId)) {
                n++;
            }
        }
        return n;
    }

    private Reply suggestions(Request request) {
        optionalViewer(request);
        JsonObject article = article(request.intParam("article_id"));
        final int id = article.get("id").getAsInt();
        final Set<String> tags = tags(article);
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject other : newestFirst(state.items("articles"))) {
            if (RecipeRoutes.intOf(other, "id") != id && shared(tags, other) > 0) {
                others.add(other);
            }
        }
        // Stable: among equally close articles the newest stays first.
        Collections.sort(others, (a, b) -> shared(tags, b) - shared(tags, a));
        List<JsonObject> served = new ArrayList<>();
        for (JsonObject other : others) {
            served.add(summary(other));
        }
        return page(request, "v3/articles/" + id + "/suggestions/", served);
    }

    /** HomeArticles / SameTagSection: the few fields a row shows. */
    private static JsonObject summary(JsonObject article) {
        JsonObject o = new JsonObject();
        o.addProperty("id", RecipeRoutes.intOf(article, "id"));
        o.addProperty("type_name", RecipeRoutes.text(article, "type_name"));
        o.addProperty("title", RecipeRoutes.text(article, "title"));
        o.addProperty("cover_pic_url", RecipeRoutes.text(article, "cover_pic_url"));
        return o;
    }

    private static Set<String> tags(JsonObject article) {
        Set<String> out = new HashSet<>();
        JsonElement e = article.get("tags");
        if (e != null && e.isJsonArray()) {
            for (JsonElement tag : e.getAsJsonArray()) {
                if (tag.isJsonPrimitive()) {
                    out.add(tag.getAsString().toLowerCase(java.util.Locale.ROOT));
                }
            }
        }
        return out;
    }

    private static int shared(Set<String> tags, JsonObject article) {
        int n = 0;
        for (String tag : tags(article)) {
            if (tags.contains(tag)) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> articles) {
        List<JsonObject> out = new ArrayList<>(articles);
        Collections.sort(out, (a, b) -> RecipeRoutes.text(b, "picked_time").compareTo(RecipeRoutes.text(a, "picked_time")));
        return out;
    }

    // ------------------------------------------------------------------ comments

    private Reply comments(Request request) {
        Account viewer = optionalViewer(request);
        int id = article(request.intParam("article_id")).get("id").getAsInt();
        List<JsonObject> served = new ArrayList<>();
        for (JsonObject comment : commentsOf(id)) {
            served.add(commentJson(comment, viewer));
        }
        return page(request, "v3/articles/" + id + "/comments/", served);
    }

    private Reply postComment(Request request) {
        Account user = registeredUser(request, "Log in to comment.");
        int id = article(request.intParam("article_id")).get("id").getAsInt();
        String text = request.field("text");
        if (text == null || text.trim().isEmpty()) {
            throw ApiError.field(400, "text", "This field may not be blank.");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("article_id", id);
        comment.addProperty("user_id", user.id);
        comment.addProperty("text", text.trim());
        comment.addProperty("created_at", java.time.Instant.now().toString());
        comment.add("flagged_by", new JsonArray());
        state.insert("article_comments", comment);
        return Reply.json(201, commentJson(comment, user));
    }

    private Reply flagComment(Request request) {
        Account user = registeredUser(request, "Log in to flag comments.");
        int articleId = article(request.intParam("article_id")).get("id").getAsInt();
        JsonObject comment = state.item("article_comments", request.intParam("comment_id"));
        if (comment == null || RecipeRoutes.intOf(comment, "article_id") != articleId) {
            throw ApiError.notFound();
        }
        if (RecipeRoutes.intOf(comment, "user_id") == user.id) {
            throw ApiError.detail(400, "You cannot flag your own comment.");
        }
        boolean added = !flaggedBy(comment, user.id);
        if (added) {
            if (!(comment.get("flagged_by") instanceof JsonArray)) {
                comment.add("flagged_by", new JsonArray());
            }
            comment.getAsJsonArray("flagged_by").add(user.id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", comment.get("id").getAsInt());
        out.addProperty("is_flagged", true);
        return Reply.json(added ? 201 : 200, out);
    }

    /** The article's comments, newest (highest id) first. */
    private List<JsonObject> commentsOf(int articleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : state.items("article_comments")) {
            if (RecipeRoutes.intOf(c, "article_id") == articleId) {
                out.add(c);
            }
        }
        Collections.sort(out, (a, b) -> RecipeRoutes.intOf(b, "id") - RecipeRoutes.intOf(a, "id"));
        return out;
    }

    /** bean/article/Comment as the viewer sees it. */
    private JsonObject commentJson(JsonObject comment, Account viewer) {
        JsonObject o = new JsonObject();
        int userId = RecipeRoutes.intOf(comment, "user_id");
        Account author = state.account(userId);
        o.addProperty("id", RecipeRoutes.intOf(comment, "id"));
        o.addProperty("user_id", userId);
        o.addProperty("text", RecipeRoutes.text(comment, "text"));
        o.addProperty("user_name", author == null ? "" : author.displayName());
        o.addProperty("photo_url", author == null ? null : author.photo_url);
        o.addProperty("is_flagged", viewer != null && flaggedBy(comment, viewer.id));
        return o;
    }

    private static boolean flaggedBy(JsonObject comment, int userId) {
        JsonElement e = comment.get("flagged_by");
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                if (id.isJsonPrimitive() && id.getAsInt() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    /** One page of items as ListResponse {count, next, previous, results}. */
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
        JsonObject out = new JsonObject();
        out.addProperty("count", items.size());
        out.addProperty("next", to < items.size() ? pageUrl(path, page + 1, pageSize) : null);
        out.addProperty("previous", page > 1 ? pageUrl(path, page - 1, pageSize) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    private String pageUrl(String path, int page, int pageSize) {
        return state.url() + "/" + path + "?page=" + page + "&page_size=" + pageSize;
    }

    private Account optionalViewer(Request request) {
        String bearer = request.bearerToken();
        return bearer == null ? null : state.authenticate(bearer);
    }

    private Account registeredUser(Request request, String guestMessage) {
        Account user = state.authenticate(request.bearerToken());
        if (user.isGuest()) {
            throw ApiError.detail(403, guestMessage);
        }
        return user;
    }

    private JsonObject found(String collection, int id) {
        JsonObject item = state.item(collection, id);
        if (item == null) {
            throw ApiError.notFound();
        }
        return item;
    }

    private JsonObject article(int id) {
        return found("articles", id);
    }

    private static JsonObject owner(JsonObject recipe) {
        return recipe.get("owner") instanceof JsonObject ? recipe.getAsJsonObject("owner") : new JsonObject();
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    out.add(item.getAsJsonObject());
                }
            }
        }
        return out;
    }
}
