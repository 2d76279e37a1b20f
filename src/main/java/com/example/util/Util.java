/*
 * Drawable id tables for the cover frames. ImageEditActivity shows mThumb_Array in its gallery and
 * uses the tapped index to pick from mStickcover_cover, so both arrays must keep the same length,
 * currently 14.
 */
package com.example.util;

import com.calbetia.magazine.cover.R;

public class Util {
	
	// full-size cover frame drawables
	public static int[] mStickcover_cover = {R.drawable.cover1, R.drawable.cover2, R.drawable.cover3,
		R.drawable.cover4, R.drawable.cover5, R.drawable.cover6, R.drawable.cover7,
		R.drawable.cover8, R.drawable.cover9, R.drawable.cover10, R.drawable.cover11,
		R.drawable.cover12, R.drawable.cover13, R.drawable.cover14 };

	// thumbnails, in the same order as mStickcover_cover
public static int mThumb_Array[] = {

		R.drawable.thumb1, R.drawable.thumb2, R.drawable.thumb3,
		R.drawable.thumb4, R.drawable.thumb5, R.drawable.thumb6,
		R.drawable.thumb7, R.drawable.thumb8, R.drawable.thumb9,
		R.drawable.thumb10, R.drawable.thumb11, R.drawable.thumb12,
		R.drawable.thumb13, R.drawable.thumb14 };

}
