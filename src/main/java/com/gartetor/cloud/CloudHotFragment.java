/*
 * Lists popular cloud disks as a paged, pull-to-refresh list titled with the cloud_hot string.
 * CloudDiskLoader fetches pages from the hot-disk URL into the shared cloudList and adapter. It
 * then calls onLoadComplete, which closes the refresh or paging gesture and updates whether more
 * pages remain. Tapping a disk opens CloudFileActivity with isDisk true, so the next screen lists
 * that disk's root.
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
import com.gartetor.bookstore.BookWebInterfaces;
import com.gartetor.cloud.search.CloudSearch;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CloudHotFragment extends DefaultFragment implements 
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

	private CloudDiskLoader cloudDiskLoader;
	private List<CloudFile> cloudList;
	private CloudDiskListAdapter adapter;

	private CloudSearch cloudSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutId("cloud_list"), null);
		injectViews(root);

		cloudSearch = new CloudSearch(getActivity(), btnSearch);

		// injectViews must run first, since it creates the cloudList and adapter handed to the
		// loader here; otherwise both would be null. The first request is page 1 of PAGE_SIZE
		// rows.
		cloudDiskLoader = new CloudDiskLoader();
		cloudDiskLoader.setCloudFiles(cloudList);
		cloudDiskLoader.setAdapter(adapter);
		cloudDiskLoader.setWaitView(vWait);
		cloudDiskLoader.setLoadListener(this);
		cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_HOT_DISK, 1, PAGE_SIZE));

		return root;
	}

	public void injectViews(View root) {
		lvClouds = (PullToRefreshAndLoadListView) view(root, getId("lvContent"));
		btnBack = (Button) view(root, getId("btnBack"));
		btnSearch = (ImageView) view(root, getId("btnDone"));
		tvTitle = (TextView) view(root, getId("tvTitle"));
		vWait = view(root, getId("pbWait"));

		// The list and adapter are built here, before setAdapter, and the same list object is
		// later given to the loader in onCreateView.
		cloudList = new ArrayList<CloudFile>();
		adapter = new CloudDiskListAdapter(getActivity(), cloudList);
		lvClouds.addRefreshHeaderView();
		lvClouds.setOnRefreshListener(this);
		lvClouds.setLoadNextPageListener(this);
		lvClouds.setAdapter(adapter);
		lvClouds.setOnItemClickListener(this);

		tvTitle.setText(getStringId("cloud_hot"));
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
		// Header views count in list positions, so they are subtracted, and a tap on a header
		// gives a negative index and is skipped. Every disk row opens, whereas CloudFileFragment
		// opens only directories.
		position = position - lvClouds.getHeaderViewsCount();
		if (position >= 0 && position < cloudList.size()) {
			CloudFile cloudFile = cloudList.get(position);
			Intent intent = new Intent(getActivity(), CloudFileActivity.class);
			// Unlike the file screen, no "diskId" extra is sent: with isDisk true, the next
			// fragment takes the disk id from this CloudFile.
			intent.putExtra("disk", cloudFile);
			intent.putExtra("isDisk", true);
			startActivity(intent);
			getActivity().overridePendingTransition(
					getAnimId("slide_in_right"),
					getAnimId("scale_out_left"));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		cloudSearch.onActivityResult(requestCode, resultCode, data);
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
		cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_HOT_DISK, 1, PAGE_SIZE));
	}

	@Override
	public void onLoad() {
		// Asks for the page after the loader's current one, so the request after the first load is
		// for page 2; here the list's more-data flag is left to onLoadComplete.
		int nextPage = cloudDiskLoader.getPageInfo().getCurPage() + 1;
		cloudDiskLoader.loadNextPage(String.format(
				BookWebInterfaces.CLOUD_HOT_DISK, nextPage, PAGE_SIZE));
	}
}
