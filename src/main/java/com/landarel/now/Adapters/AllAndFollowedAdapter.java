/*
 * Binds a list of creators to rows showing the name, the last segment of the Twitter info, a
 * follow label and an abbreviated follower count, with live viewer counts appended only when the
 * calling fragment is AllCreatorsLiveFragment. Each list element is cast to Creador when bound.
 * Tapping a row opens a CreatorDetailFragment through the CreatorsFragmentUntab two levels above
 * the calling fragment. Tapping the profile image sends a logged-out user to the login choice
 * screen, or otherwise hands the creator to the OnFollowListener and flips the label.
 * changeDetailFollowButton reaches the same ancestor to update an open detail screen.
 */
package com.landarel.now.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Fragments.AllCreatorsLiveFragment;
import com.landarel.now.Fragments.ChoseCreateAccOrLoginFragment;
import com.landarel.now.Fragments.CreatorsFragmentUntab;
import com.landarel.now.Fragments.DetailCreatorsFragment;
import com.landarel.now.Interfaces.GenericAdapter;
import com.landarel.now.Interfaces.OnFollowListener;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Utils.Utils;
import com.landarel.now.view.fragment.CreatorDetailFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllAndFollowedAdapter extends RecyclerView.Adapter<AllAndFollowedAdapter.AllAndFollowedViewHolder> implements GenericAdapter {

    private ArrayList<Respuesta> creadorList;
    private Context context;
    private OnFollowListener onFollowListener;
    /**
     * Written and read only inside changeDetailFollowButton, where it holds the grandparent's
     * child fragments from the latest call.
     */
    private List<Fragment> fragmentList;
    /**
     * Set both by a row tap and by changeDetailFollowButton, so it holds whichever detail screen
     * was opened or found last; it stays null until one of them runs.
     */
    public DetailCreatorsFragment detailCreatorsFragment;
    private Fragment callingFragment;



    /**
     * callingFragment must sit two levels below a CreatorsFragmentUntab, because the click
     * handlers and changeDetailFollowButton cast its grandparent to that type.
     */
    public AllAndFollowedAdapter(Context context, ArrayList<Respuesta> creadorList, OnFollowListener onFollowListener,Fragment callingFragment) {
        this.context = context;
        this.onFollowListener = onFollowListener;
        this.creadorList = creadorList;
        this.callingFragment = callingFragment;
    }

    @Override
    public Fragment getCallingFragment() {
        return callingFragment;
    }

    @Override
    public AllAndFollowedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_and_followed_item, parent, false);
        return new AllAndFollowedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AllAndFollowedViewHolder holder, final int position) {
        // Every element must be a Creador; any other Respuesta subtype throws ClassCastException
        // here.
        final Creador creador = (Creador) creadorList.get(position);
        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the creator's id in its arguments and also receives the
                // adapter, the creator and this row's position through its constructor; it is kept
                // in detailCreatorsFragment before being shown.
                Bundle b = new Bundle();
                b.putString("creator_id",creador.getId());
                DetailCreatorsFragment fragment = new CreatorDetailFragment(AllAndFollowedAdapter.this, creador, position);
                fragment.setArguments(b);
                detailCreatorsFragment = fragment;
                ((CreatorsFragmentUntab)callingFragment.getParentFragment().getParentFragment()).
                        showChildFragment(fragment);

            }
        });
        // Keeps the text after the last slash: a/b/handle gives handle, and since split drops
        // trailing empty strings, a/handle/ also gives handle; text without a slash is shown
        // whole.
        String[] s = creador.getTwitter_info().split("/");
        String twittInfo = s[s.length-1];
        holder.twitteName.setText(twittInfo);
        if (!creador.getIsFollowed()) {
            holder.followedTv.setText("Follow");
            holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.backNameCreatorItem));
            holder.followedTv.setTextColor(context.getResources().getColor(R.color.yellowTabs));
        } else {
            holder.followedTv.setText("Followed");
            holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.yellowTabs));
            holder.followedTv.setTextColor(context.getResources().getColor(R.color.backNameCreatorItem));

        }

        // The follower count must parse as an int, because this parse sits outside the try below.
        // Integer division truncates: 2,500,000 shows "2 M followers", 15,300 shows "15 k
        // followers" and 999 shows "999 followers".
        int followersInt = Integer.parseInt(creador.getFollowers());
        if (followersInt / 1000000 >= 1) {
            holder.followers.setText(followersInt / 1000000 + " M followers");
        }else if (followersInt / 1000 >= 1)
            holder.followers.setText( followersInt / 1000 + " k followers");
        else
            holder.followers.setText(followersInt  + " followers");


        // Viewers are appended only when the calling fragment's class is exactly
        // AllCreatorsLiveFragment, since class names are compared and subclasses don't match, and
        // only for a count above zero. They are abbreviated like followers, so 1,500 appends " - 1
        // k Viewers". Any exception, such as a non-numeric count, is swallowed and leaves the
        // follower text as set above.
        try {if (Integer.parseInt(creador.getViewers())>0)
            if (Integer.parseInt(creador.getViewers()) / 1000000 >= 1
                    && callingFragment.getClass().getName().equals(AllCreatorsLiveFragment.class.getName())) {
                holder.followers.setText(holder.followers.getText() + " - " + Integer.parseInt(creador.getViewers()) / 1000000 + " M Viewers");

            } else if (Integer.parseInt(creador.getViewers()) / 1000 >= 1
                    && callingFragment.getClass().getName().equals(AllCreatorsLiveFragment.class.getName())) {
                holder.followers.setText(holder.followers.getText() + " - " + Integer.parseInt(creador.getViewers()) / 1000 + " k Viewers");
            } else if (Integer.parseInt(creador.getViewers())>0
                    && callingFragment.getClass().getName().equals(AllCreatorsLiveFragment.class.getName())){
                holder.followers.setText(holder.followers.getText() + " - "+  Integer.parseInt(creador.getViewers()) + " Viewers");
            }
        }catch(Exception e){}

        holder.creadorName.setText(creador.getPrimary_name());
        Picasso.with(context).load(creador.getProfile_image()).
                                 into(holder.imagenProfile);

        holder.imagenProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                 // A logged-out tap opens the login choice screen through the
                                 // grandparent after 250 ms, posted on a Handler bound to the
                                 // clicking thread's looper.
                                 if(!Utils.getUserLogin(context)) {
                                     Handler h = new Handler();
                                     h.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             ((CreatorsFragmentUntab) callingFragment.getParentFragment().getParentFragment())
                                                     .changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                         }
                                     }, 250);
                                 }else {
                                     // The listener receives the element at the captured position.
                                     // The label is then set opposite to the isFollowed flag as
                                     // read after onFollow returns, so a creator still marked
                                     // followed shows Follow and gets an "unfollowed" toast.
                                     onFollowListener.onFollow((Creador) creadorList.get(position));
                                     if (creador.getIsFollowed()) {
                                         holder.followedTv.setText("Follow");
                                         holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.backNameCreatorItem));
                                         holder.followedTv.setTextColor(context.getResources().getColor(R.color.yellowTabs));
                                         Toast.makeText(context, creador.getPrimary_name() + " unfollowed", Toast.LENGTH_SHORT).show();
                                     } else {
                                         holder.followedTv.setText("Followed");
                                         Toast.makeText(context, creador.getPrimary_name() + " followed", Toast.LENGTH_SHORT).show();
                                         holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.yellowTabs));
                                         holder.followedTv.setTextColor(context.getResources().getColor(R.color.backNameCreatorItem));
                                     }
                                 }
            }
        });
    }



    @Override
    public int getItemCount() {
        return creadorList.size();
    }

    public class AllAndFollowedViewHolder extends RecyclerView.ViewHolder{

        private TextView creadorName;
        private ImageView imagenProfile;
        private TextView followedTv;
        private TextView followers;
        private TextView twitteName;
        private RelativeLayout relative;


        public AllAndFollowedViewHolder(View itemView) {
            super(itemView);
            creadorName = (TextView) itemView.findViewById(R.id.creatorName);
            imagenProfile = (ImageView) itemView.findViewById(R.id.imageProfile);
            followedTv = (TextView) itemView.findViewById(R.id.followedTv);
            followers = (TextView) itemView.findViewById(R.id.followers);
            twitteName = (TextView) itemView.findViewById(R.id.twitterName);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative);


        }
    }

    /**
     * Returns the adapter's own list object, the same one it binds from.
     */
    public ArrayList <Respuesta> getCreadorList(){
        return creadorList;
    }

    public void changeDetailFollowButton(String id){
        try {
            // Looks up the grandparent's child fragments on each call and updates only the first
            // DetailCreatorsFragment found. If the ancestor is not a CreatorsFragmentUntab, or any
            // link or the list is null, the catches below make the call do nothing.
            fragmentList =((CreatorsFragmentUntab) callingFragment.getParentFragment().getParentFragment()).getChildFragmentManager().getFragments();
            for (int i = 0 ; i<fragmentList.size();i++){
                if (fragmentList.get(i) instanceof DetailCreatorsFragment){
                    detailCreatorsFragment = (DetailCreatorsFragment) fragmentList.get(i);
                    detailCreatorsFragment.changeFollowButton(id);
                    break;
                }
            }
        }catch (ClassCastException e){

        }catch(NullPointerException e){

        }
    }


}
