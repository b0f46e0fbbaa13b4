package com.melsalia.jo.kafaa.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the vars query of every request and decrypts the values the server sends encrypted
 * (picture paths, attachments). AES/CBC with the app's fixed key and a random IV before the text; it is
 * carried as URL-safe Base64 without padding, so it needs no escaping in a query string. Only what
 * Android has from API 1 is used, so it runs on every version that the manifest allows.
 */
public class Encryption {

    private static final byte[] KEY = bytes("kafaa#MenaMe@v74");

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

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

    /** The UTF-8 bytes of a key. */
    static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String text, byte[] key) {
        if (text == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, BASE64_FLAGS);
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
            byte[] data = Base64.decode(trimmed, BASE64_FLAGS);
            if (data.length < 2 * IV_LENGTH || data.length % IV_LENGTH != 0) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
