package com.landarel.now.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Adapters.AllAndFollowedAdapter;
import com.landarel.now.Adapters.CreatorsResultAdapter;
import com.landarel.now.Adapters.detail.CreatorDetailAdapter;
import com.landarel.now.Fragments.AllCreatorsFragment;
import com.landarel.now.Fragments.AllCreatorsLiveFragment;
import com.landarel.now.Fragments.CreatorsFragmentTabs;
import com.landarel.now.Fragments.CreatorsFragmentUntab;
import com.landarel.now.Fragments.CreatorsResultFragment;
import com.landarel.now.Fragments.DetailCreatorsFragment;
import com.landarel.now.Fragments.FollowingFragment;
import com.landarel.now.Fragments.VideoViewFragment;
import com.landarel.now.Fragments.WebViewFragment;
import com.landarel.now.Interfaces.GenericAdapter;
import com.landarel.now.Interfaces.HideableList;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.ActualStream;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.Utils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The creator detail screen: a close button over one list built by CreatorDetailAdapter (info, VOD
 * highlighted, VOD recent or the no-VOD row, then the social grid). This fragment is the adapter's
 * listener, so the holders' taps play streams, follow, unfollow and switch notifications here.
 * Like its superclass it must be built with the three-argument constructor and given "creator_id"
 * (and optionally "followInstr") as arguments.
 */
public class CreatorDetailFragment extends DetailCreatorsFragment implements CreatorDetailAdapter.Listener {

    private static String TAG = CreatorDetailFragment.class.getSimpleName();
    /**
     * The caller's list entry. The superclass keeps the same object privately; follow results are
     * copied into it so the caller's row shows them.
     */
    private Creador creador;
    private RecyclerView recyclerView;
    private ImageButton cancelbtn;
    private CreatorDetailAdapter creatorDetailAdapter;

    public CreatorDetailFragment(GenericAdapter callingAdapter, Creador creador, int adapterPos) {
        super(callingAdapter, creador, adapterPos);
        this.creador = creador;
    }

    public CreatorDetailFragment() {
        super();
    }

    /**
     * Built in code: the close button on top, the detail list below it. The root is opaque and
     * clickable, so it covers the tabs it is added over and takes their touches.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.fondoRecyclerySplash));
        layout.setClickable(true);

        cancelbtn = new ImageButton(getActivity());
        cancelbtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelbtn.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.END;
        layout.addView(cancelbtn, cancelParams);

        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    /**
     * Called by the superclass's onViewCreated. The list stays empty until the detail arrives; on
     * a request error only a log is written.
     */
    @Override
    protected void load(View view) {
        //hide list fragments under detail thumb
        if (!callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ((HideableList) callingAdapter.getCallingFragment()).hideList();
        }

        final String id = getArguments().getString("creator_id");
        final boolean followInstr = getArguments().getBoolean("followInstr");

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        CoreService.getInstance(getActivity()).getCreatorDetail(id, new OnFinishState() {
            @Override
            public void onError(String message) {
                Log.e(TAG, "DETAIL ERROR " + message);
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                CreatorDetailed creatorDetailed = (CreatorDetailed) respuesta;
                creatorDetailAdapter = new CreatorDetailAdapter(creatorDetailed);
                creatorDetailAdapter.setListener(CreatorDetailFragment.this);
                recyclerView.setAdapter(creatorDetailAdapter);

                // When the arguments ask for it, the creator is followed as soon as the detail
                // has loaded.
                if (followInstr) {
                    follow(creatorDetailed, null);
                }
            }
        });
    }

    /**
     * Twitch plays in WebViewFragment, YouTube in the YouTube player, and every other source in
     * VideoViewFragment, as from the "Now Playing" row of the superclass.
     */
    @Override
    public void play(ActualStream actualStream) {
        String source = actualStream.getSource();
        final String url = actualStream.getStream_url();
        Bundle b = new Bundle();
        ((MainActivity) getActivity()).setIsNoWideScreen(false);
        b.putSerializable("mediaBundle", actualStream.toMediaBundle());
        b.putString("videoUrl", url);

        //setup player
        ((MainActivity) getActivity()).setupVideoInfo(actualStream.getTitle(), actualStream.getCreator(), "", url, actualStream.getCreator_id());

        if (source.equals("twitch")) {
            b.putString("videoSource", source);
            b.putString("socialNet", CreatorDetailFragment.class.getName());
            Fragment fragment = Fragment.instantiate(getActivity(), WebViewFragment.class.getName(), b);
            ((MainActivity) getActivity()).changeVideoFragment(fragment);
        } else if (source.equals("youtube")) {
            YouTubePlayerSupportFragment youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
            youTubePlayerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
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
                    // The video id is the text after "v=" in the URL.
                    youTubePlayer.loadVideo(url.split("v=")[1]);
                    youTubePlayer.cueVideo(url.split("v=")[1]);
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                }
            });
            ((MainActivity) getActivity()).changeVideoFragment(youTubePlayerSupportFragment);
        } else {
            b.putString("socialNet", VideoView.class.getName());
            ((MainActivity) getActivity()).changeVideoFragment(Fragment.instantiate(getActivity(), VideoViewFragment.class.getName(), b));
        }
    }

    /**
     * The info row offers this only while the creator has a current stream.
     */
    @Override
    public void playLastStream(CreatorDetailed creatorDetailed) {
        play((ActualStream) creatorDetailed.getLastStream().get(0));
    }

    /**
     * Without a stored login, no request is sent and the login screen is shown instead. button is
     * the info row's follow button; when it is null (the "followInstr" follow) the row is bound
     * again instead.
     */
    @Override
    public void follow(final CreatorDetailed creatorDetailed, final Button button) {
        if (!Utils.getUserLogin(getActivity())) {
            goToLoginScreen();
            return;
        }
        CoreService.getInstance(getActivity()).follow(new OnFinishState() {
            @Override
            public void onError(String message) {
                // The request may finish after the fragment is detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                        goToLoginScreen();
                        Utils.setUserLogin(getActivity(), false);
                    }
                }
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), creatorDetailed.getPrimary_name() + " followed", Toast.LENGTH_SHORT).show();
                    creatorDetailed.setIsFollowed(true);
                    creador.setIsFollowed(true);
                    if (button != null) {
                        button.setText("followed");
                        button.setBackgroundResource(R.drawable.btn_follow_frag_detail_followed);
                        button.setTextColor(getResources().getColor(R.color.fondoRecyclerySplash));
                    } else {
                        creatorDetailAdapter.notifyItemChanged(0);
                    }
                    addToAdapters();
                }
            }
        }, creatorDetailed);
    }

    @Override
    public void unfollow(final CreatorDetailed creatorDetailed, final Button button) {
        if (!Utils.getUserLogin(getActivity())) {
            goToLoginScreen();
            return;
        }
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
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), creatorDetailed.getPrimary_name() + " unfollowed", Toast.LENGTH_SHORT).show();
                    creatorDetailed.setIsFollowed(false);
                    creador.setIsFollowed(false);
                    button.setText("follow");
                    button.setBackgroundResource(R.drawable.btn_follow_frag_detail);
                    button.setTextColor(getResources().getColor(R.color.strokecolor));
                    // Removes the creator from the following list and clears its flag in the
                    // other tabs.
                    checkForAdapters();
                }
            }
        }, creatorDetailed);
    }

    @Override
    public void notify(CreatorDetailed creatorDetailed) {
        setNotifications(creatorDetailed, true);
    }

    @Override
    public void unNotify(CreatorDetailed creatorDetailed) {
        setNotifications(creatorDetailed, false);
    }

    /**
     * The new state is kept in the model once the server accepts it, so binding the info row again
     * shows it.
     */
    private void setNotifications(final CreatorDetailed creatorDetailed, final boolean notify) {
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
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                creatorDetailed.setIsNotification(notify);
            }
        }, creatorDetailed, notify);
    }

    /**
     * Cross-tab sync after follow, as the superclass does it: adds the creator to the following list
     * and marks every entry with its id in the other list. The caller is matched by exact class
     * name.
     */
    private void addToAdapters() {
        if (callingAdapter.getCallingFragment().getClass().getName().equals(FollowingFragment.class.getName())) {
            ((FollowingFragment) callingAdapter.getCallingFragment()).addNewFollow(creador);
            ((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFragLive()).getAllAndFollowedAdapter().notifyDataSetChanged();
            ((AllCreatorsFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFrag()).getAllAndFollowedAdapter().notifyDataSetChanged();
        } else if (callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ((CreatorsResultAdapter) callingAdapter).notifyItemChanged(adapterpos);
        } else if (callingAdapter.getCallingFragment().getClass().getName().equals(AllCreatorsLiveFragment.class.getName())) {
            ((FollowingFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getFollowFrag()).addNewFollow(creador);
            ((AllAndFollowedAdapter) callingAdapter).notifyItemChanged(adapterpos);
            AllAndFollowedAdapter adapterDelAllcreators = ((AllCreatorsFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFrag()).getAllAndFollowedAdapter();
            for (int i = 0; i < adapterDelAllcreators.getCreadorList().size(); i++) {
                if (creador.getId().equals(adapterDelAllcreators.getCreadorList().get(i).getId())) {
                    adapterDelAllcreators.getCreadorList().get(i).setIsFollowed(true);
                }
            }
            adapterDelAllcreators.notifyDataSetChanged();
        } else if (callingAdapter.getCallingFragment().getClass().getName().equals(AllCreatorsFragment.class.getName())) {
            ((FollowingFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getFollowFrag()).addNewFollow(creador);
            ((AllAndFollowedAdapter) callingAdapter).notifyItemChanged(adapterpos);
            AllAndFollowedAdapter adapterDelLivecreators = ((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) callingAdapter.getCallingFragment().getParentFragment()).getAllFragLive()).getAllAndFollowedAdapter();
            for (int i = 0; i < adapterDelLivecreators.getCreadorList().size(); i++) {
                if (creador.getId().equals(adapterDelLivecreators.getCreadorList().get(i).getId())) {
                    adapterDelLivecreators.getCreadorList().get(i).setIsFollowed(true);
                }
            }
            adapterDelLivecreators.notifyDataSetChanged();
        }
    }

    /**
     * Search results hide their own frame. Otherwise the detail is removed from
     * CreatorsFragmentUntab and the caller's list, hidden by load, is shown again.
     */
    private void close() {
        if (callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ((CreatorsResultFragment) callingAdapter.getCallingFragment()).hideFrame();
        } else {
            ((CreatorsFragmentUntab) getParentFragment()).hideChildFragment(this);
            ((HideableList) callingAdapter.getCallingFragment()).showList();
        }
    }
}
