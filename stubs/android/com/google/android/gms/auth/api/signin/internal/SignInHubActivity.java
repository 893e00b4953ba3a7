/*
 * Stand-in for Google Play services' SignInHubActivity (play-services-auth): the Google account
 * chooser. It picks the local account at once and returns it: id, display name and e-mail come
 * from the system properties "standin.google.id", "standin.google.name" and "standin.google.email"
 * (plain defaults when unset); the e-mail is only returned when the sign-in asked for it.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SignInHubActivity extends Activity {
    private static final String TAG = "SignInHubActivity";

    public static final String EXTRA_REQUEST_EMAIL = "standin.google.requestEmail";
    public static final String EXTRA_ID = "standin.google.id";
    public static final String EXTRA_DISPLAY_NAME = "standin.google.name";
    public static final String EXTRA_EMAIL = "standin.google.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent result = new Intent();
        result.putExtra(EXTRA_ID, System.getProperty("standin.google.id", "100000000000000000001"));
        result.putExtra(EXTRA_DISPLAY_NAME, System.getProperty("standin.google.name", "Google User"));
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
            result.putExtra(EXTRA_EMAIL, System.getProperty("standin.google.email", "google.user@example.com"));
        }
        Log.d(TAG, "signed in as " + result.getStringExtra(EXTRA_ID));
        setResult(RESULT_OK, result);
        finish();
    }
}
