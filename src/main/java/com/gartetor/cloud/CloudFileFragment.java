/*
 * Shows one level of a cloud disk as a paged, pull-to-refresh list: the disk's root when the
 * "isDisk" argument is true, otherwise one directory inside it. The arguments become the diskId
 * and dirId pair that every request URL is built from, so the first load, a refresh and each next
 * page all ask for the same folder. CloudDiskLoader fills the shared cloudList and adapter, then
 * calls onLoadComplete to close the list's refresh or paging state. Tapping a directory opens a
 * new CloudFileActivity for it on the same disk.
 */
package com.gartetor.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.DefaultFragment;
import com.elnoren.download.book.BookDownloadProvider;
import com.elnoren.other.dao.IBookDao;
import com.gartetor.bookstore.BookWebInterfaces;
import com.gartetor.cloud.search.CloudSearch;
import com.gartetor.cloud.view.CloudDiskView;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class CloudFileFragment extends DefaultFragment implements 
		View.OnClickListener, 
		AdapterView.OnItemClickListener,
		CloudDiskLoader.LoadListener, 
		PullToRefreshListView.OnRefreshListener, 
		PullToRefreshAndLoadListView.LoadNextPageListener {

	private static final int PAGE_SIZE = 20;
	private PullToRefreshAndLoadListView lvClouds;
	private Button btnBack;
	private ImageView btnSearch;
	private TextView tvTitle;
	private View vWait;

	/**
	 * Together with dirId, names the folder that every request lists; an empty dirId selects the
	 * disk's root.
	 */
	private String diskId;
	private String dirId;
	private CloudFile disk;
	private boolean isDisk;

	private CloudDiskLoader cloudDiskLoader;
	private List<CloudFile> cloudList;
	private CloudFileListAdapter adapter;

	/**
	 * Created in onCreate, bridged to the hosting activity and destroyed in onDestroy;
	 * fileDownload wraps it, and the adapter passes fileDownload on to each row.
	 */
	private BookDownloadProvider bookDownloadProvider;
	private CloudFileDownload fileDownload;
	private CloudSearch cloudSearch;

	@Inject
	private IBookDao bookDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bookDownloadProvider = new BookDownloadProvider();
		bookDownloadProvider.bridge(getActivity());
		fileDownload = new CloudFileDownload(getActivity(), bookDownloadProvider);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutId("cloud_list"), null);
		injectViews(root);

		cloudSearch = new CloudSearch(getActivity(), btnSearch);

		lvClouds.addRefreshHeaderView();
		lvClouds.setOnRefreshListener(this);
		lvClouds.setOnItemClickListener(this);
		lvClouds.setLoadNextPageListener(this);

		disk = getArguments().getParcelable("disk");
		isDisk = getArguments().getBoolean("isDisk");
		// In disk mode the argument is the disk itself, so its id becomes diskId, the empty dirId
		// selects its root, and a CloudDiskView with the disk's details is added as a list header.
		// Otherwise the argument is a directory whose id becomes dirId, and the disk id comes from
		// the separate "diskId" extra that onItemClick puts in.
		if (isDisk) {
			diskId = disk.getId();
			dirId = "";
			CloudDiskView header = (CloudDiskView) inflater
					.inflate(getLayoutId("cloud_disk_list_item"), null);
			header.setBackgroundResource(getColorId("cloud_file_list_header_bg"));
			header.changeOutInfo(disk);
			lvClouds.addHeaderView(header);
		} else {
			diskId = getArguments().getString("diskId");
			dirId = disk.getId();
		}
		cloudList = new ArrayList<CloudFile>();
		adapter = new CloudFileListAdapter(getActivity(), cloudList);
		adapter.setFileDownload(fileDownload);
		adapter.setBookDao(bookDao);
		lvClouds.setAdapter(adapter);

		tvTitle.setText(disk.getName());

		// The loader is given the fragment's own cloudList and adapter before the first load
		// starts; that load requests page 1 with PAGE_SIZE rows.
		cloudDiskLoader = new CloudDiskLoader();
		cloudDiskLoader.setCloudFiles(cloudList);
		cloudDiskLoader.setAdapter(adapter);
		cloudDiskLoader.setWaitView(vWait);
		cloudDiskLoader.setLoadListener(this);
		cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_RESOURCE_LIST, diskId,
				dirId, "", 1, PAGE_SIZE));

		return root;
	}

	public void injectViews(View root) {
		lvClouds = (PullToRefreshAndLoadListView) view(root, getId("lvContent"));
		btnBack = (Button) view(root, getId("btnBack"));
		btnSearch = (ImageView) view(root, getId("btnDone"));
		tvTitle = (TextView) view(root, getId("tvTitle"));
		vWait = view(root, getId("pbWait"));

		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		btnSearch.setImageResource(getDrawableId("iv_search_bg"));
		btnSearch.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header views, so those are subtracted first; with two headers,
		// position 3 maps to cloudList index 1, and a tap on a header gives a negative index and
		// is ignored.
		position = position - lvClouds.getHeaderViewsCount();
		if (position >= 0 && position < cloudList.size()) {
			CloudFile file = cloudList.get(position);
			// Only directories react; the child screen gets the directory, isDisk false and this
			// diskId, so it stays on the same disk.
			if (file.isDirectory()) {
				Intent intent = new Intent(getActivity(), CloudFileActivity.class);
				intent.putExtra("disk", file);
				intent.putExtra("isDisk", false);
				intent.putExtra("diskId", diskId);
				startActivity(intent);
				getActivity().overridePendingTransition(
						getAnimId("slide_in_right"),
						getAnimId("scale_out_left"));
			}
		}
	}

	@Override
	public void onLoadComplete() {
		if (lvClouds.isRefreshing()) {
			lvClouds.onRefreshComplete();
		}
		if (lvClouds.isLoadingNextPage()) {
			lvClouds.loadNextPageComplete();
		}
		lvClouds.setHasMoreData(cloudDiskLoader.hasMoreData());
	}

	@Override
	public void onRefresh() {
		cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_RESOURCE_LIST, diskId,
				dirId, "", 1, PAGE_SIZE));
	}

	@Override
	public void onLoad() {
		// The next page follows the loader's current page, so after page 2 this requests page 3;
		// the loader's return value sets the list's more-data flag at once.
		int nextPage = cloudDiskLoader.getPageInfo().getCurPage() + 1;
		boolean hasMore = cloudDiskLoader.loadNextPage(String.format(
				BookWebInterfaces.CLOUD_RESOURCE_LIST, diskId, dirId, "", nextPage, PAGE_SIZE));
		lvClouds.setHasMoreData(hasMore);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		cloudSearch.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		bookDownloadProvider.destroy();
	}
}
