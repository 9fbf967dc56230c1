/*
 * Decodes an image file at reduced resolution. A bounds-only pass reads the source size,
 * calcSampleSize turns that size into an integer subsampling factor, and a second pass decodes the
 * pixels with it.
 */
package com.selritra.paradise.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight,
                                             ScaleMode scaleMode) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // This pass returns no pixels. It only fills outWidth and outHeight.
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, reqWidth,
                reqHeight, scaleMode);

        return BitmapFactory.decodeFile(path, options);
    }

    public static int calcSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight,
                                     ScaleMode scaleMode) {

        // Integer division truncates, so a source smaller than the target gives 0. Any mode other
        // than FIT, null included, takes the CROP branch.
        if (scaleMode == ScaleMode.FIT) {
            int sampleSize = 1;

            float srcRatio = srcWidth / (float) srcHeight;
            float targetRatio = reqWidth / (float) reqHeight;

            // Example: 4000x2000 into 1000x1000 has ratio 2 > 1, so 4000/1000 = 4, which gives
            // about 1000x500.
            if (srcRatio > targetRatio) {
                sampleSize = srcWidth / reqWidth;
            } else {
                sampleSize = srcHeight / reqHeight;
            }

            return sampleSize;
        } else {
            int sampleSize = 1;

            float srcRatio = srcWidth / (float) srcHeight;
            float targetRatio = reqWidth / (float) reqHeight;

            // CROP divides by the other side so the image still covers the target: the same case
            // gives 2000/1000 = 2.
            if (srcRatio > targetRatio) {
                sampleSize = srcHeight / reqHeight;
            } else {
                sampleSize = srcWidth / reqWidth;
            }

            return sampleSize;
        }
    }

    public static enum ScaleMode {
        CROP, FIT
    }
}
