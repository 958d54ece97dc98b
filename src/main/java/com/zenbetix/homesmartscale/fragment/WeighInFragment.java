/*
 * Starts a weigh-in: tapping the weigh-in image checks that Bluetooth is on, then that location
 * and camera permissions are granted, then opens CameraActivity with request code 100. When
 * Bluetooth is off or a permission is not granted, a request is sent whose answer returns to
 * onActivityResult (code 1) or onRequestPermissionsResult (code 200), and both callbacks resume
 * the same chain. Camera result 101 opens PhotoConfirmFragment with the image path, and 104 opens
 * WeighInErrorFragment. Building the view also clears BluetoothController's static scale response
 * and error and stores a fresh request frame in AppConstants.bindFrame.
 */
package com.zenbetix.homesmartscale.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.bluetooth.BluetoothController;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

import java.io.File;

public class WeighInFragment extends Fragment {
    private ImageView weighInButton = null;
    private AppCompatActivity activity = null;
    private TextView enrollmentLabel = null;
    /**
     * Taken from the NEW_ENROLLMENT argument; it stays 0 when there are no arguments or the key is
     * absent, and only the value 1 shows the enrollment message.
     */
    private int enrollmentMode;
    private ImageView instructionImage=null;
    /**
     * Joined with storeLinkText and parsed as HTML, so the anchor in storeLinkText becomes a
     * tappable link.
     */
    private String thankYouText = "Thank you for creating an account. You can now weigh in on the Vitalmark Smart Scale by clicking the \"Weigh In Now\" button above. If you don't have scale yet,";
    private String storeLinkText = "<a href=http://vitalmark.example/smartscale>visit our online store</a>  to purchase a scale.";
    private Bundle imageArgs;
    private BluetoothController bluetoothService;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept distinct from 100, the camera request code, so onActivityResult can tell the two
     * results apart.
     */
    private int enableBluetoothRequestCode = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the host to be an AppCompatActivity whose support action bar has a custom view
        // containing title_text; otherwise the cast or a null lookup throws.
        TextView lblTitle = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        lblTitle.setText(R.string.app_name);
        activity = (AppCompatActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_weigh_in, container, false);
        Bundle args = getArguments();
        if (args != null) {
            enrollmentMode = args.getInt("NEW_ENROLLMENT", 0);
        }
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        ProgressFragment.isBodyFatTrend = false;
        weighInButton = (ImageView) view.findViewById(R.id.imgWeighIn);
        weighInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult returns at once, so the log file is deleted before any
                // camera or Bluetooth result comes back.
                startWeighIn();
                // Deletes the file whose path is held in CommonUtil.logFilePath. A false result,
                // such as when no file exists, is only logged.
                deleteLogFile();
            }
        });
        instructionImage=(ImageView)view.findViewById(R.id.imgInstruction);
        // Null on a device without Bluetooth; startWeighIn then takes the same branch as when
        // Bluetooth is off.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        enrollmentLabel = (TextView) view.findViewById(R.id.lblNewEnrollment);
        // Mode 1 shows the thank-you text with the store link and hides the instruction image; any
        // other value hides the label and leaves the image visible.
        if (enrollmentMode == 1) {
            enrollmentLabel.setLinkTextColor(getResources().getColor(R.color.baseColor));
            String enrollmentText = thankYouText + storeLinkText;
            // API 24 and up use the fromHtml overload with a flag; older versions use the
            // one-argument form that those versions provide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                enrollmentLabel.setMovementMethod(LinkMovementMethod.getInstance());
                enrollmentLabel.setText(Html.fromHtml(enrollmentText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                enrollmentLabel.setMovementMethod(LinkMovementMethod.getInstance());
                enrollmentLabel.setText(Html.fromHtml(enrollmentText));
            }
            enrollmentLabel.setVisibility(View.VISIBLE);
            instructionImage.setVisibility(View.GONE);

        } else {
            enrollmentLabel.setVisibility(View.GONE);
        }
        // Cleared on each view creation so a new weigh-in starts without the previous scale
        // response or error.
        BluetoothController.scaleResponse = "";
        BluetoothController.scaleError = "";
        // Rebuilt from the current activity each time the view is created and stored in the shared
        // AppConstants field for other code to read.
        AppConstants.bindFrame =CommonUtil.buildScaleRequest(activity);
    }

    private void deleteLogFile() {
        // A null CommonUtil.logFilePath makes the File constructor throw NullPointerException,
        // which this catch prints instead of letting it propagate.
        try {
            File file = new File(CommonUtil.logFilePath);
            boolean deleted = file.delete();
            Log.d("Vitalmark", "Log File Deleted: "+deleted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Unbinds the bluetooth service if one was bound.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothService != null) {
            try {
                getActivity().unbindService(bluetoothService.serviceConnection);
            } catch (Exception e) {

            }
        }
    }

    private void startWeighIn() {
        // Checks run in order: Bluetooth first, then permissions, then the camera; a null adapter
        // also leads to the enable request.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (hasPermissions()) {
                startActivityForResult(new Intent(activity, CameraActivity.class), 100);
            } else {
                requestPermissions();
            }

        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, enableBluetoothRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the Bluetooth prompt ends the flow, and on OK the permission check runs next.
        // The final return keeps a Bluetooth result from reaching the camera branches below.
        if (requestCode == enableBluetoothRequestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                if (!hasPermissions()) {
                    requestPermissions();
                } else {
                    startActivityForResult(new Intent(activity, CameraActivity.class), 100);
                }
            }
            return;
        }
        // Both camera outcomes need request code 100; any other result code from CameraActivity,
        // such as a cancel, is ignored.
        if (requestCode == 100 && resultCode == 101) {
            PhotoConfirmFragment photoConfirmFragment = new PhotoConfirmFragment();
            PhotoConfirmFragment.isTimerActive = true;
            // Falls back to an empty path when data is null or lacks IMAGE_FILE_PATH, so the
            // bundle always holds a non-null string.
            String imageFilePath = "";
            if (data != null && data.getStringExtra("IMAGE_FILE_PATH") != null) {
                imageFilePath = data.getStringExtra("IMAGE_FILE_PATH");
            }
            imageArgs = new Bundle();
            imageArgs.putString("IMAGE_FILE_PATH", imageFilePath);
            CommonUtil.showFragment(activity, photoConfirmFragment, R.id.content_frame, "WeighInConfirmationFragment");
            photoConfirmFragment.setArguments(imageArgs);
            ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
        }else if (requestCode == 100 && resultCode == 104) {
            // The stored scale response and error are cleared before the error screen is shown.
            BluetoothController.scaleResponse = "";
            BluetoothController.scaleError = "";
            WeighInErrorFragment weighInErrorFragment = new WeighInErrorFragment();
            CommonUtil.showFragment(activity, weighInErrorFragment, R.id.content_frame, "WeighInErrorFragment");
            ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
        }
    }

    /**
     * True only when both location and camera are granted; a single denied permission is enough to
     * trigger a request for both.
     */
    private boolean hasPermissions() {
        int locationCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int cameraCheck = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        return (locationCheck == PackageManager.PERMISSION_GRANTED &&
                cameraCheck == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermissions() {
        // Asks for location and then camera under code 200, the code that
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA},
                200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Indexes follow the order of the request: grantResults[0] is location and
                // grantResults[1] is camera. An empty array, as when the request is interrupted,
                // falls through to break.
                if (grantResults.length > 0) {
                    boolean locationPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (locationPermission && cameraPermission) {
                        startActivityForResult(new Intent(activity, CameraActivity.class), 100);
                    } else {
                        // The rationale dialog depends only on location. For example, with
                        // location granted and camera denied, shouldShowRequestPermissionRationale
                        // for location returns false, so no dialog appears and the camera does not
                        // open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showPermissionDialog("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // Uses the Fragment overload that takes an array and
                                                    // a code, not the private no-argument helper, so the
                                                    // result comes back to this fragment's
                                                    // onRequestPermissionsResult with code 200.
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                                    android.Manifest.permission.CAMERA},
                                                            200);
                                                }
                                            }
                                        });

                                return;
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and the weigh-in stops there.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

}
