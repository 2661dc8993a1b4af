/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * app-wide reads made at start (global preferences, unit tables, theme).
 */
package backend;

import com.google.gson.JsonObject;

/**
 * Public reads (no token needed; RxCommonAPI sends none for the preferences):
 * <ul>
 * <li>{@code GET v3/preferences/?platform=AND&uuid=<device id>} (getGlobalPreferences): a list of
 * bean/setting/Setting {name, value} for that platform, with the device's own overrides; the
 * device is recorded as seen.</li>
 * <li>{@code GET v3/get_tabs/} (getTables): bean/units/Tables {units, conversions, categories}.</li>
 * <li>{@code GET v3/theme/?partner=&platform=} (getTheme): the partner's theme {partner, platform,
 * version, colors: {"&lt;key&gt;": "RRGGBB"}, themes: {"&lt;style name&gt;": data/theme/Theme}}; the
 * partner defaults to the bearer token's, else the app's own; an unknown partner is 404.</li>
 * </ul>
 */
public class CommonRoutes implements Router.Routes {

    private final State state;

    public CommonRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.get("v3/preferences/", this::globalPreferences);
        router.get("v3/get_tabs/", this::tables);
        router.get("v3/theme/", this::theme);
    }

    private Reply globalPreferences(Request request) {
        return Reply.ok(state.globalPreferences(request.queryParam("platform"), request.queryParam("uuid")));
    }

    private Reply tables(Request request) {
        return Reply.ok(state.tables());
    }

    private Reply theme(Request request) {
        Partner partner = state.partnerFor(request.queryParam("partner"), request.bearerToken());
        JsonObject theme = state.theme(partner.id);
        if (theme == null) {
            throw ApiError.detail(404, "No theme for partner \"" + partner.id + "\".");
        }
        JsonObject out = new JsonObject();
        out.addProperty("partner", partner.id);
        out.addProperty("platform", request.queryParam("platform"));
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : theme.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return Reply.ok(out);
    }
}
