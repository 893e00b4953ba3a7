package com.landarel.now.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stored login flag and device UUID, plus the date helpers of the VOD rows. The flag and the UUID
 * live in their own preferences file, apart from "user", "registrationIdForPush",
 * "notifications", "firstTime" and "Video".
 */
public class Utils {

    private static final String PREFS_NAME = "userState";
    private static final String KEY_LOGIN = "isLogged";
    private static final String KEY_UUID = "uuid";

    /**
     * vod_date as the server sends it, in UTC: "yyyy-MM-dd HH:mm:ss". An ISO "T" between date and
     * time is read the same way.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False until a reply has said the session is valid.
     */
    public static boolean getUserLogin(Context context) {
        return getPreferences(context).getBoolean(KEY_LOGIN, false);
    }

    // commit() writes synchronously, so the flag is stored before the next request reads it.
    public static void setUserLogin(Context context, boolean login) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(KEY_LOGIN, login);
        editor.commit();
    }

    /**
     * Never null: "" until an id was stored, since the value is concatenated into every URL.
     */
    public static String getUserUUID(Context context) {
        return getPreferences(context).getString(KEY_UUID, "");
    }

    public static void setUserUUID(Context context, String uuid) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(KEY_UUID, uuid);
        editor.commit();
    }

    /**
     * Returns null for a null, empty or unreadable date.
     */
    public static Date parseDate(String date) {
        if (date == null || date.equals("")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date.replace('T', ' '));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The age of a date in its largest whole unit, e.g. "3 days ago". "" for a null date.
     */
    public static String getDateDifference(Date date) {
        if (date == null) {
            return "";
        }
        long seconds = (new Date().getTime() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "Just now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return ago(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return ago(hours, "hour");
        }
        long days = hours / 24;
        if (days < 30) {
            return ago(days, "day");
        }
        if (days < 365) {
            return ago(days / 30, "month");
        }
        return ago(days / 365, "year");
    }

    private static String ago(long amount, String unit) {
        return amount + " " + unit + (amount == 1 ? "" : "s") + " ago";
    }
}
