/*
 * Drives the account flows through the running launcher: logging in and its checks, the
 * forgotten-username and forgotten-password requests, the user agreement, logging out, leaving
 * with Back, and the help and home screens when the server fails. Each test seeds Ann on the
 * shared BackendServer, starts the launcher and acts only through views, drawer rows and dialogs.
 * The AppTest helpers move the main looper on until a screen or dialog appears. Login state is
 * read back from the LOGGED_IN preference. The drawer's row count tells the logged-in menu (11
 * rows) from the logged-out one (5 rows).
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.fragment.HelpFragment;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.LoginFragment;
import com.zenbetix.homesmartscale.fragment.UserAgreementActivity;
import com.zenbetix.homesmartscale.fragment.WeighInFragment;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.stubs.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AccountTest extends AppTest {

    /**
     * Seeds Ann with company id "205" and the given agreement flag (1 agreed, 0 not yet), then
     * starts the app. The audio flag is written before start(), so it is already stored when the
     * launcher comes up.
     */
    private BackendServer.Participant ann(int agreed) {
        BackendServer.Participant p = server.seedParticipant("ann@example.com", "secret1", "Ann", "205");
        p.agreed = agreed;
        // The meditation audio is already on this device, so its download's dialog stays away.
        new AppPreferences(RuntimeEnvironment.getApplication()).putInt("AUDIO_DOWNLOAD_STATUS", 1);
        start();
        return p;
    }

    private boolean loggedIn() {
        return new AppPreferences(launcher).getBoolean("LOGGED_IN", false);
    }

    private int drawerRows() {
        return ((ListView) launcher.findViewById(R.id.left_drawer)).getAdapter().getCount();
    }

    /**
     * Opens Login from drawer row 1, taps the given forgot label, types the address and presses
     * Next; the caller then waits for the dialog that results.
     */
    private void forgot(int label, String email) {
        tapDrawerRow(1);
        waitForScreen(LoginFragment.class);
        view(label).performClick();
        type(R.id.txtEmail, email);
        view(R.id.lblNext).performClick();
        idle();
    }

    private String waitForPage(WebView web, String text) {
        // shownData is checked for null first because nothing may be loaded yet while the page is
        // still being fetched.
        waitUntil("a page with " + text, () -> shownData(web) != null && shownData(web).contains(text));
        return shownData(web);
    }

    private String quoteShown() {
        HomeFragment home = waitForScreen(HomeFragment.class);
        // Waiting until layout_quote is VISIBLE makes sure the quote and author are read after the
        // card has been filled.
        waitUntil("the quote card", () -> home.getView().findViewById(R.id.layout_quote).getVisibility() == View.VISIBLE);
        return view(R.id.txtQuote).getText() + " " + view(R.id.txtAuthor).getText();
    }

    @Test
    public void logInShowsTheLoggedInHomeWithTheParticipantsQuote() {
        ann(1);
        // A capitalized username and a password padded with spaces still log in, which this call
        // checks.
        logIn("Ann@example.com", " secret1 ");
        assertEquals(11, drawerRows());
        String quote = quoteShown();
        // The quote must not be the default one, and it must have the form "text -author" with no
        // space after the dash.
        assertFalse(quote, quote.contains(launcher.getString(R.string.home_screen_quote)));
        assertTrue(quote, quote.matches(".+ -\\S.+"));
    }

    @Test
    public void logInChecksEmptyFieldsWrongCredentialsAndFailure() {
        ann(1);
        // A username of one space counts as empty.
        openLogin(" ", "secret1");
        press(waitForDialog("Please enter your username."), OK);
        type(R.id.txtUsername, "ann@example.com");
        type(R.id.txtPassword, "");
        view(R.id.lblNext).performClick();
        press(waitForDialog("Please enter your password."), OK);
        // Unlike the username, the password's case matters: "Secret1" is rejected.
        type(R.id.txtPassword, "Secret1");
        view(R.id.lblNext).performClick();
        press(waitForDialog("Wrong username or password."), OK);
        assertTrue(screen() instanceof LoginFragment);
        assertFalse(loggedIn());

        // When connections are refused, the user sees the no-connection message, then the
        // logged-out home.
        server.setRefusing(true);
        type(R.id.txtPassword, "secret1");
        view(R.id.lblNext).performClick();
        press(waitForDialog("not connected to the internet"), OK);
        waitForScreen(HomeFragment.class);
        assertFalse(loggedIn());
    }

    @Test
    public void forgotUsernameMailsTheUser() {
        ann(1);
        forgot(R.id.lblForgotUsername, " Ann@Example.com ");
        android.support.v7.app.AlertDialog sent = waitForDialog("Please check your email to get username");
        // Back cannot get around the dialog that leads home.
        sent.onBackPressed();
        assertTrue(sent.isShowing());
        press(sent, OK);
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void forgotPasswordMailsTheUser() {
        ann(1);
        forgot(R.id.lblForgotPassword, "ann@example.com");
        press(waitForDialog("Please check your email to reset password"), OK);
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void logInGoesHomeWithoutAKioskIdOrACompany() {
        BackendServer.Participant p = ann(1);
        // With the kiosk lookup down, login still reaches the logged-in home; row 10 then logs out
        // so the empty-company case can be tried next.
        server.setDownFor("Utils/getKioskIDByCompanyID");
        logIn("ann@example.com", "secret1");
        assertEquals(11, drawerRows());
        tapDrawerRow(10);
        press(waitForDialog(launcher.getString(R.string.msg_logout_success)), OK);
        p.companyId = "";
        logIn("ann@example.com", "secret1");
        assertEquals(11, drawerRows());
    }

    @Test
    public void forgotWhenTheServerFailsSaysSoAndGoesHome() {
        ann(1);
        // With the server returning errors, both kinds of forgot request show "Server
        // unavailable." and then go home.
        server.setDown(true);
        forgot(R.id.lblForgotUsername, "ann@example.com");
        press(waitForDialog("Server unavailable."), OK);
        waitForScreen(HomeFragment.class);
        forgot(R.id.lblForgotPassword, "ann@example.com");
        press(waitForDialog("Server unavailable."), OK);
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void forgotChecksTheEmailAddress() {
        ann(1);
        forgot(R.id.lblForgotPassword, "");
        press(waitForDialog("Please enter your email address."), OK);
        // Each address lacks something: a top-level domain, a domain label, a leading letter, or
        // it contains a space; each must give the validity message, not a server answer.
        for (String bad : new String[] {"ann@example", "ann@.com", "1ann@example.com", "ann smith@example.com"}) {
            type(R.id.txtEmail, bad);
            view(R.id.lblNext).performClick();
            press(waitForDialog("Please enter a valid email address."), OK);
        }
        // A well-formed address that the server does not know gives "Email address not found" and
        // then home.
        type(R.id.txtEmail, "bob@example.com");
        view(R.id.lblNext).performClick();
        press(waitForDialog("Email address not found"), OK);
        waitForScreen(HomeFragment.class);
    }

    /** Logs in and waits for the login to start the agreement screen. */
    private ShadowActivity.IntentForResult agreementStarted() {
        openLogin("ann@example.com", "secret1");
        // The permission request of the app's start may come first.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it took.
        // getNextStartedActivityForResult removes each entry it returns, so an intent with no
        // component is passed over and polling goes on.
        waitUntil("the agreement screen", () -> (next[0] = shadowOf(launcher).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent() != null);
        assertEquals(UserAgreementActivity.class.getName(), next[0].intent.getComponent().getClassName());
        return next[0];
    }

    /** Logs in with the agreement still open, answers it on its own screen and hands the answer back. */
    private void answerAgreement(int button) {
        ShadowActivity.IntentForResult started = agreementStarted();
        // Robolectric does not run an activity that another one starts, so the agreement screen is
        // built here from the launcher's own intent.
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, started.intent).setup().get();
        waitForPage(agreement.findViewById(R.id.web_user_agreement), "Acme Employees");
        agreement.findViewById(button).performClick();
        // isFinishing turns true once the screen has set its result and called finish, so the
        // result code and intent can be read afterwards.
        waitUntil("the answer to be posted", agreement::isFinishing);
        Intent result = shadowOf(agreement).getResultIntent();
        // receiveResult hands the code and intent to the launcher's onActivityResult, as the
        // system would when the agreement screen returns.
        shadowOf(launcher).receiveResult(started.intent, shadowOf(agreement).getResultCode(), result);
        idle();
    }

    @Test
    public void acceptingTheAgreementOpensTheWeighIn() {
        BackendServer.Participant p = ann(0);
        answerAgreement(R.id.btnAccept);
        // Accepting sets agreed to 1 and optOut to "0" on the server, then opens the weigh-in
        // screen with the user logged in.
        assertEquals(1, server.participant("ann@example.com").agreed);
        assertEquals("0", p.optOut);
        waitForScreen(WeighInFragment.class);
        assertTrue(loggedIn());
        assertEquals(11, drawerRows());
    }

    @Test
    public void decliningTheAgreementLogsOut() {
        BackendServer.Participant p = ann(0);
        answerAgreement(R.id.btnDecline);
        // Declining keeps agreed at 0, sets optOut to "1", logs out and shows the logged-out home
        // with layout_appstart visible.
        assertEquals(0, p.agreed);
        assertEquals("1", p.optOut);
        waitForScreen(HomeFragment.class);
        assertFalse(loggedIn());
        assertEquals(5, drawerRows());
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.layout_appstart).getVisibility());
        // Because agreed stayed 0, logging in again starts the agreement screen again.
        agreementStarted();
    }

    @Test
    public void logOutFromTheDrawer() {
        ann(1);
        logIn("ann@example.com", "secret1");
        tapDrawerRow(10);
        press(waitForDialog(launcher.getString(R.string.msg_logout_success)), OK);
        waitForScreen(HomeFragment.class);
        assertFalse(loggedIn());
        assertEquals(5, drawerRows());
    }

    @Test
    public void logOutWithOfflineWeighInsAsksThenSendsThem() {
        BackendServer.Participant p = ann(1);
        logIn("ann@example.com", "secret1");
        // The test waits for the weigh-in download, so the row copied below is added only after it
        // has finished.
        waitUntil("the weigh-in download", () -> new AppPreferences(launcher).getBoolean("GRAPH_DATA_DOWNLOADED_STATUS", false));
        // A weigh-in kept on the device without a server id, as a failed post leaves it.
        WeighInInfo offline = new WeighInInfo();
        // The weight is stored encrypted with StringCipher; the server's copy is decrypted before
        // comparing it, so "160.2" must survive both directions.
        offline.setWeight(StringCipher.encrypt("160.2"));
        DatabaseHelper.getRealm().beginTransaction();
        DatabaseHelper.getRealm().copyToRealm(offline);
        DatabaseHelper.getRealm().commitTransaction();

        tapDrawerRow(10);
        // Cancel keeps the session; OK below logs out and, as the last wait shows, sends the
        // offline row to the server.
        press(waitForDialog("have not been sent"), CANCEL);
        assertTrue(loggedIn());
        tapDrawerRow(10);
        press(waitForDialog("have not been sent"), OK);
        press(waitForDialog(launcher.getString(R.string.msg_logout_success)), OK);
        assertFalse(loggedIn());
        waitUntil("the weigh-in on the server", () -> server.weighIns(p).size() == 1);
        assertEquals("160.2", StringCipher.decrypt(server.weighIns(p).get(0).weight));
    }

    @Test
    public void backClosesTheDrawerThenAsksToLeave() {
        start();
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_layout);
        // Opening without animation makes isDrawerOpen true at once, while the close below has to
        // be stepped through.
        drawer.openDrawer(Gravity.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        launcher.onBackPressed();
        // computeScroll stands in for the frames that run the drawer's closing slide.
        waitUntil("the drawer to close", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        launcher.onBackPressed();
        press(waitForDialog("close the app"), CANCEL);
        assertFalse(launcher.isFinishing());
        launcher.onBackPressed();
        press(waitForDialog("close the app"), OK);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void helpShowsTheCompanysTextWithTheBuildLine() {
        ann(1);
        logIn("ann@example.com", "secret1");
        tapDrawerRow(8);
        String page = waitForPage(waitForScreen(HelpFragment.class).getView().findViewById(R.id.web_help), "Build Version");
        // The help page must carry the company's help text and the build line with CID 205 and kid
        // 405.
        assertTrue(page, page.contains("Acme Employees help") && page.contains("Build Version: 1.0&nbsp;&nbsp;CID: 205") && page.contains("kid: 405"));
    }

    @Test
    public void helpWhenTheServerFailsGoesHome() {
        start();
        server.setDown(true);
        // Logged out, row 3 is help; with the server down it shows the "Unable to process" message
        // and goes home.
        tapDrawerRow(3);
        press(waitForDialog("Unable to process your request"), OK);
        waitForScreen(HomeFragment.class);
        // Turned while help loads: the reply reaches the help screen that was left, which only closes its dialog.
        Dialog loading = turnRightAfter(() -> clickDrawerRow(3));
        waitUntil("the left screen's reply", () -> !loading.isShowing());
    }

    @Test
    public void homeShowsTheDefaultQuoteWhenTheServerSaysFailure() {
        ann(1);
        logIn("ann@example.com", "secret1");
        // After reset, the server no longer has what this test seeded, so the quote request fails
        // and the default quote and author are shown.
        server.reset();
        tapDrawerRow(0);
        assertEquals(launcher.getString(R.string.home_screen_quote) + " -" + launcher.getString(R.string.home_screen_author), quoteShown());
        // Turned while the quote loads: the home that was left gets the reply and its card's 1 s timer.
        long turned = SystemClock.uptimeMillis();
        Dialog loading = turnRightAfter(() -> clickDrawerRow(0));
        // turned is read before the turn, so the wait lasts past the card's 1000 ms timer as well
        // as the reply.
        waitUntil("the left home's reply and timer", () -> !loading.isShowing() && SystemClock.uptimeMillis() > turned + 1000);
    }
}
