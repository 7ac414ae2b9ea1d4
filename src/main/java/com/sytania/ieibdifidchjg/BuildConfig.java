package com.sytania.ieibdifidchjg;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
