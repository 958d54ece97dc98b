/*
 * Ties one activity to purchase launches and passes each SKU to the shared InAppBilling instance,
 * which remembers that activity for the result.
 */
package com.zenbetix.homesmartscale;

import android.support.v7.app.AppCompatActivity;

/**
 * Starts a subscription purchase in the store for the given activity. The store's answer comes
 * back through ZenbeTixLauncher.onActivityResult to InAppBilling.billingHelper.
 */
public class SubscriptionManager {
    private final AppCompatActivity activity;

    public SubscriptionManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void startPurchase(String sku) {
        InAppBilling.billingHelper.launchPurchaseFlow(activity, sku);
    }
}
