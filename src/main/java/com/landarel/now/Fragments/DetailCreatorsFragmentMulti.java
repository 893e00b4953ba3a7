/*
 * Loads one creator's details and lists its stream profiles. onViewCreated reads "creator_id" and
 * "followInstr" from the arguments and asks CoreService for the detail. Only when the response
 * arrives does it give the recycler a layout manager and a CreatorDetailedMultiAdapter, which
 * receives the profiles, the id, the flag, the activity and this fragment.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.now.Adapters.CreatorDetailedMultiAdapter;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;

public class DetailCreatorsFragmentMulti extends Fragment {
    private RecyclerView recyclerView;
    private CreatorDetailedMultiAdapter creatorDetailedMultiAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_frag2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Both values are final because the callback captures them, and they are passed unchanged
        // to the adapter.
        final String id = getArguments().getString("creator_id");
        final boolean followInstr = getArguments().getBoolean("followInstr");
        CoreService.getInstance(getContext()).getCreatorDetail(id, new OnFinishState() {
            @Override
            public void onError(String message) {
                // On error nothing is attached, so the recycler stays empty with no adapter.
                Log.e("", "");
            }

            @Override
            public void onFinish(Respuesta cd) {
                super.onFinish(cd);
                // The layout manager is set only here, so the recycler has none until the request
                // succeeds.
                recyclerView.setLayoutManager(new LinearLayoutManager(DetailCreatorsFragmentMulti.this.getActivity()));
                // The response is assumed to be a CreatorDetailed. Any other Respuesta subtype
                // fails at this cast.
                creatorDetailedMultiAdapter = new CreatorDetailedMultiAdapter(((CreatorDetailed) cd).getStreamProfiles(), id, followInstr, DetailCreatorsFragmentMulti.this.getActivity(), DetailCreatorsFragmentMulti.this);
                recyclerView.setAdapter(creatorDetailedMultiAdapter);
            }
        });
    }
}
