package com.norreno.wintreasure;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
