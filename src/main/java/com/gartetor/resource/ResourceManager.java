package com.gartetor.resource;

import com.elnoren.other.util.ConstantModule;

import java.io.File;

/** Where the app keeps its downloaded resources: one folder per type in the home folder. */
public class ResourceManager {

	private static final ResourceManager instance = new ResourceManager();

	public static ResourceManager getInstance() {
		return instance;
	}

	/** The folder of a type, e.g. "images"; it may not exist yet. */
	public File getResourceDirectoryByType(String type) {
		return new File(ConstantModule.homeFolder, type);
	}
}
