/*
 * Shows the "mobile" stream list in a vertical RecyclerView, with a tinted loading spinner and
 * pull-to-refresh. onCreateView inflates the layout and sets up the list. onViewCreated then logs
 * the screen view, wires the refresh listener and asks CoreService for the first batch. The first
 * successful result becomes streamList and is handed to a new AllNowAdapter. Later refreshes
 * rewrite that same list in place and notify the adapter.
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

public class NowMobileFragment extends GenericFragment{

    private RecyclerView recyclerView;
    /**
     * Set from the first successful load and shared with allNowAdapter, so changing its contents
     * changes what the list shows.
     */
    private ArrayList<Respuesta> streamList;
    private AllNowAdapter allNowAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself;
        // passing container still lets the layout params resolve.
        View v = inflater.inflate(R.layout.all_now_frag, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        return v;
    }

    @Override
    public String getTitle() {
        return "Mobile";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logged every time the view is built, so coming back to this fragment after its view was
        // destroyed counts again.
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("now.mobile.pag");

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for the same "mobile" category as the first load; a failure only
                // stops the spinner and leaves the current items shown.
                CoreService.getInstance(getActivity()).getStreams("mobile", new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFinish(ArrayList<Respuesta> mobilestreamList) {
                        // The list is cleared and refilled rather than reassigned because the
                        // adapter holds this exact list object; a new reference would leave the
                        // adapter showing the old items.
                        NowMobileFragment.this.streamList.clear();
                        NowMobileFragment.this.streamList.addAll(mobilestreamList);
                        NowMobileFragment.this.allNowAdapter.notifyDataSetChanged();
                        // The pull-to-refresh spinner stops after the new items are in the list
                        // and the adapter has been told, or on an error.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // SRC_IN paints the spinner in the yellowTabs color while keeping the drawable's own shape
        // and transparency.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.yellowTabs), PorterDuff.Mode.SRC_IN);

        CoreService.getInstance(getActivity()).getStreams("mobile", new OnFinishState() {
            @Override
            public void onError(String message) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(ArrayList<Respuesta> mobilestreamList) {
                streamList = mobilestreamList;
                // The adapter is built only here, after the first success, and receives this
                // fragment as its third argument.
                allNowAdapter = new AllNowAdapter(getActivity(), streamList, NowMobileFragment.this);
                NowMobileFragment.this.recyclerView.setAdapter(allNowAdapter);

                // The progress bar hides here and in onError.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
