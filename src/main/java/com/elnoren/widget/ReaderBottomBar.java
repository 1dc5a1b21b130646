/*
 * Renders the reader's bottom bar and forwards its button taps and seek bar moves to
 * mActionListener as EnumReaderButton events. Once inflation finishes, the buttons and the page
 * tip use this view as their click listener, and both seek bars share one change listener.
 * initData picks the layout by book kind: EPUB books get a day or night seek bar, and other books
 * get the page tip and the tool button row. changeReadMode, updatePageNo and show refresh these
 * controls through updateSeekBar or updateTipText, reading page data from mBookReaderInfo.
 */
package com.elnoren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.core.Res;
import com.elnoren.reader.bookreader.EnumReaderButton;

public class ReaderBottomBar extends BaseReaderLayout implements View.OnClickListener {

	public ImageButton go_category_button, ibtn_read_lightness,
			go_note_button, ibtn_read_goto_page, ibtn_read_pdf_orientation,
			ibtn_read_pdf_settings;

	public TextView read_page_tip;

	public ViewGroup read_bottom_toolbtns;
	public SeekBar read_progressepub, read_progressepub_night;

	public ReaderBottomBar(Context context) {
		super(context);
	}

	public ReaderBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The fields below must already be set when the superclass call returns; any field that is
		// still null throws NullPointerException on the next lines.
		super.onFinishInflate();
		go_category_button.setOnClickListener(this);
		go_note_button.setOnClickListener(this);
		ibtn_read_lightness.setOnClickListener(this);
		ibtn_read_goto_page.setOnClickListener(this);
		ibtn_read_pdf_orientation.setOnClickListener(this);
		ibtn_read_pdf_settings.setOnClickListener(this);
		read_page_tip.setOnClickListener(this);

		// One listener serves both bars, and the seekBar argument it forwards tells the receiver
		// which bar moved.
		OnSeekBarChange osbc = new OnSeekBarChange();
		read_progressepub.setOnSeekBarChangeListener(osbc);
		read_progressepub_night.setOnSeekBarChangeListener(osbc);

	}

	@Override
	protected void initData() {
		super.initData();
		if (mBookReaderInfo.mBookReaderConfig.isOrientationPortrait()) {
			ibtn_read_pdf_orientation.setImageResource(Res.getDrawableId(
					mContext, "pdf_orientation_vertical"));
		} else {
			ibtn_read_pdf_orientation.setImageResource(Res.getDrawableId(
					mContext, "pdf_orientation_horizontal"));
		}

		if (mBookReaderInfo.isEpubBook()) {
			read_page_tip.setVisibility(View.GONE);
			read_bottom_toolbtns.setVisibility(View.GONE);
			// changeReadMode ends in updateSeekBar, which shows the bar that matches the read
			// mode.
			changeReadMode();
		} else {
			read_page_tip.setVisibility(View.VISIBLE);
			// Non-EPUB books never use the seek bars, so both are hidden here and updateSeekBar is
			// not called.
			read_progressepub.setVisibility(View.GONE);
			read_progressepub_night.setVisibility(View.GONE);
			read_bottom_toolbtns.setVisibility(View.VISIBLE);
			updateTipText();
		}

	}

	/**
	 * Builds the page tip from mCurPage: a content page shows pageNo/mTotalPage, so page 12 of 300
	 * gives "12/300"; any other type shows a localized label, a colon, then the page_no_tip string
	 * formatted with pageNo.
	 */
	public void updateTipText() {
		String name = "";
		// page type 6 is a regular content page
		if (mBookReaderInfo.mCurPage.pageType == 6) {
			name = mBookReaderInfo.mCurPage.pageNo + "/"
					+ mBookReaderInfo.mTotalPage;
		} else {
			// A page type that matches no case leaves name empty, so the tip starts with the
			// colon.
			switch (mBookReaderInfo.mCurPage.pageType) {
			case 8:
				name = mContext.getString(Res.getResourceId(mContext, "string",
						"att_page"));
				break;
			case 9:
				name = mContext.getString(Res.getResourceId(mContext, "string",
						"bac_page"));
				break;
			case 1:
				name = mContext.getString(Res.getResourceId(mContext, "string",
						"cov_page"));
				break;
			case 4:
				name = mContext.getString(Res.getResourceId(mContext, "string",
						"fow_page"));
				break;
			case 3:
				name = mContext.getString(Res.getResourceId(mContext, "string",
						"leg_page"));
				break;
			case 2:
				name = mContext.getString(Res.getResourceId(mContext, "string",
						"bok_page"));
				break;
			case 5:
				name = mContext.getString(Res.getResourceId(mContext, "string",
						"cat_page"));
				break;
			}

			// page_no_tip is used as a format string that takes pageNo as its only argument.
			name += ":"
					+ mContext.getString(
							Res.getResourceId(mContext, "string", "page_no_tip"),
							mBookReaderInfo.mCurPage.pageNo);

		}
		read_page_tip.setText(name);
	}

	@Override
	public void changeReadMode() {
		super.changeReadMode();
		updateSeekBar();
	}

	public void updatePageNo() {
		if (mBookReaderInfo.isEpubBook()) {
			updateSeekBar();
		} else {
			updateTipText();
		}
	}

	/**
	 * A seek bar appears only for EPUB with mEpubPageStatus == 1. A read mode other than 0 or 1
	 * leaves both bars' visibility as it was. The max is mTotalPage - 1, so 300 pages give 0..299,
	 * and the one-based page pageNo sits at pageNo - 1.
	 */
	public void updateSeekBar() {
		if (mBookReaderInfo.isEpubBook()
				&& mBookReaderInfo.mEpubPageStatus == 1) {
			if (mBookReaderInfo.mBookReaderConfig.getReadMode() == 0) {
				read_progressepub.setVisibility(View.VISIBLE);
				read_progressepub_night.setVisibility(View.GONE);
				read_progressepub.setMax(mBookReaderInfo.mTotalPage - 1);
				read_progressepub.setProgress(mBookReaderInfo.mCurPage.pageNo - 1);
			} else if (mBookReaderInfo.mBookReaderConfig.getReadMode() == 1) {
				read_progressepub.setVisibility(View.GONE);
				read_progressepub_night.setVisibility(View.VISIBLE);
				read_progressepub_night.setMax(mBookReaderInfo.mTotalPage - 1);
				read_progressepub_night
						.setProgress(mBookReaderInfo.mCurPage.pageNo - 1);
			}
		} else {
			read_progressepub.setVisibility(View.GONE);
			read_progressepub_night.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tap is forwarded with 0 as the value, and the button kind is chosen by comparing v
	 * against the fields by identity.
	 */
	@Override
	public void onClick(View v) {
		if (v == go_category_button) {
			mActionListener.onClickButton(EnumReaderButton.Catalog, v, 0);

		} else if (v == go_note_button) {
			mActionListener.onClickButton(EnumReaderButton.Note, v, 0);

		} else if (v == ibtn_read_lightness) {
			mActionListener.onClickButton(EnumReaderButton.Lightness, v, 0);

		} else if (v == ibtn_read_goto_page) {
			mActionListener.onClickButton(EnumReaderButton.ReadProgresse, v, 0);

		} else if (v == ibtn_read_pdf_orientation) {
			mActionListener.onClickButton(EnumReaderButton.Orientation, v, 0);

		} else if (v == ibtn_read_pdf_settings) {
			mActionListener.onClickButton(EnumReaderButton.Setting, v, 0);

		} else if (v == read_page_tip) {
			mActionListener.onClickButton(EnumReaderButton.PageNum, v, 0);

		}
	}

	@Override
	public void show() {
		// Refreshes the page indicator before showView makes the bar visible, so the bar does not
		// show a stale page.
		super.show();
		if (mBookReaderInfo.isEpubBook()) {
			updateSeekBar();
		} else {
			updateTipText();
		}
		showView(this, true, 1);
	}

	@Override
	public void hidden() {
		super.hidden();
		showView(this, false, 1);
	}

	/**
	 * Reports seek bar moves as ReadProgresseSeekBar events: a live drag carries the new progress,
	 * from 0 up to mTotalPage - 1, and releasing the thumb sends -1 so the receiver can tell the
	 * end of a drag from a position.
	 */
	private class OnSeekBarChange implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress set from code, such as in updateSeekBar, is not reported, so refreshing the
			// bar does not trigger navigation.
			if (fromUser) {
				mActionListener.onClickButton(
						EnumReaderButton.ReadProgresseSeekBar, seekBar,
						progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mActionListener.onClickButton(
					EnumReaderButton.ReadProgresseSeekBar, seekBar, -1);
		}

	}

}
