/*
 * Draws a book page by handing drawing and scroll computation to the current PageShowMode. Each
 * mode set on it receives this view, the last stored screen size and the page loader.
 */
package com.elnoren.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.elnoren.reader.bookreader.BookPageLoader;
import com.elnoren.reader.bookreader.PageShowMode;

/**
 * 自定义绘制书籍的view
 */
public class BookView extends View {

	private PageShowMode pageMode;

	private BookPageLoader mBookPageLoader;

	public BookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageMode != null) {
			pageMode.draw(canvas);
		}
	}

	private int mWidth;
	private int mHeight;

	public void setBookPageLoader(BookPageLoader pageLoader) {
		mBookPageLoader = pageLoader;
	}

	public PageShowMode getPageMode() {
		return pageMode;
	}

	/**
	 * The mode must be non-null; the size and loader it gets are the ones stored at this moment,
	 * and a later setBookPageLoader does not reach a mode already set.
	 */
	public void setPageMode(PageShowMode pageMode) {
		this.pageMode = pageMode;
		pageMode.setBookView(this);
		pageMode.setScreen(mWidth, mHeight);
		pageMode.setBookPageLoader(mBookPageLoader);
	}

	/**
	 * 设置屏幕的大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setScreenSize(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
		// A resize is pushed to the current mode right away.
		if (pageMode != null) {
			pageMode.setScreen(mWidth, mHeight);
		}
	}
	
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (pageMode != null) {
			// The framework calls computeScroll while drawing, so forwarding it lets the mode
			// advance its scroll animation.
			pageMode.computeScroll();
		}
	}

}
