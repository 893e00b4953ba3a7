/*
 * Inflates the featuredfeatured_fragment layout into its container without attaching it to the
 * parent. It reads no arguments, holds no fields and does nothing else.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.now.R;

public class FeatureFeatureFragment extends Fragment {
    public FeatureFeatureFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.featuredfeatured_fragment, container, false);
    }
}
