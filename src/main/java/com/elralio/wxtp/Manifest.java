/*
 * Exposes one permission name string constant, nested under permission.
 */
package com.elralio.wxtp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elralio.wxtp.permission.JPUSH_MESSAGE";
    }
}
