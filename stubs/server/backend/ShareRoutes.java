/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * short links of shares, and the log lines and events the app reports.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * <ul>
 * <li>{@code GET v3/shorten/?url=} (CommonAPI/RxCommonAPI.getShortUrl, with the URL the app's
 * ShareService gives): {short_url, url}; the short link is "{server}/s/{code}", the same code
 * every time for the same URL (kept in the state's "short_urls" {id, code, url}). No url: 400.</li>
 * <li>{@code GET s/{code}}: a 302 redirect to the long URL; unknown code 404.</li>
 * <li>{@code POST /v3/logs/}, {@code POST /v3/events/} (CommonAPI.log / event): the JSON body is
 * kept in the state's "logs" / "events" with the time and the token's user (if any); 201 {id}.</li>
 * </ul>
 */
public class ShareRoutes implements Router.Routes {

    private static final String CODE_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final State state;

    public ShareRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/shorten/", this::shorten);
        router.get("s/{code}", this::redirect);
        router.post("v3/logs/", request -> keep(request, "logs"));
        router.post("v3/events/", request -> keep(request, "events"));
    }

    private Reply shorten(Request request) {
        String url = request.queryParam("url");
        if (url == null || url.trim().isEmpty()) {
            throw ApiError.field(400, "url", "This field is required.");
        }
        url = url.trim();
        JsonObject entry = null;
        for (JsonObject o : state.items("short_urls")) {
            if (url.equals(RecipeRoutes.text(o, "url"))) {
                entry = o;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("url", url);
            state.insert("short_urls", entry);
            entry.addProperty("code", code(entry.get("id").getAsInt()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("short_url", state.url() + "/s/" + RecipeRoutes.text(entry, "code"));
        out.addProperty("url", url);
        return Reply.ok(out);
    }

    private Reply redirect(Request request) {
        String code = request.param("code");
        for (JsonObject o : state.items("short_urls")) {
            if (code.equals(RecipeRoutes.text(o, "code"))) {
                return Reply.empty(302).header("Location", RecipeRoutes.text(o, "url"));
            }
        }
        throw ApiError.notFound();
    }

    private Reply keep(Request request, String collection) {
        JsonObject entry = request.bodyObject().deepCopy();
        entry.addProperty("received_at", Instant.now().toString());
        String bearer = request.bearerToken();
        Token token = bearer == null ? null : state.token(bearer);
        if (token != null) {
            entry.addProperty("user_id", token.user_id);
        }
        state.insert(collection, entry);
        JsonObject out = new JsonObject();
        out.addProperty("id", entry.get("id").getAsInt());
        return Reply.json(201, out);
    }

    /** A short code for an id: base-32 digits, at least four. */
    private static String code(int id) {
        StringBuilder sb = new StringBuilder();
        int n = id + 32 * 32 * 32;
        while (n > 0) {
            sb.append(CODE_CHARS.charAt(n % CODE_CHARS.length()));
            n /= CODE_CHARS.length();
        }
        return sb.reverse().toString();
    }
}
