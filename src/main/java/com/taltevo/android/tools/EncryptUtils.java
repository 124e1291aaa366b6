/*
 * A static helper that hashes text with SHA-256 and returns the hash as lowercase hexadecimal.
 */
package com.taltevo.android.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * SHA-256 of the UTF-8 bytes of text, as 64 lowercase hex digits. Passwords are sent this way.
     */
    public static String digestSHA256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // High nibble first. Masking with 0xF drops the sign extension of negative bytes,
                // so byte -1 (0xFF) gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to support SHA-256, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
