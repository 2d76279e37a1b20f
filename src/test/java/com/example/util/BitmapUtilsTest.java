/*
 * Checks the sample size chosen by BitmapUtils.decodeSampledBitmapFromFile on blank PNGs of known
 * size, and that a file that is not there decodes to null.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	String png(int width, int height) throws Exception {
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void sampleSizeKeepsBothSidesAtLeastTheRequestedSize() throws Exception {
		// halved twice, down to exactly the requested size
		Bitmap quarter = BitmapUtils.decodeSampledBitmapFromFile(png(1280, 1880), 320, 470);
		assertEquals(320, quarter.getWidth());
		assertEquals(470, quarter.getHeight());

		// halving once would make the height too small, so the width alone does not count
		Bitmap whole = BitmapUtils.decodeSampledBitmapFromFile(png(1280, 900), 320, 470);
		assertEquals(1280, whole.getWidth());
		assertEquals(900, whole.getHeight());

		// A missing file yields no bitmap, so the result is null.
		assertNull(BitmapUtils.decodeSampledBitmapFromFile(new File(folder.getRoot(), "gone/p.png").getPath(), 320, 470));
	}
}
