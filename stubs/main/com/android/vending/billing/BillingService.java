/*
 * Stand-in for the app store's billing service (Google Play In-app Billing), which cannot run here
 * and is not rebuilt. It offers the app's two subscriptions and gives the intent that opens the
 * store's purchase screen; the screen's answer comes back through onActivityResult. Nothing on the
 * app's side completes a purchase: a test plays the store screen (stubs/test StoreStandIn).
 */
package com.android.vending.billing;

import android.content.Intent;

public class BillingService {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** The subscriptions on offer: sku, type, price, description. */
    public static final String[][] SUBSCRIPTIONS = {
            {"smartscale_monthly_sub_001", "Monthly", "$4.99", "All premium screens, renewed every month"},
            {"smartscale_yearly_sub_001", "Annual", "$49.99", "All premium screens, renewed every year"}};

    /** The intent that opens the store's purchase screen for one subscription. */
    public static Intent getBuyIntent(String packageName, String sku) {
        // Gives a plain Intent at once; the Play billing service's getBuyIntent returns a Bundle
        // that holds a PendingIntent under BUY_INTENT.
        return new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra(ITEM_ID, sku)
                .putExtra(PACKAGE_NAME, packageName);
    }
}
