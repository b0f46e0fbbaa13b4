package com.melsalia.jo.kafaa.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the vars query of every request and decrypts the values the server sends encrypted
 * (picture paths, attachments). AES/GCM with the app's fixed key; the text is carried as
 * URL-safe Base64 without padding, so it needs no escaping in a query string.
 */
public class Encryption {

    private static final byte[] KEY = "kafaa#MenaMe@v74".getBytes(StandardCharsets.UTF_8);

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String text) {
        return encrypt(text, KEY);
    }

    /**
     * Returns "" when the text was not made by encrypt (a plain path, an empty value), so callers
     * can fall back to the raw value.
     */
    public static String decrypt(String text) {
        return decrypt(text, KEY);
    }

    static String encrypt(String text, byte[] key) {
        if (text == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    static String decrypt(String text, byte[] key) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            return "";
        }
        try {
            byte[] data = Base64.getUrlDecoder().decode(trimmed);
            if (data.length < IV_LENGTH + TAG_BITS / 8) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
