/*
 * Robolectric tests of the flow around the editor: picking a photo on MainActivity, saving from
 * SecondDemo through SaveActivity, and leaving the editor. They reuse EditorTest's picture, open
 * and drag helpers, take each started Intent from the activity's shadow, and pass it to
 * buildActivity to start the next screen as the app would.
 */
package com.Dradatix.MirrorEffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartSaveTest {
	@Test
	public void aPickedPhotoIsCopiedAndOpensTheEditor_aCancelledPickStaysOnTheStart() throws IOException {
		File photo = EditorTest.picture("picked.png", Bitmap.CompressFormat.PNG);
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(start);

		start.findViewById(R.id.pickButton).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// receiveResult calls onActivityResult with the request code the captured Intent was
		// started under.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		start.findViewById(R.id.pickButton).performClick();
		// A file Uri serves as the picked content; openInputStream accepts the file scheme as
		// well.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The stored Uri's string is a plain path, so it becomes a File directly.
		File copy = new File(Utils.selectedImageUri.toString());
		// The copy is another file holding the same bytes.
		assertTrue(!copy.equals(photo));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
		Intent editorIntent = shadow.getNextStartedActivity();
		assertEquals(SecondDemo.class.getName(), editorIntent.getComponent().getClassName());
		SecondDemo editor = Robolectric.buildActivity(SecondDemo.class, editorIntent).setup().get();
		assertEquals(200, editor.mirrorView.width);
		assertEquals(300, editor.mirrorView.height);
	}

	@Test
	public void saveWritesTheRenderedMirrorWithTheDraggedCropToAPictureFile() throws IOException {
		SecondDemo editor = EditorTest.open(EditorTest.picture("photo.png", Bitmap.CompressFormat.PNG));
		// As in EditorTest, this moves the crop to photo x 0 to 150, so the save must show that
		// crop.
		EditorTest.drag(editor.mirrorView, 300, 200);
		// imageView4 saves: it starts SaveActivity and finishes the editor.
		editor.imageView4.performClick();
		Intent saveIntent = shadowOf(editor).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), saveIntent.getComponent().getClassName());
		assertTrue(editor.isFinishing());

		SaveActivity save = Robolectric.buildActivity(SaveActivity.class, saveIntent).setup().get();
		File[] files = save.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
		assertEquals(files[0].getPath(), ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(1080, saved.getWidth());
		assertEquals(1080, saved.getHeight());
		// Mode 1 at save size: the bands of the crop dragged to x 0 to 150, then their mirror.
		// Without the drag, x 200 would be green.
		int[][] expected = {{200, Color.RED}, {300, Color.GREEN}, {510, Color.BLUE}};
		for (int[] point : expected) {
			assertNear(point[1], saved.getPixel(point[0], 540));
			assertNear(point[1], saved.getPixel(1079 - point[0], 540));
		}
	}

	static void assertNear(int expected, int actual) {
		// Each channel may be off by up to 15, as JPEG at quality 95 shifts colours a little; a
		// failure reports the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	@Test
	public void backImageAndTheBackKeyReturnToTheStart() throws IOException {
		File photo = EditorTest.picture("photo.png", Bitmap.CompressFormat.PNG);
		SecondDemo editor = EditorTest.open(photo);
		editor.backImage.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());

		editor = EditorTest.open(photo);
		// onBackPressed is called directly, with no key event, and must take the same route as
		// backImage.
		editor.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}
}
