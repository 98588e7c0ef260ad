/*
 * Holds the C2D_MESSAGE permission name as a string constant that code can refer to.
 */
package net.priveno.focusapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "net.priveno.focusapp.permission.C2D_MESSAGE";
    }
}
