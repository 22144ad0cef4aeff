/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant for use in code.
 */
package com.valvira.projectg;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.valvira.projectg.permission.C2D_MESSAGE";
    }
}
