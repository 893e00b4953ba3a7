/*
 * One walkthrough page: it inflates its layout, then sets as the image view's background the
 * drawable id that newInstance stored in the arguments.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landarel.now.R;

public class WalkthroughFragment extends Fragment {
    private static final String PAGER_IMAGE = "pager_color";
    private ImageView imageViewPager;

    /**
     * imageResId is a drawable resource id. It is stored in the arguments because the framework keeps
     * them when it recreates the fragment.
     */
    public static WalkthroughFragment newInstance(int imageResId) {
        WalkthroughFragment frag = new WalkthroughFragment();
        Bundle args = new Bundle();
        args.putInt(PAGER_IMAGE, imageResId);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);
        return view;
    }


    /**
     * getArguments is assumed non-null, which holds when the page is made through newInstance. A
     * missing key gives 0, which setBackgroundResource treats as removing the background.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageViewPager = (ImageView) getView().findViewById(R.id.imagePager);
        int resource = getArguments().getInt(PAGER_IMAGE);
        imageViewPager.setBackgroundResource(resource);
    }
}
