package com.elnoren.bookshelf.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** Writes the bitmap as dir/name in JPEG; false when the file could not be written. */
	public static boolean saveBitmap2jpg(File dir, String name, Bitmap bitmap) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
