/*
 * Handles the server's answer to an ADM push-token registration: success stores the id in shared
 * preferences through SplashActivity, and failure shows the message as a short toast.
 */
package com.landarel.now.Activities;

import android.util.Log;
import android.widget.Toast;

import com.amazon.device.messaging.ADM;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;

class AdmRegistrationState extends OnFinishState {

    final SplashActivity activity;
    final ADM adm;

    AdmRegistrationState(SplashActivity activity, ADM adm) {
        this.activity = activity;
        this.adm = adm;
    }

    @Override
    public void onFinish(Respuesta respuesta) {
        super.onFinish(respuesta);
        Log.e("","");
        // The id is read from ADM when the answer arrives, not when this object was built.
        SplashActivity.insertOnSharedPreferences(adm.getRegistrationId(),activity);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
