/*
 * Carries one upload's data; SqliteUploadingDao stores its descriptive fields by upid, while
 * completed and uploadTime are set in memory only. As a Parcelable it writes just upid, so an info
 * rebuilt from a Parcel has every other field at its default. equals and hashCode read upid alone,
 * so infos with different titles but one upid collapse to one entry in a HashSet or HashMap.
 */
package com.elnoren.upload.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One file to upload and its upload record: completed is 0 while uploading, 1 when done and 2 when
 * cancelled or failed. Two infos are equal when their upid is.
 */
public class UploadFileInfo implements Parcelable {

	/**
	 * Values of fileType.
	 */
	public static final int bookType = 1;
	public static final int audioType = 2;

	private String upid;
	private String title;
	private String autor;
	private int fileType;
	private String abstracts;
	private String booksource;
	private String localPath;
	private String uploadUrl;
	private String md5;
	private String owner;
	private int completed;
	private long uploadTime;

	public UploadFileInfo() {
	}

	/** Sent with the upload-success broadcast, whose receivers read only the upid. */
	private UploadFileInfo(Parcel in) {
		upid = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must write exactly what the Parcel constructor reads, in the same order; a new field has
		// to be added to both.
		dest.writeString(upid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcelable machinery finds this field by its name CREATOR, so it must stay public,
	 * static and final.
	 */
	public static final Parcelable.Creator<UploadFileInfo> CREATOR = new Parcelable.Creator<UploadFileInfo>() {
		public UploadFileInfo createFromParcel(Parcel in) {
			return new UploadFileInfo(in);
		}

		public UploadFileInfo[] newArray(int size) {
			return new UploadFileInfo[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals counts two null upids as equal, so two infos without upid match each
		// other.
		return o instanceof UploadFileInfo && TextUtils.equals(upid, ((UploadFileInfo) o).upid);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null upid hashes to 0 for every info without one.
		return upid == null ? 0 : upid.hashCode();
	}

	public String getUpid() {
		return upid;
	}

	public void setUpid(String upid) {
		this.upid = upid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getBooksource() {
		return booksource;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getMd5() {
		return md5;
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

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}
}
