/*
 * Shows every creator in a vertically scrolling list, marks the ones the logged-in user follows,
 * and lets each row be followed or unfollowed. onViewCreated wires it all: it starts the first
 * load of page 0, adds a scroll listener that appends later pages, a pull-to-refresh that rebuilds
 * the list from page 0, and the follow listener handed to every adapter built here. Each load asks
 * CoreService for creators and, when needed, for the followed list, whose ids set the follow flag
 * on matching creators before they enter listaMainCreadores. Follow changes are passed to the
 * parent CreatorsFragmentTabs, and the public advise and updateStatus methods let other code
 * change a row's flag and redraw it.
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

/**
 * Implements HideableList so a holder can hide or show the list without touching its data.
 */
public class AllCreatorsLiveFragment extends Fragment implements HideableList {
    private AllAndFollowedAdapter allAndFollowedAdapter;
    private CustomGridLayoutManager linearLayoutManager;
    /**
     * The one backing list passed to every adapter built here; page loads append to it, a refresh
     * clears and refills it, and the row-update methods search it by creator id.
     */
    private ArrayList<Respuesta> listaMainCreadores = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Assigned in onViewCreated before the first load is started, so each adapter built in a load
     * callback receives a non-null listener.
     */
    private OnFollowListener onFollowListener;
    private int current_load_page;
    /**
     * Visible from onViewCreated until the first load ends, whether by success or by one of its
     * error paths.
     */
    private ProgressBar progressBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the view and attaches the layout manager; onViewCreated relies on
        // recyclerView and linearLayoutManager having been set here.
        View view=inflater.inflate(R.layout.creatorall_followed_fragment,container,false);
        recyclerView = view.findViewById(R.id.recyclerView2);
        // Kept in a field because a refresh turns its scrolling off and back on.
        linearLayoutManager = new CustomGridLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("creators.live.pag");
        progressBar = view.findViewById(R.id.progressBar);
        // Tints the spinner with the yellowTabs color; SRC_IN keeps the drawable's shape and
        // replaces only its color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.yellowTabs), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);

        // Later pages are appended: each page's creators go to the end of listaMainCreadores and
        // the existing adapter is notified rather than replaced.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int current_page) {
                CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        // A failed page is only logged and nothing is appended.
                        Log.e("","");
                    }

                    @Override
                    public void onFinish(final ArrayList<Respuesta> listaCreadores) {
                        Log.e("","");
                        if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                    // Logged in: the followed list is fetched so this page's creators can be
                    // marked before they are appended.
                    if (Utils.getUserLogin(getActivity())) {
                        CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                // If the followed list fails, this page is dropped and nothing is
                                // appended.
                                Log.e("", "");
                            }

                            @Override
                            public void onFinish(ArrayList<Respuesta> listadeSeguidos) {
                                Log.e("","");
                                if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                                // Every creator on the page whose id equals a followed id is
                                // marked, so duplicates all get the flag; for example, followed
                                // ids {5} against page ids {3, 5, 5} mark the second and third
                                // rows. Each followed creator is reported to the parent on every
                                // page load, whether or not it is on this page. Both lists are
                                // cast to Creador, so every element must be one.
                                for (Respuesta creadorFollow : listadeSeguidos) {
                                    for (int i = 0; i < listaCreadores.size(); i++) {
                                        if (((Creador) creadorFollow).getId().equals(((Creador) listaCreadores.get(i)).getId())) {
                                            ((Creador) listaCreadores.get(i)).setIsFollowed(true);
                                        }
                                    }
                                    ((CreatorsFragmentTabs)getParentFragment()).addNewFollow((Creador)creadorFollow);
                                }
                                // Notifying the whole data set redraws every row, not only the
                                // appended ones.
                                listaMainCreadores.addAll(listaCreadores);
                                allAndFollowedAdapter.notifyDataSetChanged();

                            }
                        });
                    } else {
                        // Logged out: the same page is requested again and only that second result
                        // is appended; the first result is not used.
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
                        },current_page,true);
                    }
                    }
                },current_page,true);

            }


        });
        swipeRefreshLayout = view.findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Lock tabs, paging and scrolling while the list reloads
                final TabLayout tabLayout=(((CreatorsFragmentTabs)getParentFragment()).getTabLayout());
                // The code treats the TabLayout's first child as a LinearLayout holding one view
                // per tab; disabling it and making each tab unclickable stops tab switching during
                // the reload.
                LinearLayout vg = (LinearLayout)tabLayout.getChildAt(0);
                vg.setEnabled(false);
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View tab = vg.getChildAt(i);
                    tab.setClickable(false);
                }
                ((CustomViewPager)(((CreatorsFragmentTabs)getParentFragment()).getVp())).setPagingEnabled(false);
                // Paging and scrolling are stopped too, so the user cannot move while
                // listaMainCreadores is cleared and refilled; releaseRefreshLocks undoes each of
                // these steps.
                linearLayoutManager.setScrollEnabled(false);

                // A refresh always reloads page 0, and its result replaces the list instead of
                // being appended.
                CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        // The list was not touched; only the locks taken above are released.
                        releaseRefreshLocks(tabLayout);
                    }
                    @Override
                    public void onFinish(final ArrayList<Respuesta> listaCreadores) {
                        Log.e("","");
                        // The list is emptied only after the creators arrive, so a failed creators
                        // request leaves the old rows in place.
                        listaMainCreadores.clear();
                        // Unlike the first load and paging, a refresh asks for the followed list
                        // without checking the login state.
                        CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                Log.e("", "");
                                // Without the followed list the creators are shown unmarked, and
                                // the locks are released.
                                onFinish(new ArrayList<Respuesta>());
                            }

                            @Override
                            public void onFinish(ArrayList<Respuesta> listadeSeguidos) {
                                Log.e("","");
                                if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                                for (Respuesta creadorFollow : listadeSeguidos) {
                                    for (int i = 0; i < listaCreadores.size(); i++) {
                                        if (((Creador) creadorFollow).getId().equals(((Creador) listaCreadores.get(i)).getId())) {
                                            ((Creador) listaCreadores.get(i)).setIsFollowed(true);
                                        }
                                    }
                                    // Each followed creator is reported to the parent tabs.
                                    ((CreatorsFragmentTabs)getParentFragment()).addNewFollow((Creador)creadorFollow);
                                }
                                listaMainCreadores.addAll(listaCreadores);
                                // A new adapter is built and set instead of notifying the old one,
                                // so every row is bound afresh from the refilled list.
                                allAndFollowedAdapter=new AllAndFollowedAdapter(getActivity(),listaMainCreadores,onFollowListener,AllCreatorsLiveFragment.this);
                                recyclerView.setAdapter(allAndFollowedAdapter);
                                // The locks are released only after the new adapter is in place.
                                releaseRefreshLocks(tabLayout);
                            }
                        });


                    }
                },0,true);

            }
        });

        // Chooses follow or unfollow from the creator's current flag; the local flag changes only
        // after the server reports success, and then the settings fragment and the parent tabs are
        // told of the change.
        onFollowListener = new OnFollowListener() {
            @Override
            public void onFollow(final Creador creador) {
                if (!creador.getIsFollowed()) {
                    CoreService.getInstance(getActivity()).follow(new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            // The expired session is recognised by its exact message text: the
                            // user is marked logged out and the enclosing CreatorsFragmentUntab
                            // swaps in the create-account-or-login screen.
                            if(message.equals("Your session has expired. Please log in again to confirm your account.")){
                                Utils.setUserLogin(getActivity(),false);
                                ((CreatorsFragmentUntab)getParentFragment().getParentFragment())
                                        .changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                                Utils.setUserLogin(getActivity(), false);
                            }
                            // Rebinds every row with this creator's id; the flag was not changed
                            // on failure, so each row redraws in its previous state.
                            for (int i = 0; i < listaMainCreadores.size(); i++) {
                                if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                                    allAndFollowedAdapter.notifyItemChanged(i);
                                }
                            }
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);
                            // The flag is set before anyone is told, so the settings fragment, the
                            // observer and the parent tabs all read the new state.
                            creador.setIsFollowed(true);
                            ((SettingsFragment)(((CreatorsFragmentTabs)getParentFragment()).getSettingFrag())).updateStatus(creador);
                            // ObservableFollow is updated only on a successful follow; the
                            // unfollow path does not touch it.
                            ObservableFollow.getInstance().updateValue(true);
                            ((CreatorsFragmentTabs)getParentFragment()).addNewFollow(creador);
                            ((CreatorsFragmentTabs)getParentFragment()).adviseAddToAll(creador);

                        }


                    }, creador);
                } else {
                    CoreService.getInstance(getActivity()).unfollow(new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            // Unlike a failed follow, a failed unfollow does not rebind the rows,
                            // and the login flag is cleared only once.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            if(message.equals("Your session has expired. Please log in again to confirm your account.")){
                                Utils.setUserLogin(getActivity(),false);
                                ((CreatorsFragmentUntab)getParentFragment().getParentFragment())
                                        .changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                            }
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);
                            // Mirrors the follow path: clear the flag first, then update the
                            // settings fragment and remove the creator from the parent's followed
                            // set and from the other tabs.
                            creador.setIsFollowed(false);
                            ((SettingsFragment)(((CreatorsFragmentTabs)getParentFragment()).getSettingFrag())).updateStatus(creador);
                            ((CreatorsFragmentTabs)getParentFragment()).removeNewFollow(creador);
                            ((CreatorsFragmentTabs)getParentFragment()).adviseRemoveToAll(creador);


                        }


                    }, creador);
                }
            }

        };
        //Lista con server
        CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
            @Override
            public void onError(String message) {
                Log.e("","");
                // An empty list with its adapter, so a pull to refresh and the other tabs' updates
                // find one.
                allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsLiveFragment.this);
                recyclerView.setAdapter(allAndFollowedAdapter);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(final ArrayList<Respuesta> listaCreadores) {
                Log.e("","");
                if (getActivity() == null) return; // a list the Creators tab replaced while it loaded
                // Logged in: creators are marked from the followed list before the first adapter
                // is built.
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
                            // Same id matching as the paging path: every creator whose id appears
                            // in the followed list is marked, and each followed creator is
                            // reported to the parent.
                            for (Respuesta creadorFollow : listadeSeguidos) {
                                for (int i = 0; i < listaCreadores.size(); i++) {
                                    if (((Creador) creadorFollow).getId().equals(((Creador) listaCreadores.get(i)).getId())) {
                                        ((Creador) listaCreadores.get(i)).setIsFollowed(true);
                                    }
                                }
                                ((CreatorsFragmentTabs)getParentFragment()).addNewFollow((Creador)creadorFollow);
                            }
                            listaMainCreadores.addAll(listaCreadores);
                            // The first adapter is created here, after listaMainCreadores is
                            // filled; until a load callback builds one, getAllAndFollowedAdapter
                            // returns null.
                            allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsLiveFragment.this);
                            recyclerView.setAdapter(allAndFollowedAdapter);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Logged out: page 0 is requested a second time and only that result is shown;
                    // if it fails, an adapter over the empty list is set and the spinner is
                    // hidden.
                    CoreService.getInstance(getActivity()).getAllCreators(new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsLiveFragment.this);
                            recyclerView.setAdapter(allAndFollowedAdapter);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinish(ArrayList<Respuesta> lista) {
                            super.onFinish(lista);
                            listaMainCreadores.addAll(lista);
                            allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaMainCreadores, onFollowListener, AllCreatorsLiveFragment.this);
                            recyclerView.setAdapter(allAndFollowedAdapter);
                            progressBar.setVisibility(View.GONE);
                        }
                    },0,true);
                }
            }
        },0,true);



    }

    /**
     * Despite its name it only ever clears the flag: each row whose id matches is marked not
     * followed and rebound through allAndFollowedAdapter.
     */
    public void updateStatus(Creador creador) {
        for (int i = 0; i < listaMainCreadores.size(); i++) {
            if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                ((Creador) listaMainCreadores.get(i)).setIsFollowed(false);
                allAndFollowedAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Both branches return the field's value, so the result is null before any load has built an
     * adapter.
     */
    public AllAndFollowedAdapter getAllAndFollowedAdapter() {
        if(allAndFollowedAdapter!=null) {
            return allAndFollowedAdapter;
        }else{
            return null;
        }
    }


    @Override
    public void hideList() {
        // Hides only the RecyclerView; the data and adapter are kept, so showList brings back the
        // same rows.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks every loaded row with this creator's id as followed and redraws only those rows; a
     * creator not in the loaded pages is ignored.
     */
    public void adviseFollowed(Creador creador) {
        for (int i = 0; i < listaMainCreadores.size(); i++) {
            if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                ((Creador) listaMainCreadores.get(i)).setIsFollowed(true);
                allAndFollowedAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Counterpart of adviseFollowed: clears the flag on each matching row and redraws only those
     * rows.
     */
    public void adviseUnFollowed(Creador creador) {
        for (int i = 0; i < listaMainCreadores.size(); i++) {
            if (creador.getId().equals(((Creador) listaMainCreadores.get(i)).getId())) {
                ((Creador) listaMainCreadores.get(i)).setIsFollowed(false);
                allAndFollowedAdapter.notifyItemChanged(i);
            }
        }

    }

    /** Releases the locks a refresh took: the spinner, scrolling, paging and the tabs. */
    private void releaseRefreshLocks(TabLayout tabLayout) {
        // Every path that ends a refresh must reach this call, or the tabs, paging and scrolling
        // stay disabled and the spinner keeps turning.
        swipeRefreshLayout.setRefreshing(false);
        linearLayoutManager.setScrollEnabled(true);
        ((CustomViewPager)(((CreatorsFragmentTabs)getParentFragment()).getVp())).setPagingEnabled(true);
        LinearLayout vg = (LinearLayout)tabLayout.getChildAt(0);
        vg.setEnabled(true);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View tab = vg.getChildAt(i);
            tab.setClickable(true);
        }
    }
}
