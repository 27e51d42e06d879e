/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.alretix.txy;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.alretix.txy.permission.JPUSH_MESSAGE";
    }
}
