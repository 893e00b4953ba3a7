/*
 * Wraps the app's backend calls behind one Android service object whose results come back through
 * OnFinishState callbacks. The constructor builds the DAOs, all sharing one context, and several
 * methods only delegate to them; the rest build request URLs themselves and send them through
 * VolleyManager. Those requests are answered by anonymous Volley listeners that read the JSON
 * envelope's "response" field and map it to onFinish or onError. Most URLs carry the device UUID
 * plus the viewer id and session id read from the User singleton at call time, so they send
 * whatever session User holds at that moment. The static context and the cached singleton instance
 * are the state that all callbacks share.
 */
package com.landarel.now.Services;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Daos.DaoCreator;
import com.landarel.now.Daos.DaoCreatorDetailed;
import com.landarel.now.Daos.DaoSearch;
import com.landarel.now.Daos.DaoStream;
import com.landarel.now.Daos.DaoStreamDetailed;
import com.landarel.now.Daos.DaoSubsectionWithPlaylists;
import com.landarel.now.Daos.DaoUser;
import com.landarel.now.Fragments.LoginFragment;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnSignUpState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.Utils;
import com.landarel.now.Utils.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Held as a lazily created singleton through getInstance, but the constructor is public, so
 * separate instances can also exist and they share the static context.
 */
public class CoreService {

    /**
     * Static, so every constructor call overwrites it for all instances; the listeners below read
     * this field when they run, not the context given at request time.
     */
    private static Context context;
    /**
     * Cached by getInstance; once set, later getInstance calls return it regardless of the context
     * they pass.
     */
    private static CoreService instance;

    private DaoSubsectionWithPlaylists daoSubsectionWithPlaylists;
    private DaoCreator daoCreator;
    private DaoUser daoUser;
    private DaoStream daoStream;
    private DaoSearch daoSearch;
    private DaoCreatorDetailed daoCreatorDetailed;
    private DaoStreamDetailed daoStreamDetailed;


    /**
     * Hands the same context to every DAO, so all DAO traffic and the direct Volley calls here run
     * against one context.
     */
    public CoreService(Context context) {
        // Writes the static field through this, replacing the context seen by any existing
        // instance as well.
        this.context = context;
        daoSubsectionWithPlaylists = new DaoSubsectionWithPlaylists(context);
        daoCreator = new DaoCreator(context);
        daoUser = new DaoUser(context);
        daoStream = new DaoStream(context);
        daoSearch = new DaoSearch(context);
        daoCreatorDetailed = new DaoCreatorDetailed(context);
        daoStreamDetailed = new DaoStreamDetailed(context);

    }

    /**
     * Only the first call's context is used to build the instance; every later ctx argument is
     * ignored.
     */
    public static CoreService getInstance(Context ctx) {
        if(instance == null)
            instance = new CoreService(ctx);
        return instance;
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding, so null input never
     * throws here. URLEncoder encodes a space as "+" and '@' as "%40", so "a b@c" becomes
     * "a+b%40c". UTF-8 is always available on the Java platform, so the checked exception is only
     * rethrown unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void getSubsectionsAndPlaylists(OnFinishState onFinishState, Boolean isFeature) {

        // isFeature is a boxed Boolean, so passing null throws a NullPointerException on unboxing
        // here.
        if (isFeature) {
            // The two branches differ only in the playlist query value. The 0 and the empty string
            // are passed through to the DAO unchanged.
            daoSubsectionWithPlaylists.getSubsectionAndPlaylists(onFinishState, 0, "https://api.videohub.example/api/v1/getPlaylistBySection?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=1&session_id=12345.244&playlist=Featured", "");
        } else {
            // The space in the playlist name is already written percent-encoded, so this URL needs
            // no further encoding.
            daoSubsectionWithPlaylists.getSubsectionAndPlaylists(onFinishState, 0, "https://api.videohub.example/api/v1/getPlaylistBySection?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=1&session_id=12345.244&playlist=" + "Core%20Programming", "");
        }
    }

    public void getAllCreators(OnFinishState onFinisState,int currentitem,boolean liveStatus){
        // liveStatus only adds filter=online in front of the offset. The base URL always sends
        // viewer_id=0 and an empty session_id, whether or not a user is logged in.
        if(liveStatus){
            // currentitem goes into the separate fourth argument as the offset; with liveStatus
            // true and currentitem 20 that argument is "filter=online&offset=20".
            daoCreator.getAllCreatorsAndFollowing(onFinisState,0,"https://api.videohub.example/api/v1/creator/list?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=0" + "&session_id=", "filter=online&offset=" + currentitem);
        } else {
            daoCreator.getAllCreatorsAndFollowing(onFinisState,0,"https://api.videohub.example/api/v1/creator/list?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=0" + "&session_id=", "offset=" + currentitem);
        }
    }

    public void signup(OnFinishState onFinishState,OnSignUpState onSignUpState, String params){
        daoUser.signup(onFinishState,onSignUpState,params);
    }

    //get all follows
    public void getAllFollowing(OnFinishState onFinishState){

        // Unlike getAllCreators, the base URL here has no '?' and the parameter string starts with
        // one, so the DAO receives the query split at a different point.
        daoCreator.getAllFollowing(onFinishState,0,"https://api.videohub.example/api/v1/viewer/followlist","?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id()+"&session_id="+User.getInstance().getSession_id());

    }

    //follows a creator
    public void follow(final OnFinishState onFinishState, final Creador creador) {
        // The analytics event is sent before the request, so a follow is recorded even when the
        // request later fails.
        GoogleAnalyticsManager.getInstance(context).sendAction("creator", "follow", creador.getPrimary_name());
        // getId().toString() throws a NullPointerException when the creator has no id, before any
        // request is made. The body is empty and the header map is new and empty.
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/follow?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&creator_id=" + creador.getId().toString()+"&session_id="+User.getInstance().getSession_id(), "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("", "");
                        try {
                            // getString throws JSONException when "response" is missing; the catch
                            // below only prints it, so the caller gets no callback in that case.
                            if (response.getString("response").equals("error")) {
                                // Here error_internal is read as a single string, while the
                                // notification methods below read it as an array.
                                String errorMessage = response.getString("error_internal");
                                // Two known server messages are rewritten for display; any other
                                // message reaches onError unchanged.
                                if (errorMessage.contains("Viewer is already following Creator")) {
                                    errorMessage = "Viewer is already following " + creador.getPrimary_name();
                                } else if (errorMessage.contains("Invalid Session")) {
                                    errorMessage = "Your session has expired. Please log in again to confirm your account.";
                                }
                                onFinishState.onError(errorMessage);
                            } else {
                                // Success carries no data, so an empty Respuesta is passed.
                                onFinishState.onFinish(new Respuesta());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged with empty text; onFinishState is not called,
                // so the caller must not rely on a callback after a failed request.
                Log.e("", "");
            }
        }, context);
    }

    public void setAutonotify(final OnFinishState onFinishState, boolean isRequestinSet){
        String action;
        // The action parameter is appended at the very end of the URL, after session_id.
        if(isRequestinSet){
            action = "&action=enable";

        }else{
            action = "&action=disable";
        }
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/notifyall?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&session_id=" + User.getInstance().getSession_id() + action, "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // In the error branch, onError fires only when one of the
                            // error_internal entries mentions "Invalid Session". For any other
                            // error the loop ends with no callback at all.
                            if(response.getString("response").equals("error")){
                                JSONArray errorInternalJson = response.getJSONArray("error_internal");
                                for(int i = 0; i<errorInternalJson.length(); i++) {
                                    String msg = errorInternalJson.getString(i);
                                    if (msg.contains("Invalid Session")) {
                                        msg = "Your session has expired. Please log in again to confirm your account.";
                                        onFinishState.onError(msg);
                                        return;
                                    }
                                }
                            }else{
                                // On success the raw value of "response" is passed back as a
                                // string, not a Respuesta.
                                onFinishState.onFinish(response.getString("response"));
                            }

                        } catch (JSONException e){

                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures are ignored here; the callback is never invoked.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context);
    }

    public void getAutonotifyStatus(final OnFinishState onFinishState){
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/notifyallstatus?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&session_id=" + User.getInstance().getSession_id(), "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Errors are handled the same way as in setAutonotify: only a session
                            // error reaches onError, and it stops at the first match.
                            if(response.getString("response").equals("error")){
                                JSONArray errorInternalJson = response.getJSONArray("error_internal");
                                for(int i = 0; i<errorInternalJson.length(); i++) {
                                    String msg = errorInternalJson.getString(i);
                                    if (msg.contains("Invalid Session")) {
                                        msg = "Your session has expired. Please log in again to confirm your account.";
                                        onFinishState.onError(msg);
                                        return;
                                    }
                                }
                            }else{
                                String status = response.getString("status");
                                // Only the exact value "enabled" counts as on; any other status,
                                // for example "paused", is reported as "disabled".
                                if(status.equals("enabled")){
                                    onFinishState.onFinish("enabled");
                                }else{
                                    onFinishState.onFinish("disabled");
                                }
                            }

                        } catch (JSONException e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context);
    }

    //unfollows a creator
    public void unfollow(final OnFinishState onFinishState, Creador creador) {
    // Analytics is recorded before the request, as in follow, so it is logged whatever the
    // outcome.
    GoogleAnalyticsManager.getInstance(context).sendAction("creator", "unfollow", creador.getPrimary_name());
    // Here the id is joined by string concatenation, so a null id is sent as the text "null"
    // instead of throwing as in follow.
    VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/unfollow?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&creator_id=" + creador.getId()+"&session_id="+User.getInstance().getSession_id(), "", new HashMap<String, String>(),
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // This handler accepts two error shapes. When error_internal is an array,
                        // each entry is shown as a toast and no callback is made.
                        if(response.getString("response").equals("error")){
                            JSONArray errorInternalJson = response.getJSONArray("error_internal");
                            for(int i = 0; i<errorInternalJson.length(); i++){
                                String msg = errorInternalJson.getString(i);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // An empty Respuesta marks success, matching follow.
                            onFinishState.onFinish(new Respuesta());
                        }

                    } catch (JSONException e){
                        // This is reached when error_internal is a plain string, so getJSONArray
                        // failed, or when "response" itself is missing. The message is then read
                        // as a string and sent to onError, rewritten if it reports an expired
                        // session.
                        try {
                            String errorMessage = response.getString("error_internal");
                            if (errorMessage.contains("Invalid Session")) {
                                errorMessage = "Your session has expired. Please log in again to confirm your account.";
                            }
                            onFinishState.onError(errorMessage);
                        }catch (JSONException e1){
                            e1.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Unlike follow, a network failure reaches the caller here; getMessage may be null, so
            // onError can receive null.
            onFinishState.onError(error.getMessage());
        }
    }, context);
}

    //login user
    public void login(OnFinishState onFinishState,OnSignUpState onSignUpState, String params){
    daoUser.login(onFinishState,onSignUpState,params);
}

//    get streams from server
    public void getStreams(String url,OnFinishState onFinishState){
        // The URL comes entirely from the caller and is passed to the DAO as is.
        daoStream.getStreams(url,onFinishState);
    }

    //logout
    public void logout(final OnFinishState onFinishState) {
        // Only the device UUID, viewer id and session id are sent. The body of the reply is not
        // read at all.
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/logout?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id()+"&session_id="+User.getInstance().getSession_id(), "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        {
                            // Any parsed reply, including an error envelope, clears the local
                            // session. User is cleared first, then persisted, so the stored copy
                            // is the logged-out state.
                            User user = User.getInstance();
                            user.setSession_id("");
                            Utils.setUserLogin(context,false);
                            user.setNickname("");
                            user.setViewer_id(0);
                            // Persisting happens after every field is reset; calling it earlier
                            // would store the old nickname, viewer id or session.
                            LoginFragment.insertOnSharedPreferences(user,context);
                            // The success callback runs last, so the caller sees the local state
                            // already cleared.
                            onFinishState.onFinish(new Respuesta());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves User and the stored login untouched and reports an
                // empty message.
                onFinishState.onError("");
            }
        }, context);
    }

    //register token
    public void registerPushToken(final OnFinishState onfinishstate, String pushToken) {
        // A viewer id of 0 means nobody is logged in. In that case nothing is sent and the
        // callback is never invoked.
        if (User.getInstance().getViewer_id() != 0) {
            String platform = "android";
            // The push token is concatenated as is, without encodeQueryValue, so it must already
            // be URL-safe.
            VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/registerpush?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&pushtoken=" + pushToken + "&platform=" + platform + "&session_id="+User.getInstance().getSession_id(), "", new HashMap<String, String>(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("response").equals("error")) {
                                    JSONArray errorInternalJSONArray = response.getJSONArray("error_internal");
                                    // Only the first error entry is checked. An empty array makes
                                    // getString(0) throw, and the catch then leaves the caller
                                    // without a callback.
                                    String msgeError = errorInternalJSONArray.getString(0);

                                    // Only a session error yields a readable message; every other
                                    // error reaches onError as an empty string.
                                    if(msgeError.contains("Invalid Session")) {
                                        msgeError = "Your session has expired. Please log in again to confirm your account.";
                                    }else{
                                        msgeError="";
                                    }
                                    onfinishstate.onError(msgeError);
                                } else {
                                    onfinishstate.onFinish(new Respuesta());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure is only logged; the caller gets no callback.
                    Log.e("", "");

                }
            }, context);
        }
    }

    public void unregisterPushToken(final OnFinishState onFinishState, String pushToken) {
        // Uses the same logged-in guard and response handling as registerPushToken; it differs
        // only in the endpoint path.
        if (User.getInstance().getViewer_id() != 0) {
            String platform = "android";
            VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/unregisterpush?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&pushtoken=" + pushToken + "&platform=" + platform + "&session_id="+User.getInstance().getSession_id(), "", new HashMap<String, String>(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("response").equals("error")) {
                                    JSONArray errorInternalJSONArray = response.getJSONArray("error_internal");
                                    String msgeError = errorInternalJSONArray.getString(0);

                                    if(msgeError.contains("Invalid Session")) {
                                        msgeError = "Your session has expired. Please log in again to confirm your account.";
                                    }else{
                                        msgeError="";
                                    }

                                    // As in registration, onError gets either the session-expired
                                    // text or an empty string.
                                    onFinishState.onError(msgeError);
                                } else {
                                    onFinishState.onFinish(new Respuesta());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network failure is ignored silently here.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, context);
        }
    }

    //checks if an username exist
    public void checkHandle(final OnFinishState onFinishState, String handle){
        // handle is appended straight after the path with no separator, so the caller must include
        // whatever separator or query the endpoint expects.
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/checkhandle"+handle, "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // An "error" reply is reported as onError with an empty message. Any
                            // other value of "response" counts as success.
                            if(response.getString("response").equals("error")){
                                String errorMessage = response.getString("error_internal");
                                onFinishState.onError("");
                            }else{
                                onFinishState.onFinish(new Respuesta());
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failure produces no callback.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context);
    }

    //request a token
    public void requesttoken(final OnFinishState onFinishState, String mail){
        // Only the email is sent, and it is URL-encoded, so characters such as '+' or '@' arrive
        // intact.
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/forgotpassword/requesttoken?"+"email="+encodeQueryValue(mail), "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns an empty string when "response" is missing, so a reply
                        // without that field counts as success.
                        if (response.optString("response").equals("error")) {
                            onFinishState.onError("");
                        } else {
                            onFinishState.onFinish(new Respuesta());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("","");
                // A network failure is reported with an empty message, like a server error.
                onFinishState.onError("");

            }
        }, context);
    }

    //set new password
    public void changePassword(final OnFinishState onFinishState, String token, String pass, String reppass){
        // Validation runs before any request. An empty password shows a toast and fails at once. A
        // null pass throws a NullPointerException here.
        if(pass.length() == 0) {
            Toast.makeText(context, "Please enter a password", Toast.LENGTH_SHORT).show();
            onFinishState.onError("");
        }
        else if( !pass.equals(reppass) ) {
            Toast.makeText(context, "Passwords don't match", Toast.LENGTH_SHORT).show();
            onFinishState.onError("");
        }else{
            // The token and password go in a form body, not in the URL that servers and proxies log.
            HashMap<String, String> headers = new HashMap<String, String>();
            // Every value in the body is passed through encodeQueryValue, which matches this
            // form-encoded content type.
            headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The method argument is POST, so the credentials travel in the body string given
            // below.
            VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.POST,
                    "https://api.videohub.example/api/v1/forgotpassword/changepassword",
                    "token=" + encodeQueryValue(token) + "&password=" + encodeQueryValue(pass) + "&password_confirm=" + encodeQueryValue(pass), headers,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("", "");
                                // Anything other than "error", including a missing-value case that
                                // still parses, is treated as success.
                                if(!(response.getString("response").equals("error"))){
                                    onFinishState.onFinish(new Respuesta());
                                }else{
                                    // error_external is an array of arrays. Every inner entry
                                    // becomes its own toast, then a single onError("") follows.
                                    // For [["too short"],["token expired"]] that means two toasts
                                    // and one callback.
                                    JSONArray externalerrorarray = response.getJSONArray("error_external");
                                    for(int i = 0; i < externalerrorarray.length() ; i++){
                                        JSONArray detailerrorarray = externalerrorarray.getJSONArray(i);
                                        for(int j = 0; j < detailerrorarray.length() ; j++) {
                                            Toast.makeText(context, detailerrorarray.get(j).toString(), Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                    onFinishState.onError("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("","");
                    // A network failure is reported with an empty message, like a rejected change.
                    onFinishState.onError("");
                }
            }, context);
        }
    }

    //set notification
    public void setNotifications(final OnFinishState onFinishState, Creador creador, boolean ischeck) {
        String action;
        String analyticsAction;
        // ischeck selects both the server action and the analytics label, so the two always agree.
        if(ischeck){
            action = "&action=notify";
            analyticsAction = "on-notification";

        }else{
            action = "&action=denotify";
            analyticsAction = "off-notification";
        }

        // Analytics is sent before the request, using the same pattern as follow and unfollow.
        GoogleAnalyticsManager.getInstance(context).sendAction("creator", analyticsAction, creador.getPrimary_name());
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/viewer/pushcreator?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&creator_id=" + creador.getId()+"&session_id="+User.getInstance().getSession_id() + action, "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The error handling matches setAutonotify: only a session error calls
                            // onError, and any other error or parse failure leaves the caller
                            // without a callback.
                            if(response.getString("response").equals("error")){
                                JSONArray errorInternalJson = response.getJSONArray("error_internal");
                                for(int i = 0; i<errorInternalJson.length(); i++) {
                                    String msg = errorInternalJson.getString(i);
                                    if (msg.contains("Invalid Session")) {
                                        msg = "Your session has expired. Please log in again to confirm your account.";
                                        onFinishState.onError(msg);
                                        return;
                                    }
                                }
                            }else{
                                onFinishState.onFinish(new Respuesta());
                            }

                        } catch (JSONException e){

                        }
                    }
                }, new Response.ErrorListener() {
            // Network failure is ignored silently.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, context);
    }

    //search an streamer
    public void search(OnFinishState onFinishState,String query){
        daoSearch.search(onFinishState,query);
    }

    //get info from a creator
    public void getCreatorDetail(String name,OnFinishState onFinishState){
        daoCreatorDetailed.getCreatorDetail(name,onFinishState);
    }

    //send an issue report
    public void sendReport(String issue, final OnFinishState onFinishState) {
        // Both branches send the same request and handle the reply identically. They differ only
        // in the viewer id: the User's id when logged in, 0 otherwise. Neither branch sends a
        // session id.
        if (Utils.getUserLogin(context)) {
                    // The issue text is concatenated without encodeQueryValue, so spaces or '&' in
                    // it reach the URL unescaped.
                    VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/v1/reporti+ssue?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&description=" + issue, "", new HashMap<String, String>(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Unlike most methods here, success requires "response" to
                                        // equal "success" exactly; any other value shows a toast
                                        // and fails.
                                        if (response.getString("response").equals("success")) {
                                            onFinishState.onFinish(new Respuesta());
                                        } else {
                                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                            onFinishState.onError("");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("", "");
                            onFinishState.onError("");

                        }
                    }, context);
                }else {
                    // This is the logged-out path, with a fixed viewer_id of 0 and otherwise the
                    // same request.
                    VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/v1/reporti+ssue?" + "phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=0&description=" + issue, "", new HashMap<String, String>(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getString("response").equals("success")) {
                                        onFinishState.onFinish(new Respuesta());
                                    } else {
                                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                        onFinishState.onError("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("", "");
                        onFinishState.onError("");
                    }
                }, context);
            }
    }

    //get stream information
    public void getStreamDetail(OnFinishState onFinishState,String id ,String playlistID){
        daoStreamDetailed.getStreamDetailed(onFinishState,id,playlistID);
    }

    //returns the results of a parcial search
    public void getParcialSearch(final OnFinishState onFinishState,String parcialsearch){
        // The partial query is appended as a path segment without encoding, and the reply is
        // expected to be a JSON array, not an object.
        VolleyManager.getInstance().connectWebServiceArrayResponse(Request.Method.GET, "https://api.videohub.example/api/v1/autocomplete/"+ parcialsearch, "", new HashMap<String, String>(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An empty array yields an empty list, which is still delivered.
                        ArrayList<String> parcialResults = new ArrayList<String>();
                        for(int i=0;i<response.length();i++){
                            try {
                                // An element that cannot be read as a string is skipped and the
                                // loop continues, so the list may be shorter than the array.
                                parcialResults.add(response.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Results go through onFinishS, not onFinish, so callers must implement
                        // that callback to receive them.
                        onFinishState.onFinishS(parcialResults);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure is only logged; no callback follows.
                Log.e("", "");
            }
        }, context);
    }

    public void checkVersion(OnFinishState onFinishState, String version){
        String platform = "android";
        // Only the platform and the current version are sent; the call is independent of any
        // logged-in session.
        VolleyManager.getInstance().connectWebServiceObjGETResponse(Request.Method.GET, "https://api.videohub.example/api/v1/checkVersion?" + "platform=" + platform + "&current_version=" + version, "", new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An "error" reply ends here without calling onFinishState; only a
                            // network failure reaches onError.
                            if (response.getString("response").equals("error")) {
                                String errorMessage = response.getJSONArray("error_internal").getString(0);
                                if(errorMessage.contains("Invalid Current Version")){
                                }
                            }else{


                                // getInt and getString throw when any of the five fields is
                                // missing. The catch then prints the exception and no callback is
                                // made.
                                int forceupgrade = response.getInt("force_upgrade");
                                int suggestupgrade = response.getInt("suggest_upgrade");
                                String updatemessage = response.getString("update_message");
                                String suggestedmessage = response.getString("suggested_message");
                                String updateurl = response.getString("update_url");

                                // All five values are handed over in one call, leaving the upgrade
                                // decision to the caller.
                                onFinishState.onFinish(forceupgrade,suggestupgrade,updatemessage,suggestedmessage,updateurl);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley message, which may be null, is forwarded before the stack trace is
                // printed.
                onFinishState.onError(error.getMessage());
                error.printStackTrace();
            }
        }, context);
    }

    //get number of live streams from different networks
    public void getNumberOfVideosPorSeccion(final OnFinishState onFinishState) {
        String urlaux = "";
        // A session id of exactly "" selects the anonymous branch. A null session id fails this
        // equals test and goes to the first branch, where it is sent as "null".
        if (!"".equals(User.getInstance().getSession_id())){
            urlaux = "?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" + User.getInstance().getViewer_id() + "&session_id=" + User.getInstance().getSession_id();
        } else {
            // Anonymous requests always send viewer_id=0 and the fixed placeholder session value.
            urlaux = "?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=0&session_id=NOSESSIONID";
        }

            VolleyManager.getInstance().connectWebServiceArrayResponse(Request.Method.GET, "https://api.videohub.example/api/v1/getLiveStreamsCached" + urlaux, "", new HashMap<String, String>(),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray responseArray) {
                            try {
                                // The array is positional: index 0 holds the status envelope and
                                // index 1 the counts. A shorter array throws and ends in the catch
                                // with no callback.
                                JSONObject objectSuccess = responseArray.getJSONObject(0);
                                JSONObject responseJson = responseArray.getJSONObject(1);
                                // This call also refreshes the stored login flag, setting it from
                                // whether the server accepted the session.
                                if(objectSuccess.getString("response").equals("success")){
                                    Utils.setUserLogin(context,true);
                                }else{
                                    Utils.setUserLogin(context,false);
                                }
                                // All four totals are required; one missing key throws before the
                                // map is built, so the caller gets no partial map.
                                int youtubeNroVideos = responseJson.getInt("total_youtube");
                                int kamkordNroVideos = responseJson.getInt("total_kamcord");
                                int mobcrushNroVideos = responseJson.getInt("total_mobcrush");
                                int twitchNroVideos = responseJson.getInt("total_twitch");
                                // The map keys are fixed lowercase network names that callers look
                                // up by string.
                                HashMap<String, Integer> videosPerNet = new HashMap<>();
                                videosPerNet.put("youtube", youtubeNroVideos);
                                videosPerNet.put("kamcord", kamkordNroVideos);
                                videosPerNet.put("mobcrush", mobcrushNroVideos);
                                videosPerNet.put("twitch", twitchNroVideos);
                                onFinishState.onFinish(videosPerNet);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure reports the literal text "error", unlike the empty
                    // messages used elsewhere.
                    onFinishState.onError("error");
                }
            }, context);
           }

    public void loginFromSocialAccount(OnFinishState onFinishState,String params){
        // Unlike login and signup, no OnSignUpState is passed to the DAO for social login.
        daoUser.loginFromSocialAccount(onFinishState,params);
    }
}
