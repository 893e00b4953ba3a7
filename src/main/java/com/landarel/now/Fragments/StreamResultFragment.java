/*
 * Shows one list of stream results passed in its arguments, or an empty-state message when that
 * list has no items. The same class serves both the Streams and VOD tabs, and the bundle key
 * decides which list is read.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landarel.now.Adapters.AllNowAdapter;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;

import java.util.ArrayList;

public class StreamResultFragment extends Fragment {
    private ArrayList<Respuesta> searchList;
    private RecyclerView recyclerView;
    private AllNowAdapter adapter;
    private FrameLayout loginspace;
    private ArrayList<Respuesta> empty;

    private TextView emptystatetv;
    private ImageView emptystate;

    /**
     * Fragment.instantiate creates this class through its public no-argument constructor, so all
     * data arrives through the arguments bundle.
     */
    public StreamResultFragment() {


    }





    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_result_frag,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        empty=new ArrayList<>();
        emptystatetv=(TextView) view.findViewById(R.id.emptystatetv);
        emptystate=(ImageView) view.findViewById(R.id.emptystate);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // streamSearch is checked first; the arguments must exist and hold one of the two keys
        // before the size check below.
        if (getArguments().containsKey("streamSearch")) {
            searchList = getArguments().getParcelableArrayList("streamSearch");
        } else if (getArguments().containsKey("vodSearch")) {
            searchList = getArguments().getParcelableArrayList("vodSearch");
        }



        // An empty list hides the recycler and shows the text with the desert image; the image's
        // visibility is left as the layout sets it.
        if((searchList).size()==0){
            emptystate.setImageResource(R.drawable.desert);
            recyclerView.setVisibility(View.GONE);
            emptystatetv.setVisibility(View.VISIBLE);

        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptystatetv.setVisibility(View.GONE);
            adapter = new AllNowAdapter(getActivity(), searchList, this);
            recyclerView.setAdapter(adapter);
        }
    }
}
