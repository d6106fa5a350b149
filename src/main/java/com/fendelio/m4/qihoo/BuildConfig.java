package com.fendelio.m4.qihoo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
