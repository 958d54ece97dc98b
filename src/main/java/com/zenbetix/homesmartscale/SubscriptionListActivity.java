/*
 * Builds one list row for each entry of BillingService.SUBSCRIPTIONS and shows the rows in a
 * ListView created in code, with no layout file.
 */
package com.zenbetix.homesmartscale;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lists the subscriptions the store offers, one row each through SubscriptionAdapter.
 */
public class SubscriptionListActivity extends AppCompatActivity {

    @Getter
    @AllArgsConstructor
    public static class Subscription {
        private String type;
        private String price;
        private String description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Subscription> subscriptions = new ArrayList<>();
        for (String[] offer : BillingService.SUBSCRIPTIONS) {
            // Each offer needs at least four entries; index 0 is not used here.
            subscriptions.add(new Subscription(offer[1], offer[2], offer[3]));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new SubscriptionAdapter(this, subscriptions));
        setContentView(listView);
    }
}
