package com.gartetor.imagecache.util;

import com.elnoren.other.util.ConstantModule;

import java.io.File;

public class PathUtil {

	/** The folder of the app's cached images, under its home folder. */
	public static String getImgFolderPath() {
		return new File(ConstantModule.homeFolder, "images").getAbsolutePath();
	}
}
