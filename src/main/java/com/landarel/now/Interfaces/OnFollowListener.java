package com.landarel.now.Interfaces;

import com.landarel.now.Models.Creador;

/**
 * Callback base with one optional hook that receives a Creador. By default the hook does nothing.
 */
public abstract class OnFollowListener {
	
	public void onFollow(Creador creator){}

}
