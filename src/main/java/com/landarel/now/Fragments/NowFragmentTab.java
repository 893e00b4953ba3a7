/*
 * Builds the main tabbed screen from per-source video counts fetched through CoreService. When the
 * counts arrive, a ViewPager is filled with a Top page plus one page for each source that has at
 * least one video, in a fixed order, and a TabLayout is tied to it. The selected tab shows a bold
 * white custom TextView, and a tab losing selection is restyled plainly in the unselected color.
 * The loaded flag is set by the callback once the pager is built or the request fails;
 * NowFragmentUntab reads it before deciding to replace this fragment.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landarel.now.Adapters.PagerAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NowFragmentTab extends Fragment {

    /**
     * Taken from the activity inside the callback and used there to instantiate pages and resolve
     * colors.
     */
    private Context ctx;
    private boolean loaded;

    public NowFragmentTab() {
        super();
        System.out.println("asd");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.now_fragment, container, false);
        return v;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpagerNowFrag);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // At most five pages can exist (Top plus four sources), so a limit of 10 keeps every page
        // alive once created.
        viewPager.setOffscreenPageLimit(10);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabNowFrag);
        // Filled only inside the async callback. Its order must match the tab order, because tab i
        // is titled from page i below.
        final List<Fragment> fragmentList = new ArrayList<>();
        // Stays false until the pager and tabs are built, or the counts could not be had.
        // NowFragmentUntab reads it to decide whether to replace this fragment.
        loaded = false;
        CoreService.getInstance(getActivity()).getNumberOfVideosPorSeccion(new OnFinishState() {
            @Override
            public void onError(String message) {
                Log.e("", "");
                progressBar.setVisibility(View.GONE);
                loaded = true;
            }


            @Override
            public void onFinish(HashMap<String, Integer> hashMap) {
                super.onFinish(hashMap);
                progressBar.setVisibility(View.GONE);
                // The four source keys must all be in the map, since each Integer is unboxed to an
                // int.
                int youtubeNroVideos = hashMap.get("youtube");
                int twitchNroVideos = hashMap.get("twitch");
                int mobcrushNroVideos = hashMap.get("mobcrush");
                int kamcordNroVideos = hashMap.get("kamcord");
                // If the activity is gone or finishing, nothing is built and loaded stays false.
                if(getActivity() != null && !getActivity().isFinishing()){

                    ctx = getActivity();

                    // The Top page is always first, whatever the counts are.
                    GenericFragment fragment = (GenericFragment) Fragment.instantiate(ctx, NowTopFragment.class.getName());
                    fragmentList.add(fragment);

                    // Sources are added in the order youtube, twitch, mobcrush, kamcord, and only
                    // those with a positive count. For example, counts 3, 0, 5, 0 give the pages
                    // Top, Youtube, MobCrush at tabs 0 to 2.
                    if (youtubeNroVideos > 0) {
                        GenericFragment fragmentYoutube = (GenericFragment) Fragment.instantiate(ctx, YoutubeFragment.class.getName());
                        fragmentList.add(fragmentYoutube);
                    }
                    if (twitchNroVideos > 0) {

                        GenericFragment fragmentTwitch = (GenericFragment) Fragment.instantiate(ctx, TwitchFragment.class.getName());
                        fragmentList.add(fragmentTwitch);
                    }

                    if (mobcrushNroVideos > 0) {
                        GenericFragment fragmentMobCrush = (GenericFragment) Fragment.instantiate(ctx, MobCrushFragment.class.getName());
                        fragmentList.add(fragmentMobCrush);
                    }

                    if (kamcordNroVideos > 0) {
                        GenericFragment fragmentKamcord = (GenericFragment) Fragment.instantiate(ctx, KamcordFragment.class.getName());
                        fragmentList.add(fragmentKamcord);
                    }


                    // Pages are nested in this fragment, so the child fragment manager owns them.
                    PagerAdapter adapter = new PagerAdapter(NowFragmentTab.this.getChildFragmentManager(), fragmentList);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                    // Tab 0 starts out selected. The listener is attached further down, after that
                    // selection has already happened, so tab 0 is given its bold white custom view
                    // by hand here.
                    tabLayout.getTabAt(0).setText("Top");

                    TextView tv;
                    if (tabLayout.getTabAt(0).getCustomView() == null) {
                        tv = new TextView(getActivity());
                        tabLayout.getTabAt(0).setCustomView(tv);
                    } else {
                        tv = (TextView) tabLayout.getTabAt(0).getCustomView();
                    }
                    if (tv != null) {
                        tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(tabLayout.getTabAt(0).getText());
                        tv.setTextColor(ctx.getResources().getColor(R.color.white));
                        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

                        // The tab count equals the page count after setupWithViewPager, so each
                        // tab i takes its title from page i's getTitle().
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            GenericFragment f = (GenericFragment) fragmentList.get(i);
                            tabLayout.getTabAt(i).setText(f.getTitle());
                        }


                        // This listener moves the pager to the tapped tab's position itself. It
                        // then creates or reuses the tab's custom TextView and styles it bold,
                        // white and centered.
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                                viewPager.setCurrentItem(tab.getPosition());
                                TextView tv;
                                if (tab.getCustomView() == null) {
                                    tv = new TextView(NowFragmentTab.this.getContext());
                                    tab.setCustomView(tv);
                                } else {
                                    tv = (TextView) tab.getCustomView();
                                }
                                tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                tv.setGravity(Gravity.CENTER);
                                tv.setText(tab.getText());
                                tv.setTextColor(NowFragmentTab.this.getContext().getResources().getColor(R.color.white));
                                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                                // Only tabs that already have a custom view are restyled. A tab
                                // that has never been selected keeps its default look.
                                if (tab.getCustomView() != null) {
                                    TextView tv = (TextView) tab.getCustomView();
                                    tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    tv.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT.getStyle());
                                    tv.setTextColor(NowFragmentTab.this.getContext().getResources().getColor(R.color.textColorTabsUnselected));
                                    tv.setText(tab.getText());
                                    tv.setGravity(Gravity.CENTER);
                                }

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });

                        // Reached only on the success path, after the pager, tabs and listener are
                        // all in place.
                        loaded = true;
                    }
                }
            }
        });
    }

    /**
     * Read by NowFragmentUntab. It is false while the counts request is still pending.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
