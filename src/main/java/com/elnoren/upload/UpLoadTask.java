/*
 * Uploads one file and its metadata as a multipart POST on a background thread, reporting start,
 * progress, completion or error to listeners through a proxy keyed by the upload id.
 * doInBackground builds the request, attaches cookies for the URL and returns an HTTP status code
 * or -1. Byte counts from the entity's progress callback are published to the UI thread, where
 * onProgressUpdate stores the latest. onPostExecute treats the upload as complete only when the
 * result is 200 and the last reported count equals the entity's full length. onCancelled flags the
 * entity and shuts down the client's connection manager.
 */
package com.elnoren.upload;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import com.elnoren.download.DownloadListener;
import com.elnoren.download.DownloadListenerProxy;
import com.elnoren.download.MyAsyncTask;
import com.elnoren.download.util.StringUtil;
import com.elnoren.upload.entity.CustomMultiPartEntity;
import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上传文件异步任务类
 */
public class UpLoadTask extends MyAsyncTask<Void, Integer, Integer> {

	private CustomMultiPartEntity multipartContent = null;
	private HttpClient httpClient = null;
	private HttpPost httpPost = null;
	/**
	 * Set only by onCancelled and passed on to the entity.
	 */
	private boolean interrupt = false;
	private long totalSize;
	/**
	 * Latest transferred byte count, compared with totalSize once the task ends.
	 */
	private long uploadSize;
	private String id;

	private Context context;
	private UploadFileInfo uploadFileInfo;
	private DownloadListenerProxy proxy;

	UpLoadTask(Context context, UploadFileInfo uploadFileInfo,
			DownloadListener listener) {
		super();
		this.context = context;
		this.uploadFileInfo = uploadFileInfo;
		id = uploadFileInfo.getUpid();
		proxy = new DownloadListenerProxy();
		proxy.add(listener);
	}

	/**
	 * The proxy built by this() is replaced with the original task's, so the new task notifies the
	 * same listeners.
	 */
	public UpLoadTask(UpLoadTask downloadTask) throws MalformedURLException {
		this(downloadTask.context, downloadTask.uploadFileInfo, null);
		this.proxy = downloadTask.proxy;

	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Stays -1 when an exception is thrown before a status is read.
		int statuscode = -1;
		httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		String url = uploadFileInfo.getUploadUrl();
		httpPost = new HttpPost(url);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		// Sends whatever cookies the WebView cookie store holds for the upload URL.
		httpPost.addHeader("Cookie", cookie);
		try {

			multipartContent = new CustomMultiPartEntity(
					new CustomMultiPartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// num is the running total of bytes written so far.
							publishProgress((int) num);
						}
					});
			
			// 文件用FileBody传输，其它参数用StringBody传输
			multipartContent.addPart("restype",
					stringBody(""+uploadFileInfo.getFileType()));
			if (!StringUtil.isEmpty(uploadFileInfo.getLocalPath())) {
				multipartContent.addPart("file",
						new FileBody(new File(uploadFileInfo.getLocalPath())));
			}
			if (!StringUtil.isEmpty(uploadFileInfo.getTitle())) {
				multipartContent.addPart("title",
						stringBody(uploadFileInfo.getTitle()));
			}
			if (!StringUtil.isEmpty(uploadFileInfo.getAutor())) {
				String autor = uploadFileInfo.getAutor();
				// Values are cut to a fixed length: a 150-character author sends its first 100
				// characters; source and description are cut at 300 and 600 the same way.
				if (autor.length() > 100) {
					autor = autor.substring(0, 100);
				}
				multipartContent.addPart("author", stringBody(autor));
			}
			if (!StringUtil.isEmpty(uploadFileInfo.getBooksource())) {
				String source = uploadFileInfo.getBooksource();
				if (source.length() > 300) {
					source = source.substring(0, 300);
				}
				multipartContent.addPart("source",
						stringBody(source));
			}
			if (!StringUtil.isEmpty(uploadFileInfo.getAbstracts())) {
				String abstracts = uploadFileInfo.getAbstracts();
				if (abstracts.length() > 600) {
					abstracts = abstracts.substring(0, 600);
				}
				multipartContent.addPart("description",
						stringBody(abstracts));
			}
			multipartContent.addPart("enctype",
					stringBody("multipart/form-data"));

			// Measured before sending and used as the progress total.
			totalSize = multipartContent.getContentLength();

			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			int responseCode = response
					.getStatusLine().getStatusCode();
			// A 200 reply is still judged by the JSON result field: 1 becomes 200, any other value
			// is returned as-is, so a result of 0 ends in onError.
			if (responseCode == 200) {  
                String returnStr = EntityUtils.toString(response.getEntity());
                if(returnStr!=null){
                    JSONObject json = new JSONObject(returnStr);
                    statuscode = json.getInt("result");
                    // 服务端返回1表示上传成功
                    if(statuscode==1){
                    	statuscode = responseCode;
                    }
                }
            } else {
            	// Non-200 replies return the HTTP code, which onPostExecute reports as an error.
            	statuscode = responseCode;
            }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Aborting releases the connection held by the request.
			httpPost.abort();
		} catch (IOException e) {
			e.printStackTrace();
			httpPost.abort();
		} catch (Exception e) {
			// Other failures, such as a JSON body without a result field, leave statuscode at its
			// last value.
			Log.e("UpLoadTask", "", e);
		}
		return statuscode;
	}
	
	private ContentBody stringBody(String str) {
		StringBody strBody = null;
		try {
			// Returns null if the UTF-8 body cannot be built.
			strBody = new StringBody(str, Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strBody;
	}

	@Override
	protected void onPreExecute() {
		proxy.onStart(id);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The fourth argument is always 0L.
		proxy.onProgress(id, values[0], totalSize, 0L);
		uploadSize = values[0];
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Both conditions are needed: a 200 with fewer bytes reported than totalSize is still
		// treated as an error.
		if (result == 200 && uploadSize == totalSize) {
			proxy.onCompleted(id);
		} else {
			proxy.onError(id, null);
		}
	}

	public void addListener(DownloadListener listener) {
		proxy.add(listener);
	}

	public void removeListener(DownloadListener listener) {
		proxy.remove(listener);

	}

	public void removeAllListeners() {
		proxy.removeAll();
	}

	public DownloadListener getListeners() {
		return proxy;
	}

	public String getId() {
		return id;
	}

	/**
	 * UploadManager calls this directly, so it must also be safe before doInBackground has created
	 * the entity or client, hence the null checks.
	 */
	@Override
	public void onCancelled() {
		super.onCancelled();
		interrupt = true;
		if (multipartContent != null)
			multipartContent.setCancel(interrupt);
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
	}

}
