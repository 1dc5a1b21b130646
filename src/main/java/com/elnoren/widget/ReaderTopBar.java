/*
 * Renders the reader's top bar with the book title and header buttons, and forwards taps to
 * mActionListener as back() or EnumReaderButton events. initData chooses the button set by book
 * kind: EPUB books get catalog and settings buttons with day or night images from changeReadMode,
 * and other books get a back button and a bookmark icon that reflects the current page. Both book
 * kinds use the bookmark button, but each sends a different event.
 */
package com.elnoren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnoren.core.Res;
import com.elnoren.reader.bookreader.EnumReaderButton;

public class ReaderTopBar extends BaseReaderLayout implements View.OnClickListener {

	public Button ibtn_read_back;
	public ImageButton go_bookmarks_button, epub_go_category_button,
			btn_read_settings;
	public TextView book_name;

	public ReaderTopBar(Context context) {
		super(context);
	}

	public ReaderTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Listeners are attached after super.onFinishInflate(), which must leave these fields
		// non-null.
		ibtn_read_back.setOnClickListener(this);
		go_bookmarks_button.setOnClickListener(this);
		epub_go_category_button.setOnClickListener(this);
		btn_read_settings.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		final String name = mBookReaderInfo.mBookTitle;
		// A null title keeps whatever text the layout already holds.
		if (name != null) {
			book_name.setText(name);
		}
		if (mBookReaderInfo.isEpubBook()) {
			ibtn_read_back.setVisibility(View.GONE);
			epub_go_category_button.setVisibility(View.VISIBLE);
			btn_read_settings.setVisibility(View.VISIBLE);
			changeReadMode();
		} else {
			ibtn_read_back.setVisibility(View.VISIBLE);
			epub_go_category_button.setVisibility(View.GONE);
			btn_read_settings.setVisibility(View.GONE);
			setBookmarkBtnImage();
		}
	}

	/**
	 * Only EPUB books are restyled: read mode 0 loads the day drawables and mode 1 the night ones,
	 * while any other mode keeps the current images but still hides the title.
	 */
	@Override
	public void changeReadMode() {
		super.changeReadMode();
		if (mBookReaderInfo.isEpubBook()) {
			if (mBookReaderInfo.mBookReaderConfig.getReadMode() == 0) {
				setBackgroundResource(Res.getResourceId(mContext, "drawable",
						"epub_top_background"));
				go_bookmarks_button
						.setImageResource(Res.getResourceId(mContext,
								"drawable", "btn_bookmark_normal"));
				btn_read_settings.setImageResource(Res.getResourceId(mContext,
						"drawable", "btn_read_settings"));
				epub_go_category_button
						.setImageResource(Res.getResourceId(mContext,
								"drawable", "go_category_button_new"));
			} else if (mBookReaderInfo.mBookReaderConfig.getReadMode() == 1) {
				setBackgroundResource(Res.getResourceId(mContext, "drawable",
						"epub_top_background_night"));
				go_bookmarks_button.setImageResource(Res.getResourceId(
						mContext, "drawable", "btn_bookmark_night"));
				btn_read_settings.setImageResource(Res.getResourceId(mContext,
						"drawable", "btn_read_settings_night"));
				epub_go_category_button
						.setImageResource(Res.getResourceId(mContext,
								"drawable", "go_category_button_new_night"));
			}
			book_name.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ibtn_read_back) {
			mActionListener.back();

		} else if (v == go_bookmarks_button) {
			if (mBookReaderInfo.isEpubBook()) {
				mActionListener.onClickButton(EnumReaderButton.EpubBookMark, v,
						0);
			} else {
				mActionListener.onClickButton(EnumReaderButton.BookMark, v, 0);
			}
		} else if (v == epub_go_category_button) {
			mActionListener.onClickButton(EnumReaderButton.EpubCatalog, v, 0);

		} else if (v == btn_read_settings) {
			mActionListener.onClickButton(EnumReaderButton.EpubSetting, v, 0);

		}

	}

	@Override
	public void show() {
		super.show();
		showView(this, true, -1);
	}

	@Override
	public void hidden() {
		super.hidden();
		showView(this, false, -1);
	}

	/**
	 * Does nothing for EPUB books, so it never overwrites the day or night icon set by
	 * changeReadMode; for other books it shows the added or the add icon depending on whether the
	 * current page has a bookmark. Call it after mCurPage changes to keep the icon in step.
	 */
	public void setBookmarkBtnImage() {
		if (!mBookReaderInfo.isEpubBook()) {
			boolean has = mBookReaderInfo.hasBookmark(mBookReaderInfo.mCurPage);
			if (has) {
				go_bookmarks_button.setImageResource(Res.getResourceId(
						mContext, "drawable", "bookmark_added"));
			} else {
				go_bookmarks_button.setImageResource(Res.getResourceId(
						mContext, "drawable", "bookmark_add"));
			}
		}
	}

	/**
	 * These only change the catalog button's visibility, and a later initData resets it for EPUB
	 * books.
	 */
	public void hiddenEpubCategory() {
		epub_go_category_button.setVisibility(View.GONE);
	}

	public void showEpubCategory() {
		epub_go_category_button.setVisibility(View.VISIBLE);
	}

}
