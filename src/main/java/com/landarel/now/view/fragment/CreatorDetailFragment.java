package com.landarel.now.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landarel.now.Adapters.detail.CreatorDetailAdapter;
import com.landarel.now.Fragments.CreatorsResultFragment;
import com.landarel.now.Fragments.DetailCreatorsFragment;
import com.landarel.now.Interfaces.GenericAdapter;
import com.landarel.now.Interfaces.HideableList;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.CreatorDetailed;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.Utils;

/**
 * The creator detail screen: a close button over one list built by CreatorDetailAdapter (info, VOD
 * highlighted, VOD recent or the no-VOD row, then the social grid). This fragment is the adapter's
 * listener, so the holders' taps play streams, follow, unfollow and switch notifications here.
 * Like its superclass it must be built with the three-argument constructor and given "creator_id"
 * (and optionally "followInstr") as arguments.
 */
public class CreatorDetailFragment extends DetailCreatorsFragment implements CreatorDetailAdapter.Listener {

    private static String TAG = CreatorDetailFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ImageButton cancelbtn;
    private CreatorDetailAdapter creatorDetailAdapter;
    /**
     * The loaded detail. Its follow and notification flags are what the info row shows when it is
     * bound again.
     */
    private CreatorDetailed creatorDetailed;

    public CreatorDetailFragment(GenericAdapter callingAdapter, Creador creador, int adapterPos) {
        super(callingAdapter, creador, adapterPos);
    }

    public CreatorDetailFragment() {
        super();
    }

    /**
     * Built in code: the close button on top, the detail list below it. The root is opaque and
     * clickable, so it covers the tabs it is added over and takes their touches.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        layout.setClickable(true);

        cancelbtn = new ImageButton(getActivity());
        cancelbtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelbtn.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.END;
        layout.addView(cancelbtn, cancelParams);

        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    /**
     * Called by the superclass's onViewCreated. The list stays empty until the detail arrives; on
     * a request error only a log is written.
     */
    @Override
    protected void load(View view) {
        //hide list fragments under detail thumb
        if (!callingAdapter.getCallingFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
            ((HideableList) callingAdapter.getCallingFragment()).hideList();
        }

        final String id = getArguments().getString("creator_id");
        final boolean followInstr = getArguments().getBoolean("followInstr");

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        CoreService.getInstance(getActivity()).getCreatorDetail(id, new OnFinishState() {
            @Override
            public void onError(String message) {
                Log.e(TAG, "DETAIL ERROR " + message);
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                creatorDetailed = (CreatorDetailed) respuesta;
                creatorDetailAdapter = new CreatorDetailAdapter(creatorDetailed);
                creatorDetailAdapter.setListener(CreatorDetailFragment.this);
                recyclerView.setAdapter(creatorDetailAdapter);

                // When the arguments ask for it, a follow request is sent as soon as the detail
                // has loaded; the server decides whether the session allows it.
                if (followInstr) {
                    sendFollow(creatorDetailed);
                }
            }
        });
    }

    /**
     * The info row offers this only while the creator has a current stream.
     */
    @Override
    public void playLastStream(CreatorDetailed creatorDetailed) {
        play(creatorDetailed.getLastStream().get(0));
    }

    /**
     * Without a stored login, no request is sent and the login screen is shown instead. The info
     * row is bound again from the detail once the server has answered.
     */
    @Override
    public void follow(final CreatorDetailed creatorDetailed, Button button) {
        if (!Utils.getUserLogin(getActivity())) {
            goToLoginScreen();
            return;
        }
        sendFollow(creatorDetailed);
    }

    private void sendFollow(final CreatorDetailed creatorDetailed) {
        CoreService.getInstance(getActivity()).follow(new OnFinishState() {
            @Override
            public void onError(String message) {
                showError(message);
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                // The request may finish after the fragment is detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), creatorDetailed.getPrimary_name() + " followed", Toast.LENGTH_SHORT).show();
                    changeFollowButton(crea.getId());
                }
            }
        }, creatorDetailed);
    }

    @Override
    public void unfollow(final CreatorDetailed creatorDetailed, Button button) {
        if (!Utils.getUserLogin(getActivity())) {
            goToLoginScreen();
            return;
        }
        CoreService.getInstance(getActivity()).unfollow(new OnFinishState() {
            @Override
            public void onError(String message) {
                showError(message);
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), creatorDetailed.getPrimary_name() + " unfollowed", Toast.LENGTH_SHORT).show();
                    creatorDetailed.setIsFollowed(false);
                    crea.setIsFollowed(false);
                    creatorDetailAdapter.notifyItemChanged(0);
                    // Removes the creator from the following list and clears its flag in the
                    // other tabs.
                    removeFromAdapters();
                }
            }
        }, creatorDetailed);
    }

    /**
     * The superclass's version sets its own follow button, which this screen does not have: here
     * the detail is marked followed and the info row bound again, then the follow sync runs.
     */
    @Override
    public void changeFollowButton(String id) {
        if (creatorDetailed != null && !creatorDetailed.getIsFollowed() && crea.getId().compareTo(id) == 0) {
            creatorDetailed.setIsFollowed(true);
            crea.setIsFollowed(true);
            creatorDetailAdapter.notifyItemChanged(0);
            addToAdapters();
        }
    }

    @Override
    public void notify(CreatorDetailed creatorDetailed) {
        setNotifications(creatorDetailed, true);
    }

    @Override
    public void unNotify(CreatorDetailed creatorDetailed) {
        setNotifications(creatorDetailed, false);
    }

    /**
     * The new state is kept in the model once the server accepts it, so binding the info row again
     * shows it.
     */
    private void setNotifications(final CreatorDetailed creatorDetailed, final boolean notify) {
        CoreService.getInstance(getActivity()).setNotifications(new OnFinishState() {
            @Override
            public void onError(String message) {
                showError(message);
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);
                creatorDetailed.setIsNotification(notify);
            }
        }, creatorDetailed, notify);
    }

    /**
     * Toasts the message; an expired session also clears the login flag and shows the login screen.
     */
    private void showError(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            if (message.equals("Your session has expired. Please log in again to confirm your account.")) {
                goToLoginScreen();
                Utils.setUserLogin(getActivity(), false);
            }
        }
    }
}
