/*
 * Drop-down menu under the cloud title bar with entries opening the upload screen and the upload
 * list, plus a switch that opens or closes the user's disk to the public. Turning the switch on
 * asks for a disk name in a confirmation dialog, while turning it off closes the disk at once.
 * Either path calls CloudDiskSettingManager and shows a loading dialog until CloudStateListener
 * gets the reply, which resets the switch and, on success, updates and saves the shared disk
 * record. onCheckedChanged reads myCloudDisk, so setMyCloudDisk must be called before the switch
 * can change.
 */
package com.gartetor.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.Res;
import com.elnoren.core.util.Util;
import com.gartetor.bookstore.R;
import com.gartetor.cloud.dao.SqliteSettingsDao;
import com.gartetor.cloud.upload.UploadActivity;
import com.gartetor.cloud.upload.UploadListActivity;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.util.ToastManager;
import com.gartetor.widget.CustomerDialog;
import com.gartetor.widget.LoadingDialog;
import com.gartetor.widget.Switch;

public class CloudMyPopupMenu extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Must be an Activity: both navigation methods cast it to run the screen transition.
	 */
	private Context context;
	private SqliteSettingsDao settingsDao;
	
	private Switch swPublic;
	private TextView btnUpload;
	private TextView btnUploadList;
	private CloudFile myCloudDisk;
	
	private LoadingDialog loadingDlg;
	
	
	@SuppressWarnings("deprecation")
	public CloudMyPopupMenu(Context context) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewGroup root = (ViewGroup) inflater.inflate(Res.getLayoutId(context, "cloud_my_menu"), null);
		setContentView(root);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together with a background drawable let a touch outside
		// the menu or the back key dismiss it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.background_dark)));
		setOutsideTouchable(true);
		
		btnUpload = (TextView) root.findViewById(Res.getId(context, "btnUpload"));
		btnUploadList = (TextView) root.findViewById(Res.getId(context, "btnUploadList"));
		swPublic = (Switch) root.findViewById(Res.getId(context, "swPublic"));
		
		btnUpload.setOnClickListener(this);
		btnUploadList.setOnClickListener(this);
		swPublic.setOnClickListener(this);
		swPublic.setOnCheckedChangeListener(this);
		
		settingsDao = SqliteSettingsDao.getInstance(context);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnUpload)) {
			gotoUploadFile();
		} 
		else if (v.equals(btnUploadList)) {
			gotoUploadFileList();
		} 
	}

	private void gotoUploadFile() {
		
		// Opens the upload screen with the same slide transition the fragment uses for folders.
		Intent intent = new Intent(context, UploadActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(Res.getAnimId(context, "slide_in_right"), Res.getAnimId(context, "scale_out_left"));
	}
	
	private void gotoUploadFileList() {
		
		Intent intent = new Intent(context, UploadListActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(Res.getAnimId(context, "slide_in_right"), Res.getAnimId(context, "scale_out_left"));
	}

	/**
	 * The name is used only when opening; closing sends no name.
	 */
	private void setMyCloudDiskState(boolean isOpen, String name) {
		CloudDiskSettingManager manager = new CloudDiskSettingManager();
		if (isOpen) {
			manager.openCloudDisk(name, new CloudStateListener());
		} else {
			manager.closeCloudDisk(new CloudStateListener());
		}
		
		// Stays up until CloudStateListener receives the result.
		showLoadingDlg();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(swPublic)) {
			// Reacts only when the switch disagrees with the stored state, so setting the switch
			// back to the stored value, as the dialogs and CloudStateListener do, makes no
			// request.
			if (isChecked != myCloudDisk.isOpen()) {
				if (isChecked) {
					showSureToOpenDlg();
				} else {
					// Closing needs no confirmation.
					setMyCloudDiskState(false, null);
				}
			}
		}
	}
	
	private void showSureToOpenDlg() {
		CustomerDialog dlg = new CustomerDialog(context);
			
		View root = LayoutInflater.from(context).inflate(Res.getLayoutId(context, "cloud_sure_to_open"), null);
		final EditText etInputName = (EditText) Util.v(root, R.id.etInputName);
		String title = context.getString(Res.getStringId(context, "cloud_sure_to_open"));
		// Prefilled with the current name, with the cursor placed at its end.
		etInputName.setText(myCloudDisk.getName());
		etInputName.setSelection(etInputName.getText().length());
		dlg.addContentView(root);
		dlg.setDialogTitle(title).setPositiveButton(Res.getStringId(context, "yes"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String diskName = etInputName.getText().toString();
				// An empty name is refused and the switch goes back off; since the stored state is
				// closed, that reset makes no request.
				if(TextUtils.isEmpty(diskName)) {
					ToastManager.showTextToast(context, Res.getStringId(context, "cloud_please_input_your_disk_name"));
					swPublic.setChecked(false);
				}else {
					setMyCloudDiskState(true, diskName);
				}
			}
		}).setNegativeButton(Res.getStringId(context, "cancel"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel and back both put the switch off again, matching the stored closed state.
				swPublic.setChecked(false);
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				swPublic.setChecked(false);
			}
		});
		dlg.show();
	}

	/**
	 * Shared by open and close requests; in both branches the loading dialog is dismissed.
	 */
	class CloudStateListener extends AsyncTaskListenerImpl {

		@Override
		public void onPostExecute(Object obj) {
			
			if (obj != null && obj instanceof CloudFile) {
				CloudFile cloudFile = (CloudFile) obj;
				swPublic.setChecked(cloudFile.isOpen());
				
				// On success the id, open flag and name are all replaced by the reply's values and
				// saved.
				myCloudDisk.setId(cloudFile.getId());
				myCloudDisk.setOpen(cloudFile.isOpen());
				myCloudDisk.setName(cloudFile.getName());
				settingsDao.update(myCloudDisk);
				dismissLoadingDlg();
			} else {
				// A failed request leaves the disk as stored: the switch shows that state again.
				swPublic.setChecked(myCloudDisk.isOpen());
				dismissLoadingDlg();
			}
		}
	}
	
	private void showLoadingDlg() {
		// Created once and reused for later requests.
		if (loadingDlg == null) {
			loadingDlg = new LoadingDialog(context, Res.getStyleId(context, "customer_dialog"));
		}
		
		if (!loadingDlg.isShowing()) {
			loadingDlg.show();
		}
	}
	
	private void dismissLoadingDlg() {
		
		if (loadingDlg != null && loadingDlg.isShowing()) {
			loadingDlg.dismiss();
		}
	}

	public CloudFile getMyCloudDisk() {
		return myCloudDisk;
	}

	public void setMyCloudDisk(CloudFile myCloudDisk) {
		this.myCloudDisk = myCloudDisk;
		// The record is assigned before the switch is set, so any check-change callback compares
		// matching values and sends nothing.
		swPublic.setChecked(myCloudDisk.isOpen());
	}
	
	
}
