/*
 * Shows the user's own cloud disk as a paged, pull-to-refresh swipe list, and lets the user open
 * folders, delete entries and switch the disk's public state from a drop-down menu. onCreate loads
 * the local disk record from SqliteSettingsDao, inserting a default one when none exists, and asks
 * the server for the current state. onCreateView builds the views and starts loading page 1
 * through CloudDiskLoader, which fills the shared cloudList and adapter and then calls
 * onLoadComplete. Refresh reloads page 1, and reaching the list end asks for the page after the
 * loader's current one. Deletion runs on one LoaderManager id and removes the entry only after the
 * server reports success; the same myCloudDisk object is handed to the popup menu, so changes made
 * by either side are seen by both.
 */
package com.gartetor.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.bookshelf.BookShelfManager;
import com.elnoren.core.DefaultFragment;
import com.elnoren.core.Res;
import com.elnoren.download.book.BookDownloadProvider;
import com.elnoren.other.dao.IBookDao;
import com.gartetor.bookstore.BookWebInterfaces;
import com.gartetor.bookstore.R;
import com.gartetor.cloud.dao.SqliteSettingsDao;
import com.gartetor.loader.MsgLoader;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.to.TMsg;
import com.gartetor.ui.IHostActivity;
import com.gartetor.util.StringUtil;
import com.gartetor.widget.LoadingDialog;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;
import com.gartetor.widget.SwipeListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudMyFragment extends DefaultFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CloudDiskLoader.LoadListener, PullToRefreshListView.OnRefreshListener, PullToRefreshAndLoadListView.LoadNextPageListener, CloudFileListAdapter.OnItemDeleteListener
{
	/**
	 * Sent as the last format argument of every list request, for page 1 and for next pages alike.
	 */
	private static final int PAGE_SIZE = 20;

	private Button btnBack;
	private TextView tvTitle;
	private ImageView btnMenu;
	
	private View vWait;
	private View vNoFile;
	private SwipeListView lvClouds;
	private View vTitleBar;
	private View vTransBlackLayer;
	
	private CloudMyPopupMenu menuPopup;
	private CloudFileListAdapter adapter;
	/**
	 * Created in injectViews and passed by reference to both the adapter and cloudDiskLoader, so
	 * files the loader adds and entries removed here show up in the same adapter.
	 */
	private List<CloudFile> cloudList;
	private CloudDiskLoader cloudDiskLoader;
	private CloudFileDownload fileDownload;
	private SqliteSettingsDao settingsDao;
	/**
	 * Local record of the user's disk, keyed by owner; its id, name and open flag are refreshed
	 * from the server in getMyCloudDiskState and changed by the popup menu.
	 */
	private CloudFile myCloudDisk;
	
	private LoaderManager mLoaderManager;
	/**
	 * One id for all deletes: onItemDelete destroys any running loader under it first, so only one
	 * delete request is in flight at a time.
	 */
	private static final int LOADER_ID_DELETE_ITEM = 1;
	/** 当前删除的项目 */
	private CloudFile mCurrentDelItem;
	/** 删除加载对话框 */
	private LoadingDialog mLoadingDialog;
	
	@Inject
	private IBookDao bookDao;
	
	private BookDownloadProvider bookDownloadProvider;

	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Taken at attach time so it is ready before the adapter can report a delete.
		mLoaderManager = getLoaderManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bookDownloadProvider = new BookDownloadProvider();
		bookDownloadProvider.bridge(getActivity());
		fileDownload = new CloudFileDownload(getActivity(), bookDownloadProvider);
		
		settingsDao = SqliteSettingsDao.getInstance(getActivity());
		String owner = CloudDiskSettingManager.getOwner(getActivity());
		myCloudDisk = settingsDao.get(owner);
		if (myCloudDisk == null) { // 如果数据库中没有获取到，说明是第一次启动客户端，需要第一次插入数据到数据库
			myCloudDisk = new CloudFile();
			myCloudDisk.setOwner(owner);

			// The default name is the "cloud_disk_of_xxx" string formatted with the shelf display
			// name; with no display name the record is inserted without a name.
			String displayName = BookShelfManager.getInstance().getDisplayName(getActivity());
			if (!TextUtils.isEmpty(displayName)) {
				String defaultName = getString(Res.getStringId(getActivity(), "cloud_disk_of_xxx"), displayName);
				myCloudDisk.setName(defaultName);
			}
			settingsDao.insert(myCloudDisk);
		}
		// The reply updates myCloudDisk and saves it; see the callback below.
		getMyCloudDiskState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(getLayoutId("cloud_my"), null);
		// injectViews creates cloudList and adapter, so it must run before they are handed to
		// cloudDiskLoader below.
		injectViews(root);
		
		vTransBlackLayer = inflater.inflate(getLayoutId("trans_black_view_blow_top"), null);
		menuPopup = new CloudMyPopupMenu(getActivity());
		menuPopup.setMyCloudDisk(myCloudDisk);
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				showTransBlackLayer(false);
			}
		});

		cloudDiskLoader = new CloudDiskLoader();
		cloudDiskLoader.setCloudFiles(cloudList);
		cloudDiskLoader.setAdapter(adapter);
		cloudDiskLoader.setWaitView(vWait);
		cloudDiskLoader.setLoadListener(this);
		// First page request: two empty format arguments, page 1 and PAGE_SIZE.
		cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_MY_DISK, "", 
				"", 1, PAGE_SIZE));
		
		return root;
	}

	public void injectViews(View root)
	{
		vTitleBar = view(root, getId("titleBar"));
		lvClouds = (SwipeListView) view(root, getId("lvContent"));
		btnBack = (Button) view(root, getId("btnBack"));
		btnMenu = (ImageView) view(root, getId("btnDone"));
		tvTitle = (TextView) view(root, getId("tvTitle"));
		vWait = view(root, getId("pbWait"));
		vNoFile = view(root, getId("vNoData"));

		// The list and adapter are built fresh each time the view is created.
		cloudList = new ArrayList<CloudFile>();
		adapter = new CloudFileListAdapter(getActivity(), cloudList);
		adapter.setFileDownload(fileDownload);
		adapter.setBookDao(bookDao);
		adapter.setOnItemDeleteListener(this);
		
		lvClouds.initSlideMode(SwipeListView.MOD_RIGHT);
		lvClouds.addRefreshHeaderView();
		lvClouds.setOnRefreshListener(this);
		lvClouds.setLoadNextPageListener(this);
		lvClouds.setAdapter(adapter);
		lvClouds.setOnItemClickListener(this);
		
		tvTitle.setText(getStringId("cloud_my"));
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		
		btnMenu.setImageResource(getDrawableId("cloud_my_menu"));
		btnMenu.setVisibility(View.VISIBLE);
		btnMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(btnBack)) {
			getActivity().finish();
		} 
		else if (v.equals(btnMenu)) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				// The dim layer is shown before the popup opens; the popup's dismiss listener set
				// in onCreateView hides it again, whichever way the popup closes.
				showTransBlackLayer(true);
				menuPopup.showAsDropDown(vTitleBar);
			}
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions count the refresh header added in injectViews; with one header, position 1
		// maps to cloudList index 0, and a click on the header gives -1 and is ignored by the
		// range check.
		int i = position - lvClouds.getHeaderViewsCount();
		if (i >= 0 && i < cloudList.size()) {
			CloudFile disk = cloudList.get(i);
			// Only directories open a new screen; clicks on files do nothing here.
			if (disk.isDirectory()) {
				Intent intent = new Intent(getActivity(), CloudFileActivity.class);
				intent.putExtra("disk", disk);
				intent.putExtra("isDisk", false);
				// The subfolder screen gets the folder itself, isDisk false and the id of the
				// user's own disk.
				intent.putExtra("diskId", myCloudDisk.getId());
				startActivity(intent);
				getActivity().overridePendingTransition(getAnimId("slide_in_right"), getAnimId("scale_out_left"));
			}
		}
	}
	
	private void showTransBlackLayer(boolean isShow) {
		// The dim layer needs the host's overlay support; with any other activity nothing is shown
		// or hidden.
		if (getActivity() instanceof IHostActivity) {
			IHostActivity hostActivity = (IHostActivity) getActivity();
			if (isShow) {
				hostActivity.showViewOnTop(vTransBlackLayer, getAnimId("alpha_in"));
			} else {
				hostActivity.hideViewOnTop(vTransBlackLayer, getAnimId("alpha_out"));
			}
		}
	}

	@Override
	public void onLoadComplete()
	{
		// Ends whichever indicator started this load, refresh or next page, before the more-data
		// flag is set from the loader.
		if (lvClouds.isRefreshing()) {
			lvClouds.onRefreshComplete();
		}
		if (lvClouds.isLoadingNextPage()) {
			lvClouds.loadNextPageComplete();
		}
		lvClouds.setHasMoreData(cloudDiskLoader.hasMoreData());
		
		// The empty view is decided only after a load finishes, so it reflects the list as filled
		// by the loader.
		if (cloudList.isEmpty()) {
			vNoFile.setVisibility(View.VISIBLE);
		} else {
			vNoFile.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh()
	{
		// Hidden while refreshing; onLoadComplete shows it again if the reloaded list is still
		// empty.
		if (vNoFile.getVisibility() == View.VISIBLE) 
			vNoFile.setVisibility(View.GONE);
		
		cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_MY_DISK, "", 
				"", 1, PAGE_SIZE));
	}

	@Override
	public void onLoad()
	{
		// Asks for the page after the last one received, e.g. after page 2 this requests page 3.
		int page = cloudDiskLoader.getPageInfo().getCurPage() + 1;
		cloudDiskLoader.loadNextPage(String.format(BookWebInterfaces.CLOUD_MY_DISK, "", 
				"", page, PAGE_SIZE));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the provider bridged to the activity in onCreate.
		bookDownloadProvider.destroy();
	}

	
	private void getMyCloudDiskState() {
		CloudDiskSettingManager manager = new CloudDiskSettingManager();
		manager.getCloudDiskState(new AsyncTaskListenerImpl() {
			
			@Override
			public void onPostExecute(Object obj) {
				// Only a CloudFile result is used; anything else leaves the local record as it is.
				if (obj != null && obj instanceof CloudFile) {
					CloudFile cloudFile = (CloudFile) obj;
					// The id and name are copied only when the server sends them, so stored values
					// survive a reply without them, while the open flag is always taken from the
					// reply.
					if (cloudFile.getId() != null) {
						myCloudDisk.setId(cloudFile.getId());
					}
					if (cloudFile.getName() != null) {
						myCloudDisk.setName(cloudFile.getName());
					}
					myCloudDisk.setOpen(cloudFile.isOpen());
					menuPopup.setMyCloudDisk(myCloudDisk);
					// Saved so the next onCreate starts from the server's last known state.
					settingsDao.update(myCloudDisk);
				}
			}
		});
	}
	
	/**
	 * Creates the delete request loader and applies its result to the list once it finishes.
	 */
	private class DeleteItemLoaderCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {
		@Override
		public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_ID_DELETE_ITEM) {
				// The args bundle carries the delete URL under "url", built in onItemDelete.
				return new MsgLoader<String>(getActivity(), args, String.class, true);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> data) {
			// Destroyed as soon as the result arrives so the id is free for the next delete.
			mLoaderManager.destroyLoader(LOADER_ID_DELETE_ITEM);
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// Any non-zero result counts as success: the first list entry with the deleted item's
			// id is removed; entries with a null id never match.
			if (data.getResult() != 0) {
				for (int i = 0; i < cloudList.size(); i++) {
					CloudFile cf = cloudList.get(i);
					if (cf.getId() != null && cf.getId().equals(mCurrentDelItem.getId())) {
						cloudList.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				mCurrentDelItem = null;
			} else {
				// Falls back to a fixed message when the server sends no error text; the entry
				// stays in the list.
				String errorMsg = data.getErrorMsg();
				if (StringUtil.isEmpty(errorMsg)) {
					errorMsg = "删除失败";
				}
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onLoaderReset(Loader<TMsg<String>> loader) {
		}
	}
	
	@Override
	public void onItemDelete(CloudFile cloudFile) {
		if (cloudFile != null) {
			// initLoader reuses an existing loader with the same id and ignores new args, so the
			// old one is destroyed first to make the new URL take effect.
			mLoaderManager.destroyLoader(LOADER_ID_DELETE_ITEM);
			
			mCurrentDelItem = cloudFile;
			
			// Not cancelable; only onLoadFinished dismisses it.
			mLoadingDialog = new LoadingDialog(getActivity(), R.style.customer_dialog);
			mLoadingDialog.setLoadingText("正在删除...");
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
			
			Bundle args = new Bundle();
			// The delete URL is built from the file id alone.
			String url = String.format(Locale.getDefault(), BookWebInterfaces.CLOUD_DELETE_FILES, cloudFile.getId());
			args.putString("url", url);
			mLoaderManager.initLoader(LOADER_ID_DELETE_ITEM, args, new DeleteItemLoaderCallback());
		}
	}
	
}
