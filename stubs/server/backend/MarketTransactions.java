/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * market's credit transactions a user makes (the daily free credits and unlocking a bundle or a
 * premium recipe with credits), posted to v3/user/transactions/ and taken there by ReceiptRoutes.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Set;
import java.util.TreeSet;

/**
 * <ul>
 * <li>Daily free credits, body {@code {"type": "free_credits", "platform": "and"}}
 * (UserAPI.getFreeCredits): a registered user gets them once per (UTC) day. The streak is the
 * number of days in a row (ending today) with the daily credits, counted in rounds of
 * {@value #STREAK_DAYS} (day 9 starts a new round as day 1); day n of a round gives n credits, a
 * transaction of type 2 (earned, item_type "free_credits"). Answer 201 with data/market/
 * DailyFreeCredits {amount, streak, balance}; claimed already today: 200 with amount 0 and the
 * streak and balance as they are. A guest is refused (403).</li>
 * <li>Unlock, body {@code {"type": "bundles" | "recipes", "id": N, "platform": "and"}}
 * (UserAPI.unlockProduct, PurchaseManager.sendReceipt): the bundle, or the premium recipe (one
 * with a price), becomes the user's for its price in credits: a transaction of type 1 (bundles)
 * or 4 (premium), delta -price, item_type and item_id the item. Answer 201 with the transaction
 * {id, type, name, delta, balance, time, item_type, item_id}. Refused: a guest (403), an unknown
 * item (404), a recipe that is not for sale (400), an item the user owns already (a recipe also
 * through an unlocked bundle; 409), a balance short of the price (402, nothing changes).</li>
 * </ul>
 */
public class MarketTransactions {

    public static final int STREAK_DAYS = 8;
    public static final String FREE_CREDITS = "free_credits";
    public static final String BUNDLES = "bundles";
    public static final String RECIPES = "recipes";

    private final State state;

    public MarketTransactions(State state) {
        this.state = state;
    }

    // ------------------------------------------------------------------ daily free credits

    public Reply freeCredits(Account user) {
        if (user.isGuest()) {
            throw ApiError.detail(403, "Sign up to get the daily free credits.");
        }
        LocalDate today = Instant.now().atZone(ZoneOffset.UTC).toLocalDate();
        int daysInRow = daysInRow(user.id, today);
        JsonObject out = new JsonObject();
        if (!state.freeCreditsValid(user)) {
            out.addProperty("amount", 0);
            out.addProperty("streak", streakDay(daysInRow));
            out.addProperty("balance", state.balance(user.id));
            return Reply.json(200, out);
        }
        int streak = streakDay(daysInRow + 1);
        int amount = streak;
        state.addTransaction(user.id, Txn.TYPE_EARNED, "Daily free credits", amount, FREE_CREDITS, 0);
        out.addProperty("amount", amount);
        out.addProperty("streak", streak);
        out.addProperty("balance", state.balance(user.id));
        return Reply.json(201, out);
    }

    /** The day of the current round of days in a row: 1..STREAK_DAYS (0 for none). */
    static int streakDay(int daysInRow) {
        return daysInRow <= 0 ? 0 : (daysInRow - 1) % STREAK_DAYS + 1;
    }

    /**
     * The days in a row with daily credits that end today, or yesterday when today has none yet
     * (then the streak is still alive).
     */
    private int daysInRow(int userId, LocalDate today) {
        Set<LocalDate> days = new TreeSet<>();
        for (Txn t : state.transactionsOf(userId)) {
            if (FREE_CREDITS.equals(t.item_type) && t.time != null) {
                days.add(Instant.parse(t.time).atZone(ZoneOffset.UTC).toLocalDate());
            }
        }
        LocalDate day = days.contains(today) ? today : today.minusDays(1);
        int n = 0;
        while (days.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    // ------------------------------------------------------------------ unlock with credits

    public Reply unlock(Account user, String type, JsonObject body) {
        if (user.isGuest()) {
            throw ApiError.detail(403, "Sign up to unlock market items.");
        }
        JsonElement idElement = body.get("id");
        int id;
        try {
            id = idElement == null || idElement.isJsonNull() ? 0 : idElement.getAsInt();
        } catch (RuntimeException e) {
            id = 0;
        }
        if (id <= 0) {
            throw ApiError.field(400, "id", "The id of the item to unlock is required.");
        }
        boolean bundle = BUNDLES.equals(type);
        JsonObject item = state.item(bundle ? BUNDLES : RECIPES, id);
        if (item == null) {
            throw ApiError.notFound();
        }
        int price = RecipeRoutes.intOf(item, "price");
        String name = RecipeRoutes.text(item, bundle ? "title" : "name");
        if (!bundle && price <= 0) {
            throw ApiError.detail(400, "\"" + name + "\" is not a premium recipe.");
        }
        boolean owned = bundle ? state.purchasedBundleIds(user.id).contains(id)
                : state.purchasedRecipeIds(user.id).contains(id);
        if (owned) {
            throw ApiError.detail(409, "\"" + name + "\" is unlocked already.");
        }
        int balance = state.balance(user.id);
        if (balance < price) {
            throw ApiError.detail(402, "Your balance (" + balance + " credits) is short of the price ("
                    + price + " credits).");
        }
        Txn txn = state.addTransaction(user.id, bundle ? Txn.TYPE_BUNDLES : Txn.TYPE_PREMIUM, name, -price, type, id);
        JsonObject out = new JsonObject();
        out.addProperty("id", txn.id);
        out.addProperty("type", txn.type);
        out.addProperty("name", txn.name);
        out.addProperty("delta", txn.delta);
        out.addProperty("balance", String.valueOf(state.balance(user.id)));
        out.addProperty("time", txn.time);
        out.addProperty("item_type", txn.item_type);
        out.addProperty("item_id", txn.item_id);
        return Reply.json(201, out);
    }
}
