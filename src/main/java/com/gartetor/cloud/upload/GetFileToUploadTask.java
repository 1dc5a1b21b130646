/*
 * Builds, off the UI thread, the list of shelf books the user can still upload. It reads every
 * shelf book that has a local path and is not already uploading, sends each one's md5, title and
 * file size as JSON to the cloud check endpoint, and drops every local entry whose md5 matches a
 * crc that comes back. setShelfDao and setUploadDao must be called before execute, because
 * loadFiles uses both. If the reply is empty, or parsing throws JSONException, the task returns
 * the local list without that filtering. The optional listener gets the pre-execute, progress and
 * result callbacks.
 */
package com.gartetor.cloud.upload;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.bookshelf.BookShelfManager;
import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.bookstore.BookWebInterfaces;
import com.gartetor.cloud.dao.SqliteUploadDao;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;
import com.gartetor.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从书架读取本地图书,去掉已上传的文件,得到待上传文件列表
 * 
 */
public class GetFileToUploadTask extends MyAsyncTask<Void, UploadFileInfo, List<UploadFileInfo>> {

	private Context context;

	private IShelfDao shelfDao;

	private SqliteUploadDao uploadDao;

	/**
	 * Filled by loadFiles, thinned by checkUpload, and returned as the task's result.
	 */
	private List<UploadFileInfo> localFiles;

	private AsyncTaskListener listener;

	private JSONArray fileInfosInJson;

	public GetFileToUploadTask(Context context) {
		this.context = context;
		localFiles = new ArrayList<UploadFileInfo>();
		fileInfosInJson = new JSONArray();
	}

	@Override
	protected List<UploadFileInfo> doInBackground(Void... params) {
		// Must run first: the JSON request and the filtering both work on localFiles.
		loadFiles();

		try {
			// 将所有的本地文件按照列表形式置入JSON对象,合成JSON字符串
			getFileInfosInJson();

			// Example request body: [{"crc":"<md5>","name":"<title>","filesize":2048}], one object
			// per local file.
			List<UploadFileState> uploadedFileMd5List = getUploadedFileMd5List(fileInfosInJson.toString());
			// 减去已经上传过的文件
			if (localFiles != null && uploadedFileMd5List != null) {
				checkUpload(localFiles, uploadedFileMd5List);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return localFiles;
	}

	private void loadFiles() {
		List<Book> books = shelfDao.getAllshelfbooks();
		for (Book book : books) {
			// Books with no path, or whose ssid the upload database already reports as uploading,
			// are left out, so they are neither sent for checking nor offered.
			if (!StringUtil.isEmpty(book.getBookPath()) && !uploadDao.isUploading(book.getSsid()) ) {
				
				BookShelfManager bookShelfManager = BookShelfManager.getInstance();
				
				UploadFileInfo ufi = new UploadFileInfo();
				// The shelf ssid becomes the upload id, the same key that isUploading was just
				// asked about.
				ufi.setUpid(book.getSsid());
				ufi.setTitle(book.getTitle());
				ufi.setAutor(book.getAuthor());
				ufi.setFileType(UploadFileInfo.bookType);
				ufi.setAbstracts(book.getDescription());
				ufi.setLocalPath(book.getBookPath());
				ufi.setUploadUrl(BookWebInterfaces.CLOUD_UPLOAD_URL);
				ufi.setMd5(book.getMd5());
				
				// The owner is the school id and the user name joined by an underscore, for
				// example "<schoolId>_<userName>".
				String owner = bookShelfManager.getSchoolId(context) + "_" + bookShelfManager.getUserName(context);
				ufi.setOwner(owner);
				
				localFiles.add(ufi);
			}
		}
	}

	private void getFileInfosInJson() throws JSONException {
		for (UploadFileInfo ufi : localFiles) {
			JSONObject fileInfo = new JSONObject();
			fileInfo.put("crc", ufi.getMd5());
			fileInfo.put("name", ufi.getTitle());
			// File.length gives 0 for a missing file, so such a book is still sent, with size 0.
			fileInfo.put("filesize", new File(ufi.getLocalPath()).length());
			fileInfosInJson.put(fileInfo);
		}
	}

	private List<UploadFileState> getUploadedFileMd5List(String fileInfosInJsonStr) throws JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole JSON array goes as one encoded "res" form parameter.
		BasicNameValuePair param = new BasicNameValuePair("res", NetUtil.encodeParamter(fileInfosInJsonStr));
		params.add(param);
		String fileMd5set = NetUtil.getStringByPost(BookWebInterfaces.CLOUD_CHECK_UPLOAD, params);
		List<UploadFileState> fileMd5InMyCloudDisk = null;
		// An empty reply returns null, and doInBackground then skips filtering and offers every
		// local file.
		if (!TextUtils.isEmpty(fileMd5set)) {
			fileMd5InMyCloudDisk = new ArrayList<UploadFileState>();
			JSONObject jsonObj = new JSONObject(fileMd5set);
			// Any other result value leaves the list empty but not null, so nothing is removed.
			if (jsonObj.optInt("result") == 1) {
				JSONArray jsonMsg = jsonObj.optJSONArray("msg");
				JSONObject jsonCrc;
				for (int i = 0; i < jsonMsg.length(); i++) {
					jsonCrc = jsonMsg.optJSONObject(i);
					// Entries that are not JSON objects are skipped, not treated as errors.
					if (jsonCrc == null)
						continue;
					UploadFileState uploadState = new UploadFileState();
					uploadState.crc = jsonCrc.optString("crc");
					// getInt throws when "state" is absent, which ends the whole parse, and the
					// caught exception leaves localFiles unfiltered.
					uploadState.state = jsonCrc.getInt("state");
					fileMd5InMyCloudDisk.add(uploadState);
				}
			}
		}

		return fileMd5InMyCloudDisk;
	}

	/**
	 * One crc reported by the server, with a state that defaults to normal. Equality needs both
	 * crc and state to match, but checkUpload compares the crc alone.
	 */
	class UploadFileState {
		public final static int STATE_NORMAL = 1;
		public final static int STATE_TOO_BIG = 2;
		String crc;
		int state = STATE_NORMAL;

		@Override
		public boolean equals(Object o) {
			UploadFileState other = (UploadFileState) o;
			return other.crc.equals(this.crc) && this.state == other.state;
		}
	}

	private void checkUpload(List<UploadFileInfo> localFiles,
			List<UploadFileState> uploadedFileMd5List) {
		// Each crc is checked against every remaining local file, so the cost grows as the product
		// of both list sizes.
		for (UploadFileState uploadFileState : uploadedFileMd5List) {
			for (int i = 0; i < localFiles.size(); i++) {
				UploadFileInfo uploadFileInfo = localFiles.get(i);
				if (uploadFileState.crc.equals(uploadFileInfo.getMd5())) {
					localFiles.remove(i);
					// Stepping back keeps the next element from being skipped. After removing
					// index 2, the former index 3 moves to 2, and i-- plus the loop's i++ checks 2
					// again.
					i--;
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The listener is optional. Each UI-thread callback is passed on only when one was set.
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(List<UploadFileInfo> result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected void onProgressUpdate(UploadFileInfo... values) {
		super.onProgressUpdate(values);
		if (listener != null) {
			listener.onUpdateProgress(values);
		}
	}

	public IShelfDao getShelfDao() {
		return shelfDao;
	}

	public void setShelfDao(IShelfDao shelfDao) {
		this.shelfDao = shelfDao;
	}

	public SqliteUploadDao getUploadDao() {
		return uploadDao;
	}

	public void setUploadDao(SqliteUploadDao uploadDao) {
		this.uploadDao = uploadDao;
	}

	public AsyncTaskListener getListener() {
		return listener;
	}

	public void setListener(AsyncTaskListener listener) {
		this.listener = listener;
	}
}
