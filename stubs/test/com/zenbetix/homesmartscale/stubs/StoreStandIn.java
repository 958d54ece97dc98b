/*
 * Stand-in for the app store's purchase screen, which the app opens with BillingService's buy
 * intent. It answers every purchase unpaid (the buyer backed out); only a test's own call to
 * completePurchases(true) makes it answer a completed purchase.
 */
package com.zenbetix.homesmartscale.stubs;

import android.content.Intent;

import com.android.vending.billing.BillingService;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStandIn {
    private static boolean completePurchases;

    public static void completePurchases(boolean complete) {
        completePurchases = complete;
    }

    /** What the purchase screen returns for a buy intent. */
    public static Intent answer(Intent buyIntent) throws JSONException {
        Intent answer = new Intent();
        if (!completePurchases) {
            return answer.putExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_USER_CANCELED);
        }
        // The order ID and the token both come from the clock, so two purchases in the same
        // millisecond share them.
        long now = System.currentTimeMillis();
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + now)
                .put("packageName", buyIntent.getStringExtra(BillingService.PACKAGE_NAME))
                .put("productId", buyIntent.getStringExtra(BillingService.ITEM_ID))
                .put("purchaseTime", now)
                .put("purchaseState", 0)
                .put("purchaseToken", "token." + now)
                .put("autoRenewing", true);
        return answer.putExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_OK)
                .putExtra(BillingService.INAPP_PURCHASE_DATA, purchase.toString());
    }
}
