package com.melsalia.jo.kafaa.util;

/**
 * The cipher of the attachment links in request and transaction lists: the same scheme as
 * Encryption, with its own key.
 */
public class Encryption2 {

    private static final byte[] KEY = Encryption.bytes("kafaa#Attach@v74");

    public static String encrypt(String text) {
        return Encryption.encrypt(text, KEY);
    }

    /**
     * Returns "" for an empty or never-encrypted value, which the lists read as "no attachments".
     */
    public static String decrypt(String text) {
        return Encryption.decrypt(text, KEY);
    }
}
