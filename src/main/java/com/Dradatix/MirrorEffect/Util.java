/*
 * A static slot sharing one bitmap between activities for as long as the process lives.
 */
package com.Dradatix.MirrorEffect;

import android.graphics.Bitmap;

public class Util {
	/** The picture the editor rendered, handed to SaveActivity. */
	public static Bitmap setImageBitmap;
}
