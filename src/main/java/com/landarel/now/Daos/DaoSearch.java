/*
 * Runs a term search against the search endpoint and sorts the JSON array it returns into three
 * lists: creators, live streams and videos on demand. search URL-encodes the term, sends a GET
 * through VolleyManager and hands the reply to parseSearch, which reports through
 * onFinishMultiList on the caller's OnFinishState. For a logged-in user, each creator entry
 * triggers a further CoreService lookup, so results can be delivered several times, with the
 * creator list growing as those replies arrive. A failed request is reported through onError.
 */
package com.landarel.now.Daos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.Stream;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.Utils;
import com.landarel.now.Utils.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoSearch {

    /**
     * Used to send the Volley request and to read the stored login flag through Utils.
     */
    private Context context;

    public DaoSearch(Context context) {
        this.context = context;
    }

    public void search(final OnFinishState onFinishState, String query) {
        String url = "";

        try {
            // Encoding makes the term safe inside the query string, e.g. "lo fi" becomes "lo+fi";
            // if encoding threw, the raw term would be sent unchanged.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = "https://api.videoapp.example/api/v1/search/?term=" + query;

        // The map is empty; the term travels only in the URL.
        Map<String, String> params = new HashMap<>();
        VolleyManager.getInstance().connectWebServiceArrayResponse(Request.Method.GET, url, "", params, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                parseSearch(response, onFinishState);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("","");
                // onError is used only for failed requests; malformed elements in a successful
                // reply are skipped during parsing instead.
                onFinishState.onError("error server");
            }
        }, context);
    }

    private void parseSearch(JSONArray response, final OnFinishState onFinishState) {

        // Each search fills lists of its own, so a later search or a late follow-state reply
        // changes no list an earlier callback was given.
        final ArrayList<Respuesta> searchListCreators = new ArrayList<>();
        final ArrayList<Respuesta> searchListStream = new ArrayList<>();
        final ArrayList<Respuesta> searchListVod = new ArrayList<>();

        // Each element is parsed on its own: a JSONException skips just that element and the loop
        // goes on with the next.
        for (int i = 0; i < response.length(); i++) {

            try {
                JSONObject searchElement = response.getJSONObject(i);
                String type = searchElement.getString("type");

                // Any type that begins with "livestream" and the exact type "vod" share one
                // mapping into a Stream, and only the list it goes into differs; types other than
                // these and "creator" are ignored.
                if (type.startsWith("livestream") || type.equals("vod")) {
                    Stream stream = new Stream();
                    Creador c = new Creador();

                    // For stream and vod items, the creator's id is taken from the element's own
                    // "id" field.
                    c.setPrimary_name(searchElement.getString("creator"));
                    c.setProfile_image(searchElement.getString("creator_thumbnail") == null ? "" : searchElement.getString("creator_thumbnail"));
                    c.setId(searchElement.getString("id"));
                    stream.setCreador(c);

                    stream.setVideoId(searchElement.getString("video_id") == null ? "" : searchElement.getString("video_id"));
                    stream.setStream_url(searchElement.getString("stream_url") == null ? "" : searchElement.getString("stream_url"));
                    stream.setTitle(searchElement.getString("title") == null ? "" : searchElement.getString("title"));
                    stream.setDescription(searchElement.getString("description") == null ? "" : searchElement.getString("description"));
                    stream.setChannelTitle(searchElement.getString("stream_url") == null ? "" : searchElement.getString("stream_url"));
                    stream.setThumbnail(searchElement.getString("thumbnail") == null ? "" : searchElement.getString("thumbnail"));
                    stream.setSource(searchElement.getString("source") == null ? "" : searchElement.getString("source"));
                    stream.setViewers(searchElement.getString("viewers") == null ? "" : searchElement.getString("viewers"));


                    if(type.startsWith("livestream")){
                        searchListStream.add(stream);
                    }else if(type.equals("vod")){
                        searchListVod.add(stream);
                    }

                } else if (type.equals("creator")) {
                    final Creador creadorfollowed = new Creador();
                    final String id = searchElement.getString("id");
                    creadorfollowed.setId(searchElement.getString("id"));
                    creadorfollowed.setCreated_at(searchElement.getString("created_at"));
                    creadorfollowed.setPrimary_name(searchElement.getString("primary_name"));
                    creadorfollowed.setProfile_image(searchElement.getString("profile_image"));
                    creadorfollowed.setTwitter_info(searchElement.getString("twitter_info"));
                    creadorfollowed.setFacebook_info(searchElement.getString("facebook_info"));
                    creadorfollowed.setFollowers(searchElement.getString("followers"));
                    creadorfollowed.setInstagran_info(searchElement.getString("instagram_info"));

                    // For a logged-in user, the follow state of each creator is fetched first. The
                    // creator is added and the callback fires only when that reply arrives, after
                    // this method has returned, so it fires once per creator. If the fetch fails,
                    // the creator is added as not followed.
                    if(Utils.getUserLogin(context)) {
                        CoreService.getInstance(context).getCreatorDetail(id, new OnFinishState() {
                            @Override
                            public void onFinish( Respuesta respuesta) {
                                super.onFinish(respuesta);
                                // The lookup reply is cast to CreatorDetailed, so getCreatorDetail
                                // must deliver that type; only its follow flag is copied onto the
                                // creator built here.
                                CreatorDetailed creadorDetallado = (CreatorDetailed) respuesta;
                                creadorfollowed.setIsFollowed(creadorDetallado.getIsFollowed());
                                searchListCreators.add(creadorfollowed);
                                onFinishState.onFinishMultiList(searchListCreators, searchListStream, searchListVod);

                                }

                            @Override
                            public void onError(String error) {
                                Log.e("","");
                                creadorfollowed.setIsFollowed(false);
                                searchListCreators.add(creadorfollowed);
                                onFinishState.onFinishMultiList(searchListCreators, searchListStream, searchListVod);
                            }
                        });
                    }else{
                        creadorfollowed.setIsFollowed(false);
                        searchListCreators.add(creadorfollowed);
                        // Without login, a creator can trigger a callback inside the loop once the
                        // stream and creator counts together reach the reply length; vod items are
                        // not in this sum, e.g. for the reply [livestream, creator, creator] the
                        // sum reaches 3 at the second creator.
                        if (searchListStream.size() + searchListCreators.size() == response.length()) {
                            onFinishState.onFinishMultiList(searchListCreators, searchListStream, searchListVod);
                        }
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty reply calls back once, with three empty lists.
        if (response.length() == 0){
            onFinishState.onFinishMultiList(searchListCreators, searchListStream, searchListVod);

        }if(searchListCreators.size() != 0 || searchListStream.size() != 0 || searchListVod.size() != 0){
            // After the loop, the lists as filled so far are delivered whenever any of them holds
            // an item; creators still waiting for their follow-state reply are not in them yet and
            // arrive through the callbacks above.
            onFinishState.onFinishMultiList(searchListCreators, searchListStream, searchListVod);

        }
    }
}
