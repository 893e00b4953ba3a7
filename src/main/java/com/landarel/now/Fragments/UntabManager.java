/*
 * Base fragment that lets subclasses put child fragments into its frameContainer view through the
 * child fragment manager, either as undoable replacements or as plain adds and removals.
 */
package com.landarel.now.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.landarel.now.R;

public abstract class UntabManager extends Fragment {

	public void changeChildFragment(Fragment fragmentTo)
	{
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.frameContainer,fragmentTo);
		// The entry is named after the concrete subclass, and popBack undoes the latest such
		// replacement; the add and remove below never go on the back stack, so popBack cannot
		// reverse them.
		ft.addToBackStack(getClass().getName());
		ft.commit();
	}

	public void popBack()
	{
		getChildFragmentManager().popBackStack();
	}

	public void showChildFragment(Fragment fragmentTo){
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(R.id.frameContainer,fragmentTo);
		ft.show(fragmentTo);
		ft.commit();
	}

	public void hideChildFragment(Fragment fragmentTo)
	{
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.remove(fragmentTo);
		ft.commit();
	}

}
