package com.brironix.JARO;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
