/*
 * Loads one creator's full profile through the shared VolleyManager singleton and builds a
 * CreatorDetailed from the two-element JSON array the endpoint returns. getCreatorDetail picks its
 * query parameters from the stored login flag, and parseCreatorDetailed writes that flag back from
 * the response status, so each call can change which branch the next call takes. The parsed object
 * carries profile fields, stream profiles with a drawable looked up from the profile URL host,
 * last and current streams, optional highlighted and recent VOD lists, and the follow and
 * notification flags. It is the kind of object CreatorDetailAdapter lays out.
 */
package com.landarel.now.Daos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.ActualStream;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.LastStream;
import com.landarel.now.Models.StreamProfile;
import com.landarel.now.Models.User;
import com.landarel.now.Utils.Utils;
import com.landarel.now.Utils.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoCreatorDetailed {

    private Context context;

    public DaoCreatorDetailed(Context context) {
        this.context = context;
    }

    /**
     * Both branches request the same path with phone_uuid; a logged-in user adds the viewer and
     * session ids held by the User singleton, otherwise the fixed values viewer_id=0 and
     * session_id=1 are sent. Request errors reach onError with "error".
     */
    public void getCreatorDetail(String id, final OnFinishState onFinishState) {



        // The flag read here is the one parseCreatorDetailed last wrote, so a prior response
        // decides the branch.
        if (Utils.getUserLogin(context)) {

            VolleyManager.getInstance().connectWebServiceArrayResponse(Request.Method.GET,
                    "https://api.streams.example/api/v2/creator/info/" + id + "?phone_uuid=" + Utils.getUserUUID(context)
                            + "&viewer_id=" + User.getInstance().getViewer_id() + "&session_id=" + User.getInstance().getSession_id(),
                    "",
                    new HashMap<String, String>(), new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            CreatorDetailed creatorDetailed = parseCreatorDetailed(response);
                            onFinishState.onFinish(creatorDetailed);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("", "");
                            onFinishState.onError("error");
                        }
                    }, context);
        } else {

            VolleyManager.getInstance().connectWebServiceArrayResponse(Request.Method.GET,
                    "https://api.streams.example/api/v2/creator/info/" + id + "?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=0&session_id=1",
                    "",
                    new HashMap<String, String>(), new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            CreatorDetailed creatorDetailed = parseCreatorDetailed(response);
                            onFinishState.onFinish(creatorDetailed);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("", "");
                            onFinishState.onError("error");
                        }
                    }, context);
        }
    }

    /**
     * JSON errors are printed and leave the remaining fields unset; the partly filled object is
     * still passed to onFinish, so callers get no failure signal for bad payloads.
     */
    private CreatorDetailed parseCreatorDetailed(JSONArray responseArray) {

        // Starts as an empty object, so if element 1 cannot be read, the profile lookup below
        // throws and the returned object stays blank.
        JSONObject response = new JSONObject();
        JSONObject objectSuccess;
        String sessionState = null;
        CreatorDetailed creatorDetailed = new CreatorDetailed();
        try {
            objectSuccess = responseArray.getJSONObject(0);
            response = responseArray.getJSONObject(1);
            sessionState = objectSuccess.getString("response");

            // Any status other than "success" clears the login flag, so the next getCreatorDetail
            // sends the anonymous parameters; if the status cannot be read, the flag is left as it
            // was.
            if (sessionState.equals("success")) {
                Utils.setUserLogin(context, true);
            } else {
                Utils.setUserLogin(context, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // Fields are read in order and the first missing key skips the rest of this block,
            // including streams, VODs and both flags.
            JSONObject profile = response.getJSONObject("profile");

            creatorDetailed.setId(profile.getString("id"));
            creatorDetailed.setCreated_at(profile.getString("created_at"));
            creatorDetailed.setUpdated_at(profile.getString("updated_at"));
            creatorDetailed.setPrimary_id(profile.getString("primary_id"));
            creatorDetailed.setPrimary_name(profile.getString("primary_name"));
            creatorDetailed.setProfile_image(profile.getString("profile_image"));

            creatorDetailed.setTwitter_info(profile.getString("twitter_info") == null ? "" : profile.getString("twitter_info"));
            creatorDetailed.setFacebook_info(profile.getString("facebook_info") == null ? "" : profile.getString("facebook_info"));
            creatorDetailed.setFollowers(profile.getString("followers"));
            creatorDetailed.setInstagran_info(profile.getString("instagram_info") == null ? "" : profile.getString("instagram_info"));
            creatorDetailed.setStatus(profile.getString("status"));

            // Each streaming profile gets an icon resource only when its URL is non-empty; an
            // empty URL leaves the image resource at the StreamProfile default.
            JSONArray social_profiles = response.getJSONArray("streaming_profiles");

            ArrayList<StreamProfile> streamProfilesList = new ArrayList<>();

            for (int i = 0; i < social_profiles.length(); i++) {
                StreamProfile streamProfile = new StreamProfile();
                JSONObject socialProfile = social_profiles.getJSONObject(i);

                streamProfile.setId(socialProfile.getString("id"));
                streamProfile.setCreated_at(socialProfile.getString("created_at"));
                streamProfile.setUpdated_at(socialProfile.getString("updated_at"));
                streamProfile.setProfile_id(socialProfile.getString("profile_id"));
                streamProfile.setSocial_id(socialProfile.getString("social_id"));
                streamProfile.setName(socialProfile.getString("name"));
                streamProfile.setProfile_url(socialProfile.getString("profile_url"));
                if (!streamProfile.getProfile_url().equals("")) {
                    // the drawable is named after the second label of the profile host
                    String social_network = socialProfile.getString("profile_url").split("\\.")[1];
                    int imageId = context.getResources().getIdentifier(social_network, "drawable", context.getPackageName());
                    streamProfile.setImageResource(imageId);
                }
                streamProfile.setFollowers(socialProfile.getString("followers"));
                streamProfilesList.add(streamProfile);
            }
            creatorDetailed.setStreamProfiles(streamProfilesList);

            ArrayList<ActualStream> actualStreams = new ArrayList<ActualStream>();
            ArrayList<LastStream> lastStreams = new ArrayList<LastStream>();
            // last_stream_info entries become LastStream objects, later stored with
            // setLastStreams.
            JSONArray last_stream_json = response.getJSONArray("last_stream_info");
            LastStream lastStream;
            JSONObject last_stream;
            for (int j = 0; j < last_stream_json.length(); j++) {
                lastStream = new LastStream();
                last_stream = (JSONObject) last_stream_json.get(j);

                lastStream.setId(last_stream.getString("id"));
                lastStream.setCreated_at(last_stream.getString("created_at") == null ? "" : last_stream.getString("created_at"));
                lastStream.setUpdated_at(last_stream.getString("updated_at") == null ? "" : last_stream.getString("updated_at"));
                lastStream.setCreator_id(last_stream.getString("creator_id") == null ? "" : last_stream.getString("creator_id"));
                lastStream.setStream_service(last_stream.getString("stream_service") == null ? "" : last_stream.getString("stream_service"));
                lastStream.setTitle(last_stream.getString("title") == null ? "" : last_stream.getString("title"));
                lastStream.setThumbnail(last_stream.getString("thumbnail") == null ? "" : last_stream.getString("thumbnail"));
                lastStreams.add(lastStream);
            }

            // current_stream_info entries become ActualStream objects; these are stored with
            // setLastStream, not setLastStreams.
            JSONArray actual_streams_json = response.getJSONArray("current_stream_info");
            ActualStream actualStream;
            JSONObject actual_stream;
            for (int i = 0; i < actual_streams_json.length(); i++) {
                actualStream = new ActualStream();
                actual_stream = (JSONObject) actual_streams_json.get(i);


                actualStream.setVideo_id(actual_stream.getString("video_id") == null ? "" : actual_stream.getString("video_id"));
                actualStream.setStream_url(actual_stream.getString("stream_url") == null ? "" : actual_stream.getString("stream_url"));
                actualStream.setTitle(actual_stream.getString("title") == null ? "" : actual_stream.getString("title"));
                actualStream.setDescription(actual_stream.getString("description") == null ? "" : actual_stream.getString("description"));
                actualStream.setCreator(actual_stream.getString("creator") == null ? "" : actual_stream.getString("creator"));
                actualStream.setThumbnail(actual_stream.getString("thumbnail") == null ? "" : actual_stream.getString("thumbnail"));
                actualStream.setSource(actual_stream.getString("source") == null ? "" : actual_stream.getString("source"));
                actualStream.setThumbnail(actual_stream.getString("thumbnail") == null ? "" : actual_stream.getString("thumbnail"));
                actualStream.setCreator_thumbnail(actual_stream.getString("creator_thumbnail") == null ? "" : actual_stream.getString("creator_thumbnail"));
                actualStream.setCreator_id(actual_stream.getString("creator_id") == null ? "" : actual_stream.getString("creator_id"));
                actualStreams.add(actualStream);
            }

            // Both VOD keys are optional; when one is absent, its setter is not called and that
            // list keeps whatever CreatorDetailed starts with.
            if (response.has("vod_highlighted")) {
                creatorDetailed.setVodHighlighted(parseActualStreamJSON(response.getJSONArray("vod_highlighted")));
            }
            if (response.has("vod_recent")) {
                creatorDetailed.setVodRecent(parseActualStreamJSON(response.getJSONArray("vod_recent")));
            }

            creatorDetailed.setLastStreams(lastStreams);
            creatorDetailed.setLastStream(actualStreams);
            // following and notifications are read last, so any earlier parse failure leaves both
            // flags at their defaults.
            creatorDetailed.setIsFollowed(response.getBoolean("following"));
            creatorDetailed.setIsNotification(response.getBoolean("notifications"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return creatorDetailed;
    }

    /**
     * Unlike the loops above, each entry has its own try block, so a malformed VOD is dropped and
     * the rest still come through; VOD entries read vod_url and vod_date where current streams
     * read stream_url.
     */
    private List<ActualStream> parseActualStreamJSON(JSONArray vodArray) {
        List<ActualStream> result = new ArrayList<>();

        for (int i = 0; i < vodArray.length(); i++) {
            try {
                ActualStream actualStream = new ActualStream();
                JSONObject actual_stream = (JSONObject) vodArray.get(i);

                actualStream.setVideo_id(actual_stream.getString("video_id") == null ? "" : actual_stream.getString("video_id"));
                actualStream.setVodURL(actual_stream.getString("vod_url") == null ? "" : actual_stream.getString("vod_url"));
                actualStream.setTitle(actual_stream.getString("title") == null ? "" : actual_stream.getString("title"));
                actualStream.setDescription(actual_stream.getString("description") == null ? "" : actual_stream.getString("description"));
                actualStream.setCreator(actual_stream.getString("creator") == null ? "" : actual_stream.getString("creator"));
                actualStream.setThumbnail(actual_stream.getString("thumbnail") == null ? "" : actual_stream.getString("thumbnail"));
                actualStream.setSource(actual_stream.getString("source") == null ? "" : actual_stream.getString("source"));
                actualStream.setThumbnail(actual_stream.getString("thumbnail") == null ? "" : actual_stream.getString("thumbnail"));
                actualStream.setCreator_thumbnail(actual_stream.getString("creator_thumbnail") == null ? "" : actual_stream.getString("creator_thumbnail"));
                actualStream.setCreator_id(actual_stream.getString("creator_id") == null ? "" : actual_stream.getString("creator_id"));
                actualStream.setVodDate(actual_stream.getString("vod_date") == null ? "" : actual_stream.getString("vod_date"));
                Log.e("DATE", actualStream.getVodDate());
                result.add(actualStream);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
