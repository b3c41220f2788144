/*
 * Declares the C2D_MESSAGE permission string as a public compile-time constant.
 */
package com.pritezo.spaceinc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pritezo.spaceinc.permission.C2D_MESSAGE";
    }
}
