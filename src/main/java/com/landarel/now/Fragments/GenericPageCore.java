/*
 * Shows one subsection's playlists in a vertical list and registers them as MainActivity's
 * playback list. The subsection and its position arrive as the arguments "subsection" and
 * "subsectionindex". Pull-to-refresh reloads all subsections from CoreService, takes the one at
 * that same position, and refills playlistList in place so the adapter sees the new rows. Tapping
 * a row's social control opens its data URL in a browser.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Adapters.CoreAdapterModificado;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Playlist;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.Subsection;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class GenericPageCore extends Fragment{

	private SwipeRefreshLayout swipetorefresh;
	private RecyclerView recyclerView;
	private CoreAdapterModificado coreAdapter;
	/**
	 * Copy of the playlists taken on view creation; it is what MainActivity receives, both here
	 * and each time the tab becomes visible.
	 */
	private ArrayList<Playlist> miListalocalDeReproduccion = new ArrayList<>();
	/**
	 * Same list object given to the adapter; refresh clears and refills it rather than replacing
	 * it.
	 */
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
		final int subsectionindex = getArguments().getInt("subsectionindex");

		// The screen name is built from the lowercased title, for example a title of "Music" gives
		// "core.music.pag".
		GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("core." + subsection.getTitle().toLowerCase() + ".pag");

		for(Playlist playlist : subsection.getPlaylistList()){
			miListalocalDeReproduccion.add(playlist);
		}

		((MainActivity)getActivity()).cleanListaDeReproduccion();
		((MainActivity)getActivity()).llenarListaDeReproduccion(miListalocalDeReproduccion);

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		swipetorefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);

		swipetorefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a connection the spinner is simply stopped and no request is made.
				if (isInet()){
					// The false flag passed here differs from the featured page, which passes true
					// for the same request.
					CoreService.getInstance(getActivity()).getSubsectionsAndPlaylists(new OnFinishState() {
						@Override
						public void onError(String error) {
							swipetorefresh.setRefreshing(false);
						}

						@Override
						public void onFinish(ArrayList<Respuesta> seccioncore) {
							super.onFinish(seccioncore);

							playlistList.clear();
							// Uses the position from the arguments, so the server must return
							// subsections in the same order as when this page was built.
							Subsection subsectionCore = (Subsection) seccioncore.get(subsectionindex);
							playlistList.addAll(subsectionCore.getPlaylistList());

							coreAdapter.notifyDataSetChanged();
							swipetorefresh.setRefreshing(false);
						}

					},false);
				}else{
					swipetorefresh.setRefreshing(false);
				}
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		playlistList = subsection.getPlaylistList();

		coreAdapter = new CoreAdapterModificado(playlistList, getActivity());
		coreAdapter.setSocialOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The clicked view is taken as the row itself, so its layout position indexes
				// playlistList.
				int itemPosition = recyclerView.getChildLayoutPosition(view);
				Playlist playlist = playlistList.get(itemPosition);

				String url = playlist.getDataUrl();

				// A missing URL and the literal text "null" both mean there is nothing to open.
				if(url != null && !url.equals("null")){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					startActivity(browserIntent);
				}
			}
		});
		recyclerView.setAdapter(coreAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		//Cuando esta en tabs, indica si esta tab esta en foco
		if (isVisibleToUser && playlistList != null) {

			// Runs only after onViewCreated has set playlistList and while the fragment is
			// attached; the local copy then replaces MainActivity's playback list when this tab
			// gains focus.
			if(getActivity() != null){
				((MainActivity)getActivity()).cleanListaDeReproduccion();
				((MainActivity)getActivity()).llenarListaDeReproduccion(miListalocalDeReproduccion);
			}

		}
	}

	/**
	 * True when an active network is connected or connecting; false when there is none.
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
