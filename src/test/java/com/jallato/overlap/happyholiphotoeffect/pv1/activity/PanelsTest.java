/*
 * Tests the editor's frames and effects panels on a one-colour photo picked through EditorSteps.
 * The panel work finishes later, so openPanel and waitClosed poll the views (the child count of
 * filter_layout, the opacity row's visibility, the item list) instead of asserting at once.
 * tapItem and slide wait until shownPhoto returns a different Bitmap object. The expected frame
 * blend is rebuilt on its own by overlay and compared with the shown picture at one border pixel
 * and one middle pixel.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.pickPhoto;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.shownPhoto;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.waitFor;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The frames and effects panels over a loaded photo (a plain 320x470 colour): a frame is blended
 * with OVERLAY at the frame opacity, which the slider sets; an effect replaces the photo's pixels;
 * the panels open, list their items once and close.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {

    /**
     * Every pixel check compares against this single colour, which fills the whole photo.
     */
    private static final int PHOTO = Color.rgb(60, 120, 200);
    /** In the frames' coloured border (about the outer tenth) and in their transparent middle. */
    private static final int BORDER_X = 5, BORDER_Y = 5, MIDDLE_X = 160, MIDDLE_Y = 235;

    private PhotoEditorActivity editor;
    private Bitmap photo;

    @Before
    public void loadPhoto() throws Exception {
        editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        // A 320x470 photo already fits the screen, so it is shown unscaled and its pixel
        // coordinates match the stretched frame's.
        photo = pickPhoto(editor, writePng(new File(editor.getCacheDir(), "photo.png"), 320, 470, PHOTO));
        assertEquals(320, photo.getWidth());
        assertEquals(470, photo.getHeight());
    }

    @Test
    public void tappedFrameIsOverlaidAndTheOpacitySliderReblendsIt() throws Exception {
        openPanel(R.id.btnFrames);
        tapItem(1);
        Bitmap tapped = shownPhoto(editor);
        // The frame changes the border pixel and leaves the middle pixel as it was.
        assertNotEquals(PHOTO, tapped.getPixel(BORDER_X, BORDER_Y));
        assertEquals(PHOTO, tapped.getPixel(MIDDLE_X, MIDDLE_Y));

        // Each slider value is compared with a reference blend at that same paint alpha; item 1 of
        // the frames list is taken to be the asset frame/f2.png.
        slide(60);
        assertBlend(overlay(photo, "frame/f2.png", 60), shownPhoto(editor));
        slide(230);
        assertBlend(overlay(photo, "frame/f2.png", 230), shownPhoto(editor));

        // the effect panel's slider leaves the frame opacity as it was
        openPanel(R.id.btnSetEffect);
        slide(100);
        openPanel(R.id.btnFrames);
        // Reopening the frames panel shows the frame opacity last set by the slider, not the value
        // set in the effects panel.
        assertEquals(230, ((SeekBar) editor.findViewById(R.id.opacity1)).getProgress());
    }

    @Test
    public void tappedEffectIsAppliedToTheOriginalPhoto() throws Exception {
        openPanel(R.id.btnSetEffect);

        tapItem(14);   // invert
        // Each channel is inverted: 60, 120 and 200 become 195, 135 and 55.
        assertEquals(Color.rgb(255 - 60, 255 - 120, 255 - 200), shownPhoto(editor).getPixel(MIDDLE_X, MIDDLE_Y));

        tapItem(1);    // grayscale, of the photo and not of the inverted one
        // 0.299·60 + 0.587·120 + 0.114·200 = 17.94 + 70.44 + 22.8 = 111.18, which rounds to 111.
        int grey = (int) Math.round(0.299 * 60 + 0.587 * 120 + 0.114 * 200);
        assertEquals(Color.rgb(grey, grey, grey), shownPhoto(editor).getPixel(MIDDLE_X, MIDDLE_Y));
    }

    @Test
    public void panelOpenedAgainListsEachItemOnce() throws Exception {
        // The frames panel lists 3 items and the effects panel 31, and reopening either lists each
        // item once more, not twice.
        assertEquals(3, openPanel(R.id.btnFrames));
        editor.findViewById(R.id.btnFrames).performClick();   // the same button closes it
        waitClosed();
        assertEquals(3, openPanel(R.id.btnFrames));

        assertEquals(31, openPanel(R.id.btnSetEffect));       // the other button swaps the panels
        editor.onBackPressed();
        waitClosed();
        assertEquals(31, openPanel(R.id.btnSetEffect));
    }

    @Test
    public void touchOnThePhotoAndBackClosePanels() throws Exception {
        openPanel(R.id.btnFrames);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN on the photo area is enough to close the panel; no ACTION_UP is sent.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        editor.findViewById(R.id.mainLayout).dispatchTouchEvent(down);
        waitClosed();

        openPanel(R.id.btnSetEffect);
        editor.onBackPressed();
        waitClosed();
        // Back pressed while a panel is open closes the panel and leaves the editor running.
        assertFalse(editor.isFinishing());   // Back closed the panel, not the editor
    }

    /** Presses the button and waits for the panel's items; returns how many it lists. */
    private int openPanel(int button) throws Exception {
        // The wait compares the list by identity, so it can't pass on the list the other panel
        // still shows.
        ViewGroup before = items();   // the other panel's list, if one was open
        editor.findViewById(button).performClick();
        // Open means: exactly one panel in filter_layout, a new and non-empty item list, and the
        // opacity row shown.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.filter_layout)).getChildCount() == 1
                && items() != before && items().getChildCount() > 0
                && editor.findViewById(R.id.layopacity).getVisibility() == View.VISIBLE);
        return items().getChildCount();
    }

    private void waitClosed() throws Exception {
        // Closed means that filter_layout holds no panel and the opacity row is gone.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.filter_layout)).getChildCount() == 0
                && editor.findViewById(R.id.layopacity).getVisibility() == View.GONE);
    }

    private ViewGroup items() {
        return (ViewGroup) editor.findViewById(R.id.imgmainframe);
    }

    /** Taps the panel's item with id index, waits for the editor to show a new picture. */
    private void tapItem(int index) throws Exception {
        View item = items().getChildAt(index);
        // Item ids equal their positions; the assert makes sure tapItem(n) hits item n.
        assertEquals(index, item.getId());
        Bitmap before = shownPhoto(editor);
        item.performClick();
        // The editor shows a new Bitmap object for each change, so an identity check tells when
        // the change has arrived.
        waitFor(() -> shownPhoto(editor) != before);
    }

    /** Drags the opacity slider to value and lets go, as a finger does; waits for the re-blend. */
    private void slide(int value) throws Exception {
        SeekBar seekBar = (SeekBar) editor.findViewById(R.id.opacity1);
        Bitmap before = shownPhoto(editor);
        seekBar.setProgress(value);
        // setProgress alone does not re-blend; the listener's onStopTrackingTouch is called as
        // lifting a finger would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> shownPhoto(editor) != before);
    }

    /** The frame asset stretched over base and drawn on it with OVERLAY at alpha: the expected blend. */
    private Bitmap overlay(Bitmap base, String asset, int alpha) throws Exception {
        Bitmap frame;
        try (InputStream in = editor.getAssets().open(asset)) {
            frame = BitmapFactory.decodeStream(in);
        }
        Matrix stretch = new Matrix();
        // Each axis is scaled on its own to the base size, so the frame's aspect ratio is not
        // kept, just as a frame stretched over the photo.
        stretch.postScale((float) base.getWidth() / frame.getWidth(), (float) base.getHeight() / frame.getHeight());
        frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), stretch, false);

        // A mutable ARGB_8888 copy leaves base unchanged for later blends and can be drawn on
        // through a Canvas.
        Bitmap blended = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        new Canvas(blended).drawBitmap(frame, 0, 0, paint);
        return blended;
    }

    private static void assertBlend(Bitmap expected, Bitmap shown) {
        // The reference itself must change the border and keep the middle, so the comparisons
        // below can't pass on untouched pixels alone; hex strings make a mismatch readable.
        assertNotEquals(PHOTO, expected.getPixel(BORDER_X, BORDER_Y));
        assertEquals(PHOTO, expected.getPixel(MIDDLE_X, MIDDLE_Y));
        assertEquals(Integer.toHexString(expected.getPixel(BORDER_X, BORDER_Y)),
                Integer.toHexString(shown.getPixel(BORDER_X, BORDER_Y)));
        assertEquals(Integer.toHexString(expected.getPixel(MIDDLE_X, MIDDLE_Y)),
                Integer.toHexString(shown.getPixel(MIDDLE_X, MIDDLE_Y)));
    }
}
