/*
 * An ImageView that loads its picture from a url through Universal Image Loader. One resource is
 * shown while loading, for an empty url and on failure.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 从网址异步加载图片的ImageView，加载中、无网址或失败时显示默认图片
 */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, 0);
	}

	/**
	 * @param defaultRes 默认图片，0为不显示
	 */
	public void setImageUrl(String url, int defaultRes) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is a shared singleton; the first view that needs it sets it up with default
		// settings on the application context.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		// With defaultRes 0 the view stays blank in all three cases; resetViewBeforeLoading clears
		// the picture from an earlier url first, and loaded images are cached in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).resetViewBeforeLoading(true)
				.cacheInMemory(true).build();
		loader.displayImage(url, this, options);
	}
}
