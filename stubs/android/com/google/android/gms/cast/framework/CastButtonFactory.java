/*
 * Stand-in for the Google Cast framework's CastButtonFactory (play-services-cast-framework): finds
 * the menu item that is the cast button. There is no device discovery on this host, so no route
 * chooser is attached; a device is chosen with CastContext.chooseDevice.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        return item;
    }
}
