/*
 * Contract for an adapter that can return the Fragment it was created for.
 */
package com.landarel.now.Interfaces;

import android.support.v4.app.Fragment;

public interface GenericAdapter {
	Fragment getCallingFragment();
}
