package com.landarel.now.Utils;

import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.landarel.now.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;

/**
 * Process-wide holder of the Cast framework's context. It stays empty until configureCastState
 * runs, which callers do only after Play services were found available, so getCastContext may
 * return null and casting is allowed only once it returns a context.
 */
public class ChromeCast {

    private static ChromeCast instance = new ChromeCast();
    private static String TAG = ChromeCast.class.getSimpleName();
    private CastContext castContext;
    private CastStateListener castStateListener;

    private ChromeCast() {
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                Log.e(TAG, "CAST STATE " + newState);
            }
        };
    }

    public static ChromeCast getInstance() {
        return instance;
    }

    public void configureCastState(Context context) {
        castContext = CastContext.getSharedInstance(context);
    }

    /**
     * Turns the menu's media_route_menu_item into the cast button, which lists the cast devices and
     * starts a session on the chosen one, and shows it. The menu keeps the item hidden, so without
     * this call (Play services missing) there is no cast button.
     */
    public void setButtonUp(Context context, Menu menu) {
        MenuItem mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(context.getApplicationContext(), menu, R.id.media_route_menu_item);
        mediaRouteMenuItem.setVisible(true);
    }

    public CastContext getCastContext() {
        return castContext;
    }

    public void addCastStateListener() {
        castContext.addCastStateListener(castStateListener);
    }

    public void removeCastStateListener() {
        castContext.removeCastStateListener(castStateListener);
    }

    public boolean isChromeCastAllowed() {
        return castContext != null;
    }
}
