/*
 * Builds a swipeable, tabbed set of featured subsections. onViewCreated reads the "seccionFeature"
 * list and creates one GenericPageFeature per subsection, each given its subsection and index,
 * then serves them through a PagerAdapter on the child fragment manager linked to the TabLayout.
 * Each tab is then titled with its subsection title, with the first letter of every word
 * capitalized. A listener restyles tabs as they change: the selected tab gets a bold white
 * centered custom text view, and an unselected one goes back to the default typeface in the
 * unselected color.
 */
package com.landarel.now.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landarel.now.Adapters.PagerAdapter;
import com.landarel.now.Models.Subsection;
import com.landarel.now.R;

import java.util.ArrayList;
import java.util.List;

public class FeaturedFragment extends android.support.v4.app.Fragment  {



	private ViewPager viewPager;
    private PagerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    public FeaturedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.featured_core_fragment, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The arguments must hold this list, since its size drives the loop that follows.
		ArrayList<Subsection> featuredsection= getArguments().getParcelableArrayList("seccionFeature");


        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout=(TabLayout) view.findViewById(R.id.tabs);
        List<Fragment> fragmentList=new ArrayList<Fragment>();

        // Index i is both the "subsectionindex" argument and the pager position, so page i and tab
        // i describe the same subsection.
        for(int i=0;i<featuredsection.size();i++) {

            Bundle bundleSection=new Bundle();
            bundleSection.putParcelable("subsection",featuredsection.get(i) );
            bundleSection.putInt("subsectionindex",i );
            fragmentList.add(Fragment.instantiate(getActivity(), GenericPageFeature.class.getName(),bundleSection));

        }
        adapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // This creates one tab per page. Because the tab count equals fragmentList's size, the
        // getTabAt(i) calls below line up with the subsections.
        tabLayout.setupWithViewPager(viewPager);


        // Tab titles with each word capitalized
        for(int i=0; i<fragmentList.size(); i++) {
            String title=featuredsection.get(i).getTitle();

            StringBuffer res = new StringBuffer();
            // Splitting on a single space keeps empty pieces, so "top  streams" becomes "top", "",
            // "streams", is rebuilt as "Top  Streams " and is trimmed to "Top  Streams". Only the
            // first letter changes, so "ALL games" becomes "ALL Games".
            String[] strArr = title.split(" ");
            for (String str : strArr) {
                char[] stringArray = str.trim().toCharArray();
                // The length check skips empty pieces, which would otherwise throw when index 0 is
                // read.
                if (stringArray.length > 0) {
                    stringArray[0] = Character.toUpperCase(stringArray[0]);
                }
                str = new String(stringArray);

                res.append(str).append(" ");
            }

           tabLayout.getTabAt(i).setText(res.toString().trim());

            // The listener is registered only after this loop, so the first tab never gets an
            // onTabSelected call for its initial selection and is styled here instead.
            if(i==0) {
                TextView tabTextView;
                if (tabLayout.getTabAt(i).getCustomView() == null) {
                    tabTextView = new TextView(getActivity());
                    tabLayout.getTabAt(i).setCustomView(tabTextView);
                } else {
                    tabTextView = (TextView) tabLayout.getTabAt(i).getCustomView();
                }
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                tabTextView.setGravity(Gravity.CENTER);
                // The text is copied from the tab, so the custom view shows the capitalized title
                // set above.
                tabTextView.setText(tabLayout.getTabAt(i).getText());
                tabTextView.setTextColor(getResources().getColor(R.color.white));
                tabTextView.setTypeface(tabTextView.getTypeface(), Typeface.BOLD);
            }

        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The pager is moved explicitly to the tab's position, and a custom view is
                // created the first time a tab is selected.
                viewPager.setCurrentItem(tab.getPosition());
                TextView tabTextView;
                if (tab.getCustomView() == null) {
                    tabTextView = new TextView(getActivity());
                    tab.setCustomView(tabTextView);
                } else {
                    tabTextView = (TextView) tab.getCustomView();
                }
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                tabTextView.setGravity(Gravity.CENTER);
                tabTextView.setText(tab.getText());
                tabTextView.setTextColor(getResources().getColor(R.color.white));
                tabTextView.setTypeface(tabTextView.getTypeface(), Typeface.BOLD);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tabs that were never selected have no custom view and keep the TabLayout's
                // default rendering.
                if (tab.getCustomView() != null) {
                    TextView tabTextView = (TextView) tab.getCustomView();
                    tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Resetting to Typeface.DEFAULT with its own style undoes the bold applied on
                    // selection.
                    tabTextView.setTypeface(Typeface.DEFAULT, Typeface.DEFAULT.getStyle());
                    tabTextView.setTextColor(getResources().getColor(R.color.textColorTabsUnselected));
                    tabTextView.setText(tab.getText());
                    tabTextView.setGravity(Gravity.CENTER);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


}
