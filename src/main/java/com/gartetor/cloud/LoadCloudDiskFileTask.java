/*
 * Fetches one page of cloud-disk entries as JSON from a URL in the background and turns each entry
 * into a CloudFile. Each file is added to the task's own list and published as soon as it is
 * parsed, and the page counts are returned as a PageInfo. Each lifecycle step is passed on to the
 * optional listener, so callers get the files one by one and then the page data.
 */
package com.gartetor.cloud;

import com.gartetor.document.PageInfo;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadCloudDiskFileTask extends MyAsyncTask<String, CloudFile, PageInfo>
{
	private AsyncTaskListener listener;
	/**
	 * Filled by this task only; callers read it after the task runs through getCloudFiles.
	 */
	private List<CloudFile> cloudFiles;

	public LoadCloudDiskFileTask()
	{
		cloudFiles = new ArrayList<CloudFile>();
	}
	
	@Override
	protected PageInfo doInBackground(String... params)
	{
		// Only the first parameter is used.
		String url = params[0];
		return getCloudFiles(url, cloudFiles);
	}

	private PageInfo getCloudFiles(String url, List<CloudFile> cloudFiles)
	{
		String jsonStr = NetUtil.getString(url);
		// A PageInfo is always returned, even when the request or parsing fails; in that case it
		// carries no values from the response.
		PageInfo pageInfo = new PageInfo();
		try {
			if (jsonStr != null) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				int result = jsonObj.optInt("result");
				// Only result 1 is parsed; a missing result reads as 0 and gives an empty page.
				if (result == 1) {
					JSONObject jsonMsg = jsonObj.optJSONObject("msg");
					pageInfo.setCurPage(jsonMsg.optInt("page"));
					pageInfo.setPageSize(jsonMsg.optInt("pageSize"));
					pageInfo.setTotalPage(jsonMsg.optInt("pageCount"));
					pageInfo.setTotalCount(jsonMsg.optInt("allCount"));
					
					JSONArray jsonList = jsonMsg.optJSONArray("list");
					// A reply without a list still returns its page counts, with no files.
					if (jsonList == null) {
						return pageInfo;
					}
					
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonFile = jsonList.optJSONObject(i);
						// Entries that are not JSON objects are skipped.
						if (jsonFile != null) {
							CloudFile cloudFile = new CloudFile();
							cloudFile.setId(jsonFile.optString("id"));
							cloudFile.setName(jsonFile.optString("name"));
							cloudFile.setUrl(jsonFile.optString("path"));
							cloudFile.setSuffix(jsonFile.optString("suffix"));
							cloudFile.setDescription(jsonFile.optString("description"));
							cloudFile.setCover(jsonFile.optString("cover"));
							cloudFile.setDirectory(jsonFile.optBoolean("directory"));
							cloudFile.setRoot(jsonFile.optBoolean("root"));
							cloudFile.setOpen(jsonFile.optBoolean("open"));
							cloudFile.setSize(jsonFile.optString("size"));
							cloudFile.setMd5(jsonFile.optString("crc"));
							
							cloudFiles.add(cloudFile);
							// Each file reaches listener.onUpdateProgress through onProgressUpdate
							// before onPostExecute hands over the PageInfo.
							publishProgress(cloudFile);
						}
					}
				}
			}
		} catch (JSONException e) {
			// On malformed JSON, files parsed before the error stay in the list and the page data
			// set so far is returned.
			e.printStackTrace();
		}
		return pageInfo;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	
	@Override
	protected void onProgressUpdate(CloudFile... values)
	{
		super.onProgressUpdate(values);
		if (listener != null) {
			CloudFile cloudFile = null;
			// With no values the listener still gets a call, with a null file.
			if (values != null && values.length > 0) {
				cloudFile = values[0];
			}
			listener.onUpdateProgress(cloudFile);
		}
	}
	
	@Override
	protected void onPostExecute(PageInfo result)
	{
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	public void setListener(AsyncTaskListener listener)
	{
		this.listener = listener;
	}

	public List<CloudFile> getCloudFiles()
	{
		// Returns the task's own list, not a copy.
		return cloudFiles;
	}
	
}
