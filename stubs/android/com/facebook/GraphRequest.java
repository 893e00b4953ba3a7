/*
 * Stand-in for the Facebook SDK's GraphRequest (facebook-core): the Graph API is answered here,
 * from the profiles of the users who logged in (FacebookActivity). "/me" gives the token's user
 * with the requested "fields" (default id,name); email only when the token holds the "email"
 * permission. Any other path, or no token, fails with a null JSON object.
 */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphRequestAsyncTask executeAsync() {
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(this);
        task.execute();
        return task;
    }

    void runAndCallBack() {
        GraphResponse response = new GraphResponse(answer());
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    private JSONObject answer() {
        if (accessToken == null) {
            Log.e(TAG, "An active access token must be used to query information about the current user.");
            return null;
        }
        if (httpMethod != HttpMethod.GET || !("/me".equals(graphPath) || "me".equals(graphPath))) {
            Log.e(TAG, "Unknown path components: " + graphPath);
            return null;
        }
        JSONObject profile = FacebookActivity.profileOf(accessToken.getUserId());
        if (profile == null) {
            Log.e(TAG, "Invalid OAuth access token.");
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject json = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if ("email".equals(field) && !accessToken.getPermissions().contains("email")) {
                    continue;
                }
                if (profile.has(field)) {
                    json.put(field, profile.get(field));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return json;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
