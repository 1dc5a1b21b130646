/*
 * Holds data filled in by setters from server answers and read back through getters. It is
 * Parcelable, but a parcel carries only id, name and description; every other field is null or
 * false after unparceling.
 */
package com.gartetor.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud disk, a folder or a file on one. A disk also carries its owner and whether it is public.
 */
public class CloudFile implements Parcelable {

	private String id;
	private String name;
	private String url;
	private String suffix;
	private String description;
	private String cover;
	private boolean directory;
	private boolean root;
	/**
	 * Whether a disk is public; CloudDiskSettingManager sets it from the server's open value.
	 */
	private boolean open;
	/**
	 * Size is held as text, so nothing here parses it or applies a unit.
	 */
	private String size;
	private String md5;
	private String owner;

	public CloudFile() {
	}

	/** A disk or folder handed to CloudFileActivity: the screen reads its id, name and description. */
	private CloudFile(Parcel in) {
		// Reads must follow the order of writeToParcel: id, name, description.
		id = in.readString();
		name = in.readString();
		description = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These three values are all that a parcel keeps; a new field must be added to both this
		// method and the Parcel constructor to travel.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(description);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	/**
	 * Android uses this creator to rebuild CloudFile objects and arrays from parcels.
	 */
	public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
		public CloudFile createFromParcel(Parcel in) {
			return new CloudFile(in);
		}

		public CloudFile[] newArray(int size) {
			return new CloudFile[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
