/*
 * Binds a playlist to a card list that uses three layouts: items with zero duration are image
 * streams, and the others are videos whose cards alternate sides by position. getItemViewType
 * picks the layout, and onBindViewHolder repeats the same duration and parity tests to fill it.
 * Image streams open their data URL in an external viewer. Video cards size their thumbnail from
 * the stored aspect ratio and, when tapped, copy the whole playlist into the hosting MainActivity
 * and swap in a VideoViewFragment. For that tap to work, the context must be that MainActivity.
 */
package com.landarel.now.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Fragments.VideoViewFragment;
import com.landarel.now.Models.Playlist;
import com.landarel.now.R;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.FeatureViewHolder> {

    /**
     * Held by reference; binding also writes back into its items when a thumbnail dimension is
     * zero.
     */
    private List<Playlist> playlistList;
    private Context context;

    public FeaturedAdapter(List<Playlist> playlistList, Context context) {
        this.context = context;
        this.playlistList = playlistList;
    }

    /**
     * viewType is the value from getItemViewType: 0 for even-position videos, 3 for image streams,
     * and any other value (1, for odd-position videos) gets the left-side layout.
     */
    @Override
    public FeaturedAdapter.FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FeaturedAdapter.FeatureViewHolder holder;
        View itemView;

        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.featured_item, parent, false);
            holder = new FeaturedAdapter.FeatureViewHolder(itemView);
        } else if (viewType == 3) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.featured_image_item, parent, false);
            holder = new FeaturedAdapter.FeatureViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.featured_item_left, parent, false);
            holder = new FeaturedAdapter.FeatureViewHolder(itemView);
        }
        return holder;
    }



    /**
     * One holder type serves all three layouts. findViewById yields null for any id the inflated
     * layout lacks, so each bind branch touches only its own views.
     */
    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView descpcion, title;
        private CardView cardview;
        private ProgressBar progressBarImage,progressBar;
        private ImageView imgStream;
        private TextView sponsoredtv;

        public FeatureViewHolder(final View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            descpcion = (TextView) view.findViewById(R.id.descripcion);
            title = (TextView) view.findViewById(R.id.title);
            cardview = (CardView) view.findViewById(R.id.cardview);
            sponsoredtv = (TextView) view.findViewById(R.id.sponsoredtv);
            progressBarImage = (ProgressBar) view.findViewById(R.id.progressBarImage);
            imgStream = (ImageView) view.findViewById(R.id.imgStream);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        }
    }


    @Override
    public void onBindViewHolder(final FeatureViewHolder holder, final int position) {

        // This is the same test getItemViewType uses, so this branch works on a holder inflated
        // from the image layout.
        if (playlistList.get(position).getDuration() == 0) { //image stream

            // The spinner is hidden only on success; if the load fails it stays visible, because
            // onError is empty.
            Picasso.with(context)
                    .load(playlistList.get(position).getThumbnailUrl())
                    .into(holder.imgStream, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            holder.imgStream.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW lets the system choose an app for the data URL; if no app can
                    // handle it, startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playlistList.get(position).getDataUrl()));
                    context.startActivity(intent);
                }
            });
        } else {

            // Visibility is set in both cases because a recycled holder keeps the state from its
            // last bind.
            if (playlistList.get(position).getIsSponsored()) {
                holder.sponsoredtv.setVisibility(View.VISIBLE);
            } else {
                holder.sponsoredtv.setVisibility(View.GONE);
            }

            // Zero dimensions are raised to 1 and written back into the model; a zero height would
            // otherwise make the ratio infinite.
            if (playlistList.get(position).getThumbnail_height() == 0) {
                playlistList.get(position).setThumbnail_height(1);
            }

            if (playlistList.get(position).getThumbnail_width() == 0) {
                playlistList.get(position).setThumbnail_width(1);
            }

            //Width and height of image
            // The aspect ratio times the card height gives the width. For example, 1280x720 with a
            // card height of 300 gives 1.777… × 300 = 533. The card height must be a fixed pixel
            // size; MATCH_PARENT or WRAP_CONTENT would give a negative value here.
            Double div = Double.valueOf(playlistList.get(position).getThumbnail_width()) / Double.valueOf(playlistList.get(position).getThumbnail_height());
            int ancho_nuevo = (int) (div * holder.cardview.getLayoutParams().height);

            //Setting width for image
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (ancho_nuevo * 0.75), holder.cardview.getLayoutParams().height);

            // This matches getItemViewType: even positions (type 0) sit against the right edge and
            // odd ones (type 1, the left layout) against the left. Margins are raw pixels.
            if (position % 2 != 1) {
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeParams.setMargins(0, 10, 10, 20);
            } else {
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                relativeParams.setMargins(10, 20, 0, 0);
            }

            // The thumbnail view gets three quarters of the computed width at full card height
            // (533 becomes 399 pixels), while the Picasso load below still resizes to the full
            // width and centerCrop trims the image to fit.
            holder.thumbnail.setLayoutParams(relativeParams);

            //Loading the image in the ImageView
            Picasso.with(context)
                    .load(playlistList.get(position).getThumbnailUrl())
                    .resize(ancho_nuevo, holder.cardview.getLayoutParams().height)
                    .centerCrop()
                    .into(holder.thumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBarImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            holder.title.setText(playlistList.get(position).getTitle());
            holder.descpcion.setText(playlistList.get(position).getDescription());

            // The listener captures the bind-time position, so it reads the item that was at that
            // position when the card was bound.
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).getmilistadeReproduccion().clear();
                    ((MainActivity) context).getmilistadeReproduccion().addAll(playlistList);
                    ((MainActivity) context).setupVideoInfo(playlistList.get(position).getTitle(), "", "", playlistList.get(position).getRootEntryId(), String.valueOf(playlistList.get(position).getCreator_id()));

                    // Only items with a non-zero duration reach the player. Portrait clips, taller
                    // than wide, are also passed to MainActivity's static setVideoNowide before
                    // the fragment swap.
                    if (playlistList.get(position).getDuration() != 0) { //Si el stream no es una imagen entonces entra al reproductor

                        if (playlistList.get(position).getHeight() > playlistList.get(position).getWidth()) {
                            ((MainActivity) context).setIsNoWideScreen(true);//tell the activity this is no widescreen
                            MainActivity.setVideoNowide(playlistList.get(position));//send the video to play on this view
                        } else {
                            ((MainActivity) context).setIsNoWideScreen(false);
                        }

                        Fragment contentVideo;

                        // The fragment receives the item both as a Parcelable and as its media
                        // bundle, along with the URL, its list position and the fixed source tag
                        // "now".
                        Bundle bundle = new Bundle();
                        bundle.putString("socialNet", "now");
                        bundle.putString("videoUrl", playlistList.get(position).getDataUrl());
                        bundle.putParcelable("video", playlistList.get(position));
                        bundle.putSerializable("mediaBundle", playlistList.get(position).toMediaBundle());
                        bundle.putInt("videoPosition", position);

                        // Each play is tracked with category "video", action "featured-view" and a
                        // label of "view-" plus the root entry id.
                        GoogleAnalyticsManager.getInstance(context).sendTrack("video", "featured-view", "view-" + playlistList.get(position).getRootEntryId());

                        contentVideo = Fragment.instantiate(context, VideoViewFragment.class.getName(), bundle);

                        ((MainActivity) context).changeVideoFragment(contentVideo);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return playlistList.size();
    }

    /**
     * Drives the layout choice: 3 for zero-duration image items, otherwise 0 or 1 for even or odd
     * position. For example, videos at positions 4 and 5 get types 0 and 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (playlistList.get(position).getDuration() == 0) {
            return 3;
        } else {
            if ((position % 2) == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

}
