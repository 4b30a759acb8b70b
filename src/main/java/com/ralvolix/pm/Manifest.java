/*
 * Holds two custom permission names as string constants in a nested permission class, for code to
 * use instead of literals.
 */
package com.ralvolix.pm;

/**
 * desc:管理一些权限
 */

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.ralvolix.pm.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.ralvolix.pm.permission.JPUSH_MESSAGE";
    }
}
