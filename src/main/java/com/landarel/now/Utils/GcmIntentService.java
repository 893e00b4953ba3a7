package com.landarel.now.Utils;

/**
 * Holds the notification id shared by the push handlers. Each posted notification takes the
 * current value and increments it, so a new message never replaces an earlier one.
 */
public class GcmIntentService {

    public static int NOTIFICATION_ID = 1;
}
