/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): what
 * users leave on a recipe after cooking it: comments with stars, photos of the dish.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Comments of a recipe (RxRecipeAPI; state collection "recipe_comments" {id, recipe_id, user_id,
 * text, star, created_at, photo_url, quick_reviews}):
 * <ul>
 * <li>{@code GET v3/recipes/{id}/comments/?page=&page_size=} (getRecipesComment):
 * ListResponse&lt;bean/recipe/UserComment&gt; {id, recipe_id, user_id, text, star, created_at,
 * photo_url, is_flagged, user}, newest first; is_flagged tells whether the token's user reported
 * it.</li>
 * <li>{@code POST v3/recipes/{id}/comments/} (sendComments, multipart: text, star 0-5, optional
 * quick_reviews "1,3" of the ids 1-6 and an optional file part photo): the token's user comments;
 * 201 with the comment. Blank text, a star out of 0-5 or an unknown quick review: 400 {field:
 * [...]}. The user's first comment of the (UTC) day earns {@value #REWARD} credits (a transaction
 * of type 2, item_type "comment"), or, when it carries a photo and no photo was rewarded that day,
 * the photo reward (item_type "photo"); the answer then has credits {amount, balance, tag}.</li>
 * <li>{@code DELETE v3/recipes/{recipe_id}/comments/{comment_id}/} (deleteComment): the author
 * only (403 for anyone else); 204.</li>
 * <li>{@code POST v3/recipes/{id}/comments/{comment_id}/flag/} (reportComments): 201 {id,
 * is_flagged} (200 when reported already); one's own comment: 400.</li>
 * </ul>
 * User photos of a recipe: the cooked photos (state collection "recipe_photos" {id, recipe_id,
 * user_id, photo_url, created_at, type "cooked"}) newest first, then the photos of its comments
 * (type "comment", id = the comment's), as RecipeRoutes lists them in the detail:
 * <ul>
 * <li>{@code GET v3/recipes/{id}/photos/?page=&page_size=} (getAllUserPhotos):
 * ListResponse&lt;bean/recipe/UserPhoto&gt; {id, user_id, recipe_id, photo_url, type, like_count,
 * is_liked, is_owner, is_flagged, user}, is_* as the token's user sees them.</li>
 * <li>{@code POST v3/recipes/{id}/cooked/} (uploadRecipeCooked, multipart: partner, file part
 * photo): adds the token's user's photo of the dish; 201 with the photo. The picture is kept in
 * the state ("uploads") and served at {@code media/uploads/photos/{name}}. No photo part: 400. The
 * user's first photo of the day earns {@value #REWARD} credits (item_type "photo", credits tag
 * "photo").</li>
 * <li>{@code DELETE v3/recipes/{id}/photos/{photo_id}-{photo_type}/} (deleteUserPhoto): the
 * owner only (403 otherwise); a cooked photo is removed, a comment's photo is taken off the
 * comment (the comment stays); 204.</li>
 * <li>{@code POST / DELETE v3/recipes/{id}/photos/{photo_id}-{photo_type}/like/}
 * (likeUserPhoto / unlikeUserPhoto): 201 {id, type, is_liked, like_count} (200 when liked
 * already) / 204 ("photo_likes" {user_id, recipe_id, photo_id, type}).</li>
 * <li>{@code POST v3/recipes/{id}/photos/{photo_id}-{photo_type}/flag/} (reportPhoto): 201 {id,
 * type, is_flagged} (200 when reported already); one's own photo: 400 ("photo_flags").</li>
 * </ul>
 * The author's profile and following the author (the rate screen) are ProfileRoutes'.
 * Lists are paged as ListResponse {count, next, previous, results}: pages are 1-based (default 1,
 * page_size default 10); page 1 is always answered, a later page past the end is 404 "Invalid
 * page.". Writes need a registered user's token (401 without, 403 for a guest); reads take a token
 * when given (401 when it is not valid). Unknown recipe, comment or photo: 404.
 */
public class CommentPhotoRoutes implements Router.Routes {

    public static final String COMMENTS = "recipe_comments";
    public static final String PHOTOS = "recipe_photos";
    public static final String COMMENT_FLAGS = "recipe_comment_flags";
    public static final String PHOTO_LIKES = "photo_likes";
    public static final String PHOTO_FLAGS = "photo_flags";
    public static final String UPLOADS = "uploads";
    public static final String TYPE_COOKED = "cooked";
    public static final String TYPE_COMMENT = "comment";
    /** Credits of the daily comment and photo rewards, and their transactions' item_type. */
    public static final int REWARD = 5;
    public static final String REWARD_COMMENT = "comment";
    public static final String REWARD_PHOTO = "photo";

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int QUICK_REVIEWS = 6;

    private final State state;

    public CommentPhotoRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/recipes/{id}/comments/", this::comments);
        router.post("v3/recipes/{id}/comments/", this::postComment);
        router.delete("v3/recipes/{id}/comments/{comment_id}/", this::deleteComment);
        router.post("v3/recipes/{id}/comments/{comment_id}/flag/", this::flagComment);

        router.get("v3/recipes/{id}/photos/", this::photos);
        router.post("v3/recipes/{id}/cooked/", this::uploadCooked);
        router.delete("v3/recipes/{id}/photos/{photo_id}-{photo_type}/", this::deletePhoto);
        router.post("v3/recipes/{id}/photos/{photo_id}-{photo_type}/like/", this::likePhoto);
        router.delete("v3/recipes/{id}/photos/{photo_id}-{photo_type}/like/", this::unlikePhoto);
        router.post("v3/recipes/{id}/photos/{photo_id}-{photo_type}/flag/", this::flagPhoto);
        router.get("media/uploads/{kind}/{name}", this::upload);
    }

    // ------------------------------------------------------------------ comments

    private Reply comments(Request request) {
        Account viewer = optionalViewer(request);
        int recipeId = recipeId(request);
        List<JsonObject> comments = commentsOf(recipeId);
        JsonArray results = new JsonArray();
        int[] range = page(request, comments.size());
        for (JsonObject c : comments.subList(range[0], range[1])) {
            results.add(commentJson(c, viewer));
        }
        return Reply.ok(listResponse("v3/recipes/" + recipeId + "/comments/", comments.size(), range, results));
    }

    private Reply postComment(Request request) {
        Account user = registeredUser(request, "Log in to rate and comment.");
        int recipeId = recipeId(request);
        String text = request.field("text");
        if (text == null || text.trim().isEmpty()) {
            throw ApiError.field(400, "text", "This field may not be blank.");
        }
        int star;
        try {
            String starText = request.field("star");
            star = starText == null || starText.trim().isEmpty() ? 0 : Integer.parseInt(starText.trim());
        } catch (NumberFormatException e) {
            throw ApiError.field(400, "star", "A valid integer is required.");
        }
        if (star < 0 || star > 5) {
            throw ApiError.field(400, "star", "Ensure this value is between 0 and 5.");
        }
        JsonArray quickReviews = quickReviews(request.field("quick_reviews"));
        Request.Part photo = request.files.get("photo");

        JsonObject comment = new JsonObject();
        comment.addProperty("recipe_id", recipeId);
        comment.addProperty("user_id", user.id);
        comment.addProperty("text", text.trim());
        comment.addProperty("star", star);
        comment.addProperty("created_at", now());
        comment.addProperty("photo_url", photo == null ? "" : store(photo));
        comment.add("quick_reviews", quickReviews);
        comment.addProperty("is_flagged", false);
        state.insert(COMMENTS, comment);

        JsonObject out = commentJson(comment, user);
        JsonObject credits = null;
        if (photo != null) {
            credits = reward(user, REWARD_PHOTO, "Photo reward", comment.get("id").getAsInt());
        }
        if (credits == null) {
            credits = reward(user, REWARD_COMMENT, "Comment reward", comment.get("id").getAsInt());
        }
        if (credits != null) {
            out.add("credits", credits);
        }
        return Reply.json(201, out);
    }

    private Reply deleteComment(Request request) {
        Account user = registeredUser(request, "Log in to delete comments.");
        JsonObject comment = comment(request);
        if (RecipeRoutes.intOf(comment, "user_id") != user.id) {
            throw ApiError.detail(403, "You can only delete your own comments.");
        }
        int id = comment.get("id").getAsInt();
        state.remove(COMMENTS, id);
        removeWhere(COMMENT_FLAGS, "comment_id", id, null);
        removeWhere(PHOTO_LIKES, "photo_id", id, TYPE_COMMENT);
        removeWhere(PHOTO_FLAGS, "photo_id", id, TYPE_COMMENT);
        return Reply.empty(204);
    }

    private Reply flagComment(Request request) {
        Account user = registeredUser(request, "Log in to report comments.");
        JsonObject comment = comment(request);
        int id = comment.get("id").getAsInt();
        if (RecipeRoutes.intOf(comment, "user_id") == user.id) {
            throw ApiError.detail(400, "You cannot report your own comment.");
        }
        boolean added = find(COMMENT_FLAGS, user.id, "comment_id", id, null) == null;
        if (added) {
            JsonObject flag = new JsonObject();
            flag.addProperty("user_id", user.id);
            flag.addProperty("recipe_id", RecipeRoutes.intOf(comment, "recipe_id"));
            flag.addProperty("comment_id", id);
            flag.addProperty("created_at", now());
            state.insert(COMMENT_FLAGS, flag);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("is_flagged", true);
        return Reply.json(added ? 201 : 200, out);
    }

    /** The recipe's comments, newest first. */
    private List<JsonObject> commentsOf(int recipeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : state.items(COMMENTS)) {
            if (RecipeRoutes.intOf(c, "recipe_id") == recipeId) {
                out.add(c);
            }
        }
        Collections.sort(out, (a, b) -> {
            int time = RecipeRoutes.text(b, "created_at").compareTo(RecipeRoutes.text(a, "created_at"));
            return time != 0 ? time : RecipeRoutes.intOf(b, "id") - RecipeRoutes.intOf(a, "id");
        });
        return out;
    }

    private JsonObject comment(Request request) {
        int recipeId = recipeId(request);
        JsonObject comment = state.item(COMMENTS, request.intParam("comment_id"));
        if (comment == null || RecipeRoutes.intOf(comment, "recipe_id") != recipeId) {
            throw ApiError.notFound();
        }
        return comment;
    }

    /** bean/recipe/UserComment as the viewer sees it. */
    private JsonObject commentJson(JsonObject comment, Account viewer) {
        int id = RecipeRoutes.intOf(comment, "id");
        int userId = RecipeRoutes.intOf(comment, "user_id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("recipe_id", RecipeRoutes.intOf(comment, "recipe_id"));
        o.addProperty("user_id", userId);
        o.addProperty("text", RecipeRoutes.text(comment, "text"));
        o.addProperty("star", RecipeRoutes.intOf(comment, "star"));
        o.addProperty("created_at", RecipeRoutes.text(comment, "created_at"));
        o.addProperty("photo_url", RecipeRoutes.text(comment, "photo_url"));
        if (comment.has("quick_reviews") && comment.get("quick_reviews").isJsonArray()) {
            o.add("quick_reviews", comment.getAsJsonArray("quick_reviews").deepCopy());
        }
        o.addProperty("is_flagged", viewer != null && find(COMMENT_FLAGS, viewer.id, "comment_id", id, null) != null);
        o.add("user", authorJson(userId));
        return o;
    }

    /** The ids of "1,3" as [1, 3]; each must be a quick review (1 to 6). */
    private static JsonArray quickReviews(String text) {
        JsonArray out = new JsonArray();
        if (text == null || text.trim().isEmpty()) {
            return out;
        }
        for (String part : text.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            int value;
            try {
                value = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value < 1 || value > QUICK_REVIEWS) {
                throw ApiError.field(400, "quick_reviews", "\"" + id + "\" is not a valid choice.");
            }
            boolean seen = false;
            for (int i = 0; i < out.size(); i++) {
                seen |= out.get(i).getAsInt() == value;
            }
            if (!seen) {
                out.add(value);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ photos

    private Reply photos(Request request) {
        Account viewer = optionalViewer(request);
        int recipeId = recipeId(request);
        List<JsonObject> photos = photosOf(recipeId);
        int[] range = page(request, photos.size());
        JsonArray results = new JsonArray();
        for (JsonObject p : photos.subList(range[0], range[1])) {
            results.add(photoJson(p, viewer));
        }
        return Reply.ok(listResponse("v3/recipes/" + recipeId + "/photos/", photos.size(), range, results));
    }

    private Reply uploadCooked(Request request) {
        Account user = registeredUser(request, "Log in to share your photos.");
        int recipeId = recipeId(request);
        String partner = request.field("partner");
        if (partner != null && !partner.isEmpty() && state.partner(partner) == null) {
            throw ApiError.field(400, "partner", "Unknown partner \"" + partner + "\".");
        }
        Request.Part photo = request.files.get("photo");
        if (photo == null || photo.data == null || photo.data.length == 0) {
            throw ApiError.field(400, "photo", "No file was submitted.");
        }
        JsonObject item = new JsonObject();
        item.addProperty("recipe_id", recipeId);
        item.addProperty("user_id", user.id);
        item.addProperty("photo_url", store(photo));
        item.addProperty("created_at", now());
        item.addProperty("type", TYPE_COOKED);
        state.insert(PHOTOS, item);

        JsonObject out = photoJson(photoView(item, TYPE_COOKED), user);
        JsonObject credits = reward(user, REWARD_PHOTO, "Photo reward", item.get("id").getAsInt());
        if (credits != null) {
            out.add("credits", credits);
        }
        return Reply.json(201, out);
    }

    private Reply deletePhoto(Request request) {
        Account user = registeredUser(request, "Log in to delete photos.");
        JsonObject photo = photo(request);
        if (RecipeRoutes.intOf(photo, "user_id") != user.id) {
            throw ApiError.detail(403, "You can only delete your own photos.");
        }
        int id = RecipeRoutes.intOf(photo, "id");
        String type = RecipeRoutes.text(photo, "type");
        if (TYPE_COOKED.equals(type)) {
            state.remove(PHOTOS, id);
        } else {
            state.item(COMMENTS, id).addProperty("photo_url", "");
        }
        removeWhere(PHOTO_LIKES, "photo_id", id, type);
        removeWhere(PHOTO_FLAGS, "photo_id", id, type);
        return Reply.empty(204);
    }

    private Reply likePhoto(Request request) {
        Account user = registeredUser(request, "Log in to like photos.");
        JsonObject photo = photo(request);
        int id = RecipeRoutes.intOf(photo, "id");
        String type = RecipeRoutes.text(photo, "type");
        boolean added = find(PHOTO_LIKES, user.id, "photo_id", id, type) == null;
        if (added) {
            JsonObject like = new JsonObject();
            like.addProperty("user_id", user.id);
            like.addProperty("recipe_id", RecipeRoutes.intOf(photo, "recipe_id"));
            like.addProperty("photo_id", id);
            like.addProperty("type", type);
            state.insert(PHOTO_LIKES, like);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("type", type);
        out.addProperty("is_liked", true);
        out.addProperty("like_count", count(PHOTO_LIKES, id, type));
        return Reply.json(added ? 201 : 200, out);
    }

    private Reply unlikePhoto(Request request) {
        Account user = registeredUser(request, "Log in to like photos.");
        JsonObject photo = photo(request);
        JsonObject like = find(PHOTO_LIKES, user.id, "photo_id", RecipeRoutes.intOf(photo, "id"),
                RecipeRoutes.text(photo, "type"));
        if (like != null) {
            state.remove(PHOTO_LIKES, like.get("id").getAsInt());
        }
        return Reply.empty(204);
    }

    private Reply flagPhoto(Request request) {
        Account user = registeredUser(request, "Log in to report photos.");
        JsonObject photo = photo(request);
        int id = RecipeRoutes.intOf(photo, "id");
        String type = RecipeRoutes.text(photo, "type");
        if (RecipeRoutes.intOf(photo, "user_id") == user.id) {
            throw ApiError.detail(400, "You cannot report your own photo.");
        }
        boolean added = find(PHOTO_FLAGS, user.id, "photo_id", id, type) == null;
        if (added) {
            JsonObject flag = new JsonObject();
            flag.addProperty("user_id", user.id);
            flag.addProperty("recipe_id", RecipeRoutes.intOf(photo, "recipe_id"));
            flag.addProperty("photo_id", id);
            flag.addProperty("type", type);
            flag.addProperty("created_at", now());
            state.insert(PHOTO_FLAGS, flag);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("type", type);
        out.addProperty("is_flagged", true);
        return Reply.json(added ? 201 : 200, out);
    }

    private Reply upload(Request request) {
        String name = request.param("kind") + "/" + request.param("name");
        for (JsonObject u : state.items(UPLOADS)) {
            if (name.equals(RecipeRoutes.text(u, "name"))) {
                return new Reply(200, RecipeRoutes.text(u, "content_type"),
                        Base64.getDecoder().decode(RecipeRoutes.text(u, "data")));
            }
        }
        throw ApiError.notFound();
    }

    /**
     * The recipe's photos as the lists show them: {id, user_id, recipe_id, photo_url, type}, the
     * cooked ones newest first, then those of its comments.
     */
    private List<JsonObject> photosOf(int recipeId) {
        List<JsonObject> cooked = new ArrayList<>();
        for (JsonObject p : state.items(PHOTOS)) {
            if (RecipeRoutes.intOf(p, "recipe_id") == recipeId) {
                cooked.add(photoView(p, TYPE_COOKED));
            }
        }
        Collections.reverse(cooked);
        List<JsonObject> out = new ArrayList<>(cooked);
        for (JsonObject c : commentsOf(recipeId)) {
            if (!RecipeRoutes.text(c, "photo_url").isEmpty()) {
                out.add(photoView(c, TYPE_COMMENT));
            }
        }
        return out;
    }

    private static JsonObject photoView(JsonObject item, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", RecipeRoutes.intOf(item, "id"));
        o.addProperty("user_id", RecipeRoutes.intOf(item, "user_id"));
        o.addProperty("recipe_id", RecipeRoutes.intOf(item, "recipe_id"));
        o.addProperty("photo_url", RecipeRoutes.text(item, "photo_url"));
        o.addProperty("type", TYPE_COOKED.equals(type) && item.has("type") ? RecipeRoutes.text(item, "type") : type);
        return o;
    }

    /** The photo of the path ({photo_id}-{photo_type}) on the path's recipe. */
    private JsonObject photo(Request request) {
        int recipeId = recipeId(request);
        String type = request.param("photo_type");
        int id = request.intParam("photo_id");
        JsonObject item = state.item(TYPE_COMMENT.equals(type) ? COMMENTS : PHOTOS, id);
        if (!TYPE_COOKED.equals(type) && !TYPE_COMMENT.equals(type)) {
            item = null;
        }
        if (item == null || RecipeRoutes.intOf(item, "recipe_id") != recipeId
                || RecipeRoutes.text(item, "photo_url").isEmpty()) {
            throw ApiError.notFound();
        }
        return photoView(item, type);
    }

    /** bean/recipe/UserPhoto as the viewer sees it. */
    private JsonObject photoJson(JsonObject photo, Account viewer) {
        JsonObject o = photo.deepCopy();
        int id = RecipeRoutes.intOf(photo, "id");
        String type = RecipeRoutes.text(photo, "type");
        o.addProperty("like_count", count(PHOTO_LIKES, id, type));
        o.addProperty("is_liked", viewer != null && find(PHOTO_LIKES, viewer.id, "photo_id", id, type) != null);
        o.addProperty("is_owner", viewer != null && RecipeRoutes.intOf(photo, "user_id") == viewer.id);
        o.addProperty("is_flagged", viewer != null && find(PHOTO_FLAGS, viewer.id, "photo_id", id, type) != null);
        o.add("user", authorJson(RecipeRoutes.intOf(photo, "user_id")));
        return o;
    }

    /** Keeps an uploaded picture in the state and gives the URL it is served at. */
    private String store(Request.Part part) {
        String contentType = part.contentType == null || part.contentType.startsWith("multipart/")
                ? "image/jpeg" : part.contentType;
        String extension = contentType.toLowerCase(Locale.ROOT).contains("png") ? ".png" : ".jpg";
        JsonObject upload = new JsonObject();
        upload.addProperty("content_type", contentType);
        upload.addProperty("file_name", part.filename);
        upload.addProperty("data", Base64.getEncoder().encodeToString(part.data));
        state.insert(UPLOADS, upload);
        String name = "photos/" + upload.get("id").getAsInt() + extension;
        upload.addProperty("name", name);
        return state.url() + "/media/uploads/" + name;
    }

    /** The few user fields a comment or photo shows (bean/user/User). */
    private JsonObject authorJson(int userId) {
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

    // ------------------------------------------------------------------ rewards

    /**
     * The daily reward of this kind ("comment" or "photo") when the user has not had it today (UTC):
     * the transaction is added and {amount, balance, tag} returned; else null.
     */
    private JsonObject reward(Account user, String kind, String name, int itemId) {
        LocalDate today = Instant.now().atZone(ZoneOffset.UTC).toLocalDate();
        for (Txn t : state.transactionsOf(user.id)) {
            if (kind.equals(t.item_type) && t.time != null
                    && Instant.parse(t.time).atZone(ZoneOffset.UTC).toLocalDate().equals(today)) {
                return null;
            }
        }
        state.addTransaction(user.id, Txn.TYPE_EARNED, name, REWARD, kind, itemId);
        JsonObject credits = new JsonObject();
        credits.addProperty("amount", REWARD);
        credits.addProperty("balance", state.balance(user.id));
        credits.addProperty("tag", kind);
        return credits;
    }

    // ------------------------------------------------------------------ helpers

    private int recipeId(Request request) {
        JsonObject recipe = state.item("recipes", request.intParam("id"));
        if (recipe == null) {
            throw ApiError.notFound();
        }
        return recipe.get("id").getAsInt();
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

    /** The item of a user's like or flag of a comment or photo (type null: any), or null. */
    private JsonObject find(String collection, int userId, String key, int id, String type) {
        for (JsonObject o : state.items(collection)) {
            if (RecipeRoutes.intOf(o, "user_id") == userId && RecipeRoutes.intOf(o, key) == id
                    && (type == null || type.equals(RecipeRoutes.text(o, "type")))) {
                return o;
            }
        }
        return null;
    }

    private int count(String collection, int photoId, String type) {
        int n = 0;
        for (JsonObject o : state.items(collection)) {
            if (RecipeRoutes.intOf(o, "photo_id") == photoId && type.equals(RecipeRoutes.text(o, "type"))) {
                n++;
            }
        }
        return n;
    }

    private void removeWhere(String collection, String key, int id, String type) {
        for (JsonObject o : state.items(collection)) {
            if (RecipeRoutes.intOf(o, key) == id && (type == null || type.equals(RecipeRoutes.text(o, "type")))) {
                state.remove(collection, o.get("id").getAsInt());
            }
        }
    }

    /** [from, to) of the requested page; 404 for a page past the end (page 1 always answers). */
    private static int[] page(Request request, int total) {
        int page = RecipeRoutes.positive(request, "page", 1);
        int pageSize = RecipeRoutes.positive(request, "page_size", DEFAULT_PAGE_SIZE);
        long from = (long) (page - 1) * pageSize;
        if (page > 1 && from >= total) {
            throw ApiError.detail(404, "Invalid page.");
        }
        int start = (int) Math.min(total, from);
        return new int[]{start, Math.min(total, start + pageSize), page, pageSize};
    }

    private JsonObject listResponse(String path, int total, int[] range, JsonArray results) {
        int page = range[2];
        int pageSize = range[3];
        JsonObject out = new JsonObject();
        out.addProperty("count", total);
        out.addProperty("next", range[1] < total ? pageUrl(path, page + 1, pageSize) : null);
        out.addProperty("previous", page > 1 ? pageUrl(path, page - 1, pageSize) : null);
        out.add("results", results);
        return out;
    }

    private String pageUrl(String path, int page, int pageSize) {
        return state.url() + "/" + path + "?page=" + page + "&page_size=" + pageSize;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
