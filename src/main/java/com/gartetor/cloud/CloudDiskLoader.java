package com.gartetor.cloud;

import android.view.View;
import android.widget.BaseAdapter;

import com.gartetor.document.PageInfo;
import com.gartetor.task.AsyncTaskListenerImpl;

import java.util.List;

/**
 * Loads pages of cloud files into a shared list through LoadCloudDiskFileTask: loadCloudFile loads
 * page 1 in place of the list, loadNextPage appends the next page while pages are left.
 */
public class CloudDiskLoader {

	public interface LoadListener {
		void onLoadComplete();
	}

	private List<CloudFile> cloudFiles;
	private BaseAdapter adapter;
	private View waitView;
	private LoadListener loadListener;
	private PageInfo pageInfo = new PageInfo();

	public void loadCloudFile(String url) {
		load(url, true);
	}

	/**
	 * Returns false, loading nothing, when the last page is already loaded.
	 */
	public boolean loadNextPage(String url) {
		if (!hasMoreData()) {
			return false;
		}
		load(url, false);
		return true;
	}

	public boolean hasMoreData() {
		return pageInfo.getCurPage() < pageInfo.getTotalPage();
	}

	private void load(String url, final boolean firstPage) {
		LoadCloudDiskFileTask task = new LoadCloudDiskFileTask();
		task.setListener(new AsyncTaskListenerImpl() {
			private boolean replace = firstPage;

			@Override
			public void onPreExecute() {
				if (waitView != null && firstPage && cloudFiles.isEmpty()) {
					waitView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onUpdateProgress(Object obj) {
				if (replace) {
					cloudFiles.clear();
					replace = false;
				}
				cloudFiles.add((CloudFile) obj);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPostExecute(Object obj) {
				PageInfo result = (PageInfo) obj;
				// A failed request (page 0) keeps the paging of the last good page.
				if (result.getCurPage() > 0) {
					pageInfo = result;
					if (replace) {
						cloudFiles.clear();
						adapter.notifyDataSetChanged();
					}
				}
				if (waitView != null) {
					waitView.setVisibility(View.GONE);
				}
				if (loadListener != null) {
					loadListener.onLoadComplete();
				}
			}
		});
		task.execute(url);
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setCloudFiles(List<CloudFile> cloudFiles) {
		this.cloudFiles = cloudFiles;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setWaitView(View waitView) {
		this.waitView = waitView;
	}

	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}
}
