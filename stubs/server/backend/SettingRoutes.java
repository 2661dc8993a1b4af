/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * signed-in user's settings (preferences, password) and newsfeed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every route here needs "Authorization: Bearer &lt;access token&gt;" (401 otherwise) and answers
 * for the user the token belongs to.
 * <ul>
 * <li>{@code GET v3/user/preferences/} (RxUserAPI/UserAPI.getNotificationSetting,
 * ApiService2.getUserPreference): bean/user/UserPreference {voice, push_notifications: {follow,
 * add_like_cook, upload, recommendation, dorrara_updates}}. A switch never set is on; voice is
 * left out while none was chosen. Guests have preferences too.</li>
 * <li>{@code POST v3/user/preferences/} (setNotificationSetting, from the notification and voice
 * settings): a JSON object with the fields to change. "voice" is a voice key (e.g. "Joanna"; an
 * empty one drops the choice); "push_notifications" holds booleans of the five switches. Anything
 * else, or a body that is no JSON object (e.g. "null"), is 400. Answers the preferences as
 * stored.</li>
 * <li>{@code PUT v3/user/password/} (changePwd): {old_password, new_password}. A wrong or missing
 * old password, or a new one that is blank, shorter than 6 characters, all digits, like the user
 * name or email, or the old one, is 422 {@code {"errors": {"old_password": [{"message": ...}],
 * "new_password": [...]}}} (what SettingChangePwdActivity reads). A guest is 403. Else the
 * password changes (the tokens stay valid) and the answer is 200 {"detail": ...}.</li>
 * <li>{@code GET v3/user/newsfeeds/?page=&page_size=} (UserAPI.getNewsfeeds): a page of
 * ListResponse&lt;data/notification/Newsfeed&gt; {count, next, previous, results}, newest first,
 * computed from the state: who follows the user (type 1, relation_id = the follower), likes
 * (2), cookbook adds (3) and comments (39) of the user's recipes, recipes of the users the user
 * follows (37, upload), likes (36) and comments (38) of the user's articles (relation_id = the
 * recipe or article). Each item has the other user (user_id, user_name, user_photo), a content
 * line, the time (the comment's or recipe's own time; for a follow, like, cookbook add or a
 * comment without a time, when this server first saw it) and read (false the first time the item is served). Guests and
 * flagged comments give no items. Pages are 1-based (default 1, page_size default 10); a page
 * past the end is empty.</li>
 * </ul>
 */
public class SettingRoutes implements Router.Routes {

    /** Newsfeed types, as data/notification/Newsfeed and common/enums/NotificationType read them. */
    static final int FOLLOW = 1;
    static final int RECIPE_LIKED = 2;
    static final int RECIPE_COOKBOOK = 3;
    static final int ARTICLE_LIKED = 36;
    static final int UPLOAD = 37;
    static final int ARTICLE_COMMENT = 38;
    static final int RECIPE_COMMENT = 39;

    /** The push switches of bean/user/NotificationSetting. */
    static final List<String> SWITCHES = Arrays.asList(
            "follow", "add_like_cook", "upload", "recommendation", "dorrara_updates");

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int PASSWORD_MIN = 6;

    private final State state;
    /** Newsfeed item key -> its id, so an item keeps its id from call to call. */
    private final Map<String, Integer> itemIds = new LinkedHashMap<>();
    /** Newsfeed item key -> when this server first saw it, for items the state keeps no time of. */
    private final Map<String, Instant> firstSeen = new LinkedHashMap<>();
    /** User id -> keys of the items already served to the user. */
    private final Map<Integer, Set<String>> served = new LinkedHashMap<>();

    public SettingRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/user/preferences/", this::preferences);
        router.post("v3/user/preferences/", this::setPreferences);
        router.put("v3/user/password/", this::changePassword);
        router.get("v3/user/newsfeeds/", this::newsfeeds);
    }

    // ------------------------------------------------------------------ preferences

    private Reply preferences(Request request) {
        Account user = state.authenticate(request.bearerToken());
        return Reply.ok(preferencesOf(user));
    }

    private Reply setPreferences(Request request) {
        Account user = state.authenticate(request.bearerToken());
        if (request.json == null || !request.json.isJsonObject()) {
            throw ApiError.detail(400, "The preferences must be a JSON object.");
        }
        JsonObject body = request.json.getAsJsonObject();
        String voice = null;
        boolean voiceGiven = false;
        JsonObject switches = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement value = e.getValue();
            if ("voice".equals(e.getKey())) {
                if (value.isJsonNull()) {
                    continue;
                }
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
                    throw ApiError.field(400, "voice", "A voice name is required.");
                }
                voiceGiven = true;
                voice = value.getAsString().trim();
            } else if ("push_notifications".equals(e.getKey())) {
                if (value.isJsonNull()) {
                    continue;
                }
                if (!value.isJsonObject()) {
                    throw ApiError.field(400, "push_notifications", "An object of switches is required.");
                }
                for (Map.Entry<String, JsonElement> s : value.getAsJsonObject().entrySet()) {
                    if (!SWITCHES.contains(s.getKey())) {
                        throw ApiError.field(400, "push_notifications", "Unknown switch \"" + s.getKey() + "\".");
                    }
                    JsonElement on = s.getValue();
                    if (!on.isJsonPrimitive() || !on.getAsJsonPrimitive().isBoolean()) {
                        throw ApiError.field(400, "push_notifications", "\"" + s.getKey() + "\" must be true or false.");
                    }
                    switches.add(s.getKey(), on);
                }
            } else {
                throw ApiError.field(400, e.getKey(), "Unknown preference.");
            }
        }
        if (voiceGiven) {
            if (voice.isEmpty()) {
                user.preferences.remove("voice");
            } else {
                user.preferences.addProperty("voice", voice);
            }
        }
        if (switches.size() > 0) {
            JsonObject stored = user.preferences.has("push_notifications")
                    && user.preferences.get("push_notifications").isJsonObject()
                    ? user.preferences.getAsJsonObject("push_notifications") : new JsonObject();
            for (Map.Entry<String, JsonElement> s : switches.entrySet()) {
                stored.add(s.getKey(), s.getValue());
            }
            user.preferences.add("push_notifications", stored);
        }
        return Reply.ok(preferencesOf(user));
    }

    /** bean/user/UserPreference of the user: the stored values, with every switch not set on. */
    static JsonObject preferencesOf(Account user) {
        JsonObject stored = user.preferences == null ? new JsonObject() : user.preferences;
        JsonObject o = new JsonObject();
        if (stored.has("voice") && !stored.get("voice").isJsonNull()) {
            o.add("voice", stored.get("voice"));
        }
        JsonObject storedSwitches = stored.has("push_notifications") && stored.get("push_notifications").isJsonObject()
                ? stored.getAsJsonObject("push_notifications") : new JsonObject();
        JsonObject switches = new JsonObject();
        for (String name : SWITCHES) {
            JsonElement on = storedSwitches.get(name);
            switches.addProperty(name, on == null || on.isJsonNull() || on.getAsBoolean());
        }
        o.add("push_notifications", switches);
        return o;
    }

    // ------------------------------------------------------------------ password

    private Reply changePassword(Request request) {
        Account user = state.authenticate(request.bearerToken());
        if (user.isGuest()) {
            throw ApiError.detail(403, "A guest has no password to change.");
        }
        JsonObject body = request.bodyObject();
        String oldPassword = text(body, "old_password");
        String newPassword = text(body, "new_password");

        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (oldPassword.isEmpty()) {
            error(errors, "old_password", "This field is required.");
        } else if (user.password == null || !user.password.equals(oldPassword)) {
            error(errors, "old_password", "Your old password was entered incorrectly. Please enter it again.");
        }
        if (newPassword.isEmpty()) {
            error(errors, "new_password", "This field is required.");
        } else if (newPassword.length() < PASSWORD_MIN) {
            error(errors, "new_password", "This password is too short. It must contain at least "
                    + PASSWORD_MIN + " characters.");
        } else if (newPassword.chars().allMatch(Character::isDigit)) {
            error(errors, "new_password", "This password is entirely numeric.");
        } else if (newPassword.equalsIgnoreCase(user.user_name) || newPassword.equalsIgnoreCase(user.email)) {
            error(errors, "new_password", "The password is too similar to the user name or email.");
        } else if (newPassword.equals(oldPassword)) {
            error(errors, "new_password", "The new password is the same as the old one.");
        }
        if (!errors.isEmpty()) {
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, List<String>> e : errors.entrySet()) {
                JsonArray messages = new JsonArray();
                for (String m : e.getValue()) {
                    JsonObject message = new JsonObject();
                    message.addProperty("message", m);
                    messages.add(message);
                }
                fields.add(e.getKey(), messages);
            }
            JsonObject out = new JsonObject();
            out.add("errors", fields);
            throw new ApiError(422, out);
        }
        user.password = newPassword;
        JsonObject out = new JsonObject();
        out.addProperty("detail", "Password changed.");
        return Reply.ok(out);
    }

    private static void error(Map<String, List<String>> errors, String field, String message) {
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    // ------------------------------------------------------------------ newsfeed

    private Reply newsfeeds(Request request) {
        Account user = state.authenticate(request.bearerToken());
        int page = positive(request, "page", 1);
        int pageSize = positive(request, "page_size", DEFAULT_PAGE_SIZE);

        List<Item> all = user.isGuest() ? new ArrayList<>() : feedOf(user);
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Set<String> seen = served.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        JsonArray results = new JsonArray();
        for (Item item : all.subList(from, to)) {
            JsonObject o = item.json();
            o.addProperty("read", seen.contains(item.key));
            results.add(o);
        }
        for (Item item : all.subList(from, to)) {
            seen.add(item.key);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", all.size());
        out.addProperty("next", to < all.size() ? pageUrl(page + 1, pageSize) : null);
        out.addProperty("previous", page > 1 ? pageUrl(page - 1, pageSize) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    /** One newsfeed item. */
    private class Item {
        final String key;
        final int type;
        final Account other;
        final int relationId;
        final String content;
        final Instant time;

        Item(String key, int type, Account other, int relationId, String content, Instant ownTime) {
            this.key = key;
            this.type = type;
            this.other = other;
            this.relationId = relationId;
            this.content = content;
            this.time = ownTime != null ? ownTime : firstSeen.computeIfAbsent(key,
                    k -> Instant.now().truncatedTo(ChronoUnit.SECONDS));
            itemIds.computeIfAbsent(key, k -> itemIds.size() + 1);
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("id", itemIds.get(key));
            o.addProperty("type", type);
            o.addProperty("relation_id", relationId);
            o.addProperty("user_id", other.id);
            o.addProperty("user_name", other.displayName());
            o.addProperty("user_photo", other.photo_url);
            o.addProperty("content", content);
            o.addProperty("time", time.toString());
            return o;
        }
    }

    /** Everything that happened around the user, newest first. */
    private List<Item> feedOf(Account user) {
        List<Item> items = new ArrayList<>();
        Map<Integer, JsonObject> myRecipes = new LinkedHashMap<>();
        for (JsonObject r : state.items("recipes")) {
            if (ownerOf(r) == user.id) {
                myRecipes.put(intOf(r, "id"), r);
            }
        }
        Map<Integer, JsonObject> myArticles = new LinkedHashMap<>();
        for (JsonObject a : state.items("articles")) {
            if (intOf(a, "author_id") == user.id) {
                myArticles.put(intOf(a, "id"), a);
            }
        }

        for (Account other : state.accounts()) {
            if (other.id == user.id || other.isGuest()) {
                continue;
            }
            if (other.following.contains(user.id)) {
                items.add(new Item("follow:" + other.id + ":" + user.id, FOLLOW, other, other.id,
                        "started following you.", null));
            }
            for (int recipeId : other.liked_recipes) {
                JsonObject r = myRecipes.get(recipeId);
                if (r != null) {
                    items.add(new Item("recipe-like:" + other.id + ":" + recipeId, RECIPE_LIKED, other,
                            recipeId, "liked your recipe " + name(r) + ".", null));
                }
            }
            for (int articleId : other.liked_articles) {
                JsonObject a = myArticles.get(articleId);
                if (a != null) {
                    items.add(new Item("article-like:" + other.id + ":" + articleId, ARTICLE_LIKED, other,
                            articleId, "liked your article " + title(a) + ".", null));
                }
            }
        }
        for (JsonObject cookbook : state.items("cookbooks")) {
            Account other = actor(intOf(cookbook, "user_id"), user);
            if (other == null || !cookbook.has("recipe_ids")) {
                continue;
            }
            for (JsonElement id : cookbook.getAsJsonArray("recipe_ids")) {
                JsonObject r = myRecipes.get(id.getAsInt());
                if (r != null) {
                    items.add(new Item("cookbook:" + intOf(cookbook, "id") + ":" + id.getAsInt(), RECIPE_COOKBOOK,
                            other, id.getAsInt(), "added your recipe " + name(r) + " to the cookbook \""
                            + stringOf(cookbook, "name") + "\".", null));
                }
            }
        }
        for (JsonObject comment : state.items("recipe_comments")) {
            JsonObject r = myRecipes.get(intOf(comment, "recipe_id"));
            Account other = actor(intOf(comment, "user_id"), user);
            if (r != null && other != null && !flagged(comment)) {
                items.add(new Item("recipe-comment:" + intOf(comment, "id"), RECIPE_COMMENT, other,
                        intOf(r, "id"), "commented on your recipe " + name(r) + ": \"" + stringOf(comment, "text")
                        + "\"", instantOf(comment, "created_at")));
            }
        }
        for (JsonObject comment : state.items("article_comments")) {
            JsonObject a = myArticles.get(intOf(comment, "article_id"));
            Account other = actor(intOf(comment, "user_id"), user);
            if (a != null && other != null && !flagged(comment)) {
                items.add(new Item("article-comment:" + intOf(comment, "id"), ARTICLE_COMMENT, other,
                        intOf(a, "id"), "commented on your article " + title(a) + ": \""
                        + stringOf(comment, "text") + "\"", instantOf(comment, "created_at")));
            }
        }
        for (JsonObject r : state.items("recipes")) {
            int owner = ownerOf(r);
            if (user.following.contains(owner)) {
                Account other = actor(owner, user);
                if (other != null) {
                    items.add(new Item("upload:" + intOf(r, "id"), UPLOAD, other, intOf(r, "id"),
                            "shared a new recipe: " + name(r) + ".", instantOf(r, "add_date")));
                }
            }
        }
        // Newest first; items of the same time keep the order above.
        Collections.sort(items, (a, b) -> b.time.compareTo(a.time));
        return items;
    }

    /** The account of another registered user, or null (the user, a guest, or gone). */
    private Account actor(int id, Account user) {
        Account a = state.account(id);
        return a == null || a.id == user.id || a.isGuest() ? null : a;
    }

    private static int ownerOf(JsonObject recipe) {
        JsonElement owner = recipe.get("owner");
        if (owner != null && owner.isJsonObject()) {
            return intOf(owner.getAsJsonObject(), "id");
        }
        return intOf(recipe, "owner_id");
    }

    private static boolean flagged(JsonObject o) {
        JsonElement e = o.get("is_flagged");
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String name(JsonObject recipe) {
        String name = stringOf(recipe, "name");
        return name.isEmpty() ? stringOf(recipe, "recipe_name") : name;
    }

    private static String title(JsonObject article) {
        return stringOf(article, "title");
    }

    /** An instant ("2024-04-10T12:00:00Z") or a day ("2024-03-01", taken as its UTC midnight); null if none. */
    private static Instant instantOf(JsonObject o, String key) {
        String text = stringOf(o, key);
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Instant.parse(text).truncatedTo(ChronoUnit.SECONDS);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant();
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    private static String stringOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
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

    private String pageUrl(int page, int pageSize) {
        return state.url() + "/v3/user/newsfeeds/?page=" + page + "&page_size=" + pageSize;
    }

    /** A positive whole query parameter; 400 when it is given but is not one. */
    private static int positive(Request request, String name, int fallback) {
        String value = request.queryParam(name);
        if (value == null || value.isEmpty()) {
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
        throw ApiError.field(400, name, "A positive whole number is required.");
    }
}
