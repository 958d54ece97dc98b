/*
 * Covers the logged-in content screens: the nutrition and exercise plans with their day picker,
 * rewards, the meditation audio and its website, call-coach, the DPP webinar and chat, and the
 * buy-scale page. Most tests go through enter(), which seeds Ann with a company, a program option
 * and an enrollment date. It then logs in and answers the dialog saying the meditation audio is
 * ready. Screens are then opened from the bottom bar or the drawer. Failures come from setDown
 * (server-error messages that name a phone number), setRefusing (the no-connection message) and
 * reset, and each is expected to end on a dialog whose OK goes home.
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.adapter.MeditationListAdapter;
import com.zenbetix.homesmartscale.calendar.HorizontalPicker;
import com.zenbetix.homesmartscale.fragment.BuyScaleFragment;
import com.zenbetix.homesmartscale.fragment.CallCoachFragment;
import com.zenbetix.homesmartscale.fragment.DppHealthChatFragment;
import com.zenbetix.homesmartscale.fragment.DppWebinarFragment;
import com.zenbetix.homesmartscale.fragment.ExerciseFragment;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.MeditationFragment;
import com.zenbetix.homesmartscale.fragment.MeditationWebFragment;
import com.zenbetix.homesmartscale.fragment.NutritionFragment;
import com.zenbetix.homesmartscale.fragment.RewardsFragment;
import com.zenbetix.homesmartscale.stubs.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ContentTest extends AppTest {
    private BackendServer.Participant ann;

    /** Ann of the given company, enrolled the given days ago, logs in and answers the audio-ready dialog. */
    private void enter(String company, int program, int daysEnrolled, int audioButton) {
        // The address and password are the ones the tests log in with.
        ann = server.seedParticipant("ann@example.com", "secret1", "Ann", company);
        ann.agreed = 1;
        ann.programOptionId = program;
        // Enrollment is counted back from today, so ten days enrolled makes today's plan Day 11 in
        // the tests below.
        ann.enrolled = LocalDate.now().minusDays(daysEnrolled);
        start();
        logIn("ann@example.com", "secret1");
        // OK opens the Meditation screen at once, as the meditation test relies on, while Cancel
        // stays on home.
        press(waitForDialog("Meditation audio is now available"), audioButton);
    }

    private <T extends Fragment> T open(int bottomButton, Class<T> type) {
        launcher.findViewById(bottomButton).performClick();
        idle();
        return waitForScreen(type);
    }

    /** Waits until the WebView shows the text, loaded as data or from the file:/// page the app wrote. */
    private void waitForPage(WebView web, String text) {
        waitUntil("a page with " + text, () -> {
            String url = shadowOf(web).getLastLoadedUrl();
            if (shownData(web) != null) {
                return shownData(web).contains(text);
            }
            try {
                return url != null && new String(Files.readAllBytes(Paths.get(url.substring(7))), "UTF-8").contains(text);
            } catch (IOException e) {
                return false;
            }
        });
    }

    /** Taps the picker's day that lies the given days after the selected one (today). */
    private void pickDay(int picker, int daysAfterToday) {
        // The picker's first child holds a row of day views; the selected one is today, and its
        // index is found by scanning.
        ViewGroup days = (ViewGroup) ((ViewGroup) this.<HorizontalPicker>find(picker).getChildAt(0)).getChildAt(0);
        int today = 0;
        while (!days.getChildAt(today).isSelected()) {
            today++;
        }
        // Index today + n is the day n days later; with n = 0, today itself is tapped again, which
        // still asks for a plan.
        days.getChildAt(today + daysAfterToday).performClick();
        idle();
    }

    private WebView web(int button, Class<? extends Fragment> type, int web) {
        return open(button, type).getView().findViewById(web);
    }

    private <T extends View> T find(int id) {
        return screen().getView().findViewById(id);
    }

    private void backHome(String message) {
        press(waitForDialog(message), OK);
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void nutritionShowsTodaysPlanAndAnotherDaysPlan() {
        enter("205", 0, 10, CANCEL);
        WebView web = web(R.id.layoutNutrition, NutritionFragment.class, R.id.webNutrition);
        // Today's page is Day 11, but the picked day's number comes from the server's day counter,
        // so three days on gives Day 13 here and Day 3 when the counter is not an integer.
        waitForPage(web, "<h2>Day 11</h2>");
        pickDay(R.id.datePicker_nutrition, 3);
        waitForPage(web, "<h2>Day 13</h2>");
        // A counter that is not a plain integer adds nothing to the picked day.
        ann.dayCounter = "10.0";
        // The screen is opened again so that the new counter is fetched.
        web = web(R.id.layoutNutrition, NutritionFragment.class, R.id.webNutrition);
        waitForPage(web, "<h2>Day 11</h2>");
        pickDay(R.id.datePicker_nutrition, 3);
        waitForPage(web, "<h2>Day 3</h2>");
    }

    @Test
    public void exerciseShowsTodaysRoutineAndAnotherDaysRoutine() {
        enter("205", 0, 10, CANCEL);
        WebView web = web(R.id.layoutExercise, ExerciseFragment.class, R.id.webExercise);
        // The exercise screen follows the same day rules as nutrition, checked with the same
        // numbers.
        waitForPage(web, "<h2>Day 11</h2>");
        pickDay(R.id.datePicker_exercise, 3);
        waitForPage(web, "<h2>Day 13</h2>");
        // A counter that is not a plain integer adds nothing to the picked day.
        ann.dayCounter = "10.0";
        web = web(R.id.layoutExercise, ExerciseFragment.class, R.id.webExercise);
        waitForPage(web, "<h2>Day 11</h2>");
        pickDay(R.id.datePicker_exercise, 3);
        waitForPage(web, "<h2>Day 3</h2>");
    }

    @Test
    public void aPickedDayPastDay365RestartsTheRoutineButNotTheMealPlan() {
        enter("205", 0, 365, CANCEL);
        WebView web = web(R.id.layoutExercise, ExerciseFragment.class, R.id.webExercise);
        // After 365 days enrolled, today is Day 366 on both screens; only the exercise routine
        // starts again at Day 1 once a day is picked.
        waitForPage(web, "<h2>Day 366</h2>");
        pickDay(R.id.datePicker_exercise, 0);
        waitForPage(web, "<h2>Day 1</h2>");
        web = web(R.id.layoutNutrition, NutritionFragment.class, R.id.webNutrition);
        waitForPage(web, "<h2>Day 366</h2>");
        pickDay(R.id.datePicker_nutrition, 0);
        waitForPage(web, "<h2>Day 366</h2>");
    }

    /** Refused plan, refused day, and no connection: each shows its message, then home. */
    private void planFailures(int button, Class<? extends Fragment> screen, int web, int picker, String phone) {
        server.setDown(true);
        open(button, screen);
        backHome("Unable to process your request. Please try later or call " + phone);
        server.setDown(false);
        open(button, screen);
        // Waiting for the plan's URL makes sure the page has loaded, so only the day request fails
        // after the server goes down.
        waitUntil("the plan", () -> shadowOf(this.<WebView>find(web)).getLastLoadedUrl() != null);
        server.setDown(true);
        // A failed day request shows the "Server unavailable" message, which differs from the
        // first-load message above.
        pickDay(picker, 1);
        backHome("Server unavailable. Please try again later or call " + phone);
        server.setRefusing(true);
        open(button, screen);
        backHome("not connected to the internet");
    }

    @Test
    public void planScreensReportFailuresAndReturnHome() {
        enter("205", 0, 10, CANCEL);
        planFailures(R.id.layoutNutrition, NutritionFragment.class, R.id.webNutrition, R.id.datePicker_nutrition, "(555)-555-0100");
        // planFailures ends with connections refused, so that has to be undone before the exercise
        // run.
        server.setRefusing(false);
        planFailures(R.id.layoutExercise, ExerciseFragment.class, R.id.webExercise, R.id.datePicker_exercise, "(555)-010-0100");
    }

    /** Opens a screen on a fresh start and turns the device before its reply: the screen that was left only closes its dialog. */
    private void turnWhileLoading(Runnable open) {
        start();
        // start() builds a fresh launcher, which is still logged in through the stored
        // preferences; the screen left behind by the turn receives the failing reply.
        Dialog loading = turnRightAfter(open);
        waitUntil("the left screen's reply", () -> !loading.isShowing());
    }

    @Test
    public void screensTurnedWhileLoadingTakeTheirFailureQuietly() {
        enter("205", 2, 10, CANCEL);
        // After reset, the seeded data is gone, so the replies to the three screens below are
        // failures.
        server.reset();
        turnWhileLoading(() -> launcher.findViewById(R.id.layoutExercise).performClick());
        turnWhileLoading(() -> launcher.findViewById(R.id.layoutRewards).performClick());
        turnWhileLoading(() -> clickDrawerRow(7));
    }

    @Test
    public void rewardsShowTheParticipantsPyramid() {
        enter("205", 0, 10, CANCEL);
        server.seedWeighIn(ann, "160.0", null, "01/05/2024 08:00:00 AM", null);
        server.seedWeighIn(ann, "156.0", null, "01/12/2024 08:00:00 AM", null);
        WebView web = web(R.id.layoutRewards, RewardsFragment.class, R.id.webRewardsPyramid);
        // Two weigh-ins of 160.0 and 156.0 give a loss of 160.0 − 156.0 = 4.0 lbs.
        waitForPage(web, "Ann, you have 2 weigh-ins and have lost 4.0 lbs");
    }

    @Test
    public void rewardsShowTheMessageWithoutPyramidAndReportFailures() {
        enter("205", 0, 10, CANCEL);
        WebView web = web(R.id.layoutRewards, RewardsFragment.class, R.id.webRewardsPyramid);
        waitForPage(web, "Ann, complete your first weigh-in");
        server.setDown(true);
        open(R.id.layoutRewards, RewardsFragment.class);
        backHome("Server unavailable. Please try again later or call (555)-010-0100.");
        server.setDown(false);
        server.setRefusing(true);
        open(R.id.layoutRewards, RewardsFragment.class);
        backHome("not connected to the internet");
        server.setRefusing(false);
        server.reset();
        open(R.id.layoutRewards, RewardsFragment.class);
        backHome("Unable to process your request. Please try later or call (555)-010-0100.");
    }

    @Test
    public void meditationListsItsTracksPlaysOneAndOpensTheWebsite() {
        String track = server.baseUrl() + "Audio/BeCalm.mp3";
        // The track is given a length of 185000 ms and a preparation delay of 2000 ms; 185000 ms
        // is 3 min 5 s, shown as "03:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(185000, 2000));
        enter("205", 0, 10, OK);
        ExpandableListView list = waitForScreen(MeditationFragment.class).getView().findViewById(R.id.lvExp);
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());
        // Clicking group 0 expands it, so the view at index 1 becomes its first track.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil("the first track's row", () -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.imgPlay) != null);
        View row = list.getChildAt(1);
        // As on a device, a call the player's state does not allow throws.
        shadowOf(MeditationListAdapter.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        long tapped = SystemClock.uptimeMillis();
        row.findViewById(R.id.imgPlay).performClick();
        // The clock has not moved, so the tap did not wait for the 2 s preparation to finish.
        assertEquals("the tap does not wait the 2 s the stream takes to prepare", tapped, SystemClock.uptimeMillis());
        assertFalse("no second tap while the stream prepares", row.findViewById(R.id.imgPlay).isEnabled());
        MediaPlayer player = MeditationListAdapter.player;
        waitUntil("the track to play", player::isPlaying);
        assertEquals(DataSource.toDataSource(track), shadowOf(player).getDataSource());
        assertEquals("03:05", ((TextView) row.findViewById(R.id.lblTotalDuration)).getText().toString());

        // Scrolls to group 10, the last of the 11, whose header row opens the website.
        list.setSelection(10);
        waitUntil("the website row", () -> list.getChildAt(list.getChildCount() - 1).findViewById(R.id.lblListHeader) != null);
        list.performItemClick(list.getChildAt(list.getChildCount() - 1), list.getLastVisiblePosition(), 10);
        idle();
        Dialog page = ShadowDialog.getLatestDialog();
        // The website opens as a dialog fragment, found by the tag "dialog".
        MeditationWebFragment site = (MeditationWebFragment) launcher.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("https://www.jordanblake.example",
                shadowOf((WebView) site.getView().findViewById(R.id.exploreWebView)).getLastLoadedUrl());
        tapDrawerRow(0);
        assertFalse("leaving the screen stops the track", player.isPlaying());
        launcher.recreate();
        idle();
        assertFalse("turning the device closes the page's dialog", page.isShowing());
    }

    @Test
    public void aFailedAudioDownloadKeepsMeditationWaitingAndIsRetriedAtHome() {
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the test chooses when the audio download
        // runs and what the server does then.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ann = server.seedParticipant("ann@example.com", "secret1", "Ann", "205");
        ann.agreed = 1;
        start();
        logIn("ann@example.com", "secret1");
        server.setRefusing(true);
        // The first download runs while connections are refused, so it fails.
        runDownloads(downloads);
        tapDrawerRow(5);
        waitForScreen(MeditationFragment.class);
        // The wait dialog is a framework AlertDialog, which waitForDialog cannot match, so it is
        // taken directly.
        android.app.AlertDialog wait = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        wait.getButton(CANCEL).performClick();
        idle();
        waitForScreen(HomeFragment.class);
        server.setRefusing(false);
        // Exactly one task is queued again: the retry made when home came back, which succeeds now
        // and shows the audio-ready dialog.
        runDownloads(downloads);
        press(waitForDialog("Meditation audio is now available"), OK);
        ExpandableListView list = waitForScreen(MeditationFragment.class).getView().findViewById(R.id.lvExp);
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());
    }

    private void runDownloads(List<Runnable> downloads) {
        assertEquals(1, downloads.size());
        downloads.remove(0).run();
        idle();
    }

    @Test
    public void callCoachCallsAndMailsTheTrainer() {
        enter("205", 0, 10, CANCEL);
        shadowOf(launcher.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Calling needs both the telephony feature and the CALL_PHONE permission; the next test
        // takes them away one at a time.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        open(R.id.layoutCallCoach, CallCoachFragment.class);
        find(R.id.layoutCallCoach).performClick();
        Intent call = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18005550100", call.getDataString());
        find(R.id.layoutEmailCoach).performClick();
        // The email goes through a chooser, whose EXTRA_INTENT carries the SENDTO intent with the
        // trainer's address and Ann's name.
        Intent mail = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("personal.trainer@wellness.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Ann"));
    }

    @Test
    public void callCoachNeedsTelephonyAndThePermissionAndMailsCompany103sTrainer() {
        enter("103", 0, 10, CANCEL);
        open(R.id.layoutCallCoach, CallCoachFragment.class);
        shadowOf(launcher).clearNextStartedActivities();
        find(R.id.layoutCallCoach).performClick();
        press(waitForDialog("Calling is not available on this device."), OK);
        shadowOf(launcher.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        find(R.id.layoutCallCoach).performClick();
        // With telephony but without the permission, a tap starts nothing.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        find(R.id.layoutEmailCoach).performClick();
        Intent mail = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // trim() drops any spaces stored around this company's trainer address.
        assertEquals("personal.trainer@partner.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].trim());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Partner Fitness"));
    }

    @Test
    public void dppParticipantWatchesTheWebinarAndReadsTheChat() {
        enter("205", 2, 10, CANCEL);
        tapDrawerRow(7);
        WebView web = waitForScreen(DppWebinarFragment.class).getView().findViewById(R.id.dppWebinr);
        waitForPage(web, "Hello Ann. Healthy eating");
        tapDrawerRow(8);
        waitForPage(waitForScreen(DppHealthChatFragment.class).getView().findViewById(R.id.dppHealthChat), "Hello Ann, how did");
    }

    @Test
    public void dppScreensReportFailuresAndReturnHome() {
        enter("205", 2, 10, CANCEL);
        for (int row = 7; row <= 8; row++) {
            // With program option 0, both DPP rows give the "Unable to process" message; option 2
            // is then restored for the no-connection case.
            ann.programOptionId = 0;
            tapDrawerRow(row);
            backHome("Unable to process your request. Please try later or call (303)-555-0100.");
            ann.programOptionId = 2;
            server.setRefusing(true);
            tapDrawerRow(row);
            backHome("not connected to the internet");
            server.setRefusing(false);
        }
    }

    @Test
    public void buyScaleOpensTheStorePage() {
        enter("205", 0, 10, CANCEL);
        tapDrawerRow(9);
        // Row 9 opens the buy-scale screen, which loads the store page as a URL rather than as
        // data.
        WebView web = waitForScreen(BuyScaleFragment.class).getView().findViewById(R.id.web_buy_scale);
        assertEquals("http://vitalmark.example/smartscale", shadowOf(web).getLastLoadedUrl());
    }
}
