package com.melsalia.jo.kafaa.util;

import android.content.Context;
import android.util.Base64;

import com.melsalia.jo.kafaa.VersionControl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;


public class StringHelper {

    /**
     * Replaces Arabic-Indic digits in typed text with ASCII digits before it is sent.
     */
    public static String arabicToEnglishNumber(String text) {
        return ArabicUtil.convertArabicToEngNum(text);
    }

    /**
     * URL-encodes typed text, so that an "&" or "=" in it can't split or override the request's
     * parameters. Null stays null.
     */
    public static String encodeParam(String value) {
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to happen; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes free text as Base64 of its UTF-8 bytes when the server supports encoded Arabic text
     * (VersionControl's arabic_encoding flag); older servers get the text as it is.
     */
    public static String convertToBASE64_UTF8(Context context, String text) {
        if (text == null) {
            // Null becomes an empty string here, unlike encodeParam, which keeps null.
            return "";
        }
        if (!VersionControl.isEncodingEnabled(context)) {
            return text;
        }
        // NO_WRAP keeps the result on one line, so no line breaks end up inside a request
        // parameter.
        return Base64.encodeToString(Encryption.bytes(text), Base64.NO_WRAP);
    }
}
