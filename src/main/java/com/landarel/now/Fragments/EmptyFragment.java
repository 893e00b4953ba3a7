package com.landarel.now.Fragments;

import android.support.v4.app.Fragment;

/**
 * Placeholder with no view. It holds a container until another fragment replaces it.
 */
public class EmptyFragment extends Fragment {
}
