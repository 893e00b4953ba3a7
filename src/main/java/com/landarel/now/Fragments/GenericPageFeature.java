/*
 * Shows one featured subsection's playlists in a vertical list and makes them MainActivity's
 * playback list. The arguments "subsection" and "subsectionindex" give the data and its position;
 * pull-to-refresh reloads subsections from CoreService, picks the same position and refills
 * playlistList in place for FeaturedAdapter. Screen views are logged only for the Discover and RTX
 * titles.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Adapters.FeaturedAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Playlist;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.Subsection;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class GenericPageFeature extends Fragment{

	private SwipeRefreshLayout swipetorefresh;
	private RecyclerView recyclerView;
	private FeaturedAdapter featuredAdapter;
	/**
	 * Copy of the playlists made on creation and sent to MainActivity; a refresh does not change
	 * it.
	 */
	private ArrayList<Playlist> miListalocalDeReproduccion = new ArrayList<>();
	private List<Playlist> playlistList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_generic_page_feature_core, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Subsection subsection = getArguments().getParcelable("subsection");

		// Copied by index before the list is handed to MainActivity below.
		for (int i=0; i<subsection.getPlaylistList().size(); i++){
			miListalocalDeReproduccion.add(subsection.getPlaylistList().get(i));
		}

		final int subsectionindex = getArguments().getInt("subsectionindex");

		((MainActivity)getActivity()).cleanListaDeReproduccion();
		((MainActivity)getActivity()).llenarListaDeReproduccion(miListalocalDeReproduccion);

		// Exact, case-sensitive title matches; any other title logs no screen view.
		if (subsection.getTitle().equals("Discover")){
			GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("featured.discover.pag");
		}
		if (subsection.getTitle().equals("RTX")){
			GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("featured.rtx.pag");
		}

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		swipetorefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);

		swipetorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e("","");
				// No connection means the spinner stops and nothing is requested.
				if (isInet()){
					// The true flag passed with this request differs from the core page, which
					// passes false.
					CoreService.getInstance(getActivity()).getSubsectionsAndPlaylists(new OnFinishState() {
						@Override
						public void onError(String error) {
							swipetorefresh.setRefreshing(false);
						}

						@Override
						public void onFinish(ArrayList<Respuesta> seccionfeature) {
							super.onFinish(seccionfeature);

							// Cleared and refilled rather than replaced, because FeaturedAdapter
							// holds this same list object.
							playlistList.clear();
							// Uses the position from the arguments, so the server's subsection
							// order must match the one this page was built from.
							Subsection subsectionFeature = (Subsection) seccionfeature.get(subsectionindex);
							playlistList.addAll(subsectionFeature.getPlaylistList());

							featuredAdapter.notifyDataSetChanged();
							swipetorefresh.setRefreshing(false);
						}

					},true);
				}else{
					swipetorefresh.setRefreshing(false);
				}
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		playlistList = subsection.getPlaylistList();

		featuredAdapter = new FeaturedAdapter(playlistList, getActivity());
		recyclerView.setAdapter(featuredAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// A non-null playlistList shows onViewCreated has run; the local copy then replaces
		// MainActivity's playback list when this tab gains focus.
		if (isVisibleToUser && playlistList != null) {
			((MainActivity)getActivity()).cleanListaDeReproduccion();
			((MainActivity)getActivity()).llenarListaDeReproduccion(miListalocalDeReproduccion);
		}
	}

	/**
	 * Reports whether the active network is connected or connecting; no active network gives
	 * false.
	 */
	public boolean isInet() {
		ConnectivityManager cm =
				(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting()) {

			return true;
		}else{
			return false;
		}
	}
}
