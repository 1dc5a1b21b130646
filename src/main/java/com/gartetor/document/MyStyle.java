package com.gartetor.document;

/** The look the user chose for the app; DEFAULT_STYLE is the one it ships with. */
public class MyStyle {

	public static final int DEFAULT_STYLE = 0;
}
