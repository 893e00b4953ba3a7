package com.landarel.now.Fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the Now tab pages. NowFragmentTab labels each page's tab with its getTitle.
 */
public abstract class GenericFragment extends Fragment {

    public abstract String getTitle();
}
