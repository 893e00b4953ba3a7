/*
 * Runs the sign-up form: email, nickname and password fields, plus a link to log in instead and a
 * back button. When the nickname field loses focus, CoreService.checkHandle asks whether the
 * nickname is free and marks the field red if it is not. The create button validates the three
 * values locally, then calls CoreService.signup with a URL-encoded query. On success the returned
 * User is saved to the "user" preferences, the login flag is set and control passes either to a
 * registered CreateAccountFlowListener or to the next screen of the parent fragment. Each
 * navigation step picks its cast by comparing the parent's exact class name.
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
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnSignUpState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateAccountFragment extends Fragment {

    private ImageButton back;
    private EditText email;
    private EditText user;
    private EditText password;
    private Button createAccBtn;
    private TextView tvsuggestlogin;
    /**
     * When set, it receives the success callback in place of the parent-based navigation.
     */
    private CreateAccountFlowListener flowListener;
    /**
     * Only passed on to the LoginFragment opened from the log-in link.
     */
    private LoginFragment.LoginFlowListener loginFlowListener;
    /**
     * Kept in a field so the signup error callback can attach it to the button again.
     */
    private View.OnClickListener createAccontListener;
    private ProgressBar progressBar;

    /**
     * Set after a failed nickname check; the next time the field gains focus, its red background
     * is swapped back to the normal one.
     */
    private boolean tryAgain = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.creat_acc_frag, container, false);
        return rootView;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records a screen view each time the view is created.
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("create_account.pag");
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        tvsuggestlogin = (TextView) view.findViewById(R.id.tvsuggestlogin);


        tvsuggestlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("create_account.log_in");

                LoginFragment loginFragment = (LoginFragment) Fragment.instantiate(getActivity(), LoginFragment.class.getName());
                // The login listener is forwarded only if one was given, so the new LoginFragment
                // keeps its own setting otherwise.
                if(loginFlowListener != null){
                    loginFragment.setLoginFlowListener(loginFlowListener);
                }


                // Matching is by exact class name, so any other parent falls to the last branch
                // and is cast to NowFragmentUntab; the CreatorsResultFragment parent is reached
                // through UntabManager.
                if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                    ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(loginFragment);
                } else if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                    ((UntabManager) getParentFragment()).changeChildFragment(loginFragment);
                } else {
                    ((NowFragmentUntab) getParentFragment()).changeChildFragment(loginFragment);
                }

            }
        });
        back = (ImageButton) view.findViewById(R.id.cancel);
        email = (EditText) view.findViewById(R.id.emailEt);
        user = (EditText) view.findViewById(R.id.username);
        user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                // Check whether the nickname is still free once the field loses focus
                if (!hasFocus && ((EditText) v).getText().length() > 0) {
                    // The request is sent only when focus leaves a non-empty field; onFinish adds
                    // nothing, so a free nickname leaves the field as it is.
                    CoreService.getInstance(getActivity()).checkHandle(new OnFinishState() {
                                                                           @Override
                                                                           public void onFinish(Respuesta respuesta) {
                                                                               super.onFinish(respuesta);


                                                                           }

                                                                           @Override
                                                                           public void onError(String message) {
                                                                               // v is the nickname field itself, captured as final
                                                                               // so this callback can change its background after
                                                                               // the request returns.
                                                                               v.setBackgroundResource(R.drawable.rounded_corner_red);
                                                                               Toast.makeText(getActivity(), R.string.nicknameAlreadyTaken,
                                                                                       Toast.LENGTH_SHORT).show();
                                                                               Log.e("ERROR", "HANDLE");
                                                                               tryAgain = true;

                                                                           }
                                                                       }
                            , "?phone_uuid=" + Utils.getUserUUID(getActivity()) + "&handle=" + encodeParam(user.getText().toString()));
                }
                // The reset happens on focus gain, so the red mark stays visible until the user
                // comes back to the field.
                if (hasFocus && tryAgain == true) {
                    v.setBackgroundResource(R.drawable.rounded_corner);
                }
            }
        });
        password = (EditText) view.findViewById(R.id.passEt);
        createAccBtn = (Button) view.findViewById(R.id.createAccBtn);

        createAccontListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("create_account.create_account");
                // Shown before validation; validData hides it again on any failed check, and the
                // signup callbacks hide it on finish or error.
                progressBar.setVisibility(View.VISIBLE);

                // Without braces, only the signup call is guarded by this if.
                if (validData(email.getText().toString(), user.getText().toString(), password.getText().toString()))
                    CoreService.getInstance(getActivity()).signup(new OnFinishState() {
                                                                      @Override
                                                                      public void onFinish(Respuesta response) {
                                                                          Log.e("", "");
                                                                          progressBar.setVisibility(View.GONE);
                                                                          // The response is cast to User; any session id other
                                                                          // than the empty string counts as success, otherwise
                                                                          // only the password field is cleared so it can be
                                                                          // typed again.
                                                                          if (!"".equals(((User) response).getSession_id())) {
                                                                              Toast.makeText(getActivity(), "Success sign up", Toast.LENGTH_SHORT).show();
                                                                              // Stored before the login flag and the navigation so
                                                                              // that the next screen, which reads these
                                                                              // preferences, finds them; commit writes
                                                                              // synchronously.
                                                                              insertOnSharedPreferences((User)response,getActivity());
                                                                              Utils.setUserLogin(getActivity(), true);
                                                                              // A registered flowListener wins; otherwise the
                                                                              // parent type decides: CreatorsFragmentUntab shows
                                                                              // CreatorsFragmentTabs, CreatorsResultFragment hides
                                                                              // its frame and is told about the login, and
                                                                              // anything else shows NowFragmentTab in a
                                                                              // NowFragmentUntab.
                                                                              if (flowListener != null) {
                                                                                  flowListener.userDidSignUp();
                                                                              } else if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                                                                                  ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                                                                              } else if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                                                                  ((CreatorsResultFragment) getParentFragment()).hideFrame();
                                                                                  ((CreatorsResultFragment) getParentFragment()).loginNotify();
                                                                              } else {
                                                                                  ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                                                                              }
                                                                          } else {
                                                                              password.setText("");
                                                                          }
                                                                      }

                                                                      @Override
                                                                      public void onError(String message) {
                                                                          progressBar.setVisibility(View.GONE);
                                                                          // Puts the same click listener back on the button
                                                                          // after a failed request.
                                                                          createAccBtn.setOnClickListener(createAccontListener);
                                                                      }
                                                                  }, new OnSignUpState() {
                                                                      @Override
                                                                      public void onInvalidEmail() {
                                                                          // Called when the server rejects the email; the
                                                                          // field is emptied so that a different address has
                                                                          // to be typed.
                                                                          Toast.makeText(getContext(), R.string.emailAlreadyTaken, Toast.LENGTH_LONG).show();
                                                                          email.setText("");
                                                                      }

                                                                      @Override
                                                                      public void onInvalidHandle() {
                                                                          // Called when the server rejects the nickname; the
                                                                          // field is emptied the same way.
                                                                          Toast.makeText(getContext(), R.string.handleAlreadyTaken, Toast.LENGTH_LONG).show();
                                                                          user.setText("");
                                                                      }
                                                                  }
                        , "?phone_uuid=" + Utils.getUserUUID(getActivity()) + "&email=" + encodeParam(email.getText().toString()) + "&password=" + encodeParam(password.getText().toString()) + "&handle=" + encodeParam(user.getText().toString())

                );
            }
        };
        createAccBtn.setOnClickListener(createAccontListener);
        back.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e("", "");
                                        // Back returns to ChoseCreateAccOrLoginFragment in
                                        // whichever parent hosts this fragment, using the same
                                        // class-name dispatch as the log-in link.
                                        if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                            ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));

                                        } else if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                                            ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                                        } else {
                                            ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                                        }
                                    }
                                }

        );

    }

    /**
     * Checks the email, then the nickname, then the password, and stops at the first failure,
     * showing its toast and hiding the progress bar. For example, a valid email with nickname
     * "abc" shows only the short-nickname toast and returns false without looking at the password.
     */
    private boolean validData(String email, String user, String password) {
        boolean value = false;
        if (!validateEmail(email)) {
            Toast.makeText(getActivity(), "That is not an email!",
                    Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        } else if(!validateNickname(user)){
            Toast.makeText(getActivity(),R.string.shortNickname,Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }else if(!validatePass(password)){
            Toast.makeText(getActivity(), R.string.shortPassword,Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }else {
            value = true;
        }
        return value;
    }

    private boolean validatePass(String password) {
        // Any characters count, and at least 8 are needed: "abcdefg" (7) fails and "abcdefgh"
        // passes.
        return password.length()>=8;
    }

    /**
     * The Java platform always supports UTF-8, so the catch only turns the checked exception into
     * an unchecked one. Spaces are encoded as '+'. The social sign-up step uses it too.
     */
    static String encodeParam(String value) {
        try {
            // For example "a b&c" becomes "a+b%26c", so an '&' or '=' inside a value cannot start
            // a new query parameter.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean validateNickname(String user) {
        boolean matched= false;
        // The length must be 4 to 24 and every char a letter, digit or underscore: "joe" fails on
        // length, "joe_1" passes and "joe-1" fails the pattern.
        if(user.length() > 3 && user.length()<25) {
            String NICK_PATTERN =
                    "^[_A-Za-z0-9]+$";
            Pattern pattern = Pattern.compile(NICK_PATTERN);
             Matcher matcher = pattern.matcher(user);
            matched = matcher.matches();
        }
        return matched;
    }

    public boolean validateEmail(String email) {
        String EMAIL_PATTERN =
                "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Writes the session id, viewer id, nickname and email to the "user" file under the keys
     * "sesionId", "viewer_id", "nickname" and "email". CreatorsFragmentTabs reads the same keys
     * back, so a key renamed here must be renamed there too. It is static and takes a Context, so
     * it needs no fragment instance.
     */
    public static void insertOnSharedPreferences(User user,Context activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences("user", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("sesionId", user.getSession_id());
        editor.putInt("viewer_id", user.getViewer_id());
        editor.putString("nickname", user.getNickname());
        editor.putString("email", user.getEmail());

        editor.commit();
    }

    /**
     * Hides the soft keyboard for the window that v belongs to.
     */
    public void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //*************************METODOS SETTER Y GETTER******************************//


    public void setFlowListener(CreateAccountFlowListener flowListener) {
        // Checked only in the signup success callback, so it must be set before the user signs up.
        this.flowListener = flowListener;
    }

    /**
     * Interfaz para acciones al crear la cuenta exitosamente
     */
    public interface CreateAccountFlowListener {
        void userDidSignUp();
    }


    public void setLoginFlowListener(LoginFragment.LoginFlowListener loginFlowListener) {

        // Affects only LoginFragments created after this call from the log-in link.
        this.loginFlowListener = loginFlowListener;
    }


}
