/*
 * Holds fixed build constants for a release build of the moshengren flavor: debug and test modes
 * off, the application id, and version code 29 with name 1.3.19.
 */
package com.belbetro.moshengren;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belbetro.moshengren";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "moshengren";
    public static final int VERSION_CODE = 29;
    public static final String VERSION_NAME = "1.3.19";
    public static final boolean TEST_MODE = false;
}
