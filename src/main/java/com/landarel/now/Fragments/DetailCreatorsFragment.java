/*
 * Shows one creator's detail page over a creator list and keeps that list and its sibling tabs in
 * step with follow changes. load hides the calling list, requests the creator's detail from
 * CoreService and fills the name, follower count, follow button, notification switch, current or
 * last stream and a three-column grid of stream and social profiles. Follow, unfollow and
 * notification requests go back through CoreService, and each successful follow or unfollow
 * updates crea and then the list adapters through addToAdapters or removeFromAdapters. The follow
 * button's text, "followed" or "follow", is the page's own record of the follow state, and the
 * class of callingAdapter's calling fragment decides which parent fragment is used for closing,
 * login and list refreshes. The fragment needs the three-argument constructor plus the arguments
 * "creator_id" and "followInstr" before its view is created.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Adapters.AllAndFollowedAdapter;
import com.landarel.now.Adapters.CreatorsResultAdapter;
import com.landarel.now.Adapters.StreamAccountsAdapter;
import com.landarel.now.Interfaces.GenericAdapter;
import com.landarel.now.Interfaces.HideableList;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.ActualStream;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.StreamProfile;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.RoundedCornersTransformation;
import com.landarel.now.Utils.Utils;
import com.landarel.now.view.fragment.CreatorDetailFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Implements the account-creation and login listener interfaces so that a login flow opened from a
 * search-result caller can report back and close its frame.
 */
public class DetailCreatorsFragment extends Fragment implements CreateAccountFragment.CreateAccountFlowListener, LoginFragment.LoginFlowListener {

    private TextView creadornombre;
    private ImageView fotoCreador;
    private ImageView fotoLastStream;
    private LinearLayout linear;
    private TextView followers;
    private TextView source;
    private TextView onSourcetv;
    private TextView nowplaying;
    private SwitchCompat switchnotifications;
    private RecyclerView gridView;
    private TextView planowtv;
    private ImageButton imageButton;
    /**
     * Its label is read as state: the switch listener, the click listener and changeFollowButton
     * all compare it with "followed" to decide what the user may do next.
     */
    public Button followbtn;
    private ImageButton cancelbtn;
    /**
     * The adapter whose row opened this page. Its getCallingFragment() class picks the branch in
     * load, goToLoginScreen, close and the adapter sync methods, so it must be set before the view
     * is created.
     */
    protected GenericAdapter callingAdapter;
    /**
     * Row of the creator in callingAdapter, refreshed with notifyItemChanged after a follow or
     * unfollow. It is 0 in an instance built by the no-argument constructor.
     */
    protected final int adapterpos;
    /**
     * The creator from the calling row. Follow and unfollow requests are sent for this object and
     * its isFollowed flag is updated in place, so the row that holds it shows the new state once
     * refreshed.
     */
    protected final Creador crea;
    /**
     * Stays true until the detail response has been applied, so the setChecked calls that copy the
     * server's notification setting onto the switch do not send a notification request of their
     * own.
     */
    boolean firstTime = true;

    /**
     * Used when a list row opens the page. It stores the adapter, the creator and the row
     * position, and load and the follow methods later read all three.
     */
    public DetailCreatorsFragment(GenericAdapter callingAdapter, Creador c, int adapterPos) {
        this.callingAdapter = callingAdapter;
        this.crea = c;
        this.adapterpos = adapterPos;
    }

    /**
     * Needed when the framework recreates the fragment. Such an instance has no creator, and
     * onViewCreated removes it.
     */
    public DetailCreatorsFragment() {
        crea = null;
        adapterpos = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.detail_creator_fragment, container, false);
    }

    /**
     * Dereferences crea here and callingAdapter in load, so only an instance built with the
     * three-argument constructor can show the page. One the system rebuilt with the no-argument
     * constructor (e.g. when the activity is recreated) has neither and removes itself.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (crea == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("creator", "creator-seen", crea.getPrimary_name() + "-" + crea.getId());
        load(view);
    }

    /**
     * Wires the views and their listeners, then starts the asynchronous detail request whose
     * callback fills the page. Precondition: callingAdapter is set and the arguments hold
     * "creator_id". A calling fragment that is not a CreatorsResultFragment must implement
     * HideableList, because it is cast to it here.
     */
    protected void load(View view) {
        //hide list fragments under detail thumb
        if (!callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ((HideableList) callingAdapter.getCallingFragment()).hideList();
        }

        // The detail request and the automatic follow use this argument id, while the follow
        // button acts on crea.
        final String id = getArguments().getString("creator_id");
        followbtn = (Button) getView().findViewById(R.id.followbtn);
        // Fixed width of 35% of the screen, e.g. 1080 px wide gives (int) 378.0 = 378 px.
        followbtn.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * 0.35);
        switchnotifications = (SwitchCompat) view.findViewById(R.id.switchnotifications);

        // When true, a follow request is sent automatically once the detail has loaded.
        final boolean followInstr = getArguments().getBoolean("followInstr");

        fotoCreador = (ImageView) view.findViewById(R.id.fotoCreador);
        fotoLastStream = (ImageView) view.findViewById(R.id.fotoLastStream);
        linear = (LinearLayout) view.findViewById(R.id.linear);
        onSourcetv = (TextView) view.findViewById(R.id.onSourcetv);
        nowplaying = (TextView) view.findViewById(R.id.nowPlayingTv);
        planowtv = (TextView) view.findViewById(R.id.playnowtv);
        imageButton = (ImageButton) view.findViewById(R.id.imageButton);


        Creador creador = new Creador();
        creador.setId(String.valueOf(id));

        // Set on the stream panel only in the "Last Stream" case, where there is nothing left to
        // play, so a tap shows a message instead of starting the player.
        final View.OnClickListener listenerLastStream = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "The stream has ended", Toast.LENGTH_SHORT).show();
            }
        };

        switchnotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("", "");
                // Ignores the changes made while the server's setting is being applied, before the
                // detail callback sets firstTime to false.
                if (!firstTime) {
                    if (isChecked) {
                        // Notifications can only be turned on for a followed creator. Resetting
                        // the switch calls this listener again with isChecked false, and that call
                        // takes the switch-off branch below.
                        if (!followbtn.getText().equals("followed")) {
                            switchnotifications.setChecked(false);
                            Toast.makeText(getActivity(), R.string.youNeedToFollowCreator, Toast.LENGTH_SHORT).show();
                        } else {
                            // Sends the on request for crea. On success only the base onFinish
                            // runs, so the switch keeps the position the user chose.
                            CoreService.getInstance(getActivity()).setNotifications(new OnFinishState() {
                                @Override
                                public void onError(String message) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    // An error whose text matches this exact session-expired
                                    // message also opens the login screen and clears the stored
                                    // login flag. Any other error only shows its message.
                                    if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                                        goToLoginScreen();
                                        Utils.setUserLogin(getActivity(), false);
                                    }
                                }

                                @Override
                                public void onFinish(Respuesta response) {
                                    super.onFinish(response);
                                }
                            }, crea, true);

                        }
                    } else {
                        // Turning the switch off needs no follow check and sends the off request
                        // for crea.
                        CoreService.getInstance(getActivity()).setNotifications(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                                    goToLoginScreen();
                                    Utils.setUserLogin(getActivity(), false);
                                }
                            }

                            @Override
                            public void onFinish(Respuesta response) {
                                super.onFinish(response);
                            }
                        }, crea, false);
                    }
                }
            }
        });


        followbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets the login screen and no request is sent.
                if (Utils.getUserLogin(getActivity())) {
                    // The label decides the action: "followed" means the tap unfollows, any other
                    // text means it follows.
                    if (((Button) v).getText().equals("followed")) {
                        unfollow();
                    } else {
                        follow();
                    }
                } else {
                    goToLoginScreen();
                }
            }

            // Sends the follow request for crea. On success it switches the button to the followed
            // look, marks crea and syncs the lists through addToAdapters.
            private void follow() {
                CoreService.getInstance(getActivity()).follow(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        // The reply can arrive after the page has been detached, when
                        // getActivity() is null, so the toast and any login redirect are skipped
                        // then.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                                goToLoginScreen();
                                Utils.setUserLogin(getActivity(), false);
                            }
                        }
                    }

                    @Override
                    public void onFinish(Respuesta response) {
                        super.onFinish(response);
                        if (getActivity() != null) {
                            // The login flag is checked again after the request succeeds, because
                            // it may have been cleared in the meantime. In that case only a log-in
                            // hint is shown and the button stays as it was.
                            if (Utils.getUserLogin(getActivity())) {
                                Toast.makeText(getActivity(), crea.getPrimary_name() + " followed", Toast.LENGTH_SHORT).show();
                                followbtn.setText("followed");
                                followbtn.setBackgroundResource(R.drawable.btn_follow_frag_detail_followed);
                                followbtn.setTextColor(getResources().getColor(R.color.fondoRecyclerySplash));
                                crea.setIsFollowed(true);

                                addToAdapters();
                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(), "You need to log in first", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, crea);
            }

            // Mirror of follow. On success it restores the "follow" label and look, clears crea's
            // flag and syncs the lists through removeFromAdapters, with no second login check.
            private void unfollow() {
                CoreService.getInstance(getActivity()).unfollow(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                                goToLoginScreen();
                                Utils.setUserLogin(getActivity(), false);
                            }
                        }
                    }

                    @Override
                    public void onFinish(Respuesta response) {
                        super.onFinish(response);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), crea.getPrimary_name() + " unfollowed", Toast.LENGTH_SHORT).show();
                            followbtn.setText("follow");
                            followbtn.setBackgroundResource(R.drawable.btn_follow_frag_detail);
                            followbtn.setTextColor(getResources().getColor(R.color.strokecolor));
                            crea.setIsFollowed(false);
                            removeFromAdapters();
                        }
                    }
                }, crea);
            }
        });
        creadornombre = (TextView) view.findViewById(R.id.creadornombre);
        // The name takes 40% of the screen width, e.g. 1080 px gives 432 px.
        creadornombre.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
        followers = (TextView) view.findViewById(R.id.followers);
        source = (TextView) view.findViewById(R.id.source);
        onSourcetv = (TextView) view.findViewById(R.id.onSourcetv);
        gridView = (RecyclerView) view.findViewById(R.id.gridview);
        cancelbtn = (ImageButton) view.findViewById(R.id.btncancel);

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close hides the page and shows the calling list again.
                close();
            }
        });

        // Asynchronous. When it fails, only a log line is written, so the page keeps its inflated
        // defaults and firstTime stays true, leaving the switch without effect.
        CoreService.getInstance(getActivity()).getCreatorDetail(id, new OnFinishState() {
            @Override
            public void onError(String message) {
                Log.e("", "");
            }

            @Override
            public void onFinish(final Respuesta respuesta) {
                // Every step below casts the response to CreatorDetailed. An IllegalStateException
                // or NullPointerException, such as getResources() on a fragment that is no longer
                // attached, ends the fill at that step, and the later steps, including firstTime =
                // false, do not run.
                try {
                    creadornombre.setText(((CreatorDetailed) respuesta).getPrimary_name());
                    // Integer division truncates each unit: 2,500,000 gives "2 M", 15,300 gives
                    // "15 k " with a trailing space, and 999 is shown as "999".
                    int followersInt = Integer.parseInt(((CreatorDetailed) respuesta).getFollowers());
                    if (followersInt / 1000000 >= 1) {
                        followers.setText(String.valueOf((followersInt / 1000000)) + " M");
                    } else if (followersInt / 1000 >= 1) {
                        followers.setText(String.valueOf((followersInt / 1000)) + " k ");
                    } else {
                        followers.setText(String.valueOf(followersInt));
                    }
                    // The server's isFollowed value sets the button's label and look, which then
                    // act as the follow state for the click and switch listeners.
                    if (((CreatorDetailed) respuesta).getIsFollowed()) {
                        followbtn.setText("followed");
                        followbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_follow_frag_detail_followed));
                        followbtn.setTextColor(getResources().getColor(R.color.fondoRecyclerySplash));
                    } else {
                        followbtn.setText("follow");
                        followbtn.setBackgroundResource(R.drawable.btn_follow_frag_detail);
                        followbtn.setTextColor(getResources().getColor(R.color.strokecolor));
                    }
                    followbtn.setVisibility(View.VISIBLE);

                    // This runs while firstTime is still true, so the listener does not send a
                    // request for it.
                    if (((CreatorDetailed) respuesta).getIsNotification()) {
                        switchnotifications.setChecked(true);
                    } else {
                        switchnotifications.setChecked(false);
                    }

                    // Loaded through Picasso into fotoCreador only when the URL is not the empty
                    // string.
                    if (!"".equals(((CreatorDetailed) respuesta).getProfile_image())) {
                        Picasso.with(getActivity()).load(((CreatorDetailed) respuesta).getProfile_image())
                                .transform(new RoundedCornersTransformation(20, 0)).into(fotoCreador);
                    }

                    // A current stream takes priority over past streams, and only the first entry
                    // of either list is shown. Tapping a current stream calls play, while a past
                    // one only shows the ended message.
                    if (((CreatorDetailed) respuesta).getLastStream().size() > 0) {
                        Picasso.with(getActivity()).load(((CreatorDetailed) respuesta).getLastStream().get(0).getThumbnail()).into(fotoLastStream);
                        linear.setVisibility(View.VISIBLE);
                        nowplaying.setText("Now Playing");
                        planowtv.setText("PLAY NOW");
                        source.setText(((CreatorDetailed) respuesta).getLastStream().get(0).getTitle());
                        onSourcetv.setText("on " + ((CreatorDetailed) respuesta).getLastStream().get(0).getSource());
                        imageButton.setImageResource(R.drawable.playnow);
                        linear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActualStream as = ((CreatorDetailed) respuesta).getLastStream().get(0);
                                play(as);
                            }
                        });
                    } else if (((CreatorDetailed) respuesta).getLastStreams().size() > 0) {
                        linear.setVisibility(View.VISIBLE);
                        linear.setOnClickListener(listenerLastStream);
                        nowplaying.setText("Last Stream");
                        source.setText(((CreatorDetailed) respuesta).getLastStreams().get(0).getTitle());
                        onSourcetv.setText(((CreatorDetailed) respuesta).getLastStreams().get(0).getStream_service());
                        Picasso.with(getActivity()).load(((CreatorDetailed) respuesta).getLastStreams().get(0).getThumbnail()).into(fotoLastStream);
                    } else {
                        fotoLastStream.setImageResource(R.drawable.cave);
                        source.setText("AFK creator..hasn't uploaded anything yet");
                    }

                    // Three columns, matching the division by 3.0 in the height calculation below.
                    gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));


                    // The social entries are added to this new list, so the response's own profile
                    // list is not extended.
                    ArrayList<StreamProfile> streamProfiles = new ArrayList<StreamProfile>();
                    streamProfiles.addAll(((CreatorDetailed) respuesta).getStreamProfiles());

                    if (((CreatorDetailed) respuesta).getFacebook_info() != null && !((CreatorDetailed) respuesta).getFacebook_info().equals("")) {
                        StreamProfile sp = new StreamProfile();
                        sp.setProfile_url(((CreatorDetailed) respuesta).getFacebook_info());
                        String[] pieces = ((CreatorDetailed) respuesta).getFacebook_info().split("\\/");
                        if (pieces.length > 3) {
                            String name = pieces[3];
                            sp.setName(name);
                            String social_network = ((CreatorDetailed) respuesta).getFacebook_info().split("\\.")[1];
                            sp.setImageResource(getActivity().getResources().getIdentifier(social_network, "drawable", getActivity().getPackageName()));
                            streamProfiles.add(sp);
                        }
                    }

                    // A null or empty link adds no entry, as for Facebook.
                    if (((CreatorDetailed) respuesta).getInstagran_info() != null && !((CreatorDetailed) respuesta).getInstagran_info().equals("")) {
                        StreamProfile sp = new StreamProfile();
                        sp.setProfile_url(((CreatorDetailed) respuesta).getInstagran_info());
                        String[] pieces = ((CreatorDetailed) respuesta).getInstagran_info().split("\\/");
                        if (pieces.length > 3) {
                            String name = pieces[3];
                            sp.setName(name);
                            // The drawable name is taken differently here: the first dot-separated
                            // piece, then the text after "//", so a host "x.com" gives "x".
                            String social_network = ((CreatorDetailed) respuesta).getInstagran_info().split("\\.")[0].split("//")[1];
                            sp.setImageResource(getActivity().getResources().getIdentifier(social_network, "drawable", getActivity().getPackageName()));
                            streamProfiles.add(sp);
                        }
                    }
                    if (((CreatorDetailed) respuesta).getTwitter_info() != null && !((CreatorDetailed) respuesta).getTwitter_info().equals("")) {
                        StreamProfile sp = new StreamProfile();
                        sp.setProfile_url(((CreatorDetailed) respuesta).getTwitter_info());
                        String[] pieces = ((CreatorDetailed) respuesta).getTwitter_info().split("\\/");
                        if (pieces.length > 3) {
                            String name = pieces[3];
                            sp.setName(name);
                            // The drawable name is the first dot-separated piece of the host,
                            // pieces[2], so "x.com" gives "x".
                            String social_network = ((CreatorDetailed) respuesta).getTwitter_info().split("\\/")[2].split("\\.")[0];
                            sp.setImageResource(getActivity().getResources().getIdentifier(social_network, "drawable", getActivity().getPackageName()));
                            streamProfiles.add(sp);
                        }
                    }
                    // One row height per started row of three entries, social links included.
                    gridView.getLayoutParams().height = (int) (Math.ceil(streamProfiles.size() / 3.0) * getResources().getDimension(R.dimen.rawHeightDetailcreator));
                    StreamAccountsAdapter streamAccountsAdapter = new StreamAccountsAdapter(getActivity(), streamProfiles);
                    gridView.setAdapter(streamAccountsAdapter);
                    // Set only after the switch has taken the server's value, so from here on the
                    // user's toggles send requests.
                    firstTime = false;
                    // The automatic follow uses a new Creador that carries only the argument id,
                    // while the button and list updates below use crea.
                    if (followInstr) {
                        Creador c = new Creador();
                        c.setId(String.valueOf(id));
                        CoreService.getInstance(getActivity()).follow(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                if (getActivity() == null) return; // the page was closed while the follow was out
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                                    goToLoginScreen();
                                    Utils.setUserLogin(getActivity(), false);
                                }
                            }

                            @Override
                            public void onFinish(Respuesta response) {
                                super.onFinish(response);
                                if (getActivity() == null) return; // the page was closed while the follow was out
                                ((CreatorDetailed) respuesta).setIsFollowed(true);
                                // After the follow succeeds, the login flag decides between the
                                // followed look with the list sync and a log-in hint.
                                if (Utils.getUserLogin(getActivity())) {
                                    if (((CreatorDetailed) respuesta).getIsFollowed()) {
                                        followbtn.setText("followed");
                                        followbtn.setBackgroundResource(R.drawable.btn_follow_frag_detail_followed);
                                        followbtn.setTextColor(getResources().getColor(R.color.fondoRecyclerySplash));
                                        crea.setIsFollowed(true);
                                        // Compared with the button path, this only refreshes the
                                        // live tab for a FollowingFragment caller. Any other caller
                                        // is a list (Live or All) under CreatorsFragmentTabs.
                                        if (callingAdapter.getCallingFragment().getClass().getName().equals(FollowingFragment.class.getName())) {
                                            ((FollowingFragment) callingAdapter.getCallingFragment()).addNewFollow(crea);
                                            ((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFragLive()).getAllAndFollowedAdapter().notifyDataSetChanged();
                                        } else if (callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                            Log.e("", "");
                                            ((CreatorsResultAdapter) callingAdapter).notifyItemChanged(adapterpos);
                                        } else {
                                            ((FollowingFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getFollowFrag()).addNewFollow(crea);
                                            ((AllAndFollowedAdapter) callingAdapter).notifyItemChanged(adapterpos);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "You are already following this creator", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "You should login first", Toast.LENGTH_LONG).show();
                                    //change to login screen
                                    Handler handler = new Handler();
                                    // After 250 ms the login page replaces the current child, but
                                    // only when the parent fragment is a CreatorsFragmentUntab.
                                    // Under any other parent only the hint is shown.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                                                ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), LoginFragment.class.getName()));
                                            }
                                        }
                                    }, 250);
                                }
                            }
                        }, c);
                    }
                } catch (IllegalStateException | NullPointerException e) {
                }
            }
        });
    }

    /**
     * Opens the account choice page. A search-result caller shows it inside its own frame with
     * this fragment as both listeners, so userDidSignUp and userDidLogin can hide that frame. Any
     * other caller swaps the child of the fragment two levels above the list, the list's tab
     * parent's parent, which must be a CreatorsFragmentUntab, and registers no listener.
     */
    protected void goToLoginScreen() {
        if (callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ChoseCreateAccOrLoginFragment loginFragment = (ChoseCreateAccOrLoginFragment) Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName());
            loginFragment.setSignupFlowListener(this);
            loginFragment.setLoginFlowListener(this);
            ((CreatorsResultFragment) callingAdapter.getCallingFragment()).showChildFragment(loginFragment);
        } else {
            ((CreatorsFragmentUntab) callingAdapter.getCallingFragment().getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
        }
    }

    /**
     * Plays a current stream in the player at the top: Twitch in WebViewFragment, YouTube in the
     * YouTube player, any other source in VideoViewFragment.
     */
    public void play(final ActualStream as) {
        String source = as.getSource();
        final String url = as.getStream_url();
        Bundle b = new Bundle();
        ((MainActivity) getActivity()).setIsNoWideScreen(false);
        // The bundle carries the stream's media bundle and URL. Depending on the source, it is
        // passed to WebViewFragment or VideoViewFragment.
        b.putSerializable("mediaBundle", as.toMediaBundle());
        b.putString("videoUrl", url);

        //setup player
        ((MainActivity) getActivity()).setupVideoInfo(as.getTitle(), as.getCreator(), "", url, as.getCreator_id());

        if (source.equals("youtube")) {
        }
        if (source.equals("twitch")) {
            if (source.equals("twitch")) {
                b.putString("videoUrl", url);
            } else {
                b.putString("videoUrl", "https://www.youtube.com/embed/" + url.split("v=")[1] + "?controls=0&rel=0&showinfo=0&iv_load_policy=3");
            }
            Log.e("TWITCH", "SIII");
            // WebViewFragment receives the source name and CreatorDetailFragment's class name
            // under "socialNet".
            b.putString("videoSource", source);
            b.putString("socialNet", CreatorDetailFragment.class.getName());

            Fragment fragment = Fragment.instantiate(getActivity(), WebViewFragment.class.getName(), b);
            ((MainActivity) getActivity()).changeVideoFragment(fragment);
        } else if (source.equals("youtube")) {
            // For YouTube the video id is the text after the first "v=" in the stream URL, e.g.
            // "...watch?v=abc" gives "abc". A URL with no "v=" splits into one piece, so index 1
            // throws.
            YouTubePlayerSupportFragment youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
            youTubePlayerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY", (new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
                            // The activity's loader shows the YouTube icon while the video loads
                            // and is hidden once it has loaded or failed.
                            MainActivity.changeLoader(R.drawable.iconyoutube);
                        }

                        @Override
                        public void onLoaded(String s) {
                            MainActivity.hideLoader();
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
                            MainActivity.hideLoader();
                        }
                    });
                    youTubePlayer.loadVideo(url.split("v=")[1]);
                    youTubePlayer.cueVideo(url.split("v=")[1]);
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                }
            }));
            ((MainActivity) getActivity()).changeVideoFragment(youTubePlayerSupportFragment);
        } else {
            // Any source other than Twitch or YouTube is played by VideoViewFragment, with
            // VideoView's class name passed under "socialNet".
            final String socialNet = VideoView.class.getName();
            b.putString("socialNet", socialNet);
            ((MainActivity) getActivity()).changeVideoFragment(Fragment.instantiate(getActivity(), VideoViewFragment.class.getName(), b));
        }
    }

    /**
     * Cross-tab sync after follow: adds crea to the following list and sets isFollowed on every
     * matching id in the other tabs.
     */
    protected void addToAdapters() {
        // A follow made from the Following tab adds crea to that list and fully refreshes the Live
        // and All adapters. Their entries are not changed here.
        if (callingAdapter.getCallingFragment().getClass().getName().equals(FollowingFragment.class.getName())) {
            ((FollowingFragment) callingAdapter.getCallingFragment()).addNewFollow(crea);
            ((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFragLive()).getAllAndFollowedAdapter().notifyDataSetChanged();
            ((AllCreatorsFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFrag()).getAllAndFollowedAdapter().notifyDataSetChanged();
        } else {
            // A search-result caller only redraws the one row at adapterpos, which holds crea and
            // its updated flag.
            if (callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                Log.e("", "");
                ((CreatorsResultAdapter) callingAdapter).notifyItemChanged(adapterpos);
            } else {
                // A Live-tab caller adds crea to the Following tab and redraws its own row. It
                // then scans the whole All list, so each entry with the same id is marked, and it
                // refreshes that list.
                if (callingAdapter.getCallingFragment().getClass().getName().equals(AllCreatorsLiveFragment.class.getName())) {
                    ((FollowingFragment) ((CreatorsFragmentTabs) ((AllCreatorsLiveFragment) callingAdapter.getCallingFragment()).getParentFragment()).getFollowFrag()).addNewFollow(crea);
                    ((AllAndFollowedAdapter) callingAdapter).notifyItemChanged(adapterpos);
                    AllAndFollowedAdapter adapterDelAllcreators = ((AllCreatorsFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFrag()).getAllAndFollowedAdapter();
                    for (int i = 0; i < adapterDelAllcreators.getCreadorList().size(); i++) {
                        if (crea.getId().equals(adapterDelAllcreators.getCreadorList().get(i).getId())) {
                            adapterDelAllcreators.getCreadorList().get(i).setIsFollowed(true);
                        }
                    }
                    adapterDelAllcreators.notifyDataSetChanged();
                } else {
                    // An All-tab caller mirrors the Live case: it adds crea to the Following tab,
                    // redraws its row and marks each entry with the same id in the Live list. A
                    // caller of any other class gets no update.
                    if (callingAdapter.getCallingFragment().getClass().getName().equals(AllCreatorsFragment.class.getName())) {
                        ((FollowingFragment) ((CreatorsFragmentTabs) ((AllCreatorsFragment) callingAdapter.getCallingFragment()).getParentFragment()).getFollowFrag()).addNewFollow(crea);
                        ((AllAndFollowedAdapter) callingAdapter).notifyItemChanged(adapterpos);
                        AllAndFollowedAdapter adapterDelLivecreators = ((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFragLive()).getAllAndFollowedAdapter();
                        for (int i = 0; i < adapterDelLivecreators.getCreadorList().size(); i++) {
                            if (crea.getId().equals(adapterDelLivecreators.getCreadorList().get(i).getId())) {
                                adapterDelLivecreators.getCreadorList().get(i).setIsFollowed(true);
                            }
                        }
                        adapterDelLivecreators.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Unfollow counterpart of addToAdapters. Entries in the other tab lists are found by id and
     * their isFollowed flag is cleared. When called from the Following tab, crea is removed there
     * and both the Live and All lists are cleared by id.
     */
    protected void removeFromAdapters() {
        if (callingAdapter.getCallingFragment().getClass().getName().equals(FollowingFragment.class.getName())) {
            ((FollowingFragment) ((AllAndFollowedAdapter) callingAdapter).getCallingFragment()).removeNewFollow(crea);
            AllAndFollowedAdapter adapterDelLivecreators = ((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFragLive()).getAllAndFollowedAdapter();
            for (int i = 0; i < adapterDelLivecreators.getCreadorList().size(); i++) {
                if (crea.getId().equals(adapterDelLivecreators.getCreadorList().get(i).getId())) {
                    adapterDelLivecreators.getCreadorList().get(i).setIsFollowed(false);
                }
            }
            adapterDelLivecreators.notifyDataSetChanged();
            AllAndFollowedAdapter adapterDelAllcreators = ((AllCreatorsFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFrag()).getAllAndFollowedAdapter();
            for (int i = 0; i < adapterDelAllcreators.getCreadorList().size(); i++) {
                if (crea.getId().equals(adapterDelAllcreators.getCreadorList().get(i).getId())) {
                    adapterDelAllcreators.getCreadorList().get(i).setIsFollowed(false);
                }
            }
            adapterDelAllcreators.notifyDataSetChanged();
        } else {
            // A search-result caller only redraws its own row.
            if (callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                Log.e("", "");
                ((CreatorsResultAdapter) callingAdapter).notifyItemChanged(adapterpos);
            } else {
                // A Live-tab caller removes crea from the Following tab, redraws its row and
                // clears the flag on each entry with the same id in the All list.
                if (callingAdapter.getCallingFragment().getClass().getName().equals(AllCreatorsLiveFragment.class.getName())) {
                    ((FollowingFragment) ((CreatorsFragmentTabs) ((AllCreatorsLiveFragment) callingAdapter.getCallingFragment()).getParentFragment()).getFollowFrag()).removeNewFollow(crea);
                    ((AllAndFollowedAdapter) callingAdapter).notifyItemChanged(adapterpos);
                    AllAndFollowedAdapter adapterDelAllcreators = ((AllCreatorsFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFrag()).getAllAndFollowedAdapter();
                    for (int i = 0; i < adapterDelAllcreators.getCreadorList().size(); i++) {
                        if (crea.getId().equals(adapterDelAllcreators.getCreadorList().get(i).getId())) {
                            adapterDelAllcreators.getCreadorList().get(i).setIsFollowed(false);
                        }
                    }
                    adapterDelAllcreators.notifyDataSetChanged();
                } else {
                    ((FollowingFragment) ((CreatorsFragmentTabs) ((AllCreatorsFragment) callingAdapter.getCallingFragment()).getParentFragment()).getFollowFrag()).removeNewFollow(crea);
                    ((AllAndFollowedAdapter) callingAdapter).notifyItemChanged(adapterpos);
                    AllAndFollowedAdapter adapterDelLivecreators = ((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFragLive()).getAllAndFollowedAdapter();
                    for (int i = 0; i < adapterDelLivecreators.getCreadorList().size(); i++) {
                        if (crea.getId().equals(adapterDelLivecreators.getCreadorList().get(i).getId())) {
                            adapterDelLivecreators.getCreadorList().get(i).setIsFollowed(false);
                        }
                    }
                    adapterDelLivecreators.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Acts only when the button does not already read "followed" and the id matches exactly. Sets
     * the followed look, then runs the follow sync.
     */
    public void changeFollowButton(String id) {
        if (!followbtn.getText().equals("followed")) {
            if (crea.getId().compareTo(id) == 0) {
                // Only the local state changes: no CoreService request is sent, and the lists are
                // synced as after a follow from the button.
                followbtn.setText("followed");
                followbtn.setBackgroundResource(R.drawable.btn_follow_frag_detail_followed);
                followbtn.setTextColor(getResources().getColor(R.color.fondoRecyclerySplash));
                crea.setIsFollowed(true);
                addToAdapters();
            }
        }
    }

    @Override
    public void userDidSignUp() {
        // Hides the login frame when the parent is a CreatorsResultFragment. With any other
        // parent, the failed cast is caught and nothing happens.
        try {
            ((CreatorsResultFragment) getParentFragment()).hideFrame();
        } catch (Exception e) {

        }
    }

    @Override
    public void userDidLogin() {
        // Same handling as userDidSignUp, applied after a login.
        try {
            ((CreatorsResultFragment) getParentFragment()).hideFrame();
        } catch (Exception e) {
        }
    }

    /**
     * A search-result caller hides its own frame. For any other caller, the parent fragment, which
     * must be a CreatorsFragmentUntab, hides this page.
     */
    protected void close() {
        if (callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ((CreatorsResultFragment) callingAdapter.getCallingFragment()).hideFrame();
        } else {
            CreatorsFragmentTabs tabs = (CreatorsFragmentTabs) Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName());
            ((CreatorsFragmentUntab) getParentFragment()).hideChildFragment(this);
        }
        // Shows the calling list again, undoing the hideList call made in load, for every caller
        // except a search result, which never had its list hidden.
        if (!callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ((HideableList) callingAdapter.getCallingFragment()).showList();
        }
    }
}
