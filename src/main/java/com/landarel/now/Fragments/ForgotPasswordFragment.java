/*
 * Lets the user ask for a password-reset e-mail. The parent fragment must be an UntabManager:
 * cancel swaps back to LoginFragment, and a successful CoreService.requesttoken call swaps in
 * ResetPasswordFragment. A failed request shows a fixed toast, and an empty address is refused
 * before any request is made.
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

/**
 * Fragmento para cambiar la contraseña del usuario
 */

public class ForgotPasswordFragment extends Fragment {

    private EditText email;
    private ImageButton cancel;
    private Button send;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; its views are looked up in
        // onViewCreated.
        return inflater.inflate(R.layout.forgot_pass_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        email = (EditText) view.findViewById(R.id.mail);
        cancel = (ImageButton) view.findViewById(R.id.cancel);

        // Cancel returns to the login screen inside the same parent fragment.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), LoginFragment.class.getName()));
            }
        });

        // Closes the soft keyboard when the e-mail field loses focus.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyBoard(view);
                }
            }
        });

        send = (Button) view.findViewById(R.id.btnSend);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is tracked before validation, so empty submissions are counted too.
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("Al pulsar el botón para recuperar contraseña");
                // Only the empty string is refused; any other text, including spaces alone, is
                // sent exactly as typed.
                if (!email.getText().toString().equals("")) {

                    CoreService.getInstance(getActivity()).requesttoken(new OnFinishState() {
                        @Override
                        public void onError(String error) {
                            // The server's error text is not shown; the user always sees this
                            // fixed message.
                            Toast.makeText(getActivity(), "The reset e-mail could not be sent", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);

                            // On success the parent fragment switches to ResetPasswordFragment.
                            if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                                ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ResetPasswordFragment.class.getName()));
                            } else {
                                ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ResetPasswordFragment.class.getName()));
                            }
                        }
                    }, email.getText().toString());

                } else {
                    Toast.makeText(getActivity(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Any view in the window works here, since only its window token is used to dismiss the input
     * method.
     */
    public void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
