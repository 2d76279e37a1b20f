package com.example.util;

/**
 * The gallery position from mThumb_Array indexes mStickcover_cover directly, so both arrays must
 * keep the same length, fourteen entries.
 */
public class Util {
	
	// full-size cover frame drawables
	public static int[] mStickcover_cover = {2130837593, 2130837599, 2130837600,
		2130837601, 2130837602, 2130837603, 2130837604,
		2130837605, 2130837606, 2130837594, 2130837595,
		2130837596, 2130837597, 2130837598 };

	// thumbnails, in the same order as mStickcover_cover
public static int mThumb_Array[] = {

		2130837640, 2130837646, 2130837647,
		2130837648, 2130837649, 2130837650,
		2130837651, 2130837652, 2130837653,
		2130837641, 2130837642, 2130837643,
		2130837644, 2130837645 };

}
