/*
 * Hosts the search screen: text typed in the search box fetches suggestions, and a submitted term
 * runs a full search whose streams, VOD and creator results fill a three-tab pager. When arguments
 * carry a creator_id, it looks up that creator, searches by the creator's primary name and opens a
 * one-tab pager that shows the creator's detail page. The pager pages live in fragmentList, which
 * each full search clears and refills before building a new PagerAdapter. It also shows and hides
 * the host MainActivity's video frame and search frame as the box opens, searches and goes back.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Adapters.PagerAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.MySearchBox;
import com.landarel.now.view.fragment.CreatorDetailFragment;
import com.quinny898.library.persistentsearch.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {



    private MySearchBox search; //Declare search box object
    private ProgressBar progressBar;
    /**
     * Pages for the pager in tab order; both the full search and the creator_id path add to it,
     * but only a full search clears it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton back;
    private PagerAdapter adapter;


    /**
     * Set by the creator_id path after its first report with a creator; nothing in this class
     * resets it, so it stays true for this fragment instance.
     */
    boolean fin=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("search.pag");
        progressBar=(ProgressBar) view.findViewById(R.id.progressBar) ;
        //set progress bar color
        progressBar.getIndeterminateDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        tabLayout = (TabLayout) view.findViewById(R.id.tabsSearch);
        viewPager = (ViewPager) view.findViewById(R.id.viewpagerSearch);
        back=(ImageButton) view.findViewById(R.id.back);

        // Back closes the search frame, restores the main pagers, dismisses the keyboard using the
        // button's window token, and shows the video frame that onSearchOpened hid.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).hideFramesearch();
                ((MainActivity)getActivity()).showViewpagers();
                hideKeyBoard(view);
                ((MainActivity)getActivity()).getFrameVideo().setVisibility(View.VISIBLE);
            }

        });

        search=(MySearchBox) view.findViewById(R.id.searchView);
        search.setLogoText("Search");

        // Menu clicks get an empty listener, so they do nothing on this screen.
        search.setMenuListener(new MySearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
            }

        });

        search.setSearchListener(new MySearchBox.SearchListener() {


            // Opening the box hides the tab strip, the pager and the activity's video frame;
            // showtabs brings the tabs back after a full search succeeds, and the back button
            // restores the video frame.
            @Override
            public void onSearchOpened() {
                Log.v("mensaje", "onSearchOpened");
                hidetabs();
                ((MainActivity)getActivity()).getFrameVideo().setVisibility(View.GONE);
            }

            @Override
            public void onSearchClosed() {
                Log.v("mensaje", "onSearchClosed");
            }

            @Override
            public void onSearchTermChanged(String term) {
                Log.v("mensaje", "onSearchTermChanged");
                // An empty term sends no request, so the previous suggestions stay listed.
                if(!term.equals("")) {

                    CoreService.getInstance(getActivity()).getParcialSearch(new OnFinishState() {

                        @Override
                        public void onError(String message) {
                            Log.e("","");
                        }


                        @Override
                        public void onFinishS(ArrayList<String> parcialResults) {
                            // Each reply replaces the suggestion list: results and searchables are
                            // cleared first, then each returned string becomes a suggestion with
                            // the search icon. For a reply of three strings, three SearchResult
                            // entries are added and updateResults runs after each one; an empty
                            // reply leaves the list empty.
                            search.clearResults();
                            search.clearSearchable();
                            super.onFinishS(parcialResults);
                            ArrayList<String> searchResults = new ArrayList<String>();
                            for (int j = 0; j < parcialResults.size(); j++) {
                                SearchResult option = new SearchResult(parcialResults.get(j), getResources().getDrawable(R.drawable.search));
                                search.addSearchable(option);
                                search.updateResults();
                            }
                        }

                    },term);
                }
            }



            @Override
            public void onSearch(final String term) {

                // Input is disabled while the request runs and is re-enabled in both callbacks, so
                // a second term cannot be submitted until this one answers.
                search.getSearch().setEnabled(false);

                Log.v("mensaje", "onSearch");


                progressBar.setVisibility(View.VISIBLE);


                CoreService.getInstance(getActivity()).search(new OnFinishState() {



                    @Override
                    public void onError(String message) {
                        Log.v("Timeout","Timeout");
                        // On error the spinner is hidden and a toast shown; tabs from an earlier
                        // search are left as they were.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        search.getSearch().setEnabled(true);
                    }



                    @Override
                    public void onFinishMultiList(ArrayList listCreators, ArrayList listaStreams, ArrayList listaVod) {

                        GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("search","search-text",term);

                        search.clearResults();
                        // An adapter on the pager means an earlier search built pages; they are
                        // removed and that adapter notified before the new pages are added. On the
                        // first search there is no adapter and this step is skipped.
                        if (viewPager.getAdapter()!=null) {

                            fragmentList.clear();
                            adapter.notifyDataSetChanged();

                        }


                        super.onFinishMultiList(listCreators, listaStreams, listaVod);

                        // These keys are the ones the result fragments read; StreamResultFragment
                        // checks streamSearch before vodSearch, which lets one class serve both
                        // the Streams and VOD tabs.
                        Bundle bundleCreators = new Bundle();
                        bundleCreators.putParcelableArrayList("creatorsSearch", listCreators);

                        Bundle bundleStreams = new Bundle();
                        bundleStreams.putParcelableArrayList("streamSearch", listaStreams);

                        Bundle bundleVod = new Bundle();
                        bundleVod.putParcelableArrayList("vodSearch", listaVod);


                        Fragment FragmentStreams = Fragment.instantiate(getActivity(), StreamResultFragment.class.getName(),bundleStreams);
                        Fragment FragmentVOD = Fragment.instantiate(getActivity(), StreamResultFragment.class.getName(),bundleVod);
                        Fragment FragmentCreators = Fragment.instantiate(getActivity(),CreatorsResultFragment.class.getName(),bundleCreators);


                        // The add order fixes the tab order, index 0 Streams, 1 VOD, 2 Creators,
                        // which the titles set below depend on.
                        fragmentList.add(FragmentStreams);
                        fragmentList.add(FragmentVOD);
                        fragmentList.add(FragmentCreators);

                        progressBar.setVisibility(View.GONE);
                        adapter = new PagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
                        // A limit of 2 keeps two pages on each side of the current one, so with
                        // three pages none is destroyed while swiping.
                        viewPager.setOffscreenPageLimit(2);
                        viewPager.setAdapter(adapter);
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                        // Titles are set after setupWithViewPager because that call rebuilds the
                        // tabs from the adapter; getTabAt(2) relies on exactly three pages having
                        // been added.
                        tabLayout.getTabAt(0).setText("Streams");
                        tabLayout.getTabAt(1).setText("VOD");
                        tabLayout.getTabAt(2).setText("Creators");

                        search.hideResults();
                        showtabs();
                        search.getSearch().setEnabled(true);
                    }

                },term);
                ((MainActivity)getActivity()).getFrameVideo().setVisibility(View.VISIBLE);
            }

            @Override
            public void onResultClick(SearchResult result) {
                Log.v("mensaje", "onResultClick");
                // Picking a suggestion clears the list and runs the same full search as
                // submitting, with the suggestion's title as the term.
                search.clearResults();
                search.clearSearchable();
                search.updateResults();
              onSearch(result.title);


            }

            @Override
            public void onSearchFinished(OnFinishState onFinishState) {
                Log.e("","");
            }

            @Override
            public void onSearchCleared() {
                Log.v("mensaje", "onSearchCleared");
            }
        });




        // Arguments mean this screen was opened for one creator: creator_id selects it and
        // followInstr is passed on to its detail page.
        Bundle bundle=getArguments();
        if(bundle!=null) {
            final String id=bundle.getString("creator_id");
            final boolean followTo=bundle.getBoolean("followInstr");

            // Two requests are chained here: the detail reply, cast to CreatorDetailed, supplies
            // the primary name for the second request.
            CoreService.getInstance(getActivity()).getCreatorDetail(id, new OnFinishState() {

                @Override
                public void onError(String message) {

                }

                @Override
                public void onFinish(Respuesta creador) {

                    super.onFinish(creador);
                    // Searches by the creator's primary name. The first creator in the result,
                    // get(0), becomes the detail target; reports without creators are skipped.
                    CoreService.getInstance(getActivity()).search(new OnFinishState() {

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onFinishMultiList(ArrayList listCreators, ArrayList listaStreams, ArrayList listaVod) {
                            super.onFinishMultiList(listCreators, listaStreams, listaVod);
                            // DaoSearch may report more than once; only the first report with a
                            // creator builds the page.
                            if (fin || listCreators.isEmpty()) return;
                            fin = true;

                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("creatorsSearch", listCreators);

                            final Fragment f = Fragment.instantiate(getActivity(), CreatorsResultFragment.class.getName(), bundle);

                            // The single results page is appended to fragmentList, so it is tab 0
                            // only while the list was empty before.
                            fragmentList.add(f);
                            progressBar.setVisibility(View.GONE);
                            adapter = new PagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                            tabLayout.getTabAt(0).setText("Creators");
                            // The detail page gets the results page's adapter and the first
                            // creator at position 0; the bundle below carries creator_id and
                            // followInstr through unchanged.
                            DetailCreatorsFragment detailCreatorsFragment = new CreatorDetailFragment(((CreatorsResultFragment)f).getAdapter(),(Creador) listCreators.get(0),0);
                            Bundle b=new Bundle();
                            b.putString("creator_id",id);
                            b.putBoolean("followInstr",followTo);
                            detailCreatorsFragment.setArguments(b);
                            Handler handler=new Handler();
                            final DetailCreatorsFragment finalDetailCreatorsFragment = detailCreatorsFragment;
                            // The switch to the detail child runs 250 ms later on this thread's
                            // looper, giving the pager time to attach the new results page that
                            // hosts it.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((CreatorsResultFragment) f).showChildFragment(finalDetailCreatorsFragment);
                                }
                            },250);



                        }

                    },((CreatorDetailed)creador).getPrimary_name());
                }
            });
        }



    }



    /**
     * Tab strip and pager are always hidden or shown together; showtabs below reverses this.
     */
    public void hidetabs(){

        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }
    public void showtabs(){

        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the soft keyboard of the window that holds v; flags 0 adds no extra conditions.
     */
    public void hideKeyBoard(View v){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isAdded guards the getActivity calls below, which would be null while detached; only
        // request code 1234 with RESULT_OK is read.
        if (isAdded()) {
            if (requestCode == 1234 && resultCode == getActivity().RESULT_OK) {
                ArrayList<String> matches = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                // The recognizer lists its alternatives best first; the first one is searched.
                search.populateEditText(matches.get(0));
            }
        }
        // The superclass is called for every result, including those not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
