/*
 * Loads cached live-stream listings, either for one streaming service or for the combined top
 * list, and turns them into Stream objects. getStreams builds both candidate URLs from the device
 * UUID and the User session, picks one by section and sends a GET through VolleyManager.
 * parseStream reads the session status from the first element of the reply to update the stored
 * login flag, then maps each entry in the second element's "results" array. The parsed list goes
 * to onFinish; only a failed request reaches onError.
 */
package com.landarel.now.Daos;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.Stream;
import com.landarel.now.Models.User;
import com.landarel.now.Utils.Utils;
import com.landarel.now.Utils.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoStream {

    private Context context;
    /**
     * Rebuilt on every getStreams call and read only when the section is "top".
     */
    String urlTop;

    public DaoStream(Context context) {
        this.context = context;

    }

    public void getStreams(final String section, final OnFinishState onFinishState) {
        String url = "";


        // Any session id other than the empty string, null included, sends the stored viewer and
        // session ids; the empty string falls back to viewer_id=0 and session_id=1.
        if (!"".equals(User.getInstance().getSession_id())) {


            url = "https://api.videoapp.example/api/v1/getLiveStreamsCachedByService?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" +  User.getInstance().getViewer_id() + "&session_id=" + User.getInstance().getSession_id();
            urlTop = "https://api.videoapp.example/api/v1/getLiveStreamsCached?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=" +  User.getInstance().getViewer_id() + "&session_id=" + User.getInstance().getSession_id();

        } else {
            url = "https://api.videoapp.example/api/v1/getLiveStreamsCachedByService?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=0&session_id=1";
            urlTop = "https://api.videoapp.example/api/v1/getLiveStreamsCached?phone_uuid=" + Utils.getUserUUID(context) + "&viewer_id=0&session_id=1";
        }


        // Known service names add a service filter, and "top" swaps in the top-list URL; any other
        // section leaves the URL without a service parameter.
        switch (section) {
            case "youtube":
                url += "&service=youtube";
                break;
            case "twitch":
                url += "&service=twitch";
                break;
            case "mobcrush":
                url += "&service=mobcrush";
                break;
            case "kamcord":
                url += "&service=kamcord";
                break;
            case "top":
                url = urlTop;
                break;
            case "mobile":
                url += "&service=mobile";
                break;
        }

        Map<String, String> params = new HashMap<>();

        VolleyManager.getInstance().connectWebServiceArrayResponse(Request.Method.GET, url, "", params, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // A reply that cannot be parsed still arrives here as a list, possibly empty, and
                // never as an error.
                onFinishState.onFinish(parseStream(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinishState.onError("error");
            }
        }, context);
    }

    private ArrayList<Respuesta> parseStream(JSONArray responseArray) {

        ArrayList<Respuesta> arrayStream = new ArrayList<>();
        JSONObject response = new JSONObject();
        try {
            // The reply must be a two-element array, with a status object first and the payload
            // object second; if either is missing, response stays an empty object, the "results"
            // lookup below throws, and an empty list is returned.
            JSONObject objectSession = responseArray.getJSONObject(0);

            response = responseArray.getJSONObject(1);


            // The stored login flag is updated on every listing load, so a session the server does
            // not report as "success" marks the user as logged out.
            if(objectSession.getString("response").equals("success")){
                Utils.setUserLogin(context,true);
            }else {
                Utils.setUserLogin(context,false);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            JSONArray resultArrayJson = response.getJSONArray("results");

            // One try covers the whole loop: an entry with a missing key ends parsing there, and
            // the streams added before it are kept.
            for (int i = 0; i < resultArrayJson.length(); i++) {
                Creador c = new Creador();
                Stream stream = new Stream();
                JSONObject streamJsonObj = resultArrayJson.getJSONObject(i);
                c.setPrimary_name(streamJsonObj.getString("creator"));
                c.setProfile_image(streamJsonObj.getString("creator_thumbnail"));
                // Unlike search results, the creator id here comes from "creator_id".
                c.setId(streamJsonObj.getString("creator_id"));
                stream.setVideoId(streamJsonObj.getString("video_id") == null ? "" : streamJsonObj.getString("video_id"));
                stream.setStream_url(streamJsonObj.getString("stream_url") == null ? "" : streamJsonObj.getString("stream_url"));
                stream.setTitle(streamJsonObj.getString("title") == null ? "" : streamJsonObj.getString("title"));
                stream.setDescription(streamJsonObj.getString("description") == null ? "" : streamJsonObj.getString("description"));
                stream.setChannelTitle(streamJsonObj.getString("stream_url") == null ? "" : streamJsonObj.getString("stream_url"));
                stream.setThumbnail(streamJsonObj.getString("thumbnail") == null ? "" : streamJsonObj.getString("thumbnail"));
                stream.setSource(streamJsonObj.getString("source") == null ? "" : streamJsonObj.getString("source"));
                stream.setViewers(streamJsonObj.getString("viewers") == null ? "" : streamJsonObj.getString("viewers"));

                stream.setCreador(c);

                arrayStream.add(stream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return arrayStream;
    }


}
