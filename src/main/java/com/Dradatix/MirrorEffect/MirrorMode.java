/*
 * Holds the geometry of one mirror layout and keeps an integer copy of its crop for drawing.
 * srcRect stays the same object: setSrcRect copies into it, so holders of getSrcRect see every
 * move, and each change to it must be followed by updateBitmapSrc to refresh drawBitmapSrc.
 */
package com.Dradatix.MirrorEffect;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One mirror layout: the crop of the photo (src), the count of places it is drawn at (rect1 to
 * rect4), the mirror matrix each copy after the first is drawn through, the drag axis (touchMode)
 * and the area the whole composition covers.
 */
public class MirrorMode {
	int count;
	RectF rect1, rect2, rect3, rect4;
	Matrix matrix1, matrix2, matrix3;
	int touchMode;
	RectF rectTotalArea;
	private RectF srcRect;
	/**
	 * Made once and reused, so drawing needs no new Rect each frame.
	 */
	private final Rect drawBitmapSrc = new Rect();

	public MirrorMode(int count, RectF src, RectF rect1, RectF rect2, RectF rect3, RectF rect4, Matrix matrix1, Matrix matrix2, Matrix matrix3, int touchMode, RectF totalArea) {
		this.count = count;
		this.srcRect = src;
		this.rect1 = rect1;
		this.rect2 = rect2;
		this.rect3 = rect3;
		this.rect4 = rect4;
		this.matrix1 = matrix1;
		this.matrix2 = matrix2;
		this.matrix3 = matrix3;
		this.touchMode = touchMode;
		this.rectTotalArea = totalArea;
		updateBitmapSrc();
	}

	public MirrorMode(int count, RectF src, RectF rect1, RectF rect2, Matrix matrix1, int touchMode, RectF totalArea) {
		// Two-place layouts leave rect3, rect4, matrix2 and matrix3 null, so readers must go by
		// count before using them.
		this(count, src, rect1, rect2, null, null, matrix1, null, null, touchMode, totalArea);
	}

	public RectF getSrcRect() {
		return srcRect;
	}

	public void setSrcRect(RectF src) {
		// Copies the values, so the RectF passed in stays the caller's.
		srcRect.set(src);
		updateBitmapSrc();
	}

	/** Takes the crop, which a drag moves in place, into the integer Rect that drawing uses. */
	public void updateBitmapSrc() {
		// Each edge is rounded to the nearest integer: a crop from 24.6 to 174.6 draws from 25 to
		// 175.
		srcRect.round(drawBitmapSrc);
	}

	public Rect getDrawBitmapSrc() {
		return drawBitmapSrc;
	}
}
