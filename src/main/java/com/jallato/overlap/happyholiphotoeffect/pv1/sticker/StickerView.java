/*
 * Lets its children draw first and then paints each text sticker on top in insertion order, so the
 * sticker added last is topmost. Stickers added before the view has a size are queued and centred
 * once onSizeChanged reports one. On a touch down it picks the topmost sticker under the finger,
 * moves that sticker by the finger's deltas, and drops it on up or cancel. saveToFile renders the
 * same drawing into an offscreen bitmap.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo's ImageView and draws text stickers over it. A sticker can be dragged with
 * one finger; {@link #saveToFile(File)} writes the photo with its stickers as a PNG.
 */
public class StickerView extends FrameLayout {

    private final List<TextSticker> stickers = new ArrayList<>();
    /**
     * Stickers added while the width or height was still 0; they stay at (0, 0) until a non-zero
     * size arrives.
     */
    private final List<TextSticker> pendingCentre = new ArrayList<>();
    private TextSticker dragged;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void addSticker(TextSticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            pendingCentre.add(sticker);
        }
        stickers.add(sticker);
        invalidate();
    }

    private void centre(TextSticker sticker) {
        // Example: a 1080x1080 view and a 540x180 sticker give left 270 and top 450.
        sticker.setPosition((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
    }

    private void centrePending() {
        // Returns early while the size is still zero, so the queue is kept until a real size
        // arrives.
        if (pendingCentre.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        for (TextSticker sticker : pendingCentre) {
            centre(sticker);
        }
        pendingCentre.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centrePending();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Scans from the end, so the most recently added sticker, which is drawn last and
                // sits on top, wins where stickers overlap.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        dragged = stickers.get(i);
                        break;
                    }
                }
                lastX = x;
                lastY = y;
                // Returning false on a down means this view gets no further events of the gesture,
                // so moves reach it only while a sticker is being dragged.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged == null) {
                    return false;
                }
                // Moves by the delta since the last event, so left 100 with the finger going from
                // x 50 to 65 gives left 115; the position is not kept within the view bounds.
                dragged.setPosition(dragged.getLeft() + x - lastX, dragged.getTop() + y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragged != null;
                dragged = null;
                return handled;
            default:
                return dragged != null;
        }
    }

    public void saveToFile(File file) {
        // Width and height are at least 1 because createBitmap rejects 0, so a view that has not
        // been laid out saves a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}
