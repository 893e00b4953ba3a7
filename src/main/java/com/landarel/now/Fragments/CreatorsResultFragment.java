/*
 * Lists creators from search results passed in the arguments, and can cover that list with a
 * loginspace container for sign-up or login. onViewCreated shows either an empty state or a
 * CreatorsResultAdapter that is handed this fragment, and fills loginspace with an EmptyFragment.
 * showFrame, changeChildFragment and showChildFragment hide the list and put a child into
 * loginspace. hideFrame, reached through userDidSignUp and userDidLogin, shows the list again.
 * loginNotify fetches the followed creators and flags the matching entries in the displayed list.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landarel.now.Adapters.CreatorsResultAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;

import java.util.ArrayList;

public class CreatorsResultFragment extends UntabManager implements CreateAccountFragment.CreateAccountFlowListener, LoginFragment.LoginFlowListener{
    private RecyclerView recyclerView;
    private CreatorsResultAdapter adapter;
    /**
     * The same list is given to the adapter, so loginNotify changes its elements in place and only
     * has to notify the changed positions.
     */
    private ArrayList<Respuesta> creators;

    private TextView emptystatetv;
    private ImageView emptystate;
    private FrameLayout loginspace;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_result_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptystatetv = (TextView)view.findViewById(R.id.emptystatetv);
        emptystate = (ImageView)view.findViewById(R.id.emptystate);
        loginspace = (FrameLayout)view.findViewById(R.id.loginspace);

        // Fills loginspace with an EmptyFragment through the child manager, as the methods below
        // change it.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.loginspace, Fragment.instantiate(getActivity(),EmptyFragment.class.getName()));
        ft.commit();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The fragment must be created with arguments that hold a parcelable list under
        // "creatorsSearch", because size() is called on it directly.
        creators = getArguments().getParcelableArrayList("creatorsSearch");

        // With no results no adapter is created, so adapter stays null. loginNotify still works in
        // that case because its inner loop over an empty list never reaches adapter.
        if(creators.size() == 0){
            emptystate.setImageResource(R.drawable.desert);
            recyclerView.setVisibility(View.GONE);
            emptystatetv.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptystatetv.setVisibility(View.GONE);
            adapter = new CreatorsResultAdapter(getActivity(), creators, this);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }
    }
    /**
     * Registers this fragment as both the sign-up and the login listener, so finishing either flow
     * calls back into userDidSignUp or userDidLogin and from there into hideFrame.
     */
    public void showFrame(){
        loginspace.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        //change to child fragment
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ChoseCreateAccOrLoginFragment loginFragment = (ChoseCreateAccOrLoginFragment)Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName());
        loginFragment.setSignupFlowListener(this);
        loginFragment.setLoginFlowListener(this);
        ft.replace(R.id.loginspace, loginFragment);
        ft.commit();
    }
    /**
     * Only the visibility changes here. Whatever child sits in loginspace stays attached and is
     * simply hidden with its container.
     */
    public void hideFrame(){
        loginspace.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeChildFragment(Fragment fragment) {
        loginspace.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        //change to child fragment
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Replace removes every fragment currently in loginspace before the new one goes in.
        ft.replace(R.id.loginspace, fragment);
        ft.commit();
    }

    @Override
    public void showChildFragment(Fragment fragment) {
        loginspace.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        //change to child fragment
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Add stacks the fragment on top of any children already in loginspace instead of removing
        // them, and show makes sure it is not left hidden.
        ft.add(R.id.loginspace, fragment);
        ft.show(fragment);
        ft.commit();
    }

    @Override
    public void userDidSignUp() {
        hideFrame();
    }

    @Override
    public void userDidLogin() {
        hideFrame();
    }

    /**
     * Compares every followed creator with every listed creator by id, so 3 followed and 10 listed
     * means 30 comparisons. Both lists are cast element by element to Creador.
     */
    public void loginNotify(){
        CoreService.getInstance(getActivity()).getAllFollowing(new OnFinishState() {
            @Override
            public void onFinish(ArrayList<Respuesta> seguidos) {
                super.onFinish(seguidos);
                for(int i = 0; i < seguidos.size(); i++){
                    Creador seguido = (Creador)seguidos.get(i);
                    for(int j = 0; j < creators.size(); j++){
                        Creador creador = (Creador)creators.get(j);
                        // On each match the flag is set and only that row is redrawn. An id that
                        // appears twice in the followed list is flagged and notified twice.
                        if(seguido.getId().equals(creador.getId()) ){
                            creador.setIsFollowed(true);
                            adapter.notifyItemChanged(j);
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    public CreatorsResultAdapter getAdapter() {
        return adapter;
    }

    public FrameLayout getLoginspace() {
        return loginspace;
    }
}
