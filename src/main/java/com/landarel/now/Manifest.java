/*
 * Permission names, as string constants, for receiving GCM and ADM push messages.
 */
package com.landarel.now;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.landarel.now.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.landarel.now.permission.RECEIVE_ADM_MESSAGE";
    }
}
