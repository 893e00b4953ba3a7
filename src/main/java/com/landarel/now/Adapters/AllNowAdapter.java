/*
 * Binds live streams to cards showing title, description, thumbnail, viewer count, a source icon,
 * the creator's profile image and a follow button whose state is fetched from the server on each
 * bind. Each element is cast to Stream, and its Creador drives the follow actions. The source icon
 * opens the stream URL in another app, and the profile image follows or unfollows through
 * CoreService after re-reading the creator's state. The thumbnail plays the stream in
 * MainActivity's video area with a player chosen by source, so the context must be a MainActivity.
 * Login redirects go through a NowFragmentUntab two levels above the calling fragment.
 */
package com.landarel.now.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Fragments.ChoseCreateAccOrLoginFragment;
import com.landarel.now.Fragments.NowFragmentUntab;
import com.landarel.now.Fragments.VideoViewFragment;
import com.landarel.now.Fragments.WebViewFragment;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.Stream;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.RoundedCornersTransformation;
import com.landarel.now.Utils.Utils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllNowAdapter extends RecyclerView.Adapter<AllNowAdapter.AllNowViewHolder> {

    private ArrayList<Respuesta> streamList;
    private Context context;
    /**
     * previousPosition and actualPosition are shared by all rows and track the last two distinct
     * thumbnail taps, so the stream tapped before the current one can have its playing flag
     * cleared; -1 means there was no earlier distinct tap.
     */
    private int previousPosition = -1;
    private int actualPosition = 0;
    /**
     * Used to reach the NowFragmentUntab for login redirects, and for Twitch its class name is
     * passed to WebViewFragment.
     */
    private Fragment callingFrag;

    public AllNowAdapter(Context context, ArrayList<Respuesta> streamList, Fragment f) {
        this.context = context;
        this.streamList = streamList;
        this.callingFrag = f;
    }

    @Override
    public AllNowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_now_item, parent, false);
        return new AllNowViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final AllNowViewHolder holder, final int position) {
        // Every element must be a Stream.
        final Stream stream = (Stream) streamList.get(position);
        // The creator's primary name is what the following check below compares; its id goes to
        // the detail lookup and to the video fragments.
        final Creador streamCreator = stream.getCreador();

        holder.socialNetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL makes the tap do nothing; any other value is handed to whatever
                // activity handles ACTION_VIEW for it.
                String url = stream.getStream_url();
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (!url.equals("")) {
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            }
        });


        holder.creatorImageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, the creator's current follow state is fetched from the server
                // rather than taken from the row, and that reply decides between unfollow and
                // follow; both calls receive the detailed creator.
                if(Utils.getUserLogin(context)){
                CoreService.getInstance(context).getCreatorDetail(streamCreator.getId(), new OnFinishState() {

                    @Override
                    public void onError(String message) {
                        // A failed detail lookup is only logged, so no follow request is sent and
                        // the button keeps its look.
                        Log.e("","");
                    }

                    @Override
                    public void onFinish(final Respuesta creadordetallado) {
                        // The detail reply must be a Creador, and its isFollowed flag picks the
                        // call.
                        super.onFinish(creadordetallado);

                                if (((Creador) creadordetallado).getIsFollowed()) {
                                    CoreService.getInstance(context).unfollow(new OnFinishState() {
                                        @Override
                                        public void onError(String message) {
                                            // Every follow or unfollow error is toasted; only the
                                            // exact session-expired message also redirects to
                                            // login and marks the user logged out.
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                            if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                                                // Search results have no Now tab above them; there the cast throws and
                                                // only the toast shows, as for the logged-out tap below.
                                                try {
                                                    ((NowFragmentUntab) callingFrag.getParentFragment().getParentFragment())
                                                            .changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                                } catch (NullPointerException e) {
                                                }
                                                // With the login flag cleared, later taps on a
                                                // profile image skip the request and go straight to
                                                // the login choice screen.
                                                Utils.setUserLogin(context, false);
                                            }

                                        }

                                        @Override
                                        public void onFinish(Respuesta respuesta) {
                                            super.onFinish(respuesta);
                                            // The toast uses the name from the detail reply and
                                            // appears even when the holder has since moved to
                                            // another row.
                                            Toast.makeText(context, ((Creador) creadordetallado).getPrimary_name() + " unfollowed", Toast.LENGTH_SHORT).show();

                                            // The button changes only after the server confirms,
                                            // and only while the holder still shows this row. On
                                            // error it keeps its previous look.
                                            if (holder.getAdapterPosition() != position) {
                                                return;
                                            }
                                            holder.followedTv.setText("Follow");
                                            holder.followedTv.setBackgroundResource(R.drawable.roundedtextfield);
                                            holder.followedTv.setTextColor(context.getResources().getColor(R.color.yellowTabs));
                                        }
                                    }, ((Creador) creadordetallado));
                                } else {
                                    CoreService.getInstance(context).follow(new OnFinishState() {

                                        @Override
                                        public void onError(String message) {
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                            if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                                                // Search results have no Now tab above them; there the cast throws and
                                                // only the toast shows, as for the logged-out tap below.
                                                try {
                                                    ((NowFragmentUntab) callingFrag.getParentFragment().getParentFragment())
                                                            .changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                                } catch (NullPointerException e) {
                                                }
                                                Utils.setUserLogin(context, false);
                                            }
                                        }

                                        @Override
                                        public void onFinish(Respuesta respuesta) {
                                            super.onFinish(respuesta);
                                            Toast.makeText(context, ((Creador) creadordetallado).getPrimary_name() + " followed", Toast.LENGTH_SHORT).show();

                                            if (holder.getAdapterPosition() != position) {
                                                return;
                                            }
                                            holder.followedTv.setText("Followed");
                                            holder.followedTv.setBackgroundResource(R.drawable.roundedtextfieldfollowed);
                                            holder.followedTv.setTextColor(context.getResources().getColor(R.color.backNameCreatorItem));

                                        }

                                    }, ((Creador) creadordetallado));

                                }

                            }
                        });
                    }else{
                        // Logged-out taps open the login choice screen at once; a null parent or
                        // grandparent throws NullPointerException, which is caught so the tap does
                        // nothing.
                        try {
                            ((NowFragmentUntab) callingFrag.getParentFragment().getParentFragment())
                                    .changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                        }catch(NullPointerException e){

                        }
                    }
            }
        });

                // Every bind sends a getAllFollowing request. When the reply arrives, the button
                // is reset to "Follow" and set to "Followed" if any followed creator has the same
                // primary name. Names are compared, not ids, and an empty reply leaves "Follow".
                // A reply that arrives after the holder was bound to another row is dropped.
                CoreService.getInstance(context).getAllFollowing(new OnFinishState() {

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onFinish(ArrayList<Respuesta> seguidos) {
                        super.onFinish(seguidos);
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        holder.followedTv.setText("Follow");
                        holder.followedTv.setBackgroundResource(R.drawable.roundedtextfield);
                        holder.followedTv.setTextColor(context.getResources().getColor(R.color.yellowTabs));

                        // The loop does not stop at a match, so duplicate names just set Followed
                        // again.
                        for (int i = 0 ; i<seguidos.size();i++){
                            Creador c = (Creador) seguidos.get(i);
                            if (c.getPrimary_name().equals(streamCreator.getPrimary_name())){
                                holder.followedTv.setText("Followed");
                                holder.followedTv.setBackgroundResource(R.drawable.roundedtextfieldfollowed);
                                holder.followedTv.setTextColor(context.getResources().getColor(R.color.backNameCreatorItem));
                            }
                        }
                    }
                });

        // Load profile image
        if (streamCreator != null && !streamCreator.getProfile_image().equals(""))
            Picasso.with(context).load(streamCreator.getProfile_image())
                    .transform(new RoundedCornersTransformation(20, 0))
                    .into(holder.creatorImageProfile);

        holder.playingGame.setText(stream.getTitle());
        holder.spam.setText(stream.getDescription());
        // The thumbnail view is also the tap target that starts playback below.
        Picasso.with(context).load(stream.getThumbnail()).into(holder.backgroud);
        // The viewer count is shown as returned, with no abbreviation, for example "1500
        // watching".
        holder.watchers.setText(stream.getViewers() + " watching");
        // Sources are matched exactly and case-sensitively; any source other than youtube, twitch,
        // mobcrush or Core Mobile gets the iconkamcord drawable.
        if(stream.getSource().equals("youtube")){
            Picasso.with(context).load(R.drawable.iconyoutube).into(holder.socialNetImage);
        }else if (stream.getSource().equals("twitch")){
            Picasso.with(context).load(R.drawable.icontwich).into(holder.socialNetImage);
        }else if (stream.getSource().equals("mobcrush")){
            Picasso.with(context).load(R.drawable.iconmob).into(holder.socialNetImage);
        }else if(stream.getSource().equals("Core Mobile")){
            Picasso.with(context).load(R.drawable.core).into(holder.socialNetImage);
        } else{
            Picasso.with(context).load(R.drawable.iconkamcord).into(holder.socialNetImage);
        }

        holder.backgroud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trace from the start (previous -1, actual 0): tapping row 0 changes nothing and
                // clears no flag. Tapping row 3 then sets previous 0 and actual 3 and clears
                // stream 0's playing flag. Tapping row 3 again keeps both values, clears stream 0
                // again and, since stream 3 is already playing, does nothing more. The first tap
                // on any row other than 0 clears row 0's flag even if it never played.
                if(position != actualPosition){
                    previousPosition = actualPosition;
                    actualPosition = position;
                }

                if(previousPosition != -1){
                    Stream previousStream = (Stream) streamList.get(previousPosition);
                    previousStream.setPlaying(false);
                }

                // A stream already marked playing is not restarted. Only a tap on a non-playing
                // stream sends analytics, passes title, creator name, watcher text, URL and
                // creator id to setupVideoInfo, and swaps the video fragment.
                if(!stream.isPlaying()) {
                    stream.setPlaying(true);

                    // Analytics gets category "video", action "now-view" and a label built from
                    // the video id, for example view-42 for id 42.
                    GoogleAnalyticsManager.getInstance(context).sendTrack("video", "now-view", "view-" + stream.getVideoId());
                    ((MainActivity) context).setupVideoInfo(stream.getTitle(), stream.getCreador().getPrimary_name(), " -  " + stream.getViewers() + " watching", stream.getStream_url(), stream.getCreador().getId());

                    Bundle bundle = new Bundle();
                    ((MainActivity) context).setIsNoWideScreen(false);
                    // The Twitch and VideoViewFragment branches receive this bundle; the YouTube
                    // branch builds its player without it.
                    bundle.putSerializable("mediaBundle", stream.toMediaBundle());
                    String videoSource = stream.getSource();

                    if (videoSource.equals("youtube")) {
                    }
                    if (videoSource.equals("twitch")) {
                        if (videoSource.equals("twitch")) {
                            // Inside this branch the source is twitch, so the first arm runs and
                            // videoUrl is the stream URL as given.
                            bundle.putString("videoUrl", stream.getStream_url());
                        } else {
                            bundle.putString("videoUrl", "https://www.youtube.com/embed/" + stream.getStream_url().split("v=")[1] + "?controls=0&rel=0&showinfo=0&iv_load_policy=3");
                        }
                        bundle.putString("videoSource", videoSource);
                        // For Twitch, socialNet carries the calling fragment's class name, whereas
                        // the VideoViewFragment branches put the source name under that key.
                        bundle.putString("socialNet", callingFrag.getClass().getName());
                        Fragment fragment = Fragment.instantiate(context, WebViewFragment.class.getName(), bundle);
                        ((MainActivity) context).changeVideoFragment(fragment);
                    }

                     else if (videoSource.equals("youtube")) {
                        // The player fragment is handed to changeVideoFragment right after
                        // initialize returns, without waiting for the result; the failure callback
                        // does nothing.
                        final YouTubePlayerSupportFragment youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
                        youTubePlayerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

                            @Override
                            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean b) {
                                        // MainActivity's loader shows the YouTube icon while a
                                        // video loads and is hidden once it has loaded or the
                                        // player reports an error.
                                        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                                            @Override
                                            public void onLoading() {
                                                ((MainActivity) context).changeLoader(R.drawable.iconyoutube);
                                            }

                                            @Override
                                            public void onLoaded(String s) {
                                                ((MainActivity) context).hideLoader();
                                            }

                                            @Override
                                            public void onAdStarted() {

                                            }

                                            @Override
                                            public void onVideoStarted() {

                                            }

                                            @Override
                                            public void onVideoEnded() {

                                            }

                                            @Override
                                            public void onError(YouTubePlayer.ErrorReason errorReason) {
                                                ((MainActivity) context).hideLoader();
                                            }
                                        });

                                        // The id is the text between the first and second
                                        // occurrences of "v=" in the stream URL: watch?v=abc123
                                        // gives abc123, and query text after it, as in v=abc&t=5,
                                        // stays in the id. A URL without "v=" throws
                                        // ArrayIndexOutOfBoundsException. cueVideo only prepares
                                        // the video; loadVideo then starts playback.
                                        youTubePlayer.cueVideo(stream.getStream_url().split("v=")[1]);
                                        youTubePlayer.loadVideo(stream.getStream_url().split("v=")[1]);
                                    }

                            @Override
                            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                            }
                        });

                        ((MainActivity) context).changeVideoFragment(youTubePlayerSupportFragment);

                    } else if (videoSource.equals("mobcrush") || stream.getSource().equals("kamcord")) {
                        // Mobcrush and kamcord streams, like Core Mobile below, play in a
                        // VideoViewFragment given the source, the stream URL and the creator id.
                        // Any other source starts no player, although the playing flag and video
                        // info are already set.
                        Log.e("MOBCRUSH", "CRUSH");
                        bundle.putString("socialNet", stream.getSource());
                        bundle.putString("videoUrl", stream.getStream_url());
                        bundle.putString("id", streamCreator.getId());
                        Fragment fragment = Fragment.instantiate(context, VideoViewFragment.class.getName(), bundle);

                        ((MainActivity) context).changeVideoFragment(fragment);
                    } else if (videoSource.equals("Core Mobile")) {
                        Log.e("CORE", "MOBILE");

                        bundle.putString("socialNet", stream.getSource());
                        bundle.putString("videoUrl", stream.getStream_url());
                        bundle.putString("id", streamCreator.getId());
                        Fragment fragment = Fragment.instantiate(context, VideoViewFragment.class.getName(), bundle);
                        ((MainActivity) context).changeVideoFragment(fragment);
                    }
                }



            }
        });


    }

    @Override
    public int getItemCount() {
        return streamList.size();
    }

    public class AllNowViewHolder extends RecyclerView.ViewHolder {

        private ImageView creatorImageProfile;
        private ImageView socialNetImage;
        private TextView watchers;
        private TextView playingGame;
        private TextView spam;
        private CardView cardView;
        private ImageView backgroud;
        private TextView followedTv;

        /**
         * Views of one all_now_item card are found once here and reused across every bind of this
         * holder.
         */
        public AllNowViewHolder(final View itemView) {
            super(itemView);

            creatorImageProfile = (ImageView) itemView.findViewById(R.id.imageProfile);
            socialNetImage = (ImageView) itemView.findViewById(R.id.socialNetImage);
            watchers = (TextView) itemView.findViewById(R.id.watchers);
            playingGame = (TextView) itemView.findViewById(R.id.playingTv);
            spam = (TextView) itemView.findViewById(R.id.spamTv);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            backgroud = (ImageView) itemView.findViewById(R.id.backgroud);
            followedTv = (TextView) itemView.findViewById(R.id.followedTv);
        }
    }
}
