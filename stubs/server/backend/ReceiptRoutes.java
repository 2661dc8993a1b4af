/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * store receipts of bought credits.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * <ul>
 * <li>{@code POST v3/user/transactions/} with a receipt body (UserAPI.verifyPurchaseToken: the
 * purchase screens, and MainActivity re-sending the receipts its ReceiptStore still holds):
 * {@code {"receipt": {"INAPP_PURCHASE_DATA", "INAPP_DATA_SIGNATURE"}, "price", "type": "credits",
 * "platform": "and"}}. Needs the bearer token (401). A store receipt is always refused (400, a
 * "receipt" field error) and nothing is credited or kept: the real server verifies it with the
 * store, and nothing here can.</li>
 * </ul>
 * The same path also takes the market's daily-credit body ({@code "type": "free_credits"},
 * UserAPI.getFreeCredits) and unlock body ({@code "type": "bundles" | "recipes", "id"},
 * UserAPI.unlockProduct): MarketTransactions answers those. Any other body is 400.
 */
public class ReceiptRoutes implements Router.Routes {

    private final State state;
    private final MarketTransactions market;

    public ReceiptRoutes(State state) {
        this.state = state;
        this.market = new MarketTransactions(state);
    }

    @Override
    public void register(Router router) {
        router.post("v3/user/transactions/", this::transaction);
    }

    private Reply transaction(Request request) {
        Account user = state.authenticate(request.bearerToken());
        JsonObject body = request.bodyObject();
        if (body.has("receipt")) {
            throw ApiError.field(400, "receipt", "The receipt could not be verified with the store.");
        }
        String type = string(body, "type");
        if (MarketTransactions.FREE_CREDITS.equals(type)) {
            return market.freeCredits(user);
        }
        if (MarketTransactions.BUNDLES.equals(type) || MarketTransactions.RECIPES.equals(type)) {
            return market.unlock(user, type, body);
        }
        throw ApiError.detail(400, "Unknown transaction: the body has no \"receipt\" and no known \"type\".");
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
