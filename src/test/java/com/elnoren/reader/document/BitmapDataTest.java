/*
 * Checks that reading a page bitmap out as bytes leaves the BitmapData still holding a drawable,
 * unrecycled bitmap.
 */
package com.elnoren.reader.document;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapDataTest {

	@Test
	public void aPageBitmapTakenAsBytesStillDraws() {
		BitmapData data = new BitmapData();
		// A small 4 by 3 RGB_565 bitmap is enough to give a non-empty byte array.
		data.setBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.RGB_565));
		assertTrue(data.getBitmapData().length > 0);
		assertFalse(data.getBitmap().isRecycled());
		assertFalse(data.isEmpty());
	}
}
