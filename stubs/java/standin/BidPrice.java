package standin;

/**
 * Stand-in helper shared by the bidding stand-ins (Facebook Bidding Kit, Pangle); no SDK of its own.
 * An ad id carries its bid as "id@price" (dollar CPM, e.g. "1234@1.5"), as Mintegral's BidManager
 * reads it.
 */
public class BidPrice {
    /** The id's price in dollars CPM, 0 when it has none or no valid one. */
    public static double of(String id) {
        if (id == null || id.lastIndexOf('@') < 0) {
            return 0;
        }
        try {
            return Math.max(0, Double.parseDouble(id.substring(id.lastIndexOf('@') + 1)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
