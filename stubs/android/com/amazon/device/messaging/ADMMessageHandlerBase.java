/*
 * Stand-in for Amazon Device Messaging's ADMMessageHandlerBase (com.amazon.device.messaging): the
 * IntentService an app extends; on its worker thread it turns each ADM intent into onRegistered,
 * onUnregistered, onRegistrationError or onMessage.
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ADMMessageReceiver.ACTION_REGISTRATION.equals(action)) {
            if (intent.hasExtra(ADMMessageReceiver.EXTRA_ERROR)) {
                onRegistrationError(intent.getStringExtra(ADMMessageReceiver.EXTRA_ERROR));
            } else if (intent.hasExtra(ADMMessageReceiver.EXTRA_UNREGISTERED)) {
                onUnregistered(intent.getStringExtra(ADMMessageReceiver.EXTRA_UNREGISTERED));
            } else {
                onRegistered(intent.getStringExtra(ADMMessageReceiver.EXTRA_REGISTRATION_ID));
            }
        } else if (ADMMessageReceiver.ACTION_RECEIVE.equals(action)) {
            onMessage(intent);
        }
    }
}
