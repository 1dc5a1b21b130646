/*
 * Represents one displayed page: it wraps a BitmapData and, on getBitmap, decodes it and draws
 * header and footer text onto it for EPUB books, recording where the page number was drawn.
 * setBitmapData converts incoming data to byte storage first, so only encoded bytes are kept
 * between draws.
 */
package com.elnoren.reader.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.elnoren.reader.bookreader.BookReaderInfo;
import com.elnoren.reader.util.BitmapDrawUtil;

/**
 * 页面信息
 */
public class BitmapInfo {
	public RectF mPageNoRectF; // 页脚中页码的区域
	private String mHeader; // 页眉
	private String mFooter; // 页脚
	private BitmapData mBitmapData;

	private BookReaderInfo mBookReaderInfo;

	public BitmapInfo(BookReaderInfo bookReaderInfo) {
		mBookReaderInfo = bookReaderInfo;
	}
	
	/**
	 * Requires setBitmapData to have been called with non-null data; getMaxSize has the same
	 * precondition.
	 */
	public byte[] getBitmapDatas() {
		return mBitmapData.getBitmapData();
	}

	/**
	 * 返回页面对应的bitmap
	 * 
	 * @return
	 */
	public Bitmap getBitmap() {
		Bitmap mBitmap = null;
		if (mBitmapData != null && !mBitmapData.isEmpty()) {
			mBitmap = mBitmapData.getBitmap();
			Canvas canvas = null;
			try {
				// Canvas throws IllegalStateException for an immutable bitmap; the RGB_565 copy is
				// made mutable so drawing can go on.
				canvas = new Canvas(mBitmap);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// 位图不可修改时复制一份可修改的位图
				mBitmap = mBitmap.copy(Bitmap.Config.RGB_565, true);
				canvas = new Canvas(mBitmap);
			}

			drawHeaderAndFooter(canvas);

			return mBitmap;
		} else {
			return null;
		}
	}

	/**
	 * 画页眉页脚
	 * 
	 * @param canvas
	 */
	private void drawHeaderAndFooter(Canvas canvas) {
		// Non-EPUB pages are returned undrawn and mPageNoRectF keeps whatever value it had.
		if (mBookReaderInfo.isEpubBook()) { // 针对epub画页眉页脚，页面编号
			int readMode = mBookReaderInfo.mBookReaderConfig.getReadMode();

			// Read mode 1 is passed as true to both the header and the footer drawing.
			BitmapDrawUtil.drawPageHeader(mBookReaderInfo.mActivity, canvas, mHeader,
					readMode == 1 ? true : false); // 画页眉
			
			// 画页脚，同时返回页码显示的区域，用于跳转
			mPageNoRectF = BitmapDrawUtil.drawPageFooter(mBookReaderInfo.mActivity, canvas, mFooter,
					readMode == 1 ? true : false);
		}
	}
	
	public void setBitmapData(BitmapData bitmapData) {
		if(bitmapData!=null){
			bitmapData.saveAsBitmapData();
		}
		mBitmapData = bitmapData;
	}
	
	
	public void setHeader(String header) {
		this.mHeader = header;
	}
	
	public void setFooter(String footer) {
		this.mFooter = footer;
	}
	
	@Override
	public String toString() {
		return "BitmapInfo [mHeader=" + mHeader + ", mFooter=" + mFooter
				+ ", mPageNoRectF=" + mPageNoRectF + ", mBitmapData="
				+ mBitmapData + "]";
	}

	public PointF getMaxSize() {
		return mBitmapData.maxSize;
	}
}
