/*
 * Static hand-off of the picked photo, set before SecondDemo starts and read by it.
 */
package com.Dradatix.MirrorEffect;

import android.net.Uri;

public class Utils {
	/** The photo picked on MainActivity; its string is the path of a file. */
	public static Uri selectedImageUri;
}
