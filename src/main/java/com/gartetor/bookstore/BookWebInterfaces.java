package com.gartetor.bookstore;

/**
 * Cloud disk URLs. The list URLs answer {"result":1,"msg":{"page","pageSize","pageCount","allCount","list"}}.
 */
public class BookWebInterfaces {

	private static final String CLOUD = "http://cloud.school.example/disk/";

	/** The user's own disk: %s disk id, %s folder id (both "" for the root), %d page, %d page size. */
	public static final String CLOUD_MY_DISK = CLOUD + "my?diskId=%s&dirId=%s&page=%d&pageSize=%d";

	/** Public disks: %d page, %d page size. */
	public static final String CLOUD_HOT_DISK = CLOUD + "hot?page=%d&pageSize=%d";

	/** A disk's files: %s disk id, %s folder id, %s keyword, %d page, %d page size. */
	public static final String CLOUD_RESOURCE_LIST = CLOUD + "files?diskId=%s&dirId=%s&keyword=%s&page=%d&pageSize=%d";

	/** Search: %s encoded keyword, %d search type, %d page, %d page size. */
	public static final String CLOUD_SEARCH = CLOUD + "search?keyword=%s&type=%d&page=%d&pageSize=%d";

	/** Deletes files from the user's disk: %s file id. */
	public static final String CLOUD_DELETE_FILES = CLOUD + "delete?ids=%s";

	/** Multipart upload of one file. */
	public static final String CLOUD_UPLOAD_URL = CLOUD + "upload";

	/** POST "res": JSON array of {crc, name, filesize}; answers the crcs already on the disk. */
	public static final String CLOUD_CHECK_UPLOAD = CLOUD + "checkUpload";

	/** The user's disk settings (id, name, open). */
	public static final String CLOUD_DISK_STATE = CLOUD + "state";

	/** Makes the user's disk public under a name: %s encoded name. */
	public static final String CLOUD_OPEN_DISK = CLOUD + "open?name=%s";

	/** Makes the user's disk private. */
	public static final String CLOUD_CLOSE_DISK = CLOUD + "close";
}
