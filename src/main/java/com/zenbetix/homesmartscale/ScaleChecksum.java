/*
 * Computes a one-byte XOR checksum over a hex string.
 */
package com.zenbetix.homesmartscale;

/**
 * Checksum of a scale frame body: the XOR of its bytes as two upper-case hex digits. For the body
 * "010100AA2302" it is "8B", and the bind frame becomes "FE010100AA23028B".
 */
public class ScaleChecksum {

    public String getChecksumValue(String hexBody) {
        int checksum = 0;
        // hexBody must have even length and hold only hex digits, or substring or parseInt throws;
        // an empty body gives "00".
        for (int i = 0; i < hexBody.length(); i += 2) {
            checksum ^= Integer.parseInt(hexBody.substring(i, i + 2), 16);
        }
        return String.format("%02X", checksum);
    }
}
