/*
 * Shows a list of creators as rows with name, avatar, handle, follower count and a follow badge,
 * and lets the user open a creator's detail or toggle following. Each item of the shared list is
 * cast to Creador when bound, so every entry must be one. Tapping the row builds a detail fragment
 * from the creator and its position and hands it to the owning CreatorsResultFragment. Tapping the
 * avatar checks the stored login flag and then calls CoreService follow or unfollow. Server
 * callbacks update the creador model and, if the holder still shows that position, the badge
 * colours.
 */
package com.landarel.now.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Fragments.ChoseCreateAccOrLoginFragment;
import com.landarel.now.Fragments.CreatorsResultFragment;
import com.landarel.now.Fragments.DetailCreatorsFragment;
import com.landarel.now.Interfaces.GenericAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnFollowListener;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.Utils;
import com.landarel.now.view.fragment.CreatorDetailFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CreatorsResultAdapter extends RecyclerView.Adapter<CreatorsResultAdapter.CreatorResultViewHolder> implements GenericAdapter {

    /**
     * The constructor assigns the caller's list as is, so changes the caller makes to it show here
     * after a notify call.
     */
    private ArrayList<Respuesta> creadorList;
    private Context context;
    /**
     * The owning fragment: it receives the detail and login child fragments and is what
     * getCallingFragment returns.
     */
    private CreatorsResultFragment creatorsResultFragment;


    public CreatorsResultAdapter(Context context, ArrayList<Respuesta> creadorList, CreatorsResultFragment creatorsResultFragment) {
        this.context = context;
        this.creadorList = creadorList;
        this.creatorsResultFragment = creatorsResultFragment;
    }

    @Override
    public CreatorResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.all_and_followed_item, viewGroup, false);

        return new CreatorResultViewHolder(itemView);
    }


    /**
     * Looks up the row's views once per inflated row, so binding does no view lookups.
     * relativeLayout is the whole-row tap target and imagenProfile is the follow toggle.
     */
    public class CreatorResultViewHolder extends RecyclerView.ViewHolder {

        private TextView creadorName;
        private ImageView imagenProfile;
        private TextView followedTv, followers;
        private TextView twitteName;
        private RelativeLayout relativeLayout;


        public CreatorResultViewHolder(View view) {
            super(view);
            creadorName = (TextView) view.findViewById(R.id.creatorName);
            imagenProfile = (ImageView) view.findViewById(R.id.imageProfile);
            followedTv = (TextView) view.findViewById(R.id.followedTv);
            followers = (TextView) view.findViewById(R.id.followers);
            twitteName = (TextView) view.findViewById(R.id.twitterName);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relative);

        }
    }

    @Override
    public void onBindViewHolder(final CreatorResultViewHolder holder, final int position) {

        // The listener is set again on each bind and captures this bind's position, so a tap opens
        // the creator the row showed when it was last bound.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AllAndFollowedAdapter todoAdapter = new AllAndFollowedAdapter(context, creadorList, new OnFollowListener() {

                    @Override
                    public void onFollow(com.landarel.now.Models.Creador creador) {
                        super.onFollow(creador);
                    }
                }, creatorsResultFragment);

                // The id goes in as the "creator_id" argument, and the same Creador and its
                // position also go to the constructor, so the detail fragment gets both.
                Bundle bundle = new Bundle();
                bundle.putString("creator_id", ((Creador) creadorList.get(position)).getId());
                DetailCreatorsFragment detailCreatorsFragment = new CreatorDetailFragment(CreatorsResultAdapter.this, (Creador) creadorList.get(position), position);
                detailCreatorsFragment.setArguments(bundle);
                creatorsResultFragment.showChildFragment(detailCreatorsFragment);
            }
        });

        // Each entry is cast to Creador; an entry of another Respuesta type fails here with
        // ClassCastException.
        final Creador creador = (Creador) creadorList.get(position);
        // The handle is the text after the last slash: "a/b/name" gives "name". Because split
        // drops trailing empty pieces, "a/name/" also gives "name".
        String pieces[] = creador.getTwitter_info().split("/");
        String handle = pieces[(pieces.length) - 1];
        holder.twitteName.setText(handle);

        // The badge colours swap between the two states, and the tap handler below repeats the
        // same colour pairs after a server reply.
        if (!creador.getIsFollowed()) {
            holder.followedTv.setText("Follow");
            holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.backNameCreatorItem));
            holder.followedTv.setTextColor(context.getResources().getColor(R.color.yellowTabs));

        } else {
            holder.followedTv.setText("Followed");
            holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.yellowTabs));
            holder.followedTv.setTextColor(context.getResources().getColor(R.color.backNameCreatorItem));
        }


        // Integer division truncates counts rather than rounding them: 2,500,000 shows "2 M
        // followers", 45,900 shows "45 k followers" and 999 shows "999 followers". getFollowers
        // must parse as an int, or Integer.parseInt throws NumberFormatException.
        if (Integer.parseInt(creador.getFollowers()) / 1000000 >= 1) {
            int m = Integer.parseInt(creador.getFollowers()) / 1000000;
            holder.followers.setText(m + " M followers");

        } else if (Integer.parseInt(creador.getFollowers()) / 1000 >= 1) {
            int k = Integer.parseInt(creador.getFollowers()) / 1000;
            holder.followers.setText(k + " k followers");

        } else {
            int numero = Integer.parseInt(creador.getFollowers());
            holder.followers.setText(numero + " followers");

        }


        holder.creadorName.setText(creador.getPrimary_name());
        // Picasso loads the avatar asynchronously; binding a recycled holder to a new URL replaces
        // the pending load for that ImageView.
        Picasso.with(context)
                .load(creador.getProfile_image())
                .into(holder.imagenProfile);

        holder.imagenProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "");
                // Without the stored login flag no request is sent; instead the fragment's frame
                // is shown and a toast asks the user to log in.
                if (!Utils.getUserLogin(context)) {
                    creatorsResultFragment.showFrame();
                    Toast.makeText(context, "Need to login first!", Toast.LENGTH_SHORT).show();
                } else {

                    // The model's current flag picks the call: a followed creator is unfollowed,
                    // any other is followed, and the badge changes only when the reply arrives.
                    if (creador.getIsFollowed()) {
                        CoreService.getInstance(context).unfollow(new OnFinishState() {
                            @Override
                            public void onError(String error) {
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                // Matches the server message exactly; any other wording only shows
                                // the toast. On a match, the account chooser covers the results
                                // and the stored login flag is cleared.
                                if (error.equals("Your session has expired. Please log in again to confirm your account.")) {
                                    creatorsResultFragment.changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                    Utils.setUserLogin(context, false);
                                }
                            }

                            @Override
                            public void onFinish(Respuesta respuesta) {
                                super.onFinish(respuesta);
                                // The row and the model flag change only after the server
                                // confirms, the row only while the holder still shows this
                                // creator. Updating creador keeps the right state when this row
                                // is bound again.
                                if (holder.getAdapterPosition() == position) {
                                    holder.followedTv.setText("Follow");
                                    holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.backNameCreatorItem));
                                    holder.followedTv.setTextColor(context.getResources().getColor(R.color.yellowTabs));
                                }
                                creador.setIsFollowed(false);
                            }
                        }, creador);
                    } else {
                        CoreService.getInstance(context).follow(new OnFinishState() {
                            @Override
                            public void onError(String error) {
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                if (error.equals("Your session has expired. Please log in again to confirm your account.")) {
                                    creatorsResultFragment.changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                    Utils.setUserLogin(context, false);
                                }
                            }

                            @Override
                            public void onFinish(Respuesta respuesta) {
                                super.onFinish(respuesta);
                                // Setting the flag before the position check keeps the model
                                // correct even when the row has been recycled for another creator
                                // and the early return skips the view update.
                                creador.setIsFollowed(true);
                                if (holder.getAdapterPosition() != position) {
                                    return;
                                }
                                holder.followedTv.setText("Followed");
                                holder.followedTv.setBackgroundColor(context.getResources().getColor(R.color.yellowTabs));
                                holder.followedTv.setTextColor(context.getResources().getColor(R.color.backNameCreatorItem));
                            }
                        }, creador);
                    }

                }

            }
        });

    }


    /**
     * The count comes from the list held by reference, so it tracks additions or removals made
     * through that shared list.
     */
    @Override
    public int getItemCount() {
        return creadorList.size();
    }

    public Respuesta getItem(int position) {
        return creadorList.get(position);
    }


    /**
     * Satisfies GenericAdapter by exposing the fragment that owns this list.
     */
    @Override
    public Fragment getCallingFragment() {
        return creatorsResultFragment;
    }
}
