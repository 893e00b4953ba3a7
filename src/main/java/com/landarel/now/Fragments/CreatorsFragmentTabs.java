/*
 * Shows four creator pages in a tabbed pager, Live, All, Following and Settings, and relays follow
 * and unfollow events to those pages. On view creation it restores the saved session from the
 * "user" preferences into the User singleton and, when logged in, passes the session id and viewer
 * id to the Following page. Tab styling uses custom TextViews, bold white when selected. Choosing
 * Following while logged out replaces this screen in its CreatorsFragmentUntab parent with the
 * create-account-or-login chooser. The public relay methods cast the stored page fragments, so
 * they work only after onViewCreated.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landarel.now.Adapters.PagerAdapter;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Utils.CustomViewPager;
import com.landarel.now.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CreatorsFragmentTabs extends Fragment {
    /**
     * Assigned in onViewCreated in page order; the relay methods cast them to their concrete
     * types.
     */
    private Fragment allFrag, allFragLive, followFrag, settingFrag;
    private CustomViewPager vp;
    private TabLayout tabLayout;
    private TextView userName;
    private TextView tvLoged;
    private RelativeLayout linearLog;
    private LinearLayout followingEmptyState;
    private ImageButton settingImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.creators_fragment_tab, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vp = (CustomViewPager) view.findViewById(R.id.viewpagerCreator);
        // With four pages, a limit of 3 keeps every page within range of any current page, so none
        // is torn down while switching.
        vp.setOffscreenPageLimit(3);

        // Missing values read as "" for the strings and 0 for viewer_id, and they are copied into
        // the User singleton as read.
        String nickname = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("nickname", "");
        String sesionId = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("sesionId", "");
        int viewer_id = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getInt("viewer_id", 0);
        User.getInstance().setViewer_id(viewer_id);
        User.getInstance().setSession_id(sesionId);
        User.getInstance().setNickname(nickname);

        // This is the same view as vp.
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpagerCreator);
        tabLayout = (TabLayout) view.findViewById(R.id.tabCreators);

        List<Fragment> fragmentList = new ArrayList<>();
        allFragLive = Fragment.instantiate(getActivity(), AllCreatorsLiveFragment.class.getName());
        allFrag = Fragment.instantiate(getActivity(), AllCreatorsFragment.class.getName());


        fragmentList.add(allFragLive);
        fragmentList.add(allFrag);
        // Both branches add the same two pages; only the logged-in FollowingFragment gets
        // "sesionId" and "viewer_id" arguments.
        if (Utils.getUserLogin(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("sesionId", sesionId);
            bundle.putInt("viewer_id", viewer_id);
            followFrag = Fragment.instantiate(getActivity(), FollowingFragment.class.getName(), bundle);
            fragmentList.add(followFrag);
            settingFrag = Fragment.instantiate(getActivity(), SettingsFragment.class.getName());
            fragmentList.add(settingFrag);
        } else {
            followFrag = Fragment.instantiate(getActivity(), FollowingFragment.class.getName());
            fragmentList.add(followFrag);
            settingFrag = Fragment.instantiate(getActivity(), SettingsFragment.class.getName());
            fragmentList.add(settingFrag);
        }


        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Labels are set by index and rely on the fixed page order above: 0 Live, 1 All, 2
        // Following, 3 Settings; getTabAt(3) needs all four pages.
        tabLayout.getTabAt(0).setText("Live");
        TextView tv;
        // Tab 0 is already selected when the listener is attached, so it gets its selected style
        // here.
        if (tabLayout.getTabAt(0).getCustomView() == null) {
            tv = new TextView(getActivity());
            tabLayout.getTabAt(0).setCustomView(tv);
        } else {
            tv = (TextView) tabLayout.getTabAt(0).getCustomView();
        }
        tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.setGravity(Gravity.CENTER);
        tv.setText(tabLayout.getTabAt(0).getText());
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);


        tabLayout.getTabAt(1).setText("All");
        tabLayout.getTabAt(2).setText("Following");
        tabLayout.getTabAt(3).setText("Settings");

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Restyling runs before the login check, so the Following tab is drawn as selected
                // even when the chooser replaces this screen.
                TextView tv;
                if(tab.getCustomView() == null){
                tv = new TextView(getActivity());
                tab.setCustomView(tv);
            }else{
                tv = (TextView)tab.getCustomView();
            }
            tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.setGravity(Gravity.CENTER);
            tv.setText(tab.getText());
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);


                // Logged-out users are sent to sign up / log in when opening "Following"
                if(tab.getText().equals("Following")  && !Utils.getUserLogin(getActivity())){
                    // The text test matches the label set on tab 2, so a renamed label must change
                    // in both places; the chooser gets "fromFollowing" set to true.
                    Bundle b = new Bundle();
                    b.putBoolean("fromFollowing",true);
                    Fragment creatOrChoose =Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName(),b);
                    ((CreatorsFragmentUntab)getParentFragment()).changeChildFragment(creatOrChoose);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only tabs that were selected at some point have a custom view to restyle.
                if (tab.getCustomView()!=null) {
                    TextView tv = (TextView) tab.getCustomView();
                    tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    tv.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT.getStyle());
                    tv.setTextColor(getResources().getColor(R.color.textColorTabsUnselected));
                    tv.setText(tab.getText());
                    tv.setGravity(Gravity.CENTER);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

//methods--------------------------------------------------------------------


    public void addNewFollow(Creador creador) {
        ((FollowingFragment) followFrag).addNewFollow(creador);
    }

    /**
     * Forwards to the FollowingFragment page; like addNewFollow, it needs followFrag to be set by
     * onViewCreated.
     */
    public void removeNewFollow(Creador creador) {
        ((FollowingFragment) followFrag).removeNewFollow(creador);
    }


    public Fragment getAllFragLive() {
        return allFragLive;
    }

    public Fragment getFollowFrag() {
        return followFrag;
    }

    public Fragment getSettingFrag() {
        return settingFrag;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getVp() {
        return vp;
    }

    public Fragment getAllFrag() {
        return allFrag;
    }

    /**
     * Tells the All page that a creator was followed; the Remove variant below handles
     * unfollowing.
     */
    public void adviseAddToAll(Creador creador) {
        ((AllCreatorsFragment) allFrag).adviseFollowed(creador);
    }

    public void adviseRemoveToAll(Creador creador) {
        ((AllCreatorsFragment) allFrag).adviseUnFollowed(creador);
    }

    /**
     * Same relay for the Live page, so both creator lists get the change.
     */
    public void adviseAddToLive(Creador creador) {
        ((AllCreatorsLiveFragment) allFragLive).adviseFollowed(creador);
    }

    public void adviseRemoveToLive(Creador creador) {
        ((AllCreatorsLiveFragment) allFragLive).adviseUnFollowed(creador);
    }
}
