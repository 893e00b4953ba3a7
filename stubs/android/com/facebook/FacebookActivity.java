/*
 * Stand-in for the Facebook SDK's FacebookActivity (facebook-core), the login screen: it logs in
 * the local identity at once and returns a new access token for it with the permissions asked
 * for. The identity comes from the system properties "standin.facebook.id",
 * "standin.facebook.name" and "standin.facebook.email" (plain defaults when unset); its profile is
 * what GraphRequest "/me" answers.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FacebookActivity extends Activity {
    private static final String TAG = "FacebookActivity";

    public static final String EXTRA_PERMISSIONS = "standin.facebook.permissions";
    public static final String EXTRA_ACCESS_TOKEN = "standin.facebook.access_token";
    public static final String EXTRA_USER_ID = "standin.facebook.user_id";

    private static final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();

    static synchronized JSONObject profileOf(String userId) {
        return profiles.get(userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String id = System.getProperty("standin.facebook.id", "1000000000000001");
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", id);
            profile.put("name", System.getProperty("standin.facebook.name", "Facebook User"));
            profile.put("email", System.getProperty("standin.facebook.email", "facebook.user@example.com"));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        synchronized (FacebookActivity.class) {
            profiles.put(id, profile);
        }

        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        Intent result = new Intent();
        result.putExtra(EXTRA_USER_ID, id);
        result.putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        result.putStringArrayListExtra(EXTRA_PERMISSIONS, permissions != null ? permissions : new ArrayList<String>());
        Log.d(TAG, "logged in as " + id);
        setResult(RESULT_OK, result);
        finish();
    }
}
