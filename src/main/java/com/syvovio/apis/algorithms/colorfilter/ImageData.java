/*
 * Copies a bitmap's pixels once, at construction, into a row-major array of packed ARGB ints,
 * where pixel (x, y) sits at y * width + x. A filter reads channels through the getters, computes
 * new values (clamped with safeColor), and writes them back with setPixelColor. It then calls
 * getDstBitmap to get an ARGB_8888 bitmap built from the array.
 */
package com.syvovio.apis.algorithms.colorfilter;

import android.graphics.Bitmap;

/**
 * The pixels of a bitmap, read and written as ARGB channels. The given bitmap is not changed;
 * getDstBitmap returns the written pixels as a new bitmap.
 */
public class ImageData {
	private final int mWidth;
	private final int mHeight;
	private final int[] mPixels;

	public ImageData(Bitmap bitmap) {
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
		mPixels = new int[mWidth * mHeight];
		// The stride is mWidth, so each row lands directly after the previous one with no gap.
		bitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
	}

	/** Clamps a channel value to 0..255. */
	public static int safeColor(int value) {
		// For example, 300 becomes 255 and -5 becomes 0.
		return Math.max(0, Math.min(255, value));
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getAComponent(int x, int y) {
		// The unsigned shift gives alpha as 0..255 without a mask, where a signed shift would turn
		// alpha 0xFF into -1.
		return mPixels[y * mWidth + x] >>> 24;
	}

	public int getRComponent(int x, int y) {
		return (mPixels[y * mWidth + x] >> 16) & 0xFF;
	}

	public int getGComponent(int x, int y) {
		return (mPixels[y * mWidth + x] >> 8) & 0xFF;
	}

	public int getBComponent(int x, int y) {
		return mPixels[y * mWidth + x] & 0xFF;
	}

	public void setPixelColor(int x, int y, int color) {
		mPixels[y * mWidth + x] = color;
	}

	/** Each channel keeps its low eight bits, so signed byte values come out right. */
	public void setPixelColor(int x, int y, int a, int r, int g, int b) {
		mPixels[y * mWidth + x] = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
	}

	public Bitmap getDstBitmap() {
		return Bitmap.createBitmap(mPixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
	}
}
