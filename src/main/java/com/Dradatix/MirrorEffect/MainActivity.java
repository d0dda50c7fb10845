/*
 * The start screen: its button asks for any image with ACTION_GET_CONTENT, and the result handler
 * copies the chosen content, stores the copy's path and starts SecondDemo.
 */
package com.Dradatix.MirrorEffect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's start: picks a photo, copies it into the cache folder, since the editor reads
 * Utils.selectedImageUri as a file path, and opens the editor on it.
 */
public class MainActivity extends Activity {
	static final int PICK_IMAGE_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.pickButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_IMAGE_ID);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or one with no data starts nothing, so the start screen stays.
		if (requestCode != PICK_IMAGE_ID || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		// A fixed name, so each pick overwrites the copy from the pick before.
		File copy = new File(getCacheDir(), "picked_image");
		try (InputStream in = getContentResolver().openInputStream(data.getData());
			 OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			// read gives -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		} catch (IOException e) {
			// A failed open or copy shows the message and does not start the editor;
			// openInputStream throws FileNotFoundException, an IOException, when the content
			// cannot be opened.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		// Parsing a plain path gives a Uri whose string is that path, which the tests turn back
		// into a File.
		Utils.selectedImageUri = Uri.parse(copy.getPath());
		startActivity(new Intent(this, SecondDemo.class));
	}
}
