/*
 * Lists Twitch streams in a vertical RecyclerView inside a swipe-to-refresh layout. onViewCreated
 * fetches the streams once, hides the spinner and builds an AllNowAdapter over the returned list,
 * which it keeps as streamList. A swipe fetches again and copies the new streams into that same
 * list before notifying the adapter, so a refresh depends on the first load having set streamList
 * and the adapter.
 */
package com.landarel.now.Fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.landarel.now.Adapters.AllNowAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;

import java.util.ArrayList;

public class TwitchFragment extends GenericFragment {




    private RecyclerView recyclerView;

    private AllNowAdapter allNowAdapter;
    private Button btnPrueba;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list object the adapter was built with; a refresh changes it in place instead of
     * replacing it.
     */
    private ArrayList<Respuesta> streamList;
    private String dirTestTwich="http://www.twitch.tv/samplestreamer/embed";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout manager is attached here, before the adapter arrives from the first request.
        View view=inflater.inflate(R.layout.all_now_frag,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public String getTitle() {
        // Page title for this fragment.
        return "Twitch";
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("now.twitch.pag");

        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A swipe asks for the twitch source again; on error only the refresh
                        // indicator stops and the current list stays.
                        CoreService.getInstance(getActivity()).getStreams("twitch", new OnFinishState() {

                            @Override
                            public void onError(String message) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onFinish(ArrayList<Respuesta> streamTwitchList) {
                                streamList.clear();
                                streamList.addAll(streamTwitchList);
                                allNowAdapter.notifyDataSetChanged();
                                // The refresh indicator is cleared here and on an error.
                                swipeRefreshLayout.setRefreshing(false);

                            }
                        });
                    }
                }
        );
        progressBar=(ProgressBar) view.findViewById(R.id.progressBar) ;
        //set progress bar color
        progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.yellowTabs), PorterDuff.Mode.SRC_IN);



        // Initial load; the spinner is hidden on both outcomes, and on error no adapter is set.
        CoreService.getInstance(getActivity()).getStreams("twitch",new OnFinishState() {

            @Override
            public void onError(String message) {
                Log.e("","");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(final ArrayList<Respuesta> streamTwitchList) {
                // Keeping the returned list as streamList lets the refresh callback update the
                // adapter's data in place.
                streamList=streamTwitchList;

                allNowAdapter=new AllNowAdapter(getActivity(), streamTwitchList,TwitchFragment.this);
                recyclerView.setAdapter(allNowAdapter);
                progressBar.setVisibility(View.GONE);
            }
        });




    }




}
