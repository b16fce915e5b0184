/*
 * Drives the photo editor along a user's path. A one-colour PNG is written to disk and the gallery
 * button's content request is answered with its URI. The crop activity the editor then starts is
 * created on its own intent, and its result is handed back to the editor. The steps end when the
 * effect ImageView holds a bitmap. Waiting means polling a condition while idling the main looper,
 * for at most 10 seconds.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps that the editor's tests share: a photo made on the spot, picked from the gallery and
 * cropped as a user does, and waiting for the app's background work.
 */
class EditorSteps {

    static File writePng(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background threads and Glide included). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a failed poll, so a condition already true returns
        // without idling at all.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads, which idling the looper does not run, time to
            // post their results.
            Thread.sleep(20);
        }
    }

    static Bitmap shownPhoto(Activity editor) {
        Drawable drawable = ((ImageView) editor.findViewById(R.id.imageViewEffect)).getDrawable();
        // Null while nothing is shown or while the drawable is not a plain bitmap drawable;
        // waitFor treats that as not ready yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Gallery, the chooser's answer, the crop screen: ends with the photo shown. */
    static Bitmap pickPhoto(final PhotoEditorActivity editor, File png) throws Exception {
        editor.findViewById(R.id.btnGallery).performClick();
        // getNext removes the request from the started list, so later checks see only newer
        // requests.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return cropAndShow(editor);
    }

    static Bitmap cropAndShow(final PhotoEditorActivity editor) throws Exception {
        final ShadowActivity shadow = shadowOf(editor);
        // The crop request can appear only after the editor's background work, so it is polled for
        // instead of read at once.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // Only create runs, so the result code and intent are whatever the crop activity has set
        // by the end of creation.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> shownPhoto(editor) != null);
        return shownPhoto(editor);
    }
}
