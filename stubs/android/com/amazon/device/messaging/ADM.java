/*
 * Stand-in for Amazon Device Messaging's ADM (com.amazon.device.messaging): ADM is a service of
 * Amazon devices. isSupported() is false unless the system property "standin.adm" is "true".
 * startRegister() answers through the app's ADMMessageReceiver, as the device service does: a
 * REGISTRATION broadcast carrying a registration id derived from the app's package (the same id
 * every time), or the error SERVICE_NOT_AVAILABLE where ADM is not supported.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ADM {
    private static final String TAG = "ADM";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isSupported() {
        return "true".equals(System.getProperty("standin.adm"));
    }

    public void startRegister() {
        String packageName = context.getPackageName();
        Intent intent = new Intent(ADMMessageReceiver.ACTION_REGISTRATION);
        intent.addCategory(packageName);
        intent.setPackage(packageName);
        if (isSupported()) {
            String registrationId = registrationIdOf(packageName);
            preferences().edit().putString("registration_id", registrationId).commit();
            intent.putExtra(ADMMessageReceiver.EXTRA_REGISTRATION_ID, registrationId);
            Log.d(TAG, "registered " + registrationId);
        } else {
            intent.putExtra(ADMMessageReceiver.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE");
            Log.d(TAG, "not supported on this device");
        }
        context.sendBroadcast(intent);
    }

    public String getRegistrationId() {
        return preferences().getString("registration_id", null);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
    }

    private static String registrationIdOf(String packageName) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(packageName.getBytes(StandardCharsets.UTF_8));
            return "amzn1.adm-registration.v3." + Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
