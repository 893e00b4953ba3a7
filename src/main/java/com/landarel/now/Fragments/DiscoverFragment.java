/*
 * Inflates the tab_fragment1child1 layout into its container without attaching it, and keeps no
 * arguments, state or behavior of its own.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.now.R;

public class DiscoverFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment1child1, container, false);
    }
}
