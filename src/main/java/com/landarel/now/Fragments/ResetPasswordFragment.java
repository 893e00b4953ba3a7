/*
 * Collects a reset token and a new password typed twice, sends them through CoreService, and on
 * success moves the parent to the login screen. The parent fragment decides where navigation
 * happens: each branch compares its exact class name, casts it and calls its changeChildFragment.
 * The confirm button's listener is held in a field so it can be removed while a request is out and
 * put back when onError runs.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;

public class ResetPasswordFragment extends Fragment {

    private ImageButton back;
    private EditText token;
    private EditText newPass;
    private EditText repNewPass;
    private Button ready;

    private View.OnClickListener onClickListenerReady;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the cancel, token, newPass, repNewPass and btnReady ids that
        // onViewCreated looks up.
        return inflater.inflate(R.layout.reset_pass_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("reset_password.pag");

        back = (ImageButton) view.findViewById(R.id.cancel);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses exact class-name equality, not instanceof, so a subclass of
                // CreatorsFragmentUntab falls into the else branch and must be an UntabManager.
                if(getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                    CreatorsFragmentUntab creatorsFragmentUntab = (CreatorsFragmentUntab) getParentFragment();
                    creatorsFragmentUntab.changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                }else{
                    UntabManager untabManager = (UntabManager) getParentFragment();
                    untabManager.changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                }
            }
        });

        token = (EditText) view.findViewById(R.id.token);
        newPass = (EditText) view.findViewById(R.id.newPass);
        // repNewPass holds the repeated new password, which is sent alongside newPass.
        repNewPass = (EditText) view.findViewById(R.id.repNewPass);

        ready = (Button) view.findViewById(R.id.btnReady);
        onClickListenerReady = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is detached first so a second tap cannot start another change while
                // this one is pending.
                ready.setOnClickListener(null);
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("reset_password.send");
                // The three field values are read at tap time, as the arguments after the
                // callback; this fragment does not compare the two new passwords itself.
                CoreService.getInstance(getActivity()).changePassword(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        // Only the error path reattaches the listener; on success the fragment is
                        // replaced.
                        ready.setOnClickListener(onClickListenerReady);
                    }

                    @Override
                    public void onFinish(Respuesta respuesta) {
                        super.onFinish(respuesta);
                        if (getActivity() == null) return; // the screen was left or recreated while the change was out

                        Toast.makeText(getActivity(), "Password changed", Toast.LENGTH_SHORT).show();

                        // Three possible parents lead to LoginFragment: CreatorsFragmentUntab,
                        // CreatorsResultFragment, and otherwise NowFragmentUntab, each matched by
                        // exact class name before the cast.
                        if(getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())){
                            CreatorsFragmentUntab creatorsFragmentUntab = (CreatorsFragmentUntab) getParentFragment();
                            creatorsFragmentUntab.changeChildFragment(Fragment.instantiate(getActivity(), LoginFragment.class.getName()));
                        }else if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())){
                            CreatorsResultFragment creatorsResultFragment = (CreatorsResultFragment) getParentFragment();
                            creatorsResultFragment.changeChildFragment(Fragment.instantiate(getActivity(), LoginFragment.class.getName()));
                        }else{
                            NowFragmentUntab nowFragmentUntab = (NowFragmentUntab) getParentFragment();
                            nowFragmentUntab.changeChildFragment(Fragment.instantiate(getActivity(), LoginFragment.class.getName()));
                        }
                    }
                }, token.getText().toString(), newPass.getText().toString(), repNewPass.getText().toString());
            }
        };
        ready.setOnClickListener(onClickListenerReady);
    }

    /**
     * Hides the soft keyboard for the window holding v; flags 0 requests no special hide
     * behaviour. It needs the fragment attached, because getActivity supplies the input service.
     */
    public void hideKeyBoard(View v){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
