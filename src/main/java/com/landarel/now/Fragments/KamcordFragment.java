/*
 * Shows a pull-to-refresh vertical list of streams that CoreService.getStreams fetches for a
 * single source key. onCreateView inflates the shared list layout and gives the RecyclerView a
 * vertical LinearLayoutManager. onViewCreated then logs a screen view, wires the swipe listener,
 * tints the progress bar and starts the first fetch. That first fetch builds the AllNowAdapter
 * around the returned list. A later refresh refills that same list object, so a swipe is only
 * handled once the first load has set streamList and allNowAdapter.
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
import android.widget.ProgressBar;

import com.landarel.now.Adapters.AllNowAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;

import java.util.ArrayList;

public class KamcordFragment extends GenericFragment{

    private SwipeRefreshLayout swipeRefreshLayout;
    private AllNowAdapter allNowAdapter;
    private RecyclerView recyclerView;
    /**
     * The very list object the adapter was built on; refreshes change its contents rather than
     * replacing the reference, so the adapter keeps showing whatever it holds.
     */
    private ArrayList<Respuesta> streamList;
    private ProgressBar progressBar;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_now_frag, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // RecyclerView lays out nothing without a layout manager, so one is attached here before
        // any adapter arrives from the first fetch.
        recyclerView.setLayoutManager(linearLayoutManager);

        return v;
    }

    @Override
    public String getTitle() {
        // Fixed label returned as this page's title.
        return "Kamcord";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("now.kamcord.pag");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CoreService.getInstance(getActivity()).getStreams("kamcord", new OnFinishState() {
                    @Override
                    public void onError(String error) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFinish(ArrayList<Respuesta> kamcordStreamList) {
                        // Clearing and refilling keeps the reference the adapter holds. Assigning
                        // a new list to streamList here would leave the adapter drawing the old
                        // rows after notifyDataSetChanged.
                        streamList.clear();
                        streamList.addAll(kamcordStreamList);
                        allNowAdapter.notifyDataSetChanged();
                        // The refresh spinner stops after a reply, and on an error above.
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // SRC_IN paints the spinner drawable's shape in the yellowTabs colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.yellowTabs),  PorterDuff.Mode.SRC_IN);

        // First load: the adapter is created here once, and the progress bar is hidden when the
        // streams arrive or the load fails.
        CoreService.getInstance(getActivity()).getStreams("kamcord", new OnFinishState() {
            @Override
            public void onError(String error) {
                Log.e("", "");
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFinish(ArrayList<Respuesta> kamcordStreamList) {
                // streamList and the adapter now share one list, which is what lets the refresh
                // callback's clear and addAll update the screen.
                streamList=kamcordStreamList;
                allNowAdapter = new AllNowAdapter(getActivity(), kamcordStreamList, KamcordFragment.this);
                recyclerView.setAdapter(allNowAdapter);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
