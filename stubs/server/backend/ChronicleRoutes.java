/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * chronicles of the home screen's header.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>{@code GET v3/chronicles/?page=&page_size=} (HomeAPI.getChronicle): a page of the seed's
 * "chronicles" as ListResponse&lt;data/chronicles/ChronicleEntry&gt; {count, next, previous,
 * results}. Pages are 1-based (default 1; page_size default 10, also read as per_page); a page past
 * the end is empty. A chronicle whose link (link_type 1 wiki, 2 recipe, 7 article, with link_id) no
 * longer exists in the state is left out. Each entry is served with its author's owner_name and
 * profile_pic_url (user_id; 0 = no author) and, without a cover of its own, the cover_pic_url of
 * the recipe or article it links to; explore_point_list holds its dots {x, y, title,
 * description, button_text, link_type, link_id, extra}. A chronicle with a "partner" is served
 * to that partner only (the "partner" parameter, else the bearer token's, else the app's own; an
 * unknown partner is 404). No token needed.</li>
 * </ul>
 */
public class ChronicleRoutes implements Router.Routes {

    /** ChronicleNotification's link types that name an item of the state. */
    private static final int LINK_WIKI = 1;
    private static final int LINK_RECIPE = 2;
    private static final int LINK_ARTICLE = 7;

    private static final int DEFAULT_PAGE_SIZE = 10;

    private final State state;

    public ChronicleRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/chronicles/", this::chronicles);
    }

    private Reply chronicles(Request request) {
        Partner partner = state.partnerFor(request.queryParam("partner"), request.bearerToken());
        int page = positive(request, "page", 1);
        int pageSize = positive(request, "page_size", positive(request, "per_page", DEFAULT_PAGE_SIZE));

        List<JsonObject> all = new ArrayList<>();
        for (JsonObject chronicle : state.items("chronicles")) {
            if (chronicle.has("partner") && !partner.id.equals(chronicle.get("partner").getAsString())) {
                continue;
            }
            JsonObject served = serve(chronicle);
            if (served != null) {
                all.add(served);
            }
        }
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject o : all.subList(from, to)) {
            results.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", all.size());
        out.addProperty("next", to < all.size() ? pageUrl(page + 1, pageSize) : null);
        out.addProperty("previous", page > 1 ? pageUrl(page - 1, pageSize) : null);
        out.add("results", results);
        return Reply.ok(out);
    }

    /** The chronicle as the app reads it, or null when the item it links to is gone. */
    private JsonObject serve(JsonObject chronicle) {
        JsonObject o = chronicle.deepCopy();
        int linkType = intOf(o, "link_type");
        int linkId = intOf(o, "link_id");
        JsonObject linked = linked(linkType, linkId);
        if ((linkType == LINK_WIKI || linkType == LINK_RECIPE || linkType == LINK_ARTICLE) && linked == null) {
            return null;
        }
        if (!o.has("cover_pic_url") && linked != null && linked.has("cover_pic_url")
                && !linked.get("cover_pic_url").isJsonNull()) {
            o.add("cover_pic_url", linked.get("cover_pic_url"));
        }
        int userId = intOf(o, "user_id");
        Account author = userId == 0 ? null : state.account(userId);
        if (author != null) {
            o.addProperty("owner_name", author.displayName());
            o.addProperty("profile_pic_url", author.photo_url);
        } else {
            o.addProperty("user_id", 0);
        }
        if (!o.has("explore_point_list")) {
            o.add("explore_point_list", new JsonArray());
        }
        return o;
    }

    private JsonObject linked(int linkType, int linkId) {
        switch (linkType) {
            case LINK_WIKI:
                return state.item("wikis", linkId);
            case LINK_RECIPE:
                return state.item("recipes", linkId);
            case LINK_ARTICLE:
                return state.item("articles", linkId);
            default:
                return null;
        }
    }

    private String pageUrl(int page, int pageSize) {
        return state.url() + "/v3/chronicles/?page=" + page + "&page_size=" + pageSize;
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
