/*
 * Two static helpers turn a string into Base64 AES ciphertext and back, using one fixed key and
 * transformation; decrypt undoes only what encrypt produced.
 */
package com.zenbetix.homesmartscale;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the app stores and sends (credentials, weights, participant id):
 * AES/ECB/PKCS5Padding with this project's own key, Base64 without line breaks. The same input
 * always gives the same output. Failures are thrown as RuntimeException.
 */
public class StringCipher {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    // 16 bytes: an AES-128 key.
    private static final byte[] KEY = "ProjectOwnKey#16".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        try {
            // Each call makes a new Cipher, so calls on different threads share no cipher state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Base64 output is pure ASCII, so US_ASCII is enough to turn it into a String.
            return new String(Base64.encodeBase64(encrypted), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new RuntimeException("encrypt failed", e);
        }
    }

    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // If the decoded length is not a multiple of 16 or the padding doesn't check out,
            // doFinal fails; that failure, and a null input, come out as the RuntimeException
            // below.
            byte[] plain = cipher.doFinal(Base64.decodeBase64(encrypted.getBytes(StandardCharsets.US_ASCII)));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("decrypt failed", e);
        }
    }
}
