/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): a
 * user account of the in-memory state (registered users from the seed, and the guest users that
 * each partner login creates).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Read from the seed's "users" by Gson, so the field names are the seed's. The password is kept
 * here only; it never goes out. The app's view of a user (bean/user/User) is built by
 * {@link State#userJson(Account, Account)}.
 */
public class Account {

    public static final String TYPE_GUEST = "guest";

    public int id;
    public String email;
    public String password;
    public String user_name;
    public String first_name;
    public String full_name;
    public String name;
    public String photo_url;
    public String photo_url_small;
    public String photo_url_large;
    public String personal_sign;
    public String personal_site;
    /** "registered", "author" or "guest". */
    public String user_type = "registered";
    /** The partner the account signed up or logged in through. */
    public String partner;
    /** A Facebook ("fb$&lt;id&gt;") or Google ("gp$&lt;id&gt;") account: its provider id; null for an email account. */
    public String social_id;
    /** The provider token the social account was registered (or last logged in) with; never goes out. */
    public String social_token;
    /** Set by a password reset request: the token of the emailed reset link; never goes out. */
    public String password_reset_token;
    public Set<Integer> following = new LinkedHashSet<>();
    public Set<Integer> liked_recipes = new LinkedHashSet<>();
    public Set<Integer> liked_wikis = new LinkedHashSet<>();
    public Set<Integer> liked_articles = new LinkedHashSet<>();
    /** The user's own preferences, shaped as bean/user/UserPreference (voice, push_notifications). */
    public JsonObject preferences = new JsonObject();
    /** What the app last posted about its client / device to {@code POST v3/user/}. */
    public JsonObject client_info = new JsonObject();

    public Account() {
    }

    public boolean isGuest() {
        return TYPE_GUEST.equals(user_type);
    }

    public String displayName() {
        if (full_name != null && !full_name.isEmpty()) {
            return full_name;
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return user_name;
    }
}
