/*
 * Shows a mixed list of Playlist entries in a RecyclerView and picks a layout for each item by
 * whether it has a duration. Entries with a nonzero duration alternate between two card layouts by
 * position parity. Their thumbnails are sized from the aspect ratio, and a tap opens a
 * VideoViewFragment through the hosting MainActivity. Zero-duration entries show a photo, and taps
 * on it go to a listener supplied from outside. getItemViewType decides the type that
 * onCreateViewHolder inflates, and onBindViewHolder reads it back to choose which holder cast to
 * use.
 */
package com.landarel.now.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CoreAdapterModificado extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Stored as passed in, so the caller and the adapter share the list. The thumbnail size
         * corrections made in onBindViewHolder are written into these same Playlist objects.
         */
        private List<Playlist> playlistList;
        /**
         * Cast to MainActivity in the card click handler, so the adapter must be built with that
         * activity for taps to work.
         */
        private Context context;
        /**
         * Read only in onCreateViewHolder when a photo row is inflated, so a listener set later
         * reaches only rows created afterwards. If it is null, photo rows have no click handler.
         */
        private View.OnClickListener socialOnClickListener;

        // ViewHolder para FEATURED VIEW, LEFT
        public class FeatureViewHolder extends RecyclerView.ViewHolder {
                private ImageView thumbnail;
                private TextView descpcion;
                private TextView title;
                private CardView cardview;
                private TextView sponsoredtv;
                private ProgressBar progressBarImage;

                /**
                 * Both featured_item and featured_item_left are bound to this holder, so both
                 * layouts must contain all six ids looked up here.
                 */
                public FeatureViewHolder(View view) {

                        super(view);
                        // Inicialiacion de vistas
                        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                        descpcion = (TextView) view.findViewById(R.id.descripcion);
                        title = (TextView) view.findViewById(R.id.title);
                        cardview = (CardView) view.findViewById(R.id.cardview);
                        sponsoredtv = (TextView) view.findViewById(R.id.sponsoredtv);
                        progressBarImage = (ProgressBar) view.findViewById(R.id.progressBarImage);

                }
        }

        // ViewHolder para SOCIAL VIEW
        public class ImageviewHolder extends RecyclerView.ViewHolder {
                private ImageView imageView;
                private ProgressBar progressBarImageFoto;
                /**
                 * Used only for rows inflated from core_foto_item, which must provide both ids.
                 */
                public ImageviewHolder(View view) {
                        super(view);
                        // Inicialiacion de vistas
                        imageView = (ImageView) view.findViewById(R.id.imageview);
                        progressBarImageFoto = (ProgressBar) view.findViewById(R.id.progressBarImageFoto);

        }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // 0 means a video at an even position and 1 a video at an odd one. Any other
                // value, which getItemViewType gives as 3, builds the photo holder.
                if (viewType == 0) {
                        // Inflando el xml de la vista correspondiente al adapter
                        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_item, parent, false);
                        return new FeatureViewHolder(itemView);
                }else if(viewType == 1) {
                        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_item_left, parent, false);
                        return new FeatureViewHolder(itemView);
                }
                else {
                        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.core_foto_item, parent, false);
                        // The shared listener is attached once per created view, not per bind, so
                        // recycled photo rows keep whatever listener was current when they were
                        // inflated.
                        itemView.setOnClickListener(socialOnClickListener);
                        return new ImageviewHolder(itemView);
                }


        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Log.e("","");
                // Type 3 marks a zero-duration entry bound as a photo. Every other type was
                // created as a FeatureViewHolder, which is what makes the casts below hold.
                if(holder.getItemViewType() != 3) {
                        if(playlistList.get(position).getIsSponsored()) {
                                ((FeatureViewHolder)holder).sponsoredtv.setVisibility(View.VISIBLE);
                        } else {
                                ((FeatureViewHolder)holder).sponsoredtv.setVisibility(View.GONE);
                        }
                        // Zero dimensions become 1 so the division below never divides by zero.
                        if (playlistList.get(position).getThumbnail_height() == 0) playlistList.get(position).setThumbnail_height(1);
                        if (playlistList.get(position).getThumbnail_width() == 0) playlistList.get(position).setThumbnail_width(1);

                        // Example: a 1280x720 thumbnail gives a ratio of 1.777…; with a card
                        // height of 400 px, ancho_nuevo is 711 and the thumbnail gets width 533
                        // (75 percent) and height 400.
                        Double division_ratio = Double.valueOf(playlistList.get(position).getThumbnail_width()) / Double.valueOf(playlistList.get(position).getThumbnail_height());

                        int ancho_nuevo = (int) (((FeatureViewHolder)holder).cardview.getLayoutParams().height * division_ratio);
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (ancho_nuevo * 0.75), ((FeatureViewHolder)holder).cardview.getLayoutParams().height);
                        // Even positions, inflated from featured_item, pin the thumbnail to the
                        // right. Odd positions, from featured_item_left, pin it to the left.
                        // Margins are raw pixels, not dp.
                        if (position % 2 != 1) {
                                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                relativeParams.setMargins(0, 10, 10, 20);
                        } else {
                                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                relativeParams.setMargins(10, 20, 0, 0);
                        }
                        ((FeatureViewHolder)holder).thumbnail.setLayoutParams(relativeParams);


                        String url = playlistList.get(position).getThumbnailUrl();
                        Log.v("ANCHO NUEVO", String.valueOf(ancho_nuevo));

                        // Carga de la imagen desde el web sevice
                        Picasso.with(context).load(url).into(((FeatureViewHolder)holder).thumbnail, new com.squareup.picasso.Callback() {
                                // The spinner is hidden only after a successful load. On error it
                                // stays visible.
                                @Override
                                public void onSuccess() {
                                        ((FeatureViewHolder)holder).progressBarImage.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError() {
                                        Log.e("", "");
                                }
                        });


                        ((FeatureViewHolder)holder).title.setText(playlistList.get(position).getTitle());
                        ((FeatureViewHolder)holder).descpcion.setText(playlistList.get(position).getDescription());
                        ((FeatureViewHolder)holder).cardview.setOnClickListener(new View.OnClickListener() {
                                // The click replaces MainActivity's playback list with the whole
                                // adapter list and sets the video info before the duration is
                                // checked. Both happen even if no fragment is opened.
                                @Override
                                public void onClick(View v) {
                                        ((MainActivity)context).getmilistadeReproduccion().clear();
                                        ((MainActivity)context).getmilistadeReproduccion().addAll(playlistList);
                                        ((MainActivity)context).setupVideoInfo(playlistList.get(position).getTitle(), "", "", playlistList.get(position).getRootEntryId(), String.valueOf(playlistList.get(position).getCreator_id()));
                                        Log.e("","");
                                        // The player is opened only for entries with a nonzero
                                        // duration, the same test getItemViewType uses to route
                                        // entries to the card layouts.
                                        if (playlistList.get(position).getDuration() != 0) {
                                                // Obtener las caracteristicas del video a reproducir
                                                if (playlistList.get(position).getHeight() > playlistList.get(position).getWidth()) {
                                                        // Indicar que se reproduce un video no widescreen
                                                        ((MainActivity) context).setIsNoWideScreen(true);
                                                        // Only portrait videos, whose height is greater than
                                                        // their width, are passed to setVideoNowide. A
                                                        // square video counts as widescreen.
                                                        MainActivity.setVideoNowide(playlistList.get(position));
                                                } else {
                                                        // Indicar que se reproduce un video normal/widescreen
                                                        ((MainActivity) context).setIsNoWideScreen(false);
                                                }

                                                // Cambiar al fragmento ViewVideoFragment
                                                Bundle args = new Bundle();
                                                // The same entry travels in three forms, as its data
                                                // URL, its media bundle and the Parcelable Playlist
                                                // itself, with socialNet fixed to "now".
                                                args.putString("socialNet", "now");
                                                args.putString("videoUrl", playlistList.get(position).getDataUrl());

                                                args.putSerializable("mediaBundle", playlistList.get(position).toMediaBundle());
                                                // Parceable -> Objeto de datos de cualquier tipo
                                                args.putParcelable("video", playlistList.get(position));
                                                Fragment vidFrag = Fragment.instantiate(context, VideoViewFragment.class.getName(), args);
                                                // Replace the video view fragment
                                                ((MainActivity) context).changeVideoFragment(vidFrag);
                                        }
                                }
                        });
                }
                else{

                        // A target width of 0 makes Picasso scale the photo to the given height
                        // and keep its aspect ratio. Picasso refuses two zero sizes, so a zero
                        // height is replaced by 1 as for videos.
                        if (playlistList.get(position).getThumbnail_height() == 0) playlistList.get(position).setThumbnail_height(1);
                        Picasso.with(context).load(playlistList.get(position).getThumbnailUrl()).resize(0,playlistList.get(position).getThumbnail_height()).into(((ImageviewHolder)holder).imageView, new com.squareup.picasso.Callback() {
                                // On failure the photo's spinner is left showing.
                                @Override
                                public void onSuccess() {
                                        ((ImageviewHolder)holder).progressBarImageFoto.setVisibility(View.GONE);
                                }
                                @Override
                                public void onError() {
                                }
                        });
                }


        }
        @Override
        public int getItemCount() {
                // Obtener el tamaño de la lista
                return playlistList.size();
        }

        @Override
        public int getItemViewType(int position) {
                // Parity uses the adapter position, not the index among videos, so photos shift
                // the alternation. For example, [video, video, photo, video] gives types 0, 1, 3,
                // 1.
                if(playlistList.get(position).getDuration() != 0)
                        return position % 2;
                else
                        return 3;

        }
        // Constructor de CoreAdapterModificado para establecer la lista de imagenes a mostrar
        public CoreAdapterModificado(List<Playlist> videos, Context context) {
                // Keeps both references without copying. The context is later cast to
                // MainActivity.
                this.context = context;
                this.playlistList = videos;
        }

        /**
         * Returns the listener that photo rows created from now on will get.
         */
        public View.OnClickListener getSocialOnClickListener() {
                return socialOnClickListener;
        }

        /**
         * Must be called before the RecyclerView inflates photo rows for them to receive this
         * listener.
         */
        public void setSocialOnClickListener(View.OnClickListener socialOnClickListener) {
                this.socialOnClickListener = socialOnClickListener;
        }

}
