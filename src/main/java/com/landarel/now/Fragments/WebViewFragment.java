package com.landarel.now.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.R;

/**
 * Player for sources that play as a web page (Twitch). It loads the raw stream URL given under
 * "videoUrl" into a WebView that fills the video frame. "videoSource" picks the loader icon, which
 * stays up until the page has finished loading.
 */
public class WebViewFragment extends Fragment {

    private WebView webView;
    private static String TAG = WebViewFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "ON CREATE VIEW");
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String videoUrl = getArguments().getString("videoUrl");
        String videoSource = getArguments().getString("videoSource");

        if ("twitch".equals(videoSource)) {
            MainActivity.changeLoader(R.drawable.icontwich);
        }

        // The player page needs scripts and local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Redirects stay inside this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MainActivity.hideLoader();
            }
        });

        Log.e(TAG, "LOAD " + videoUrl);
        webView.loadUrl(videoUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * The player is replaced by changeVideoFragment, so the page and its sound are torn down with
     * the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
