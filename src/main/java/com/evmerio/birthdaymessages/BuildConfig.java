package com.evmerio.birthdaymessages;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.evmerio.birthdaymessages";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 23;
    public static final String VERSION_NAME = "3.2";
}
