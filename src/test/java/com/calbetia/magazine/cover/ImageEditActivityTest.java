/*
 * Drives ImageEditActivity under Robolectric through its "picture_path" extra and checks what the
 * user gets. It covers the photo turned upright by its EXIF tag, a toast and finish for an
 * unreadable path, and touch gestures changing the image matrix. It also covers a tapped thumbnail
 * shown as the frame, saving once per frame choice, and a scan of Pictures. photo writes each
 * input, open starts the activity, shown reads back the displayed bitmap, and near compares
 * colours with JPEG slack.
 */
package com.calbetia.magazine.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.util.SaveImage;
import com.example.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A photo of the given size and colour with a red band over its top tenth, written as a JPEG, tagged with the given EXIF orientation. */
	static String photo(File file, int width, int height, int color, int orientation) throws Exception {
		// Clipping to rows 0 up to height/10 makes drawColor fill only the band, rows 0 to 9 for a
		// 100-high photo; that band later shows where the photo's top ended up.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, width, height / 10);
		canvas.drawColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The tag is written after compress because ExifInterface edits the JPEG that is already
		// on disk.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file.getPath();
	}

	ImageEditActivity open(String path) {
		return Robolectric.buildActivity(ImageEditActivity.class, new Intent().putExtra("picture_path", path)).setup().get();
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The photo as shown when a 200x100 photo is opened with the given EXIF orientation. */
	Bitmap shownWith(int orientation) throws Exception {
		return shown(open(photo(folder.newFile(), 200, 100, Color.BLUE, orientation)).mainIv);
	}

	static void near(int expected, int actual) {
		// Each colour channel may differ by at most 11 because JPEG compression shifts colours;
		// alpha is not compared, and the message shows the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	@Test
	public void opensPhotoTurnedByItsExifTag() throws Exception {
		ImageEditActivity activity = open(photo(folder.newFile("p.jpg"), 200, 100, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90));

		assertFalse(activity.isFinishing());
		assertEquals(100, shown(activity.mainIv).getWidth());
		assertEquals(200, shown(activity.mainIv).getHeight());
		// A quarter turn clockwise maps source row y to column 99 - y, so the band from rows 0 to
		// 9 becomes columns 90 to 99 of the 100x200 result; x = 97 falls inside it.
		near(Color.RED, shown(activity.mainIv).getPixel(97, 100));

		// the band of the photo's top ends where each tag says; a mirrored tag is turned upright too
		near(Color.RED, shownWith(ExifInterface.ORIENTATION_ROTATE_270).getPixel(2, 100));
		// A vertical flip keeps 200x100 and moves the band to the bottom rows 90 to 99, which hold
		// (100, 97).
		near(Color.RED, shownWith(ExifInterface.ORIENTATION_FLIP_VERTICAL).getPixel(100, 97));
		// Transpose and transverse each swap the sides, so only the height, 200, is checked.
		assertEquals(200, shownWith(ExifInterface.ORIENTATION_TRANSPOSE).getHeight());
		assertEquals(200, shownWith(ExifInterface.ORIENTATION_TRANSVERSE).getHeight());
	}

	@Test
	public void unreadablePhotoClosesWithToast() {
		// in a folder that is missing too: Robolectric's file layer creates a missing file empty when it is opened
		ImageEditActivity activity = open(new File(folder.getRoot(), "gone/p.jpg").getPath());

		assertTrue(activity.isFinishing());
		assertEquals("Pick Wrong Image", ShadowToast.getTextOfLatestToast());
	}

	static MotionEvent touch(int action, float... xy) {
		// Coordinates come as x, y pairs, so pointer i gets id i and the pair at 2i; an odd
		// trailing value is dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragMovesAndTwoFingersTurnThePhoto() throws Exception {
		ImageView image = open(photo(folder.newFile("p.jpg"), 200, 100, Color.BLUE, ExifInterface.ORIENTATION_NORMAL)).mainIv;
		float[] before = new float[9], after = new float[9];
		image.getImageMatrix().getValues(before);

		// Down at (50, 50) and a move to (80, 70) must shift the image translation by exactly (30,
		// 20) against the matrix it had before.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 70));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 70));
		image.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01f);
		assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01f);

		// the second finger goes down to the right, then moves to below the first: a quarter turn
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Pointer index 1 is packed into the action. The fingers start 100 apart at 0 degrees and
		// end 100 apart at 90 degrees, so the scale stays the same and the turn makes MSCALE_X cos
		// 90 = 0 while MSKEW_X takes the sine and is not 0.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
		image.getImageMatrix().getValues(after);
		assertEquals(0, after[Matrix.MSCALE_X], 0.01f);
		assertNotEquals(0, after[Matrix.MSKEW_X], 0.01f);

		// the turn stays when one finger lifts and the other moves on
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 200));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 100));
		image.getImageMatrix().getValues(after);
		assertEquals(0, after[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void thumbnailShowsItsFrame() throws Exception {
		ImageEditActivity activity = open(photo(folder.newFile("p.jpg"), 200, 100, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));

		((ViewGroup) activity.mCoverGallery.getChildAt(0)).getChildAt(9).performClick();

		// The gallery's first child holds the thumbnails; tapping the tenth, index 9, must put
		// exactly the decoded tenth drawable of Util.mStickcover_cover into the frame view,
		// compared pixel by pixel with sameAs.
		assertTrue(shown(activity.coverFrameIv).sameAs(BitmapFactory.decodeResource(activity.getResources(), Util.mStickcover_cover[9])));
	}

	@Test
	public void saveWritesPhotoUnderFrameOnce() throws Exception {
		// AsyncTask work runs at once on the calling thread, so after a click only the main looper
		// has to be idled before the toast is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ImageEditActivity activity = open(photo(folder.newFile("p.jpg"), 200, 100, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));
		ViewGroup thumbnails = (ViewGroup) activity.mCoverGallery.getChildAt(0);
		thumbnails.getChildAt(0).performClick();
		int frameColor = BitmapFactory.decodeResource(activity.getResources(), Util.mStickcover_cover[0]).getPixel(60, 10);

		activity.saveIv.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String toast = ShadowToast.getTextOfLatestToast();
		// The toast carries the written path, which lies in the Magazine Cover Photo folder under
		// external Pictures and whose name starts with Image_.
		assertTrue(toast, toast.startsWith("Image Saved to " + Environment.getExternalStorageDirectory() + "/Pictures/Magazine Cover Photo/Image_"));
		Bitmap saved = BitmapFactory.decodeFile(toast.substring("Image Saved to ".length()));
		// The saved image has exactly the size of mainFrameLayout; its top shows the frame colour
		// and its middle the blue photo.
		assertEquals(activity.mainFrameLayout.getWidth(), saved.getWidth());
		assertEquals(activity.mainFrameLayout.getHeight(), saved.getHeight());
		near(frameColor, saved.getPixel(saved.getWidth() / 2, 5));
		near(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

		activity.saveIv.performClick();
		// A second save with no change in between answers with this toast instead of a saved path.
		assertEquals("Image Already Saved", ShadowToast.getTextOfLatestToast());

		thumbnails.getChildAt(1).performClick();
		activity.saveIv.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image Saved to "));

		// a write that fails is not told as saved
		File covers = new File(Environment.getExternalStorageDirectory(), "Pictures/Magazine Cover Photo");
		SaveImage.deleteDirectory(covers);
		// A plain file where the folder should be makes the write fail; the toast count staying
		// the same shows no toast at all, not even an error one.
		assertTrue(covers.createNewFile());
		thumbnails.getChildAt(2).performClick();
		int toasts = ShadowToast.shownToastCount();
		activity.saveIv.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void mediaMountedScansThePicturesFolder() throws Exception {
		ImageEditActivity activity = open(photo(folder.newFile("p.jpg"), 200, 100, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));

		activity.mediaMounted();

		// get(0) is the first broadcast since the activity opened; mediaMounted must send the scan
		// action with the public Pictures folder as its data.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), scan.getData());
	}
}
