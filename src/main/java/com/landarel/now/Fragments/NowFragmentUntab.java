/*
 * Hosts a NowFragmentTab in a frame container. On view creation it loads the saved session id and
 * viewer id from the "user" prefs into the User singleton and sets the login flag from whether the
 * session id is empty. Each time it becomes visible it reloads those values and swaps in a fresh
 * NowFragmentTab, unless the one it last tracked is still loading.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Utils.Utils;

public class NowFragmentUntab extends UntabManager {

    /**
     * Set only in setUserVisibleHint. The child added in onViewCreated is not stored here, so the
     * first visible hint always replaces that child.
     */
    private NowFragmentTab currentFragment;
    private FrameLayout frameLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.v("check", "Oncreate NowFragmentUntab");
        View v = inflater.inflate(R.layout.now_frag_untab, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        frameLayout = (FrameLayout) view.findViewById(R.id.frameContainer);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // With nothing saved yet, these default to an empty session id and viewer id 0. The keys
        // match those written by insertOnSharedPreferences.
        String sesionId = prefs.getString("sesionId", "");
        int viewer_id = prefs.getInt("viewer_id", 0);
        User.getInstance().setViewer_id(viewer_id);
        User.getInstance().setSession_id(sesionId);

        // Both branches add the same child fragment; they differ only in the login flag they set.
        if (!"".equals(sesionId)) {
            Utils.setUserLogin(getActivity(), true);

            ft.add(R.id.frameContainer, Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
            ft.commit();

        } else {
            Utils.setUserLogin(getActivity(), false);

            ft.add(R.id.frameContainer, Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
            ft.commit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Rereads the prefs on every show, so a session saved while this page was hidden
            // reaches the User singleton.
            SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            String sesionId = prefs.getString("sesionId", "");
            int viewer_id = prefs.getInt("viewer_id", 0);
            User.getInstance().setViewer_id(viewer_id);
            User.getInstance().setSession_id(sesionId);

            // A new tab is swapped in when none is tracked or the tracked one has finished; a tab
            // still waiting on its video counts is left in place.
            if(currentFragment == null || currentFragment.isLoaded()) {
                currentFragment = (NowFragmentTab) Fragment.instantiate(getActivity(), NowFragmentTab.class.getName());

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.frameContainer, currentFragment);
                ft.commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
