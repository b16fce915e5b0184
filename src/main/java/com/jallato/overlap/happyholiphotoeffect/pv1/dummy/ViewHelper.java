/*
 * Walks the view tree recursively from the given view and gives every view except text fields a
 * touch listener that hides the soft keyboard of the currently focused view. The new listener
 * replaces any touch listener those views already had, and views added after setup are not
 * covered.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.dummy;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Makes a touch on any view below the root, other than a text field, hide the soft keyboard.
 */
public class ViewHelper {

    public static void setup(final Activity activity, View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setup(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
