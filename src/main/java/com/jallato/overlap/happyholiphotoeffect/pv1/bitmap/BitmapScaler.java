/*
 * Scales a bitmap to fit inside a box, keeping its aspect ratio.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.bitmap;

import android.graphics.Bitmap;

public class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {

        float verticalScale = (float) maxHeight / src.getHeight();
        float horizontalScale = (float) maxWidth / src.getWidth();
        // The smaller ratio wins: fitting 400x200 into 100x100 gives 0.25 and 0.5, so the result
        // is 100x50.
        float scale = (verticalScale > horizontalScale)?horizontalScale:verticalScale;
        int width = (int) (src.getWidth() * scale);
        int height = (int) (scale * src.getHeight());
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
