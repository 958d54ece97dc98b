/*
 * Stand-in for the app store's billing service (Google Play In-app Billing), which cannot run here
 * and is not rebuilt. It offers the app's two subscriptions and answers every purchase unpaid (the
 * buyer backed out); only a test's own call to completePurchases(true) makes it answer a completed
 * purchase.
 */
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    private static final String ITEM_ID = "ITEM_ID";
    private static boolean completePurchases;

    /** The subscriptions on offer: sku, type, price, description. */
    public static final String[][] SUBSCRIPTIONS = {
            {"smartscale_monthly_sub_001", "Monthly", "$4.99", "All premium screens, renewed every month"},
            {"smartscale_yearly_sub_001", "Annual", "$49.99", "All premium screens, renewed every year"}};

    /** For tests only: whether the store completes the purchases it is asked for. */
    public static void completePurchases(boolean complete) {
        completePurchases = complete;
    }

    /** The intent that opens the store's purchase screen for one subscription. */
    public static Intent getBuyIntent(String packageName, String sku) {
        return new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra(ITEM_ID, sku)
                .putExtra("PACKAGE_NAME", packageName);
    }

    /** What the store's purchase screen returns for a buy intent. */
    public static Intent answer(Intent buyIntent) throws JSONException {
        Intent answer = new Intent();
        if (!completePurchases) {
            return answer.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        long now = System.currentTimeMillis();
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + now)
                .put("packageName", buyIntent.getStringExtra("PACKAGE_NAME"))
                .put("productId", buyIntent.getStringExtra(ITEM_ID))
                .put("purchaseTime", now)
                .put("purchaseState", 0)
                .put("purchaseToken", "token." + now)
                .put("autoRenewing", true);
        return answer.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, purchase.toString());
    }
}
