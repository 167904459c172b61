/*
 * Exposes two custom permission names as string constants, nested in a permission class.
 */
package com.draderix.draderix;

/** AUTO-GENERATED FILE.  DO NOT MODIFY.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.draderix.draderix.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.draderix.draderix.permission.MIPUSH_RECEIVE";
    }
}
