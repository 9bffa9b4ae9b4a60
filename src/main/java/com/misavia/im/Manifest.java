/*
 * Holds as a constant the permission name for JPush messages.
 */
package com.misavia.im;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="me.talbevio.im.permission.JPUSH_MESSAGE";
    }
}
