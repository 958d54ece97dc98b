/*
 * Launches a store subscription purchase and, when the store's result comes back, turns the
 * purchase JSON into an UpdateSubscriptionStatus post to the server. launchPurchaseFlow must run
 * first, because it records the activity that handleActivityResult later needs for preferences and
 * for the refresh. The shared instance billingHelper carries that activity from one call to the
 * other.
 */
package com.zenbetix.homesmartscale;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.vending.billing.BillingService;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.UpdateSubscriptionStatus;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The billing helper: launches the store's subscription purchase and reads the store's answer,
 * which ZenbeTixLauncher.onActivityResult hands to handleActivityResult. A completed purchase is
 * posted to the server, SUBSCRIPTION_STATUS becomes 1 and the screens are refreshed from the server.
 */
public class InAppBilling {
    /**
     * The one instance that both SubscriptionManager and the result handler use; the remembered
     * activity lives on it.
     */
    public static InAppBilling billingHelper = new InAppBilling();
    /**
     * Tags the buy intent's result so handleActivityResult can tell it apart from other results
     * the activity receives.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;
    /**
     * Stays null until launchPurchaseFlow runs; each later launch replaces it with the newest
     * activity.
     */
    private AppCompatActivity activity;

    void launchPurchaseFlow(AppCompatActivity activity, String sku) {
        this.activity = activity;
        activity.startActivityForResult(BillingService.getBuyIntent(activity.getPackageName(), sku), PURCHASE_REQUEST_CODE);
    }

    /**
     * Returns false for results that are not this helper's purchase, so the caller handles them.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Until a purchase has been launched, activity is null, so even a matching request code is
        // left to the caller.
        if (requestCode != PURCHASE_REQUEST_CODE || activity == null) {
            return false;
        }
        // A missing response code defaults to RESULT_USER_CANCELED, so a result without one counts
        // as not completed; all these cases are still consumed here.
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_USER_CANCELED) != BillingService.RESULT_OK) {
            Log.d("InAppBilling", "Purchase not completed");
            return true;
        }
        try {
            String purchaseData = data.getStringExtra(BillingService.INAPP_PURCHASE_DATA);
            // A missing or malformed field throws JSONException here or below; the catch prints
            // it, no post is made, and the result still counts as handled.
            JSONObject purchase = new JSONObject(purchaseData);
            final AppPreferences preferences = new AppPreferences(activity);
            UpdateSubscriptionStatus status = new UpdateSubscriptionStatus();
            status.setParticipantId(preferences.getString("PARTICIPANT_ID", ""));
            status.setOrderId(purchase.getString("orderId"));
            status.setSku(purchase.getString("productId"));
            // Numbers go out as decimal strings, so a purchaseState of 0 becomes "0".
            status.setStartTimeMillis(String.valueOf(purchase.getLong("purchaseTime")));
            status.setPurchaseStateId(String.valueOf(purchase.getInt("purchaseState")));
            status.setOriginalJson(purchaseData);

            ApiService restService = ApiClient.getRetrofit().create(ApiService.class);
            restService.updateSubscription(status).enqueue(new Callback<UpdateSubscriptionStatus>() {
                @Override
                public void onResponse(Call<UpdateSubscriptionStatus> call, Response<UpdateSubscriptionStatus> response) {
                    // Only a 2xx reply whose status matches Success in any letter case marks the
                    // subscription; any other reply changes nothing and logs nothing.
                    if (response.isSuccessful() && response.body() != null
                            && "Success".equalsIgnoreCase(response.body().getStatus())) {
                        preferences.putInt("SUBSCRIPTION_STATUS", 1);
                        CommonUtil.checkSubscription(activity);
                    }
                }

                @Override
                public void onFailure(Call<UpdateSubscriptionStatus> call, Throwable t) {
                    Log.d("InAppBilling", "Subscription update failed: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
