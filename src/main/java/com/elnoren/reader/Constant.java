package com.elnoren.reader;

/** Sizes the reader shares; Logo sets the cover size from the grid item dimensions. */
public class Constant {

	public static int COVER_WIDTH;
	public static int COVER_HEIGHT;
}
