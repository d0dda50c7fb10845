/*
 * Robolectric tests that drive SecondDemo, the mirror editor, on generated pictures. Helpers make
 * a 200x300 photo in three colour bands, point Utils.selectedImageUri at it and start the
 * activity, render MirrorView's onDraw into a screen-sized bitmap, and send made-up taps and
 * drags. The tests check the loaded size, EXIF turning, the list tabs and the modes they pick, the
 * 3D overlay, dragging of the crop with its stops at the edges, and the failure on a file that is
 * no picture.
 */
package com.Dradatix.MirrorEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/** A 200x300 picture in three upright bands, red, green and blue from left to right. */
	static File picture(String name, Bitmap.CompressFormat format) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < 3; i++) {
			paint.setColor(colors[i]);
			// Band edges fall at 0, 66.7, 133.3 and 200: x below 66.7 is red, up to 133.3 green,
			// beyond that blue.
			canvas.drawRect(i * 200 / 3f, 0, (i + 1) * 200 / 3f, 300, paint);
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality counts for JPEG only; PNG ignores it.
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	static SecondDemo open(File file) {
		// Set first, since setup() runs the activity's creation at once and the editor gets no
		// Intent carrying the path.
		Utils.selectedImageUri = Uri.parse(file.getPath());
		return Robolectric.buildActivity(SecondDemo.class).setup().get();
	}

	/** What the editor shows, in the screen coordinates MirrorView draws in. */
	static Bitmap shown(SecondDemo editor) {
		Bitmap shown = Bitmap.createBitmap(editor.screenWidthPixels, editor.screenHeightPixels, Bitmap.Config.ARGB_8888);
		// onDraw is called directly, with no invalidation, so it draws in whatever coordinates
		// MirrorView holds after setup.
		editor.mirrorView.onDraw(new Canvas(shown));
		return shown;
	}

	static void tap(HorizontalListView list, int position) {
		// Child 0 is the LinearLayout row; the item's left is in row coordinates, so the scroll
		// offset is taken off to reach the list's own.
		View item = ((ViewGroup) list.getChildAt(0)).getChildAt(position);
		float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX(), y = item.getTop() + item.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at one spot, 50 ms apart, make a click; the idle runs the click handler
		// the view posts on the up.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void drag(View view, float... xs) {
		long now = SystemClock.uptimeMillis();
		// All points lie at y 200, with one MOVE per later x and the UP at the last x, so drag(v,
		// 300, 290) moves the finger 10 px left.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[0], 200, 0));
		for (int i = 1; i < xs.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, xs[i], 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 200, 0));
	}

	@Test
	public void opensWithThePhotoInModeOne_leftHalfTheCropRightHalfItsMirror() throws IOException {
		SecondDemo editor = open(picture("photo.png", Bitmap.CompressFormat.PNG));
		assertEquals(200, editor.mirrorView.width);
		assertEquals(300, editor.mirrorView.height);
		assertEquals(1, editor.mirrorView.currentModeIndex);

		// The crop is x 25 to 175 of the photo, drawn into the left half, 160 px wide.
		MirrorMode mode = editor.mirrorView.getCurrentMirrorMode();
		// The 150-column crop is centred in the 200-pixel width: 25 columns stay out on each side.
		assertEquals(new RectF(25, 0, 175, 300), mode.getSrcRect());
		Bitmap shown = shown(editor);
		int y = (int) mode.rect1.centerY(), right = editor.screenWidthPixels - 1;
		// With the left half starting at x 0, screen x 20, 80 and 150 map to photo x 43.75, 100
		// and 165.6 (25 + x * 150 / 160), one in each band.
		int[][] expected = {{20, Color.RED}, {80, Color.GREEN}, {150, Color.BLUE}};
		for (int[] point : expected) {
			assertEquals(point[1], shown.getPixel(point[0], y));
			// The right half mirrors the left about the screen's centre, so each colour sits the
			// same distance from the right edge.
			assertEquals(point[1], shown.getPixel(right - point[0], y));
		}
	}

	@Test
	public void aPhotoWithExifOrientationSixIsTurnedUpright() throws IOException {
		File file = picture("turned.jpg", Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(file.getPath());
		// Orientation 6 asks for a quarter turn clockwise, which is why width and height swap to
		// 300 by 200 below.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		SecondDemo editor = open(file);
		assertEquals(300, editor.mirrorView.width);
		assertEquals(200, editor.mirrorView.height);
		// Turned a quarter clockwise, the red left band is now at the top.
		int top = editor.sourceBitmap.getPixel(150, 10);
		// Channel bounds rather than exact red, since JPEG compression shifts the colours.
		assertTrue(Color.red(top) > 200 && Color.green(top) < 60 && Color.blue(top) < 60);
	}

	@Test
	public void listsSwitchWithTheTabsAndTheirTapsSetTheMode() throws IOException {
		SecondDemo editor = open(picture("photo.png", Bitmap.CompressFormat.PNG));
		assertEquals(View.VISIBLE, editor.frameList.getVisibility());
		assertEquals(View.GONE, editor.effectList.getVisibility());

		// Frame item 3 selects mode 4 and leaves 3D off.
		tap(editor.frameList, 3);
		assertEquals(4, editor.mirrorView.currentModeIndex);
		assertFalse(editor.mirrorView.d3Mode);

		editor.imageView2.performClick();
		assertEquals(View.GONE, editor.frameList.getVisibility());
		assertEquals(View.VISIBLE, editor.effectList.getVisibility());
		// Lets posted work finish before tapping the list that has just become visible.
		shadowOf(Looper.getMainLooper()).idle();
		// Effect item 1 turns 3D on, picks mode 2 and loads the overlay bitmap.
		tap(editor.effectList, 1);
		assertTrue(editor.mirrorView.d3Mode);
		assertEquals(2, editor.mirrorView.currentModeIndex);
		assertNotNull(editor.mirrorView.d3Bitmap);

		editor.imageView1.performClick();
		assertEquals(View.VISIBLE, editor.frameList.getVisibility());
		assertEquals(View.GONE, editor.effectList.getVisibility());
	}

	@Test
	public void threeDPositionsMapToModesAndDrawTheirOverlay() throws IOException {
		SecondDemo editor = open(picture("photo.png", Bitmap.CompressFormat.PNG));
		// Positions and modes differ past 16: 23 gives 19 and 36 gives 32; modeX16 is the object
		// behind index 16.
		editor.setThereeD(16);
		assertEquals(16, editor.mirrorView.currentModeIndex);
		assertSame(editor.mirrorView.modeX16, editor.mirrorView.getCurrentMirrorMode());
		editor.setThereeD(23);
		assertEquals(19, editor.mirrorView.currentModeIndex);
		editor.setThereeD(36);
		assertEquals(32, editor.mirrorView.currentModeIndex);
		// The overlay's outline lies over the composition's top left corner.
		RectF area = editor.mirrorView.getCurrentMirrorMode().rectTotalArea;
		// Two pixels inside the area's corner, the screen matches the overlay's own pixel (2, 2),
		// so the overlay is drawn from the area's top left and lies over the photo there.
		int corner = shown(editor).getPixel((int) area.left + 2, (int) area.top + 2);
		assertEquals(editor.mirrorView.d3Bitmap.getPixel(2, 2), corner);
	}

	@Test
	public void aDragMovesTheCropAndStopsAtThePhotosEdge() throws IOException {
		SecondDemo editor = open(picture("photo.png", Bitmap.CompressFormat.PNG));
		MirrorMode mode = editor.mirrorView.getCurrentMirrorMode();
		// A 10 px move left, begun on the right half, shifts the crop 10 photo pixels left, from
		// 25 to 15.
		drag(editor.mirrorView, 300, 290);
		assertEquals(new RectF(15, 0, 165, 300), mode.getSrcRect());
		// A further 100 px would take the left edge to -85; it stops at 0 and keeps the 150 width.
		drag(editor.mirrorView, 300, 200);
		assertEquals(new RectF(0, 0, 150, 300), mode.getSrcRect());
		// The integer crop follows the stopped float one, so it was refreshed after the move.
		assertEquals(0, mode.getDrawBitmapSrc().left);
		// Begun on the left half, the same finger movement goes the other way, up to the far edge.
		drag(editor.mirrorView, 100, 0);
		assertEquals(new RectF(50, 0, 200, 300), mode.getSrcRect());
	}

	@Test
	public void aFileThatIsNoPictureStillOpensTheEditorWithAToast() throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("no picture".getBytes());
		}
		SecondDemo editor = open(file);
		// decodeFile answers null for a file that is no picture, yet the view is still built.
		assertNull(editor.sourceBitmap);
		assertNotNull(editor.mirrorView);
		// The text must match the editor's message exactly, spelling included.
		assertEquals("PLease Select Other Item!!", ShadowToast.getTextOfLatestToast());
	}
}
