/*
 * Drives the launcher through its navigation: the logged-out start screen, the drawer lists for
 * several kinds of logged-in participant, the bottom bar, the drawer toggle and the runtime
 * permission request. Each test seeds the BackendServer before calling start, then works through
 * the same launcher. walkDrawer pairs each drawer row index with the fragment that row must reach,
 * so its argument lists also fix the expected row order and count for each case.
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.fragment.*;
import com.zenbetix.homesmartscale.stubs.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The launcher: the start screen, the drawer rows and bottom bar, the permission request (J1, §0, J23). */
public class StartTest extends AppTest {

    @Test
    public void startShowsTheLoggedOutHome() {
        // No logIn follows start, so the Home reached here is the logged-out one, with Weigh In
        // and Join Now showing and no bottom bar.
        start();
        HomeFragment home = waitForScreen(HomeFragment.class);
        // The title sits in the action bar's custom view rather than in the standard title, so it
        // is looked up there.
        TextView title = launcher.getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        assertEquals(launcher.getString(R.string.app_name), title.getText().toString());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.imgWeighIn).getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.imgJoinNow).getVisibility());
        // The bottom bar stays GONE while logged out; the default-list test checks that logging in
        // makes it VISIBLE.
        assertEquals(View.GONE, launcher.findViewById(R.id.bottomlayout).getVisibility());
        ListView list = launcher.findViewById(R.id.left_drawer);
        // Five logged-out rows, in the order walkDrawer checks below: Home, Login, Contact Info,
        // Help, Buy Scale.
        assertEquals(5, list.getAdapter().getCount());
        for (int row = 0; row < 5; row++) {
            // Passing null as convertView gives a freshly built row for each position, so every
            // row's icon is checked on its own view.
            View item = list.getAdapter().getView(row, null, list);
            assertNotNull("icon of row " + row, ((ImageView) item.findViewById(R.id.imageViewIcon)).getDrawable());
        }
        // Row 1 is Login only while logged out; in the logged-in lists the same row opens Weigh
        // In.
        assertEquals("Login", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textViewName)).getText().toString());

        // Weigh In from the logged-out home leads to Login, drawer row 0 goes back Home, and Join
        // Now leads to Contact Info.
        home.getView().findViewById(R.id.imgWeighIn).performClick();
        waitForScreen(LoginFragment.class);
        tapDrawerRow(0);
        waitForScreen(HomeFragment.class).getView().findViewById(R.id.imgJoinNow).performClick();
        waitForScreen(ContactInfoFragment.class);
    }

    @Test
    public void drawerRowsOpenTheirScreensWhenLoggedOut() {
        start();
        // Arguments are in drawer row order, starting with row 0.
        walkDrawer(HomeFragment.class, LoginFragment.class, ContactInfoFragment.class, HelpFragment.class,
                BuyScaleFragment.class);
    }

    @Test
    public void drawerRowsOpenTheirScreensForTheDefaultList() {
        // A participant with agreed set to 1 under 205 gets the eleven-row default list walked
        // below.
        server.seedParticipant("ann@example.com", "secret1", "Ann", "205").agreed = 1;
        start();
        logIn("ann@example.com", "secret1");
        // Logging in shows the bottom bar that the logged-out start hid.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.bottomlayout).getVisibility());
        walkDrawer(HomeFragment.class, WeighInFragment.class, ProgressFragment.class, NutritionFragment.class,
                ExerciseFragment.class, MeditationFragment.class, RewardsFragment.class, CallCoachFragment.class,
                HelpFragment.class, BuyScaleFragment.class, LogoutFragment.class);
    }

    @Test
    public void drawerRowsOpenTheirScreensForCompany121() {
        server.seedParticipant("cal@example.com", "secret1", "Cal", "121").agreed = 1;
        start();
        logIn("cal@example.com", "secret1");
        // Company 121 has the default list plus Manage Subscription just before Logout, twelve
        // rows in all.
        walkDrawer(HomeFragment.class, WeighInFragment.class, ProgressFragment.class, NutritionFragment.class,
                ExerciseFragment.class, MeditationFragment.class, RewardsFragment.class, CallCoachFragment.class,
                HelpFragment.class, BuyScaleFragment.class, ManageSubscriptionFragment.class, LogoutFragment.class);
    }

    @Test
    public void drawerRowsOpenTheirScreensForDpp() {
        BackendServer.Participant p = server.seedParticipant("dee@example.com", "secret1", "Dee", "205");
        p.agreed = 1;
        // programOptionId 2 adds the two DPP rows after Rewards, thirteen rows in all.
        p.programOptionId = 2;
        start();
        logIn("dee@example.com", "secret1");
        walkDrawer(HomeFragment.class, WeighInFragment.class, ProgressFragment.class, NutritionFragment.class,
                ExerciseFragment.class, MeditationFragment.class, RewardsFragment.class, DppWebinarFragment.class,
                DppHealthChatFragment.class, CallCoachFragment.class, HelpFragment.class, BuyScaleFragment.class,
                LogoutFragment.class);
    }

    @Test
    public void bottomBarOpensItsScreensAndHighlightsTheTappedOne() {
        server.seedParticipant("ann@example.com", "secret1", "Ann", "205").agreed = 1;
        start();
        logIn("ann@example.com", "secret1");
        // The four arrays run in parallel: index i in each describes the same bottom bar item.
        int[] layouts = {R.id.layoutWeighIn, R.id.layoutProgress, R.id.layoutNutrition, R.id.layoutExercise,
                R.id.layoutCallCoach, R.id.layoutRewards};
        int[] labels = {R.id.lblWeighIn, R.id.lblProgress, R.id.lblNutrition, R.id.lblExercise, R.id.lblCallCoach,
                R.id.lblRewards};
        // The drawer row each bar item should leave checked. Call Coach maps to 7 and Rewards to 6
        // because the drawer lists Rewards before Call Coach, while the bar has them the other way
        // round.
        int[] rows = {1, 2, 3, 4, 7, 6};
        Class<?>[] screens = {WeighInFragment.class, ProgressFragment.class, NutritionFragment.class,
                ExerciseFragment.class, CallCoachFragment.class, RewardsFragment.class};
        // Resolved once to a color int so it can be compared with getCurrentTextColor.
        int selected = ContextCompat.getColor(launcher, R.color.bottomMenuSelectedTextColor);
        ListView list = launcher.findViewById(R.id.left_drawer);
        for (int i = 0; i < layouts.length; i++) {
            launcher.findViewById(layouts[i]).performClick();
            idle();
            waitForScreen(screens[i].asSubclass(Fragment.class));
            for (int j = 0; j < labels.length; j++) {
                int color = ((TextView) launcher.findViewById(labels[j])).getCurrentTextColor();
                // Exactly one label is highlighted: label j has the selected color if and only if
                // j is the item just tapped, so a highlight left on the previous item fails here.
                assertEquals("label " + j + " after tapping " + i, i == j, color == selected);
            }
            // Tapping the bar also moves the drawer's checked row; for example, Call Coach (i = 4)
            // must leave row 7 checked.
            assertEquals(rows[i], list.getCheckedItemPosition());
        }
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() {
        start();
        View menu = launcher.getSupportActionBar().getCustomView().findViewById(R.id.menu);
        // The drawer starts closed, so the first click has to open it.
        assertFalse(drawerOpen());
        menu.performClick();
        // The drawer slides open, so its state is polled rather than read once.
        waitUntil("the drawer to open", this::drawerOpen);
        menu.performClick();
        waitUntil("the drawer to close", () -> !drawerOpen());
        // android.R.id.home is the Up button; the assertion needs the click reported as handled,
        // and the wait below needs it to open the drawer.
        assertTrue(shadowOf(launcher).clickMenuItem(android.R.id.home));
        waitUntil("the drawer to open from the Up button", this::drawerOpen);
    }

    @Test
    public void startAsksForPermissionsAndExplainsADenial() {
        // CALL_PHONE is granted up front and left out of the expected request, which lists only
        // the four other permissions, in order.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The same request code 1 is passed back to onRequestPermissionsResult below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // The rationale check for the storage permission answers true, the case that brings up the
        // explanation dialog.
        shadowOf(launcher.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Results line up with requestedPermissions by index, so only index 1,
        // WRITE_EXTERNAL_STORAGE, is denied.
        launcher.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = waitForDialog("Write and Read Permission required");
        // The other three are granted before OK, so the repeated request is expected to carry the
        // denied permission alone.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        press(dialog, OK);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
    }

    /** Opens the drawer from the menu button and taps each row, checking the screen it reaches. */
    @SafeVarargs
    private final void walkDrawer(Class<? extends Fragment>... screens) {
        ListView list = launcher.findViewById(R.id.left_drawer);
        // Counting rows first makes an extra or missing row fail before any tap, since the loop
        // only visits screens.length rows.
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int row = 0; row < screens.length; row++) {
            // Each row starts from the menu button, because tapping a row closes the drawer again.
            launcher.getSupportActionBar().getCustomView().findViewById(R.id.menu).performClick();
            waitUntil("the drawer to open", this::drawerOpen);
            tapDrawerRow(row);
            waitForScreen(screens[row]);
            // Waiting for the close keeps the next open check from passing on a drawer still
            // showing from this row.
            waitUntil("the drawer to close after row " + row, () -> !drawerOpen());
        }
    }

    /** Whether the drawer is open, once its slide has moved on (computeScroll stands in for the frames drawn on a device). */
    private boolean drawerOpen() {
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_layout);
        drawer.computeScroll();
        // navDrawerView is the drawer child whose open state is read, not the DrawerLayout itself.
        return drawer.isDrawerOpen(launcher.findViewById(R.id.navDrawerView));
    }
}
