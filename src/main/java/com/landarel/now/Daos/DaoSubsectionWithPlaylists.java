/*
 * Loads an endpoint chosen by the caller, whose reply groups playlists into titled subsections,
 * and builds Subsection objects that hold Playlist items. getSubsectionAndPlaylists passes the
 * method, URL and params straight to VolleyManager. parse reads the session status from the
 * reply's first element to update the login flag, then walks the array in the second element. The
 * parsed list goes to onFinish; only a failed request reaches onError.
 */
package com.landarel.now.Daos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.PlayBtnInfo;
import com.landarel.now.Models.Playlist;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.Subsection;
import com.landarel.now.Utils.Utils;
import com.landarel.now.Utils.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoSubsectionWithPlaylists {

    private Context context;

    public DaoSubsectionWithPlaylists(Context context) {
        this.context = context;
    }

    public void getSubsectionAndPlaylists(final OnFinishState onFinishState, int method, String url, String params) {

        // The caller's params string is passed where the other DAOs pass "", alongside an empty
        // map.
        VolleyManager.getInstance().connectWebServiceArrayResponse(method, url, params, new HashMap<String, String>(), new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                onFinishState.onFinish(parse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("","");
                onFinishState.onError("error");
            }
        }, context);
    }

    private ArrayList<Respuesta> parse(JSONArray response) {

        ArrayList<Respuesta> subsectionsList = new ArrayList<>();
        JSONArray arraySections = new JSONArray();
        String sessionState = "";

        try {
            // Unlike the stream calls, element 1 here is an array of subsections; if either
            // element is missing, arraySections stays empty and an empty list is returned.
            JSONObject objectSuccess = response.getJSONObject(0);
            arraySections = response.getJSONArray(1);
            sessionState = objectSuccess.getString("response");


            if(sessionState.equals("success")){
                Utils.setUserLogin(context,true);
            }else {
                Utils.setUserLogin(context,false);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Every subsection is added even when its parsing fails: a missing title gives an untitled
        // subsection with no playlists, and a bad playlist keeps the playlists before it and drops
        // the rest of that subsection.
        for (int i = 0; i < arraySections.length(); i++) {
            Subsection subsection = new Subsection();
            try {
                JSONObject subsectionJSON = arraySections.getJSONObject(i);

                subsection.setTitle(subsectionJSON.getString("playlist_title"));
                JSONArray playlistListJSON = subsectionJSON.getJSONArray("playlist");

                for (int j = 0; j < playlistListJSON.length(); j++) {

                    JSONObject playListJson = playlistListJSON.getJSONObject(j);
                    Playlist playlist = new Playlist();

                    // These keys are required; getString throws when one is absent, which ends
                    // this subsection's playlists here.
                    playlist.setNextVideoID(playListJson.getString("nextVideoId") == null ? "" : playListJson.getString("nextVideoId"));
                    playlist.setPreviousVideoID(playListJson.getString("previousVideoId") == null ? "" : playListJson.getString("previousVideoId"));
                    playlist.setPlaylistID(playListJson.getString("playlist_id") == null ? "" : playListJson.getString("playlist_id"));
                    playlist.setDataUrl((playListJson.getString("dataUrl") == null ? "" : playListJson.getString("dataUrl")));
                    playlist.setRootEntryId((playListJson.getString("rootEntryId") == null ? "" : playListJson.getString("rootEntryId")));
                    playlist.setViews(playListJson.getInt("views"));


                    // A JSON null video size becomes 1; an absent key throws instead.
                    playlist.setWidth(playListJson.get("video_width").equals(null)? 1 : playListJson.getInt("video_width"));
                    playlist.setHeight(playListJson.get("video_height").equals(null) ? 1 : playListJson.getInt("video_height"));

                    // A "sponsored" tag anywhere in the list marks the playlist sponsored; the
                    // tags after it are not read. Each tag is cast to String.
                    if (playListJson.has("tags")) {
                        JSONArray tags = playListJson.getJSONArray("tags");
                        for (int l = 0; l < tags.length(); l++) {
                            Object o = tags.get(l);
                            if (((String) o).equals("sponsored")) {
                                playlist.setIsSponsored(true);
                                break;
                            } else {
                                playlist.setIsSponsored(false);
                            }
                        }
                    }

                    // The flag is still null when nothing above set it, as with no "tags" key or
                    // an empty array, and it then becomes false.
                    if (playlist.getIsSponsored() == null) {
                        playlist.setIsSponsored(false);
                    }


                    // Zero thumbnail sizes are stored as 1; absent keys leave the sizes unset.
                    if(playListJson.has("thumb_height")){
                        playlist.setThumbnail_height(playListJson.getInt("thumb_height") == 0 ? 1 : playListJson.getInt("thumb_height"));
                    }

                    if(playListJson.has("thumb_width")){
                        playlist.setThumbnail_width(playListJson.getInt("thumb_width") == 0 ? 1 :playListJson.getInt("thumb_width"));
                    }


                    // A non-zero duration is bumped by one
                    Integer duration = playListJson.getInt("duration");
                    // For example 59 is stored as 60, while 0 stays 0.
                    if(duration != 0){
                        duration = duration+1;
                    }

                    playlist.setDuration(duration);

                    playlist.setTitle(playListJson.getString("title"));
                    playlist.setDescription(playListJson.get("description").equals(null)? "":playListJson.getString("description"));

                    playlist.setThumbnailUrl(playListJson.getString("thumbnailUrl"));
                    // creator_id arrives as a string that must hold a decimal integer, e.g. "42"
                    // gives 42.
                    playlist.setCreator_id(Integer.valueOf(playListJson.getString("creator_id")));

                    if (playListJson.has("playButtonInfo")){
                        String jsonPlaybtn = playListJson.getString("playButtonInfo");
                        // Backslashes are stripped so that the escaped JSON text parses.
                        jsonPlaybtn = jsonPlaybtn.replace("\\","");
                        ArrayList<PlayBtnInfo> playBtnInfoArrayList = new ArrayList<>();

                        // Any failure in here is swallowed: the list keeps the timestamps parsed
                        // before the failure, possibly none, and is still set on the playlist
                        // below.
                        try{
                            JSONObject obj = new JSONObject(jsonPlaybtn);
                            JSONArray timestamps = obj.getJSONArray("timestamps");

                            for (int k = 0; k < timestamps.length(); k++) {
                                JSONObject infobtn = timestamps.getJSONObject(k);
                                PlayBtnInfo playBtnInfo = new PlayBtnInfo();
                                playBtnInfo.setStart(infobtn.getInt("start"));
                                playBtnInfo.setEnd(infobtn.getInt("end"));
                                playBtnInfo.setUrl(infobtn.getString("link"));
                                playBtnInfoArrayList.add(playBtnInfo);
                            }

                        }catch (Exception e){

                        }
                        playlist.setPlayBtnInfoArrayList(playBtnInfoArrayList);

                    }

                    subsection.getPlaylistList().add(playlist);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            subsectionsList.add(subsection);
        }

        return subsectionsList;
    }
}
