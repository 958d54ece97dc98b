/*
 * Runs one scale read as a chain of GATT callbacks: scan, connect, discover services, enable
 * notifications, write the bind frame, then parse the reply. Each step starts the next one from
 * its own callback, so the operations run one at a time without a queue. The parsed values go into
 * static fields that other screens read after the listener runs, and finish guards the listener so
 * it fires at most once per instance.
 */
package com.zenbetix.homesmartscale.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.zenbetix.homesmartscale.util.CommonUtil;

import java.util.Collections;
import java.util.UUID;

/**
 * BLE link to the scale and the last reading it gave. connect() finds the scale by the service it
 * advertises, switches on notifications of its reply characteristic, writes the bind frame to its
 * request characteristic and takes the one notified reply. The reply (space-separated hex bytes)
 * goes to scaleResponse, a failure to scaleError; then the listener runs once on the main thread.
 * Reply bytes: 0 start code, 1 gender, 2 age, 3 status, 4-5 weight in 0.1 kg, 6-7 height in
 * 0.1 cm, 8-9 body fat in 0.1 %, 10 on the scale code in ASCII.
 */
public class BluetoothController extends BluetoothGattCallback {
    public static final UUID SCALE_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID REQUEST_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID REPLY_CHARACTERISTIC = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, written to turn notifications
     * on.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Reading in the form the weigh-in post takes: pounds and percent with one decimal.
    public static String weight = "";
    public static String bodyFat = "";
    public static String scaleCode = "";
    public static String deviceData = "";
    public static String weighInDateString = "";
    // The reply pair; callers clear both before a new weigh-in.
    public static String scaleResponse = "";
    /**
     * Empty after a successful read; otherwise it holds the text of the first failure.
     */
    public static String scaleError = "";

    /**
     * No bound service is used, so this stays null.
     */
    public ServiceConnection serviceConnection;

    private Context context;
    private String bindFrame;
    private Runnable listener;
    private BluetoothLeScanner scanner;
    private BluetoothGatt gatt;

    /**
     * Results can keep arriving until stopScan takes effect; the gatt check stops them from
     * opening a second connection.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The first scale found is used.
            if (gatt == null) {
                scanner.stopScan(this);
                // autoConnect false asks for a direct connection right away, and this object
                // receives every GATT callback.
                gatt = result.getDevice().connectGatt(context, false, BluetoothController.this);
            }
        }
    };

    public BluetoothController(Context context, String bindFrame, Runnable listener) {
        this.context = context;
        this.bindFrame = bindFrame;
        this.listener = listener;
    }

    /**
     * Returns at once and the outcome arrives later through the listener; if the scan never finds
     * the scale, nothing is reported, so the caller needs its own timeout.
     */
    public void connect() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            scanner = adapter.getBluetoothLeScanner();
            ScanFilter scaleFilter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SCALE_SERVICE)).build();
            scanner.startScan(Collections.singletonList(scaleFilter), new ScanSettings.Builder().build(), scanCallback);
        } catch (Exception e) {
            // No adapter, Bluetooth off or a permission missing.
            finish("Bluetooth unavailable: " + e);
        }
    }

    /**
     * Before a device is found, only the scan is stopped; once connectGatt has run, the GATT
     * client is closed instead. Neither path calls the listener.
     */
    public void disconnect() {
        try {
            if (gatt == null && scanner != null) {
                scanner.stopScan(scanCallback);
            } else if (gatt != null) {
                gatt.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Any non-success status ends the read with an error; a disconnect that reports success
        // ends nothing here.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish("Connection failed: " + status);
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(SCALE_SERVICE);
        if (service == null) {
            finish("Scale service not found");
            return;
        }
        // Notifications are switched on first; the bind frame goes out once that write is done.
        BluetoothGattCharacteristic reply = service.getCharacteristic(REPLY_CHARACTERISTIC);
        // setCharacteristicNotification only arms the phone's side; the descriptor write below is
        // what makes the scale send.
        gatt.setCharacteristicNotification(reply, true);
        BluetoothGattDescriptor config = reply.getDescriptor(CLIENT_CONFIG);
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(config);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Turns the hex text into bytes, two characters per byte, so "FE01" gives {0xFE, 0x01};
        // the integer division drops an odd trailing character.
        byte[] frame = new byte[bindFrame.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(bindFrame.substring(2 * i, 2 * i + 2), 16);
        }
        BluetoothGattCharacteristic request = gatt.getService(SCALE_SERVICE).getCharacteristic(REQUEST_CHARACTERISTIC);
        request.setValue(frame);
        gatt.writeCharacteristic(request);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        StringBuilder reply = new StringBuilder();
        for (byte b : characteristic.getValue()) {
            // Each byte becomes two upper-case hex digits and a space, negative bytes included, so
            // -2 gives "FE ".
            reply.append(String.format("%02X ", b));
        }
        try {
            String response = reply.toString().trim();
            // A reply shorter than ten bytes makes chunks[8] or chunks[9] throw, and the catch
            // reports it as unreadable.
            String[] chunks = response.split(" ");
            weight = CommonUtil.parseWeightLbs(response);
            // Bytes 8 and 9 are read big-endian in tenths: "01 2C" is 0x012C = 300, which gives
            // "30.0".
            bodyFat = String.valueOf(Integer.parseInt(chunks[8] + chunks[9], 16) / 10.0);
            // With the spaces removed each byte takes two characters, so index 20 starts at byte
            // 10 and everything after it is taken.
            scaleCode = CommonUtil.hexToString(response.replace(" ", "").substring(20));
            deviceData = response;
            weighInDateString = CommonUtil.currentTimestamp();
            // Set only after every parse above has succeeded, so a failed parse never leaves a new
            // scaleResponse.
            scaleResponse = response;
            finish("");
        } catch (Exception e) {
            finish("Unreadable reply: " + reply);
        }
    }

    /**
     * Hands the outcome to the listener on the main thread, once. An empty error means a reading.
     */
    private void finish(String error) {
        // Nulling the listener after the post turns every later success or failure on this
        // instance into a no-op, scaleError included, which keeps the first outcome.
        if (listener != null) {
            scaleError = error;
            // GATT callbacks arrive off the main thread, so the listener is posted to the main
            // looper instead of being run here.
            new Handler(Looper.getMainLooper()).post(listener);
            listener = null;
        }
    }
}
