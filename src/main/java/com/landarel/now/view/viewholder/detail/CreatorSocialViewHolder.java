/*
 * Fills a three-column grid with a creator's accounts: first the model's stream profiles, then
 * entries built from its Facebook, Instagram and Twitter links. Each link becomes a StreamProfile
 * with the link, an account name and a drawable looked up by the network name taken from the
 * address. Links too short to hold a path are left out. The grid's height is then set from the
 * number of entries, and a new StreamAccountsAdapter is attached on every bind.
 */
package com.landarel.now.view.viewholder.detail;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landarel.now.Adapters.StreamAccountsAdapter;
import com.landarel.now.Adapters.detail.CreatorDetailAdapter;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.StreamProfile;
import com.landarel.now.R;

import java.util.ArrayList;

public class CreatorSocialViewHolder extends DetailViewHolder {
    private RecyclerView gridView;

    public CreatorSocialViewHolder(View itemView, Context context) {
        super(itemView, context);

        gridView = (RecyclerView) itemView.findViewById(R.id.gridview);
    }

    @Override
    public void bind(Object object, CreatorDetailAdapter.Listener _listener, Integer position) {
        super.bind(object, _listener, position);
        final CreatorDetailed creadorDetailed = (CreatorDetailed)object;
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final ArrayList <StreamProfile> streamProfiles = new ArrayList<>();
        // Copying into a new list keeps the added social entries out of the model's own list.
        streamProfiles.addAll(creadorDetailed.getStreamProfiles());

        // Each social profile URL gives the account name (path segment) and the drawable named after its host
        if (creadorDetailed.getFacebook_info() != null && !creadorDetailed.getFacebook_info().equals("")) {
            StreamProfile sp = new StreamProfile();
            sp.setProfile_url(creadorDetailed.getFacebook_info());
            String[] pieces =  creadorDetailed.getFacebook_info().split("\\/");
            if(pieces.length >3)
            {
                String name = pieces[3];
                sp.setName(name);
                String social_network = creadorDetailed.getFacebook_info().split("\\.")[1];
                sp.setImageResource(getContext().getResources().getIdentifier(social_network, "drawable", getContext().getPackageName()));
                streamProfiles.add(sp);
            }

        }

        if (!creadorDetailed.getInstagran_info().equals("")) {
            StreamProfile sp = new StreamProfile();
            sp.setProfile_url(creadorDetailed.getInstagran_info());
            String[] pieces =  creadorDetailed.getInstagran_info().split("\\/");
            if(pieces.length >3)
            {
                String name = pieces[3];
                sp.setName(name);
                String social_network = creadorDetailed.getInstagran_info().split("\\.")[0].split("//")[1];
                sp.setImageResource(getContext().getResources().getIdentifier(social_network, "drawable", getContext().getPackageName()));
                streamProfiles.add(sp);
            }
        }

        if (!creadorDetailed.getTwitter_info().equals("")) {
            StreamProfile sp = new StreamProfile();
            sp.setProfile_url(creadorDetailed.getTwitter_info());
            String[] pieces =  creadorDetailed.getTwitter_info().split("\\/");
            if(pieces.length >3)
            {
                String name = pieces[3];
                sp.setName(name);
                String social_network = creadorDetailed.getTwitter_info().split("\\/")[2].split("\\.")[0];
                sp.setImageResource(getContext().getResources().getIdentifier(social_network, "drawable", getContext().getPackageName()));
                streamProfiles.add(sp);
            }
        }

        // One row height per started row of three entries, social entries included.
        gridView.getLayoutParams().height = (int)(Math.ceil(streamProfiles.size() / 3.0) * getContext().getResources().getDimension(R.dimen.rawHeightDetailcreator));
        // Seven entries give ceil(7 / 3.0) = 3 rows of height.
        StreamAccountsAdapter streamAccountsAdapter = new StreamAccountsAdapter(getContext(), streamProfiles);
        gridView.setAdapter(streamAccountsAdapter);
    }
}
