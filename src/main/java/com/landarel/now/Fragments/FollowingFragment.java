/*
 * Shows the creators the user follows in a vertical list and lets each row follow or unfollow
 * through CoreService. The list comes from User.getInstance().getSeguidos() and is handed to
 * AllAndFollowedAdapter, so addNewFollow and removeNewFollow edit it in place and then notify the
 * adapter. An unfollow also pushes the creator's new status to the all-creators, live and settings
 * tabs held by the parent CreatorsFragmentTabs. Pull-to-refresh asks the server for the followed
 * creators and merges them in by id. Views and the list are set in onViewCreated, which must run
 * before removeNewFollow or the list toggles.
 */
package com.landarel.now.Fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Adapters.AllAndFollowedAdapter;
import com.landarel.now.Interfaces.HideableList;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnFollowListener;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.Utils;

import java.util.ArrayList;

public class FollowingFragment extends Fragment implements HideableList {

	private RecyclerView recyclerView;
	private AllAndFollowedAdapter allAndFollowedAdapter;
	private LinearLayout linearLogAs;
	private TextView loginAs;
	private ProgressBar progressBar;
	private LinearLayout followingEmptyState;
	private TextView followingEmptyStateTextView;
	private ImageView followingEmptyStateImageView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Holds Creador objects typed as Respuesta; the loops below cast each entry to Creador and
	 * compare them by getId().
	 */
	private ArrayList<Respuesta> listaseguidos;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.creatorall_followed_fragment, container, false);

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView2);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("creators.following.pag");

		followingEmptyState = (LinearLayout) view.findViewById(R.id.followingEmptyState);
		followingEmptyStateImageView = (ImageView) view.findViewById(R.id.followingEmptyStateImageView);
		followingEmptyStateTextView = (TextView) view.findViewById(R.id.followingEmptyStateTextField);
		// The empty state starts visible only over an empty list. addNewFollow hides it once a
		// creator is added, and removeNewFollow shows it again when the list empties.
		followingEmptyState.setVisibility(User.getInstance().getSeguidos().isEmpty() ? View.VISIBLE : View.INVISIBLE);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipetorefresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
		progressBar.setVisibility(View.VISIBLE);


		// The adapter gets this same list object, so edits made here show once
		// notifyDataSetChanged is called.
		listaseguidos = User.getInstance().getSeguidos();
		allAndFollowedAdapter = new AllAndFollowedAdapter(getActivity(), listaseguidos, new OnFollowListener() {
			@Override
			public void onFollow(final Creador creator) {

				// The creator's current flag picks the request: not followed sends follow,
				// followed sends unfollow. The flag is flipped only in onFinish, after the server
				// call succeeds.
				if (!creator.getIsFollowed()) {

					CoreService.getInstance(getActivity()).follow(new OnFinishState() {
						@Override
						public void onError(String error) {
							Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
							// Matched by exact text; on expiry the grandparent fragment, taken as
							// CreatorsFragmentUntab, swaps in the create-account-or-login screen
							// and the stored login flag is cleared.
							if (error.equals("Your session has expired. Please log in again to confirm your account.")) {
								((CreatorsFragmentUntab) getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));

								Utils.setUserLogin(getActivity(), false);
							}
						}

						@Override
						public void onFinish(Respuesta respuesta) {
							super.onFinish(respuesta);
							creator.setIsFollowed(true);
							addNewFollow(creator);
						}
					}, creator);


				} else {
					CoreService.getInstance(getActivity()).unfollow(new OnFinishState() {
						@Override
						public void onError(String error) {
							Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
							if (error.equals("Your session has expired. Please log in again to confirm your account.")) {
								((CreatorsFragmentUntab) getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));

								Utils.setUserLogin(getActivity(), false);
							}
						}

						@Override
						public void onFinish(Respuesta respuesta) {
							super.onFinish(respuesta);
							creator.setIsFollowed(false);
							// Removal is followed by updateStatus on the three sibling tabs
							// fetched from the parent CreatorsFragmentTabs, so their rows show the
							// unfollow too.
							removeNewFollow(creator);
							((AllCreatorsLiveFragment) ((CreatorsFragmentTabs) getParentFragment()).getAllFragLive()).updateStatus(creator);
							((SettingsFragment) ((CreatorsFragmentTabs) getParentFragment()).getSettingFrag()).updateStatus(creator);
							((AllCreatorsFragment) ((CreatorsFragmentTabs) getParentFragment()).getAllFrag()).updateStatus(creator);
						}
					}, creator);
				}
			}
		}, this);
		recyclerView.setAdapter(allAndFollowedAdapter);

		// Hidden in the same call that showed it, once the adapter is attached.
		progressBar.setVisibility(View.GONE);
	}

	//	Agregar los nuevos follows en la seccion de followed
	public void addNewFollow(Creador creator) {

		// Both fields stay null until onViewCreated runs; calling this earlier changes nothing.
		if (followingEmptyState != null) {
			followingEmptyState.setVisibility(View.INVISIBLE);
		}

		if (listaseguidos != null) {

			boolean alreadyListed = false;

			// Duplicates are skipped by id: with ids 3 and 7 listed, adding creator 7 sets
			// alreadyListed and leaves the list unchanged, while creator 9 is appended and the
			// adapter notified.
			for (int i = 0; i < listaseguidos.size(); i++) {
				if (creator.getId().equals(((Creador) listaseguidos.get(i)).getId())) {
					alreadyListed = true;
				}
			}

			if (!alreadyListed) {
				listaseguidos.add(creator);
				allAndFollowedAdapter.notifyDataSetChanged();
			}
		}

	}

	//	Remover los creadores que ya no se siguen
	public void removeNewFollow(Creador creator) {

		// Removes the entry whose id matches; there are no null checks here, so the view must
		// already exist.
		for (int i = 0; i < listaseguidos.size(); i++) {
			if (creator.getId().equals(((Creador) listaseguidos.get(i)).getId())) {
				listaseguidos.remove(i);
			}
		}

		// When the last creator goes, the empty state is reset to the follow image and text before
		// it is shown.
		if (listaseguidos.size() == 0) {
			followingEmptyStateImageView.setImageDrawable(getResources().getDrawable(R.drawable.follow));
			followingEmptyStateTextView.setText(R.string.followEmptyState);
			followingEmptyState.setVisibility(View.VISIBLE);
		}

		allAndFollowedAdapter.notifyDataSetChanged();
	}

	public ArrayList<Respuesta> getListaseguidos() {
		return this.listaseguidos;
	}

	public AllAndFollowedAdapter getAllAndFollowedAdapter() {
		return this.allAndFollowedAdapter;
	}

	/**
	 * Only the list is hidden or shown; the empty state keeps its own visibility.
	 */
	@Override
	public void hideList() {
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	public void showList() {
		recyclerView.setVisibility(View.VISIBLE);
	}


	/**
	 * Each creator returned passes through addNewFollow, so ones already listed are skipped;
	 * entries missing from the response are left in the list. The spinner is stopped on both
	 * success and error.
	 */
	public void refreshList() {
		CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {
			@Override
			public void onError(String error) {
				Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
				swipeRefreshLayout.setRefreshing(false);

			}

			@Override
			public void onFinish(ArrayList<Respuesta> seguidos) {
				super.onFinish(seguidos);

				for (int i = 0; i < seguidos.size(); i++) {
					Creador creador = (Creador) seguidos.get(i);
					addNewFollow(creador);
				}

				allAndFollowedAdapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
}
