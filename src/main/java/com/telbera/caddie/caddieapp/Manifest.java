/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.telbera.caddie.caddieapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.telbera.caddie.caddieapp.permission.C2D_MESSAGE";
    }
}
