package com.elnoren.fanya.hehai;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
