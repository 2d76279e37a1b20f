/*
 * Exercises the static SaveImage helpers against Robolectric's external storage, which is set
 * mounted before every test. It checks where files are written and how they are named, which saves
 * send a media scan broadcast, and the fallback to the app's private folder. It also covers folder
 * lookups that only look versus ones that create, deletion, and the share chooser. Saves report
 * their target through the static SaveImage.imagePath, which each check reads right after the
 * call.
 */
package com.example.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

	/**
	 * Broadcasts sent through this application are what shadowOf(context) records.
	 */
	Application context = RuntimeEnvironment.getApplication();
	File root;

	@Before
	public void mount() {
		// Tests that switch the state start from mounted again; root is read once storage is
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
	}

	static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	List<Intent> broadcasts() {
		return shadowOf(context).getBroadcastIntents();
	}

	@Test
	public void galleryImageIsTimestampedAndScanned() throws Exception {
		SaveImage.saveInGalleryImage(context, solid(Color.RED), "cover", "Covers", "png", Bitmap.CompressFormat.PNG, 100, false);

		File saved = new File(SaveImage.imagePath);
		assertEquals(new File(root, "Covers"), saved.getParentFile());
		// Named with the prefix, an underscore, eight digits, an underscore and six digits, then
		// the extension.
		assertTrue(saved.getName(), saved.getName().matches("cover_\\d{8}_\\d{6}\\.png"));
		assertEquals(Color.RED, BitmapFactory.decodeFile(SaveImage.imagePath).getPixel(0, 0));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts().get(0).getAction());
		// The scan broadcast carries the new file's Uri.
		assertEquals(Uri.fromFile(saved), broadcasts().get(0).getData());
	}

	@Test
	public void temporaryImagesAreNumberedOrReplaced() throws Exception {
		// count is static and outlives each test, so the expected numbers are taken from its value
		// now.
		int n = SaveImage.count;
		SaveImage.saveTemporaryImage(context, solid(Color.RED), "img", "temp", "png", Bitmap.CompressFormat.PNG, 100, false);
		SaveImage.saveTemporaryImage(context, solid(Color.RED), "img", "temp", "png", Bitmap.CompressFormat.PNG, 100, false);
		// Two calls give img n and img n+1, and imagePath holds the second one.
		assertTrue(new File(root, "temp/img" + n + ".png").exists());
		assertEquals(new File(root, "temp/img" + (n + 1) + ".png"), new File(SaveImage.imagePath));
		// Temporary saves send no scan broadcast.
		assertTrue(broadcasts().isEmpty());

		SaveImage.saveTemporaryImage1(context, solid(Color.RED), "one", "temp", "png", Bitmap.CompressFormat.PNG, 100, false);
		SaveImage.saveTemporaryImage1(context, solid(Color.BLUE), "one", "temp", "png", Bitmap.CompressFormat.PNG, 100, false);
		// saveTemporaryImage1 uses the name as given, so the blue save replaces the red one.
		assertEquals(new File(root, "temp/one.png"), new File(SaveImage.imagePath));
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(SaveImage.imagePath).getPixel(0, 0));
		// The temp folder holds the two numbered images and one.png.
		assertEquals(3, new File(root, "temp").list().length);
	}

	@Test
	public void withoutExternalStorageTheAppsOwnFolderIsUsed() throws Exception {
		// With storage removed the file goes to getDir(folder, MODE_PRIVATE).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

		SaveImage.saveTemporaryImage1(context, solid(Color.RED), "one", "Covers", "png", Bitmap.CompressFormat.PNG, 100, false);

		assertEquals(new File(context.getDir("Covers", Context.MODE_PRIVATE), "one.png"), new File(SaveImage.imagePath));
		assertTrue(new File(SaveImage.imagePath).exists());
	}

	@Test
	public void storageAndFoldersAreFound() {
		assertTrue(SaveImage.isExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Only MEDIA_MOUNTED counts; a read-only mount does not.
		assertFalse(SaveImage.isExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SaveImage.isExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// getDirectory and getDirectory1 only look
		assertFalse(SaveImage.getDirectory(context, "A"));
		assertEquals(new File(root, "A"), SaveImage.getDirectory1(context, "A"));
		assertFalse(new File(root, "A").exists());

		// getFilePath and getDirectoryPath create the folder
		assertEquals(new File(root, "A/x.png"), new File(SaveImage.getFilePath(context, "/x", "png", "A")));
		assertTrue(SaveImage.getDirectory(context, "A"));
		assertEquals(new File(root, "B").getAbsolutePath(), SaveImage.getDirectoryPath(context, "B"));
		assertTrue(new File(root, "B").isDirectory());
	}

	@Test
	public void filesFoldersAndTreesAreDeleted() throws Exception {
		File folder = new File(root, "A");
		assertTrue(folder.mkdirs());
		assertTrue(new File(folder, "x.png").createNewFile());
		// deleteFile takes the file name and the folder name under external storage.
		SaveImage.deleteFile(context, "x.png", "A");
		assertArrayEquals(new String[0], folder.list());

		SaveImage.deleteDirectory(context, "A");
		assertFalse(folder.exists());

		File tree = new File(root, "tree");
		assertTrue(new File(tree, "a/b").mkdirs());
		assertTrue(new File(tree, "a/f.png").createNewFile());
		// The File form removes a tree with nested folders and files in it.
		SaveImage.deleteDirectory(tree);
		assertFalse(tree.exists());
	}

	@Test
	public void shareStartsAChooserForTheImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		SaveImage.commonShareImage(activity, "/pictures/cover.jpg", "My cover", "Look");

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("My cover", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(new File("/pictures/cover.jpg"), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
