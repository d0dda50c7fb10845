/*
 * Shows the picked photo in a custom view that tiles it into two or four rectangles, some drawn
 * through flip matrices so the halves or quarters mirror each other, and lets the user change the
 * layout, add a 3D overlay, drag the crop and export the result. onCreate decodes the image named
 * by Utils.selectedImageUri and turns it by its EXIF orientation, and only then builds MirrorView,
 * whose constructor reads the bitmap's size. The two horizontal lists call setMirror and
 * setThereeD, which pick a slot in mirrorModeList and rebuild the geometry. The save button
 * renders the same tiles into an offscreen bitmap, hands it over through Util.setImageBitmap and
 * starts SaveActivity. A banner ad and an interstitial ad are also loaded.
 */
package com.Dradatix.MirrorEffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ClickableViewAccessibility")
public class SecondDemo  extends Activity
{
	InterstitialAd mInterstitialAd;

	public static final int INDEX_MIRROR = 0;
	public static final int INDEX_MIRROR_EFFECT = 3;
	public static final int INDEX_MIRROR_FRAME = 4;
	public static final int INDEX_MIRROR_RATIO = 2;
	public static final int INDEX_MIRROR_3D = 1;
	public static final int INDEX_MIRROR_ADJUSTMENT = 5;
	static final int SAVE_IMAGE_ID = 1348;
	AdView mAdView;
	int height;

	public static final int INDEX_MIRROR_INVISIBLE_VIEW = INDEX_MIRROR_ADJUSTMENT +2;
	public static final int INDEX_MIRROR_INVISIBLE_VIEW_ACTUAL_INDEX = 4;
	public static final int TAB_SIZE=6;
	/**
	 * Added to the vertical start of every tiled layout in the createRect methods; 0 keeps the
	 * tiles centred vertically.
	 */
	int initialYPos = 0;
	public boolean Border;
	/**
	 * mulY/mulX is the height-to-width ratio of the whole tiled area; with both at 16 the ratio is
	 * 1, so each layout fills a widthPixels-by-widthPixels square unless the view height is
	 * smaller.
	 */
	float mulX = 16;
	float mulY = 16;
	Bitmap drawingcatch, filterBitmap,gpubits;
	Bitmap  sourceBitmap;
	int MIRROR_BUTTON_SIZE = 16;
	ImageView backImage;
	//screen width height
	int width,screenWidthPixels,screenHeightPixels;
	/**
	 * Both are dp values converted to pixels in onCreate; they only shape the single-image fit in
	 * matrixSolo and the slot-0 export.
	 */
	float topOffset, totalOffset;
	/**
	 * Thumbnails for the 3D list; its 37 entries line up by position with d3resList, so a tapped
	 * position p is passed straight to set3dMode and used as an index into that array.
	 */
	int[] listItem = {
			R.drawable.b1,
			R.drawable.b2,
			R.drawable.b3,
			R.drawable.b4,
			R.drawable.b5,
			R.drawable.b6,
			R.drawable.b7,
			R.drawable.b8,
			R.drawable.b9,
			R.drawable.b10,
			R.drawable.b11,
			R.drawable.b12,
			R.drawable.b13,
			R.drawable.b14,
			R.drawable.b15,
			R.drawable.b16,
			R.drawable.b17,
			R.drawable.b18,
			R.drawable.b19,

			R.drawable.b37,
			R.drawable.b20,
			R.drawable.b21,
			R.drawable.b22,

			R.drawable.b23,
			R.drawable.b24,
			R.drawable.b25,
			R.drawable.b26,
			R.drawable.b27,
			R.drawable.b28,
			R.drawable.b29,
			R.drawable.b30,
			R.drawable.b31,
			R.drawable.b32,
			R.drawable.b33,
			R.drawable.b34,
			R.drawable.b35,
			R.drawable.b36,};
	private int[] d3resList;
	Button actionButton1, actionButton2, actionButton3, actionButton4, actionButton5, actionButton6, actionButton7, actionButton8
			, actionButton9, actionButton10, actionButton11, actionButton12, actionButton13, actionButton14, actionButton15;
	Button sideButton1, sideButton2, sideButton3, sideButton4, sideButton5, sideButton6, sideButton7, sideButton8
			, sideButton9, sideButton10, sideButton11, sideButton12, sideButton13, sideButton14, sideButton15;



	/**
	 * Thumbnails for the mirror list; setMirror maps its 14 positions to mirror slots 1 to 14.
	 */
	int[] mirrorThum = {
			R.drawable.a1,
			R.drawable.a2,
			R.drawable.a3,
			R.drawable.a4,
			R.drawable.a5,
			R.drawable.a6,
			R.drawable.a7,
			R.drawable.a8,
			R.drawable.a9,
			R.drawable.a10,
			R.drawable.a11,
			R.drawable.a12,
			R.drawable.a13,
			R.drawable.a14,
	};
	LinearLayout contentLayout;




	/**
	 * Flip matrices shared with MirrorView. createMatrix rebuilds the first three for the current
	 * view size, while matrixMirror4 keeps the identity it is created with, so modes built on it
	 * copy the crop without flipping.
	 */
	Matrix matrixMirror1;
	Matrix matrixMirror2;
	Matrix matrixMirror3;
	Matrix matrixMirror4;

	HorizontalListView listvieFilter, effectList, frameList;
	ImageView imageView1, imageView2, imageView4;
	CustomAdapter effectAdapter, frameAdapter, extraAdapter;
	MirrorView mirrorView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_demo);

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mInterstitialAd=new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
		AdRequest adRequest1=new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest1);

		// The banner above loads right away; this listener shows the interstitial as soon as it
		// has loaded, with no user action needed.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();

				}
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();

			}
		});




		backImage = findViewById(R.id.backImage);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Back arrow: opens MainActivity, and finishAffinity closes this activity along
				// with those below it in the task that share its affinity.
				Intent i=new Intent(getApplicationContext(),MainActivity.class);
				startActivity(i);
				finishAffinity();
			}
		});



		// Positions 0 to 15 come in pairs that share one drawable, and set3dMode sends even
		// positions to slot 1 and odd ones to slot 2.
		d3resList = new int[] {
				R.drawable.mirror_3d_14,
				R.drawable.mirror_3d_14,
				R.drawable.mirror_3d_10,
				R.drawable.mirror_3d_10,
				R.drawable.mirror_3d_11,
				R.drawable.mirror_3d_11,
				R.drawable.mirror_3d_4,
				R.drawable.mirror_3d_4,
				R.drawable.mirror_3d_3,
				R.drawable.mirror_3d_3,
				R.drawable.mirror_3d_1,
				R.drawable.mirror_3d_1,
				R.drawable.mirror_3d_6,
				R.drawable.mirror_3d_6,
				R.drawable.mirror_3d_13,
				R.drawable.mirror_3d_13,
				R.drawable.mirror_3d_15,
				R.drawable.mirror_3d_15,
				R.drawable.mirror_3d_15,
				R.drawable.mirror_3d_15,
				R.drawable.mirror_3d_16,
				R.drawable.mirror_3d_16,
				R.drawable.mirror_3d_16,
				R.drawable.mirror_3d_16,
				R.drawable.img_3d_apple,
				R.drawable.img_3d_circle,
				R.drawable.img_3d_clock,
				R.drawable.img_3d_siye,
				R.drawable.img_3d_double_circle,
				R.drawable.img_3d_fly,
				R.drawable.img_3d_heart2,
				R.drawable.img_3d_pages,
				R.drawable.img_3d_hua,
				R.drawable.img_3d_screen,
				R.drawable.img_3d_shield,
				R.drawable.img_3d_triangle,
				R.drawable.img_3d_window,
		};

		// frameList picks mirror layouts and effectList picks 3D overlays; imageView1 and
		// imageView2 below switch which of the two lists is visible.
		effectList = findViewById(R.id.listview12);
		frameList = findViewById(R.id.listview1232);
		frameAdapter = new CustomAdapter(this, mirrorThum);
		frameList.setAdapter(frameAdapter);
		effectAdapter = new CustomAdapter(this, listItem);
		effectList.setAdapter(effectAdapter);

		effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
				setThereeD(p);
			}
		});

		frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
				setMirror(p);
			}
		});


		imageView1 = findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				frameList.setVisibility(View.VISIBLE);
				effectList.setVisibility(View.GONE);

			}
		});




		imageView2 = findViewById(R.id.imageView2);
		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				frameList.setVisibility(View.GONE);
				effectList.setVisibility(View.VISIBLE);
			}
		});


		imageView4 = findViewById(R.id.imageView4);
		imageView4.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ShowToast") @Override
			public void onClick(View arg0) {

				// contentLayout is assigned near the end of onCreate, and this listener only runs
				// later, on a click. The drawing-cache copy goes into Util.setImageBitmap first,
				// and saveBitmap then stores its own render in the same field before it starts
				// SaveActivity.
				contentLayout.setDrawingCacheEnabled(true);
				contentLayout.buildDrawingCache(true);
				Util.setImageBitmap = Bitmap.createBitmap(contentLayout.getDrawingCache());
				mirrorView.saveBitmap(true, screenWidthPixels, screenHeightPixels);

			}
		});


		// Screen size comes from DisplayMetrics, with Display.getSize as a fallback when a
		// dimension comes back zero or negative.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.screenHeightPixels = metrics.heightPixels;
		this.screenWidthPixels = metrics.widthPixels;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;

		// Converts dp to pixels: at density 2 the top offset is 184 px and the total offset 280
		// px, leaving heightPixels minus 280 for the fitted image.
		topOffset = 92 * metrics.density;
		totalOffset = 140 * metrics.density;

		if (screenWidthPixels <= 0)
		{
			screenWidthPixels = width;
		}
		if (screenHeightPixels <= 0)
		{
			screenHeightPixels = height;
		}

		try {

			ExifInterface exi = null;
			int orientation = 0;
			String path = Utils.selectedImageUri.toString();

			try{
				exi = new ExifInterface(path);
			}catch(Exception e)
			{
			}

			// If the ExifInterface could not be built, exi is still null here: the orientation
			// stays 0 and the file is still decoded.
			if (exi != null)
				orientation = exi.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);


			try {
				// The decoder receives the screen height and width. Any failure here is swallowed
				// and leaves sourceBitmap null, and MirrorView's constructor answers that with
				// fallback dimensions and a toast.
				sourceBitmap = BitmapCompression.decodeFile(new File(path), screenHeightPixels, screenWidthPixels);
				sourceBitmap = BitmapCompression.rotateBitmapnew(sourceBitmap, orientation);
			} catch (Exception e) {
			}
		}catch (Exception e) {

			e.printStackTrace();

		}




		// MirrorView must be built after sourceBitmap is set, because its constructor reads width
		// and height from it. It is given the full screen size, not the size of contentLayout.
		contentLayout = findViewById(R.id.rel);
		mirrorView = new MirrorView(this.getApplicationContext(),screenWidthPixels,screenHeightPixels);
		contentLayout.addView(mirrorView);

	}



	/**
	 * Maps a 3D list position to a mirror slot. Positions 16 to 19 keep their number, and
	 * positions 20 and up drop by 4, so 24 becomes slot 20 and 36 becomes 32, the last slot.
	 * Positions 0 to 15 alternate, with even ones going to slot 1 and odd ones to slot 2.
	 */
	private void set3dMode(int index) {
		mirrorView.d3Mode = true;
		if (index>15 && index<20)
			mirrorView.setCurrentMode(index);
		else if (index>19)
			mirrorView.setCurrentMode(index-4);
		else if (index%2==0)
			mirrorView.setCurrentMode(1);
		else if (index>20)
			mirrorView.setCurrentMode(index);
		else
			mirrorView.setCurrentMode(2);
		// Rebuilds the geometry without a redraw. The previous overlay is recycled before the new
		// one is decoded, and postInvalidate then redraws once with both the new mode and the new
		// bitmap.
		mirrorView.reset(screenWidthPixels,screenHeightPixels,false);
		if (mirrorView.d3Bitmap!=null && !mirrorView.d3Bitmap.isRecycled())
			mirrorView.d3Bitmap.recycle();
		mirrorView.d3Bitmap = BitmapFactory.decodeResource(getResources(),d3resList[index]);
		mirrorView.postInvalidate();
	}


	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Back does the same as the back arrow, after first moving the task to the background.
		moveTaskToBack(true);
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finishAffinity();


	}

	/**
	 * As a non-static inner class it reads sourceBitmap, filterBitmap, the mul factors and the
	 * offsets straight from the activity. Inside it, width and height mean the source bitmap's
	 * size and shadow the activity fields of the same names, while widthPixels and heightPixels
	 * are the drawing area.
	 */
	class MirrorView extends View
	{
		MirrorMode modeX,modeX2,modeX3,modeX4,modeX5,modeX6,modeX7,modeX8,modeX9;
		MirrorMode modeX10,modeX11,modeX12,modeX13,modeX14,modeX15,modeX16,modeX17;
		MirrorMode modeX18,modeX19,modeX20;
		int width, height;
		int widthPixels, heightPixels;
		RectF srcRect1,destRect1,destRect2,totalArea1;
		RectF srcRect2,destRect3,destRect4,totalArea2;
		RectF srcRect3,destRect1X,destRect2X,destRect1Y,destRect2Y,totalArea3;
		RectF srcRectPaper,dstRectPaper1,dstRectPaper2,dstRectPaper3,dstRectPaper4;
		float distance;
		boolean isTouchStartedTop, isTouchStartedLeft;
		final Matrix identityMatrix = new Matrix();
		Bitmap d3Bitmap, frameBitmap;
		boolean drawSavedImage = false;
		boolean d3Mode = false;
		RectF frameSolo = new RectF();
		Matrix matrixSolo;


		/**
		 * Renders the current composition into a new ARGB bitmap at export resolution. When
		 * saveToFile is set, it passes the bitmap on through Util.setImageBitmap to SaveActivity
		 * and finishes this activity. The returned path is null on every route through this
		 * method.
		 */
		@SuppressLint("SimpleDateFormat") private String saveBitmap(boolean saveToFile, int widthPixel, int heightPixel)
		{
			Matrix matrixS = new Matrix();
			Bitmap savedBitmap;
			Canvas bitmapCanvas;
			if (currentModeIndex==0)
			{
				// Recomputes the on-screen fit of matrixSolo. With a 1080x1920 view, totalOffset
				// 280, topOffset 184 and a 1200x1600 bitmap, scale is min(0.9, 1.025) = 0.9, so
				// the image is 1080x1440 at offset (0, 284).
				float sW = width,sH = height,dW,dH;
				dW = widthPixels;
				dH = (int) (heightPixels - totalOffset);
				float scale = Math.min(dW / sW, dH / sH);
				float wW = (dW - (sW * scale)) / 2f;
				float wH = topOffset + (dH - (sH * scale)) / 2f;

				int nWidth,nHeight;
				nWidth = (int) (sW*scale);
				nHeight = (int) (sH*scale);
				float maxSize = Math.max(nHeight,nWidth);
				// advScale stretches the longer side to Utility.maxSizeForSave(); the fallbacks
				// below keep the screen size if that product truncates to zero.
				float advScale = Utility.maxSizeForSave()/maxSize;
				nWidth = (int) (nWidth*advScale);
				nHeight = (int) (nHeight*advScale);

				if (nWidth<=0) nWidth = (int) (sW*scale);
				if (nHeight<=0) nHeight = (int) (sH*scale);

				savedBitmap= Bitmap.createBitmap(nWidth,nHeight, Bitmap.Config.ARGB_8888);
				bitmapCanvas= new Canvas(savedBitmap);


				// Translating by (-wW, -wH) before scaling moves the fitted image's top-left
				// corner to the origin, so the export covers exactly the picture.
				matrixS.reset();
				matrixS.postTranslate(-wW,-wH);
				matrixS.postScale(advScale, advScale);
				bitmapCanvas.setMatrix(matrixS);
				MirrorMode m = mirrorModeList[currentModeIndex];

				if (filterBitmap!=null && !filterBitmap.isRecycled())
				drawMode(bitmapCanvas,filterBitmap,m,matrixS);
				drawMode(bitmapCanvas,sourceBitmap,m,matrixS);

			}
			else
			{

				int wW,wH;
				// Scale factor from the smaller view side to the export size; a non-positive
				// result falls back to 1, which leaves the export at screen size.
				float mul = (Utility.maxSizeForSave()/(float)Math.min(widthPixel,heightPixel));

				if (mulY>mulX)
					mul = (0*mul/mulY);
				if (mul<=0)
					mul = 1;
				wW = Math.round(widthPixel * mul);
				wH = Math.round(heightPixel * mul);

				RectF prevSrc;

				int nWidth,nHeight;
				// The crop is kept in bitmap pixels and does not depend on the view size, so it is
				// saved here and put back after reset rebuilds every rectangle and mode at the
				// export size wW by wH.
				prevSrc = mirrorModeList[currentModeIndex].getSrcRect();
				reset(wW,wH,false);

				nWidth = Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.width());
				nHeight = Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.height());
				// Odd dimensions are rounded down to even, so 1081 becomes 1080.
				if (nWidth%2==1)
					nWidth--;
				if (nHeight%2==1)
					nHeight--;
				savedBitmap= Bitmap.createBitmap(nWidth,nHeight, Bitmap.Config.ARGB_8888);
				bitmapCanvas= new Canvas(savedBitmap);



				matrixS.reset();


				// With initialYPos at 0 the tiled area sits centred in the wW by wH frame, so
				// shifting by half the leftover space moves it to the origin. If mul is 2 on a
				// 1080x1920 view, the area is (0,840)-(2160,3000) and the shift is (0,-840).
				matrixS.postTranslate((-(wW-nWidth))/2f,(-(wH-nHeight))/2f);


				MirrorMode m = mirrorModeList[currentModeIndex];
				m.setSrcRect(prevSrc);
				if (filterBitmap==null)
				drawMode(bitmapCanvas,sourceBitmap,m,matrixS);
				else
				drawMode(bitmapCanvas,filterBitmap,m,matrixS);
				// The 3D overlay is stretched over the same total area as on screen, through the
				// same shift.
				if (d3Mode && d3Bitmap!=null && d3Bitmap.isRecycled()==false)
				{
					bitmapCanvas.setMatrix(matrixS);
					bitmapCanvas.drawBitmap(d3Bitmap,null,mirrorModeList[currentModeIndex].rectTotalArea,framePaint);
				}
			}


			// As in onDraw, a frame is stretched over the solo image bounds in slot 0 and over the
			// tiled area otherwise.
			if (frameBitmap!=null && frameBitmap.isRecycled()==false) {
				if (currentModeIndex==0) {
					RectF areaT = new RectF();
					areaT.set(0, 0, width, height);
					matrixSolo.mapRect(areaT);
					bitmapCanvas.setMatrix(matrixS);
					bitmapCanvas.drawBitmap(frameBitmap,null,areaT,framePaint);
				}
				else {
					RectF areaT = new RectF();
					areaT.set(mirrorModeList[currentModeIndex].rectTotalArea);
					bitmapCanvas.setMatrix(matrixS);
					bitmapCanvas.drawBitmap(frameBitmap,null,areaT,framePaint);
				}
			}



			String storedImagePath = null;
			if (saveToFile)
			{
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
				Date date = new Date();
				df.format(date);

				{
					// The bitmap reaches SaveActivity only through the static Util.setImageBitmap
					// field, so it must be set before startActivity.
					Util.setImageBitmap = savedBitmap;

					Intent i=new Intent(SecondDemo.this,SaveActivity.class);
					startActivity(i);
					finish();


				}

			}


			// Rebuilds the geometry for the screen size, so on-screen drawing stops using the
			// export-scale rectangles.
			reset(widthPixel,heightPixel,false);
			RectF prevSrc = mirrorModeList[currentModeIndex].getSrcRect();
			mirrorModeList[currentModeIndex].setSrcRect(prevSrc);
			return storedImagePath;
		}

		Paint framePaint = new Paint();
		boolean isVerticle=false;
		int defaultColor = 0xffdddddd;
		Paint textRectPaint;
		MirrorView(Context context,int widthPixels,int heightPixels)
		{
			// Field initializers such as mirrorModeList, framePaint and the draw matrices run
			// before this body, so createModes can fill the list here.
			super(context);
			matrixMirror1 = new Matrix();
			matrixMirror2 = new Matrix();
			matrixMirror3 = new Matrix();
			matrixMirror4 = new Matrix();
			textRectPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

			try
			{
				// If sourceBitmap is null, getWidth throws and the size of the mask_3 drawable is
				// used instead, so the geometry can still be built.
				width = sourceBitmap.getWidth();
				height = sourceBitmap.getHeight();
			}
			catch(Exception e)
			{
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
				width = bm.getWidth();
				height = bm.getHeight();
				Toast.makeText(getApplicationContext(), "PLease Select Other Item!!", 2000).show();
			}

			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;

			// Order matters: createModes captures the matrices and rectangles that the four calls
			// before it build.
			createMatrix( widthPixels, heightPixels);
			createRectX( widthPixels, heightPixels);
			createRectY( widthPixels, heightPixels);
			createRectXY( widthPixels, heightPixels);
			createModes();

			framePaint.setAntiAlias(true);
			framePaint.setFilterBitmap(true);
			framePaint.setDither(true);
			textRectPaint.setColor(defaultColor);
			// matrixSolo fits the whole bitmap, kept in proportion, into the width and the height
			// minus totalOffset, centred there and pushed down by topOffset. It is used only when
			// the slot index is 0.
			float dW = widthPixels, dH = heightPixels - totalOffset;
			float scale = Math.min(dW / width, dH / height);
			if (matrixSolo==null)
				matrixSolo = new Matrix();
			matrixSolo.reset();
			matrixSolo.postScale(scale, scale);
			matrixSolo.postTranslate((dW - (width * scale)) / 2f, topOffset+(dH - (height * scale)) / 2f);
		}
		/**
		 * Starts in slot 1, the side-by-side two-tile mirror.
		 */
		final int initialMode = 1;
		int currentModeIndex = initialMode;
		/**
		 * There is no bounds check, so callers must keep index within 0 to 32, the size of
		 * mirrorModeList.
		 */
		private void setCurrentMode(int index) {
			this.currentModeIndex = index;
		}
		public MirrorMode getCurrentMirrorMode() {
			return mirrorModeList[this.currentModeIndex];
		}
		/**
		 * Each createRect call allocates new RectF objects, so createModes must run again for the
		 * modes to see them; resetMode only decides whether a redraw is posted.
		 */
		private void reset(int widthPixels, int heightPixels, boolean resetMode) {
			this.createMatrix(widthPixels, heightPixels);
			this.createRectX(widthPixels, heightPixels);
			this.createRectY(widthPixels, heightPixels);
			this.createRectXY(widthPixels, heightPixels);
			this.createModes();
			if (resetMode)
				this.postInvalidate();
		}
		/**
		 * Flips about the drawing area. matrixMirror1 maps x to widthPixels - x (on a 1080-wide
		 * view, x=100 lands at 980), matrixMirror2 maps y to heightPixels - y, and matrixMirror3
		 * does both. A left-half tile drawn through matrixMirror1 therefore shows its mirror image
		 * in the right half.
		 */
		private void createMatrix(int widthPixels, int heightPixels)
		{
			identityMatrix.reset();
			matrixMirror1.reset();
			matrixMirror1.postScale(-1, 1);
			matrixMirror1.postTranslate(widthPixels, 0);
			matrixMirror2.reset();
			matrixMirror2.postScale(1, -1);
			matrixMirror2.postTranslate(0, heightPixels);
			matrixMirror3.reset();
			matrixMirror3.postScale(-1, -1);
			matrixMirror3.postTranslate(widthPixels, heightPixels);
		}
		/**
		 * Builds two side-by-side tiles, where w is the tile height and h the tile width. On a
		 * 1080x1920 view with ratio 1, w=1080 and h=540, so the tiles are (0,420)-(540,1500) and
		 * (540,420)-(1080,1500). When w would exceed the height it is clamped, and sx centres the
		 * pair horizontally.
		 */
		private void createRectX(int widthPixels,int heightPixels)
		{
			{

				float w = (widthPixels*(mulY/mulX));

				float h = widthPixels / 2f;
				float sx = 0;

				float sy = 0;

				sy = initialYPos;
				if (w>heightPixels) {
					w = heightPixels;
					h =(w*(mulX/mulY))/2f;
					sx = (widthPixels / 2f) - h;

				}

				float posv = ((heightPixels-w)/2);

				posv = posv + sy;
				destRect1X = new RectF(sx,posv,sx+h,posv + w);
				destRect2X = new RectF(sx+h,posv,sx+2*h,posv + w);
				totalArea1 = new RectF(sx,posv,sx+2*h,posv + w);

				tMode1 = 1;
				float sx1 = 0;
				float sx2 = width;

				float sy1 =0;
				float sy2 = height;
				// Crops the bitmap to the tiles' 1:2 width-to-height shape. A 1200x1600 bitmap
				// passes (1600 <= 2400) and gets a crop 800 wide, from x 200 to 1000, with
				// sideways dragging (touch mode 1). A bitmap taller than twice its width is
				// cropped vertically instead and gets touch mode 5.
				if ((mulX*height)<=(2*mulY*width))
				{
					sx1 = (((width-((mulX/mulY)*height/2f))/2f));
					sx2 = sx1 + ((mulX/mulY)*height/2f);
				}
				else {

					sy1 = (height-(2*width*(mulY/mulX)))/2f;
					sy2 = sy1 + (2*width*(mulY/mulX));
					tMode1 = 5;
				}


				srcRect1 = new RectF(sx1,sy1,sx2,sy2);

				// The paper modes use the left half of that crop (x 200 to 600 in the example) and
				// four vertical strips of width h/2, here 270 px each, across the same total area.
				srcRectPaper =  new RectF(sx1,sy1,(sx2-sx1)/2f+sx1,sy2);

				float destWidth = h/2f;
				float destPosX = sx;
				float destPosY = posv;

				dstRectPaper1 =  new RectF(destPosX,destPosY,destWidth+destPosX,destPosY + w);
				destPosX=destPosX+destWidth;
				dstRectPaper2 =  new RectF(destPosX,destPosY,destWidth+destPosX,destPosY + w);
				destPosX=destPosX+destWidth;
				dstRectPaper3 =  new RectF(destPosX,destPosY,destWidth+destPosX,destPosY + w);
				destPosX=destPosX+destWidth;
				dstRectPaper4 =  new RectF(destPosX,destPosY,destWidth+destPosX,destPosY + w);

			}
		}
		/**
		 * Builds two stacked tiles, each h wide and w high. On a 1080x1920 view w=540, giving
		 * (0,420)-(1080,960) above (0,960)-(1080,1500). The crop takes the 2:1 shape: a 1200x1600
		 * bitmap gets rows 500 to 1100 and vertical dragging (touch mode 0), while a very wide
		 * bitmap is cropped sideways with touch mode 6.
		 */
		private void createRectY(int widthPixels,int heightPixels)
		{
			float w = (widthPixels*(mulY/mulX));
			w /= 2f;
			float h = widthPixels;
			float sx = 0;
			if (w>heightPixels) {
				w = heightPixels;
				h = (w*(mulX/mulY))/2f;
				sx = (widthPixels / 2f) - h;
			}
			float posv = initialYPos;
			float sy = posv + ((heightPixels - w*2) / 2f);
			destRect1Y = new RectF(sx,sy,sx+h,sy + w);
			destRect2Y = new RectF(sx,sy+w,sx+h,sy + 2*w);

			totalArea2 = new RectF(sx,sy,sx+h,sy+ 2*w);




			float sx1 = 0;
			float sx2 = width;
			float sy1 = 0;
			float sy2 = height;

			tMode2 = 0;


			if ((2*mulX*height)>(mulY*width))
			{
				sy1 = (((height-((mulY/mulX)*width)/2f))/2f);
				sy2 = sy1 +((mulY/mulX)*width/2f);


			}
			else {

				sx1 = (width-(2*height*(mulX/mulY)))/2f;
				sx2 = sx1 + (2*height*(mulX/mulY));
				tMode2 = 6;
			}
			srcRect2 = new RectF(sx1,sy1,sx2,sy2);

		}
		/**
		 * Builds four square quadrants with side widthPixels/2 at ratio 1, for example 540 px
		 * starting at y 420 on a 1080x1920 view. The crop is the largest centred square: a
		 * 1200x1600 bitmap gets rows 200 to 1400 and tMode3 0, and a landscape bitmap gets a
		 * centred band of columns and tMode3 1.
		 */
		private void createRectXY(int widthPixels,int heightPixels)
		{
			float w = (widthPixels*(mulY/mulX));
			float h = widthPixels / 2f;
			float sx = 0;
			w /= 2f;
			if (w>heightPixels) {
				w = heightPixels;
				h =(w*(mulX/mulY))/2f;
				sx = (widthPixels / 2f) - h;
			}
			float sy = initialYPos + ((heightPixels - w*2) / 2f);

			destRect1 = new RectF(sx,sy,sx+h,sy + w);
			destRect2 = new RectF(sx+h,sy,sx+2*h,sy + w);
			destRect3 = new RectF(sx,sy+w,sx+h,sy + 2*w);
			destRect4 = new RectF(sx+h,sy+w,sx+2*h,sy +2* w);

			totalArea3 = new RectF(sx,sy,sx+2*h,sy+2* w);

			float sx1 = 0;
			float sx2 = width;
			float sy1 = 0;
			float sy2 = height;
			if ((mulX*height)<=(mulY*width))
			{
				sx1 = (((width-((mulX/mulY)*height))/2f));
				sx2 = sx1 + ((mulX/mulY)*height);
				tMode3 = 1;
			}
			else {
				sy1 = (height-(width*(mulY/mulX)))/2f;
				sy2 = sy1 + (width *(mulY/mulX));
				tMode3 = 0;
			}
			srcRect3 = new RectF(sx1,sy1,sx2,sy2);
		}
		/**
		 * Touch modes chosen by the createRect methods; moveGrid reads 1, 4 and 6 as horizontal
		 * drags and 0, 3 and 5 as vertical ones.
		 */
		int tMode1,tMode2,tMode3;
		/**
		 * Each mode combines one source crop, two or four destination rectangles, the flip
		 * matrices for the tiles after the first, a touch mode and the total area that overlays
		 * and frames cover. Some modes remap the computed touch mode to 3 or 4, which moveGrid
		 * treats as reversed or doubled drags.
		 */
		private void createModes()
		{
			modeX = new MirrorMode(4,srcRect3,destRect1,destRect1,destRect3,destRect3,matrixMirror1,identityMatrix,matrixMirror1,tMode3,totalArea3);
			modeX2 = new MirrorMode(4,srcRect3, destRect1, destRect4, destRect1, destRect4, matrixMirror1,  matrixMirror1,identityMatrix,tMode3,totalArea3);
			modeX3 = new MirrorMode(4,srcRect3, destRect3, destRect2, destRect3, destRect2, matrixMirror1,  matrixMirror1,identityMatrix,tMode3,totalArea3);
			modeX8 = new MirrorMode(4,srcRect3,destRect1,destRect1,destRect1,destRect1,matrixMirror1,matrixMirror2,matrixMirror3,tMode3,totalArea3);
			modeX9 = new MirrorMode(4,srcRect3, destRect2, destRect2, destRect2, destRect2, matrixMirror1,  matrixMirror2,  matrixMirror3,tMode3==0?0:4,totalArea3);
			modeX10 = new MirrorMode(4,srcRect3, destRect3, destRect3, destRect3, destRect3, matrixMirror1,matrixMirror2,matrixMirror3,tMode3==1?1:3,totalArea3);
			modeX11 = new MirrorMode(4,srcRect3, destRect4, destRect4, destRect4, destRect4, matrixMirror1,matrixMirror2,matrixMirror3,tMode3==0?3:4,totalArea3);

			modeX4 = new MirrorMode(2,srcRect1,destRect1X,destRect1X,matrixMirror1,tMode1,totalArea1);

			modeX5 = new MirrorMode(2,srcRect1, destRect2X, destRect2X, matrixMirror1,(tMode1==0?0:(tMode1==5?5:4)),totalArea1);
			modeX6 = new MirrorMode(2,srcRect2, destRect1Y, destRect1Y, matrixMirror2,tMode2,totalArea2);
			modeX7 = new MirrorMode(2,srcRect2, destRect2Y, destRect2Y, matrixMirror2,tMode2==1?1:(tMode2==6?6:3),totalArea2);



			modeX12 = new MirrorMode(2,srcRect1, destRect1X, destRect2X, matrixMirror4,  tMode1,totalArea1);
			modeX13 = new MirrorMode(2,srcRect2, destRect1Y,destRect2Y,matrixMirror4,tMode2,totalArea2);

			modeX14 = new MirrorMode(2,srcRect1, destRect1X,destRect1X,matrixMirror3,tMode1,totalArea1);
			modeX15 = new MirrorMode(2,srcRect2, destRect1Y,destRect1Y,matrixMirror3,tMode2,totalArea2);

			modeX16 = new MirrorMode(4,srcRectPaper,dstRectPaper1,dstRectPaper2,dstRectPaper3,dstRectPaper4,matrixMirror1,matrixMirror1,identityMatrix,tMode1,totalArea1);
			modeX17 = new MirrorMode(4,srcRectPaper,dstRectPaper1,dstRectPaper3,dstRectPaper3,dstRectPaper1,identityMatrix,matrixMirror1,matrixMirror1,tMode1,totalArea1);
			modeX18 = new MirrorMode(4,srcRectPaper,dstRectPaper2,dstRectPaper4,dstRectPaper2,dstRectPaper4,identityMatrix,matrixMirror1,matrixMirror1,tMode1,totalArea1);
			modeX19 = new MirrorMode(4,srcRectPaper,dstRectPaper1,dstRectPaper2,dstRectPaper2,dstRectPaper1,identityMatrix,matrixMirror1,matrixMirror1,tMode1,totalArea1);
			modeX20 = new MirrorMode(4,srcRectPaper,dstRectPaper4,dstRectPaper3,dstRectPaper3,dstRectPaper4,identityMatrix,matrixMirror1,matrixMirror1,tMode1,totalArea1);


			// Slots 0 and 1 share modeX4, but slot 0 is drawn and saved through matrixSolo
			// instead. Slots 20 to 32 all use modeX20.
			mirrorModeList[0] = modeX4;
			mirrorModeList[1] = modeX4;
			mirrorModeList[2] = modeX5;
			mirrorModeList[3] = modeX6;
			mirrorModeList[4] = modeX7;
			mirrorModeList[5] = modeX8;
			mirrorModeList[6] = modeX9;
			mirrorModeList[7] = modeX10;
			mirrorModeList[8] = modeX11;
			mirrorModeList[9] = modeX12;
			mirrorModeList[10] = modeX13;
			mirrorModeList[11] = modeX14;
			mirrorModeList[12] = modeX15;
			mirrorModeList[13] = modeX;
			mirrorModeList[14] = modeX2;
			mirrorModeList[15] = modeX3;
			mirrorModeList[16] = modeX16;
			mirrorModeList[17] = modeX17;
			mirrorModeList[18] = modeX18;
			mirrorModeList[19] = modeX19;
			mirrorModeList[20] = modeX20;
			mirrorModeList[21] = modeX20;
			mirrorModeList[22] = modeX20;
			mirrorModeList[23] = modeX20;
			mirrorModeList[24] = modeX20;
			mirrorModeList[25] = modeX20;
			mirrorModeList[26] = modeX20;
			mirrorModeList[27] = modeX20;
			mirrorModeList[28] = modeX20;
			mirrorModeList[29] = modeX20;
			mirrorModeList[30] = modeX20;
			mirrorModeList[31] = modeX20;
			mirrorModeList[32] = modeX20;


		}

		Matrix drawMatrix1 = new Matrix();
		Matrix drawMatrix2 = new Matrix();
		Matrix drawMatrix3 = new Matrix();
		/**
		 * Holds 33 slots, 0 to 32; set3dMode reaches slot 32 from list position 36.
		 */
		MirrorMode[] mirrorModeList = new MirrorMode[33];

		@Override
		public void onDraw(Canvas canvas) {
			if (filterBitmap==null)
			drawMode(canvas,sourceBitmap,mirrorModeList[currentModeIndex],identityMatrix);
		else
			drawMode(canvas,filterBitmap,mirrorModeList[currentModeIndex],identityMatrix);
			if (d3Mode && d3Bitmap!=null && d3Bitmap.isRecycled()==false)
			{
				canvas.setMatrix(identityMatrix);
				canvas.drawBitmap(d3Bitmap,null,mirrorModeList[currentModeIndex].rectTotalArea ,framePaint);
			}
			if (frameBitmap!=null && frameBitmap.isRecycled()==false) {
				if (currentModeIndex==0) {
					frameSolo.set(0,0,width,height);
					matrixSolo.mapRect(frameSolo);
					canvas.setMatrix(identityMatrix);
					canvas.drawBitmap(frameBitmap,null,frameSolo,framePaint);
				}
				else {
					canvas.setMatrix(identityMatrix);
					canvas.drawBitmap(frameBitmap,null,mirrorModeList[currentModeIndex].rectTotalArea,framePaint);
				}
			}
			super.onDraw(canvas);
		}
		/**
		 * gM is the global transform: the identity on screen, or the export shift and scale in
		 * saveBitmap. The first tile is drawn plainly, and each later tile through its mode matrix
		 * followed by gM, because postConcat applies gM after the flip. Only four-tile modes use
		 * matrix2 and matrix3. The branch checks currentModeIndex, not the mode passed in, and
		 * slot 0 draws the whole bitmap through matrixSolo on top of gM.
		 */
		private void drawMode(Canvas canvas,Bitmap sourceBitmap,MirrorMode currentMode,Matrix gM)
		{
			canvas.setMatrix(gM);
			if (currentModeIndex!=0)
			{
				if (sourceBitmap != null && !sourceBitmap.isRecycled())
					canvas.drawBitmap(sourceBitmap, currentMode.getDrawBitmapSrc(), currentMode.rect1, framePaint);
				drawMatrix1.set(currentMode.matrix1);
				drawMatrix1.postConcat(gM);
				canvas.setMatrix(drawMatrix1);
				if (sourceBitmap != null && !sourceBitmap.isRecycled())
					canvas.drawBitmap(sourceBitmap, currentMode.getDrawBitmapSrc(), currentMode.rect2, framePaint);
				if (currentMode.count == 4) {
					drawMatrix2.set(currentMode.matrix2);
					drawMatrix2.postConcat(gM);
					canvas.setMatrix(drawMatrix2);
					if (sourceBitmap != null && !sourceBitmap.isRecycled())
						canvas.drawBitmap(sourceBitmap, currentMode.getDrawBitmapSrc(), currentMode.rect3, framePaint);
					drawMatrix3.set(currentMode.matrix3);
					drawMatrix3.postConcat(gM);
					canvas.setMatrix(drawMatrix3);
					if (sourceBitmap != null && !sourceBitmap.isRecycled())
						canvas.drawBitmap(sourceBitmap, currentMode.getDrawBitmapSrc(), currentMode.rect4, framePaint);
				}
			}
			else if (sourceBitmap != null && !sourceBitmap.isRecycled())
			{
				canvas.drawBitmap(sourceBitmap,matrixSolo,framePaint);
			}
		}
		/**
		 * Last pointer position; each move event uses the distance from it and then replaces it.
		 */
		float oldX,oldY;
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(),y=event.getY();
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					if (x < screenWidthPixels / 2)
						isTouchStartedLeft = true;
					else
						isTouchStartedLeft = false;
					if (y < screenHeightPixels / 2)
						isTouchStartedTop = true;
					else
						isTouchStartedTop = false;

					oldX = x;
					oldY = y;
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					MirrorMode currentMode = mirrorModeList[currentModeIndex];
					moveGrid(currentMode.getSrcRect(), x - oldX, y - oldY);
					currentMode.updateBitmapSrc();
					oldX = x;
					oldY = y;
					break;
				}
			}


			this.postInvalidate();
			return true;
		}
		/**
		 * Shifts the crop in place along the one axis picked by the touch mode and clamps it to
		 * the bitmap. Mode 4 reverses and doubles x, mode 3 reverses y, and a start in the left or
		 * top half reverses again, except in modes 6 and 5. Example: a crop spanning 200 to 1000
		 * in a 1200-wide bitmap, dragged 50 px right from the right half in mode 1, becomes 250 to
		 * 1050; a 300 px drag is cut to 200 and ends at 400 to 1200.
		 */
		void moveGrid(RectF srcRect, float x, float y){
			if (mirrorModeList[currentModeIndex].touchMode == 1 || mirrorModeList[currentModeIndex].touchMode == 4 || mirrorModeList[currentModeIndex].touchMode == 6) {
				if (mirrorModeList[currentModeIndex].touchMode == 4)
					x *= -2;
				if (isTouchStartedLeft && mirrorModeList[currentModeIndex].touchMode != 6)
					x *= -1f;
				if (srcRect.left + x < 0)
					x = -srcRect.left;
				if (srcRect.right + x >= width)
					x = width - srcRect.right;
				srcRect.left += x;
				srcRect.right += x;
			}
			else if (mirrorModeList[currentModeIndex].touchMode == 0 || mirrorModeList[currentModeIndex].touchMode == 3 || mirrorModeList[currentModeIndex].touchMode==5){
				if (mirrorModeList[currentModeIndex].touchMode == 3)
					y = -y;
				if (isTouchStartedTop && mirrorModeList[currentModeIndex].touchMode != 5)
					y *= -1f;
				if (srcRect.top + y < 0) {
					y = -srcRect.top;
				}
				if (srcRect.bottom + y >= height) {
					y = height - srcRect.bottom;
				}
				srcRect.top += y;
				srcRect.bottom += y;
			}
		}
	}


	/**
	 * Passes list positions 0 to 36 unchanged to set3dMode; any other position does nothing.
	 */
	public void setThereeD(int p) {
		if (p == 0) {
			set3dMode(0);
		}
		if (p == 1) {
			set3dMode(1);
		}
		if (p == 2) {
			set3dMode(2);
		}
		if (p == 3) {
			set3dMode(3);
		}
		if (p == 4) {
			set3dMode(4);
		}
		if (p == 5) {
			set3dMode(5);
		}
		if (p == 6) {
			set3dMode(6);
		}
		if (p == 7) {
			set3dMode(7);
		}
		if (p == 8) {
			set3dMode(8);
		}
		if (p == 9) {
			set3dMode(9);
		}
		if (p == 10) {
			set3dMode(10);
		}
		if (p == 11) {
			set3dMode(11);
		}
		if (p == 12) {
			set3dMode(12);
		}

		if (p == 13) {
			set3dMode(13);
		}

		if (p == 14) {
			set3dMode(14);
		}
		if (p == 15) {
			set3dMode(15);
		}
		if (p == 16) {
			set3dMode(16);
		}
		if (p == 17) {
			set3dMode(17);
		}
		if (p == 18) {
			set3dMode(18);
		}
		if (p == 19) {
			set3dMode(19);
		}
		if (p == 20) {
			set3dMode(20);
		}
		if (p == 21) {
			set3dMode(21);
		}
		if (p == 22) {
			set3dMode(22);
		}
		if (p == 23) {
			set3dMode(23);
		}
		if (p == 24) {
			set3dMode(24);
		}

		if (p == 25) {
			set3dMode(25);
		}
		if (p == 26) {
			set3dMode(26);
		}
		if (p == 27) {
			set3dMode(27);
		}
		if (p == 28) {
			set3dMode(28);
		}
		if (p == 29) {
			set3dMode(29);
		}
		if (p == 30) {
			set3dMode(30);
		}
		if (p == 31) {
			set3dMode(31);
		}
		if (p == 32) {
			set3dMode(32);
		}
		if (p == 33) {
			set3dMode(33);
		}
		if (p == 34) {
			set3dMode(34);
		}
		if (p == 35) {
			set3dMode(35);
		}
		if (p == 36) {
			set3dMode(36);
		}
	}

	/**
	 * Turns the 3D overlay off without recycling it and rebuilds the geometry with a redraw, which
	 * also recentres any crop dragged earlier.
	 */
	private void setMirrorMode(int index)
	{
		mirrorView.setCurrentMode(index);
		mirrorView.d3Mode = false;
		mirrorView.reset(screenWidthPixels,screenHeightPixels,true);
	}


	/**
	 * Maps list position p to mirror slot p+1 for p from 0 to 13, covering slots 1 to 14; any
	 * other position leaves the mode unchanged.
	 */
	public void setMirror(int p) {
		if (p == 0) {
			setMirrorMode(1);
		}
		if (p == 1) {
			setMirrorMode(2);
		}
		if (p == 2) {
			setMirrorMode(3);
		}
		if (p == 3) {
			setMirrorMode(4);
		}
		if (p == 4) {
			setMirrorMode(5);
		}
		if (p == 5) {
			setMirrorMode(6);
		}
		if (p == 6) {
			setMirrorMode(7);
		}
		if (p == 7) {
			setMirrorMode(8);
		}
		if (p == 8) {
			setMirrorMode(9);
		}
		if (p == 9) {
			setMirrorMode(10);
		}
		if (p == 10) {
			setMirrorMode(11);
		}
		if (p == 11) {
			setMirrorMode(12);
		}
		if (p == 12) {
			setMirrorMode(13);
		}

		if (p == 13) {
			setMirrorMode(14);
		}

	}

}
