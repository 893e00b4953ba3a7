/*
 * Binds a CreatorDetailed into the creator header row: the name, a shortened follower count, the
 * follow button, the notification switch, the profile picture and a panel for the live or most
 * recent stream. The constructor looks up the views once and sizes the follow button and the name
 * to fractions of the screen width. bind then fills the views and attaches listeners that pass
 * each action to the adapter listener stored by the base class. The follow button's text,
 * "followed" or "follow", is also the follow state that both the switch and the button click read.
 */
package com.landarel.now.view.viewholder.detail;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Adapters.detail.CreatorDetailAdapter;
import com.landarel.now.Interfaces.GenericAdapter;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.R;
import com.landarel.now.Utils.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

public class CreatorInfoViewHolder extends DetailViewHolder  {

    private ImageView fotoCreador, fotoLastStream;
    private TextView creadornombre, followers, source, nowplaying, planowtv,onSourcetv;
    public Button followbtn;
    private ImageButton imageButton;
    private LinearLayout linear;
    private SwitchCompat switchnotifications;
    protected GenericAdapter callingAdapter;

    public CreatorInfoViewHolder(View itemView, Context context) {
        super(itemView, context);
        followbtn = (Button) itemView.findViewById(R.id.followbtn);
        // At a screen width of 1080 px the button becomes 378 px wide, and the name further down
        // gets 432 px (40%).
        followbtn.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.35);
        switchnotifications = (SwitchCompat) itemView.findViewById(R.id.switchnotifications);
        fotoCreador = (ImageView) itemView.findViewById(R.id.fotoCreador);
        fotoLastStream = (ImageView) itemView.findViewById(R.id.fotoLastStream);
        linear = (LinearLayout) itemView.findViewById(R.id.linear);
        onSourcetv = (TextView) itemView.findViewById(R.id.onSourcetv);
        nowplaying = (TextView) itemView.findViewById(R.id.nowPlayingTv);
        planowtv = (TextView) itemView.findViewById(R.id.playnowtv);
        imageButton = (ImageButton) itemView.findViewById(R.id.imageButton);
        creadornombre = (TextView) itemView.findViewById(R.id.creadornombre);
        creadornombre.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4);
        followers = (TextView) itemView.findViewById(R.id.followers);
        source = (TextView) itemView.findViewById(R.id.source);
        onSourcetv = (TextView) itemView.findViewById(R.id.onSourcetv);
    }

    @Override
    public void bind(Object object, CreatorDetailAdapter.Listener _listener, Integer position) {
        super.bind(object, _listener, position );
        final CreatorDetailed creatorDetailed = (CreatorDetailed) object;
        // The stored state is applied before this bind's listener is attached, so restoring it
        // does not reach the new listener.
        switchnotifications.setChecked(creatorDetailed.getIsNotification() ? true : false);

        switchnotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning notifications on is passed to the listener only when the button text
                    // shows the creator is followed; otherwise the switch is reset and a toast
                    // explains why.
                    if (followbtn.getText().equals("followed")) {
                        getListener().notify(creatorDetailed);
                    } else {
                        switchnotifications.setChecked(false);
                        Toast.makeText(getContext(), "You need to follow a creator before receive news from him!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    getListener().unNotify(creatorDetailed);
                }
                return;
            }

        });

        followbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current button text, not the model, decides between unfollow and follow, and
                // the button itself is handed to the listener.
                if (((Button) v).getText().equals("followed")) {
                    getListener().unfollow(creatorDetailed, followbtn);
                } else {
                    getListener().follow(creatorDetailed, followbtn);
                }
            }
        });
        // Any IllegalStateException or NullPointerException in the steps below is swallowed, so
        // binding stops at the failing step and the later views keep whatever they showed before.
        try {
            creadornombre.setText(((CreatorDetailed) object).getPrimary_name());
            // Followers arrive as text and are parsed here, then shortened with integer division,
            // which truncates: 2,750,000 shows "2 M", 25,400 shows "25 k " and 999 shows "999".
            int nFollowers = Integer.parseInt(creatorDetailed.getFollowers());

            if ((nFollowers / 1000000) >= 1) {
                followers.setText((nFollowers / 1000000) + " M");
            } else {
                if ((nFollowers / 1000) >= 1) {
                    followers.setText((nFollowers / 1000) + " k ");
                } else {
                    followers.setText(String.valueOf(nFollowers));
                }
            }

            // Text, background and text colour are set together, so the label that the listeners
            // compare stays in step with the button's look.
            if (creatorDetailed.getIsFollowed() == true) {
                followbtn.setText("followed");
                followbtn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_follow_frag_detail_followed));
                followbtn.setTextColor(getContext().getResources().getColor(R.color.fondoRecyclerySplash));
            } else {
                followbtn.setText("follow");
                followbtn.setBackgroundResource(R.drawable.btn_follow_frag_detail);
                followbtn.setTextColor(getContext().getResources().getColor(R.color.strokecolor));
            }

            followbtn.setVisibility(View.VISIBLE);


            // Only a non-empty image address is handed to Picasso, so an empty one leaves the
            // creator picture as it was.
            if (!"".equals(creatorDetailed.getProfile_image())) {
                Picasso.with(getContext()).load(creatorDetailed.getProfile_image()).transform(new RoundedCornersTransformation(20, 0)).into(fotoCreador);
            }
            // There are three cases: a current stream makes the panel playable; otherwise the
            // newest past stream is shown, and tapping it only shows a toast that it ended; with
            // neither, a placeholder image and text are shown.
            if (creatorDetailed.getLastStream().size() > 0) {
                Picasso.with(getContext()).load(creatorDetailed.getLastStream().get(0).getThumbnail()).into(fotoLastStream);
                linear.setVisibility(View.VISIBLE);
                nowplaying.setText("Now Playing");
                planowtv.setText("PLAY NOW");
                source.setText(creatorDetailed.getLastStream().get(0).getTitle());
                onSourcetv.setText("on " + creatorDetailed.getLastStream().get(0).getSource());
                imageButton.setImageResource(R.drawable.playnow);

                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the live-stream branch calls playLastStream, and the whole panel is
                        // the tap target.
                        getListener().playLastStream(creatorDetailed);

                    }
                });
            } else {
                if (creatorDetailed.getLastStreams().size() > 0) {
                    linear.setVisibility(View.VISIBLE);
                    nowplaying.setText("Last Stream");
                    source.setText(creatorDetailed.getLastStreams().get(0).getTitle());
                    // Unlike the live case, the service name is shown without the "on " prefix.
                    onSourcetv.setText(creatorDetailed.getLastStreams().get(0).getStream_service());
                    Picasso.with(getContext()).load(creatorDetailed.getLastStreams().get(0).getThumbnail()).into(fotoLastStream);
                    linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), R.string.stream_ended, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    fotoLastStream.setImageResource(R.drawable.cave);
                    source.setText("AFK creator..hasn't uploaded anything yet");
                }

            }
        } catch (IllegalStateException | NullPointerException e) {

        }
    }
}
