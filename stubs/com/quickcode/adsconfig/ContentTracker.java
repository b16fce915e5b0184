/* Stand-in for the ads-config library's analytics tracker (not served): events go to the log. */
package com.quickcode.adsconfig;

import android.content.Context;
import android.util.Log;

public class ContentTracker {
    private static ContentTracker instance;

    public static synchronized ContentTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ContentTracker();
        }
        return instance;
    }

    public void logSelectContent(String content) {
        Log.i("ContentTracker", content);
    }
}
