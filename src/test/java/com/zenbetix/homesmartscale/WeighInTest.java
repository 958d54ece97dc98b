/*
 * Follows a weigh-in from the scale tap through the camera and the photo confirm screen to
 * Progress. It checks where the weight ends up: on screen, in the local Realm store and on the
 * BackendServer. ScaleStandIn supplies the reading, and CameraStandIn is installed as a shadow for
 * every test. The helpers hand each started CameraActivity's result back to the launcher by hand
 * and wait on the main looper and the OkHttp dispatcher. Further tests cover retaken and missing
 * photos, a missing reading, backend outages, and the app's own scale frame building and parsing.
 */
package com.zenbetix.homesmartscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.bluetooth.BluetoothController;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.fragment.CameraActivity;
import com.zenbetix.homesmartscale.fragment.HomeFragment;
import com.zenbetix.homesmartscale.fragment.PhotoConfirmFragment;
import com.zenbetix.homesmartscale.fragment.ProgressFragment;
import com.zenbetix.homesmartscale.fragment.WeighInErrorFragment;
import com.zenbetix.homesmartscale.fragment.WeighInFragment;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.stubs.BackendServer;
import com.zenbetix.homesmartscale.stubs.CameraStandIn;
import com.zenbetix.homesmartscale.stubs.ScaleStandIn;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Config(shadows = CameraStandIn.class)
public class WeighInTest extends AppTest {
    private BackendServer.Participant ann;
    /**
     * Captured when JUnit builds the instance for each test, before any test body lowers the
     * static timeout.
     */
    private final int timeout = AppConstants.timeoutMillis;

    @After
    public void restoreTimeout() {
        // timeoutMillis is static, so without this a shortened value would carry into later tests
        // in the same run.
        AppConstants.timeoutMillis = timeout;
    }

    private void startLoggedIn(String... earlierWeights) {
        // Kept so later queries can check what the server received for this participant.
        ann = server.seedParticipant("ann@example.com", "secret1", "Ann", "205");
        ann.agreed = 1;
        for (String weight : earlierWeights) {
            // Every earlier weight is seeded with the same time, one weigh-in per weight string.
            server.seedWeighIn(ann, weight, null, "01/05/2024 07:45:00 AM", null);
        }
        start();
        logIn("ann@example.com", "secret1");
        // Granted after login so the camera and location checks pass when the scale image is
        // tapped.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Taps the scale image on Weigh In, turns Bluetooth on at the prompt if it is off and lets the camera run. */
    private void stepOnScale() {
        // Read before the tap, since the enable prompt is only expected when Bluetooth starts off.
        boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        waitForScreen(WeighInFragment.class).getView().findViewById(R.id.imgWeighIn).performClick();
        if (!bluetoothOn) {
            Intent prompt = shadowOf(launcher).getNextStartedActivityForResult().intent;
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
            // Answering RESULT_OK lets the app go on to start the camera.
            shadowOf(launcher).receiveResult(prompt, Activity.RESULT_OK, null);
        }
        runCamera();
    }

    /** Runs the CameraActivity the app started and hands its result back to the app. */
    private Intent runCamera() {
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Idles up to ten rounds while the camera works. If it still has not finished, the main
        // looper's clock moves on by timeoutMillis so any delayed finish fires.
        for (int i = 0; i < 10 && !camera.isFinishing(); i++) {
            idle();
        }
        if (!camera.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.timeoutMillis));
        }
        // Hands the camera's result code and data to the launcher by hand, since no activity stack
        // links the two here.
        shadowOf(launcher).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        return intent;
    }

    private Object photo() {
        ImageView image = screen().getView().findViewById(R.id.imgPhoto);
        // Returns the bitmap itself, or null when the image holds no BitmapDrawable, so tests can
        // compare photos by identity.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private List<String> progressWeights() {
        ViewPager pager = waitForScreen(ProgressFragment.class).getView().findViewById(R.id.imageViewer);
        List<String> weights = new ArrayList<>();
        // Pages are read only once the ViewPager holds one child per adapter page, so the list is
        // complete.
        waitUntil("the progress pages", () -> pager.getAdapter() != null && pager.getChildCount() == pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            weights.add(((TextView) pager.getChildAt(i).findViewById(R.id.lblBodyWeight)).getText().toString());
        }
        return weights;
    }

    /** Waits until the app's calls to the backend are answered and their callbacks have run. */
    private void waitForNetwork() {
        // The cast relies on Retrofit's call factory being an OkHttpClient, whose dispatcher
        // counts the app's calls.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitUntil("the backend's answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Idling after the count reaches zero lets the response callbacks posted to the main
        // thread run.
        idle();
    }

    private List<String> serverWeights() {
        List<String> weights = new ArrayList<>();
        for (BackendServer.WeighIn w : server.weighIns(ann)) {
            // The server keeps weights encrypted; decrypting gives back the text the app shows, in
            // the server's order.
            weights.add(StringCipher.decrypt(w.weight));
        }
        return weights;
    }

    private List<WeighInInfo> stored() {
        return DatabaseHelper.getRealm().where(WeighInInfo.class).findAll();
    }

    private List<Long> storedIds() {
        List<Long> ids = new ArrayList<>();
        // Sorted by ID, so a record still waiting with ID 0 comes before any ID the server gave.
        for (WeighInInfo w : DatabaseHelper.getRealm().where(WeighInInfo.class).findAllSorted("participantWeighInID")) {
            ids.add(w.getParticipantWeighInID());
        }
        return ids;
    }

    @Test
    public void twoWeighInsShowInProgressWithTheirWeights() {
        startLoggedIn();
        ScaleStandIn.install(154.3);
        tapDrawerRow(1);
        stepOnScale();
        waitForScreen(PhotoConfirmFragment.class);
        assertEquals("154.3", view(R.id.lblParticipantWeight).getText().toString());
        assertNotNull(photo());
        view(R.id.lblPhotoFragmentNext).performClick();
        assertEquals(List.of("154.3"), progressWeights());

        // The second one through the bottom bar, left for the confirm screen's timer to post.
        ScaleStandIn.install(180.0);
        // 300 ms lets the confirm screen's timer post within the test without anyone tapping Next.
        AppConstants.timeoutMillis = 300;
        launcher.findViewById(R.id.layoutWeighIn).performClick();
        stepOnScale();
        // The expected label is 179.9 for a 180.0 reading, so this assertion pins the app's
        // handling of that reading.
        assertEquals("179.9", waitForScreen(PhotoConfirmFragment.class).getView()
                .<TextView>findViewById(R.id.lblParticipantWeight).getText().toString());
        waitUntil("the timer's post", () -> screen() instanceof ProgressFragment);
        // Progress lists the newest weigh-in first; the server keeps the oldest first.
        assertEquals(List.of("179.9", "154.3"), progressWeights());
        assertEquals(List.of("154.3", "179.9"), serverWeights());

        // Logout empties the device; logging in again brings both back from the backend.
        tapDrawerRow(10);
        press(waitForDialog(launcher.getString(R.string.msg_logout_success)), OK);
        // The local store is empty once the logout message is confirmed.
        assertTrue(stored().isEmpty());
        logIn("ann@example.com", "secret1");
        tapDrawerRow(2);
        // The server keeps whole seconds, so two weigh-ins of the same second have no order.
        List<String> again = progressWeights();
        // Natural string order puts "154.3" before "179.9".
        again.sort(null);
        assertEquals(List.of("154.3", "179.9"), again);
    }

    @Test
    public void redoTakesANewPhotoAndBackReturnsToWeighIn() {
        startLoggedIn();
        ScaleStandIn.install(154.3);
        tapDrawerRow(1);
        stepOnScale();
        waitForScreen(PhotoConfirmFragment.class);
        Object first = photo();
        view(R.id.lblPhotoFragmentRedo).performClick();
        // The retake intent carries RETAKE_PICTURE as the string "true".
        assertEquals("true", runCamera().getStringExtra("RETAKE_PICTURE"));
        assertNotNull(photo());
        // A different bitmap object from the first, so the screen really replaced its image.
        assertNotSame(first, photo());
        assertEquals("154.3", view(R.id.lblParticipantWeight).getText().toString());

        view(R.id.lblPhotoFragmentRedo).performClick();
        // This retake is built by hand so the camera can be left with Back instead of taking a
        // photo.
        Intent retake = shadowOf(launcher).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, retake).setup().get();
        // Back ends the camera without a photo, and its result sends the app back to Weigh In
        // rather than to the confirm screen.
        camera.onBackPressed();
        shadowOf(launcher).receiveResult(retake, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitForScreen(WeighInFragment.class);
    }

    @Test
    public void nextAfterARetakeSendsTheRetakenPhoto() {
        // As on a device, a missing file decodes to no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        startLoggedIn();
        ScaleStandIn.install(154.3);
        tapDrawerRow(1);
        stepOnScale();
        waitForScreen(PhotoConfirmFragment.class);
        view(R.id.lblPhotoFragmentRedo).performClick();
        runCamera();
        view(R.id.lblPhotoFragmentNext).performClick();
        waitForScreen(ProgressFragment.class);
        // Redo deleted the first photo, so only the retaken one can be sent.
        assertNotNull(server.weighIns(ann).get(0).photo);
    }

    @Test
    public void aPhotoFileGoneBeforeTheConfirmScreenLeavesNoPhotoAndTheWeighInGoesOn() {
        // As on a device, a missing file decodes to no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        startLoggedIn();
        ScaleStandIn.install(154.3);
        tapDrawerRow(1);
        waitForScreen(WeighInFragment.class).getView().findViewById(R.id.imgWeighIn).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        waitUntil("the photo", camera::isFinishing);
        // The photo file the camera reported is deleted before its result reaches the app.
        new File(shadowOf(camera).getResultIntent().getStringExtra("IMAGE_FILE_PATH")).delete();
        shadowOf(launcher).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitForScreen(PhotoConfirmFragment.class);
        // There is no image, but the weight still shows and Next still completes the weigh-in.
        assertNull(photo());
        assertEquals("154.3", view(R.id.lblParticipantWeight).getText().toString());
        view(R.id.lblPhotoFragmentNext).performClick();
        assertEquals(List.of("154.3"), progressWeights());
    }

    @Test
    public void noReadingShowsTheErrorScreenWhoseNextReturnsToWeighIn() {
        startLoggedIn();
        tapDrawerRow(1);
        // No ScaleStandIn.install in this test, so there is no reading to show.
        stepOnScale();
        waitForScreen(WeighInErrorFragment.class);
        view(R.id.lblWeighIndErrCompleteNext).performClick();
        waitForScreen(WeighInFragment.class);
    }

    @Test
    public void weighInWhileTheBackendIsDownReachesItOnTheNextHomeVisit() {
        // An earlier weigh-in makes each home visit sync while the push is in flight.
        startLoggedIn("150.0");
        // The ID the server gave the seeded weigh-in, which is expected to stay in the local store
        // throughout.
        long earlier = server.weighIns(ann).get(0).id;
        AppPreferences prefs = new AppPreferences(launcher);
        ScaleStandIn.install(154.3);
        // The backend is down from the start, so the push after Next fails.
        server.setDown(true);
        tapDrawerRow(1);
        stepOnScale();
        waitForScreen(PhotoConfirmFragment.class);
        view(R.id.lblPhotoFragmentNext).performClick();
        // Two local records: the seeded one brought in at login and the new one.
        waitUntil("the weigh-in kept locally", () -> stored().size() == 2);
        // The unsent record has ID 0 and so sorts ahead of the server's ID.
        assertEquals(List.of(0L, earlier), storedIds());
        // OFF_LINE_DATA set to 1 marks that a weigh-in waits to be sent.
        assertEquals(1, prefs.getInt("OFF_LINE_DATA", 0));
        // With the backend down, the app stays on the confirm screen.
        assertTrue(screen() instanceof PhotoConfirmFragment);

        // A home visit while it is still down leaves it waiting; the next two, with it up, post it once.
        for (int visit = 0; visit < 3; visit++) {
            // Visit 0 runs with the backend down, visits 1 and 2 with it up; visit 2 shows the
            // weigh-in is not posted twice.
            server.setDown(visit == 0);
            tapDrawerRow(0);
            waitForScreen(HomeFragment.class);
            waitForNetwork();
            assertEquals(visit == 0 ? List.of("150.0") : List.of("150.0", "154.3"), serverWeights());
        }
        // After the sync, the local ID 0 is replaced by the ID the server gave the new weigh-in.
        assertEquals(List.of(earlier, server.weighIns(ann).get(1).id), storedIds());
    }

    @Test
    public void unreachableBackendKeepsTheWeighInAndOpensProgress() {
        startLoggedIn();
        ScaleStandIn.install(154.3);
        // Refusing rather than down; in this case Next still reaches Progress.
        server.setRefusing(true);
        tapDrawerRow(1);
        stepOnScale();
        waitForScreen(PhotoConfirmFragment.class);
        view(R.id.lblPhotoFragmentNext).performClick();
        assertEquals(List.of("154.3"), progressWeights());
        // The record keeps ID 0 and the offline flag is set.
        assertEquals(0, stored().get(0).getParticipantWeighInID());
        assertEquals(1, new AppPreferences(launcher).getInt("OFF_LINE_DATA", 0));
    }

    @Test
    public void scaleFramesAreBuiltAndReadByTheAppsOwnCode() {
        // Built without setup; the activity only serves as the context for the preferences and the
        // controller.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        AppPreferences prefs = new AppPreferences(activity);
        prefs.putString("LOGGED_USERS_GENDER", "M");
        // The height is stored encrypted, in the form the app reads it.
        prefs.putString("LOGGED_USERS_HEIGHT", StringCipher.encrypt("67"));
        // Born 35 years and one day ago, so the 35th birthday has just passed, whatever today is.
        prefs.putString("LOGGED_USERS_DOB", LocalDate.now().minusYears(35).minusDays(1)
                .format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        assertEquals("FE010100AA23028B", CommonUtil.buildScaleRequest(activity));
        prefs.putString("LOGGED_USERS_GENDER", "F");
        // Only the gender changed, and the expected frame changes with it.
        assertEquals("FE010000AA23028A", CommonUtil.buildScaleRequest(activity));
        prefs.putString("LOGGED_USERS_HEIGHT", "not a cipher");
        // A height that does not decrypt gives an empty request.
        assertEquals("", CommonUtil.buildScaleRequest(activity));

        assertEquals("154.3", CommonUtil.parseWeightLbs("CF 01 23 00 02 BC"));
        // A frame cut to three bytes parses to an empty weight.
        assertEquals("", CommonUtil.parseWeightLbs("CF 01 23"));

        // A reply: male, 35, 70.0 kg, 170.0 cm, 24.5 % body fat, scale code "SC01".
        final boolean[] told = new boolean[1];
        BluetoothController controller = new BluetoothController(activity, "", () -> told[0] = true);
        // A random UUID with no properties or permissions; only its value is read here.
        BluetoothGattCharacteristic reply = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        reply.setValue(new byte[] {(byte) 0xCF, 1, 0x23, 0, 0x02, (byte) 0xBC, 0x06, (byte) 0xA4, 0, (byte) 0xF5, 'S', 'C', '0', '1'});
        controller.onCharacteristicChanged(null, reply);
        // Runs whatever the controller posted to the main looper before the results are checked.
        idle();
        assertTrue(told[0]);
        // The results are static fields on BluetoothController, shared across instances.
        assertEquals("154.3", BluetoothController.weight);
        assertEquals("24.5", BluetoothController.bodyFat);
        assertEquals("SC01", BluetoothController.scaleCode);
        assertEquals("", BluetoothController.scaleError);

        // Cleared because the static value outlives the first controller; the second case checks
        // that it stays empty.
        BluetoothController.scaleResponse = "";
        told[0] = false;
        controller = new BluetoothController(activity, "", () -> told[0] = true);
        reply.setValue(new byte[] {(byte) 0xCF, 1, 0x23});
        controller.onCharacteristicChanged(null, reply);
        idle();
        assertTrue(told[0]);
        assertEquals("", BluetoothController.scaleResponse);
        // A short reply still calls back, but leaves no response and an error starting with
        // Unreadable.
        assertTrue(BluetoothController.scaleError.startsWith("Unreadable"));
    }
}
