/*
 * Shows the shared bitmap, writes it as JPEG at quality 95 into the app's external Pictures folder
 * under a timestamp name, and toasts the path or the error.
 */
package com.Dradatix.MirrorEffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Writes the picture the editor rendered (Util.setImageBitmap) to a JPEG file and shows it. */
public class SaveActivity extends Activity {
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		// Read without a null check, so the editor must set Util.setImageBitmap before this
		// activity starts.
		Bitmap picture = Util.setImageBitmap;
		((ImageView) findViewById(R.id.savedImage)).setImageBitmap(picture);
		// Eight digits, an underscore and six digits; two saves in one second get the same name,
		// and the later overwrites the earlier.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		// The app's own external folder, which needs no storage permission.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
			Toast.makeText(this, file.getPath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
