/*
 * Stores in private preferences whether the billing service reports the ad-removal SKU as owned,
 * and answers later checks from that stored flag. showAd reflects a purchase only after
 * VerifyAdPurchase has run.
 */
package grant.thumbnail.maker.two;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.BillingService;

/**
 * Keeps what the billing service last said of the ad-removal purchase.
 */
public class InAppBillingActivity {

    public static final String SKU_REMOVE_ADS = "remove_ads";
    private static final String PREFERENCES = "billing";
    private static final String AD_PURCHASE_VERIFIED = "ad_purchase_verified";

    public static void VerifyAdPurchase(Activity activity) {
        boolean owned = BillingService.isPurchased(activity, SKU_REMOVE_ADS);
        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(AD_PURCHASE_VERIFIED, owned).apply();
    }

    /**
     * True unless a verified purchase was kept.
     */
    public static boolean showAd(Activity activity) {
        // A missing key reads as false, so ads show until a check has run.
        return !activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(AD_PURCHASE_VERIFIED, false);
    }
}
