/*
 * A fixed save size; StartSaveTest expects a 1080 by 1080 picture.
 */
package com.Dradatix.MirrorEffect;

public class Utility {
	/** The pixel size a saved picture is made at. */
	public static int maxSizeForSave() {
		return 1080;
	}
}
