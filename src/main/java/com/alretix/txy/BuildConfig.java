package com.alretix.txy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
