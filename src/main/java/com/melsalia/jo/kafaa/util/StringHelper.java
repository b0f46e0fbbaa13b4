package com.melsalia.jo.kafaa.util;

import android.content.Context;
import android.util.Base64;

import com.melsalia.jo.kafaa.VersionControl;


public class StringHelper {

    /**
     * Replaces Arabic-Indic digits in typed text with ASCII digits before it is sent.
     */
    public static String arabicToEnglishNumber(String text) {
        return ArabicUtil.convertArabicToEngNum(text);
    }

    /**
     * Encodes free text as Base64 of its UTF-8 bytes when the server supports encoded Arabic text
     * (VersionControl's arabic_encoding flag); older servers get the text as it is.
     */
    public static String convertToBASE64_UTF8(Context context, String text) {
        if (text == null) {
            return "";
        }
        if (!VersionControl.isEncodingEnabled(context)) {
            return text;
        }
        return Base64.encodeToString(Encryption.bytes(text), Base64.NO_WRAP);
    }
}
