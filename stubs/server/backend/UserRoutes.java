/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * signed-in user's own endpoints (user detail, profile / client info update, purchases).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Every route here needs "Authorization: Bearer &lt;access token&gt;" (401 otherwise) and answers
 * for the user the token belongs to.
 * <ul>
 * <li>{@code GET v3/user/?partner=} (RxUserAPI.getUserDetail): bean/user/User of the token's user,
 * with counts, balance and free_credits_valid computed.</li>
 * <li>{@code POST v3/user/} (updateUser, updateUserDeviceToken / the client info the start
 * sends): profile fields (full_name, first_name, name, user_name, personal_sign, personal_site)
 * change the profile; any other key is kept as the user's client info. Answers the updated
 * user. A blank full_name, or a personal_site that is no web address, is refused (400 with the
 * field's message) and nothing changes.</li>
 * <li>{@code GET v3/user/purchases/} (getPurchases): bean/market/PurchaseResult of the user's
 * unlocks.</li>
 * </ul>
 */
public class UserRoutes implements Router.Routes {

    private static final List<String> PROFILE_FIELDS = Arrays.asList(
            "full_name", "first_name", "name", "user_name", "personal_sign", "personal_site");

    private final State state;

    public UserRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/user/", this::detail);
        router.post("v3/user/", this::update);
        router.get("v3/user/purchases/", this::purchases);
    }

    private Reply detail(Request request) {
        Account user = state.authenticate(request.bearerToken());
        String partner = request.queryParam("partner");
        if (partner != null && !partner.isEmpty() && state.partner(partner) == null) {
            throw ApiError.field(400, "partner", "Unknown partner \"" + partner + "\".");
        }
        return Reply.ok(state.userJson(user, user));
    }

    private Reply update(Request request) {
        Account user = state.authenticate(request.bearerToken());
        JsonObject body;
        if (request.json != null && !request.json.isJsonObject()) {
            body = new JsonObject();
            body.add("client_info", request.json);
        } else if (request.json == null && request.form.isEmpty() && request.body.length > 0) {
            body = new JsonObject();
            body.addProperty("client_info", request.text());
        } else {
            body = request.bodyObject();
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (PROFILE_FIELDS.contains(e.getKey()) && user.isGuest()) {
                throw ApiError.detail(403, "A guest has no profile to change.");
            }
            checkProfileField(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();
            if (PROFILE_FIELDS.contains(key)) {
                String text = value.isJsonNull() ? null : value.getAsString();
                if ("user_name".equals(key)) {
                    checkUserName(user, text);
                }
                setProfileField(user, key, text);
            } else {
                user.client_info.add(key, value);
            }
        }
        return Reply.ok(state.userJson(user, user));
    }

    /** A name may not be blank; a website, when given, must be a web address. */
    private static void checkProfileField(String key, JsonElement value) {
        if (!"full_name".equals(key) && !"personal_site".equals(key)) {
            return;
        }
        String text = value == null || value.isJsonNull() ? null : value.getAsString().trim();
        if ("full_name".equals(key) && (text == null || text.isEmpty())) {
            throw ApiError.field(400, "full_name", "This field may not be blank.");
        }
        if ("personal_site".equals(key) && text != null && !text.isEmpty()
                && !text.matches("(?i)(https?://)?[a-z0-9]([a-z0-9-]*[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]*[a-z0-9])?)+(:\\d+)?(/\\S*)?")) {
            throw ApiError.field(400, "personal_site", "Enter a valid URL.");
        }
    }

    private void checkUserName(Account user, String userName) {
        if (userName == null || userName.trim().isEmpty()) {
            throw ApiError.field(400, "user_name", "This field may not be blank.");
        }
        Account other = state.accountByLogin(userName);
        if (other != null && other.id != user.id) {
            throw ApiError.field(400, "user_name", "A user with that username already exists.");
        }
    }

    private static void setProfileField(Account user, String key, String value) {
        switch (key) {
            case "full_name":
                user.full_name = value;
                break;
            case "first_name":
                user.first_name = value;
                break;
            case "name":
                user.name = value;
                break;
            case "user_name":
                user.user_name = value;
                break;
            case "personal_sign":
                user.personal_sign = value;
                break;
            case "personal_site":
                user.personal_site = value;
                break;
            default:
                break;
        }
    }

    private Reply purchases(Request request) {
        Account user = state.authenticate(request.bearerToken());
        return Reply.ok(state.purchasesOf(user.id));
    }
}
