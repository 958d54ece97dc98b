/*
 * Drives the Progress screen end to end under Robolectric against a stub backend. Each test seeds
 * a participant and weigh-ins on the server, starts the app, logs in and opens Progress. It then
 * checks the weigh-in pager, the weight and body-fat bar charts, the full-screen photo viewer and
 * how weigh-ins added or removed on the server are synced. The helpers find pager children by a
 * position tag, join label texts and read bar values from the chart data. Several steps wait for
 * the OkHttp dispatcher to drain, so backend answers and their callbacks have run before the next
 * action. Native graphics mode lets bitmaps be compressed and chart pixels be read back.
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.fragment.PhotoFragment;
import com.zenbetix.homesmartscale.fragment.ProgressFragment;
import com.zenbetix.homesmartscale.fragment.WeighInFragment;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.stubs.BackendServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Progress: the weigh-in pager, the weight and body-fat charts and the photo viewer (J11, J12, B3, B4, B7). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest extends AppTest {

    /**
     * Builds an 8x8 PNG filled with one colour and returns it as Base64 with no line breaks, in
     * the form the server's weigh-in seeding takes. Tests later read pixel (4,4) of the shown
     * bitmap to tell which photo arrived.
     */
    private static String photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * From the app's start, Ann (goal 170) logs in and opens Progress from the bottom bar. Her three
     * weigh-ins are seeded out of date order; the oldest two have photos still on the server.
     */
    private void progressWithThreeWeighIns() {
        // The weigh-ins are seeded out of date order, so newest-first pages and an oldest-first
        // chart can only come from the app sorting by date. The server's own order would not
        // produce them.
        BackendServer.Participant ann = server.seedParticipant("ann@example.com", "secret1", "Ann", "205");
        ann.agreed = 1;
        // The goal weight is stored encrypted with StringCipher, and the chart's limit line later
        // shows it decrypted as "Goal: 170".
        ann.goalWeight = StringCipher.encrypt("170");
        server.seedWeighIn(ann, "174.5", "23.5", "02/05/2024 08:30:00 AM", photo(Color.GREEN));
        server.seedWeighIn(ann, "182.0", "26.0", "03/05/2024 09:15:00 AM", null);
        server.seedWeighIn(ann, "180.0", "25.0", "01/05/2024 07:45:00 PM", photo(Color.RED));
        start();
        logIn("ann@example.com", "secret1");
        launcher.findViewById(R.id.layoutProgress).performClick();
        waitForScreen(ProgressFragment.class);
        // The pager fills after the screen appears, so the helper waits for an adapter and more
        // than one page before any test reads them.
        waitUntil("the weigh-in pages", () -> pager().getAdapter() != null && pager().getChildCount() > 1);
    }

    private ViewPager pager() {
        return screen().getView().findViewById(R.id.imageViewer);
    }

    /** The Progress page at a position: weight or body fat, then the change shown beside it. */
    private View page(int position) {
        // Children of a ViewPager need not be in adapter order, and only pages near the current
        // one exist. A page is therefore matched by the Integer position tag on its
        // image_background view, and a page that was never created raises AssertionError.
        for (int i = 0; i < pager().getChildCount(); i++) {
            View page = pager().getChildAt(i);
            if (Integer.valueOf(position).equals(page.findViewById(R.id.image_background).getTag())) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Joins the texts of the given TextViews with single spaces. For example, "182.0", "2.0" and
     * "Pounds Gained" become "182.0 2.0 Pounds Gained".
     */
    private static String text(View parent, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) parent.findViewById(id)).getText());
        }
        return text.toString();
    }

    private String weightPage(int position) {
        return text(page(position), R.id.lblBodyWeight, R.id.lblGLWeight, R.id.lblGLWeightStatus);
    }

    /**
     * Returns null when the image holds no BitmapDrawable, which lets the photo tests tell a
     * fetched photo from one not yet fetched.
     */
    private static Bitmap bitmap(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /**
     * Reads the y values of the first data set in entry order, which is the chart's left-to-right
     * order.
     */
    private static List<Float> values(BarChart chart) {
        List<Float> values = new ArrayList<>();
        for (BarEntry entry : chart.getData().getDataSetByIndex(0).getYVals()) {
            values.add(entry.getVal());
        }
        return values;
    }

    /**
     * isShown is false when the view or any of its ancestors is not visible, so a hidden parent
     * also counts as not shown.
     */
    private boolean shown(int id) {
        return screen().getView().findViewById(id).isShown();
    }

    private void click(int id) {
        screen().getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void progressShowsTheDownloadedWeighInsNewestFirstAndChartsThemOldestFirst() throws Exception {
        progressWithThreeWeighIns();
        // Pager index 0 is the newest weigh-in, so the date label starts on the latest date.
        assertEquals("03/05/2024", view(R.id.lblWeighInDate).getText().toString());
        // Changes are measured against the first weigh-in, 180.0.
        assertEquals("182.0 2.0 Pounds Gained", weightPage(0));
        // 174.5 against the baseline 180.0 is 5.5 lost, while 182.0 on page 0 is 2.0 gained.
        assertEquals("174.5 5.5 Pounds Lost", weightPage(1));

        BarChart chart = screen().getView().findViewById(R.id.chart_weight_trend);
        // The chart's x labels run oldest to newest, the reverse of the pager's order.
        assertEquals(List.of("01/05/2024", "02/05/2024", "03/05/2024"), chart.getData().getXVals());
        assertEquals(List.of(180.0f, 174.5f, 182.0f), values(chart));
        assertEquals("Goal: 170", chart.getAxisLeft().getLimitLines().get(0).getLabel());

        // Drawn, the bars stand in that order, their heights following the weights on a 140-200 axis.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at a fixed 480x300 gives the chart real bounds to draw into. An
        // unlaid-out view has zero size.
        chart.layout(0, 0, 480, 300);
        Bitmap shot = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(shot));
        // The drawn chart is written to target/progress-chart.png for a person to look at. The
        // assertions below work on the in-memory bitmap, not on the file.
        try (FileOutputStream out = new FileOutputStream("target/progress-chart.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Bars are found by an exact pixel match against the data set's colour. Pixels blended at
        // bar edges or covered by labels do not count.
        int barColor = chart.getData().getDataSetByIndex(0).getColor();
        List<Integer> bars = new ArrayList<>();
        int previous = 0;
        // Scans columns left to right and counts bar-coloured pixels in each. A nonzero column
        // after a zero column starts a new bar, and the tallest column in that run becomes the
        // bar's height.
        for (int x = 0; x < shot.getWidth(); x++) {
            int height = 0;
            for (int y = 0; y < shot.getHeight(); y++) {
                height += shot.getPixel(x, y) == barColor ? 1 : 0;
            }
            if (height > 0 && previous == 0) {
                bars.add(height);
            } else if (height > 0) {
                bars.set(bars.size() - 1, Math.max(height, bars.get(bars.size() - 1)));
            }
            previous = height;
        }
        assertEquals(3, bars.size());
        // With weights 180.0, 174.5 and 182.0, the middle bar must be the shortest and the last
        // the tallest. The measured heights go into the failure message.
        assertTrue(bars.toString(), bars.get(1) < bars.get(0) && bars.get(0) < bars.get(2));
    }

    @Test
    public void nextAndPreviousPageThroughTheWeighIns() {
        progressWithThreeWeighIns();
        // On the newest page Next is hidden, since no newer weigh-in exists.
        assertFalse(shown(R.id.btnNext));
        // Previous moves to older weigh-ins, which raises the pager index.
        click(R.id.btnPrevious);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("02/05/2024", view(R.id.lblWeighInDate).getText().toString());
        click(R.id.btnPrevious);
        assertEquals("01/05/2024", view(R.id.lblWeighInDate).getText().toString());
        // The oldest weigh-in is the baseline, so its change is 0.0, and a zero change is worded
        // "Pounds Lost".
        assertEquals("180.0 0.0 Pounds Lost", weightPage(2));
        assertFalse(shown(R.id.btnPrevious));
        // Two Next taps go from index 2 back to 0, where Next hides again and Previous stays
        // visible.
        click(R.id.btnNext);
        click(R.id.btnNext);
        assertEquals(0, pager().getCurrentItem());
        assertEquals("03/05/2024", view(R.id.lblWeighInDate).getText().toString());
        assertFalse(shown(R.id.btnNext));
        assertTrue(shown(R.id.btnPrevious));
    }

    @Test
    public void photosAreFetchedWhenTheirPageIsReached() {
        progressWithThreeWeighIns();
        // Page 1's photo is not loaded while the pager sits on page 0. It is fetched only once
        // that page is reached.
        assertNull(bitmap(page(1).findViewById(R.id.image_background)));
        click(R.id.btnPrevious);
        waitUntil("the photos", () -> bitmap(page(1).findViewById(R.id.image_background)) != null);
        assertEquals(Color.GREEN, bitmap(page(1).findViewById(R.id.image_background)).getPixel(4, 4));
        // After the fetch, every stored weigh-in has getIsNullImageSent equal to 1, including the
        // one seeded without a photo.
        for (WeighInInfo stored : DatabaseHelper.getRealm().where(WeighInInfo.class).findAll()) {
            assertEquals(1, stored.getIsNullImageSent());
        }
        click(R.id.btnPrevious);
        // Page 2's photo is checked with no wait after the second Previous, so the one fetch
        // triggered earlier must already have brought it.
        assertEquals(Color.RED, bitmap(page(2).findViewById(R.id.image_background)).getPixel(4, 4));
    }

    @Test
    public void bodyFatSwitchesTheChartAndThePagesAndBack() {
        progressWithThreeWeighIns();
        BarChart weight = screen().getView().findViewById(R.id.chart_weight_trend);
        BarChart bodyFat = screen().getView().findViewById(R.id.chart_fat_trend);
        click(R.id.btnBodyFatTrend);
        assertFalse(weight.isShown());
        assertTrue(bodyFat.isShown());
        // Body-fat values follow the same oldest-first order as the weight chart: 25.0, 23.5,
        // 26.0.
        assertEquals(List.of(25.0f, 23.5f, 26.0f), values(bodyFat));
        // Body fat changes are measured against the first one, 25.0.
        assertEquals("26.0 1.0%", text(page(0), R.id.lblBodyFat, R.id.lblFGLStatus));
        // 23.5 against 25.0 gives 1.5. The status label holds only the percentage, with no gained
        // or lost wording.
        assertEquals("23.5 1.5%", text(page(1), R.id.lblBodyFat, R.id.lblFGLStatus));
        // In body-fat mode the weight details on each page are hidden.
        assertFalse(page(0).findViewById(R.id.layoutWeightDetails).isShown());

        click(R.id.btnBodyTrend);
        assertTrue(weight.isShown());
        assertFalse(bodyFat.isShown());
        // Switching back restores the weight wording on the pages as well as the weight chart.
        assertEquals("182.0 2.0 Pounds Gained", weightPage(0));
    }

    @Test
    public void aPhotoOpensFullScreenPagesThroughTheWeighInsAndCloses() {
        progressWithThreeWeighIns();
        // Tapping a page's image opens PhotoFragment as a dialog fragment tagged "dialog" and
        // hides the action bar while it is open.
        page(0).findViewById(R.id.image_background).performClick();
        idle();
        Fragment viewer = launcher.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(viewer instanceof PhotoFragment);
        assertFalse(launcher.getSupportActionBar().isShowing());
        ViewPager photos = viewer.getView().findViewById(R.id.imgPhotoViewer);
        assertEquals(0, photos.getCurrentItem());

        viewer.getView().findViewById(R.id.fp_next).performClick();
        idle();
        assertEquals(1, photos.getCurrentItem());
        // Full-screen pages are matched by their date label because child order need not follow
        // adapter order. The photo arrives after the page exists, so both are waited for.
        waitUntil("the photo", () -> pageShowing(photos, "02/05/2024 08:30:00 AM") != null
                && bitmap(pageShowing(photos, "02/05/2024 08:30:00 AM").findViewById(R.id.imgFpParticipantImage)) != null);
        View page = pageShowing(photos, "02/05/2024 08:30:00 AM");
        assertEquals("174.5 5.5 Pounds Lost", text(page, R.id.lblFpWeight, R.id.lblFpWGLValue, R.id.lblFpWGLStatusText));
        assertEquals(Color.GREEN, bitmap(page.findViewById(R.id.imgFpParticipantImage)).getPixel(4, 4));

        // Close removes the viewer, brings the action bar back and leaves Progress as the current
        // screen.
        viewer.getView().findViewById(R.id.lblClose).performClick();
        idle();
        assertFalse(viewer.isAdded());
        assertTrue(launcher.getSupportActionBar().isShowing());
        assertTrue(screen() instanceof ProgressFragment);
    }

    @Test
    public void aWeighInPostedWithoutAWeightHasItsFullScreenPage() {
        BackendServer.Participant ann = server.seedParticipant("ann@example.com", "secret1", "Ann", "205");
        ann.agreed = 1;
        server.seedWeighIn(ann, "180.0", "25.0", "01/05/2024 07:45:00 PM", null);
        // Posted without a reading: the backend keeps no weight for it.
        server.seedWeighIn(ann, "176.0", null, "02/05/2024 08:30:00 AM", null).weight = "";
        start();
        logIn("ann@example.com", "secret1");
        tapDrawerRow(2);
        // Drawer row 2 leads to Progress for a logged-in user here. Exactly two pages are
        // expected, one per weigh-in.
        waitUntil("the weigh-in pages", () -> screen() instanceof ProgressFragment && pager().getChildCount() == 2);
        page(0).findViewById(R.id.image_background).performClick();
        idle();
        ViewPager photos = launcher.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.imgPhotoViewer);
        View page = pageShowing(photos, "02/05/2024 08:30:00 AM");
        assertNotNull("the page without a weight", page);
        // The full-screen page shows "N/A" in place of the missing weight rather than leaving it
        // blank.
        assertEquals("N/A", text(page, R.id.lblFpWeight));
    }

    @Test
    public void aPhotoFetchTheBackendFailsClosesItsDialog() {
        progressWithThreeWeighIns();
        // The server is taken down after the pages are loaded, so only the photo fetch started by
        // Previous fails.
        server.setDown(true);
        click(R.id.btnPrevious);
        Dialog fetching = ShadowDialog.getLatestDialog();
        // The fetch shows a progress dialog titled "Downloading images", and the failure must
        // still close it.
        assertEquals("Downloading images", shadowOf(fetching).getTitle().toString());
        waitUntil("the failed fetch's dialog to close", () -> !fetching.isShowing());
    }

    /** The full-screen page with the given date, or null. */
    private static View pageShowing(ViewPager photos, String date) {
        // Returns the first created full-screen page whose date label matches the full date and
        // time, or null while no such page exists yet.
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (text(photos.getChildAt(i), R.id.lblFpWeighInDate).equals(date)) {
                return photos.getChildAt(i);
            }
        }
        return null;
    }

    /** Ann, who has agreed, with weigh-ins on 01/05/2024 (180.0) and 02/05/2024 (176.0) on the server. */
    private BackendServer.Participant annWithTwoWeighIns() {
        BackendServer.Participant ann = server.seedParticipant("ann@example.com", "secret1", "Ann", "205");
        ann.agreed = 1;
        server.seedWeighIn(ann, "180.0", "25.0", "01/05/2024 07:45:00 PM", null);
        server.seedWeighIn(ann, "176.0", "24.5", "02/05/2024 08:30:00 AM", null);
        return ann;
    }

    @Test
    public void weighInsAddedOrRemovedOnTheServerReachProgressAfterAHomeVisit() {
        BackendServer.Participant ann = annWithTwoWeighIns();
        // The expected IDs after sync are first + 1 and first + 2. This assumes the stub numbers
        // weigh-ins in sequence, so removing the first and adding one leaves those two.
        long first = server.weighIns(ann).get(0).id;
        start();
        logIn("ann@example.com", "secret1");
        server.seedWeighIn(ann, "172.5", "24.0", "03/05/2024 09:15:00 AM", null);
        server.removeWeighIn(first);
        // The server changes are made after login, and tapping the home row is what brings the
        // local store up to date.
        tapDrawerRow(0);
        waitUntil("the sync", () -> DatabaseHelper.getRealm().where(WeighInInfo.class).findAllSorted("participantWeighInID")
                .stream().map(WeighInInfo::getParticipantWeighInID).collect(Collectors.toList()).equals(List.of(first + 1, first + 2)));
        tapDrawerRow(2);
        waitUntil("the weigh-in pages", () -> screen() instanceof ProgressFragment && pager().getChildCount() == 2);
        assertEquals("03/05/2024", view(R.id.lblWeighInDate).getText().toString());
        // 172.5 against the new oldest weigh-in, 176.0, is 3.5 lost, so the baseline moved when
        // the first weigh-in was removed.
        assertEquals("172.5 3.5 Pounds Lost", weightPage(0));
    }

    @Test
    public void withNoWeighInsProgressLeadsToWeighIn() {
        server.seedParticipant("bob@example.com", "secret2", "Bob", "205").agreed = 1;
        start();
        logIn("bob@example.com", "secret2");
        tapDrawerRow(2);
        // With no weigh-ins, Progress shows a prompt, and OK leads to the Weigh-In screen.
        press(waitForDialog("Please perform a weigh-in using the Weigh-In button"), OK);
        waitForScreen(WeighInFragment.class);
    }

    @Test
    public void homeTappedTwiceBeforeTheSyncAnswersStillStoresLaterWeighIns() {
        BackendServer.Participant ann = annWithTwoWeighIns();
        long first = server.weighIns(ann).get(0).id;
        start();
        logIn("ann@example.com", "secret1");
        // Waits for the two weigh-ins downloaded at login and for every pending call, so the
        // removal below happens only after login's own sync.
        waitUntil("the downloaded weigh-ins", () -> DatabaseHelper.getRealm().where(WeighInInfo.class).findAll().size() == 2);
        waitForBackendAnswers();
        server.removeWeighIn(first);
        // The backend answers neither sync before the second tap, so both report the removed one.
        synchronized (server) {
            // Both taps run inside a block synchronized on the server object, so both syncs are
            // sent before either is answered.
            tapDrawerRow(0);
            tapDrawerRow(0);
        }
        waitForBackendAnswers();
        server.seedWeighIn(ann, "172.5", "24.0", "03/05/2024 09:15:00 AM", null);
        tapDrawerRow(0);
        // A later home visit must still store the new weigh-in and drop the removed one, even
        // after the doubled syncs.
        waitUntil("the new weigh-in", () -> DatabaseHelper.getRealm().where(WeighInInfo.class).findAllSorted("participantWeighInID")
                .stream().map(WeighInInfo::getParticipantWeighInID).collect(Collectors.toList()).equals(List.of(first + 1, first + 2)));
    }

    @Test
    public void graphDataWithoutResultsAtLoginIsDownloadedOnTheFirstProgressVisit() {
        BackendServer.Participant ann = annWithTwoWeighIns();
        // With graphResultsMissing set, login's graph data comes back without results. The flag is
        // cleared before Progress, so the first visit has to download the data again.
        ann.graphResultsMissing = true;
        start();
        logIn("ann@example.com", "secret1");
        waitForBackendAnswers();
        ann.graphResultsMissing = false;
        launcher.findViewById(R.id.layoutProgress).performClick();
        waitForScreen(ProgressFragment.class);
        waitUntil("the weigh-in pages", () -> pager().getAdapter() != null && pager().getChildCount() == 2);
        // The newest date on the first page shows that the data was fetched on this visit.
        assertEquals("02/05/2024", view(R.id.lblWeighInDate).getText().toString());
    }

    /** Waits until the app's calls to the backend are answered and their callbacks have run. */
    private void waitForBackendAnswers() {
        // Reaches the OkHttpClient behind the Retrofit instance. Zero running and queued calls
        // means nothing is in flight, and idle() then runs the callbacks posted to the main
        // looper.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.zenbetix.homesmartscale.api.ApiClient.getRetrofit().callFactory()).dispatcher();
        waitUntil("the backend's answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
    }
}
