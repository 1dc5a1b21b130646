/*
 * Shows the local books that can still be uploaded and lets the user pick some and start uploading
 * them. onCreate gets the upload database and bridges a BookUploadProvider to the activity.
 * onCreateView binds the adapter to the shared files list and starts GetFileToUploadTask, whose
 * result is added to that list. The adapter keeps the selection as a set of row positions. Tapping
 * upload stores and queues each selected file, drops it from the list, and opens the upload list
 * screen.
 */
package com.gartetor.cloud.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.DefaultFragment;
import com.elnoren.core.Res;
import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.cloud.dao.SqliteUploadDao;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.ui.AbsListAdapter;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadFragment extends DefaultFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Filled by injection, and passed to the loader task in loadFiles.
	 */
	@Inject
	private IShelfDao shelfDao;
	
	private SqliteUploadDao uploadDao;
	
	private BookUploadProvider bookUploadProvider;
	
	private ListView lvFiles;
	private Button btnBack;
	private TextView tvTitle;
	private Button btnSelectAll;
	private Button btnCancel;
	private Button btnUpload;
	private View vWait;
	private UploadAdapter adapter;
	private List<UploadFileInfo> files;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadDao = SqliteUploadDao.getInstance(getActivity());
        
        bookUploadProvider = new BookUploadProvider();
        // The provider is bridged once, when the fragment is created, and startUpload uses it to
        // queue tasks.
        bookUploadProvider.bridge(getActivity());
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutId("cloud_upload_files"), null);
		initViews(root);
		// The adapter holds this same list, so addAll and remove followed by notifyDataSetChanged
		// update the rows on screen.
		files = new ArrayList<UploadFileInfo>();
		adapter = new UploadAdapter(getActivity(), files);
		lvFiles.setAdapter(adapter);
		lvFiles.setOnItemClickListener(this);
		
		// Loading starts only after the adapter is attached, so the rows that arrive show in the
		// list already on screen.
		loadFiles();
		
		return root;
	}
	
	public void initViews(View root){
		lvFiles = (ListView) view(root, getId("lvContent"));
		btnBack = (Button) view(root, getId("btnBack"));
		tvTitle = (TextView) view(root, getId("tvTitle"));
		// The view with id "btnSubmit" is reused as the select-all toggle. Its label is set below.
		btnSelectAll = (Button) view(root, getId("btnSubmit"));
		btnCancel = (Button) view(root, getId("btnCancelUpload"));
		btnUpload = (Button) view(root, getId("btnUpload"));
		view(root, getId("btnDone")).setVisibility(View.GONE);
		vWait = view(root, getId("pbWait"));
		
		tvTitle.setText(getStringId("cloud_upload_book"));
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		btnSelectAll.setOnClickListener(this);
		btnSelectAll.setText(getStringId("selectAll"));
		btnSelectAll.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both just close the activity.
		if(v.equals(btnBack)){
			getActivity().finish();
		} else if(v.equals(btnSelectAll)){
			selectAll();
		} else if(v.equals(btnCancel)){
			getActivity().finish();
		} else if(v.equals(btnUpload)){
			startUpload();
		}
	}
	
	private void startUpload(){
		List<UploadFileInfo> selectedFiles = new ArrayList<UploadFileInfo>();

		// Files are collected by object first, because removing by index while going through the
		// positions would shift later rows. With positions {1,3} in four rows, removing row 1
		// first would move the old row 3 to 2.
		for(int index : adapter.getSelectedPositions()){
			UploadFileInfo fileInfo = files.get(index);
			selectedFiles.add(fileInfo);
		}
		// The picked rows leave the list, so their positions no longer mark anything.
		adapter.getSelectedPositions().clear();
		
		for(UploadFileInfo fileInfo : selectedFiles){
			// The row is stored before the task is queued, so the listener's onStart finds it and
			// does not insert it again.
			uploadDao.insert(fileInfo);
			bookUploadProvider.addTask(uploadDao, fileInfo, null);
			// The file is removed by object, not by position, because earlier removals have
			// already shifted the positions.
			files.remove(fileInfo);
			adapter.notifyDataSetChanged();
		}
		
		// The upload list opens even when nothing was selected.
		Intent intent = new Intent(getActivity(), UploadListActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(Res.getAnimId(getActivity(), "slide_in_right"), Res.getAnimId(getActivity(), "scale_out_left"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap toggles the row. The button label then shows whether every row is now selected.
		adapter.setSelected(position);
		adapter.notifyDataSetChanged();
		if(adapter.isSelectedAll()){
			btnSelectAll.setText(getStringId("unselectAll"));
		} else{
			btnSelectAll.setText(getStringId("selectAll"));
		}
	}
	
	public void loadFiles(){
		GetFileToUploadTask task = new GetFileToUploadTask(getActivity());
		task.setShelfDao(shelfDao);
		task.setUploadDao(uploadDao);
		task.setListener(new AsyncTaskListenerImpl(){

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				vWait.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute(Object obj) {
				if(null != obj){
					@SuppressWarnings("unchecked")
					List<UploadFileInfo> uploadFiles = (List<UploadFileInfo>)obj;
					files.addAll(uploadFiles);
					adapter.notifyDataSetChanged();
				}
				// The wait indicator is hidden whether or not a list came back.
				vWait.setVisibility(View.GONE);
			}
			
		});
		task.execute();
	}
	
	private void selectAll(){
		// The toggle clears the selection when everything is selected, and otherwise selects every
		// row.
		if(adapter.isSelectedAll()){
			adapter.getSelectedPositions().clear();
			btnSelectAll.setText(getStringId("selectAll"));
		} else{
			adapter.selectAll();
			btnSelectAll.setText(getStringId("unselectAll"));
		}
		adapter.notifyDataSetChanged();
	}
	
	class UploadAdapter extends AbsListAdapter<UploadFileInfo>{
		
		/**
		 * Holds row positions, not files, so it stays right only while the list keeps its order.
		 * startUpload clears it after removing rows.
		 */
		private Set<Integer> selectedPositions;

		public UploadAdapter(Context context, List<UploadFileInfo> dataList) {
			super(context, dataList);
			selectedPositions = new HashSet<Integer>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(null == convertView){
				holder = new ViewHolder();
				convertView = inflater.inflate(UploadFragment.this.getLayoutId("cloud_file_list_item"), null);
				holder.ivCover = (ImageView) UploadFragment.this.view(convertView, UploadFragment.this.getId("ivCover"));
				holder.tvTitle = (TextView) UploadFragment.this.view(convertView, UploadFragment.this.getId("tvTitle"));
				holder.tvSize = (TextView) UploadFragment.this.view(convertView, UploadFragment.this.getId("tvSize"));
				holder.ivSelector = (ImageView) UploadFragment.this.view(convertView, UploadFragment.this.getId("ivState"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			UploadFileInfo fileInfo = (UploadFileInfo) getItem(position);
			holder.tvTitle.setText(fileInfo.getTitle());
			holder.ivSelector.setImageResource(UploadFragment.this.getDrawableId("bookshelf_selector"));
			// The check mark comes from the position set, because recycled views still carry the
			// state of their earlier row.
			holder.ivSelector.setSelected(selectedPositions.contains(position));
			setCover(holder, fileInfo);
			
			File file = new File(fileInfo.getLocalPath());
			// The size is read from disk each time a row is bound. A missing file shows "0B".
			holder.tvSize.setText(formate(file.length()));
			
			return convertView;
		}
		
		// 按文件类型选择封面图标: 1 epub, 12 pdf, 6 word, 4 txt
		private void setCover(ViewHolder holder, UploadFileInfo fileInfo){
			int bookType = getBookType(new File(fileInfo.getLocalPath()));
			switch (bookType) {
			case 1:
				holder.ivCover.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_epub"));
				break;
			case 12:
				holder.ivCover.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_pdf"));
				break;
			case 6:
				holder.ivCover.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_word"));
				break;
			case 4:
				holder.ivCover.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_txt"));
				break;
			default:
				// Unknown types, including -1 from getBookType, get the epub icon.
				holder.ivCover.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_epub"));
				break;
			}
		}
		
		private int getBookType(File file){
			int bookType = -1;
			if (file.isFile()) {
				String fileName = file.getName();
				// The extension keeps its dot, so "notes.pdf" passes ".pdf". A missing file or a
				// name with no dot gives -1.
				int index = fileName.lastIndexOf('.');
				if (index > -1) {
					String ext = fileName.substring(index);
					bookType = Book.getBookType(ext);
				}
			}
			return bookType;
		}

		class ViewHolder {
			ImageView ivCover;
			TextView tvTitle;
			TextView tvSize;
			ImageView ivSelector; 
		}
		
		public String formate(long size){
			String result;
			if(size/1024 > 0){
				if(size/(1024*1024) > 0){
					// Tenths are truncated, not rounded. 1,572,864 bytes gives 1 and
					// (524,288×10)/1,048,576 = 5, so "1.5MB". 1,536 bytes gives "1.5KB", and 1,023
					// gives "1023B".
					result = size/(1024*1024) + "." + (size%(1024*1024))*10/(1024*1024) + "MB";
				} else{
					result = size/1024 + "." + (size%1024)*10/1024 + "KB";
				}
			} else{
				result = size + "B";
			}
			return result;
		}
		
		public void setSelected(int position){
			if(selectedPositions.contains(position)){
				// Set.remove takes an Object, so the int is boxed and removes that position value,
				// not an element at an index.
				selectedPositions.remove(position);
			} else{
				selectedPositions.add(position);
			}
		}
		
		public void selectAll(){
			// Adds every index from 0 to getCount()-1. Positions already in the set are not added
			// twice.
			for(int i=0; i<getCount(); i++){
				selectedPositions.add(i);
			}
		}
		
		public boolean isSelectedAll(){
			// With no rows both counts are 0, so this reports true, and the toggle then just
			// clears and shows "selectAll".
			return selectedPositions.size() == getCount();
		}

		public Set<Integer> getSelectedPositions() {
			return selectedPositions;
		}
		
	}
}
