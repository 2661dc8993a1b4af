/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * in-memory state every handler reads and changes, seeded from /backend/seed.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts, OAuth clients and tokens, credit transactions, and the catalogue (recipes, wikis,
 * articles, bundles, cookbooks, comments, ... kept as JSON objects shaped as the app's beans read
 * them, by collection name and id). Also what tests use to read or alter the state (expire a
 * token, count requests per path, set a device preference).
 *
 * <p>All methods are synchronized; BackendServer also runs each request under this object's lock,
 * so a handler sees and leaves a consistent state.
 */
public class State {

    public static final String SEED = "/backend/seed.json";

    private static final Gson GSON = Reply.GSON;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String baseUrl;

    private final Map<String, Partner> partners = new LinkedHashMap<>();
    private final Map<String, Partner.Client> clients = new LinkedHashMap<>();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> tokensByAccess = new LinkedHashMap<>();
    private final Map<String, Token> tokensByRefresh = new LinkedHashMap<>();
    private final List<Txn> transactions = new ArrayList<>();
    /** Catalogue collections by seed key ("recipes", "wikis", ...), each by id. */
    private final Map<String, Map<Integer, JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, JsonArray> homeFilters = new LinkedHashMap<>();
    private final Map<String, JsonObject> themes = new LinkedHashMap<>();
    private JsonObject tables = new JsonObject();
    private JsonArray preferences = new JsonArray();
    private JsonArray products = new JsonArray();
    /** Per-device overrides of global preferences: uuid -> name -> value. */
    private final Map<String, Map<String, String>> devicePreferences = new LinkedHashMap<>();
    /** Devices seen by the global preferences call: uuid -> {platform, first_seen, last_seen, calls}. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();

    private int tokenLifetime = 3600;
    private int nextAccountId = 1000;
    private int nextTxnId = 1;

    private final Map<String, Integer> requestCounts = new LinkedHashMap<>();
    private final List<String> requestLog = new ArrayList<>();

    private State(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** A state seeded from {@value #SEED} on the class path; "{base}" in the seed becomes baseUrl. */
    public static State fromSeed(String baseUrl) {
        try (InputStream in = State.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException("seed not on the class path: " + SEED);
            }
            return fromSeed(baseUrl, new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    public static State fromSeed(String baseUrl, Reader seedReader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = seedReader.read(buffer)) > 0) {
            sb.append(buffer, 0, n);
        }
        String text = sb.toString().replace("{base}", baseUrl);
        State state = new State(baseUrl);
        state.load(new JsonParser().parse(text).getAsJsonObject());
        return state;
    }

    private void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();
            switch (key) {
                case "partners":
                    for (Partner p : GSON.<List<Partner>>fromJson(value, new TypeToken<List<Partner>>() {
                    }.getType())) {
                        partners.put(p.id, p);
                        for (Partner.Client c : p.clients) {
                            c.partner = p.id;
                            clients.put(c.client_id, c);
                        }
                    }
                    break;
                case "users":
                    for (Account a : GSON.<List<Account>>fromJson(value, new TypeToken<List<Account>>() {
                    }.getType())) {
                        accounts.put(a.id, a);
                        nextAccountId = Math.max(nextAccountId, a.id + 1);
                    }
                    break;
                case "transactions":
                    for (Txn t : GSON.<List<Txn>>fromJson(value, new TypeToken<List<Txn>>() {
                    }.getType())) {
                        transactions.add(t);
                        nextTxnId = Math.max(nextTxnId, t.id + 1);
                    }
                    break;
                case "token_lifetime":
                    tokenLifetime = value.getAsInt();
                    break;
                case "home_filters":
                    for (Map.Entry<String, JsonElement> f : value.getAsJsonObject().entrySet()) {
                        homeFilters.put(f.getKey(), f.getValue().getAsJsonArray());
                    }
                    break;
                case "themes":
                    for (Map.Entry<String, JsonElement> t : value.getAsJsonObject().entrySet()) {
                        themes.put(t.getKey(), t.getValue().getAsJsonObject());
                    }
                    break;
                case "tables":
                    tables = value.getAsJsonObject();
                    break;
                case "preferences":
                    preferences = value.getAsJsonArray();
                    break;
                case "products":
                    products = value.getAsJsonArray();
                    break;
                default:
                    if (key.startsWith("_")) {
                        break; // comments in the seed
                    }
                    Map<Integer, JsonObject> items = new LinkedHashMap<>();
                    for (JsonElement item : value.getAsJsonArray()) {
                        JsonObject o = item.getAsJsonObject();
                        items.put(o.get("id").getAsInt(), o);
                    }
                    collections.put(key, items);
            }
        }
    }

    public synchronized String url() {
        return baseUrl;
    }

    // ------------------------------------------------------------------ partners and clients

    public synchronized Partner partner(String id) {
        return id == null ? null : partners.get(id);
    }

    /** The first partner of the seed: the app's own brand. */
    public synchronized Partner defaultPartner() {
        return partners.values().iterator().next();
    }

    public synchronized Partner.Client client(String clientId) {
        return clientId == null ? null : clients.get(clientId);
    }

    /**
     * The partner a public read is for: the one asked for (404 if unknown), else the one of a valid
     * bearer token, else the default partner.
     */
    public synchronized Partner partnerFor(String requested, String bearer) {
        if (requested != null && !requested.isEmpty()) {
            Partner p = partners.get(requested);
            if (p == null) {
                throw ApiError.detail(404, "Unknown partner \"" + requested + "\".");
            }
            return p;
        }
        Token t = bearer == null ? null : tokensByAccess.get(bearer);
        if (t != null && !t.revoked && !t.isExpired(now()) && partners.containsKey(t.partner)) {
            return partners.get(t.partner);
        }
        return defaultPartner();
    }

    // ------------------------------------------------------------------ accounts

    public synchronized Account account(int id) {
        return accounts.get(id);
    }

    public synchronized Collection<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** A registered account by email (any case) or user name. */
    public synchronized Account accountByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.isGuest()) {
                continue;
            }
            if (login.equalsIgnoreCase(a.email) || login.equals(a.user_name)) {
                return a;
            }
        }
        return null;
    }

    /** Adds a registered account (email or social sign-up) under the next free id and returns it. */
    public synchronized Account addAccount(Account a) {
        a.id = nextAccountId++;
        accounts.put(a.id, a);
        return a;
    }

    /** The account of a Facebook or Google sign-in ("fb$&lt;id&gt;" / "gp$&lt;id&gt;"), or null. */
    public synchronized Account accountBySocialId(String socialId) {
        if (socialId == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (socialId.equals(a.social_id)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account createGuest(String partner) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.user_type = Account.TYPE_GUEST;
        a.partner = partner;
        a.name = "Guest";
        a.user_name = "guest" + a.id;
        a.email = "";
        accounts.put(a.id, a);
        return a;
    }

    // ------------------------------------------------------------------ tokens

    public synchronized int tokenLifetime() {
        return tokenLifetime;
    }

    /** Lifetime in seconds of tokens issued from now on. */
    public synchronized void setTokenLifetime(int seconds) {
        tokenLifetime = seconds;
    }

    public synchronized Token issueToken(Account account, Partner.Client client, String partner) {
        Token t = new Token();
        t.access_token = randomToken();
        t.refresh_token = randomToken();
        t.user_id = account.id;
        t.client_id = client.client_id;
        t.partner = partner;
        t.issued_at = now();
        t.expires_at = t.issued_at + tokenLifetime * 1000L;
        tokensByAccess.put(t.access_token, t);
        tokensByRefresh.put(t.refresh_token, t);
        return t;
    }

    /** Replaces the pair of refreshToken: the old pair is revoked and a new one is issued. */
    public synchronized Token refresh(String refreshToken, Partner.Client client) {
        Token old = refreshToken == null ? null : tokensByRefresh.get(refreshToken);
        if (old == null || old.revoked) {
            throw ApiError.oauth(401, "invalid_grant", "Invalid refresh token.");
        }
        if (!old.client_id.equals(client.client_id)) {
            throw ApiError.oauth(401, "invalid_grant", "Refresh token was issued to another client.");
        }
        Account account = accounts.get(old.user_id);
        if (account == null) {
            throw ApiError.oauth(401, "invalid_grant", "The user of this refresh token is gone.");
        }
        revoke(old);
        return issueToken(account, client, old.partner);
    }

    /** The account of a bearer token; 401 when it is missing, unknown, revoked or expired. */
    public synchronized Account authenticate(String bearer) {
        if (bearer == null) {
            throw ApiError.unauthorized(null, "Authentication credentials were not provided.");
        }
        Token t = tokensByAccess.get(bearer);
        if (t == null || t.revoked) {
            throw ApiError.unauthorized("invalid_token", "The access token is invalid.");
        }
        if (t.isExpired(now())) {
            throw ApiError.unauthorized("invalid_token", "The access token expired.");
        }
        Account a = accounts.get(t.user_id);
        if (a == null) {
            throw ApiError.unauthorized("invalid_token", "The access token is invalid.");
        }
        return a;
    }

    public synchronized Token token(String accessToken) {
        return tokensByAccess.get(accessToken);
    }

    public synchronized List<Token> tokensOf(int userId) {
        List<Token> out = new ArrayList<>();
        for (Token t : tokensByAccess.values()) {
            if (t.user_id == userId) {
                out.add(t);
            }
        }
        return out;
    }

    /** Makes an access token expired now (its refresh token stays usable). */
    public synchronized void expireToken(String accessToken) {
        Token t = tokensByAccess.get(accessToken);
        if (t != null) {
            t.expires_at = now() - 1;
        }
    }

    public synchronized void expireAllTokens() {
        for (Token t : tokensByAccess.values()) {
            t.expires_at = now() - 1;
        }
    }

    public synchronized void revoke(Token t) {
        t.revoked = true;
    }

    private static String randomToken() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(30);
        for (int i = 0; i < 30; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The token endpoint's answer (bean/authorization/LoginResponse). */
    public synchronized JsonObject tokenJson(Token t) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.access_token);
        o.addProperty("token_type", t.token_type);
        o.addProperty("expires_in", t.expiresIn(now()));
        o.addProperty("refresh_token", t.refresh_token);
        o.addProperty("scope", t.scope);
        return o;
    }

    // ------------------------------------------------------------------ users as the app reads them

    /**
     * bean/user/User for account as viewer sees it: the counts, balance and purchase numbers are
     * computed from the state, and "following" tells whether viewer follows the account.
     */
    public synchronized JsonObject userJson(Account a, Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("user_id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("full_name", a.full_name);
        o.addProperty("first_name", a.first_name);
        o.addProperty("user_name", a.user_name);
        if (viewer != null && viewer.id == a.id) {
            o.addProperty("email", a.email);
        }
        o.addProperty("photo_url", a.photo_url);
        o.addProperty("photo_url_small", a.photo_url_small != null ? a.photo_url_small : a.photo_url);
        o.addProperty("photo_url_large", a.photo_url_large != null ? a.photo_url_large : a.photo_url);
        o.addProperty("user_pic_url", a.photo_url);
        o.addProperty("personal_sign", a.personal_sign);
        o.addProperty("personal_site", a.personal_site);
        o.addProperty("user_type", a.user_type);
        o.addProperty("balance", balance(a.id));
        o.addProperty("following", viewer != null && viewer.following.contains(a.id));
        o.addProperty("cookbook_count", countWhere("cookbooks", "user_id", a.id));
        o.addProperty("follower_count", followerCount(a.id));
        o.addProperty("following_count", a.following.size());
        JsonObject purchases = purchasesOf(a.id);
        o.addProperty("premium_count", purchases.getAsJsonArray("recipes").size());
        o.addProperty("bundles_count", purchases.getAsJsonArray("bundles").size());
        int published = publishedCount(a.id);
        o.addProperty("published_count", published);
        o.addProperty("recipe_count", published);
        o.addProperty("likes_count", a.liked_recipes.size());
        o.addProperty("free_credits_valid", freeCreditsValid(a));
        return o;
    }

    public synchronized int followerCount(int userId) {
        int n = 0;
        for (Account other : accounts.values()) {
            if (other.following.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    /** Recipes whose owner is the user. */
    public synchronized int publishedCount(int userId) {
        int n = 0;
        for (JsonObject r : items("recipes")) {
            JsonObject owner = r.getAsJsonObject("owner");
            if (owner != null && owner.has("id") && owner.get("id").getAsInt() == userId) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ credits and purchases

    public synchronized List<Txn> transactionsOf(int userId) {
        List<Txn> out = new ArrayList<>();
        for (Txn t : transactions) {
            if (t.user_id == userId) {
                out.add(t);
            }
        }
        return out;
    }

    public synchronized int balance(int userId) {
        int sum = 0;
        for (Txn t : transactionsOf(userId)) {
            sum += t.delta;
        }
        return sum;
    }

    public synchronized Txn addTransaction(int userId, int type, String name, int delta, String itemType,
                                           int itemId) {
        Txn t = new Txn();
        t.id = nextTxnId++;
        t.user_id = userId;
        t.type = type;
        t.name = name;
        t.delta = delta;
        t.time = Instant.ofEpochMilli(now()).toString();
        t.item_type = itemType;
        t.item_id = itemId;
        transactions.add(t);
        return t;
    }

    /** A registered user may claim the daily free credits once per (UTC) day. */
    public synchronized boolean freeCreditsValid(Account a) {
        if (a.isGuest()) {
            return false;
        }
        LocalDate today = Instant.ofEpochMilli(now()).atZone(ZoneOffset.UTC).toLocalDate();
        for (Txn t : transactionsOf(a.id)) {
            if ("free_credits".equals(t.item_type) && t.time != null
                    && Instant.parse(t.time).atZone(ZoneOffset.UTC).toLocalDate().equals(today)) {
                return false;
            }
        }
        return true;
    }

    public synchronized Set<Integer> purchasedBundleIds(int userId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Txn t : transactionsOf(userId)) {
            if ("bundles".equals(t.item_type)) {
                ids.add(t.item_id);
            }
        }
        return ids;
    }

    /** Recipes the user may cook: unlocked one by one, or through an unlocked bundle. */
    public synchronized Set<Integer> purchasedRecipeIds(int userId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Txn t : transactionsOf(userId)) {
            if ("recipes".equals(t.item_type)) {
                ids.add(t.item_id);
            }
        }
        for (int bundleId : purchasedBundleIds(userId)) {
            JsonObject bundle = item("bundles", bundleId);
            if (bundle != null && bundle.has("recipe_ids")) {
                for (JsonElement id : bundle.getAsJsonArray("recipe_ids")) {
                    ids.add(id.getAsInt());
                }
            }
        }
        return ids;
    }

    /** bean/market/PurchaseResult of the user: {recipes: [{id, recipe_name}], bundles: [{id, title}]}. */
    public synchronized JsonObject purchasesOf(int userId) {
        JsonArray recipes = new JsonArray();
        for (int id : purchasedRecipeIds(userId)) {
            JsonObject r = item("recipes", id);
            if (r != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("recipe_name", r.get("name").getAsString());
                recipes.add(o);
            }
        }
        JsonArray bundles = new JsonArray();
        for (int id : purchasedBundleIds(userId)) {
            JsonObject b = item("bundles", id);
            if (b != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("title", b.get("title").getAsString());
                bundles.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("recipes", recipes);
        o.add("bundles", bundles);
        return o;
    }

    public synchronized JsonArray products() {
        return products.deepCopy();
    }

    // ------------------------------------------------------------------ catalogue

    /** The items of a collection ("recipes", "wikis", "articles", "bundles", ...), in seed order. */
    public synchronized List<JsonObject> items(String collection) {
        Map<Integer, JsonObject> items = collections.get(collection);
        return items == null ? new ArrayList<>() : new ArrayList<>(items.values());
    }

    public synchronized JsonObject item(String collection, int id) {
        Map<Integer, JsonObject> items = collections.get(collection);
        return items == null ? null : items.get(id);
    }

    /** Adds an item with the next free id of its collection (set in the item) and returns it. */
    public synchronized JsonObject insert(String collection, JsonObject item) {
        Map<Integer, JsonObject> items = collections.computeIfAbsent(collection, k -> new LinkedHashMap<>());
        int id = 1;
        for (int existing : items.keySet()) {
            id = Math.max(id, existing + 1);
        }
        item.addProperty("id", id);
        items.put(id, item);
        return item;
    }

    public synchronized JsonObject remove(String collection, int id) {
        Map<Integer, JsonObject> items = collections.get(collection);
        return items == null ? null : items.remove(id);
    }

    public synchronized int countWhere(String collection, String field, int value) {
        int n = 0;
        for (JsonObject o : items(collection)) {
            if (o.has(field) && o.get(field).getAsInt() == value) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ start-up reads

    /** The partner's home filter tree (HomeFilter objects: Title, Type, Operation, SearchTerm, Icon, SubList). */
    public synchronized JsonArray homeFilter(String partner) {
        JsonArray f = homeFilters.get(partner);
        return f == null ? new JsonArray() : f.deepCopy();
    }

    /** bean/units/Tables: units, conversions, categories. */
    public synchronized JsonObject tables() {
        return tables.deepCopy();
    }

    /** The partner's theme: colour pool and named text styles (data/theme/Theme); null if none. */
    public synchronized JsonObject theme(String partner) {
        JsonObject t = themes.get(partner);
        return t == null ? null : t.deepCopy();
    }

    /**
     * The global settings (bean/setting/Setting: name, value) for a platform and device: the seed's
     * entries for all platforms or this one, with the device's own overrides on top. The device
     * is recorded as seen.
     */
    public synchronized JsonArray globalPreferences(String platform, String uuid) {
        Map<String, String> values = new LinkedHashMap<>();
        for (JsonElement e : preferences) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("platform") && (platform == null
                    || !p.get("platform").getAsString().equalsIgnoreCase(platform))) {
                continue;
            }
            values.put(p.get("name").getAsString(), p.get("value").getAsString());
        }
        if (uuid != null && !uuid.isEmpty()) {
            JsonObject device = devices.get(uuid);
            String nowText = Instant.ofEpochMilli(now()).toString();
            if (device == null) {
                device = new JsonObject();
                device.addProperty("first_seen", nowText);
                device.addProperty("calls", 0);
                devices.put(uuid, device);
            }
            device.addProperty("platform", platform);
            device.addProperty("last_seen", nowText);
            device.addProperty("calls", device.get("calls").getAsInt() + 1);
            Map<String, String> own = devicePreferences.get(uuid);
            if (own != null) {
                values.putAll(own);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : values.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("name", e.getKey());
            s.addProperty("value", e.getValue());
            out.add(s);
        }
        return out;
    }

    /** Sets a global preference for one device only (e.g. "show_survey" = "1"). */
    public synchronized void setDevicePreference(String uuid, String name, String value) {
        devicePreferences.computeIfAbsent(uuid, k -> new LinkedHashMap<>()).put(name, value);
    }

    /** The devices seen by the global preferences call, by uuid. */
    public synchronized Map<String, JsonObject> devices() {
        return new LinkedHashMap<>(devices);
    }

    // ------------------------------------------------------------------ requests

    public synchronized void recordRequest(String method, String path, String rawQuery) {
        String key = method + " " + path;
        requestCounts.merge(key, 1, Integer::sum);
        requestLog.add(rawQuery == null || rawQuery.isEmpty() ? key : key + "?" + rawQuery);
    }

    /** Requests so far to a path in any method; "/v3/user/", "v3/user" and "v3/user/" are the same path. */
    public synchronized int requestCount(String path) {
        String normalized = Request.normalize(Request.splitPath(path.split("\\?")[0]));
        int n = 0;
        for (Map.Entry<String, Integer> e : requestCounts.entrySet()) {
            if (e.getKey().substring(e.getKey().indexOf(' ') + 1).equals(normalized)) {
                n += e.getValue();
            }
        }
        return n;
    }

    public synchronized int requestCount(String method, String path) {
        String normalized = Request.normalize(Request.splitPath(path.split("\\?")[0]));
        Integer n = requestCounts.get(method.toUpperCase(java.util.Locale.ROOT) + " " + normalized);
        return n == null ? 0 : n;
    }

    /** Every request so far as "METHOD /path/?query", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    public synchronized void clearRequests() {
        requestCounts.clear();
        requestLog.clear();
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
