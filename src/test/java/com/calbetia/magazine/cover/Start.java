/*
 * Runs the photo flow once as a command-line style program. Each step ends in show, which drains
 * the main looper and prints the step, any toast newer than the last one printed, and whether the
 * activity is closing. A photo that makes the activity finish stops the run after the first step.
 * Otherwise the shown bitmap's size is printed, then the optional frame tap and the save follow,
 * in that order.
 */
package com.calbetia.magazine.cover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The app's start: Robolectric plays Android. Opens ImageEditActivity on the photo given as
 * -Dphoto, taps thumbnail -Dframe (1 to 14) when given, taps save when -Dsave=true, and prints
 * what the user would see. External storage is target/storage, which outlives the run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * How many toasts have been printed already, so that each toast is printed once.
	 */
	int toasts;

	void show(String step, ImageEditActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(step);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("  activity closed: " + activity.isFinishing());
	}

	@Test
	public void start() {
		// Made absolute against the working directory, so saved files land in target/storage
		// there.
		ShadowEnvironment.setExternalStorageDirectory(new File("target", "storage").getAbsoluteFile().toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// Without -Dphoto this is the working directory's own path.
		String photo = new File(System.getProperty("photo", "")).getAbsolutePath();
		ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, new Intent().putExtra("picture_path", photo)).setup().get();
		show("opened " + photo, activity);
		if (activity.isFinishing()) {
			return;
		}
		System.out.println("  photo shown: " + activity.mCurrentBitmap.getWidth() + "x" + activity.mCurrentBitmap.getHeight());

		String frame = System.getProperty("frame", "");
		if (!frame.isEmpty()) {
			((ViewGroup) activity.mCoverGallery.getChildAt(0)).getChildAt(Integer.parseInt(frame) - 1).performClick();
			show("tapped thumbnail " + frame, activity);
		}
		if (Boolean.getBoolean("save")) {
			activity.saveIv.performClick();
			show("tapped save", activity);
			String text = ShadowToast.getTextOfLatestToast();
			// Only a success toast carries a path; without any toast the text is null.
			if (text != null && text.startsWith("Image Saved to ")) {
				Bitmap saved = BitmapFactory.decodeFile(text.substring("Image Saved to ".length()));
				System.out.println("  saved file: " + text.substring("Image Saved to ".length()) + " (" + saved.getWidth() + "x" + saved.getHeight() + " JPEG)");
			}
		}
	}
}
