/*
 * Static lookups of the screen width and height in pixels, read fresh from the context's display
 * metrics on every call.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.bitmap;

import android.content.Context;

public class DeviceDimens {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
