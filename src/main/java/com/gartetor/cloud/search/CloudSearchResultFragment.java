/*
 * Shows paged cloud search results for a keyword and search type taken from the fragment
 * arguments. A CloudDiskLoader fills cloudList through the adapter and calls back onLoadComplete.
 * Pull-to-refresh reloads page 1, and reaching the end requests the next page with the same URL
 * pattern. The search button reuses CloudSearch, so a new search started from here opens another
 * result screen.
 */
package com.gartetor.cloud.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.DefaultFragment;
import com.elnoren.download.book.BookDownloadProvider;
import com.elnoren.other.dao.IBookDao;
import com.gartetor.bookstore.BookWebInterfaces;
import com.gartetor.cloud.CloudDiskLoader;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileDownload;
import com.gartetor.cloud.CloudFileListAdapter;
import com.gartetor.util.NetUtil;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResultFragment extends DefaultFragment implements View.OnClickListener,
        CloudDiskLoader.LoadListener, PullToRefreshListView.OnRefreshListener,
        PullToRefreshAndLoadListView.LoadNextPageListener {

    /**
     * Number of results requested per page, used alike by the first load, refresh and the next
     * page.
     */
    private static final int PAGE_SIZE = 20;

    private List<CloudFile> cloudList;

    private PullToRefreshAndLoadListView lvClouds;

    private Button btnBack;

    private ImageView btnSearch;

    private TextView tvTitle;

    private View vWait;

    private CloudFileListAdapter adapter;

    private CloudDiskLoader cloudDiskLoader;

    private CloudFileDownload fileDownload;

    private BookDownloadProvider bookDownloadProvider;

    private CloudSearch cloudSearch;

    @Inject
    private IBookDao bookDao;

    private String keyword;

    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download helper must exist before onCreateView, because injectViews hands it to the
        // adapter.
        bookDownloadProvider = new BookDownloadProvider();
        bookDownloadProvider.bridge(getActivity());
        // 云盘文件下载类
        fileDownload = new CloudFileDownload(getActivity(), bookDownloadProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId("cloud_list"), null);
        // injectViews must run first, because it creates cloudList and the adapter that the loader
        // below is given.
        injectViews(root);
        // getArguments must be non-null here; searchType falls back to 1 when absent.
        keyword = getArguments().getString("keyword");
        type = getArguments().getInt("searchType", 1);
        tvTitle.setText(getString(getStringId("cloud_search_xxx_result"), keyword));

        cloudSearch = new CloudSearch(getActivity(), btnSearch);

        cloudDiskLoader = new CloudDiskLoader();
        cloudDiskLoader.setCloudFiles(cloudList);
        cloudDiskLoader.setAdapter(adapter);
        cloudDiskLoader.setWaitView(vWait);
        cloudDiskLoader.setLoadListener(this);
        // The keyword is encoded before it goes into the URL; the format arguments are keyword,
        // type, page and page size, with pages counted from 1.
        String encodedKeyword = NetUtil.encodeParamter(keyword);
        cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_SEARCH, encodedKeyword, type, 1, PAGE_SIZE));
        return root;
    }

    public void injectViews(View root) {
        lvClouds = (PullToRefreshAndLoadListView) view(root, getId("lvContent"));
        btnBack = (Button) view(root, getId("btnBack"));
        btnSearch = (ImageView) view(root, getId("btnDone"));
        tvTitle = (TextView) view(root, getId("tvTitle"));
        vWait = view(root, getId("pbWait"));

        cloudList = new ArrayList<CloudFile>();
        // Rows are bound through this adapter, which uses fileDownload from onCreate and the
        // injected bookDao.
        adapter = new CloudFileListAdapter(getActivity(), cloudList);
        adapter.setFileDownload(fileDownload);
        adapter.setBookDao(bookDao);

        // 下拉刷新
        lvClouds.addRefreshHeaderView();
        lvClouds.setOnRefreshListener(this);
        // 加载更多
        lvClouds.setLoadNextPageListener(this);
        lvClouds.setAdapter(adapter);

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the search screen go to CloudSearch, which opens a fresh result activity
        // for the new keyword.
        cloudSearch.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadComplete() {
        // Ends whichever pull gesture started the load, then lets the loader decide whether the
        // list still offers a next page.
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
        // Refresh always starts again at page 1 with the current keyword and type.
        cloudDiskLoader.loadCloudFile(String.format(BookWebInterfaces.CLOUD_SEARCH, NetUtil.encodeParamter(keyword), type, 1, PAGE_SIZE));
    }

    @Override
    public void onLoad() {
        // The next page is one past the loader's current page, for example current page 2 requests
        // page 3 of PAGE_SIZE items.
        int page = cloudDiskLoader.getPageInfo().getCurPage() + 1;
        cloudDiskLoader.loadNextPage(String.format(BookWebInterfaces.CLOUD_SEARCH, NetUtil.encodeParamter(keyword), type, page, PAGE_SIZE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the provider that was bridged to the activity in onCreate.
        bookDownloadProvider.destroy();
    }

}
