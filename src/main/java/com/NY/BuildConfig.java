package com.NY;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
