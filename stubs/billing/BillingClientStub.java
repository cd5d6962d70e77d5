// Stand-in for the store's billing client (Play Billing), which cannot be had here. It answers
// "not purchased" for every product unless a test's own call to setPurchased says otherwise.
package billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingClientStub {
    private static final Set<String> purchased = new HashSet<>();

    /** True only for a product a test marked as bought with setPurchased. */
    public static synchronized boolean isPurchased(Context context, String sku) {
        return sku != null && purchased.contains(sku);
    }

    public static synchronized void setPurchased(String sku, boolean isPurchased) {
        if (isPurchased) purchased.add(sku);
        else purchased.remove(sku);
    }
}
