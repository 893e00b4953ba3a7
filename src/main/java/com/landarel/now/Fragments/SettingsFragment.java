/*
 * Shows the signed-in user's followed creators together with the auto-notify setting in one list.
 * loadList fetches the followed list, then the auto-notify status, and builds a new
 * SettingsAdapter only after both replies. Follow changes made elsewhere arrive through
 * ObservableFollow and only set a flag; the list is reloaded the next time the page becomes
 * visible. Through Noticiable it handles logout and the report-issue screen by asking the
 * enclosing CreatorsFragmentUntab to swap its child.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.landarel.now.Adapters.SettingsAdapter;
import com.landarel.now.Interfaces.Noticiable;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.ObservableFollow;
import com.landarel.now.Utils.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SettingsFragment extends Fragment implements Noticiable, Observer {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Followed creators shown by the adapter; loadList refills it in place and updateStatus
     * removes entries from it.
     */
    private ArrayList<Respuesta> seguidos = new ArrayList<>();
    private SettingsAdapter settingsAdapter;
    /**
     * autoNotifyStatus is true only when the server answered enabled; shouldUpdateList is set by
     * update and cleared after the reload it triggers.
     */
    private boolean autoNotifyStatus, shouldUpdateList;
    private Button logout;
    private Button reportError;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("email", "");

        return inflater.inflate(R.layout.settings_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so follow changes are recorded only while
        // the view exists.
        ObservableFollow.getInstance().addObserver(this);
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("creators.settings.pag");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadList();
    }

    private void loadList() {

        CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {

            @Override
            public void onError(String message) {
                System.out.println(message);
            }

            @Override
            public void onFinish(ArrayList<Respuesta> listseguidos) {

                super.onFinish(seguidos);
                // The list is cleared and refilled rather than replaced, keeping the same object
                // that is handed to each adapter.
                seguidos.clear();
                seguidos.addAll(listseguidos);


                // The status request is sent only after the followed list arrives, so the adapter
                // is built with both.
                CoreService.getInstance(getContext()).getAutonotifyStatus(new OnFinishState() {


                    @Override
                    public void onError(String message) {

                        Log.e(SettingsFragment.class.getSimpleName(), "ERROR");
                    }

                    @Override
                    public void onFinish(String result) {

                        Log.e(SettingsFragment.class.getSimpleName(), result);

                        // Any answer other than enabled counts as off.
                        if (result.equals("enabled")) {

                            autoNotifyStatus = true;

                        } else {

                            autoNotifyStatus = false;
                        }

                        SettingsAdapter settingsAdapter = new SettingsAdapter(getActivity(), autoNotifyStatus, seguidos, SettingsFragment.this);
                        recyclerView.setAdapter(settingsAdapter);

                    }
                });


            }
        });
        // The layout manager is attached at once, before either reply arrives; the adapter is
        // attached later in the status callback.
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void logout() {

        // The followed creators held for the Following tab belong to the account that left.
        User.getInstance().getSeguidos().clear();
        ((CreatorsFragmentUntab) getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));

    }
    @Override
    public void changefrag() {
// Uses the grandparent when it is a CreatorsFragmentUntab and otherwise casts the direct parent,
// so the call works from either nesting depth.
if (getParentFragment().getParentFragment() instanceof CreatorsFragmentUntab) {
    ((CreatorsFragmentUntab) getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ReportIssueFragment.class.getName()));
}else{
    ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ReportIssueFragment.class.getName()));
}

    }
    /**
     * Removes the followed entry whose id equals creador's and rebuilds the adapter with the
     * current autoNotifyStatus; entries are cast to Creador, so the list must hold Creador
     * instances.
     */
    public void updateStatus(Creador creador) {
        Log.e("", "");

        for (int i = 0; i < seguidos.size(); i++) {
            Creador seguido = (Creador) seguidos.get(i);
            if (creador.getId().equals(seguido.getId())) {
                seguidos.remove(i);


            }
        }
        SettingsAdapter settingsAdapter = new SettingsAdapter(getActivity(), autoNotifyStatus, seguidos, this);
        recyclerView.setAdapter(settingsAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A logged-out user who reaches this page is sent to the account choice screen; otherwise
        // a pending follow change triggers one reload.
        if (isVisibleToUser && !Utils.getUserLogin(getActivity())) {
            ((CreatorsFragmentUntab) getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
        } else if (isVisibleToUser && shouldUpdateList) {
            loadList();
            shouldUpdateList = false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Added again in onViewCreated; the observable outlives this fragment.
        ObservableFollow.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notification argument is ignored; the flag comes from the singleton's current value.
        shouldUpdateList = ObservableFollow.getInstance().getValue();
    }
}
