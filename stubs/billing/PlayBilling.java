// Stand-in for Google Play billing, which no registry here serves. Nothing can be bought here: a purchase
// answers unpaid. Only a test's own call to setPurchased records a product as bought.
package billing;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PlayBilling {
    private static final Set<String> purchased = new HashSet<>();

    public static boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /**
     * @return whether the product is bought after the purchase flow: unpaid here, so false unless a test
     * marked it bought.
     */
    public static boolean purchase(String productId) {
        Log.d("PlayBilling", "Billing is not available; " + productId + " stays unpaid");
        return isPurchased(productId);
    }

    public static void setPurchased(String productId, boolean bought) {
        if (bought) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }
}
