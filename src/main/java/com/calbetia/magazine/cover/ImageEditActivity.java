/*
 * Shows a photo, named by the launching Intent, with a selectable magazine cover frame layered
 * over it, and saves the combined view as a JPEG. init decodes the photo, corrects its EXIF
 * orientation and wires up the thumbnail gallery and the save button. A gallery tap loads the full
 * cover at the tapped index into the overlay and clears savedStatus. The save button captures
 * mainFrameLayout as a bitmap and hands it to SaveCoverTask: its background save sets savedStatus,
 * and its UI-thread completion triggers a media scan. savedStatus blocks repeat saves until
 * another frame is picked.
 */
package com.calbetia.magazine.cover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.horizontalscroll.HorizontalGallery;
import com.example.horizontalscroll.OnCustomListener;
import com.example.util.BitmapUtils;
import com.example.util.CustomImageViewWithRotation;
import com.example.util.Util;
import com.calbetia.square.crop.adapter.DrawableBaseAdapter;

import java.io.File;
import java.io.FileOutputStream;

public class ImageEditActivity extends Activity implements View.OnClickListener, OnCustomListener {

	HorizontalGallery mCoverGallery;
	FrameLayout mainFrameLayout;
	ImageView mainIv, coverFrameIv, saveIv;
	/**
	 * Index into Util.mStickcover_cover of the last tapped cover; set to 0 in onCreate until a
	 * thumbnail is tapped.
	 */
	int currentCoverFrame;
	String picturePath;
	/**
	 * True once SaveImage has written a file; onItemClick clears it so each new frame choice can
	 * be saved once.
	 */
	boolean savedStatus;
	Bitmap mCurrentBitmap;
	
	/**
	 * Pixel bounds for decoding, taken from the display metrics in onCreate before init runs.
	 */
	private int width, height;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_gallery);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
		
		savedStatus = false;
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		
		init(ImageEditActivity.this);
		currentCoverFrame = 0;

	}

	public void init(Context context){
		
		
		picturePath = getIntent().getStringExtra("picture_path");
		
		mainFrameLayout = findViewById(R.id.main_fl);
		mainIv = findViewById(R.id.main_iv);
		coverFrameIv = findViewById(R.id.cover_frame_iv);
		saveIv = findViewById(R.id.save_iv);
		mCoverGallery = findViewById(R.id.cover_frame_gallery);

		saveIv.setOnClickListener(this);

		mCoverGallery.setAdapter(new DrawableBaseAdapter(this, Util.mThumb_Array));
		mCoverGallery.setCustomClickListner(this);
		
		// Fires after the first layout pass and unregisters itself so later passes don't overwrite
		// height; @SuppressLint covers removeOnGlobalLayoutListener, which needs API 16.
		mainFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @SuppressLint("NewApi")
			@Override
		    public void onGlobalLayout() {
		    	mainFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        mainFrameLayout.getHeight(); //height is ready
		        height = mainFrameLayout.getHeight();
		        
		   }});
		
        
		// Runs synchronously before that listener fires, so the bounds here are still the
		// display's width and height.
		mCurrentBitmap = BitmapUtils.decodeSampledBitmapFromFile(picturePath, width, height);
		// An unreadable EXIF block closes the activity. Each tag's turn is corrected; a mirrored tag
		// is turned with its plain twin and stays mirrored.
		try {	
			ExifInterface exif = new ExifInterface(picturePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
			// any other orientation needs no rotation
			switch (orientation) {
			case ExifInterface.ORIENTATION_TRANSPOSE:
			case ExifInterface.ORIENTATION_ROTATE_90:
				mCurrentBitmap = rotateImage(mCurrentBitmap, 90);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			case ExifInterface.ORIENTATION_ROTATE_180:
				mCurrentBitmap = rotateImage(mCurrentBitmap, 180);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
			case ExifInterface.ORIENTATION_ROTATE_270:
				mCurrentBitmap = rotateImage(mCurrentBitmap, 270);
				break;
			}
		}catch(Exception e){
			finish();
			Toast.makeText(context, "Pick Wrong Image", 1000).show();
		}
		// Reached even after the catch has called finish(), so the view shows whatever bitmap was
		// decoded while the activity closes.
		mainIv.setImageBitmap(mCurrentBitmap);
		mainIv.setOnTouchListener(new CustomImageViewWithRotation(ImageEditActivity.this));
	}
	
	/**
	 * Returns a new bitmap drawn through a rotation matrix with filtering on; createBitmap sizes
	 * the result to the rotated bounds, so a 300x400 source turned 90 degrees comes back 400x300.
	 */
	public static Bitmap rotateImage(Bitmap src, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
	    return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	
	@Override
	public void onItemClick(View parentView, View view, int position) {

		// position is the thumbnail index from HorizontalGallery, so it selects the full cover at
		// the same index; each tap decodes that cover anew.
		coverFrameIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), Util.mStickcover_cover[position]));
		coverFrameIv.invalidate(); 
		savedStatus = false;
		currentCoverFrame = position;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_iv:
			if (!savedStatus) {
				// The snapshot is taken on the UI thread; only compression and file writing move
				// to the background.
				new SaveCoverTask().execute(BitmapUtils.takeshot(mainFrameLayout));
			} else {
				Toast.makeText(this, "Image Already Saved", 3000).show();
			}			
			break;
		}
	}
	
	/**
	 * From KitKat on, asks for a scan of the public Pictures directory; older versions get a
	 * media-mounted broadcast for the whole external storage root.
	 */
	public void mediaMounted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}
	
	/**
	 * Writes to Pictures/Magazine Cover Photo under the external storage root, using a nanoTime
	 * file name; format picks the extension ("jpeg" gives .jpg, anything else .png) and quality
	 * separately picks the encoding. Returns the absolute path, or null on any exception.
	 */
	private String SaveImage(Bitmap finalBitmap, String format, String quality) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Pictures/" + "Magazine Cover Photo");
		myDir.mkdirs();
		String fname = "";
		long n = System.nanoTime();
		if (format.equalsIgnoreCase("jpeg"))
			fname = "Image_" + n + ".jpg";
		else
			fname = "Image_" + n + ".png";
		File file = new File(myDir, fname);
		Log.d("check", "file path " + file.getAbsolutePath());
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality maps large to PNG at 100, medium to JPEG at 100, and anything else to JPEG
			// at 75.
			if (quality.equalsIgnoreCase("large"))
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			else if (quality.equalsIgnoreCase("medium"))
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			else
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			out.flush();
			out.close();
			// Set from the background thread, and only after the stream has closed without error.
			savedStatus = true;
		} catch (Exception e) {
			e.printStackTrace();
			// null tells onPostExecute that nothing was saved
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * Runs SaveImage off the UI thread behind a spinner; onPreExecute and onPostExecute run on the
	 * UI thread around it.
	 */
	public class SaveCoverTask extends AsyncTask<Bitmap, Void, String>{

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ImageEditActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("Applying Effect");
			progressDialog.setMessage("Please wait...");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Bitmap... params) {
			// Only the first bitmap is used; "jpeg" with "medium" yields a .jpg file encoded as
			// JPEG at quality 100.
			return SaveImage(params[0], "jpeg", "medium");
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null) {
				// The scan indexes the new file so gallery apps can list it; its MIME type matches
				// the JPEG requested in doInBackground.
				MediaScannerConnection.scanFile(ImageEditActivity.this, new String[] { result },
						new String[] { "image/jpeg" }, null);
				Toast.makeText(ImageEditActivity.this, "Image Saved to " + result, 3000).show();					
			}
		}
	}
}
