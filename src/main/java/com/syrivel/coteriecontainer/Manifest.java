/*
 * Exposes the container's C2D_MESSAGE permission name as a string constant.
 */
package com.syrivel.coteriecontainer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syrivel.coteriecontainer.permission.C2D_MESSAGE";
    }
}
