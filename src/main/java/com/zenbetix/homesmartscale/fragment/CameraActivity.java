/*
 * Runs one scale read followed by a silent photo, and ends with a result code for the caller.
 * onCreate starts the camera preview and the Bluetooth read and arms a timer; whichever of the
 * listener or the timer runs first decides the result. onDestroy undoes all three, so nothing
 * fires after the activity is gone.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.zenbetix.homesmartscale.bluetooth.BluetoothController;
import com.zenbetix.homesmartscale.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a weigh-in: reads the scale through BluetoothController with the bind frame held in
 * AppConstants.bindFrame, then takes the photo into Pictures/ScaleCo, the folder PhotoConfirmFragment
 * clears. Result 101 carries IMAGE_FILE_PATH and IMAGE_CAPTURED_NOW; 104 means no reading came
 * within AppConstants.timeoutMillis. RETAKE_PICTURE "true" comes from Redo, which clears the
 * reading, so the scale is read again as well; Back then gives 103.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Set from the intent only; it changes what Back returns.
     */
    private boolean isRetake = false;
    private Camera camera = null;
    private BluetoothController bluetoothController = null;
    /**
     * Created along with the activity, so the timeout runs on the main thread.
     */
    private Handler handler = new Handler();
    private Runnable noReading = new Runnable() {
        @Override
        public void run() {
            // Fires only when no outcome has arrived in time; when one does, the listener removes
            // this first.
            finishWithResult(104, new Intent());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRetake = "true".equals(getIntent().getStringExtra("RETAKE_PICTURE"));
        try {
            // takePicture needs a running preview; it runs on a texture that is never shown.
            camera = Camera.open();
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            // If open fails, camera stays null, and takePhoto's catch then returns 101 with an
            // empty path.
            e.printStackTrace();
        }

        bluetoothController = new BluetoothController(this, AppConstants.bindFrame, new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(noReading);
                // A failed read never writes scaleResponse, so an empty value here means the read
                // failed.
                if (BluetoothController.scaleResponse.isEmpty()) {
                    finishWithResult(104, new Intent());
                } else {
                    takePhoto();
                }
            }
        });
        bluetoothController.connect();
        // Armed after connect so that a scan which never finds the scale still ends the activity.
        handler.postDelayed(noReading, AppConstants.timeoutMillis);
    }

    private void takePhoto() {
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // IMAGE_CAPTURED_NOW is set only here; the no-camera path below leaves it out.
                    finishWithResult(101, new Intent().putExtra("IMAGE_FILE_PATH", savePhoto(data))
                            .putExtra("IMAGE_CAPTURED_NOW", "true"));
                }
            });
        } catch (Exception e) {
            // Without a camera the weigh-in goes on with no photo.
            finishWithResult(101, new Intent().putExtra("IMAGE_FILE_PATH", ""));
        }
    }

    private String savePhoto(byte[] jpeg) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "ScaleCo");
            dir.mkdirs();
            // A millisecond timestamp in the name keeps each photo in its own file.
            File file = new File(dir, "weighin_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(jpeg);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // The empty path still goes back with 101, just as in the no-camera case.
            return "";
        }
    }

    private void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isRetake) {
            // Without a retake no result is set, so the caller gets RESULT_CANCELED.
            setResult(103);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removing the timer stops a late 104 from firing after the activity has already finished.
        handler.removeCallbacks(noReading);
        if (bluetoothController != null) {
            bluetoothController.disconnect();
        }
        if (camera != null) {
            camera.release();
        }
        super.onDestroy();
    }
}
