/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * store receipts of bought credits.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;

/**
 * <ul>
 * <li>{@code POST v3/user/transactions/} with a receipt body (UserAPI.verifyPurchaseToken: the
 * purchase screens, and MainActivity re-sending the receipts its ReceiptStore still holds):
 * {@code {"receipt": {"INAPP_PURCHASE_DATA": base64(store purchase JSON {orderId, productId,
 * purchaseToken, purchaseState, ...}), "INAPP_DATA_SIGNATURE": "..."}, "price": {"amount",
 * "currency"}, "type": "credits", "platform": "and"}}. Needs the bearer token (401). The product
 * must be one of the seed's "products" (400 otherwise); its credits + bonus are added to the
 * user's balance as a transaction of type 3 (added, item_type "credits"), and the receipt is kept
 * in the state's "receipts" {id, order_id, user_id, product_id, purchase_token, signature, price,
 * platform, txn_id, time}. Answer 201 with the transaction {id, type, name, delta, balance, time,
 * item_type, order_id, product_id}. A receipt whose order was already credited is answered 201
 * with the same transaction and "replayed": true (nothing is credited twice); an order credited
 * to another user is 409. The signature is kept, not checked: the app has no verification key.</li>
 * </ul>
 * The same path also takes the market's daily-credit body ({@code "type": "free_credits"},
 * UserAPI.getFreeCredits) and unlock body ({@code "type": "bundles" | "recipes", "id"},
 * UserAPI.unlockProduct): MarketTransactions answers those. Any other body is 400.
 */
public class ReceiptRoutes implements Router.Routes {

    public static final String RECEIPTS = "receipts";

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
            return receipt(user, body);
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

    private Reply receipt(Account user, JsonObject body) {
        JsonElement receiptElement = body.get("receipt");
        if (!receiptElement.isJsonObject()) {
            throw ApiError.field(400, "receipt", "The receipt must be an object.");
        }
        JsonObject receipt = receiptElement.getAsJsonObject();
        String type = string(body, "type");
        if (type != null && !"credits".equals(type)) {
            throw ApiError.field(400, "type", "Only \"credits\" can be bought with a receipt.");
        }
        JsonObject purchase = purchaseData(string(receipt, "INAPP_PURCHASE_DATA"));
        String orderId = string(purchase, "orderId");
        String productId = string(purchase, "productId");
        if (orderId == null || orderId.isEmpty()) {
            throw ApiError.field(400, "receipt", "The purchase has no orderId.");
        }
        if (purchase.has("purchaseState") && !"0".equals(string(purchase, "purchaseState"))) {
            throw ApiError.field(400, "receipt", "The purchase is not completed.");
        }

        JsonObject kept = keptReceipt(orderId);
        if (kept != null) {
            if (kept.get("user_id").getAsInt() != user.id) {
                throw ApiError.detail(409, "This order was credited to another user.");
            }
            Txn txn = transaction(user.id, kept.get("txn_id").getAsInt());
            JsonObject out = txnJson(user, txn, orderId, kept.get("product_id").getAsString());
            out.addProperty("replayed", true);
            return Reply.json(201, out);
        }

        JsonObject product = product(productId);
        if (product == null) {
            throw ApiError.field(400, "receipt", "Unknown product \"" + productId + "\".");
        }
        int credits = intOf(product, "credits") + intOf(product, "bonus");
        Txn txn = state.addTransaction(user.id, Txn.TYPE_ADDED, credits + " credits pack", credits, "credits", 0);

        JsonObject record = new JsonObject();
        record.addProperty("order_id", orderId);
        record.addProperty("user_id", user.id);
        record.addProperty("product_id", productId);
        record.addProperty("purchase_token", string(purchase, "purchaseToken"));
        record.addProperty("signature", string(receipt, "INAPP_DATA_SIGNATURE"));
        if (body.has("price")) {
            record.add("price", body.get("price"));
        }
        record.addProperty("platform", string(body, "platform"));
        record.addProperty("txn_id", txn.id);
        record.addProperty("time", Instant.now().toString());
        state.insert(RECEIPTS, record);
        return Reply.json(201, txnJson(user, txn, orderId, productId));
    }

    /** The store's purchase JSON inside INAPP_PURCHASE_DATA (base64); 400 when unreadable. */
    private static JsonObject purchaseData(String base64) {
        if (base64 == null || base64.isEmpty()) {
            throw ApiError.field(400, "receipt", "INAPP_PURCHASE_DATA is required.");
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.field(400, "receipt", "INAPP_PURCHASE_DATA is not base64 of a purchase.");
        }
    }

    private JsonObject keptReceipt(String orderId) {
        for (JsonObject r : state.items(RECEIPTS)) {
            if (orderId.equals(string(r, "order_id"))) {
                return r;
            }
        }
        return null;
    }

    private JsonObject product(String productId) {
        if (productId == null) {
            return null;
        }
        for (JsonElement e : state.products()) {
            JsonObject p = e.getAsJsonObject();
            if (productId.equals(string(p, "product_id"))) {
                return p;
            }
        }
        return null;
    }

    private Txn transaction(int userId, int txnId) {
        for (Txn t : state.transactionsOf(userId)) {
            if (t.id == txnId) {
                return t;
            }
        }
        throw ApiError.detail(500, "The transaction of a kept receipt is gone.");
    }

    private JsonObject txnJson(Account user, Txn txn, String orderId, String productId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", txn.id);
        o.addProperty("type", txn.type);
        o.addProperty("name", txn.name);
        o.addProperty("delta", txn.delta);
        o.addProperty("balance", String.valueOf(state.balance(user.id)));
        o.addProperty("time", txn.time);
        o.addProperty("item_type", txn.item_type);
        o.addProperty("order_id", orderId);
        o.addProperty("product_id", productId);
        return o;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
