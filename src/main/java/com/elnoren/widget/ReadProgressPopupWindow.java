/*
 * Bottom popup that shows reading progress as a seek bar and a "page/total" button, and forwards
 * drags and taps to the hosting context, which must implement ReaderListener. The constructor
 * reads the current page from that listener's BookReaderInfo, and the listeners turn the bar's
 * zero-based progress into one-based page numbers.
 */
package com.elnoren.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.elnoren.core.Res;
import com.elnoren.reader.bookreader.BookReaderInfo;
import com.elnoren.reader.bookreader.EnumReaderButton;
import com.elnoren.reader.bookreader.ReaderListener;

/**
 * 阅读进度弹出窗口
 */
public class ReadProgressPopupWindow extends PopupWindow {
	private Button btnGotoPage;
	private ReaderListener actionListener; //跳页事件监听器
	private SeekBar sbReadProgress; //阅读页进度
	private BookReaderInfo mBookReaderInfo;
	
	public ReadProgressPopupWindow(Context context, final int layoutId) {
		super(context);
		
		// The context must implement ReaderListener, or this cast throws ClassCastException.
		actionListener = (ReaderListener) context;
		mBookReaderInfo = actionListener.getBookReaderInfo();
		
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) mLayoutInflater.inflate(layoutId, null);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(Res.getResourceId(context, "style",
				"popupwindow_bottom_anmation"));

		//初始化popupWindow子View
		sbReadProgress = (SeekBar) root.findViewById(Res.getResourceId(context,
				"id", "sb_read_progress")); //阅读页进度
		btnGotoPage = (Button) root.findViewById(Res.getResourceId(context,
				"id", "btn_goto_page")); //跳页按钮
		
		//初始化各控件的参数
		sbReadProgress.setOnSeekBarChangeListener(mLightnessSBListener);
		btnGotoPage.setOnClickListener(gotoPageListener);
		
		int curPage = mBookReaderInfo.mCurPage.pageNo;

		// A page type below 6 shows the first page, above 6 the last page, and exactly 6 keeps
		// pageNo.
		if (mBookReaderInfo.mCurPage.pageType < 6)
			curPage = 1;
		else if (mBookReaderInfo.mCurPage.pageType > 6)
			curPage = mBookReaderInfo.mTotalPage;
		// Progress is zero-based: with 10 pages and current page 4, max is 9, progress is 3 and
		// the button reads 4/10.
		sbReadProgress.setMax(mBookReaderInfo.mTotalPage - 1);
		sbReadProgress.setProgress(curPage - 1);
		btnGotoPage.setText(curPage + "/" + mBookReaderInfo.mTotalPage); // 设置Button初值
	}
	
	/**
	 * 跳页Seekbar事件监听器
	 */
	private SeekBar.OnSeekBarChangeListener mLightnessSBListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// When the drag ends, -1 is sent in place of a page index.
			if (actionListener != null)
				actionListener.onClickButton(EnumReaderButton.ReadProgresseSeekBar, seekBar, -1);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags update the label and report the zero-based page, so the
			// constructor's setProgress is not forwarded.
			if (fromUser) {
				btnGotoPage.setText((progress+1) + "/" + mBookReaderInfo.mTotalPage);
				actionListener.onClickButton(EnumReaderButton.ReadProgresseSeekBar, seekBar, progress);
			}
		}
	};
	
	/**
	 * 页码按钮点击事件监听器
	 */
	private View.OnClickListener gotoPageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tap is reported as PageNum with value 0.
			if (actionListener != null)
				actionListener.onClickButton(EnumReaderButton.PageNum, v, 0);
		}
	};
}
