/*
 * Checks how StickerView places, drags and draws a TextSticker, and how TextSticker fits its text,
 * under Robolectric with native graphics so that drawn pixels can be read back. setUp builds a
 * view holding a white 400x300 photo in an ImageView and measures and lays it out by hand at
 * exactly that size, since no window does so. touch sends single-pointer events through
 * dispatchTouchEvent. redPixelsInRows renders the whole view into a fresh bitmap and counts
 * strongly red pixels in a band of rows.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi") // sticker box 160x53
public class StickerViewTest {

    private Context context;
    private StickerView view;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        view = new StickerView(context);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        ImageView image = new ImageView(context);
        image.setImageBitmap(photo);
        view.addView(image);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // The flag is whether the view consumed the event; the tests only rely on it for
        // ACTION_DOWN.
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private int redPixelsInRows(int fromY, int toY) {
        Bitmap out = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        int count = 0;
        // The band is clamped to rows 0 to 300, so a band that reaches past the view's edge is
        // counted without reading outside the bitmap.
        for (int y = Math.max(0, fromY); y < Math.min(300, toY); y++) {
            for (int x = 0; x < 400; x++) {
                int p = out.getPixel(x, y);
                // Red above 200 with green and blue below 80 picks the red text out of the white
                // photo. Antialiased edge pixels blended toward white fail this test and are left
                // out.
                if (Color.red(p) > 200 && Color.green(p) < 80 && Color.blue(p) < 80) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void dragMovesStickerAndItsPixels() {
        TextSticker sticker = new TextSticker(context);
        sticker.setText("HOLI");
        sticker.setTextColor(Color.RED);
        sticker.resizeText();
        view.addSticker(sticker);
        float left = sticker.getLeft();
        float top = sticker.getTop();
        // A new sticker is centred. With the 160x53 box named in the Config comment, left is (400
        // − 160) / 2 = 120 and top is (300 − 53) / 2 = 123.5.
        assertEquals((400 - sticker.getWidth()) / 2f, left, 0.5f);
        assertEquals((300 - sticker.getHeight()) / 2f, top, 0.5f);
        int oldTop = (int) top;
        int oldBottom = (int) (top + sticker.getHeight());
        assertTrue(redPixelsInRows(oldTop, oldBottom) > 0);

        float cx = left + sticker.getWidth() / 2f;
        float cy = top + sticker.getHeight() / 2f;
        // The down lands on the sticker's centre, so the view must claim it. The move then shifts
        // the sticker 40 right and 110 up: left goes from 120 to 160 and top from 123.5 to 13.5.
        assertTrue(touch(MotionEvent.ACTION_DOWN, cx, cy));
        touch(MotionEvent.ACTION_MOVE, cx + 40, cy - 110);
        touch(MotionEvent.ACTION_UP, cx + 40, cy - 110);

        assertEquals(left + 40, sticker.getLeft(), 0.01f);
        assertEquals(top - 110, sticker.getTop(), 0.01f);
        assertEquals(0, redPixelsInRows(oldTop, oldBottom));
        // The top is fractional after the move, so +1 takes in the last, partly covered row; for
        // example, 13.5 + 53 = 66.5 gives rows 13 up to 67.
        assertTrue(redPixelsInRows((int) sticker.getTop(),
                (int) (sticker.getTop() + sticker.getHeight()) + 1) > 0);
    }

    @Test
    public void touchOutsideStickerIsNotConsumed() {
        TextSticker sticker = new TextSticker(context);
        sticker.setText("HOLI");
        view.addSticker(sticker);
        float left = sticker.getLeft();
        // (2, 2) lies far from the centred sticker, so the down is not consumed, and the following
        // move must leave the sticker where it was.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 2, 2));
        touch(MotionEvent.ACTION_MOVE, 50, 50);
        assertEquals(left, sticker.getLeft(), 0f);
    }

    @Test
    public void resizeTextShrinksLongText() {
        TextSticker shortText = new TextSticker(context);
        shortText.setText("Hi");
        shortText.resizeText();
        TextSticker longText = new TextSticker(context);
        longText.setText("Happy Holi to you and all your family, with colours");
        longText.resizeText();
        // Only the two resulting sizes are compared, so the test holds whatever size resizeText
        // starts from, as long as the longer text ends smaller.
        assertTrue(longText.getPaint().getTextSize() < shortText.getPaint().getTextSize());
    }
}
