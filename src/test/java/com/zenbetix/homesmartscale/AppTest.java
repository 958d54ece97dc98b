/*
 * Base class for the app-level tests. Before each test the shared BackendServer is reset and the
 * Realm store emptied; start() then builds ZenbeTixLauncher through its whole lifecycle. Helpers
 * find the current screen in content_frame, the newest dialog and the HTML a WebView was given.
 * They either idle the main looper once or poll with waitUntil while network replies arrive from
 * other threads. tapDrawerRow and press idle after acting; clickDrawerRow does not, which
 * turnRightAfter relies on.
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.LoginFragment;
import com.zenbetix.homesmartscale.stubs.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a person would: the backend stand-in on 127.0.0.1 with its seed data, an
 * empty local store, then ZenbeTixLauncher. Calls into the app run on the main looper, whose
 * clock the helpers below move on while they wait for the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected ZenbeTixLauncher launcher;

    @Before
    public void resetBackendAndStore() {
        server = BackendServer.shared();
        server.reset();
        // Realm only allows writes inside a transaction, so clearDatabase runs between this begin
        // and the commit.
        DatabaseHelper.getRealm().beginTransaction();
        DatabaseHelper.clearDatabase();
        DatabaseHelper.getRealm().commitTransaction();
    }

    protected ZenbeTixLauncher start() {
        // setup() takes the activity through create, start, resume and being shown, so its views
        // exist when this returns.
        launcher = Robolectric.buildActivity(ZenbeTixLauncher.class).setup().get();
        idle();
        return launcher;
    }

    protected void idle() {
        // idle() runs every task that is due now without moving the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper on in 100 ms steps until the condition holds (10 s of real time at most). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // Ten seconds of wall-clock time bound the loop, while the looper's own clock moves 100 ms
        // per pass; a 1 s timer in the app fires after ten passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition has failed, so a condition that
            // already holds returns even if the time is up.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The short real sleep gives replies from other threads time to post before the
                // next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected Fragment screen() {
        return launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        // The view must exist as well, so a fragment that has been added but not yet built does
        // not count.
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
        return type.cast(screen());
    }

    /** The dialog on top, once it shows a message containing the given text. */
    protected AlertDialog waitForDialog(String text) {
        waitUntil("a dialog saying " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the support AlertDialog can match; a framework android.app.AlertDialog, such as
            // the meditation wait dialog in ContentTest, never does, and neither does a dialog
            // that has been dismissed.
            if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                return false;
            }
            TextView message = dialog.findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains(text);
        });
        // The latest dialog is read again; it is the one matched above unless another dialog
        // showed in between.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The HTML a WebView shows of the data it was given: loadData reads it as a data: URL, which ends at the first '#'. */
    protected String shownData(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        // Data given with a base URL is returned whole, since that call does not read it as a URL.
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            return shadow.getLastLoadDataWithBaseURL().data;
        }
        // With limit -1, element 0 is everything before the first '#': "<p>a</p>#x" gives
        // "<p>a</p>", and data without a '#' comes back whole.
        return shadow.getLastLoadData() == null ? null : shadow.getLastLoadData().data.split("#", -1)[0];
    }

    /** Turns the device (the activity is made anew) right after the step, before a reply can come; returns the first dialog shown since. */
    protected Dialog turnRightAfter(Runnable step) {
        // The count taken before the step is the index of the first dialog shown after it; get
        // throws if the step showed none.
        int shown = ShadowDialog.getShownDialogs().size();
        step.run();
        // recreate() destroys the activity and builds a new one; the old screen stays waiting for
        // its reply, and idle lets the new one come up.
        launcher.recreate();
        idle();
        return ShadowDialog.getShownDialogs().get(shown);
    }

    protected void clickDrawerRow(int row) {
        ListView list = launcher.findViewById(R.id.left_drawer);
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    protected void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected void tapDrawerRow(int row) {
        ListView list = launcher.findViewById(R.id.left_drawer);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    protected <T extends TextView> T view(int id) {
        return screen().getView().findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Fills the Login screen, reached through the drawer's Login row, and presses Next. */
    protected void openLogin(String username, String password) {
        tapDrawerRow(1);
        waitForScreen(LoginFragment.class);
        type(R.id.txtUsername, username);
        type(R.id.txtPassword, password);
        view(R.id.lblNext).performClick();
        idle();
    }

    /** Logs in from the logged-out home, as a person would. */
    protected void logIn(String username, String password) {
        openLogin(username, password);
        // Both conditions are needed: the home screen also shows while logged out, and LOGGED_IN
        // may be true before the home screen has replaced Login.
        waitUntil("the logged-in home", () -> screen() instanceof HomeFragment
                && new com.zenbetix.homesmartscale.prefs.AppPreferences(launcher).getBoolean("LOGGED_IN", false));
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE;
    protected static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
