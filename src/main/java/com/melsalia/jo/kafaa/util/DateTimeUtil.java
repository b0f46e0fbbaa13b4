package com.melsalia.jo.kafaa.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates travel and show as dd/MM/yyyy with ASCII digits, whatever the display language.
 */
public class DateTimeUtil {

    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * month is zero-based, as a date picker reports it.
     */
    public static String getStringFromDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Text that is not a dd/MM/yyyy date gives the current date and time, as MenaMeUtill does.
     */
    public static Date getDateFromString(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(ArabicUtil.convertArabicToEngNum(text));
        } catch (Exception e) {
            return new Date();
        }
    }

    public static String padLeft(String text, int length, char padding) {
        StringBuilder builder = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            builder.append(padding);
        }
        return builder.append(text).toString();
    }
}
