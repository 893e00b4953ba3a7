/*
 * Shows a paged list of creators in a RecyclerView and marks the ones the logged-in viewer
 * follows. Creators come from CoreService.getAllCreators. When Utils.getUserLogin is true,
 * getAllFollowing is fetched next; each followed id flags the matching creator and is passed to
 * the parent CreatorsFragmentTabs through addNewFollow. The first load, endless-scroll pages and
 * pull to refresh all fill the one listaMainCreadores list that the adapter shows, and refresh
 * clears it first. Follow taps go through onFollowListener, and the parent keeps this list's flags
 * in step through updateStatus, adviseFollowed and adviseUnFollowed.
 */
package com.landarel.now.Fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.landarel.now.Adapters.AllAndFollowedAdapter;
import com.landarel.now.Interfaces.HideableList;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnFollowListener;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.CustomGridLayoutManager;
import com.landarel.now.Utils.CustomViewPager;
import com.landarel.now.Utils.EndlessRecyclerOnScrollListener;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.ObservableFollow;
import com.landarel.now.Utils.Utils;

import java.util.ArrayList;

public class AllCreatorsFragment extends Fragment implements HideableList {
    private RecyclerView recyclerView;
    /**
     * A CustomGridLayoutManager. Refresh turns its scrolling off, and releaseRefreshLocks turns it
     * back on.
     */
    private CustomGridLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The single list that every adapter built here wraps, so the row positions passed to
     * notifyItemChanged are indexes into it.
     */
    private ArrayList<Respuesta> listaMainCreadores = new ArrayList<>();
    /**
     * Set when the first load answers, on success or error, and replaced on each refresh. Until
     * then listaMainCreadores is empty, so the loops that notify it find no match.
     */
    private AllAndFollowedAdapter allAndFollowedAdapter;
    private ProgressBar progressBar;
    /**
     * Assigned before the first request is sent, so every adapter created in the callbacks
     * receives it.
     */
    private OnFollowListener onFollowListener;
    private int current_load_page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.creatorall_followed_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView2);
        // Installed here, before onViewCreated adds the scroll listener that wraps this same
        // manager.
        linearLayoutManager = new CustomGridLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("creators.live.pag");

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Stays visible until one of the first-load callbacks hides it.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.yellowTabs), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);

        // Each time the listener asks for more, page current_page is fetched and appended to
        // listaMainCreadores. The adapter set by the first load is notified here, not replaced.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int current_page) {

                CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        Log.e("","");
                    }

                    @Override
                    public void onFinish(final ArrayList<Respuesta> listaCreadores) {
                        Log.e("","");
                        if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                        // The login state is read when this page answers, not when the scroll
                        // started.
                        if (Utils.getUserLogin(getActivity())) {
                            // getAllFollowing takes no page number, so every page load fetches the
                            // whole followed list and calls addNewFollow again for each entry.
                            CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {
                                @Override
                                public void onError(String message) {
                                    Log.e("","");
                                }

                                @Override
                                public void onFinish(ArrayList<Respuesta> listadeSeguidos) {
                                    Log.e("","");
                                    if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                                    // Marks matches by id on this page only: followed [7] against
                                    // the page [3,7,9] flags only 7. A followed creator not on the
                                    // page is still handed to the parent.
                                    for (Respuesta respuesta: listadeSeguidos){
                                        Creador creadorFollow = (Creador) respuesta;
                                        for (int i = 0; i <listaCreadores.size() ; i++) {
                                            if (creadorFollow.getId().equals(((Creador)listaCreadores.get(i)).getId())){
                                                ((Creador) listaCreadores.get(i)).setIsFollowed(true);
                                            }
                                        }
                                        ((CreatorsFragmentTabs) getParentFragment()).addNewFollow(creadorFollow);

                                    }
                                    listaMainCreadores.addAll(listaCreadores);
                                    allAndFollowedAdapter.notifyDataSetChanged();

                                }
                            });
                        } else {
                            // When logged out, the same page is requested a second time and only
                            // this second result is appended; the first listaCreadores is not
                            // used.
                            CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
                                @Override
                                public void onError(String message) {

                                }

                                @Override
                                public void onFinish(ArrayList<Respuesta> lista) {
                                    super.onFinish(lista);
                                    listaMainCreadores.addAll(lista);
                                    allAndFollowedAdapter.notifyDataSetChanged();
                                }
                            }, current_page, false);
                        }
                    }
                }, current_page, false);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Casts the parent to CreatorsFragmentTabs, so this fragment must sit inside one
                // or the cast throws.
                final TabLayout tabLayout = ((CreatorsFragmentTabs)getParentFragment()).getTabLayout();

                // Lock tabs, paging and scrolling while the list reloads
                LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
                // The strip is the TabLayout's first child; each tab view inside it is also made
                // unclickable.
                tabStrip.setEnabled(false);
                for(int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setClickable(false);
                }

                ((CustomViewPager) ((CreatorsFragmentTabs) getParentFragment()).getVp()).setPagingEnabled(false);
                // These locks are undone once the following list below has arrived, or when
                // either request fails.
                linearLayoutManager.setScrollEnabled(false);

                // Refresh reloads page 0 only. Unlike the first load, it requests the followed
                // list without checking Utils.getUserLogin.
                CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        // The list was not touched; only the locks are released.
                        releaseRefreshLocks(tabLayout);
                    }

                    @Override
                    public void onFinish(final ArrayList<Respuesta> listaCreadores) {
                        Log.e("","");
                        // Cleared before getAllFollowing answers; the answer refills the list and
                        // sets a new adapter over it.
                        listaMainCreadores.clear();

                        CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                Log.e("","");
                                // Without the followed list the creators are shown unmarked, and
                                // the locks are released.
                                onFinish(new ArrayList<Respuesta>());
                            }

                            @Override
                            public void onFinish(ArrayList<Respuesta> listadeSeguidos) {
                                Log.e("","");
                                if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                                for (Respuesta respuesta: listadeSeguidos){
                                    Creador creadorFollow = (Creador) respuesta;
                                    for (int i = 0; i <listaCreadores.size() ; i++) {
                                        if (creadorFollow.getId().equals(((Creador)listaCreadores.get(i)).getId())){
                                            ((Creador) listaCreadores.get(i)).setIsFollowed(true);
                                        }
                                    }
                                    ((CreatorsFragmentTabs) getParentFragment()).addNewFollow(creadorFollow);

                                }


                                listaMainCreadores.addAll(listaCreadores);
                                // A fresh adapter over the same list replaces the old one, instead
                                // of a notify call.
                                allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsFragment.this);
                                recyclerView.setAdapter(allAndFollowedAdapter);

                                releaseRefreshLocks(tabLayout);
                            }
                        });


                    }

                },0, false);
            }
        });



        // Chooses follow or unfollow from the creator's current flag. The flag changes only in
        // onFinish, after the server has answered.
        onFollowListener = new OnFollowListener() {
            @Override
            public void onFollow(final Creador creador) {

                if (!creador.getIsFollowed()) {


                    CoreService.getInstance(getActivity()).follow(new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            // This exact message makes the grandparent CreatorsFragmentUntab swap
                            // in ChoseCreateAccOrLoginFragment, and the stored login flag is
                            // cleared.
                            if (message.equals("Your session has expired. Please log in again to confirm your account.")){
                                ((CreatorsFragmentUntab)getParentFragment().getParentFragment()).changeChildFragment(
                                        Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));

                                Utils.setUserLogin(getActivity(), false);
                            }

                            // Redraws each row with this id so it shows the flag, which the failed
                            // follow did not change.
                            for (int i = 0; i <listaMainCreadores.size() ; i++) {
                                if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                                    allAndFollowedAdapter.notifyItemChanged(i);
                                }
                            }
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);
                            creador.setIsFollowed(true);
                            // ObservableFollow is updated first; then the parent gets the creator
                            // through addNewFollow and adviseAddToLive.
                            ObservableFollow.getInstance().updateValue(true);
                            ((CreatorsFragmentTabs) getParentFragment()).addNewFollow(creador);
                            ((CreatorsFragmentTabs) getParentFragment()).adviseAddToLive(creador);
                        }
                    }, creador);


                } else {
                    // On success the flag is cleared; then the settings fragment's updateStatus,
                    // the parent's removeNewFollow and adviseRemoveToLive are called, in that
                    // order.
                    CoreService.getInstance(getActivity()).unfollow(new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            if (message.equals("Your session has expired. Please log in again to confirm your account.")){

                                ((CreatorsFragmentUntab)getParentFragment().getParentFragment()).changeChildFragment(
                                        Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));

                                Utils.setUserLogin(getActivity(), false);

                            }
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);

                            creador.setIsFollowed(false);


                            ((SettingsFragment) ((CreatorsFragmentTabs) getParentFragment()).getSettingFrag()).updateStatus(creador);
                            ((CreatorsFragmentTabs) getParentFragment()).removeNewFollow(creador);
                            ((CreatorsFragmentTabs) getParentFragment()).adviseRemoveToLive(creador);

                        }
                    }, creador);


                }


            }
        };


        // Page 0. Its callbacks are where the adapter is first set and the spinner hidden.
        CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
            @Override
            public void onError(String message) {
                Log.e("","");
                // An empty list with its adapter, so a pull to refresh and the other tabs' updates
                // find one.
                allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsFragment.this);
                recyclerView.setAdapter(allAndFollowedAdapter);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(final ArrayList<Respuesta> listaCreadores) {
                Log.e("","");
                if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                // When logged in, creators are marked from getAllFollowing before the adapter is
                // built.
                if (Utils.getUserLogin(getActivity())) {
                    CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            Log.e("","");
                            // Without the followed list the creators are shown unmarked.
                            onFinish(new ArrayList<Respuesta>());
                        }

                        @Override
                        public void onFinish(ArrayList<Respuesta> listadeSeguidos) {
                            Log.e("","");
                            if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                            for (Respuesta respuesta: listadeSeguidos){
                                Creador creadorFollow = (Creador) respuesta;
                                for (int i = 0; i <listaCreadores.size() ; i++) {
                                    if (creadorFollow.getId().equals(((Creador)listaCreadores.get(i)).getId())){
                                        ((Creador) listaCreadores.get(i)).setIsFollowed(true);
                                    }
                                }
                                ((CreatorsFragmentTabs) getParentFragment()).addNewFollow(creadorFollow);

                            }
                            listaMainCreadores.addAll(listaCreadores);
                            allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsFragment.this);
                            recyclerView.setAdapter(allAndFollowedAdapter);

                            progressBar.setVisibility(View.GONE);

                        }
                    });
                } else {



                    // When logged out, page 0 is requested a second time and the adapter wraps
                    // that result.
                    CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsFragment.this);
                            recyclerView.setAdapter(allAndFollowedAdapter);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinish(ArrayList<Respuesta> lista) {
                            super.onFinish(lista);
                            listaMainCreadores.addAll(lista);
                            allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsFragment.this);
                            recyclerView.setAdapter(allAndFollowedAdapter);

                            progressBar.setVisibility(View.GONE);

                        }
                    }, 0, false);
                }


            }
        },0, false);



    }

    /**
     * Matches by id, so a different Creador object with the same id clears the row here. Each
     * match is cleared and redrawn.
     */
    public void updateStatus(Creador creador) {
        for (int i = 0; i <listaMainCreadores.size() ; i++) {
            if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                ((Creador) listaMainCreadores.get(i)).setIsFollowed(false);
                allAndFollowedAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Null until the first load has answered.
     */
    public AllAndFollowedAdapter getAllAndFollowedAdapter() {
        return allAndFollowedAdapter;
    }

    @Override
    public void hideList() {
        // Only the list is hidden; the spinner and refresh layout keep their state.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The same id matching as updateStatus, but it sets the flag, so a follow made outside this
     * fragment shows here too.
     */
    public void adviseFollowed(Creador creador){
        for (int i = 0; i <listaMainCreadores.size() ; i++) {
            if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                ((Creador) listaMainCreadores.get(i)).setIsFollowed(true);
                allAndFollowedAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * The same effect as updateStatus.
     */
    public void adviseUnFollowed(Creador creador){
        for (int i = 0; i <listaMainCreadores.size() ; i++) {
            if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                ((Creador) listaMainCreadores.get(i)).setIsFollowed(false);
                allAndFollowedAdapter.notifyItemChanged(i);
            }
        }
    }

    /** Releases the locks a refresh took: the spinner, scrolling, paging and the tabs. */
    private void releaseRefreshLocks(TabLayout tabLayout) {
        // Undoes the steps onRefresh took, in reverse order: spinner, then scrolling, paging and
        // the tab strip.
        swipeRefreshLayout.setRefreshing(false);

        linearLayoutManager.setScrollEnabled(true);

        ((CustomViewPager) ((CreatorsFragmentTabs) getParentFragment()).getVp()).setPagingEnabled(true);

        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        tabStrip.setEnabled(true);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(true);
        }
    }
}
