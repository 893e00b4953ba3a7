/*
 * Sends the viewer sign-up and login requests as GET calls through VolleyManager and turns each
 * JSON reply into the object that User.getInstance() returns. Each public method builds its URL by
 * appending the caller's params string. On success it runs the reply through one of two parsers
 * and reports to OnFinishState; on a network failure it calls onError with a fixed string. Both
 * parsers branch on the reply's "response" field: "error" replies are toasted or sent to
 * callbacks, while any other value copies session_id, viewer_id, handle and email into the user.
 */
package com.landarel.now.Daos;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnSignUpState;
import com.landarel.now.Models.User;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.VolleyManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoUser {

    /**
     * Kept for the life of this object and used inside callbacks that run after a request returns:
     * for toasts, for the analytics instance, and as the argument handed to VolleyManager.
     */
    private Context context;

    public DaoUser(Context context) {
        this.context = context;
    }

    /**
     * params is appended verbatim to the URL, so the caller supplies the query string with its
     * leading separator and any encoding. On an error reply parse only toasts or calls
     * onSignUpState, and onFinish still receives the user; a network failure calls onError with an
     * empty string.
     */
    public void signup(final OnFinishState onFinishState, final OnSignUpState onSignUpState, String params){
        VolleyManager.getInstance().connectWebServiceObjGETResponse(
                Request.Method.GET,
                "https://api.example-service.example/api/v1/viewer/signup" + params,
                "",
                new HashMap<String, String>(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        User user = User.getInstance();

                        try {
                            user=parse(response, onSignUpState);
                            onFinishState.onFinish(user);
                            // Runs only after onFinish returns normally; any exception thrown by
                            // parse or onFinish is caught below, and then this event is not sent.
                            GoogleAnalyticsManager.getInstance(context).sendAction("user","signup","end");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFinishState.onError("");
                    }
                }, context);
    }

    /**
     * A missing key throws a JSONException that is caught below, so the user is returned as far as
     * it had been filled and nothing is reported.
     */
    private User parse(JSONObject response, OnSignUpState onSignUpState) throws JSONException {
        User user = User.getInstance();

        try {
            // Any value other than exactly "error" is treated as success.
            if( response.getString("response").equals("error") ){
                if (response.has("error_external")){
                    // error_external is read as an array of arrays of strings: [[a],[b,c]] yields
                    // three messages, checked in order. An element that is not an array raises a
                    // JSONException that ends the loop.
                    JSONArray errorJsonArray = response.getJSONArray("error_external");
                    for (int i = 0; i < errorJsonArray.length(); i++) {
                        JSONArray subErrorJsonArray = errorJsonArray.getJSONArray(i);

                        for (int j = 0; j < subErrorJsonArray.length(); j++) {
                            // Two exact messages go to callbacks so the form can mark that field;
                            // any other text is toasted, so one reply can produce several toasts
                            // and callbacks.
                            if(subErrorJsonArray.getString(j).equals("The email has already been taken.")){
                                onSignUpState.onInvalidEmail();
                            }else{
                                if(subErrorJsonArray.getString(j).equals("The handle has already been taken.")){
                                    onSignUpState.onInvalidHandle();
                                }else {
                                    Toast.makeText(context, subErrorJsonArray.getString(j), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }else{
                    // Without error_external, the reply must carry error_internal; otherwise the
                    // JSONException ends parsing with no toast.
                    String errorInternal = response.getString("error_internal");
                    Toast.makeText(context, errorInternal , Toast.LENGTH_SHORT).show();
                }
            }else{
                user.setSession_id(response.getString("session_id"));
                user.setViewer_id(response.getInt("viewer_id"));
                user.setNickname(response.getString("handle"));
                user.setEmail(response.getString("email"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On an error reply, this call has changed no field of the user.
        return user;
    }

    /**
     * Same flow as signup on the login URL and also through parse, so onLoginState gets the same
     * email and handle callbacks. No analytics event is sent, and a network failure reports
     * "error".
     */
    public void login(final OnFinishState onFinishState, final OnSignUpState onLoginState, String params){
        VolleyManager.getInstance().connectWebServiceObjGETResponse(
                Request.Method.GET,
                "https://api.example-service.example/api/v1/viewer/login" + params,
                "",
                new HashMap<>(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            onFinishState.onFinish(parse(response, onLoginState));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("","");

                        onFinishState.onError("error");
                    }
                }, context);
    }

    /**
     * The reply goes through parseFromSocialAccount. A network failure reports "errorVolley",
     * which keeps it apart from the "errorFromSocialAcc" that a rejected login reports.
     */
    public void loginFromSocialAccount(final OnFinishState onFinishState, String params){
        VolleyManager.getInstance().connectWebServiceObjGETResponse(
                Request.Method.GET,
                "https://api.example-service.example/api/v1/viewer/login" + params,
                "",
                new HashMap<>(),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // On a recognised auth failure, parseFromSocialAccount has already
                            // called onError and returns null, so onFinish does not run.
                            User user = parseFromSocialAccount(response, onFinishState);
                            if (user != null) {
                                onFinishState.onFinish(user);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("","");
                        onFinishState.onError("errorVolley");

                    }
                }, context);
    }

    /**
     * Unlike parse, every external error is only toasted; there is no email or handle mapping.
     * Returns null when it has reported a recognised auth failure to onError.
     */
    private User parseFromSocialAccount(JSONObject response, OnFinishState onFinishState ) throws JSONException {
        User user = User.getInstance();
        try {
            if( response.getString("response").equals("error") ){
                if (response.has("error_external")){
                    JSONArray errorJsonArray = response.getJSONArray("error_external");
                    for (int i = 0; i < errorJsonArray.length(); i++) {
                        JSONArray subErrorJsonArray = errorJsonArray.getJSONArray(i);

                        for (int j = 0; j < subErrorJsonArray.length(); j++) {
                            // Uses LENGTH_SHORT, where parse uses LENGTH_LONG for the same
                            // messages.
                            Toast.makeText(context, subErrorJsonArray.getString(j), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    String errorInternal = response.getString("error_internal");
                    // The toast appears before any matching onError, so the server text is shown
                    // even when the caller also handles the failure.
                    Toast.makeText(context, errorInternal, Toast.LENGTH_SHORT).show();

                    // Only these three exact texts return null. Any other internal error falls
                    // through and returns the user, so loginFromSocialAccount still calls
                    // onFinish.
                    if (errorInternal.equals("Invalid Username or Password")){
                        onFinishState.onError("errorFromSocialAcc");
                        return null;
                    }
                    if (errorInternal.equals("Invalid Facebook Authentication")){
                        onFinishState.onError("errorFromSocialAcc");
                        return null;
                    }
                    if (errorInternal.equals("Invalid Google Authentication")){
                        onFinishState.onError("errorFromSocialAcc");
                        return null;
                    }

                }
            }else{
                // Same keys and setters as the success branch of parse.
                user.setSession_id(response.getString("session_id"));
                user.setViewer_id(response.getInt("viewer_id"));
                user.setNickname(response.getString("handle"));
                user.setEmail(response.getString("email"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

}
