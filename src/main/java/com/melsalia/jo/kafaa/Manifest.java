/*
 * Holds two custom permission name strings as constants, grouped under a nested permission class.
 */
package com.melsalia.jo.kafaa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE= "com.melsalia.jo.kafaa.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE= "com.melsalia.jo.kafaa.permission.MAPS_RECEIVE";

    }
}
