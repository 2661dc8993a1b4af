/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * profile area: users' profiles and their tabs (published recipes, likes, cookbooks and their
 * recipes, premium recipes and bundles), follows, followers and friends, the profile photo, and
 * renaming and deleting cookbooks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Lists are pages {count, next, previous, results} (page from 1, default 1; page_size default
 * 10); a page past the end is empty. Reads of another user's things need no token, but a token
 * that is given must be valid (401); it makes the "following" flags the viewer's. Writes need a
 * registered user's token (401 without, 403 for a guest).
 * <ul>
 * <li>{@code GET v3/users/{id}/} (RxUsersAPI.getUsersProfile): bean/user/User of the user as the
 * viewer sees it (State.userJson); unknown or guest user 404, except a guest viewing itself (its
 * profile, published recipes, likes, followers and following answer from its own account).</li>
 * <li>{@code GET v3/users/{userid}/myrecipes/} (getMyRecipes): the recipes the user published
 * (owner), newest first, as bean/cookbook/Recipe {id, recipe_id, name, recipe_name, cover_pic_url,
 * owner_id, owner_name, owner_pic_url, price}.</li>
 * <li>{@code GET v3/users/{userid}/like/} (getLikeCookbooks): what the user likes, as
 * bean/cookbook/Recipe: recipes (recipe_id), then articles and collections (article_id,
 * article_type), then wikis (wiki_id), each kind the latest liked first.</li>
 * <li>{@code GET v3/users/{userid}/cookbooks/{cookbook_id}/} (getRecipesInCookBook):
 * ObjectResponse&lt;bean/cookbook/CookBookDetail&gt; {count, next, previous, results:
 * {cookbook_id, cookbook_name, recipe: [bean/recipe/Recipe]}}, the recipe added last first. A
 * cookbook that is not the user's: 404.</li>
 * <li>{@code DELETE v3/users/{userid}/cookbooks/{cookbook_id}/recipes/{recipe_id}/}
 * (deleteRecipeFromCoobook): the owner (the token's user must be userid, 403 otherwise) takes the
 * recipe out; 204. Not in the cookbook: 404.</li>
 * <li>{@code PUT v3/user/cookbooks/{id}/} (UserAPI/RxUserAPI.updateCookbook): JSON {name} renames
 * the token's user's cookbook; 200 with bean/cookbook/CookBook. A blank name: 400 {"name": [...]}.
 * {@code DELETE v3/user/cookbooks/{id}/} (deleteCookbook): deletes it; 200 {id, deleted}. Another
 * user's cookbook: 404.</li>
 * <li>{@code GET v3/user/premium_recipes/} (RxUserAPI.getPremiumRecipes): the token's user's
 * unlocked recipes (one by one or through a bundle), as bean/cookbook/Recipe.</li>
 * <li>{@code GET v3/user/bundles/} (getBundles): the token's user's unlocked bundles as
 * bean/cookbook/CookBook {id, name (the title), recipe_count, recipes_pic_url (the covers of its
 * recipes, up to three)}, the latest unlocked first.</li>
 * <li>{@code PUT v3/user/following/{id}/} (UserAPI/RxUserAPI.following): the token's user follows
 * the user; 201 {id, following, follower_count} (200 when followed already). Oneself: 400; unknown
 * or guest user: 404. {@code DELETE} (deleteFollow): unfollows; 204; 404 when not followed.</li>
 * <li>{@code GET v3/users/{userid}/followers/} and {@code .../following/} (getFollowers,
 * getFollowing): bean/user/User pages of the user's followers (in account order) and of whom the
 * user follows (in the order followed).</li>
 * <li>{@code GET v3/user/icon_share_facebook/friends/?token=} (getFriends): the token's user's
 * Facebook friends who have an account here, as bean/user/User. A user's Facebook id is the one
 * of a Facebook login (social_id "fb$&lt;id&gt;") or the seed's "facebook_friends" entry {id (the
 * Facebook id), user_id, friends: [Facebook ids]}, which holds the friend lists. A token given
 * must be the Facebook token of a Facebook login (400 otherwise); without one the token's user's
 * own Facebook account is read. No Facebook account: an empty page.</li>
 * <li>{@code POST v3/user/photo/} (updatePhoto, multipart: "file" the image, "fileName"): the new
 * profile photo of the token's user; 200 bean/user/PhotoResponse {url}, the URL the photo is then
 * served at ({@code GET uploads/photos/{id}}). No file: 400 {"file": [...]}; not an image: 400.</li>
 * </ul>
 */
public class ProfileRoutes implements Router.Routes {

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int COVERS = 3;
    private static final String FACEBOOK = "facebook_friends";
    private static final String PHOTOS = "user_photos";

    private final State state;

    public ProfileRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/users/{id}/", this::profile);
        router.get("v3/users/{userid}/myrecipes/", this::published);
        router.get("v3/users/{userid}/like/", this::likes);
        router.get("v3/users/{userid}/followers/", this::followers);
        router.get("v3/users/{userid}/following/", this::followingList);
        router.get("v3/users/{userid}/cookbooks/{cookbook_id}/", this::cookbookRecipes);
        router.delete("v3/users/{userid}/cookbooks/{cookbook_id}/recipes/{recipe_id}/", this::removeRecipe);
        router.put("v3/user/cookbooks/{id}/", this::renameCookbook);
        router.delete("v3/user/cookbooks/{id}/", this::deleteCookbook);
        router.get("v3/user/premium_recipes/", this::premiumRecipes);
        router.get("v3/user/bundles/", this::bundles);
        router.put("v3/user/following/{id}/", this::follow);
        router.delete("v3/user/following/{id}/", this::unfollow);
        router.get("v3/user/icon_share_facebook/friends/", this::friends);
        router.post("v3/user/photo/", this::photo);
        router.get("uploads/photos/{id}", this::servePhoto);
    }

    // ------------------------------------------------------------------ profiles

    private Reply profile(Request request) {
        Account viewer = optionalViewer(request);
        return Reply.ok(state.userJson(user(viewer, request.intParam("id")), viewer));
    }

    private Reply followers(Request request) {
        Account viewer = optionalViewer(request);
        Account user = user(viewer, request.intParam("userid"));
        List<JsonObject> out = new ArrayList<>();
        for (Account a : state.accounts()) {
            if (!a.isGuest() && a.following.contains(user.id)) {
                out.add(state.userJson(a, viewer));
            }
        }
        return page(request, "v3/users/" + user.id + "/followers/", out);
    }

    private Reply followingList(Request request) {
        Account viewer = optionalViewer(request);
        Account user = user(viewer, request.intParam("userid"));
        List<JsonObject> out = new ArrayList<>();
        for (int id : user.following) {
            Account a = state.account(id);
            if (a != null && !a.isGuest()) {
                out.add(state.userJson(a, viewer));
            }
        }
        return page(request, "v3/users/" + user.id + "/following/", out);
    }

    private Reply follow(Request request) {
        Account me = registeredUser(request);
        Account other = user(request.intParam("id"));
        if (other.id == me.id) {
            throw ApiError.detail(400, "You cannot follow yourself.");
        }
        boolean added = me.following.add(other.id);
        JsonObject out = new JsonObject();
        out.addProperty("id", other.id);
        out.addProperty("following", true);
        out.addProperty("follower_count", state.followerCount(other.id));
        return Reply.json(added ? 201 : 200, out);
    }

    private Reply unfollow(Request request) {
        Account me = registeredUser(request);
        Account other = user(request.intParam("id"));
        if (!me.following.remove(other.id)) {
            throw ApiError.detail(404, "You do not follow this user.");
        }
        return Reply.empty(204);
    }

    private Reply friends(Request request) {
        Account me = state.authenticate(request.bearerToken());
        Integer facebookId;
        String token = request.queryParam("token");
        if (token != null && !token.isEmpty()) {
            Account owner = null;
            for (Account a : state.accounts()) {
                if (a.social_id != null && a.social_id.startsWith(RegistrationRoutes.FACEBOOK_PREFIX)
                        && token.equals(a.social_token)) {
                    owner = a;
                }
            }
            if (owner == null) {
                throw ApiError.detail(400, "Invalid Facebook token.");
            }
            facebookId = facebookIdOf(owner);
        } else {
            facebookId = facebookIdOf(me);
        }
        List<JsonObject> out = new ArrayList<>();
        JsonObject entry = facebookId == null ? null : state.item(FACEBOOK, facebookId);
        if (entry != null && entry.has("friends")) {
            for (JsonElement friend : entry.getAsJsonArray("friends")) {
                Account a = accountOfFacebookId(friend.getAsInt());
                if (a != null && a.id != me.id && !a.isGuest()) {
                    out.add(state.userJson(a, me));
                }
            }
        }
        return page(request, "v3/user/icon_share_facebook/friends/", out);
    }

    /** The Facebook id of an account: its Facebook login's, else its seed link; null if none. */
    private Integer facebookIdOf(Account a) {
        if (a.social_id != null && a.social_id.startsWith(RegistrationRoutes.FACEBOOK_PREFIX)) {
            try {
                return Integer.valueOf(a.social_id.substring(RegistrationRoutes.FACEBOOK_PREFIX.length()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (JsonObject link : state.items(FACEBOOK)) {
            if (RecipeRoutes.intOf(link, "user_id") == a.id) {
                return RecipeRoutes.intOf(link, "id");
            }
        }
        return null;
    }

    private Account accountOfFacebookId(int facebookId) {
        Account a = state.accountBySocialId(RegistrationRoutes.FACEBOOK_PREFIX + facebookId);
        if (a != null) {
            return a;
        }
        JsonObject link = state.item(FACEBOOK, facebookId);
        int userId = RecipeRoutes.intOf(link, "user_id");
        return userId == 0 ? null : state.account(userId);
    }

    // ------------------------------------------------------------------ a user's recipes and likes

    private Reply published(Request request) {
        Account user = user(optionalViewer(request), request.intParam("userid"));
        List<JsonObject> recipes = new ArrayList<>();
        for (JsonObject r : state.items("recipes")) {
            JsonObject owner = r.getAsJsonObject("owner");
            if (owner != null && RecipeRoutes.intOf(owner, "id") == user.id) {
                recipes.add(r);
            }
        }
        Collections.sort(recipes, (a, b) -> RecipeRoutes.text(b, "add_date").compareTo(RecipeRoutes.text(a, "add_date")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : recipes) {
            out.add(recipeItem(r));
        }
        return page(request, "v3/users/" + user.id + "/myrecipes/", out);
    }

    private Reply likes(Request request) {
        Account user = user(optionalViewer(request), request.intParam("userid"));
        List<JsonObject> out = new ArrayList<>();
        for (int id : latestFirst(user.liked_recipes)) {
            JsonObject r = state.item("recipes", id);
            if (r != null) {
                out.add(recipeItem(r));
            }
        }
        for (int id : latestFirst(user.liked_articles)) {
            JsonObject a = state.item("articles", id);
            if (a != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("article_id", id);
                o.addProperty("article_type", "collection".equalsIgnoreCase(RecipeRoutes.text(a, "type_name"))
                        ? "collection" : "article");
                o.addProperty("name", RecipeRoutes.text(a, "title"));
                o.addProperty("cover_pic_url", RecipeRoutes.text(a, "cover_pic_url"));
                o.addProperty("author_id", RecipeRoutes.intOf(a, "author_id"));
                o.addProperty("author_name", RecipeRoutes.text(a, "author_name"));
                o.addProperty("author_pic_url", RecipeRoutes.text(a, "author_pic_url"));
                out.add(o);
            }
        }
        for (int id : latestFirst(user.liked_wikis)) {
            JsonObject w = state.item("wikis", id);
            if (w != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("wiki_id", id);
                o.addProperty("name", RecipeRoutes.text(w, "title"));
                o.addProperty("cover_pic_url", RecipeRoutes.text(w, "image_url"));
                out.add(o);
            }
        }
        return page(request, "v3/users/" + user.id + "/like/", out);
    }

    private static List<Integer> latestFirst(Iterable<Integer> ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) {
            out.add(0, id);
        }
        return out;
    }

    private Reply premiumRecipes(Request request) {
        Account me = state.authenticate(request.bearerToken());
        List<JsonObject> out = new ArrayList<>();
        for (int id : state.purchasedRecipeIds(me.id)) {
            JsonObject r = state.item("recipes", id);
            if (r != null) {
                out.add(recipeItem(r));
            }
        }
        return page(request, "v3/user/premium_recipes/", out);
    }

    private Reply bundles(Request request) {
        Account me = state.authenticate(request.bearerToken());
        List<JsonObject> out = new ArrayList<>();
        for (int id : latestFirst(state.purchasedBundleIds(me.id))) {
            JsonObject b = state.item("bundles", id);
            if (b == null) {
                continue;
            }
            JsonArray ids = b.has("recipe_ids") ? b.getAsJsonArray("recipe_ids") : new JsonArray();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", RecipeRoutes.text(b, "title"));
            o.addProperty("recipe_count", ids.size());
            JsonArray covers = new JsonArray();
            for (JsonElement recipeId : ids) {
                JsonObject r = state.item("recipes", recipeId.getAsInt());
                if (r != null && covers.size() < COVERS && !RecipeRoutes.text(r, "cover_pic_url").isEmpty()) {
                    covers.add(RecipeRoutes.text(r, "cover_pic_url"));
                }
            }
            o.add("recipes_pic_url", covers);
            out.add(o);
        }
        return page(request, "v3/user/bundles/", out);
    }

    /** A recipe as bean/cookbook/Recipe (and bean/recipe/Recipe's list fields). */
    private JsonObject recipeItem(JsonObject r) {
        int id = RecipeRoutes.intOf(r, "id");
        JsonObject owner = r.getAsJsonObject("owner");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("recipe_id", id);
        o.addProperty("name", RecipeRoutes.text(r, "name"));
        o.addProperty("recipe_name", RecipeRoutes.text(r, "name"));
        o.addProperty("cover_pic_url", RecipeRoutes.text(r, "cover_pic_url"));
        o.addProperty("owner_id", owner != null ? RecipeRoutes.intOf(owner, "id") : RecipeRoutes.intOf(r, "owner_id"));
        o.addProperty("owner_name", RecipeRoutes.text(r, "owner_name"));
        o.addProperty("owner_pic_url", RecipeRoutes.text(r, "owner_pic_url"));
        o.addProperty("price", RecipeRoutes.intOf(r, "price"));
        return o;
    }

    // ------------------------------------------------------------------ cookbooks

    private Reply cookbookRecipes(Request request) {
        Account owner = user(request.intParam("userid"));
        JsonObject book = cookbookOf(owner, request.intParam("cookbook_id"));
        JsonArray ids = recipeIds(book);
        List<JsonObject> recipes = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject r = state.item("recipes", ids.get(i).getAsInt());
            if (r != null) {
                recipes.add(recipeItem(r));
            }
        }
        int page = RecipeRoutes.positive(request, "page", 1);
        int pageSize = RecipeRoutes.positive(request, "page_size", DEFAULT_PAGE_SIZE);
        int from = Math.min(recipes.size(), (page - 1) * pageSize);
        int to = Math.min(recipes.size(), from + pageSize);
        JsonArray list = new JsonArray();
        for (JsonObject r : recipes.subList(from, to)) {
            list.add(r);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("cookbook_id", RecipeRoutes.intOf(book, "id"));
        detail.addProperty("cookbook_name", RecipeRoutes.text(book, "name"));
        detail.add("recipe", list);
        String path = "v3/users/" + owner.id + "/cookbooks/" + RecipeRoutes.intOf(book, "id") + "/";
        JsonObject out = new JsonObject();
        out.addProperty("count", recipes.size());
        out.addProperty("next", to < recipes.size() ? pageUrl(path, page + 1, pageSize) : null);
        out.addProperty("previous", page > 1 ? pageUrl(path, page - 1, pageSize) : null);
        out.add("results", detail);
        return Reply.ok(out);
    }

    private Reply removeRecipe(Request request) {
        Account me = registeredUser(request);
        Account owner = user(request.intParam("userid"));
        if (owner.id != me.id) {
            throw ApiError.detail(403, "Only the owner changes a cookbook.");
        }
        JsonObject book = cookbookOf(owner, request.intParam("cookbook_id"));
        int recipeId = request.intParam("recipe_id");
        JsonArray ids = recipeIds(book);
        JsonArray kept = new JsonArray();
        for (JsonElement id : ids) {
            if (id.getAsInt() != recipeId) {
                kept.add(id);
            }
        }
        if (kept.size() == ids.size()) {
            throw ApiError.detail(404, "The recipe is not in this cookbook.");
        }
        book.add("recipe_ids", kept);
        return Reply.empty(204);
    }

    private Reply renameCookbook(Request request) {
        Account me = registeredUser(request);
        JsonObject book = cookbookOf(me, request.intParam("id"));
        String name = request.field("name");
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.field(400, "name", "This field may not be blank.");
        }
        book.addProperty("name", name.trim());
        return Reply.ok(cookbookJson(book));
    }

    private Reply deleteCookbook(Request request) {
        Account me = registeredUser(request);
        JsonObject book = cookbookOf(me, request.intParam("id"));
        int id = RecipeRoutes.intOf(book, "id");
        state.remove("cookbooks", id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("deleted", true);
        return Reply.ok(out);
    }

    private JsonObject cookbookOf(Account owner, int cookbookId) {
        JsonObject book = state.item("cookbooks", cookbookId);
        if (book == null || RecipeRoutes.intOf(book, "user_id") != owner.id) {
            throw ApiError.detail(404, "No such cookbook.");
        }
        return book;
    }

    private static JsonArray recipeIds(JsonObject book) {
        JsonElement ids = book.get("recipe_ids");
        return ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
    }

    /** bean/cookbook/CookBook, its covers those of the recipes added last. */
    private JsonObject cookbookJson(JsonObject book) {
        JsonArray ids = recipeIds(book);
        JsonObject o = new JsonObject();
        o.addProperty("id", RecipeRoutes.intOf(book, "id"));
        o.addProperty("user_id", RecipeRoutes.intOf(book, "user_id"));
        o.addProperty("name", RecipeRoutes.text(book, "name"));
        o.addProperty("recipe_count", ids.size());
        JsonArray covers = new JsonArray();
        for (int i = ids.size() - 1; i >= 0 && covers.size() < COVERS; i--) {
            JsonObject r = state.item("recipes", ids.get(i).getAsInt());
            if (r != null && !RecipeRoutes.text(r, "cover_pic_url").isEmpty()) {
                covers.add(RecipeRoutes.text(r, "cover_pic_url"));
            }
        }
        o.add("recipes_pic_url", covers);
        return o;
    }

    // ------------------------------------------------------------------ profile photo

    private Reply photo(Request request) throws IOException {
        Account me = registeredUser(request);
        Request.Part file = request.files.get("file");
        if (file == null || file.data == null || file.data.length == 0) {
            throw ApiError.field(400, "file", "No file was submitted.");
        }
        if (ImageIO.read(new ByteArrayInputStream(file.data)) == null) {
            throw ApiError.field(400, "file", "Upload a valid image. The file you uploaded was either not an image or a corrupted image.");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("user_id", me.id);
        stored.addProperty("file_name", request.field("fileName"));
        stored.addProperty("content_type", contentTypeOf(file.data));
        stored.addProperty("data", Base64.getEncoder().encodeToString(file.data));
        state.insert(PHOTOS, stored);
        String url = state.url() + "/uploads/photos/" + RecipeRoutes.intOf(stored, "id");
        me.photo_url = url;
        me.photo_url_small = url;
        me.photo_url_large = url;
        JsonObject out = new JsonObject();
        out.addProperty("url", url);
        return Reply.ok(out);
    }

    private Reply servePhoto(Request request) {
        JsonObject stored = state.item(PHOTOS, request.intParam("id"));
        if (stored == null) {
            throw ApiError.notFound();
        }
        byte[] data = Base64.getDecoder().decode(RecipeRoutes.text(stored, "data"));
        return new Reply(200, RecipeRoutes.text(stored, "content_type"), data);
    }

    private static String contentTypeOf(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ helpers

    /** A registered account by id, or the viewer's own guest account; 404 otherwise. */
    private Account user(Account viewer, int id) {
        return viewer != null && viewer.isGuest() && viewer.id == id ? viewer : user(id);
    }

    /** A registered (not guest) account by id; 404 otherwise. */
    private Account user(int id) {
        Account a = state.account(id);
        if (a == null || a.isGuest()) {
            throw ApiError.notFound();
        }
        return a;
    }

    private Account optionalViewer(Request request) {
        String bearer = request.bearerToken();
        return bearer == null ? null : state.authenticate(bearer);
    }

    private Account registeredUser(Request request) {
        Account me = state.authenticate(request.bearerToken());
        if (me.isGuest()) {
            throw ApiError.detail(403, "Log in first.");
        }
        return me;
    }

    private Reply page(Request request, String path, List<JsonObject> items) {
        int page = RecipeRoutes.positive(request, "page", 1);
        int pageSize = RecipeRoutes.positive(request, "page_size", DEFAULT_PAGE_SIZE);
        int from = Math.min(items.size(), (page - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject o : items.subList(from, to)) {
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
}
