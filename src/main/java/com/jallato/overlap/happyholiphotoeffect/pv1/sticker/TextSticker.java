/*
 * Keeps the text, the paint and the top-left position in view pixels, inside a box half the screen
 * width wide and a sixth of it high. draw lays the text out again on every call at whatever size
 * the paint currently holds, so resizeText must be called again after the text or typeface
 * changes.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/**
 * A piece of text drawn over the photo by {@link StickerView}. The text is laid out in a box
 * whose size is fixed from the screen width when the sticker is created.
 */
public class TextSticker {

    private static final float MIN_TEXT_SIZE = 6f;
    private static final float TEXT_SIZE_STEP = 1f;

    private final TextPaint paint;
    private final int width;
    private final int height;
    private String text = "";

    private float left;
    private float top;

    public TextSticker(Context context) {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives a 540x180 box, and the max keeps a very narrow
        // screen from producing a zero size.
        width = Math.max(1, metrics.widthPixels / 2);
        height = Math.max(1, metrics.widthPixels / 6);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public TextPaint getPaint() {
        return paint;
    }

    /**
     * Sets the largest text size at which the text, wrapped in the box width, fits the box height.
     */
    public void resizeText() {
        // Starts at the box height and steps down by 1, so a 180-pixel box tries 180, then 179,
        // and so on until the wrapped text is no taller than 180.
        float size = height;
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            if (makeLayout().getHeight() <= height) {
                return;
            }
            size -= TEXT_SIZE_STEP;
        }
        // Also reached at once when the box is 6 pixels high or less; at size 6 the text may still
        // be too tall and draw outside the box.
        paint.setTextSize(MIN_TEXT_SIZE);
    }

    float getLeft() {
        return left;
    }

    float getTop() {
        return top;
    }

    void setPosition(float left, float top) {
        this.left = left;
        this.top = top;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    boolean contains(float x, float y) {
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    void draw(Canvas canvas) {
        StaticLayout layout = makeLayout();
        canvas.save();
        // Shifts down by half the leftover height, so a 120-high layout in a 180 box starts 30
        // below the top; a layout taller than the box gets a negative shift.
        canvas.translate(left, top + (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout() {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }
}
