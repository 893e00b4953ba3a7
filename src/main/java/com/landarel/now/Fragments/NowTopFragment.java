/*
 * Shows the "top" stream list with the same layout, spinner and refresh pattern as the mobile tab.
 * onCreateView must set up recyclerView first, because the callbacks started in onViewCreated use
 * it. The first CoreService result is adopted as streamList and wrapped in an AllNowAdapter. Each
 * pull-to-refresh then replaces that list's contents and notifies the adapter.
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

public class NowTopFragment extends GenericFragment {

    /**
     * After the first load this is the very list the adapter reads, so it must be edited in place,
     * not reassigned.
     */
    private ArrayList<Respuesta> streamList;
    private AllNowAdapter allNowAdapter;

    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_now_frag, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // A vertical LinearLayoutManager stacks the stream rows one after another from top to
        // bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        return v;
    }

    @Override
    public String getTitle() {
        // The title this fragment reports through the GenericFragment contract.
        return "Top";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("now.top.pag");

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The SRC_IN filter tints the indeterminate spinner yellowTabs while keeping its shape and
        // alpha.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.yellowTabs), PorterDuff.Mode.SRC_IN);


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh uses the "top" key again; a failure only stops the spinner and leaves
                // the current items on screen.
                CoreService.getInstance(getActivity()).getStreams("top", new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFinish(ArrayList<Respuesta> topstreamList) {
                        // streamList is the object passed to the adapter below, so clearing it,
                        // refilling it and then notifying redraws the list with the new items.
                        NowTopFragment.this.streamList.clear();
                        NowTopFragment.this.streamList.addAll(topstreamList);
                        NowTopFragment.this.allNowAdapter.notifyDataSetChanged();
                        // The spinner stops after the data and adapter are both updated, or on an
                        // error.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });


        CoreService.getInstance(getActivity()).getStreams("top", new OnFinishState() {
            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(ArrayList<Respuesta> topstreamList) {
                // streamList and topstreamList name one object here, so passing either one to the
                // adapter has the same effect.
                streamList = topstreamList;
                allNowAdapter = new AllNowAdapter(getActivity(), topstreamList, NowTopFragment.this);
                NowTopFragment.this.recyclerView.setAdapter(allNowAdapter);

                // The progress bar hides here and in onError.
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
