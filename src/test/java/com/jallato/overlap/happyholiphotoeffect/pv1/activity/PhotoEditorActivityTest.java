/*
 * Tests how a photo gets into the editor and how failures are reported. A gallery pick runs
 * through EditorSteps.pickPhoto. A camera shot is answered by writing a PNG to the EXTRA_OUTPUT
 * the editor asked for and then running cropAndShow. Results are checked by the size and pixels of
 * shownPhoto, and failures by the latest toast and dialog.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.cropAndShow;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.pickPhoto;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.shownPhoto;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.waitFor;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The photo comes in: gallery or camera, crop, scaled to the screen (320x470 here). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    @Test
    public void galleryPhotoIsScaledIntoTheScreenWithItsRatio() throws Exception {
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class).setup();
        PhotoEditorActivity editor = controller.get();
        // 200x600 must fit 320x470 with its ratio: height limits, 470/600 ≈ 0.783, and 200·0.783 ≈
        // 156.7 gives a width of 156 (a width scale of 1.6 would make it 960 high).
        File tall = writePng(new File(editor.getCacheDir(), "tall.png"), 200, 600, Color.RED);

        Bitmap shown = pickPhoto(editor, tall);

        assertEquals(156, shown.getWidth());
        assertEquals(470, shown.getHeight());
        // The centre pixel (78, 235) keeps the photo's colour, so scaling leaves the content
        // unchanged.
        assertEquals(Color.RED, shown.getPixel(78, 235));
        // The select hint is hidden once a photo is shown.
        assertEquals(View.GONE, editor.findViewById(R.id.txselect).getVisibility());

        // a recreated editor loads the same photo again
        PhotoEditorActivity recreated = controller.recreate().get();
        // recreate() builds a new editor instance; it loads the photo again only after a while, so
        // the test waits before checking the height.
        waitFor(() -> shownPhoto(recreated) != null);
        assertEquals(470, shownPhoto(recreated).getHeight());
    }

    @Test
    public void cameraPhotoIsShown() throws Exception {
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        editor.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the camera app: it writes the picture at the path the editor handed out
        // in the capture intent.
        writePng(new File(output.getPath()), 640, 320, Color.BLUE);

        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap shown = cropAndShow(editor);

        // 640x320 is limited by width: 320/640 = 0.5 gives 320x160 (a height scale of 470/320
        // would make it 940 wide).
        assertEquals(320, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(10, 10));
    }

    @Test
    public void failedPickAndMissingPhotoAreToldInToasts() throws Exception {
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        editor.findViewById(R.id.btnSetWallpaper).performClick();
        // Setting a wallpaper with no photo loaded only shows this toast, with the text exactly as
        // the app spells it.
        assertEquals("pl's Select Image First.", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The returned Uri names a file that was never written, so loading fails, a toast reports
        // it and no photo is shown.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(editor.getCacheDir(), "gone.png"))));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Could not get the image"));
        assertNull(shownPhoto(editor));

        // no camera app: the chooser can't start, and the loading dialog goes away
        shadowOf(editor.getApplication()).checkActivities(true);
        editor.findViewById(R.id.btnCamera).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
