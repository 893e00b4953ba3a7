/*
 * Shows a vertical list of streams that CoreService fetches for the source key "youtube".
 * onCreateView inflates the layout and gives the RecyclerView a vertical LinearLayoutManager.
 * onViewCreated then logs a screen view, wires swipe-to-refresh, tints the progress bar and starts
 * the first fetch. That first result becomes streamList and backs a new AllNowAdapter. A later
 * refresh clears and refills that same list and notifies the adapter, so it uses streamList and
 * allNowAdapter as set by the first completed fetch.
 */
package com.landarel.now.Fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.landarel.now.Adapters.AllNowAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;

import java.util.ArrayList;

public class YoutubeFragment extends GenericFragment {
    private RecyclerView recyclerView;
    /**
     * Refers to the same list object that is passed to the AllNowAdapter constructor. Refreshes
     * change its contents instead of replacing the reference.
     */
    private ArrayList<Respuesta> streamList;
    private AllNowAdapter allNowAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.all_now_frag, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Vertical orientation stacks the stream rows top to bottom in a single column.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        return view;
    }

    @Override
    public String getTitle() {
        return "Youtube";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records a screen view under a fixed screen name each time the view is created, so
        // recreating the view logs it again.
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("now.youtube.pag");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down issues a new "youtube" fetch. The spinner stays visible until one
                // of the two callbacks turns it off.
                CoreService.getInstance(getActivity()).getStreams("youtube", new OnFinishState() {
                    @Override
                    public void onFinish(ArrayList<Respuesta> youtubeStreamList) {
                        // Clearing and refilling keeps the list instance that the adapter was
                        // built with, and notifyDataSetChanged then makes the RecyclerView redraw
                        // every row.
                        streamList.clear();
                        streamList.addAll(youtubeStreamList);
                        allNowAdapter.notifyDataSetChanged();
                        // Stops the refresh spinner after the new items have been handed to the
                        // adapter, or on an error.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(String error) {
                        // A failed refresh leaves the current items unchanged and only stops the
                        // spinner.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // SRC_IN draws the color only where the drawable already has pixels, so the spinner's
        // shape is kept and only its hue changes.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.yellowTabs), android.graphics.PorterDuff.Mode.SRC_IN);
        CoreService.getInstance(getActivity()).getStreams("youtube", new OnFinishState() {
            @Override
            public void onFinish(ArrayList<Respuesta> youtubeStreamList) {
                streamList = youtubeStreamList;
                // The fragment itself is passed as the third argument, so the adapter holds a
                // reference to its host.
                allNowAdapter = new AllNowAdapter(getActivity(), youtubeStreamList, YoutubeFragment.this);
                recyclerView.setAdapter(allNowAdapter);
                // The progress bar is hidden here and in onError.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError(String error) {
                // On failure no adapter is attached, so the list stays empty.
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
