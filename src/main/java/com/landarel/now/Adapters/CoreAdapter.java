package com.landarel.now.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Fragments.FeaturedFragment;
import com.landarel.now.Fragments.VideoViewFragment;
import com.landarel.now.Models.Playlist;
import com.landarel.now.R;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.squareup.picasso.Picasso;

import java.util.List;

// Componenete de datos UI que envelve a una coleccion de vistas dando aceso de consultar y desplegar
public class CoreAdapter extends RecyclerView.Adapter<CoreAdapter.CoreViewHolder> {

    // Lista de items (para la seccion de featured -> imagen y descripcion)
    private List<Playlist> playlistList;
    // Nombre del fragmento que envia la playlist
    private String fragPadre;
    // Activity
    private Context context;

    // ViewHolder
    public class CoreViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageItem;
        private TextView descrpImagen;

        // Constructor
        public CoreViewHolder(View view) {
            super(view);
            // Inicialiacion de vistas
            imageItem = (ImageView) view.findViewById(R.id.itemimage);
            descrpImagen = (TextView) view.findViewById(R.id.descripcionImagen);
        }
    }

    @Override
    public CoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflando el xml de la vista correspondiente al adapter
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.core_item, parent, false);
        return new CoreViewHolder(itemView);
    }
    /**
     * Binds one playlist. The description is shown only when fragPadre equals the FeaturedFragment
     * class name and the text is non-empty. The thumbnail height is the screen width divided by
     * 16/9, so a 1080 px wide screen gives 607 px.
     */
    @Override
    public void onBindViewHolder(CoreViewHolder holder, int position) {
        // Obteniendo los datos dada una posicion especifica
        final Playlist playlist = playlistList.get(position);
        // Solo si la lista pertenece al framento FeatureFragment
        if (fragPadre.equals(FeaturedFragment.class.getName())){
            // Descripcion de la imagen
            holder.descrpImagen.setText(playlist.getDescription());
            // Comprobar si la descripcion de la imagen esta vacia
            if (playlist.getDescription().length() > 0)
                // Habilitar el TextView
                holder.descrpImagen.setVisibility(View.VISIBLE);
        }
        // Obtener el ancho del dispositivo Movil
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        // Establecer el tamaño de la imagen
        holder.imageItem.getLayoutParams().height = (int) (width/1.7777778f);
        // Carga de la imagen desde el web sevice
        Picasso.with(context).load(playlist.getThumbnailUrl()).into(holder.imageItem);
        // On click on image
        holder.imageItem.setOnClickListener(new View.OnClickListener() {
            // The context must be a MainActivity, or these casts throw on tap. Videos taller than
            // they are wide set the no-widescreen flag, and all others clear it.
            @Override
            public void onClick(View v) {
                // Obtener las caracteristicas del video a reproducir
                if(playlist.getHeight() > playlist.getWidth()){
                    // Indicar que se reproduce un video no widescreen
                    ((MainActivity) context).setIsNoWideScreen(true);
                }
                else{
                    // Indicar que se reproduce un video normal/widescreen
                    ((MainActivity) context).setIsNoWideScreen(false);
                }
                // Stored statically on every tap, whatever the orientation.
                MainActivity.setVideoNowide(playlist);
                // These four keys are the arguments handed to VideoViewFragment. Renaming one here
                // needs the same change where the fragment reads it.
                Bundle args = new Bundle();
                args.putString("socialNet", "now");
                args.putString("videoUrl", playlist.getDataUrl());
                args.putSerializable("mediaBundle", playlist.toMediaBundle());
                // Parceable -> Objeto de datos de cualquier tipo
                args.putParcelable("video", playlist);
                // TAG del video
                GoogleAnalyticsManager.getInstance(context).sendTrack(
                        "video", "core-view", "view-" + playlistList.get(position).getRootEntryId());
                // Cambiar al fragmento ViewVideoFragment
                Fragment vidFrag = Fragment.instantiate(context, VideoViewFragment.class.getName(), args);
                // Replace the video view fragment
                ((MainActivity) context).changeVideoFragment(vidFrag);
            }
        });
    }
    @Override
    public int getItemCount() {
        // Obtener el tamaño de la lista
        return playlistList.size();
    }
    // Constructor de CoreAdapter para establecer la lista de imagenes a mostrar
    public CoreAdapter(List<Playlist> videos, Context context, String padreFragment) {
        // fragPadre is compared against a class name, so callers pass a fragment class's
        // getName(). The list is kept by reference, not copied.
        this.playlistList = videos;
        this.context = context;
        this.fragPadre = padreFragment;
    }
}
