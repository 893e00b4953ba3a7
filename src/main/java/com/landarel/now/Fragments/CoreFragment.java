/*
 * Builds a swipeable set of pages, one per Subsection in the "seccionCore" argument list, where
 * each page is a GenericPageCore that receives its Subsection and its position. The pages go into
 * a PagerAdapter on a ViewPager, and a TabLayout is linked to that pager and relabelled with
 * title-cased subsection titles. Tab styling lives in custom TextViews: the selected tab is drawn
 * bold in white, and a tab that loses selection goes back to the default typeface in the
 * unselected colour.
 */
package com.landarel.now.Fragments;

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
import android.widget.TextView;

import com.landarel.now.Adapters.PagerAdapter;
import com.landarel.now.Models.Subsection;
import com.landarel.now.R;

import java.util.ArrayList;

public class CoreFragment extends Fragment {
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * Filled from the arguments in onViewCreated; index i in this list, in the page list and in
     * the tab strip all refer to the same subsection.
     */
    ArrayList<Subsection> coreseccion;
    TabLayout tabLayout;

    @Override
    public void onResume(){
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.v("check","Oncreate CoreFragment");
        return inflater.inflate(R.layout.featured_core_fragment,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // The arguments must carry "seccionCore"; the size of this list fixes how many pages and
        // tabs are built.
        coreseccion = getArguments().getParcelableArrayList("seccionCore");

        viewPager=(ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        Fragment frag;
        int i;
        for ( i=0; i < coreseccion.size() ; i++) {
            Bundle bundleSection = new Bundle();
            bundleSection.putParcelable("subsection",coreseccion.get(i));
            bundleSection.putInt("subsectionindex",i);
            // Each page gets its own Bundle with "subsection" and "subsectionindex", so the third
            // entry gets index 2.
            frag = Fragment.instantiate(getActivity(),GenericPageCore.class.getName(),bundleSection);
            fragmentList.add(frag);

        }

        adapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so the loop below can relabel them
        // only after this call.
        tabLayout.setupWithViewPager(viewPager);
        for(i=0;i<fragmentList.size();i++){
            // Capitalize the first letter of each word of the title
            String name = coreseccion.get(i).getTitle();
            StringBuffer res = new StringBuffer();
            // Splits on single spaces and upper-cases the first char of each trimmed word,
            // rejoining with one space: "top news" builds "Top News " and the final trim drops the
            // trailing space.
            String[] strArr = name.split(" ");
            for (String str : strArr) {
                char[] stringArray = str.trim().toCharArray();
                stringArray[0] = Character.toUpperCase(stringArray[0]);
                str = new String(stringArray);

                res.append(str).append(" ");
            }


            tabLayout.getTabAt(i).setText(res.toString().trim());
            // Tab 0 is already selected when the listener below is attached, so it never gets an
            // onTabSelected call and is given the selected style here.
            if(i==0) {
                TextView tv;
                if (tabLayout.getTabAt(i).getCustomView() == null) {
                    tv = new TextView(getActivity());
                    // The TextView is handed to the tab before its layout params are read, because
                    // a new view that was never attached has none.
                    tabLayout.getTabAt(i).setCustomView(tv);
                } else {
                    tv = (TextView) tabLayout.getTabAt(i).getCustomView();
                }
                tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                tv.setGravity(Gravity.CENTER);
                tv.setText(tabLayout.getTabAt(i).getText());
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            }
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Selecting a tab moves the pager to the same position and restyles that tab, creating its
        // custom view the first time.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView tv;
                if (tab.getCustomView() == null) {
                    tv = new TextView(getActivity());
                    tab.setCustomView(tv);
                } else {
                    tv = (TextView)tab.getCustomView();
                }
                tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                tv.setGravity(Gravity.CENTER);
                tv.setText(tab.getText());
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tabs that were never selected have no custom view and keep the TabLayout's own
                // text styling.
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
}
