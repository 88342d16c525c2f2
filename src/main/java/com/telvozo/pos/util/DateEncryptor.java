package com.telvozo.pos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the date of the last licence validation kept in SecurityCheck, so that
 * it can't be read or changed by hand in the database.
 */
public class DateEncryptor {

    private static final String SECRET = "dorreria.securitycheck";

    /**
     * AES-128 key from the first 16 bytes of the SHA-256 digest of SECRET, so every install
     * derives the same key.
     */
    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(SECRET.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * Null, with the error logged, when encryption fails; a null date ends there too.
     */
    public static String encryptDate(Date date) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            // The plain text is the epoch milliseconds as decimal digits, which decryptDate parses
            // back.
            byte[] crypted = cipher.doFinal(Long.toString(date.getTime()).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(crypted);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /** The date, or null when the text is not a date encrypted by encryptDate. */
    public static Date decryptDate(String crypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            // Bad Base64, bad padding or non-numeric content all reach the catch.
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(crypted));
            return new Date(Long.parseLong(new String(plain, StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }
}
