package com.gartetor.util;

/**
 * The product this build is, set by the application class at start.
 */
public class ProductConfig {
	public static int productId;
	public static String version;
}
