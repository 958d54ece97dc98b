/*
 * Walks the join-now flow one screen at a time: contact info, profile, fitness profile, then group
 * enrollment. The tests check each validation message, the values kept when going back, the user
 * agreement step and what reaches the stub server. The helpers type and tap as a person would: tap
 * waits for the named next fragment, while rejects presses OK on the message dialog and checks the
 * screen did not change. The agreement activity is built separately from the intent the launcher
 * started for a result, and its result is handed back to the launcher by hand.
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.fragment.ContactInfoFragment;
import com.zenbetix.homesmartscale.fragment.FitnessProfileFragment;
import com.zenbetix.homesmartscale.fragment.GroupEnrollFragment;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.LoginFragment;
import com.zenbetix.homesmartscale.fragment.ProfileFragment;
import com.zenbetix.homesmartscale.fragment.UserAgreementActivity;
import com.zenbetix.homesmartscale.fragment.WeighInFragment;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.stubs.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class SignUpTest extends AppTest {

    /**
     * Taken once when the class loads. The birthdays used for the age limits are built from it.
     */
    private static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void newUserSignsUpAgreesAndCanLogInAgain() {
        start();
        launcher.findViewById(R.id.imgJoinNow).performClick();
        idle();
        contactInfo("Eve", "Stone", "eve.stone@example.com", "walk123");
        // The password waits for the enrollment encrypted, as it is sent.
        assertEquals(StringCipher.encrypt("walk123"), new AppPreferences(launcher).getString("JN_PASSWORD", ""));
        profile("160", "5 feet 11 inches");
        // The female choice reaches the server as gender "F", as checked further down.
        click(R.id.imgFemale);
        // Previous keeps the typed values on both screens.
        tap(R.id.previous, ContactInfoFragment.class);
        assertEquals("eve.stone@example.com", text(R.id.txtJoinNowEmail));
        assertEquals("walk123", text(R.id.txtJoinNowPassword));
        tap(R.id.next, ProfileFragment.class);
        assertEquals("160", text(R.id.txtJoinNowGoalWeight));
        assertEquals("5 feet 11 inches", text(R.id.height_list));
        // A space typed after the goal weight is no error.
        type(R.id.txtJoinNowGoalWeight, "160 ");
        tap(R.id.next, FitnessProfileFragment.class);
        click(R.id.imgIntermediate);
        click(R.id.imgGYM);
        pickBirthday(1985, Calendar.MARCH, 7);
        tap(R.id.next, GroupEnrollFragment.class);
        chooseGroup("Acme Employees");
        type(R.id.txtJoinNowGroupPassword, "acme205");
        tap(R.id.previous, FitnessProfileFragment.class);
        // The birthday button pads its text, so the text is trimmed. Picker months count from
        // zero, so MARCH is shown as 03.
        assertEquals("03/07/1985", text(R.id.btnBday).trim());
        tap(R.id.next, GroupEnrollFragment.class);
        assertEquals("Acme Employees", text(R.id.group_list));
        assertEquals("acme205", text(R.id.txtJoinNowGroupPassword));
        view(R.id.next).performClick();
        // OK on the continue prompt starts the server checks, which lead to the user agreement.
        press(waitForDialog("continue your enrollment"), OK);

        Intent[] started = new Intent[1];
        // A one-element array holds the intent because a lambda cannot assign a local.
        // startedAgreement drains the started-activity queue, so the found intent has to be kept.
        waitUntil("the user agreement", () -> (started[0] = startedAgreement()) != null);
        Intent request = started[0];
        // The agreement is built from the launcher's own request, so its result matches that
        // request. Accept posts the agreement and then finishes the activity.
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, request).setup().get();
        agreement.findViewById(R.id.btnAccept).performClick();
        waitUntil("the agreement post", agreement::isFinishing);
        // The result is passed to the launcher by hand, since the agreement activity was built on
        // its own rather than started by the launcher.
        shadowOf(launcher).receiveResult(request, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());

        WeighInFragment weighIn = waitForScreen(WeighInFragment.class);
        TextView thanks = weighIn.getView().findViewById(R.id.lblNewEnrollment);
        assertTrue(thanks.getText().toString().startsWith("Thank you for creating an account."));
        // The thank-you text must carry a URLSpan, and its first link is checked.
        URLSpan[] links = ((Spanned) thanks.getText()).getSpans(0, thanks.length(), URLSpan.class);
        assertEquals("http://vitalmark.example/smartscale", links[0].getURL());
        ListView drawer = launcher.findViewById(R.id.left_drawer);
        // A newly enrolled user's drawer has 11 rows, and row 10 logs out further down.
        assertEquals(11, drawer.getAdapter().getCount());

        BackendServer.Participant p = server.participant("eve.stone@example.com");
        assertEquals("205", p.companyId);
        assertEquals("160", StringCipher.decrypt(p.goalWeight));
        // "5 feet 11 inches" reaches the server encrypted as 71, which is 5 × 12 + 11 inches.
        assertEquals("71", StringCipher.decrypt(p.height));
        // Joins gender, fitness program, equipment, birthday and agreed flag. In this flow the
        // intermediate and gym choices arrive as 2 and 3.
        assertEquals("F/2/3/03/07/1985/1", p.gender + "/" + p.fitnessProgramId + "/" + p.equipmentId + "/" + p.dob + "/" + p.agreed);
        // The birthday is kept as picked, without the padding its button shows.
        assertEquals("03/07/1985", new AppPreferences(launcher).getString("LOGGED_USERS_DOB", ""));

        tapDrawerRow(10);
        press(waitForDialog("logged out successfully"), OK);
        waitForScreen(HomeFragment.class);
        // Logging back in with the typed password shows that the account works after enrollment.
        logIn("eve.stone@example.com", "walk123");
    }

    @Test
    public void eachScreenShowsItsErrorAndStays() {
        start();
        // With no one logged in, drawer row 2 opens contact info, the start of joining.
        tapDrawerRow(2);
        waitForScreen(ContactInfoFragment.class);
        rejects(R.id.next, "Please enter your first name.");
        type(R.id.txtJoinNowFirstName, "Eve");
        rejects(R.id.next, "Please enter your last name.");
        type(R.id.txtJoinNowLastName, "Stone");
        rejects(R.id.next, "Please enter a valid email address.");
        // An address with no dot after the @ is still rejected.
        type(R.id.txtJoinNowEmail, "eve@example");
        rejects(R.id.next, "Please enter a valid email address.");
        type(R.id.txtJoinNowEmail, "eve@example.com");
        rejects(R.id.next, "Password must be at least 6 characters.");
        // Five characters are rejected and six pass, so the minimum is 6.
        type(R.id.txtJoinNowPassword, "12345");
        rejects(R.id.next, "Password must be at least 6 characters.");
        type(R.id.txtJoinNowPassword, "123456");
        tap(R.id.next, ProfileFragment.class);

        rejects(R.id.next, "Please enter your goal weight.");
        // The goal range is inclusive: 79 and 351 are rejected, while 350 and 80 are accepted.
        type(R.id.txtJoinNowGoalWeight, "79");
        rejects(R.id.next, "Goal weight must be between 80 and 350 lbs.");
        type(R.id.txtJoinNowGoalWeight, "351");
        rejects(R.id.next, "Goal weight must be between 80 and 350 lbs.");
        type(R.id.txtJoinNowGoalWeight, "350");
        rejects(R.id.next, "Please select your height.");
        profile("80", "4 feet 0 inches");
        tap(R.id.next, FitnessProfileFragment.class);

        rejects(R.id.next, "Please select your birthday.");
        // Someone turning 12 this year is too young and someone turning 101 is too old. A birthday
        // 100 years back on January 1 passes.
        pickBirthday(THIS_YEAR - 12, Calendar.JANUARY, 1);
        rejects(R.id.next, "You must be between 13 and 100 years old.");
        pickBirthday(THIS_YEAR - 101, Calendar.DECEMBER, 31);
        rejects(R.id.next, "You must be between 13 and 100 years old.");
        pickBirthday(THIS_YEAR - 100, Calendar.JANUARY, 1);
        tap(R.id.next, GroupEnrollFragment.class);

        rejects(R.id.next, "Please select a group.");
        chooseGroup("Acme Employees");
        type(R.id.txtJoinNowGroupPassword, "acme");
        rejects(R.id.next, "Please enter the correct group password.");
        // A wrong group password clears the field, so tapping again repeats the same message.
        assertEquals("", text(R.id.txtJoinNowGroupPassword));
        rejects(R.id.next, "Please enter the correct group password.");
    }

    @Test
    public void anAlreadyEnrolledEmailLeadsToLogin() {
        server.seedParticipant("ann@example.com", "secret1", "Ann", "205");
        start();
        tapDrawerRow(2);
        waitForScreen(ContactInfoFragment.class);
        // The e-mail differs from the enrolled one only in letter case, and it is still treated as
        // already enrolled.
        contactInfo("Ann", "Other", "Ann@example.com", "another1");
        profile("150", "5 feet 6 inches");
        tap(R.id.next, FitnessProfileFragment.class);
        pickBirthday(1990, Calendar.JUNE, 1);
        tap(R.id.next, GroupEnrollFragment.class);
        chooseGroup("Smart Scale Home");
        // This group needs no password, so its password field is hidden.
        assertEquals(View.INVISIBLE, screen().getView().findViewById(R.id.LayoutJoinNowGroupPassword).getVisibility());
        view(R.id.next).performClick();
        press(waitForDialog("continue your enrollment"), OK);
        press(waitForDialog("already completed an enrollment online"), OK);
        waitForScreen(LoginFragment.class);
        // No agreement is started, and the enrolled user's stored password is left unchanged.
        assertEquals(null, startedAgreement());
        assertEquals("secret1", server.participant("ann@example.com").password);
    }

    @Test
    public void enrollmentWhenTheServerFailsSaysSoAndGoesHome() {
        start();
        // First the e-mail check fails, then the enrollment post after it.
        for (int step = 0; step < 2; step++) {
            tapDrawerRow(2);
            contactInfo("Eve", "Stone", "eve.stone@example.com", "walk123");
            profile("160", "5 feet 11 inches");
            tap(R.id.next, FitnessProfileFragment.class);
            pickBirthday(1985, Calendar.MARCH, 7);
            tap(R.id.next, GroupEnrollFragment.class);
            chooseGroup("Smart Scale Home");
            view(R.id.next).performClick();
            // Failure is switched on after Next but before OK. In the first round the whole server
            // is down. In the second round only the enrollment post fails, so the e-mail check
            // still passes.
            if (step == 0) {
                server.setDown(true);
            } else {
                server.setDownFor("PartialParticipant/PostPartialParticipant_Android");
            }
            press(waitForDialog("continue your enrollment"), OK);
            press(waitForDialog("Enrollment failed. Please try again later."), OK);
            waitForScreen(HomeFragment.class);
            // Resets the stub so the next round starts with a working server.
            server.reset();
        }
    }

    @Test
    public void aKioskIdRequestThatFailsKeepsTheStoredKioskId() {
        start();
        com.zenbetix.homesmartscale.prefs.AppPreferences prefs = new com.zenbetix.homesmartscale.prefs.AppPreferences(launcher);
        prefs.putString("LOGGED_USERS_KIOSK_ID", "K205");
        server.setDown(true);
        // The kiosk ID fetch is called directly while the server is down, with a stored ID already
        // in place.
        com.zenbetix.homesmartscale.util.CommonUtil.fetchKioskId("205");
        // Waits for the dispatcher to drain, then idles, so the failed answer's callback has run
        // before the stored ID is checked.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.zenbetix.homesmartscale.api.ApiClient.getRetrofit().callFactory()).dispatcher();
        waitUntil("the kiosk ID answer", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
        assertEquals("K205", prefs.getString("LOGGED_USERS_KIOSK_ID", ""));
    }

    // ---- steps as a person takes them ----

    private void contactInfo(String first, String last, String email, String password) {
        waitForScreen(ContactInfoFragment.class);
        type(R.id.txtJoinNowFirstName, first);
        type(R.id.txtJoinNowLastName, last);
        type(R.id.txtJoinNowEmail, email);
        type(R.id.txtJoinNowPassword, password);
        tap(R.id.next, ProfileFragment.class);
    }

    private void profile(String goalWeight, String height) {
        type(R.id.txtJoinNowGoalWeight, goalWeight);
        // The height must be an entry of the app's height array, so a mistyped height fails here
        // and not later.
        String[] heights = launcher.getResources().getStringArray(R.array.height_list);
        assertTrue(java.util.Arrays.asList(heights).contains(height));
        ((AutoCompleteTextView) view(R.id.height_list)).setText(height);
    }

    private void pickBirthday(int year, int month, int day) {
        // Opens the birthday dialog, sets its DatePicker with a zero-based month and confirms with
        // its OK button.
        click(R.id.btnBday);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        dialog.findViewById(R.id.btn_date_ok).performClick();
        idle();
    }

    /** Picks a group once the list from the server is in the spinner. */
    private void chooseGroup(String name) {
        AutoCompleteTextView groups = view(R.id.group_list);
        // The group list comes from the server, so the helper waits until the adapter holds all 4
        // groups before choosing one.
        waitUntil("the group list", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 4);
        groups.setText(name);
    }

    private void click(int id) {
        screen().getView().findViewById(id).performClick();
        idle();
    }

    /** The UserAgreementActivity request among those the launcher has started, or null. */
    private Intent startedAgreement() {
        // Each call removes one entry from the launcher's queue of activities started for a
        // result. After a match is returned, a later call will not see the same intent again.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(launcher).getNextStartedActivityForResult()) != null; ) {
            if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(UserAgreementActivity.class.getName())) {
                return i.intent;
            }
        }
        return null;
    }

    private void tap(int id, Class<? extends Fragment> next) {
        view(id).performClick();
        idle();
        waitForScreen(next);
    }

    /** Tapping the button shows the message; OK leaves the user on the same screen. */
    private void rejects(int id, String message) {
        // Compares fragment identity, so the screen must be the same instance and not a fresh copy
        // of it.
        Fragment before = screen();
        view(id).performClick();
        press(waitForDialog(message), OK);
        assertEquals(before, screen());
    }

    private String text(int id) {
        TextView v = view(id);
        assertNotNull(v);
        return v.getText().toString();
    }
}
