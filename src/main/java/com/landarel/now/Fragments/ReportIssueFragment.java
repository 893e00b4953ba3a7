/*
 * Lets a user type an issue description and send it through CoreService, with a close button whose
 * target depends on how the screen was opened. The send listener is kept in a field so it can be
 * detached while a request is out and reattached on an error or on empty text. On success a toast
 * is shown and the close button's click is replayed to leave the screen. Closing from a
 * not-logged-in entry returns to the account-choice screen; with no arguments it rebuilds the
 * creators tabs and jumps to the fourth one.
 */
package com.landarel.now.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportIssueFragment extends Fragment {

    private EditText issueDesc;
    private ImageButton cancel;
    private Button sendBtn;

    /**
     * Holds the description after URL encoding; for example, "a b&c" becomes "a+b%26c".
     */
    private String encodedReport;

    private View.OnClickListener sendOnclicklistener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_issue_frag, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("report_issue.pag");

        issueDesc = (EditText) view.findViewById(R.id.issueDescp);
        // Each click on the field empties it, so tapping back into the text discards what was
        // typed.
        issueDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) v).setText("");
            }
        });
        cancel = (ImageButton) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("report_issue.back");
                // The flag is read only when arguments exist; the parent must then be an
                // UntabManager, or the cast throws.
                if(getArguments() != null){
                    if (getArguments().getBoolean("fromNotLoguedIn")) {
                        UntabManager untabManager = (UntabManager) getParentFragment();
                        untabManager.changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                    }
                }else{
                    // With no arguments the parent must be a CreatorsFragmentUntab, and a fresh
                    // tabs fragment replaces this one.
                    final CreatorsFragmentTabs creatorsFragmentTabs = (CreatorsFragmentTabs) Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName());
                    CreatorsFragmentUntab creatorsFragmentUntab = (CreatorsFragmentUntab) getParentFragment();
                    creatorsFragmentUntab.changeChildFragment(creatorsFragmentTabs);

                    // Wait for the tabs fragment to build its views before selecting the fourth tab
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Index 3 is the fourth page; the tab strip is moved to the same
                            // position with offset 0, and its indicator is updated.
                            creatorsFragmentTabs.getVp().setCurrentItem(3);
                            creatorsFragmentTabs.getTabLayout().setScrollPosition(3, 0, true);
                        }
                    }, 250);
                }
            }
        });
        sendBtn = (Button) view.findViewById(R.id.btn);
        sendOnclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Block repeated sends until the request fails
                sendBtn.setOnClickListener(null);

                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("report_issue.send");
                // Empty text sends nothing and only restores the listener removed above.
                if(issueDesc.getText().toString().length() > 0) {
                    try {
                        encodedReport = URLEncoder.encode(issueDesc.getText().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The encoded text goes to CoreService. Only onError restores the listener,
                    // because success leaves the screen.
                    CoreService.getInstance(getActivity()).sendReport(encodedReport, new OnFinishState() {
                        @Override
                        public void onError(String message) {
                            sendBtn.setOnClickListener(sendOnclicklistener);
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);

                            Toast.makeText(getActivity(), "Report sent", Toast.LENGTH_SHORT).show();

                            // Replaying the close button reuses its navigation and also logs the
                            // back event.
                            cancel.performClick();
                        }
                    });
                } else {
                    sendBtn.setOnClickListener(sendOnclicklistener);
                }
            }
        };
        // The listener is kept in a field so the callbacks above can reattach this same instance.
        sendBtn.setOnClickListener(sendOnclicklistener);
    }
}
