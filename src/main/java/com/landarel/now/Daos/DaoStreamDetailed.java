/*
 * Fetches the full record of one video by its id, optionally within a playlist, and builds a
 * StreamDetailed from it. getStreamDetailed sends a GET through VolleyManager. parse reads the
 * session status from the reply's first element to update the login flag and maps the second
 * element. The caller's playlist id is then applied before onFinish. A failed request is only
 * logged, and neither callback method is invoked in that case.
 */
package com.landarel.now.Daos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.PlayBtnInfo;
import com.landarel.now.Models.StreamDetailed;
import com.landarel.now.Models.User;
import com.landarel.now.Utils.Utils;
import com.landarel.now.Utils.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoStreamDetailed {

    private String tipeResponse;
    private Context context;

    public DaoStreamDetailed(Context context) {
        this.context = context;
    }

    public void getStreamDetailed(final OnFinishState onFinishState, String id, final String playlistID){

        // id and playlistID are appended as given; a null playlistID is left out. The session_id
        // sent is this fixed literal, not the one in User.
        String url = "https://api.videoapp.example/api/v1/getKalturaById" +
                "?phone_uuid=" + Utils.getUserUUID(context) +
                "&viewer_id=" +  User.getInstance().getViewer_id() +
                "&session_id=12345.244" +
                "&kaltura_id=" + id +
                (playlistID == null ? "" : "&playlist_id=" + playlistID);

        Map<String, String> params = new HashMap<>();

        VolleyManager.getInstance().connectWebServiceArrayResponse(Request.Method.GET, url, "", params, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                StreamDetailed result = parse(response);
                // A caller's playlistID overrides any "playlist_id" that parse read from the
                // reply.
                if (playlistID != null) result.setPlaylistID(playlistID);

                onFinishState.onFinish(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("","");
            }
        }, context);

    }

    private StreamDetailed parse(JSONArray responseArray){
        JSONObject response = new JSONObject();
        StreamDetailed streamDetailed = new StreamDetailed();
        try {
            // As in the listing calls, element 0 is the session status and element 1 the payload;
            // if either is missing, response stays empty, every required read below throws, and an
            // empty StreamDetailed is returned.
            JSONObject objectSession = responseArray.getJSONObject(0);
            response = responseArray.getJSONObject(1);

            if(objectSession.getString("response").equals("success")){
                Utils.setUserLogin(context,true);
            }else {
                Utils.setUserLogin(context,false);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // All reads share one try: the first absent required key (dataUrl, rootEntryId, views, the
        // video sizes, duration, title, description, thumbnailUrl) stops parsing, and only the
        // fields set before it are filled.
        try {

            // The neighbour video ids and the playlist id are optional and stay unset when absent.
            if(response.has("nextVideoId")){
                streamDetailed.setNextVideoID(response.getString("nextVideoId") == null ? "" : response.getString("nextVideoId"));
            }

            if(response.has("previousVideoId")){
                streamDetailed.setPreviousVideoID(response.getString("previousVideoId") == null ? "" : response.getString("previousVideoId"));
            }
            if(response.has("playlist_id")){
                streamDetailed.setPlaylistID(response.getString("playlist_id") == null ? "" : response.getString("playlist_id"));
            }




            streamDetailed.setDataUrl(response.getString("dataUrl") == null ?  "" : response.getString("dataUrl"));
            streamDetailed.setRootEntryId(response.getString("rootEntryId") == null ?  "" : response.getString("rootEntryId"));
            streamDetailed.setViews(response.getInt("views"));
            // A JSON null width or height is stored as 1, because org.json's NULL object equals
            // null; an absent key throws instead.
            streamDetailed.setWidth(response.get("video_width").equals(null) ? 1 : response.getInt("video_width"));
            streamDetailed.setHeight(response.get("video_height").equals(null) ? 1 : response.getInt("video_height"));

            if(response.has("video_source")){
                streamDetailed.setSource(response.getString("video_source"));
            }else {
                streamDetailed.setSource("");
            }


            // A zero thumbnail size is stored as 1, e.g. thumb_height 0 gives 1 while 360 stays
            // 360; an absent key leaves the size unset.
            if(response.has("thumb_height")){
                streamDetailed.setThumbnail_height(response.getInt("thumb_height") == 0 ? 1 : response.getInt("thumb_height"));
            }


            if(response.has("thumb_width")){
                streamDetailed.setThumbnail_width(response.getInt("thumb_width") == 0 ? 1 :response.getInt("thumb_width"));
            }


            streamDetailed.setDuration(response.getInt("duration"));
            streamDetailed.setTitle(response.getString("title"));
            streamDetailed.setDescription(response.get("description").equals(null)? "":response.getString("description"));
            streamDetailed.setThumbnailUrl(response.getString("thumbnailUrl"));


            if (response.has("playButtonInfo")){
                // playButtonInfo holds JSON as a string, and all backslashes are stripped before
                // parsing, e.g. {\"timestamps\":[]} becomes {"timestamps":[]}; any backslash
                // inside the values is stripped as well.
                String jsonPlaybtn = response.getString("playButtonInfo");
                jsonPlaybtn = jsonPlaybtn.replace("\\","");
                ArrayList<PlayBtnInfo> playBtnInfoArrayList = new ArrayList<>();

                JSONObject obj = new JSONObject(jsonPlaybtn);
                JSONArray timestamps = obj.getJSONArray("timestamps");

                // Each timestamp needs start, end and link; one bad entry throws to the outer
                // catch, and the button list is then never set.
                for (int k = 0; k < timestamps.length(); k++) {
                    JSONObject infobtn = timestamps.getJSONObject(k);
                    PlayBtnInfo playBtnInfo = new PlayBtnInfo();
                    playBtnInfo.setStart(infobtn.getInt("start"));
                    playBtnInfo.setEnd(infobtn.getInt("end"));
                    playBtnInfo.setUrl(infobtn.getString("link"));
                    playBtnInfoArrayList.add(playBtnInfo);
                }
                streamDetailed.setPlayBtnInfoArrayList(playBtnInfoArrayList);
            }




        } catch (JSONException e) {
            e.printStackTrace();
        }

        return streamDetailed;

    }

}
