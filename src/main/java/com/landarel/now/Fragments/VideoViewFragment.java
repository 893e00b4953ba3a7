/*
 * Plays one video in a MyVideoView and moves it to a Cast device whenever a Cast session is
 * connected. onViewCreated reads the arguments (mediaBundle, videoUrl, playlist, socialNet,
 * videoPosition), wires the buttons and player listeners, starts local playback unless casting,
 * and then registers as an observer and sets up Cast. After the video is prepared, a once-a-second
 * timer shows the play button while the position lies inside one of the PlayBtnInfo intervals, and
 * a click on it opens the matching URL. onPause saves the playback position in the "Video"
 * preferences and onResume restores it. The session listener is only registered between onResume
 * and onPause; sessions that end or fail send playback back to the local player.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Models.MediaBundle;
import com.landarel.now.Models.PlayBtnInfo;
import com.landarel.now.Models.Playlist;
import com.landarel.now.R;
import com.landarel.now.Utils.ChromeCast;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.MyVideoView;
import com.landarel.now.Utils.ObservableObject;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class VideoViewFragment extends Fragment implements Observer {
    private ImageButton playbtn;
    private MyVideoView videoView;
    private long progress;
    private ChromeCast chromeCast;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private MediaBundle mediaBundle;
    private String videoUrl;
    private Button respawnbtn;
    private Playlist playlist;
    private RelativeLayout relativeErrorState;
    private Bundle myBundle;
    private RelativeLayout btnPrevyNext;
    private TextView countdown;
    private CountDownTimer countDownTimer;
    private ImageButton btnprevius;
    private ImageButton btnNext;
    private ImageButton btnReplay;
    /**
     * Shared scratch flag of the tick loop: true once some interval has matched the current
     * position during the tick in progress.
     */
    boolean intervalFound = false;
    /**
     * Play button intervals, taken from the playlist argument. This stays null when no "video"
     * parcelable is passed, and the tick loop then skips its check.
     */
    ArrayList<PlayBtnInfo> playBtnInfoArrayList;
    private String socialNet;
    private LinearLayout coreRightView;
    private LinearLayout linearvideo;
    private ImageView progressImage;
    private RelativeLayout relativeVideo;
    private TextView tvNoWide;
    private CountDownTimer timer;
    private MediaController mediaController;
    private MediaPlayer mymp;
    /**
     * Becomes true after the first load is sent to a device, so later calls do not restart a
     * device that is already playing the same URL. Nothing here sets it back to false.
     */
    private boolean handedOver;

    private static String TAG = VideoViewFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Log.e("", "");
        Log.e(TAG, "ON CREATE VIEW");

        // Fetched here because onViewCreated calls setupChromecast, and that uses this instance,
        // after the view exists.
        chromeCast = ChromeCast.getInstance();

        // The narrow-screen layout carries the extra views that initForNoWideScreen looks up
        // (tvNoWide, relativeVideo, linearVideo, progressBar, coreRightView), so both methods must
        // agree on the same isNoWideScreen result.
        if (!MainActivity.isNoWideScreen()) {
            return inflater.inflate(R.layout.video_view_frag, container, false);
        } else {
            return inflater.inflate(R.layout.video_view_nowide, container, false);
        }
    }

    /**
     * Runs only when casting is allowed. It builds a new session listener, takes the current
     * session, and moves playback to the device at once if that session is connected. Both
     * onViewCreated and update call it, so it can run several times. It has to run before onResume
     * so that mCastContext and mSessionManagerListener are set when onResume registers the
     * listener.
     */
    private void setupChromecast(Bundle savedInstanceState) {
        if (chromeCast.isChromeCastAllowed()) {

            Log.e(TAG, "SETUP CHROME CAST");

            setupCastListener();
            mCastContext = chromeCast.getCastContext();
            mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(getActivity(), savedInstanceState);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            playRemotely();
        }
    }


    /**
     * Does nothing without a session or a remote client, when mediaBundle is null, or when the
     * device already plays the video this player handed to it. Each call registers one more
     * listener on the remote client.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {

        if (mCastSession != null) {
            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }
            remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
                @Override
                public void onStatusUpdated() {

                }

                @Override
                public void onMetadataUpdated() {

                }

                @Override
                public void onQueueStatusUpdated() {

                }

                @Override
                public void onPreloadStatusUpdated() {

                }

                @Override
                public void onSendingRemoteMediaRequest() {

                }
            });

            // A device that this player already handed its video to keeps playing it where it is:
            // local playback was stopped at the handover, so the local position is no longer the
            // video's.
            if (mediaBundle != null && (!handedOver || remoteMediaClient.getMediaInfo() == null
                    || !mediaBundle.getVideoURL().equals(remoteMediaClient.getMediaInfo().getContentId()))) {
                // position is the local player's position in milliseconds, and the device starts
                // there; for example, 42000 resumes the video at 42 s.
                remoteMediaClient.load(buildMediaInfo(), autoPlay, position);
                handedOver = true;
            }
        }


    }

    /**
     * Only called after loadRemoteMedia has checked that mediaBundle is non-null. Each metadata
     * entry is added only when its value is present, and the stream duration is the local player's
     * duration in milliseconds.
     */
    private com.google.android.gms.cast.MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        if (mediaBundle.getSubtitle() != null)
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mediaBundle.getSubtitle());
        if (mediaBundle.getTitle() != null)
            movieMetadata.putString(MediaMetadata.KEY_TITLE, mediaBundle.getTitle());
        if (mediaBundle.getThumbnail() != null)
            movieMetadata.addImage(new WebImage(Uri.parse(mediaBundle.getThumbnail())));

        // The content id is the video URL. loadRemoteMedia compares it with getContentId to tell
        // whether the device already holds this video.
        return new com.google.android.gms.cast.MediaInfo.Builder(mediaBundle.getVideoURL())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("videos/mp4")
                .setMetadata(movieMetadata)
                .setStreamDuration(videoView.getDuration())
                .build();
    }

    private void setupControlsCallbacks() {

    }

    /**
     * Sessions that start or resume move playback to the device. Sessions that end, or that fail
     * to start or resume, fall back to local playback. The intermediate states are ignored.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();

            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {

            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            private void onApplicationConnected(CastSession castSession) {
                // Stores the session so that playRemotely, onResume and onViewCreated see the
                // connected device.
                mCastSession = castSession;
                playRemotely();

            }

            private void onApplicationDisconnected() {
                // When a cast session ends or fails to start or resume, playback falls back to the
                // local player using videoUrl. It is skipped when videoUrl is empty.
                if(!videoUrl.equals(""))
                    playVideo(Uri.parse(videoUrl));
                videoView.requestFocus();
            }
        };
    }

    /**
     * The local position is read and sent before stopPlayback runs, so the device continues from
     * the point where the local video was. Only a connected session triggers the handover.
     */
    public void playRemotely() {
        if (mCastSession != null && mCastSession.isConnected()) {
            loadRemoteMedia(videoView.getCurrentPosition(), true);
            videoView.stopPlayback();
            videoView.pause();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "ON VIEW CREATED");

        // Kept so that update can pass the same saved state to setupChromecast later.
        myBundle = savedInstanceState;

        // This must come first, because the click listeners below are set on the views that init
        // looks up.
        init();


        // The previous and next buttons both ask MainActivity to load the stream detail for the
        // neighbouring id in the same playlist, and then hide the end-of-video overlay.
        btnprevius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("streamid", mediaBundle.getPreviousVideoID());
                data.putString("playlistID", mediaBundle.getPlaylistID());
                ((MainActivity) getActivity()).getStreamDetail(data);
                btnPrevyNext.setVisibility(View.GONE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("streamid", mediaBundle.getNextVideoID());
                data.putString("playlistID", mediaBundle.getPlaylistID());
                ((MainActivity) getActivity()).getStreamDetail(data);
                btnPrevyNext.setVisibility(View.GONE);
            }
        });

        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainMenu = (MainActivity) getActivity();
                // Replay reads the URL from the activity's playlist at actualVideoPosition, not
                // from videoUrl, so it depends on that index being correct.
                Uri video = Uri.parse(mainMenu.getmilistadeReproduccion().get(actualVideoPosition).getDataUrl());
                playVideo(video);
                btnPrevyNext.setVisibility(View.GONE);
            }
        });
        // Retry after a playback error: reloads videoUrl and hides the error overlay that onError
        // showed.
        respawnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri video = Uri.parse(videoUrl);
                playVideo(video);
                videoView.requestFocus();
                relativeErrorState.setVisibility(View.GONE);

            }
        });

        // Resets the saved position to 0, so the onResume that follows view creation starts this
        // video from the beginning and not at the position saved for a previous one.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("videoPos", 0);
        editor.commit();
        // The index is found by matching titles in the activity's list. If titles repeat, the last
        // match wins; if none matches, both indexes keep their previous values.
        if (getArguments().getParcelable("video") != null) {
            playlist = getArguments().getParcelable("video");
            for (int c = 0; c < ((MainActivity) getActivity()).getmilistadeReproduccion().size(); c++) {
                if (((MainActivity) getActivity()).getmilistadeReproduccion().get(c).getTitle().equals(playlist.getTitle())) {
                    actualVideoPos = c;
                    actualVideoPosition = actualVideoPos;
                }
            }

            playBtnInfoArrayList = playlist.getPlayBtnInfoArrayList();
        }

        // Opens every interval URL whose open range contains the current whole second. For an
        // interval from 10 to 20, positions from 11000 ms up to 19999 ms match, while 10999 ms
        // gives 10, which is not greater than 10. Overlapping intervals each start an activity.
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("play_button");
                for (int i = 0; i < playBtnInfoArrayList.size(); i++) {
                    PlayBtnInfo playBtnInfo = playBtnInfoArrayList.get(i);

                    if (videoView.getCurrentPosition() / 1000 > playBtnInfo.getStart() && videoView.getCurrentPosition() / 1000 < playBtnInfo.getEnd()) {
                        Log.e("", "");
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playBtnInfo.getUrl()));
                        startActivity(intent);
                    }
                }
            }
        });

        // This runs after init because it also looks views up in the inflated layout.
        if (MainActivity.isNoWideScreen()) {
            initForNoWideScreen();
        }

        if (getArguments() != null) {
            socialNet = getArguments().getString("socialNet");
        } else {
            socialNet = "";
        }

        // Only these three networks change the loader icon; any other value leaves the loader as
        // it is.
        if (socialNet.equals("now")) {
            ((MainActivity) getActivity()).changeLoader(R.drawable.corepressed);
        } else if (socialNet.equals("mobcrush")) {
            ((MainActivity) getActivity()).changeLoader(R.drawable.iconmob);
        } else if (socialNet.equals("kamcord")) {
            ((MainActivity) getActivity()).changeLoader(R.drawable.iconkamcord);
        }

        // The videoUrl argument takes precedence; without it, the URL comes from mediaBundle.
        if (getArguments() != null) {
            mediaBundle = (MediaBundle) getArguments().getSerializable("mediaBundle");
            videoUrl = getArguments().getString("videoUrl");

            if (videoUrl == null) {
                videoUrl = mediaBundle.getVideoURL();
            }

        } else {
            videoUrl = "";
        }


        // The videoPosition argument, where given, overrides the index found by title above.
        if (getArguments() != null && getArguments().containsKey("videoPosition")) {
            actualVideoPosition = getArguments().getInt("videoPosition");
        }

        // Sets the window to a transparent pixel format before the video surface is shown.
        getActivity().getWindow().setFormat(PixelFormat.TRANSPARENT);
        mediaController = new MediaController(getActivity());
        Uri video = Uri.parse(videoUrl);

        videoView.setMediaController(mediaController);
        // Anchors the playback controls to the video view so they appear over it.
        mediaController.setAnchorView(videoView);

        videoView.setPlayPauseListener(new MyVideoView.PlayPauseListener(){
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }
        });




        // Recomputes only actualVideoPos from the title; actualVideoPosition, which replay uses,
        // is left untouched here.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {

                if (playlist != null) {
                    for (int c = 0; c < ((MainActivity) getActivity()).getmilistadeReproduccion().size(); c++) {
                        if (((MainActivity) getActivity()).getmilistadeReproduccion().get(c).getTitle().equals(playlist.getTitle())) {
                            actualVideoPos = c;
                        }
                    }
                }


                // Playback and the timer start only while the screen is on. Otherwise the prepared
                // video waits until onResume calls start.
                PowerManager mPowerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                if (mPowerManager.isScreenOn()) {
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.start();
                    // Every second, show the play button while the position lies inside one of its intervals
                    timer = new CountDownTimer(videoView.getDuration(), 1000) {
                        public void onTick(long millisUntilFinished) {

                            // intervalFound is reset on every tick. After one interval matches, later entries
                            // are skipped so they cannot hide the button again within the same
                            // tick.
                            intervalFound = false;
                            if (playBtnInfoArrayList != null) {
                                for (int i = 0; i < playBtnInfoArrayList.size(); i++) {
                                    PlayBtnInfo playBtnInfo = playBtnInfoArrayList.get(i);

                                    if (!intervalFound)
                                        if (videoView.getCurrentPosition() / 1000 > playBtnInfo.getStart() && videoView.getCurrentPosition() / 1000 < playBtnInfo.getEnd()) {
                                            intervalFound = true;
                                            playbtn.setVisibility(View.VISIBLE);

                                        } else {
                                            // With intervals A (10 to 20) and B (30 to 40) at
                                            // second 35, A hides the button and B then shows it;
                                            // at second 15, A shows it and B is skipped.
                                            playbtn.setVisibility(View.GONE);
                                        }
                                }
                            }
                        }


                        public void onFinish() {

                        }
                    };
                    timer.start();


                    // Registered only when the screen is on. Once the video has a size, the loader
                    // and the narrow-screen progress image are hidden and playback is started
                    // again.
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            ((MainActivity) getActivity()).hideLoader();
                            if (MainActivity.isNoWideScreen()) {
                                if (progressImage != null)
                                    progressImage.setVisibility(View.GONE);
                            }
                            mp.start();
                        }
                    });
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("", "");
                // The previous/next/replay overlay is offered for every network except mobcrush,
                // and only for videos that know their previous and next ids.
                if (!socialNet.equals("mobcrush") && mediaBundle.getNextVideoID() != null && mediaBundle.getPreviousVideoID() != null) {
                    btnPrevyNext.setVisibility(View.VISIBLE);
                }

                if (MainActivity.isNoWideScreen()) {
                    progressImage.setVisibility(View.GONE);
                }
            }
        });

        // Shows the retry overlay and suspends the player. Returning true marks the error as
        // handled, so the player does not also report completion and the view shows no error
        // dialog of its own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ((MainActivity) getActivity()).hideLoader();
                relativeErrorState.setVisibility(View.VISIBLE);
                videoView.suspend();
                return true;
            }
        });

        // setupChromecast runs after this, so on a first creation playback starts locally and
        // playRemotely then moves it to a connected device.
        if (mCastSession == null || !mCastSession.isConnected()) {
            if(!videoUrl.equals(""))
                playVideo(video);
            videoView.requestFocus();
        }
        // update() re-runs cast setup whenever the shared ObservableObject reports true, until
        // onDestroyView.
        ObservableObject.getInstance().addObserver(this);
        setupChromecast(savedInstanceState);
    }

    /**
     * setVideoURI only starts preparing the video; the onPrepared listener starts playback. Each
     * call also sends an analytics event.
     */
    private void playVideo(Uri video) {
        GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("video", "play", "view-android");
        videoView.setVideoURI(video);
    }


    /**
     * Valid only with the narrow-screen layout, whose views it looks up, and only once getView is
     * non-null.
     */
    private void initForNoWideScreen() {

        tvNoWide = (TextView) getView().findViewById(R.id.tvNoWide);
        tvNoWide.setText(MainActivity.getVideoNowide().getDescription());
        relativeVideo = (RelativeLayout) getView().findViewById(R.id.relativeVideo);
        linearvideo = (LinearLayout) getView().findViewById(R.id.linearVideo);
        progressImage = (ImageView) getView().findViewById(R.id.progressBar);
        progressImage.setImageResource(R.drawable.corepressed);
        progressImage.setVisibility(View.VISIBLE);
        coreRightView = (LinearLayout) getView().findViewById(R.id.coreRightView);
    }

    /**
     * Must run once the view exists, before any of these fields are used; onViewCreated is the
     * only caller.
     */
    private void init() {

        countdown = (TextView) getView().findViewById(R.id.countdown);
        btnPrevyNext = (RelativeLayout) getView().findViewById(R.id.btnPrevyNext);
        btnprevius = (ImageButton) getView().findViewById(R.id.btnprevius);
        btnReplay = (ImageButton) getView().findViewById(R.id.btnReplay);
        relativeErrorState = (RelativeLayout) getView().findViewById(R.id.relativeErrorState);
        respawnbtn = (Button) getView().findViewById(R.id.respawnbtn);
        btnNext = (ImageButton) getView().findViewById(R.id.btnNext);
        videoView = (MyVideoView) getView().findViewById(R.id.videoviewInframe);
        playbtn = (ImageButton) getView().findViewById(R.id.playbtn);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape in the narrow layout stretches the video container to fill its parent.
        // Going back to portrait does not restore the earlier layout parameters.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (MainActivity.isNoWideScreen()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                relativeVideo.setLayoutParams(params);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onResume starts the timer again, and CountDownTimer.start restarts from the full
        // duration, not from where the cancel stopped it.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "ON RESUME");

        // Hidden until the next tick finds a matching interval.
        playbtn.setVisibility(View.GONE);

        if (mCastContext != null)
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);

        // While a device is connected, the video is handed to it and the local player stays
        // paused. Otherwise the position saved in onPause, in milliseconds, is restored; after a
        // fresh view creation that value is 0.
        if (mCastSession != null && mCastSession.isConnected()) {
            playRemotely();
            videoView.pause();
        } else {
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Video", Context.MODE_PRIVATE);
            int videoPos = sharedpreferences.getInt("videoPos", 0);
            videoView.seekTo(videoPos);
            videoView.start();
            if (timer != null)
                timer.start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here pairs with adding it in onResume, so session events only
        // arrive while the fragment is resumed.
        if (mCastContext != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        videoView.pause();
        if (mymp != null) {
            mymp.stop();
        }
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Video", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Saves the position in milliseconds; commit writes it before returning, so the next
        // onResume reads this value.
        editor.putInt("videoPos", videoView.getCurrentPosition());
        editor.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObservableObject.getInstance().deleteObserver(this);
    }

    /**
     * Two indexes into the activity's playlist. actualVideoPos is set only from title matches.
     * actualVideoPosition is also set from the videoPosition argument and from the setter, and it
     * is the one that replay and getActualVideoPos use.
     */
    private int actualVideoPos = 0;
    private int actualVideoPosition = 0;

    public int getActualVideoPos() {
        return actualVideoPosition;
    }

    public void setActualVideoPos(int actualVideoPos) {
        this.actualVideoPosition = actualVideoPos;
    }

    @Override
    public void update(Observable observable, Object data) {

        // Any notification from the shared object re-runs the Cast setup when its value is true,
        // using the state saved at view creation.
        if (ObservableObject.getInstance().getValue()) {
            setupChromecast(myBundle);
            Log.e(TAG, "HOLAAAAAAAAAAA");
        }
    }
}
