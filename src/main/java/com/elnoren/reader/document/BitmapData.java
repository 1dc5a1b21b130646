/*
 * Holds one page image either as a decoded Bitmap or as encoded bytes, with dataType saying which
 * form is current. setBitmap switches to bitmap mode and drops the bytes, while setBitmapData
 * switches to byte mode, reads only the image bounds into mBitmapOptions and recycles any held
 * Bitmap. saveAsBitmapData compresses a held Bitmap to PNG and stores the result through
 * setBitmapData, so calling it or getBitmapData leaves the object in byte mode. getBitmap returns
 * the held Bitmap in bitmap mode and otherwise decodes a new RGB_565 Bitmap from the bytes on each
 * call.
 */
package com.elnoren.reader.document;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 页面图片的封装：可存储为Bitmap或字节数组，获取位图时(getBitmap)从字节数组解码得到Bitmap
 */
@SuppressLint("NewApi")
public class BitmapData {

	public static final String TAG = "BitmapData";

	/**
	 * 字节数组类型
	 */
	private static final int DATA_TYPE_BYTES = 1;
	/**
	 * Bitmap类型
	 */
	private static final int DATA_TYPE_BITMAP = 0;
	/**
	 * 存储类型：默认为字节数组
	 */
	private int dataType = DATA_TYPE_BYTES;
	
	private Bitmap mBitmap; // can not check validity
	private byte[] mBitmapData;

	/**
	 * 页面图片的最大值：w,h。初始值为（-1，-1）
	 */
	public PointF maxSize = new PointF(-1, -1); // width,height

	/**
	 * 获取封装的位图
	 * 字节数组类型时每次都通过最原始图片源来解码
	 */
	public Bitmap getBitmap() {
		Bitmap ret;
		switch (dataType) {
		case DATA_TYPE_BITMAP:
			ret = mBitmap;
			break;
		default:
			// Any type other than bitmap lands here, so every call allocates a new Bitmap; the
			// array must be non-null, since its length is read, which is why callers check isEmpty
			// first.
			ret = decodeBitmapByArray(mBitmapData);
			break;
		}

		return ret;
	}
	
	// 不能用于判断数据的可用性！
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		dataType = DATA_TYPE_BITMAP;
		// Dropping the bytes keeps isEmpty and toString in step with the bitmap alone.
		mBitmapData = null;
	}
	
	public byte[] getBitmapData() {
		// In bitmap mode the Bitmap is compressed and recycled, so the bytes are kept in its place.
		saveAsBitmapData();
		return mBitmapData;
	}

	public void setBitmapData(byte[] bitmapData) {
		mBitmapData = bitmapData;
		dataType = DATA_TYPE_BYTES;
		// With inJustDecodeBounds set, BitmapFactory fills only outWidth, outHeight and the MIME
		// type and allocates no pixels.
		mBitmapOptions = getBitmapOptions(bitmapData);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Bounds of the last bytes given to setBitmapData; null until then.
	 */
	public BitmapFactory.Options mBitmapOptions;

	private BitmapFactory.Options getBitmapOptions(byte[] bitmapData) {
		int len = bitmapData.length;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = false;
		options.inPurgeable = true;
		// inMutable exists from API 11; a mutable result lets BitmapInfo wrap it in a Canvas
		// without copying.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeByteArray(bitmapData, 0, len, options);
		
		return options;
	}

	private Bitmap decodeBitmapByArray(byte[] bitmapData) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int len = bitmapData.length;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}
		// RGB_565 takes 2 bytes per pixel, so a 1080x1920 page needs about 4.1 MB instead of about
		// 8.3 MB for ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeByteArray(bitmapData, 0, len, options);
	}
	
	// 压缩为PNG字节数组，并回收传入的位图
	private byte[] bitmapToData(Bitmap mBitmap) {
		if (mBitmap == null) {
			return null;
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality argument.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			// The caller's Bitmap is unusable after this call.
			mBitmap.recycle();
			byte[] bytes = bos.toByteArray();
			try {
				bos.close();
			} catch (IOException e) {
				Log.e(TAG, "bitmapToData-OutputStream close error:" + e.toString());
			}
			return bytes;
		}
	}
	
	/**
	 * 根据存储类型，判断图片存储不全，（不能仅用于判断数据可用性）
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// Only the field for the current mode is checked; a recycled Bitmap still counts as
		// present.
		return dataType == DATA_TYPE_BYTES ? mBitmapData == null : mBitmap == null;
	}
	
	/**
	 * 将bitmap转换byte存储，节省内存
	 */
	public void saveAsBitmapData(){
		// A no-op in byte mode or when no Bitmap is held.
		if (dataType == DATA_TYPE_BITMAP && mBitmap != null) {
			byte[] bytes = bitmapToData(mBitmap);
			setBitmapData(bytes);
		}
	}
	
	public boolean isStoreBytes(){
		return dataType == DATA_TYPE_BYTES;
	}

	@Override
	public String toString() {
		return "BitmapData [dataType=" + dataType + ", mBitmapDataLength="
				+ (mBitmapData == null ? "0" : String.valueOf(mBitmapData.length)) 
				+ ", maxSize=" + maxSize.x + "," + maxSize.y + "]";
	}
}
