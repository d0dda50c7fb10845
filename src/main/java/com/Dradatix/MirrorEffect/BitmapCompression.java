/*
 * Two independent static helpers: one decodes an image file at a power-of-two reduced size, the
 * other turns a bitmap by an EXIF orientation code.
 */
package com.Dradatix.MirrorEffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

public class BitmapCompression {
	/**
	 * Decodes the file sampled down by a power of two while both sides stay at least the
	 * required size. Answers null when the file is no picture.
	 */
	public static Bitmap decodeFile(File file, int requiredHeight, int requiredWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the header into outWidth and outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		// For a 4000x3000 file with 1000x1000 required: 2 gives 2000x1500 and passes, 4 gives a
		// height of 750 and fails, so sampleSize stays 2.
		while (options.outHeight / (sampleSize * 2) >= requiredHeight && options.outWidth / (sampleSize * 2) >= requiredWidth)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** Turns the bitmap upright for the EXIF orientations 6, 3 and 8; others leave it as it is. */
	public static Bitmap rotateBitmapnew(Bitmap bitmap, int orientation) {
		int degrees;
		if (orientation == 6)
			degrees = 90;
		else if (orientation == 3)
			degrees = 180;
		else if (orientation == 8)
			degrees = 270;
		else
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A new bitmap is made, with filtering on; the other orientations hand back the very same
		// object.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
