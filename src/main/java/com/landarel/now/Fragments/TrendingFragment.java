/*
 * Shows the trending page by inflating its layout; the public no-argument constructor lets the
 * framework recreate it.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.now.R;

public class TrendingFragment extends Fragment{


    public TrendingFragment()
    {


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tendring_fragment,container,false);
    }
}
