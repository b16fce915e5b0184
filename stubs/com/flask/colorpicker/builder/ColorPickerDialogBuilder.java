// Stand-in for the colour picker library's dialog builder.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int density = 12;
    private OnColorSelectedListener colorListener;
    private String okText = "ok", cancelText = "cancel";
    private ColorPickerClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    private int selected = 0;

    private ColorPickerDialogBuilder(Context context) { this.context = context; }

    public static ColorPickerDialogBuilder with(Context context) { return new ColorPickerDialogBuilder(context); }

    public ColorPickerDialogBuilder setTitle(String title) { this.title = title; return this; }

    /** The wheel type; this stand-in always shows one row of colours. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) { return this; }

    public ColorPickerDialogBuilder density(int density) { this.density = Math.max(1, density); return this; }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) { this.colorListener = listener; return this; }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener okListener) { this.okText = text; this.okListener = okListener; return this; }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener cancelListener) {
        this.cancelText = text; this.cancelListener = cancelListener; return this;
    }

    /**
     * Swatch i has hue 360·i/density at full saturation and brightness, so the default density of
     * 12 gives a colour every 30 degrees. The library's wheel also offers paler colours toward its
     * centre, which this builder never offers.
     */
    private int colorAt(int i) { return Color.HSVToColor(new float[]{360f * i / density, 1f, 1f}); }

    public AlertDialog build() {
        final int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final View[] swatches = new View[density];
        for (int i = 0; i < density; i++) {
            final int index = i;
            View v = new View(context);
            v.setBackgroundColor(colorAt(i));
            v.setContentDescription("color_" + i);
            v.setTag("color_" + i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 4, 4, 4);
            v.setLayoutParams(lp);
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    selected = index;
                    mark(swatches);
                    if (colorListener != null) colorListener.onColorSelected(colorAt(index));
                }
            });
            swatches[i] = v;
            row.addView(v);
        }
        mark(swatches);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(scroll)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        int color = colorAt(selected);
                        if (okListener != null) okListener.onClick(dialog, color, new Integer[]{color});
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) cancelListener.onClick(dialog, which);
                    }
                });
        if (title != null) builder.setTitle(title);
        return builder.create();
    }

    private void mark(View[] swatches) {
        for (int i = 0; i < swatches.length; i++) {
            swatches[i].setSelected(i == selected);
            swatches[i].setScaleX(i == selected ? 0.8f : 1f);
            swatches[i].setScaleY(i == selected ? 0.8f : 1f);
        }
    }
}
