/*
 * Holds the C2D_MESSAGE permission name string as a compile-time constant for this package.
 */
package com.brabelix.nordedex.carrom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brabelix.nordedex.carrom.permission.C2D_MESSAGE";
    }
}
