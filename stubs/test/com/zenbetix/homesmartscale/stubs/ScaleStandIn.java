/*
 * Stand-in for the Bluetooth body scale (a device), on Robolectric's Bluetooth shadows.
 * install(pounds) switches Bluetooth on and puts in range a scale that advertises
 * BluetoothController.SCALE_SERVICE; calling it again changes the weight it reads. When the app
 * connects, switches on notifications and writes a bind frame "FE" + body + checksum (body: 01,
 * gender, 00, height in cm, age in years, 02; checksum: ScaleChecksum of the body), the scale
 * notifies one reading computed from that weight and the profile in the frame:
 * CF, gender, age, 00, weight in 0.1 kg (2 bytes), height in 0.1 cm (2), body fat in 0.1 % (2;
 * Deurenberg's estimate from BMI, age and gender, 0 without a height), then the code "SC01" in
 * ASCII. A frame with another start code or a wrong checksum gets no reply. As over a real link,
 * the connection and the reply come later, through the main looper.
 */
package com.zenbetix.homesmartscale.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.zenbetix.homesmartscale.ScaleChecksum;
import com.zenbetix.homesmartscale.bluetooth.BluetoothController;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class ScaleStandIn {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static double pounds;

    public static void install(double weightInPounds) {
        pounds = weightInPounds;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(scale).setGattConnectionInterceptor(ScaleStandIn::accept);
        // Advertising data: the 16-bit form of the scale service.
        int uuid16 = (int) (BluetoothController.SCALE_SERVICE.getMostSignificantBits() >>> 32);
        // One advertising structure: length 3, type 0x03 (complete list of 16-bit service UUIDs),
        // then the UUID low byte first, as Bluetooth advertising data orders it.
        byte[] advertisement = {3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)};
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(scale, ScanRecord.parseFromBytes(advertisement), -50, 0));
    }

    private static void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt link = shadowOf(gatt);
        final BluetoothGattCharacteristic reply = new BluetoothGattCharacteristic(
                BluetoothController.REPLY_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        reply.addDescriptor(new BluetoothGattDescriptor(BluetoothController.CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        // The scale takes each frame written to its request characteristic.
        BluetoothGattCharacteristic request = new BluetoothGattCharacteristic(
                BluetoothController.REQUEST_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] frame) {
                final byte[] reading = read(frame);
                if (reading != null) {
                    later(() -> {
                        reply.setValue(reading);
                        link.getGattCallback().onCharacteristicChanged(gatt, reply, reading);
                    });
                }
                return super.setValue(frame);
            }
        };
        BluetoothGattService service = new BluetoothGattService(BluetoothController.SCALE_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(request);
        service.addCharacteristic(reply);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(reply);
        // Nothing connects or replies until the test lets the main looper run.
        later(() -> link.notifyConnection(ADDRESS));
    }

    /**
     * The reading that answers a bind frame, or null when the frame is not one.
     */
    private static byte[] read(byte[] frame) {
        StringBuilder body = new StringBuilder();
        for (int i = 1; i < frame.length - 1; i++) {
            body.append(String.format("%02X", frame[i]));
        }
        if (frame.length < 3 || frame[0] != (byte) 0xFE || !new ScaleChecksum().getChecksumValue(body.toString())
                .equals(String.format("%02X", frame[frame.length - 1]))) {
            return null;
        }
        int gender = 0, heightCm = 0, age = 0;
        // Only an 8-byte frame carries a profile; any other frame that passes the checks is read
        // with gender, height and age 0, so body fat stays 0.
        if (frame.length == 8) {
            gender = frame[2];
            heightCm = frame[4] & 0xFF;
            age = frame[5] & 0xFF;
        }
        // Example: 150 lb / 2.20462 is 68.04 kg, stored as 680.
        int weight = (int) Math.round(pounds / 2.20462 * 10);
        int fat = 0;
        if (heightCm > 0) {
            double bmi = weight / 10.0 / Math.pow(heightCm / 100.0, 2);
            fat = (int) Math.max(0, Math.round((1.2 * bmi + 0.23 * age - 10.8 * gender - 5.4) * 10));
        }
        int height = heightCm * 10;
        return new byte[] {(byte) 0xCF, (byte) gender, (byte) age, 0, (byte) (weight >> 8), (byte) weight,
                (byte) (height >> 8), (byte) height, (byte) (fat >> 8), (byte) fat, 'S', 'C', '0', '1'};
    }

    private static void later(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }
}
