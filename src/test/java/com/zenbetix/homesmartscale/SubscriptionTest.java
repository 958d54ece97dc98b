/*
 * Checks how a company-121 participant's subscription state gates drawer rows 3 to 7. Those rows
 * are either locked, with gray icons and upgrade prompts, or unlocked after a purchase or by a
 * subscription the server already holds. logIn121 seeds and logs in, status reads the stored flag,
 * and buy plays the purchase round trip by answering the launcher's request with
 * StoreStandIn.answer. Whether that purchase completes is set per test through
 * StoreStandIn.completePurchases, which @Before sets back to unpaid.
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.ManageSubscriptionFragment;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.stubs.BackendServer;
import com.zenbetix.homesmartscale.stubs.StoreStandIn;
import com.zenbetix.homesmartscale.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SubscriptionTest extends AppTest {
    private static final String EMAIL = "sam@example.com";
    // Drawer rows 3 to 7 of company 121: the Upgrade Now button and the panel the unlocked screen shows.
    private static final int[][] PREMIUM = {
            {R.id.btnNutritionUpgradeNow, R.id.layoutNutritionChild},
            {R.id.btnExerciseUpgradeNow, R.id.layoutExerciseChild},
            {R.id.btnMeditationUpgradeNow, R.id.layoutMeditationChild},
            {R.id.btnRewardsUpgradeNow, R.id.layoutRewardsChild},
            {R.id.btnCalLCoachUpgradeNow, R.id.layoutCalLCoachChild}};

    @Before
    public void storeAnswersUnpaid() {
        // Called on the class before every test; only the completed-purchase test switches it to
        // true.
        StoreStandIn.completePurchases(false);
    }

    /** A company-121 participant, subscribed on the server to the given SKU (null: not), logged in. */
    private BackendServer.Participant logIn121(String sku) {
        // Company 121 is the list with Manage Subscription at row 10 and premium rows 3 to 7.
        BackendServer.Participant p = server.seedParticipant(EMAIL, "secret1", "Sam", "121");
        p.agreed = 1;
        p.sku = sku;
        start();
        logIn(EMAIL, "secret1");
        return p;
    }

    private int status() {
        // -1 comes back only when nothing was stored, which keeps a missing value apart from the 0
        // (locked) and 1 (subscribed) the tests expect.
        return new AppPreferences(launcher).getInt("SUBSCRIPTION_STATUS", -1);
    }

    private View drawerRow(int row) {
        ListView list = launcher.findViewById(R.id.left_drawer);
        // A fresh row view for the position, built without a convertView so it reflects the
        // adapter's current data.
        return list.getAdapter().getView(row, null, list);
    }

    private int drawerIcon(int row) {
        ListView list = launcher.findViewById(R.id.left_drawer);
        // The adapter's items are LabeledCode, and code is the icon compared against the
        // AppConstants icon arrays.
        return ((LabeledCode) list.getAdapter().getItem(row)).code;
    }

    /**
     * Opens drawer rows 3 to 7 and checks that each shows its own content, or its upgrade prompt
     * whose Upgrade Now opens Manage Subscription without the bottom bar.
     */
    private void checkPremiumScreens(boolean locked) {
        // PREMIUM is indexed from 0, so row 3 reads PREMIUM[0] (Nutrition) and row 7 reads
        // PREMIUM[4] (Call Coach).
        for (int row = 3; row <= 7; row++) {
            int[] ids = PREMIUM[row - 3];
            tapDrawerRow(row);
            // Waits for the new screen by its Upgrade Now button, which both the locked and the
            // unlocked screen must contain; visibility then tells the two apart.
            waitUntil("premium row " + row, () -> screen().getView() != null && screen().getView().findViewById(ids[0]) != null);
            // isShown needs the view and all its ancestors visible, so a visible panel inside a
            // hidden parent still counts as not shown.
            assertEquals("row " + row + " shows its content", !locked, find(ids[1]).isShown());
            if (locked) {
                assertTrue("row " + row + " shows its upgrade prompt", find(ids[0]).isShown());
                // The next row is then opened from Manage Subscription, whose hidden bottom bar is
                // checked each time round.
                find(ids[0]).performClick();
                waitForScreen(ManageSubscriptionFragment.class);
                assertEquals(View.GONE, launcher.findViewById(R.id.bottomlayout).getVisibility());
            }
        }
    }

    private View find(int id) {
        return screen().getView().findViewById(id);
    }

    private ManageSubscriptionFragment openManageSubscription() {
        // Row 10 of the twelve company-121 rows, between Buy Scale and Logout.
        tapDrawerRow(10);
        return waitForScreen(ManageSubscriptionFragment.class);
    }

    /** Confirms a plan on Manage Subscription, then plays the store's purchase screen. */
    private void buy(int planLayout) throws Exception {
        // The plan layout asks for confirmation first; the purchase starts only after OK on that
        // dialog.
        find(planLayout).performClick();
        idle();
        press(waitForDialog("continue with this subscription"), OK);
        // The store purchase is launched for a result with request code 10001. The test answers it
        // with RESULT_OK and the data StoreStandIn.answer builds from the purchase intent.
        ShadowActivity.IntentForResult buy = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(10001, buy.requestCode);
        shadowOf(launcher).receiveResult(buy.intent, Activity.RESULT_OK, StoreStandIn.answer(buy.intent));
        idle();
    }

    private TextView title() {
        return launcher.getSupportActionBar().getCustomView().findViewById(R.id.title_text);
    }

    @Test
    public void unsubscribedParticipantSeesLockedPremiumAndUpgradeOpensManageSubscription() {
        logIn121(null);
        // With no SKU on the server, status is 0 right after login.
        assertEquals(0, status());
        ListView list = launcher.findViewById(R.id.left_drawer);
        assertEquals(12, list.getAdapter().getCount());
        for (int row = 3; row <= 7; row++) {
            // Rows 3 to 7 show gray icons and the Premium label; row 2, Progress, carries no
            // label.
            assertEquals(AppConstants.mainMenuGrayIcons[row], drawerIcon(row));
            assertEquals(View.VISIBLE, drawerRow(row).findViewById(R.id.lblPremium).getVisibility());
        }
        assertEquals(View.GONE, drawerRow(2).findViewById(R.id.lblPremium).getVisibility());
        checkPremiumScreens(true);
        // Reached through Upgrade Now while locked, the screen is titled Subscriptions and offers
        // both plans with no Cancel button.
        assertEquals("Subscriptions", title().getText().toString());
        assertTrue(find(R.id.layoutManageMonthlySubscription).isShown());
        assertTrue(find(R.id.layoutManageAnnualSubscription).isShown());
        assertFalse(find(R.id.btnCancelSubscription).isShown());
    }

    @Test
    public void confirmedPlanStartsAPurchaseThatTheStoreLeavesUnpaid() throws Exception {
        BackendServer.Participant p = logIn121(null);
        openManageSubscription();
        buy(R.id.layoutManageMonthlySubscription);
        // Because the store leaves the purchase unpaid, nothing unlocks, status stays 0 and the
        // server never gets the SKU.
        checkPremiumScreens(true);
        assertEquals(0, status());
        assertNull(p.sku);
    }

    @Test
    public void completedPurchaseUnlocksPremiumAndManageShowsThePlanWithCancel() throws Exception {
        BackendServer.Participant p = logIn121(null);
        // Switched on after login, so only this test's purchase completes.
        StoreStandIn.completePurchases(true);
        openManageSubscription();
        buy(R.id.layoutManageAnnualSubscription);
        // Both conditions are waited on together: the status flips to 1 and the app returns to
        // Home.
        waitUntil("the subscribed home", () -> status() == 1 && screen() instanceof HomeFragment);
        // The annual plan is recorded on the server under the yearly SKU.
        assertEquals("smartscale_yearly_sub_001", p.sku);
        // Row 3 now takes its icon from subscribedMenuIcons rather than the gray set.
        assertEquals(AppConstants.subscribedMenuIcons[3], drawerIcon(3));
        checkPremiumScreens(false);

        openManageSubscription();
        assertEquals("Manage Subscription", title().getText().toString());
        // Once subscribed, the title changes to Manage Subscription and only the bought plan is
        // listed.
        assertFalse(find(R.id.layoutManageMonthlySubscription).isShown());
        assertTrue(find(R.id.layoutManageAnnualSubscription).isShown());
        find(R.id.btnCancelSubscription).performClick();
        // Cancel opens the store's subscription page through an ACTION_VIEW intent. The check
        // stops at package=, so the app's package name is not pinned.
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith(
                "https://play.google.com/store/account/subscriptions?sku=smartscale_yearly_sub_001&package="));
    }

    @Test
    public void serverSubscriptionUnlocksAtLoginAndIsCheckedAgainAtTheNextStart() {
        // A SKU already on the server unlocks at login with no purchase, giving status 1 and the
        // subscribed icon on row 5.
        BackendServer.Participant p = logIn121("smartscale_monthly_sub_001");
        assertEquals(1, status());
        assertEquals(AppConstants.subscribedMenuIcons[5], drawerIcon(5));
        openManageSubscription();
        assertTrue(find(R.id.layoutManageMonthlySubscription).isShown());
        assertFalse(find(R.id.layoutManageAnnualSubscription).isShown());
        assertTrue(find(R.id.btnCancelSubscription).isShown());

        // An expiry one second in the past, followed by a fresh start, makes the app check again
        // and lock.
        p.expiryMillis = System.currentTimeMillis() - 1000;
        start();
        // The check answers asynchronously, hence the wait for status 0.
        waitUntil("the subscription check", () -> status() == 0);
        assertEquals(AppConstants.mainMenuGrayIcons[5], drawerIcon(5));
        // Row 3, Nutrition, shows its Upgrade Now button again.
        tapDrawerRow(3);
        assertTrue(find(R.id.btnNutritionUpgradeNow).isShown());
    }

    @Test
    public void subscriptionListShowsTheOfferedPlans() {
        Activity activity = Robolectric.buildActivity(SubscriptionListActivity.class).setup().get();
        // The list is the only child placed in the content frame, so it is read as child 0.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // One row per entry of BillingService.SUBSCRIPTIONS; row 1 is the annual plan at $49.99.
        assertEquals(BillingService.SUBSCRIPTIONS.length, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Annual", ((TextView) row.findViewById(R.id.lblSubType)).getText().toString());
        assertEquals("$49.99", ((TextView) row.findViewById(R.id.lblSubPrice)).getText().toString());
    }
}
