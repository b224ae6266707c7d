/*
 * Recolors Android bitmaps through an ImageData wrapper, with helpers that convert between packed
 * RGB and hue, lightness and saturation, each from 0 to 1. A single shared instance holds the
 * current ImageData, target color, hue, saturation and a 256-entry lightness table, so every
 * caller shares that state. imageData must be set, as getBitmapT does, before any pass runs.
 * getBitmapT takes the flat-tint path: each visible pixel gets the target color's RGB and keeps
 * its alpha. imageProcess takes the tone path: each pixel's weighted gray level is looked up in
 * the table and rebuilt with the stored hue and saturation.
 */
package com.syvovio.apis.algorithms.colorfilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorFilter implements ImageFilterInterface {
    private static ColorFilter mInstance = null;
    ImageData imageData;
    /**
     * Lightness for each gray level from 0 to 255 that GetGrayscale can return, read by both tone
     * passes.
     */
    double[] _lum_tab = new double[256];
    double _saturation;
    double _hue = 0.0d;
    /**
     * Packed ARGB target, set by getBitmapT and read for each pixel by imageProcessT.
     */
    int mDstColor = 0;

    private ColorFilter() {
    }

    /**
     * Returns {hue, lightness, saturation}, each from 0 to 1, and gray input (max equals min)
     * gives hue and saturation 0. Example: 0xFF0000 gives cmax 255, cmin 0, L 0.5, S 1/(2-1-0) = 1
     * and h 0, so {0, 0.5, 1}.
     */
    static double[] RGBtoHLS(int rgb, double H, double L, double S) {
        int colorR = (0xFF0000 & rgb) >> 16;
        int colorG = (0xFF00 & rgb) >> 8;
        int colorB = rgb & 0xFF;
        int n_cmax = Math.max(colorR, Math.max(colorG, colorB));
        int n_cmin = Math.min(colorR, Math.min(colorG, colorB));
        double L2 = ((n_cmax + n_cmin) / 2.0d) / 255.0d;
        if (n_cmax == n_cmin) {
            return new double[]{0.0d, L2, 0.0d};
        }
        double _r = colorR / 255.0d;
        double _g = colorG / 255.0d;
        double _b = colorB / 255.0d;
        double _cmax = n_cmax / 255.0d;
        double _cmin = n_cmin / 255.0d;
        double n_delta = _cmax - _cmin;
        double S2 = L2 < 0.5d ? n_delta / (_cmax + _cmin) : n_delta / ((2.0d - _cmax) - _cmin);
        // h is the hue in sixths of the circle, from -1 to 5, and dividing by 6 then adding 1 to
        // negatives maps it into 0 to 1.
        double h = colorR == n_cmax ? (_g - _b) / n_delta : colorG == n_cmax ? (_b - _r) / n_delta + 2.0d : ((_r - _g) / n_delta) + 4.0d;
        double h2 = (h / 6.0d) < 0.0d ? (h / 6.0d) + 1.0d : h / 6.0d;
        return new double[]{h2, L2, S2};
    }

    static int DoubleRGB_to_RGB(double r, double g, double b) {
        // Scales 0..1 channels to 0..255 by truncation, and Color.rgb always yields alpha 0xFF.
        return Color.rgb(ImageData.safeColor((int) (255.0d * r)), ImageData.safeColor((int) (255.0d * g)), ImageData.safeColor((int) (255.0d * b)));
    }

    /**
     * h is in sixths of the hue circle after one wrap into 0..6: it ramps from n1 to n2 below 1,
     * holds n2 until 3, ramps back down until 4, then stays at n1.
     */
    static double HLS_Value(double n1, double n2, double h) {
        if (h > 6.0d) {
            h -= 6.0d;
        } else if (h < 0.0d) {
            h += 6.0d;
        }
        if (h < 1.0d) {
            return ((n2 - n1) * h) + n1;
        }
        if (h < 3.0d) {
            return n2;
        }
        if (h < 4.0d) {
            return ((n2 - n1) * (4.0d - h)) + n1;
        }
        return n1;
    }

    static int HLStoRGB(double H, double L, double S) {
        double m2;
        // Only nonzero saturation takes this branch; zero (or NaN) falls through to a gray with
        // every channel equal to L.
        if (S > 0.0d || S < 0.0d) {
            if (L > 0.5d) {
                m2 = (L + S) - (L * S);
            } else {
                m2 = L * (1.0d + S);
            }
            double m1 = (2.0d * L) - m2;
            // The channels sample the hue two sixths apart. Example: H 0, L 0.5, S 1 gives m2 1
            // and m1 0; red at 2 gives 1, green at 0 gives 0, blue at -2 wraps to 4 and gives 0,
            // so pure red.
            double r = HLS_Value(m1, m2, (6.0d * H) + 2.0d);
            double g = HLS_Value(m1, m2, 6.0d * H);
            double b = HLS_Value(m1, m2, (6.0d * H) - 2.0d);
            return DoubleRGB_to_RGB(r, g, b);
        }
        return DoubleRGB_to_RGB(L, L, L);
    }

    static int GetGrayscale(int r, int g, int b) {
        // The weights 30, 59 and 11 sum to 100, so the result stays from 0 to 255 and indexes
        // _lum_tab; white gives 25500/100 = 255.
        return ((r * 30) + (g * 59) + (b * 11)) / 100;
    }

    public static ColorFilter getInstance() {
        if (mInstance == null) {
            mInstance = new ColorFilter();
        }
        return mInstance;
    }

    public Bitmap getBitmapT(Bitmap bmp, int dstColor) {
        // A fresh ImageData is built on each call from the given bitmap.
        this.imageData = new ImageData(bmp);
        this.mDstColor = dstColor;
        return imageProcessT().getDstBitmap();
    }

    public ImageData imageProcessT() {
        for (int x = 0; x < this.imageData.getWidth(); x++) {
            for (int y = 0; y < this.imageData.getHeight(); y++) {
                int a = this.imageData.getAComponent(x, y);
                if (a > 0) {
                    // Index 0 holds alpha and is skipped, so the pixel keeps its own alpha, and
                    // pixels with alpha 0 are left untouched.
                    byte[] byteColor = intToBytes2(this.mDstColor);
                    int r = byteColor[1];
                    int g = byteColor[2];
                    int b = byteColor[3];
                    this.imageData.setPixelColor(x, y, a, r, g, b);
                }
            }
        }
        return this.imageData;
    }

    // Splits an int into its four bytes, most significant first.
    public static byte[] intToBytes2(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (n >> (24 - (i * 8)));
        }
        return b;
    }

    @Override
    public ImageData imageProcess() {
        for (int x = 0; x < this.imageData.getWidth(); x++) {
            for (int y = 0; y < this.imageData.getHeight(); y++) {
                int r = this.imageData.getRComponent(x, y);
                int g = this.imageData.getGComponent(x, y);
                int b = this.imageData.getBComponent(x, y);
                int lum = GetGrayscale(r, g, b);
                // Only the gray level feeds the result, so hue and saturation come wholly from
                // _hue and _saturation.
                double l = this._lum_tab[lum];
                int cr = HLStoRGB(this._hue, l, this._saturation);
                this.imageData.setPixelColor(x, y, cr);
            }
        }
        return this.imageData;
    }

    private ImageData imageProcessARGB() {
        for (int x = 0; x < this.imageData.getWidth(); x++) {
            for (int y = 0; y < this.imageData.getHeight(); y++) {
                int r = this.imageData.getRComponent(x, y);
                int g = this.imageData.getGComponent(x, y);
                int b = this.imageData.getBComponent(x, y);
                int a = this.imageData.getAComponent(x, y);
                int lum = GetGrayscale(r, g, b);
                double l = this._lum_tab[lum];
                int cr = HLStoRGB(this._hue, l, this._saturation);
                // The packed color from HLStoRGB is opaque, so its channels are read back and
                // written again with the original alpha a.
                this.imageData.setPixelColor(x, y, cr);
                int r2 = this.imageData.getRComponent(x, y);
                int g2 = this.imageData.getGComponent(x, y);
                int b2 = this.imageData.getBComponent(x, y);
                this.imageData.setPixelColor(x, y, a, r2, g2, b2);
            }
        }
        return this.imageData;
    }
}
