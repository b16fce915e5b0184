/* Stand-in for an outside library that the start screen starts and that nothing describes
   further (not served): it only lets the start screen run. */
package com.c.a.a;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a() {
        Log.i("a_2", "started for " + activity.getClass().getSimpleName());
    }
}
