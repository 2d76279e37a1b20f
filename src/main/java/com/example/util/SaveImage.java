/*
 * Static helpers for storing, locating, deleting and sharing image files. Each path helper uses a
 * folder under the external storage root when that storage is mounted writable, and an app-private
 * folder otherwise. SaveImageFile builds on getFilePath to compress a bitmap and write it. The
 * naming wrappers differ only in the file name they pass: timestamped, numbered by the static
 * count, or fixed. The path of the last written file is left in the static imagePath for callers
 * to read.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImage {

	static String timeStamp;
	/**
	 * Suffix for saveTemporaryImage names; starts at 1 and grows for the life of the process,
	 * shared by all callers.
	 */
	static int count = 1;
	String dirName, saveFilePath;

	/**
	 * Path of the last file SaveImageFile wrote; left unchanged when a save fails before it is
	 * set.
	 */
	public static String imagePath;

	/******************************************* used for saving images *******************************************************/

	public static void SaveImageFile(Context context, Bitmap bit, String imageName, String folderName, String mimeType, Bitmap.CompressFormat form, int cmplvl, boolean isRecycle) {

		try {

			// mimeType serves as the file extension, so "png" gives name.png. getFilePath is
			// called again below for the stream and for imagePath; each call resolves the same
			// path and creates the folder if it is missing.
			File f = new File(getFilePath(context, imageName, mimeType, folderName));
			if (f.exists()) {
				f.delete();
			}
			// Compresses into memory first, then writes the whole byte array to the file in one
			// call.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bit.compress(form, cmplvl, bytes);
			FileOutputStream stream1 = new FileOutputStream(getFilePath(context, imageName, mimeType, folderName));
			stream1.write(bytes.toByteArray());

			// A "temp" folder skips the media scan broadcast; files in other folders are announced
			// so gallery apps pick them up.
			if (!folderName.equals("temp")) {

				File file = new File(getFilePath(context, imageName, mimeType, folderName));
				imagePath = getFilePath(context, imageName, mimeType, folderName);
				galleryIntent(file, context);
			} else {
				imagePath = getFilePath(context, imageName, mimeType, folderName);
			}

			stream1.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recycling happens even when saving failed, so with isRecycle true the caller must not
		// use bit afterwards.
		if (isRecycle) {
			bit.recycle();
		}
	}

	public static void saveInGalleryImage(Context ctx, Bitmap bitmap, String imageName, String folderName, String mimeType, Bitmap.CompressFormat form, int cmplvl, boolean isRecycle) throws IOException {
		// Names end in the time to the second, so "cover" becomes "/cover_" plus yyyyMMdd_HHmmss.
		// Two saves of one name within the same second resolve to one path, and the later save
		// replaces the earlier file.
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String s = File.separator + imageName + "_" + timeStamp;
		SaveImageFile(ctx, bitmap, s, folderName, mimeType, form, cmplvl, isRecycle);
	}

	private static void galleryIntent(File f, Context context) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	
	// Save Temporary Image 
	public static void saveTemporaryImage(Context context, Bitmap bitmap, String imageName, String folderName, String mimeType, Bitmap.CompressFormat form, int cmplvl, boolean isRecycle) throws IOException {
		// Gives "/edit1", then "/edit2" and so on for the name "edit"; count advances even when
		// the write fails, because SaveImageFile swallows its errors.
		String s = File.separator + imageName + count;
		SaveImageFile(context, bitmap, s, folderName, mimeType, form, cmplvl, isRecycle);
		count++;
	}

	// Save Image
	public static void saveTemporaryImage1(Context context, Bitmap bitmap, String imageName, String folderName, String mimeType, Bitmap.CompressFormat form, int cmplvl, boolean isRecycle) throws IOException {
		// The name is fixed, so each call replaces the file written by the previous one.
		String s = File.separator + imageName;
		SaveImageFile(context, bitmap, s, folderName, mimeType, form, cmplvl, isRecycle);
	}
	/******************************************* Code for checking SdCard *******************************************************/

	public static boolean isExternalStorageAvailable() {// code to check whether
														// sdcard is mounted
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		// A read-only mount counts as unavailable, since both flags must be true.
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	/******************************************* Code for deleting file *******************************************************/

	public static void deleteFile(Context cont, String filename, String folderName) {
		File file;
		if (isExternalStorageAvailable()) {
			String filepath = Environment.getExternalStorageDirectory().getPath();
			file = new File(filepath, folderName);
		} else {
			ContextWrapper contwrap = new ContextWrapper(cont);
			file = contwrap.getDir(folderName, Context.MODE_PRIVATE);
		}
		// Removes only filename inside the folder; a missing folder or file is skipped silently.
		if (file.exists()) {
			File dir = new File(file, filename);
			dir.delete();
		}
	}

	public static void deleteDirectory(Context cont, String folderName) {
		File file;
		if (isExternalStorageAvailable()) {
			String filepath = Environment.getExternalStorageDirectory().getPath();
			file = new File(filepath, folderName);
		} else {
			ContextWrapper contwrap = new ContextWrapper(cont);
			file = contwrap.getDir(folderName, Context.MODE_PRIVATE);
		}
		// java.io.File.delete removes a directory only when it is empty.
		if (file.exists()) {
			 file.delete();
		}
	}
	/**
	 * Deletes depth first: the children of each subdirectory go before the subdirectory itself,
	 * and path is deleted last.
	 */
	public static void deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		path.delete();
	}
	/******************************************* Code for get complete file path *******************************************************/

	public static String getFilePath(Context cont, String filename, String extension, String folderName) {
		File file;
		if (isExternalStorageAvailable()) {
			String filepath = Environment.getExternalStorageDirectory().getPath();
			file = new File(filepath, folderName);
		} else {
			ContextWrapper contwrap = new ContextWrapper(cont);
			// getDir returns an app-private directory, creating it if needed.
			file = contwrap.getDir(folderName, Context.MODE_PRIVATE);
		}
		if (!file.exists()) {

			file.mkdirs();
		}

		// For folder "Covers", filename "/img" and extension "png" this gives
		// <root>/Covers//img.png; the doubled separator from the wrappers' leading File.separator
		// resolves to the same file.
		return file.getAbsolutePath() + "/" + filename + "." + extension;
	}

	/******************************************* Code for get directory*******************************************************/

	public static Boolean getDirectory(Context cont, String FolderName) {
		File file;
		if (isExternalStorageAvailable()) {
			String filepath = Environment.getExternalStorageDirectory().getPath();
			file = new File(filepath, FolderName);
		} else {
			ContextWrapper contwrap = new ContextWrapper(cont);
			file = contwrap.getDir(FolderName, Context.MODE_PRIVATE);
		}

		// Only checks existence; unlike getFilePath, this never creates the folder.
		if (file.exists()) {
			return true;
		} else {
			return false;
		}

	}

	public static File getDirectory1(Context cont, String FolderName) {
		File file;
		if (isExternalStorageAvailable()) {
			String filepath = Environment.getExternalStorageDirectory().getPath();
			file = new File(filepath, FolderName);
		} else {
			ContextWrapper contwrap = new ContextWrapper(cont);
			// This fallback is a subfolder of getFilesDir rather than getDir, and it is neither
			// checked nor created here.
			file = new File(contwrap.getFilesDir().getAbsolutePath(), FolderName);
		}
		return file;
	}

	/******************************************* Code for get Directory Path *******************************************************/

	public static String getDirectoryPath(Context cont, String FolderName) {
		File file;
		if (isExternalStorageAvailable()) {
			String filepath = Environment.getExternalStorageDirectory().getPath();
			file = new File(filepath, FolderName);
		} else {
			ContextWrapper contwrap = new ContextWrapper(cont);
			file = contwrap.getDir(FolderName, Context.MODE_PRIVATE);
		}
		if (!file.exists()) {

			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/******************************************* Code for common sharing *******************************************************/

	public static void commonShareImage(Activity context, String filePath, String mailSubject, String text) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/*");

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);

		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + filePath));

		// Subject and text travel as extras alongside the stream; the chooser lets the user pick
		// the receiving app.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

		context.startActivity(Intent.createChooser(sharingIntent, "Share image using"));
	}

}
