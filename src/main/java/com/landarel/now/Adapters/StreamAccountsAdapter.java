/*
 * Shows one grid cell per StreamProfile, with its image and name, and opens the profile URL in a
 * viewing app when the name is tapped. The constructor keeps the caller's list, and every bind and
 * item count reads it directly. Changes to that list therefore need an adapter notification before
 * the RecyclerView reflects them.
 */
package com.landarel.now.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landarel.now.Models.StreamProfile;
import com.landarel.now.R;

import java.util.ArrayList;

public class StreamAccountsAdapter extends RecyclerView.Adapter<StreamAccountsAdapter.StreamAccountsViewHolder> {

    private ArrayList<StreamProfile> streamProfiles;
    private Context context;

    @Override
    public StreamAccountsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);

        // Return an instance of ViewHolder class
        return new StreamAccountsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StreamAccountsViewHolder holder, int position) {

        // Each click listener captures the profile at the bound position, so a recycled holder
        // gets the profile of its new position.
        final StreamProfile streamProfile = this.streamProfiles.get(position);
        holder.streamImage.setImageResource(streamProfile.getImageResource());
        holder.accountName.setText(streamProfile.getName());

        holder.accountName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = streamProfile.getProfile_url();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The ACTION_VIEW intent is started only when a URL is present, so a tap on a
                // profile with an empty URL has no effect.
                if (!url.equals("")) {

                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.streamProfiles.size();
    }

    /**
     * Todo remove context after changing the dependence for the view
     *
     * @param cont
     * @param streamProfiles
     */
    public StreamAccountsAdapter(Context cont, ArrayList<StreamProfile> streamProfiles) {

        // The context is used only to start the viewing activity when a name is clicked.
        this.context = cont;
        this.streamProfiles = streamProfiles;
    }

    public class StreamAccountsViewHolder extends RecyclerView.ViewHolder {

        private ImageView streamImage;
        private TextView accountName;

        public StreamAccountsViewHolder(View itemView) {
            super(itemView);

            this.streamImage = (ImageView) itemView.findViewById(R.id.streamImage);
            this.accountName = (TextView) itemView.findViewById(R.id.accountName);
        }
    }
}
