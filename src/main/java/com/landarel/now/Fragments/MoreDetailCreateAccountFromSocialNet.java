/*
 * Finishes sign-up for a user arriving from a Facebook or Google login. The fragment's arguments
 * supply a social name, email, id and a Google flag, and the name and email prefill the handle and
 * email fields. The create button sends a signup query through CoreService. On success the
 * returned user is saved to the "user" shared preferences and the login flag is set, then either
 * the flow listener is told or the parent fragment swaps in its tabbed screen. The back button
 * asks the parent to show the create-or-login chooser.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnSignUpState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.Utils;

public class MoreDetailCreateAccountFromSocialNet extends Fragment {

    private ImageButton back;
    private EditText user, email;
    private Button createAccBtn;
    private ProgressBar progressBar;
    private boolean tryAgain = false;
    /**
     * fbid carries either a Facebook id or a Google token, depending on fromGPlus; it is sent as
     * facebook_id or google_token respectively.
     */
    private String fbname, fbemail, fbid;
    /**
     * Read from the "fromGPlus" argument and unboxed on each click to choose which signup query is
     * sent.
     */
    private Boolean fromGPlus;
    /**
     * Kept in a field so the signup callbacks can reattach it to the button after a failed
     * attempt.
     */
    private View.OnClickListener createAccontListener;

    /**
     * When set, a successful sign-up is handed to this listener instead of the parent fragment
     * choosing the next screen.
     */
    private CreateAccountFragment.CreateAccountFlowListener createAccountFlowListener;

    public CreateAccountFragment.CreateAccountFlowListener getCreateAccountFlowListener() {
        return createAccountFlowListener;
    }

    public void setCreateAccountFlowListener(CreateAccountFragment.CreateAccountFlowListener createAccountFlowListener) {
        this.createAccountFlowListener = createAccountFlowListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_acc_from_social_acc,container,false);

        return v;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Values are read only when arguments were supplied. The keys "fbemail", "fbname", "fbid"
        // and "fromGPlus" must match whatever built this fragment.
        if(getArguments() != null) {
            fbemail = getArguments().getString("fbemail");
            fbname = getArguments().getString("fbname");
            fbid = getArguments().getString("fbid");
            fromGPlus = getArguments().getBoolean("fromGPlus");
        }

        // Shared by both text fields; the soft keyboard is hidden as soon as either field loses
        // focus.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyBoard(v);
                }
            }
        };
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        back = (ImageButton) view.findViewById(R.id.cancel);

        email = (EditText) view.findViewById(R.id.emailEt);
        // The fields start with the social values but stay editable, and the query is built from
        // their text at click time.
        email.setText(fbemail);
        user = (EditText) view.findViewById(R.id.username);
        user.setText(fbname);
        createAccBtn = (Button) view.findViewById(R.id.createAccBtn);

        user.setOnFocusChangeListener(onFocusChangeListener);
        email.setOnFocusChangeListener(onFocusChangeListener);


        createAccontListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is detached while a request is pending, so extra taps cannot
                    // start a second signup. onError and an empty session id put it back; a
                    // success does not.
                    createAccBtn.setOnClickListener(null);
                    progressBar.setVisibility(View.VISIBLE);
                    // false builds the Facebook query: phone UUID, URL-encoded email, facebook_id
                    // and encoded handle. true builds the Google query, which sends google_token
                    // and strips spaces from the handle before encoding, so "Ana Ruiz" goes out as
                    // "AnaRuiz".
                    if(!fromGPlus)
                        CoreService.getInstance(getActivity()).signup(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                // On failure the spinner is hidden and the button is re-armed; the
                                // fields keep what the user typed.
                                progressBar.setVisibility(View.GONE);
                                createAccBtn.setOnClickListener(createAccontListener);
                            }

                            @Override
                            public void onFinish(Respuesta response) {
                                Log.e("","");
                                progressBar.setVisibility(View.GONE);
                                // The response is cast to User. An empty session id is treated as
                                // a rejected signup and goes to the else branch.
                                if (!"".equals(((User) response).getSession_id())) {
                                    // If the server returns no email, the one typed in the field
                                    // is stored instead, so the email pref always gets a value on
                                    // this path.
                                    if(((User) response).getEmail() == null)
                                        ((User) response).setEmail(email.getText().toString());
                                    Toast.makeText(getActivity(), "Success sign up", Toast.LENGTH_SHORT).show();
                                    // The prefs are written before the login flag is set and
                                    // before the next screen is shown, so that screen can read the
                                    // saved session.
                                    insertOnSharedPreferences((User) response, getActivity());
                                    Utils.setUserLogin(getActivity(), true);
                                    // With no flow listener set, the parent's class decides which
                                    // tab screen is swapped in. Any parent other than
                                    // CreatorsFragmentUntab or CreatorsResultFragment is cast to
                                    // NowFragmentUntab.
                                    if (createAccountFlowListener != null)
                                        createAccountFlowListener.userDidSignUp();
                                    else
                                        if(getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName()))
                                            ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                                        else if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                            ((CreatorsResultFragment) getParentFragment()).hideFrame();
                                            ((CreatorsResultFragment) getParentFragment()).loginNotify();
                                        }
                                        else ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                                } else{
                                    // A rejected signup clears both fields and re-arms the button
                                    // for another try.
                                    user.setText("");
                                    email.setText("");
                                    createAccBtn.setOnClickListener(createAccontListener);
                                }
                            }
                        }, new OnSignUpState() {
                            // Invalid email and invalid handle callbacks take no action here; only
                            // onError and onFinish hide the spinner.
                            @Override
                            public void onInvalidEmail() {

                            }

                            @Override
                            public void onInvalidHandle() {

                            }
                        }, "?phone_uuid=" + Utils.getUserUUID(getActivity()) +
                                "&email=" + CreateAccountFragment.encodeParam(email.getText().toString()) +
                                "&social_account=facebook&facebook_id=" + fbid +
                                "&handle=" + CreateAccountFragment.encodeParam(user.getText().toString()));
                    else
                        CoreService.getInstance(getActivity()).signup(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                progressBar.setVisibility(View.GONE);
                                createAccBtn.setOnClickListener(createAccontListener);
                            }

                            @Override
                            public void onFinish(Respuesta response) {
                                Log.e("","");
                                progressBar.setVisibility(View.GONE);
                                // Same success rule as the Facebook branch: an empty session id
                                // counts as a rejection.
                                if (!"".equals(((User) response).getSession_id())) {
                                    if(((User) response).getEmail() == null)
                                        ((User) response).setEmail(email.getText().toString());
                                    Toast.makeText(getActivity(), "Success sign up", Toast.LENGTH_SHORT).show();
                                    insertOnSharedPreferences((User) response, getActivity());
                                    Utils.setUserLogin(getActivity(), true);
                                    // Same screen choice as the Facebook branch: the listener if
                                    // set, otherwise decided by the exact class of the parent
                                    // fragment.
                                    if (createAccountFlowListener != null)
                                        createAccountFlowListener.userDidSignUp();
                                    else
                                        if(getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName()))
                                            ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                                        else if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                            ((CreatorsResultFragment) getParentFragment()).hideFrame();
                                            ((CreatorsResultFragment) getParentFragment()).loginNotify();
                                        }
                                        else ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                                } else{
                                    user.setText("");
                                    email.setText("");
                                    createAccBtn.setOnClickListener(createAccontListener);
                                }
                            }
                        }, new OnSignUpState() {
                            @Override
                            public void onInvalidEmail() {

                            }

                            @Override
                            public void onInvalidHandle() {

                            }
                        }, "?phone_uuid=" + Utils.getUserUUID(getActivity()) +
                                "&email=" + CreateAccountFragment.encodeParam(email.getText().toString()) +
                                "&social_account=google&google_token=" + fbid +
                                "&handle=" + CreateAccountFragment.encodeParam(user.getText().toString().replace(" ","")));
                }
            };

        // Arms the button for the first tap; later re-arming happens only inside the signup
        // callbacks.
        createAccBtn.setOnClickListener(createAccontListener);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("","");
                // Parents are matched by exact class name, so a subclass of either named parent
                // falls to the last branch and is cast to NowFragmentUntab. Each branch shows the
                // same chooser fragment.
                if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())){
                    ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                }else if(getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())){
                    ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                }
                else
                    ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
            }
        });
    }

    /**
     * Static so other sign-in screens can store a user the same way. It writes session id, viewer
     * id, nickname and email under the keys that NowFragmentUntab reads back ("sesionId",
     * "viewer_id"). commit writes synchronously before returning, and its result is ignored.
     */
    public static void insertOnSharedPreferences(User user, Context context) {

        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sesionId", user.getSession_id());
        editor.putInt("viewer_id", user.getViewer_id());
        editor.putString("nickname", user.getNickname());
        editor.putString("email", user.getEmail());
        editor.commit();
    }
    /**
     * Uses the focus-losing view's window token. getActivity() must be attached when this runs.
     */
    public void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
