/*
 * Fetches creator lists through the shared VolleyManager singleton and turns the JSON into Creador
 * objects handed back as Respuesta lists through an OnFinishState callback.
 * getAllCreatorsAndFollowing expects a two-element array whose second element holds the creators,
 * while getAllFollowing expects an object with a following array. The full list marks each creator
 * unfollowed and the following list marks each one followed, so callers can tell the sources
 * apart. JSON parse failures are printed and give a shorter or partly filled list rather than an
 * onError call.
 */
package com.landarel.now.Daos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Utils.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoCreator {

    private Context context;


    public DaoCreator(Context context) {
        this.context = context;

    }

    /**
     * url and params are joined with '&', so url must already carry a query string for the request
     * to be well formed.
     */
    public void getAllCreatorsAndFollowing(final OnFinishState onFinisState, int method, String url, String params) {
        VolleyManager.getInstance().connectWebServiceArrayResponse(method,url+ "&"+params, "",
                new HashMap<String, String>(), new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ArrayList<Respuesta> listaCreadores = parseCreators(response);
                        onFinisState.onFinish(listaCreadores);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request error, onFinish is not called; onError gets an empty message.
                        Log.e("", "");
                        onFinisState.onError("");
                    }
                }, context);
    }

    private ArrayList<Respuesta> parseCreators(JSONArray response) {


        // Starts empty so that a response without a usable first element leaves the creator loop
        // with nothing to iterate.
        JSONArray arrayCreators = new JSONArray();
        ArrayList<Respuesta> allcreatorsList = new ArrayList<Respuesta>();

        try {
            // Element 0 is the status object and element 1 the creators array; if element 0 is not
            // an object, arrayCreators is never replaced and the returned list is empty.
            JSONObject objectSuccess = response.getJSONObject(0);
            arrayCreators = response.getJSONArray(1);
            objectSuccess.getString("response");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < arrayCreators.length(); i++) {
            Creador creador = new Creador();
            // A missing field stops filling this creator, but it is still added below with the
            // fields set so far.
            try {
                JSONObject creadorJSON = arrayCreators.getJSONObject(i);

                creador.setId(creadorJSON.getString("id"));
                creador.setCreated_at(creadorJSON.getString("created_at"));
                creador.setUpdated_at(creadorJSON.getString("updated_at"));
                creador.setPrimary_id(creadorJSON.getString("primary_id"));
                creador.setPrimary_name(creadorJSON.getString("primary_name"));
                creador.setProfile_image(creadorJSON.getString("profile_image"));
                creador.setTwitter_info(creadorJSON.getString("twitter_info"));
                creador.setFacebook_info(creadorJSON.getString("facebook_info"));
                creador.setFollowers(creadorJSON.getString("followers"));
                creador.setInstagran_info(creadorJSON.getString("instagram_info"));
                creador.setStatus(creadorJSON.getString("status"));
                // An absent viewers key leaves viewers unset, while an explicit JSON null becomes
                // "0".
                if (creadorJSON.has("viewers")) {
                    creador.setViewers(creadorJSON.isNull("viewers") ? "0" : creadorJSON.getString("viewers"));
                }
                creador.setStreaming_status(creadorJSON.getString("streaming_status"));
                // Creators from this endpoint always start unfollowed; the following list is
                // fetched separately.
                creador.setIsFollowed(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            allcreatorsList.add(creador);
        }
        return allcreatorsList;
    }


    /**
     * urlBaseFollowing and params are concatenated with no separator, so params has to bring its
     * own '?' or '&'.
     */
    public void getAllFollowing(final OnFinishState onFinishState,int method, String urlBaseFollowing, String params) {
        VolleyManager.getInstance().connectWebServiceObjGETResponse(method, urlBaseFollowing + params, "",
                new HashMap<String, String>(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<Respuesta> listaFollowing = parseFollowing(response);
                        onFinishState.onFinish(listaFollowing);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("", "");
                        onFinishState.onError("");
                    }
                }, context);

    }


    /**
     * One try block covers the whole loop, so the first malformed entry ends parsing and only the
     * entries before it are returned; a missing following key gives an empty list.
     */
    private ArrayList<Respuesta> parseFollowing(JSONObject response) {
        Creador creadorfollowed;
        ArrayList<Respuesta> listaFollowing = new ArrayList<Respuesta>();
        JSONObject creadorFollowedJson;
        JSONArray followingJSON;

        try {
            followingJSON = response.getJSONArray("following");

            for (int i = 0; i < followingJSON.length(); i++) {
                creadorfollowed = new Creador();
                creadorFollowedJson = followingJSON.getJSONObject(i);

                // This payload names the creator key creator_id and the name field name, unlike
                // the all-creators payload.
                creadorfollowed.setId(creadorFollowedJson.getString("creator_id"));
                creadorfollowed.setCreated_at(creadorFollowedJson.getString("created_at"));
                creadorfollowed.setPrimary_name(creadorFollowedJson.getString("name"));
                creadorfollowed.setProfile_image(creadorFollowedJson.getString("profile_image"));
                creadorfollowed.setTwitter_info(creadorFollowedJson.getString("twitter_info"));
                creadorfollowed.setFacebook_info(creadorFollowedJson.getString("facebook_info"));
                creadorfollowed.setFollowers(creadorFollowedJson.getString("followers"));
                creadorfollowed.setInstagran_info(creadorFollowedJson.getString("instagram_info"));
                // getBoolean throws when notifications is missing or not a boolean, which ends the
                // loop for this entry and every later one.
                creadorfollowed.setIsNotifaction(creadorFollowedJson.getBoolean("notifications"));
                creadorfollowed.setIsFollowed(true);
                listaFollowing.add(creadorfollowed);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaFollowing;
    }
}
