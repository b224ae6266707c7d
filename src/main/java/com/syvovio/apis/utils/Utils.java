/*
 * Decodes bitmap resources reduced in size to save memory.
 */
package com.syvovio.apis.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {

	/**
	 * Decodes a bitmap resource at the largest power-of-two reduction that still covers the asked
	 * size in both directions.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions into options; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sampleSize = 1;
		// Doubles while halving again still meets both asked sizes. For 1000x800 with 200x200
		// asked: 500x400 passes (2), 250x200 passes (4), 125x100 fails, so the image decodes at
		// 250x200.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		// The second pass decodes the pixels at the chosen reduction.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
