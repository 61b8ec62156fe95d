// Stand-in for the Play billing service, which is not rebuilt here. It answers unpaid: it holds no purchase
// until a test's own call adds one, and consuming a purchase that it does not hold fails.
package billing;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayBilling {
    private static final Set<String> purchases = ConcurrentHashMap.newKeySet();

    /** For tests only: the user has bought what this purchase signature stands for. */
    public static void addPurchase(String signature) {
        purchases.add(signature);
    }

    public static boolean holdsPurchase(String signature) {
        return signature != null && purchases.contains(signature);
    }

    public static boolean consumePurchase(String signature) {
        return signature != null && purchases.remove(signature);
    }
}
