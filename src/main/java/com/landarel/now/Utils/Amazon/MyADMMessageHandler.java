/*
 * Handles Amazon Device Messaging events: the nested Receiver routes incoming ADM intents to this
 * handler, which reacts to registration results and messages. A new registration ID is sent
 * through CoreService and stored via SplashActivity only once that call succeeds. Each message has
 * its extras checksummed, then its "default" extra is parsed as JSON for a "message" and a "from"
 * field. It then posts a status-bar notification, only if the "notifications" preference allows
 * it, and broadcasts the message text. Notification IDs come from the static counter
 * GcmIntentService.NOTIFICATION_ID, so they share one sequence with that class.
 */
package com.landarel.now.Utils.Amazon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.landarel.now.Activities.SplashActivity;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GcmIntentService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyADMMessageHandler extends ADMMessageHandlerBase {
    /**
     * Reassigned each time postNotification shows a notification and read only there.
     */
    private NotificationManager mNotificationManager;

    /**
     * Passes this handler's class to ADMMessageReceiver so the ADM intents it receives are handed
     * to MyADMMessageHandler.
     */
    public static class Receiver extends ADMMessageReceiver {


        public Receiver() {
            super(MyADMMessageHandler.class);
        }
    }

    public MyADMMessageHandler(String className) {
        super(className);
    }


    public MyADMMessageHandler() {
        // Class.toString() yields "class " followed by the fully qualified name, and that string
        // is the name given to the base class.
        super(MyADMMessageHandler.class.toString());
    }

    @Override
    protected void onRegistered(final String newRegistrationId) {

        Toast.makeText(getApplicationContext(), "Amazon ADM registration succesful ", Toast.LENGTH_SHORT).show();
        // The new ID is only saved in onFinish, after the backend accepts it; onError shows a
        // toast and stores nothing.
        CoreService.getInstance(getApplicationContext()).registerPushToken(new OnFinishState(){
            @Override
            public void onFinish(Respuesta response) {
                super.onFinish(response);
                Log.e("","");
                Toast.makeText(getApplicationContext(), "Sending regId to Core API succesful", Toast.LENGTH_SHORT).show();
                SplashActivity.insertOnSharedPreferences(newRegistrationId,getApplication());
            }
            @Override
            public void onError(String message)
            {
                Toast.makeText(getApplicationContext(), "Sending regId to Core API failed", Toast.LENGTH_SHORT).show();
            }
        },newRegistrationId);
    }

    @Override
    protected void onUnregistered(final String registrationId) {
    }

    @Override
    protected void onRegistrationError(final String errorId) {
        Toast.makeText(getApplicationContext(), "Registration to Amazon ADM faield with code " + errorId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onMessage(final Intent intent) {
        // All payload keys, the broadcast action and the category come from string resources, so
        // they must match what senders and listeners use.
        final String msgKey = getString(R.string.json_data_msg_key);
        final String title = getString(R.string.json_data_msg_title);
        final String timeStampKey = getString(R.string.json_data_time_key);
        final String broadcastAction = getString(R.string.intent_msg_action);

        final Bundle extras = intent.getExtras();

        /*
        * Checksum the Bundle that was received by the device to verify it
        * was not tampered
        */
        verifyMD5Checksum(extras);

        /*
        * Extract the payload from the message
        */
        String message = "";

        String defaultJsonObject;
        String postMessage = "";
        String time = "";
        String from = "";
        // The payload is a JSON string under "default"; getString throws JSONException when
        // "message" or "from" is absent, and the catch then returns without notifying or
        // broadcasting.
        defaultJsonObject = extras.getString("default");

        try {
            JSONObject jsonObject = new JSONObject(defaultJsonObject);
            postMessage = jsonObject.getString("message");
            message = postMessage;


            time = "";
            from =jsonObject.getString("from");

            if (postMessage == null || from == null) {
               return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }



        // The broadcast below is sent whether or not the notification was shown, since the
        // preference check happens only inside postNotification.
        postNotification(msgKey, timeStampKey, broadcastAction, message, time, title, from);


        final String messageCategory = getString(R.string.intent_msg_category);
        // Listeners receive only the message text under msgKey; the sender name is not included.
        final Intent sendIntent = new Intent();
        sendIntent.setAction(broadcastAction);
        sendIntent.addCategory(messageCategory);
        sendIntent.putExtra(msgKey, message);
        sendBroadcast(sendIntent);
    }

    private void postNotification(final String msgKey, final String timeStampKey, final String broadcastAction, final String message, final String time, String title,String from) {
        Context context = getApplicationContext();

        // "state" defaults to true, so notifications stay on until the preference is explicitly
        // set to false.
        SharedPreferences preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);

        boolean estado = preferences.getBoolean("state", true);
        Log.e("Notificaciones", "Activas= " + estado);

        if (estado == true)
        {


            // Post a notification to be shown in the status bar; every message gets a new ID.
            mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

// A pending Intent for the notification launches the SplashActivity activity.
            Intent notificationIntent = new Intent(this, SplashActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity is brought forward and
            // activities above it are closed, instead of stacking a new instance.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and an identical intent make every notification share the same
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
            String description = message;
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);

            // Both branches set the same icon; only Lollipop and later also get the accent color.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.corepressed);
            } else {
                mBuilder.setSmallIcon(R.drawable.corepressed);
                mBuilder.setColor(getResources().getColor(R.color.yellowTabs));
            }

            // The sender from "from" is used as the title, so the title argument has no effect on
            // what is shown.
            mBuilder.setContentTitle(from);
            mBuilder.setContentText(description);
            // BigTextStyle lets the full message show when the notification is expanded, where the
            // content text alone would be cut to one line.
            mBuilder.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle()
                    .bigText(description));

            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            mBuilder.setContentIntent(contentIntent);
            // The post-increment uses the current counter and then raises it, so counter 5 posts
            // ID 5 and leaves 6, and earlier notifications are not replaced.
            mNotificationManager.notify(GcmIntentService.NOTIFICATION_ID++, mBuilder.build());


        }
    }

    /**
     * Calculates the MD5 checksum of the received bundle and compares it with
     * the checksum sent along with the message. All keys except the checksum
     * and the consolidation key are included, and all values are read as
     * strings. A mismatch is currently ignored.
     *
     * @param extras the extras of the received message
     */
    private void verifyMD5Checksum(final Bundle extras) {
        // The consolidation key and the MD5 key are left out because the checksum is calculated
        // over the remaining payload keys only.
        final String consolidationKey = getString(R.string.json_data_consolidation_key);
        final Set<String> keySet = extras.keySet();

        // Exclude the consolidation key and the md5 checksum from the map of values
        final Map<String, String> remainingValues = new HashMap<String, String>();
        for (final String key : keySet) {
            if (!key.equals("adm_message_md5") && !key.equals(consolidationKey)) {
                // Bundle.getString returns null for a value that is not a String, so such keys
                // enter the map with null values.
                remainingValues.put(key, extras.getString(key));
            }
        }
        final String calculatedChecksum = ADMSampleMD5ChecksumCalculator.calculateChecksum(remainingValues);
        final String messageMD5 = extras.getString("adm_message_md5");

        // Both sides are trimmed so surrounding whitespace does not count as a difference.
        if (!messageMD5.trim().equals(calculatedChecksum.trim())) {
            //do nothing for now
        }
    }

}
