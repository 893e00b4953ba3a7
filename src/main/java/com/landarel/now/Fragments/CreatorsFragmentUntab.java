/*
 * Hosts a CreatorsFragmentTabs child inside the frameContainer of its own inflated layout.
 * onViewCreated adds a first instance through the child fragment manager. Each time this tab
 * becomes visible, setUserVisibleHint copies the stored session id and viewer id into the User
 * singleton and then swaps in a newly built tabs fragment.
 */
package com.landarel.now.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landarel.now.Models.User;
import com.landarel.now.R;

public class CreatorsFragmentUntab extends UntabManager {
    private FrameLayout frameLayout;

    private CreatorsFragmentTabs creatorsFragmentTabs;

    public CreatorsFragmentUntab() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Log.v("check", "Oncreate CreatorFragmentUntab");
        return inflater.inflate(R.layout.creators_fragment_untab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getCreatorsFragmentTabs returns the instance added here, until setUserVisibleHint
        // replaces it.
        creatorsFragmentTabs=(CreatorsFragmentTabs) android.support.v4.app.Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName());
        frameLayout=(FrameLayout)view.findViewById(R.id.frameContainer);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The transaction only runs after commit is scheduled, so the child is not attached the
        // moment onViewCreated returns.
        ft.add(R.id.frameContainer,creatorsFragmentTabs);
        ft.commit();
    }

    public CreatorsFragmentTabs getCreatorsFragmentTabs() {
        return creatorsFragmentTabs;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // User is at this tab

            SharedPreferences prefs = getActivity().getSharedPreferences(
                    "user", getActivity().MODE_PRIVATE);
            // Missing keys fall back to an empty session id and a viewer id of 0, and both values
            // are written to the User singleton before the child is rebuilt.
            String sesionId =  prefs.getString("sesionId", "");
            int viewer_id = prefs.getInt("viewer_id", 0);
            User.getInstance().setViewer_id(viewer_id);
            User.getInstance().setSession_id(sesionId);
            if(sesionId!= null){
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Replace rather than add, so the earlier tabs fragment leaves frameContainer and
                // the field points at the new one.
                creatorsFragmentTabs = (CreatorsFragmentTabs) Fragment.instantiate(getActivity(),CreatorsFragmentTabs.class.getName());
                ft.replace(R.id.frameContainer, creatorsFragmentTabs);
                ft.commit();
            }
        }
    }
}
