// Stand-in for the outside in-app billing service, not served by any registry.
// Every product is unpaid unless a test marks it owned.
package com.android.vending.billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final Set<String> owned = new HashSet<String>();

    private BillingService() { }

    public static boolean isPurchased(Context context, String productId) {
        return owned.contains(productId);
    }

    /** For tests only: marks productId as owned or not. The app never calls this. */
    public static void setPurchasedForTest(String productId, boolean isOwned) {
        if (isOwned) owned.add(productId);
        else owned.remove(productId);
    }
}
