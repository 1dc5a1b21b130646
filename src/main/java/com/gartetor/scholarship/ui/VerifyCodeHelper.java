/*
 * Handles a verification-code input. init finds the code field and the image view in an activity
 * or a view, and a tap on the image reloads it. getVerifyCodeImage removes the file stored for the
 * image URL, loads the image through SSImageLoader, shows it and saves it as PNG to that same
 * path. init must run before the other methods, since they use the two views it sets.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartetor.image.loader.LoadingException;
import com.gartetor.image.loader.OnLoadingListener;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipWebInterfaces;
import com.gartetor.util.TextUtils;
import com.gartetor.util.Utils;

import java.io.File;

public class VerifyCodeHelper {
	
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();
	private ImageView ivVerifyCode;
	private EditText etVerifyCode;
	
	/**
	 * Both init variants do the same lookups, so the layout must contain both etVerifyCode and
	 * ivVerifyCode.
	 */
	public void init(Activity activity) {
		etVerifyCode = (EditText) activity.findViewById(R.id.etVerifyCode);
		ivVerifyCode = (ImageView) activity.findViewById(R.id.ivVerifyCode);
		ivVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCodeImage(ScholarshipWebInterfaces.VERIFY_CODE_IMAGE_URL);
			}
		});
	}
	
	public void init(View parent) {
		etVerifyCode = (EditText) parent.findViewById(R.id.etVerifyCode);
		ivVerifyCode = (ImageView) parent.findViewById(R.id.ivVerifyCode);
		ivVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCodeImage(ScholarshipWebInterfaces.VERIFY_CODE_IMAGE_URL);
			}
		});
	}
	
	public String getVerifyCode() {
		return etVerifyCode.getText().toString();
	}
	
	/**
	 * Reloads the default image and also clears the typed code, so text entered for the previous
	 * image does not remain.
	 */
	public void getVerifyCodeImage() {
		getVerifyCodeImage(ScholarshipWebInterfaces.VERIFY_CODE_IMAGE_URL);
		etVerifyCode.setText("");
	}
	
	public void getVerifyCodeImage(String url) {
		// A blank path from ResourcePathGenerator skips the load entirely, and the view keeps its
		// current image.
		final String filePath = ResourcePathGenerator.getLocalImagePathByUrlMd5(url);
		if (!TextUtils.isBlank(filePath)) {
			File file = new File(filePath);
			// Any earlier image stored at this path is removed before the new load starts.
			if (file.exists()) {
				file.delete();
			}
			mImageLoader.loadImage(url, new OnLoadingListener() {
				@Override
				public void onStarted(String url, View view) {
				}

				@Override
				public void onComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null bitmap, a failure or a cancel leave the view showing the previous
					// image, and nothing is saved.
					if (loadedImage != null) {
						ivVerifyCode.setImageBitmap(loadedImage); 
						if (!TextUtils.isBlank(filePath)) {
							// Saved at quality 100 to the same path that was deleted before the
							// load.
							Utils.savePNG(loadedImage, filePath, 100);
						}
					}
				}
				@Override
				public void onCancelled(String imageUri, View view) {
				}
				@Override
				public void onFailed(String imageUri, View view, LoadingException cause) {
				}
			});
		}
	}
}
