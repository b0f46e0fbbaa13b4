/*
 * Keeps three feature flags (training module, business module, Arabic encoding) in a private
 * SharedPreferences file, all derived together from a version number and a secondary number.
 * initVersion writes the flags, and each is*Enabled getter reads one back. A getter returns false
 * until initVersion has stored its key, so initVersion must run first for any feature to report as
 * enabled.
 */
package com.melsalia.jo.kafaa;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionControl {

    /**
     * Thresholds used by initVersion: any version from 74 up enables the features, and 73 enables
     * them only with a secondary number of at least 2.
     */
    public static final double allowed_module_version_number = 74;
    public static final double allowed_module_version_number2 = 73;

    private static final String TAG_Shared = "com.mename.version.control";

    private static final String TAG_TRAINING = "training_module";
    private static final String TAG_BUSINESS = "business_module";
    private static final String TAG_ENCODING = "arabic_encoding";


    public static void initVersion(Context context, double version_number, int version_Number) {
        SharedPreferences settings;

        settings = context.getSharedPreferences(TAG_Shared, 0); // 0 - for private mode

        try {
            // Training and business keys are deleted before the new values are written, so an
            // earlier result never carries over.
            if (settings.contains(TAG_TRAINING))
                settings.edit().remove(TAG_TRAINING).apply();

            if (settings.contains(TAG_BUSINESS))
                settings.edit().remove(TAG_BUSINESS).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Examples: (74.0, 0) gives true; (73.0, 2) gives true; (73.0, 1) gives false; (72.5, 5)
        // gives false because 73 is matched exactly.
        boolean sti = (version_number >= allowed_module_version_number ||
                ((version_number == allowed_module_version_number2 && version_Number>=2)) ||
                (version_number == allowed_module_version_number2 && version_Number>=2));
        if (!sti) {
            // All three flags always receive the same value; each put goes through its own editor
            // and apply, which writes asynchronously.
            settings.edit().putBoolean(TAG_TRAINING, false).apply();
            settings.edit().putBoolean(TAG_BUSINESS, false).apply();
            settings.edit().putBoolean(TAG_ENCODING, false).apply();
        } else {
            settings.edit().putBoolean(TAG_TRAINING, true).apply();
            settings.edit().putBoolean(TAG_BUSINESS, true).apply();
            settings.edit().putBoolean(TAG_ENCODING, true).apply();
        }
    }

    public static boolean isTrainingModuleEnabled(Context context) {
        boolean flag = false;
        SharedPreferences settings;

        settings = context.getSharedPreferences(TAG_Shared, 0); // 0 - for private mode

        try {
            // Falls back to false when initVersion has not stored this key yet.
            if (settings.contains(TAG_TRAINING))
                flag = settings.getBoolean(TAG_TRAINING, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static boolean isBusinessModuleEnabled(Context context) {
        boolean flag = false;
        SharedPreferences settings;

        settings = context.getSharedPreferences(TAG_Shared, 0); // 0 - for private mode

        try {
            // An absent key leaves the result at false.
            if (settings.contains(TAG_BUSINESS))
                flag = settings.getBoolean(TAG_BUSINESS, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static boolean isEncodingEnabled(Context context) {
        boolean flag = false;
        SharedPreferences settings;

        settings = context.getSharedPreferences(TAG_Shared, 0); // 0 - for private mode

        try {
            // An absent key leaves the result at false, the same as an explicitly stored false.
            if (settings.contains(TAG_ENCODING))
                flag = settings.getBoolean(TAG_ENCODING, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }


}
