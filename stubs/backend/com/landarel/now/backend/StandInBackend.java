/*
 * Stand-in for the service's backend: the one service behind the app's four placeholder hosts
 * (api.videohub.example, api.videoapp.example, api.streams.example, api.example-service.example).
 * A small HTTP server on a loopback port that serves every call the app makes over the data file
 * data.json beside this class: accounts and sessions, follows and notifications, push tokens,
 * creators, live streams, VODs, the Featured and Core Programming playlists, search, autocomplete,
 * issue reports, password-reset tokens and the version policy. Every answer is
 * computed from that state. Utils.VolleyManager sends "https://<host>/<path>" as
 * "<baseUrl>/<host>/<path>" while the system property "now.backend" holds the base URL.
 * Images the data names ("/img/<name>.png") are plain one-colour PNGs made here; every data value
 * starting with "/" is answered with this server's base URL in front.
 */
package com.landarel.now.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public final class StandInBackend {

    private static final String TAG = "StandInBackend";
    public static final String PROPERTY = "now.backend";

    private static final String VIDEOHUB = "api.videohub.example";
    private static final String VIDEOAPP = "api.videoapp.example";
    private static final String STREAMS = "api.streams.example";
    private static final String SERVICE = "api.example-service.example";

    private static final String INVALID_SESSION = "Invalid Session";
    private static final String[] NETWORKS = {"youtube", "kamcord", "mobcrush", "twitch"};

    private final HttpServer server;
    private final String baseUrl;
    private final Random random = new Random();

    private final Map<String, JSONObject> creators = new LinkedHashMap<>();
    private final List<JSONObject> streams = new ArrayList<>();
    private final List<JSONObject> vods = new ArrayList<>();
    private final Map<String, JSONObject> videos = new HashMap<>();
    private final JSONObject sections;
    private final JSONObject versionPolicy;
    private final int pageSize;

    private final List<Viewer> viewers = new ArrayList<>();
    private int nextViewerId = 1;
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, Integer> resetTokens = new HashMap<>();
    private final Map<String, String> lastResetTokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private static final class Viewer {
        int id;
        String email;
        String handle;
        String password;
        String facebookId;
        String googleId;
        String phoneUuid;
        boolean notifyAll;
        final Set<String> sessions = new HashSet<>();
        final Map<String, JSONObject> follows = new LinkedHashMap<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
    }

    private StandInBackend(HttpServer server, JSONObject data) throws JSONException {
        this.server = server;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONArray list = data.getJSONArray("creators");
        for (int i = 0; i < list.length(); i++) {
            creators.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        list = data.getJSONArray("streams");
        for (int i = 0; i < list.length(); i++) {
            streams.add(list.getJSONObject(i));
        }
        list = data.getJSONArray("vods");
        for (int i = 0; i < list.length(); i++) {
            vods.add(list.getJSONObject(i));
        }
        list = data.getJSONArray("videos");
        for (int i = 0; i < list.length(); i++) {
            videos.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        sections = data.getJSONObject("sections");
        versionPolicy = data.getJSONObject("version_policy");
        pageSize = data.getInt("page_size");
        list = data.getJSONArray("viewers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject v = list.getJSONObject(i);
            Viewer viewer = new Viewer();
            viewer.id = v.getInt("viewer_id");
            viewer.email = v.getString("email");
            viewer.handle = v.getString("handle");
            viewer.password = v.getString("password");
            viewer.facebookId = v.getString("facebook_id");
            viewer.googleId = v.getString("google_id");
            viewer.notifyAll = v.getBoolean("notify_all");
            JSONArray follows = v.getJSONArray("follows");
            for (int j = 0; j < follows.length(); j++) {
                viewer.follows.put(follows.getJSONObject(j).getString("creator_id"), follows.getJSONObject(j));
            }
            JSONArray tokens = v.getJSONArray("push_tokens");
            for (int j = 0; j < tokens.length(); j++) {
                viewer.pushTokens.add(tokens.getString(j));
            }
            viewers.add(viewer);
            nextViewerId = Math.max(nextViewerId, viewer.id + 1);
        }
    }

    public static StandInBackend start() throws IOException {
        InputStream in = StandInBackend.class.getResourceAsStream("data.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final StandInBackend backend;
        try {
            backend = new StandInBackend(server, new JSONObject(bytes.toString("UTF-8")));
        } catch (JSONException e) {
            throw new IOException("data.json: " + e.getMessage());
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        server.start();
        System.setProperty(PROPERTY, backend.baseUrl);
        log("listening on " + backend.baseUrl);
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(PROPERTY);
        log("stopped");
    }

    public static void main(String[] args) throws IOException {
        StandInBackend backend = start();
        System.out.println(backend.baseUrl());
    }

    // ---------------------------------------------------------------- state read by tests

    /** The last password-reset token "mailed" to this e-mail, or null. */
    public synchronized String lastResetToken(String email) {
        return lastResetTokens.get(email.toLowerCase(Locale.US));
    }

    /** The id of the account with this e-mail or handle, or 0. */
    public synchronized int viewerIdOf(String emailOrHandle) {
        Viewer v = emailOrHandle.contains("@") ? viewerByEmail(emailOrHandle) : viewerByHandle(emailOrHandle);
        return v == null ? 0 : v.id;
    }

    public synchronized boolean isFollowing(int viewerId, String creatorId) {
        Viewer v = viewerById(String.valueOf(viewerId));
        return v != null && v.follows.containsKey(creatorId);
    }

    public synchronized boolean notificationsOn(int viewerId, String creatorId) {
        Viewer v = viewerById(String.valueOf(viewerId));
        return v != null && v.follows.containsKey(creatorId) && v.follows.get(creatorId).optBoolean("notifications");
    }

    public synchronized boolean notifyAll(int viewerId) {
        Viewer v = viewerById(String.valueOf(viewerId));
        return v != null && v.notifyAll;
    }

    public synchronized Set<String> pushTokens(int viewerId) {
        Viewer v = viewerById(String.valueOf(viewerId));
        return v == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(v.pushTokens);
    }

    /** Issue reports in arrival order: phone_uuid, viewer_id, description, created_at. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        // A form body (the password change) is read like the query.
        q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/img/")) {
                body = image(path.substring("/img/".length()));
                type = "image/png";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                Object answer = route(path, q);
                if (answer == null) {
                    status = 404;
                    answer = errorList("Not found");
                }
                body = answer.toString().getBytes("UTF-8");
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = ("{\"response\":\"error\",\"error_internal\":[\"" + String.valueOf(e).replace("\"", "'") + "\"]}").getBytes("UTF-8");
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object route(String path, Map<String, String> q) throws JSONException {
        int slash = path.indexOf('/', 1);
        if (slash < 0) {
            return null;
        }
        String host = path.substring(1, slash);
        String p = path.substring(slash);
        if (host.equals(VIDEOHUB)) {
            if (p.equals("/api/v1/getPlaylistBySection")) return playlistBySection(q);
            if (p.equals("/api/v1/creator/list")) return creatorList(q);
            if (p.equals("/api/v1/viewer/followlist")) return followList(q);
            if (p.equals("/api/v1/viewer/follow")) return follow(q);
            if (p.equals("/api/v1/viewer/unfollow")) return unfollow(q);
            if (p.equals("/api/v1/viewer/notifyall")) return autonotify(q);
            if (p.equals("/api/v1/viewer/notifyallstatus")) return notifyAllStatus(q);
            if (p.equals("/api/v1/viewer/logout")) return logout(q);
            if (p.equals("/api/v1/viewer/registerpush")) return registerPush(q);
            if (p.equals("/api/v1/viewer/unregisterpush")) return unregisterPush(q);
            if (p.equals("/api/v1/viewer/checkhandle")) return checkHandle(q);
            if (p.equals("/api/v1/forgotpassword/requesttoken")) return requestToken(q);
            if (p.equals("/api/v1/forgotpassword/changepassword")) return changePassword(q);
            if (p.equals("/api/v1/viewer/pushcreator")) return pushCreator(q);
            if (p.equals("/v1/reporti+ssue")) return reportIssue(q);
            if (p.startsWith("/api/v1/autocomplete/")) return autocomplete(p.substring("/api/v1/autocomplete/".length()));
            if (p.equals("/api/v1/checkVersion")) return checkVersion(q);
            if (p.equals("/api/v1/getLiveStreamsCached")) return liveCounts(q);
        } else if (host.equals(VIDEOAPP)) {
            if (p.equals("/api/v1/getLiveStreamsCachedByService")) return liveStreams(q, q.get("service"));
            if (p.equals("/api/v1/getLiveStreamsCached")) return liveStreams(q, null);
            if (p.equals("/api/v1/search/") || p.equals("/api/v1/search")) return search(q);
            if (p.equals("/api/v1/getKalturaById")) return videoById(q);
        } else if (host.equals(STREAMS)) {
            if (p.startsWith("/api/v2/creator/info/")) return creatorInfo(p.substring("/api/v2/creator/info/".length()), q);
        } else if (host.equals(SERVICE)) {
            if (p.equals("/api/v1/viewer/signup")) return signup(q);
            if (p.equals("/api/v1/viewer/login")) return login(q);
        }
        return null;
    }

    // ---------------------------------------------------------------- playlists

    private JSONArray playlistBySection(Map<String, String> q) throws JSONException {
        if (q.get("playlist") == null || !sections.has(q.get("playlist"))) {
            return null;
        }
        JSONArray subsections = sections.getJSONArray(q.get("playlist"));
        JSONArray payload = new JSONArray();
        for (int i = 0; i < subsections.length(); i++) {
            JSONObject subsection = subsections.getJSONObject(i);
            JSONArray ids = subsection.getJSONArray("items");
            JSONArray playlist = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                playlist.put(item(ids, j, subsection.getString("playlist_id")));
            }
            payload.put(new JSONObject().put("playlist_title", subsection.getString("playlist_title")).put("playlist", playlist));
        }
        return statusArray(q, payload);
    }

    private JSONArray videoById(Map<String, String> q) throws JSONException {
        String id = q.get("kaltura_id");
        JSONObject found = null;
        JSONObject first = null;
        for (String section : new String[]{"Featured", "Core Programming"}) {
            JSONArray subsections = sections.getJSONArray(section);
            for (int i = 0; i < subsections.length(); i++) {
                JSONObject subsection = subsections.getJSONObject(i);
                JSONArray ids = subsection.getJSONArray("items");
                for (int j = 0; j < ids.length(); j++) {
                    if (ids.getString(j).equals(id)) {
                        JSONObject item = item(ids, j, subsection.getString("playlist_id"));
                        if (first == null) {
                            first = item;
                        }
                        if (subsection.getString("playlist_id").equals(q.get("playlist_id"))) {
                            found = item;
                        }
                    }
                }
            }
        }
        if (found == null) {
            found = first;
        }
        return found == null ? null : statusArray(q, found);
    }

    /** Item j of a playlist; next and previous are its neighbours, the ends wrap around. */
    private JSONObject item(JSONArray ids, int j, String playlistId) throws JSONException {
        JSONObject video = videos.get(ids.getString(j));
        JSONObject out = new JSONObject();
        out.put("nextVideoId", ids.getString((j + 1) % ids.length()));
        out.put("previousVideoId", ids.getString((j + ids.length() - 1) % ids.length()));
        out.put("playlist_id", playlistId);
        copy(out, video, "dataUrl");
        out.put("rootEntryId", video.getString("id"));
        copy(out, video, "views", "video_width", "video_height", "video_source", "tags", "thumb_height", "thumb_width",
                "duration", "title", "description", "thumbnailUrl", "creator_id");
        if (video.has("playButtonInfo")) {
            copy(out, video, "playButtonInfo");
        }
        return out;
    }

    // ---------------------------------------------------------------- creators

    private JSONArray creatorList(Map<String, String> q) throws JSONException {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject creator : creators.values()) {
            if (!"online".equals(q.get("filter")) || isLive(creator.getString("id"))) {
                matching.add(creator);
            }
        }
        int page = parseInt(q.get("offset"));
        JSONArray payload = new JSONArray();
        for (int i = page * pageSize; i >= 0 && i < matching.size() && i < (page + 1) * pageSize; i++) {
            JSONObject creator = matching.get(i);
            JSONObject out = profile(creator);
            int viewersNow = 0;
            for (JSONObject stream : liveStreamsOf(creator.getString("id"))) {
                viewersNow += stream.getInt("viewers");
            }
            out.put("viewers", String.valueOf(viewersNow));
            out.put("streaming_status", isLive(creator.getString("id")) ? "online" : "offline");
            payload.put(out);
        }
        return statusArray(q, payload);
    }

    private JSONObject followList(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return error(INVALID_SESSION);
        }
        JSONArray following = new JSONArray();
        for (JSONObject follow : v.follows.values()) {
            JSONObject creator = creators.get(follow.getString("creator_id"));
            JSONObject out = new JSONObject();
            out.put("creator_id", creator.getString("id"));
            out.put("created_at", follow.getString("created_at"));
            out.put("name", creator.getString("primary_name"));
            copy(out, creator, "profile_image", "twitter_info", "facebook_info");
            out.put("followers", String.valueOf(followers(creator)));
            copy(out, creator, "instagram_info");
            out.put("notifications", follow.getBoolean("notifications"));
            following.put(out);
        }
        return new JSONObject().put("response", "success").put("following", following);
    }

    private JSONArray creatorInfo(String id, Map<String, String> q) throws JSONException {
        JSONObject creator = creators.get(id);
        if (creator == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        out.put("profile", profile(creator));
        JSONArray profiles = new JSONArray();
        JSONArray source = creator.getJSONArray("streaming_profiles");
        for (int i = 0; i < source.length(); i++) {
            profiles.put(copy(new JSONObject(), source.getJSONObject(i),
                    "id", "created_at", "updated_at", "profile_id", "social_id", "name", "profile_url", "followers"));
        }
        out.put("streaming_profiles", profiles);
        JSONArray last = new JSONArray();
        source = creator.getJSONArray("last_streams");
        for (int i = 0; i < source.length(); i++) {
            last.put(copy(new JSONObject(), source.getJSONObject(i),
                    "id", "created_at", "updated_at", "creator_id", "stream_service", "title", "thumbnail"));
        }
        out.put("last_stream_info", last);
        JSONArray current = new JSONArray();
        for (JSONObject stream : liveStreamsOf(id)) {
            current.put(stream(stream));
        }
        out.put("current_stream_info", current);
        JSONArray highlighted = new JSONArray();
        List<JSONObject> recent = new ArrayList<>();
        for (JSONObject vod : vods) {
            if (vod.getString("creator_id").equals(id)) {
                if (vod.getBoolean("highlighted")) {
                    highlighted.put(vod(vod));
                }
                recent.add(vod);
            }
        }
        // Newest first; the dates are "yyyy-MM-dd HH:mm:ss", so text order is date order.
        JSONArray recentOut = new JSONArray();
        while (!recent.isEmpty()) {
            JSONObject newest = recent.get(0);
            for (JSONObject vod : recent) {
                if (vod.getString("vod_date").compareTo(newest.getString("vod_date")) > 0) {
                    newest = vod;
                }
            }
            recent.remove(newest);
            recentOut.put(vod(newest));
        }
        out.put("vod_highlighted", highlighted);
        out.put("vod_recent", recentOut);
        Viewer v = session(q);
        JSONObject follow = v == null ? null : v.follows.get(id);
        out.put("following", follow != null);
        out.put("notifications", follow != null && follow.getBoolean("notifications"));
        return statusArray(q, out);
    }

    private JSONObject profile(JSONObject creator) throws JSONException {
        JSONObject out = copy(new JSONObject(), creator,
                "id", "created_at", "updated_at", "primary_id", "primary_name", "profile_image", "twitter_info", "facebook_info");
        out.put("followers", String.valueOf(followers(creator)));
        return copy(out, creator, "instagram_info", "status");
    }

    /** The data's count plus the accounts here that follow the creator now. */
    private int followers(JSONObject creator) throws JSONException {
        int count = creator.getInt("followers");
        for (Viewer v : viewers) {
            if (v.follows.containsKey(creator.getString("id"))) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- streams and search

    private JSONArray liveCounts(Map<String, String> q) throws JSONException {
        JSONObject totals = new JSONObject();
        for (String network : NETWORKS) {
            int count = 0;
            for (JSONObject stream : streams) {
                if (stream.getString("source").equals(network)) {
                    count++;
                }
            }
            totals.put("total_" + network, count);
        }
        return statusArray(q, totals);
    }

    /** service null: every live stream, most watched first ("top"). */
    private JSONArray liveStreams(Map<String, String> q, String service) throws JSONException {
        if ("mobile".equals(service)) {
            service = "Core Mobile";
        }
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject stream : streams) {
            if (service == null || stream.getString("source").equals(service)) {
                matching.add(stream);
            }
        }
        if (service == null) {
            for (int i = 1; i < matching.size(); i++) {
                for (int j = i; j > 0 && matching.get(j).getInt("viewers") > matching.get(j - 1).getInt("viewers"); j--) {
                    matching.add(j - 1, matching.remove(j));
                }
            }
        }
        JSONArray results = new JSONArray();
        for (JSONObject stream : matching) {
            results.put(stream(stream));
        }
        return statusArray(q, new JSONObject().put("results", results));
    }

    private JSONArray search(Map<String, String> q) throws JSONException {
        String term = q.get("term") == null ? "" : q.get("term").trim().toLowerCase(Locale.US);
        JSONArray hits = new JSONArray();
        if (term.isEmpty()) {
            return hits;
        }
        for (JSONObject creator : creators.values()) {
            if (creator.getString("primary_name").toLowerCase(Locale.US).contains(term)) {
                JSONObject hit = new JSONObject().put("type", "creator");
                copy(hit, creator, "id", "created_at", "primary_name", "profile_image", "twitter_info", "facebook_info");
                hit.put("followers", String.valueOf(followers(creator)));
                hits.put(copy(hit, creator, "instagram_info"));
            }
        }
        for (JSONObject stream : streams) {
            if (matches(stream, term)) {
                JSONObject s = stream(stream);
                JSONObject hit = new JSONObject().put("type", "livestream");
                copy(hit, s, "creator", "creator_thumbnail");
                hit.put("id", s.getString("creator_id"));
                hits.put(copy(hit, s, "video_id", "stream_url", "title", "description", "thumbnail", "source", "viewers"));
            }
        }
        for (JSONObject vod : vods) {
            if (matches(vod, term)) {
                JSONObject v = vod(vod);
                JSONObject hit = new JSONObject().put("type", "vod");
                copy(hit, v, "creator", "creator_thumbnail");
                hit.put("id", v.getString("creator_id"));
                copy(hit, v, "video_id");
                hit.put("stream_url", v.getString("vod_url"));
                copy(hit, v, "title", "description", "thumbnail", "source");
                hits.put(hit.put("viewers", String.valueOf(vod.getInt("views"))));
            }
        }
        return hits;
    }

    /** Names and titles holding the typed text, those starting with it first; each one finds hits in search. */
    private JSONArray autocomplete(String term) throws JSONException {
        String t = term.trim().toLowerCase(Locale.US);
        Set<String> starting = new LinkedHashSet<>();
        Set<String> containing = new LinkedHashSet<>();
        List<String> texts = new ArrayList<>();
        for (JSONObject creator : creators.values()) {
            texts.add(creator.getString("primary_name"));
        }
        for (JSONObject stream : streams) {
            texts.add(stream.getString("title"));
        }
        for (JSONObject vod : vods) {
            texts.add(vod.getString("title"));
        }
        for (String text : texts) {
            String lower = text.toLowerCase(Locale.US);
            if (t.isEmpty()) {
                continue;
            }
            if (lower.startsWith(t)) {
                starting.add(text);
            } else if (lower.contains(t)) {
                containing.add(text);
            }
        }
        starting.addAll(containing);
        JSONArray out = new JSONArray();
        for (String text : starting) {
            if (out.length() < 10) {
                out.put(text);
            }
        }
        return out;
    }

    private boolean matches(JSONObject video, String term) throws JSONException {
        return video.getString("title").toLowerCase(Locale.US).contains(term)
                || creators.get(video.getString("creator_id")).getString("primary_name").toLowerCase(Locale.US).contains(term);
    }

    private JSONObject stream(JSONObject stream) throws JSONException {
        JSONObject creator = creators.get(stream.getString("creator_id"));
        JSONObject out = new JSONObject();
        out.put("creator", creator.getString("primary_name"));
        out.put("creator_thumbnail", url(creator.getString("profile_image")));
        copy(out, stream, "creator_id", "video_id", "stream_url", "title", "description", "thumbnail", "source");
        return out.put("viewers", String.valueOf(stream.getInt("viewers")));
    }

    private JSONObject vod(JSONObject vod) throws JSONException {
        JSONObject creator = creators.get(vod.getString("creator_id"));
        JSONObject out = copy(new JSONObject(), vod, "video_id", "vod_url", "title", "description");
        out.put("creator", creator.getString("primary_name"));
        copy(out, vod, "thumbnail", "source");
        out.put("creator_thumbnail", url(creator.getString("profile_image")));
        return copy(out, vod, "creator_id", "vod_date");
    }

    private List<JSONObject> liveStreamsOf(String creatorId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject stream : streams) {
            if (stream.getString("creator_id").equals(creatorId)) {
                out.add(stream);
            }
        }
        return out;
    }

    private boolean isLive(String creatorId) throws JSONException {
        return !liveStreamsOf(creatorId).isEmpty();
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject signup(Map<String, String> q) throws JSONException {
        String email = q.get("email");
        String handle = q.get("handle");
        String social = q.get("social_account");
        JSONArray external = new JSONArray();
        if (isEmpty(email)) {
            external.put(new JSONArray().put("The email field is required."));
        } else if (viewerByEmail(email) != null) {
            external.put(new JSONArray().put("The email has already been taken."));
        }
        if (isEmpty(handle)) {
            external.put(new JSONArray().put("The handle field is required."));
        } else if (viewerByHandle(handle) != null) {
            external.put(new JSONArray().put("The handle has already been taken."));
        }
        if ("facebook".equals(social)) {
            if (isEmpty(q.get("facebook_id"))) {
                external.put(new JSONArray().put("The facebook id field is required."));
            } else if (viewerByFacebook(q.get("facebook_id")) != null) {
                external.put(new JSONArray().put("The facebook id has already been taken."));
            }
        } else if ("google".equals(social)) {
            if (isEmpty(q.get("google_token"))) {
                external.put(new JSONArray().put("The google token field is required."));
            } else if (viewerByGoogle(q.get("google_token")) != null) {
                external.put(new JSONArray().put("The google account has already been taken."));
            }
        } else if (q.get("password") == null || q.get("password").length() < 8) {
            external.put(new JSONArray().put("The password must be at least 8 characters."));
        }
        if (external.length() > 0) {
            return new JSONObject().put("response", "error").put("error_external", external);
        }
        Viewer v = new Viewer();
        v.id = nextViewerId++;
        v.email = email;
        v.handle = handle;
        if ("facebook".equals(social)) {
            v.facebookId = q.get("facebook_id");
        } else if ("google".equals(social)) {
            v.googleId = q.get("google_token");
        } else {
            v.password = q.get("password");
        }
        viewers.add(v);
        log("signed up viewer " + v.id + " " + v.email + " @" + v.handle);
        return loggedIn(v, q);
    }

    private JSONObject login(Map<String, String> q) throws JSONException {
        String social = q.get("social_account");
        Viewer v;
        if ("facebook".equals(social)) {
            v = viewerByFacebook(q.get("facebook_id"));
            if (v == null) {
                return error("Invalid Facebook Authentication");
            }
        } else if ("google".equals(social)) {
            v = viewerByGoogle(q.get("google_token"));
            if (v == null) {
                return error("Invalid Google Authentication");
            }
        } else {
            v = q.containsKey("email") ? viewerByEmail(q.get("email")) : viewerByHandle(q.get("handle"));
            if (v == null || v.password == null || !v.password.equals(q.get("password"))) {
                return error("Invalid Username or Password");
            }
        }
        return loggedIn(v, q);
    }

    private JSONObject loggedIn(Viewer v, Map<String, String> q) throws JSONException {
        String session = (10000 + random.nextInt(90000)) + "." + (100 + random.nextInt(900));
        v.sessions.add(session);
        v.phoneUuid = q.get("phone_uuid");
        log("session " + session + " for viewer " + v.id);
        return new JSONObject().put("response", "success").put("session_id", session)
                .put("viewer_id", v.id).put("handle", v.handle).put("email", v.email);
    }

    private JSONObject checkHandle(Map<String, String> q) throws JSONException {
        if (isEmpty(q.get("handle"))) {
            return error("The handle field is required.");
        }
        if (viewerByHandle(q.get("handle")) != null) {
            return error("The handle has already been taken.");
        }
        return success();
    }

    private JSONObject requestToken(Map<String, String> q) throws JSONException {
        Viewer v = isEmpty(q.get("email")) ? null : viewerByEmail(q.get("email"));
        if (v == null) {
            return errorList("We can't find a user with that e-mail address.");
        }
        String token = String.valueOf(100000 + random.nextInt(900000));
        resetTokens.put(token, v.id);
        lastResetTokens.put(v.email.toLowerCase(Locale.US), token);
        log("password reset token for " + v.email + ": " + token);
        return success();
    }

    private JSONObject changePassword(Map<String, String> q) throws JSONException {
        Integer viewerId = q.get("token") == null ? null : resetTokens.get(q.get("token").trim());
        String password = q.get("password");
        JSONArray external = new JSONArray();
        if (viewerId == null) {
            external.put(new JSONArray().put("This password reset token is invalid."));
        }
        if (password == null || password.length() < 8) {
            external.put(new JSONArray().put("The password must be at least 8 characters."));
        } else if (!password.equals(q.get("password_confirm"))) {
            external.put(new JSONArray().put("The password confirmation does not match."));
        }
        if (external.length() > 0) {
            return new JSONObject().put("response", "error").put("error_external", external);
        }
        resetTokens.remove(q.get("token").trim());
        Viewer v = viewerById(String.valueOf(viewerId));
        v.password = password;
        log("password changed for viewer " + v.id);
        return success();
    }

    private JSONObject logout(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return errorList(INVALID_SESSION);
        }
        v.sessions.remove(q.get("session_id"));
        return success();
    }

    /** Ends every session of this viewer, as an expiry on the server does. */
    public synchronized void expireSessions(int viewerId) {
        Viewer v = viewerById(String.valueOf(viewerId));
        if (v != null) {
            v.sessions.clear();
        }
    }

    // ---------------------------------------------------------------- follows and notifications

    private JSONObject follow(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return error(INVALID_SESSION);
        }
        String creatorId = q.get("creator_id");
        if (creatorId == null || !creators.containsKey(creatorId)) {
            return error("Creator not found");
        }
        if (v.follows.containsKey(creatorId)) {
            return error("Viewer is already following Creator");
        }
        v.follows.put(creatorId, new JSONObject().put("creator_id", creatorId)
                .put("notifications", v.notifyAll).put("created_at", now()));
        return success();
    }

    private JSONObject unfollow(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return error(INVALID_SESSION);
        }
        if (q.get("creator_id") == null || v.follows.remove(q.get("creator_id")) == null) {
            return errorList("Viewer is not following Creator");
        }
        return success();
    }

    /** enable: notifications on for every creator followed and every one followed later; disable: all off. */
    private JSONObject autonotify(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return errorList(INVALID_SESSION);
        }
        String action = q.get("action");
        if (!"enable".equals(action) && !"disable".equals(action)) {
            return errorList("Invalid action");
        }
        v.notifyAll = action.equals("enable");
        for (JSONObject follow : v.follows.values()) {
            follow.put("notifications", v.notifyAll);
        }
        return success();
    }

    private JSONObject notifyAllStatus(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return errorList(INVALID_SESSION);
        }
        return success().put("status", v.notifyAll ? "enabled" : "disabled");
    }

    private JSONObject pushCreator(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return errorList(INVALID_SESSION);
        }
        String action = q.get("action");
        if (!"notify".equals(action) && !"denotify".equals(action)) {
            return errorList("Invalid action");
        }
        JSONObject follow = q.get("creator_id") == null ? null : v.follows.get(q.get("creator_id"));
        if (follow == null) {
            return errorList("Viewer is not following Creator");
        }
        follow.put("notifications", action.equals("notify"));
        return success();
    }

    // ---------------------------------------------------------------- push, issue reports and version check

    private JSONObject registerPush(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return errorList(INVALID_SESSION);
        }
        if (isEmpty(q.get("pushtoken"))) {
            return errorList("The pushtoken field is required.");
        }
        v.pushTokens.add(q.get("pushtoken"));
        return success();
    }

    private JSONObject unregisterPush(Map<String, String> q) throws JSONException {
        Viewer v = session(q);
        if (v == null) {
            return errorList(INVALID_SESSION);
        }
        v.pushTokens.remove(q.get("pushtoken"));
        return success();
    }

    private JSONObject reportIssue(Map<String, String> q) throws JSONException {
        if (isEmpty(q.get("description"))) {
            return errorList("The description field is required.");
        }
        JSONObject report = new JSONObject().put("phone_uuid", q.get("phone_uuid"))
                .put("viewer_id", parseInt(q.get("viewer_id"))).put("description", q.get("description"))
                .put("created_at", now());
        reports.add(report);
        log("issue report: " + report);
        return success();
    }

    private JSONObject checkVersion(Map<String, String> q) throws JSONException {
        if (q.get("platform") == null || !versionPolicy.has(q.get("platform"))) {
            return errorList("Invalid Platform");
        }
        JSONObject policy = versionPolicy.getJSONObject(q.get("platform"));
        int[] current = version(q.get("current_version"));
        if (current == null) {
            return errorList("Invalid Current Version");
        }
        return success()
                .put("force_upgrade", compare(current, version(policy.getString("minimum_version"))) < 0 ? 1 : 0)
                .put("suggest_upgrade", compare(current, version(policy.getString("latest_version"))) < 0 ? 1 : 0)
                .put("update_message", policy.getString("update_message"))
                .put("suggested_message", policy.getString("suggested_message"))
                .put("update_url", policy.getString("update_url"));
    }

    private static int[] version(String text) {
        if (text == null || !text.matches("\\d+(\\.\\d+)*")) {
            return null;
        }
        String[] parts = text.split("\\.");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Integer.parseInt(parts[i]);
        }
        return out;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- images

    /** avatar_* square, portrait_* 9:16, anything else 16:9; one colour per name. */
    private byte[] image(String name) throws IOException {
        if (!name.endsWith(".png")) {
            return null;
        }
        if (!images.containsKey(name)) {
            int width = name.startsWith("avatar_") ? 96 : name.startsWith("portrait_") ? 180 : 320;
            int height = name.startsWith("avatar_") ? 96 : name.startsWith("portrait_") ? 320 : 180;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            images.put(name, png.toByteArray());
        }
        return images.get(name);
    }

    // ---------------------------------------------------------------- helpers

    /** An array answer: [{"response": "success" if viewer_id/session_id name a live session, else "error"}, payload]. */
    private JSONArray statusArray(Map<String, String> q, Object payload) throws JSONException {
        return new JSONArray().put(new JSONObject().put("response", session(q) != null ? "success" : "error")).put(payload);
    }

    private Viewer session(Map<String, String> q) {
        Viewer v = viewerById(q.get("viewer_id"));
        return v != null && v.sessions.contains(q.get("session_id")) ? v : null;
    }

    private Viewer viewerById(String id) {
        for (Viewer v : viewers) {
            if (String.valueOf(v.id).equals(id)) {
                return v;
            }
        }
        return null;
    }

    private Viewer viewerByEmail(String email) {
        for (Viewer v : viewers) {
            if (v.email.equalsIgnoreCase(email)) {
                return v;
            }
        }
        return null;
    }

    private Viewer viewerByHandle(String handle) {
        for (Viewer v : viewers) {
            if (v.handle.equalsIgnoreCase(handle)) {
                return v;
            }
        }
        return null;
    }

    private Viewer viewerByFacebook(String facebookId) {
        for (Viewer v : viewers) {
            if (v.facebookId != null && v.facebookId.equals(facebookId)) {
                return v;
            }
        }
        return null;
    }

    private Viewer viewerByGoogle(String googleId) {
        for (Viewer v : viewers) {
            if (v.googleId != null && v.googleId.equals(googleId)) {
                return v;
            }
        }
        return null;
    }

    /** Copies the keys; strings starting with "/" get this server's base URL in front. */
    private JSONObject copy(JSONObject to, JSONObject from, String... keys) throws JSONException {
        for (String key : keys) {
            Object value = from.get(key);
            to.put(key, value instanceof String ? url((String) value) : value);
        }
        return to;
    }

    private String url(String value) {
        return value.startsWith("/") ? baseUrl + value : value;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("response", "success");
    }

    /** An error object with error_internal as a string. */
    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("response", "error").put("error_internal", message);
    }

    /** An error object with error_internal as an array of strings. */
    private static JSONObject errorList(String message) throws JSONException {
        return new JSONObject().put("response", "error").put("error_internal", new JSONArray().put(message));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                q.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return q;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** System.out rather than android.util.Log: main() runs this on a plain JVM, where Log has no native half. */
    private static void log(String message) {
        System.out.println(TAG + ": " + message);
    }
}
