/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): one
 * credit transaction of a user (credits bought, earned, or spent to unlock a bundle or a premium
 * recipe).
 */
package backend;

/**
 * Read from the seed's "transactions". The balance of a user is the sum of its deltas, and what it
 * has unlocked (its purchases) are its transactions of item_type "bundles" and "recipes".
 */
public class Txn {

    /** The app's transaction filter codes (ProfileTransactionsActivity): bundles, earned, added, premium. */
    public static final int TYPE_BUNDLES = 1;
    public static final int TYPE_EARNED = 2;
    public static final int TYPE_ADDED = 3;
    public static final int TYPE_PREMIUM = 4;

    public int id;
    public int user_id;
    public int type;
    public String name;
    public int delta;
    /** ISO-8601 instant, e.g. "2024-05-02T18:30:00Z". */
    public String time;
    /** "credits" (bought), "free_credits" (daily), "comment", "photo", "bundles" or "recipes". */
    public String item_type;
    /** The bundle or recipe id for "bundles" / "recipes". */
    public int item_id;
}
