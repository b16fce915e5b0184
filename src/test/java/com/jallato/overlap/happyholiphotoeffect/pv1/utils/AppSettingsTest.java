/*
 * Runs each image effect of AppSettings on small solid-colour bitmaps and checks the centre pixel,
 * under Robolectric with native graphics so that real pixel values come back. Exact colours are
 * asserted where the effect is a simple per-channel formula. Where the result depends on a kernel
 * or on chance, only a direction is checked: brighter, darker or changed. In the 3x3 inputs, (1,
 * 1) is the one pixel whose whole neighbourhood lies inside the bitmap, which the spatial checks
 * rely on.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSettingsTest {

    private final AppSettings fx = new AppSettings();

    private static Bitmap bmp(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** 3x3 grey 100 with a brighter (200) centre. */
    private static Bitmap spot() {
        Bitmap b = bmp(3, 3, Color.rgb(100, 100, 100));
        b.setPixel(1, 1, Color.rgb(200, 200, 200));
        return b;
    }

    private static int red(Bitmap b) {
        return Color.red(b.getPixel(1, 1));
    }

    /**
     * Compares whole ARGB values, so a difference in any channel or in alpha counts, and one
     * altered pixel is enough for the random effects to pass.
     */
    private static int changed(Bitmap before, Bitmap after) {
        int n = 0;
        for (int y = 0; y < before.getHeight(); y++) {
            for (int x = 0; x < before.getWidth(); x++) {
                if (before.getPixel(x, y) != after.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void channelEffects() {
        int c = fx.toGrayscale(bmp(3, 3, Color.rgb(200, 100, 50))).getPixel(1, 1);
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        // Inversion subtracts each channel from 255: 200, 100, 50 become 55, 155, 205.
        assertEquals(Color.rgb(55, 155, 205), fx.invert(bmp(3, 3, Color.rgb(200, 100, 50))).getPixel(1, 1));

        Bitmap grey = bmp(3, 3, Color.rgb(100, 100, 100));
        // Here channel 1 acts on red alone, as the expected value shows: 50 is added to red, so
        // grey 100 becomes 150, 100, 100.
        assertEquals(Color.rgb(150, 100, 100), fx.boostColor(grey, 1, 50f).getPixel(1, 1));
        // Brightness 40 adds 40 to every channel, so 100 becomes 140.
        assertEquals(Color.rgb(140, 140, 140), fx.adjustBrightness(grey, 40).getPixel(1, 1));
        // Factors 255, 0, 0 keep red as it is and zero green and blue.
        assertEquals(Color.rgb(100, 0, 0), fx.applyColorFilter(bmp(3, 3, Color.rgb(100, 150, 200)), 255, 0, 0).getPixel(1, 1));
        // Magenta has full red and blue and no green, so shading keeps 0x12 and 0x56 and clears
        // green.
        assertEquals(Color.rgb(0x12, 0, 0x56),
                fx.applyShading(bmp(3, 3, 0xFF123456), Color.MAGENTA).getPixel(1, 1));
        assertTrue(red(fx.applyGamma(bmp(3, 3, Color.rgb(128, 128, 128)), 1.8, 1.8, 1.8)) > 128);
        // Contrast 50 pushes values away from a midpoint lying between 100 and 200, so 100 must
        // get darker and 200 brighter.
        assertTrue(red(fx.adjustContrast(grey, 50)) < 100);
        assertTrue(red(fx.adjustContrast(bmp(3, 3, Color.rgb(200, 200, 200)), 50)) > 200);
        // Depth 32 snaps a value to the middle of its 32-wide band: 100 and 120 both lie in 96 to
        // 127, whose middle is 96 + 16 = 112.
        assertEquals(112, red(fx.reduceColorDepth(grey, 32)));
        assertEquals(112, red(fx.reduceColorDepth(bmp(3, 3, Color.rgb(120, 120, 120)), 32)));

        int s = fx.applySepiaToning(bmp(3, 3, Color.rgb(128, 128, 128)), 10, 1.5, 0.6, 0.12).getPixel(1, 1);
        // Sepia on neutral grey must give a warm tone, with red above green above blue.
        assertTrue(Color.red(s) > Color.green(s) && Color.green(s) > Color.blue(s));
    }

    @Test
    public void colourEffects() {
        Bitmap red = bmp(3, 3, Color.RED);
        assertTrue(Color.green(fx.applyHue(red, 1).getPixel(1, 1)) > 0);
        assertNotEquals(Color.RED, fx.applyTint(red, 90).getPixel(1, 1));
        assertTrue(Color.blue(fx.applyTint(red, 90).getPixel(1, 1)) > 0);

        int p = fx.adjustSaturation(bmp(3, 3, Color.rgb(200, 100, 100)), 100).getPixel(1, 1);
        assertTrue(Color.red(p) - Color.green(p) > 100);
    }

    @Test
    public void spatialEffects() {
        // Blur pulls the bright centre toward its 100 neighbours, and sharpen pushes it beyond
        // 200.
        assertTrue(red(fx.blur(spot())) < 200);
        assertTrue(red(fx.sharpen(spot())) > 200);
        // Emboss and engrave are compared against flat grey of the same base, so only the bright
        // spot's effect on the centre is tested.
        assertTrue(red(fx.emboss(spot())) > red(fx.emboss(bmp(3, 3, Color.rgb(100, 100, 100)))));
        assertTrue(red(fx.engrave(spot())) > red(fx.engrave(bmp(3, 3, Color.rgb(100, 100, 100)))));
        assertTrue(red(fx.highlight(bmp(3, 3, Color.rgb(128, 128, 128)))) > 128);

        Bitmap four = bmp(4, 4, Color.BLACK);
        four.setPixel(0, 0, Color.WHITE);
        // Block size 2 on a 4x4 bitmap with one white corner turns the top-left 2x2 block into one
        // mixed colour, neither white nor black, shared by (0, 0) and (1, 1). The all-black
        // bottom-right block stays black.
        Bitmap pix = fx.pixelate(four, 2);
        int c = pix.getPixel(0, 0);
        assertTrue(c != Color.WHITE && c != Color.BLACK);
        assertEquals(c, pix.getPixel(1, 1));
        assertEquals(Color.BLACK, pix.getPixel(2, 2));
    }

    @Test
    public void randomEffects() {
        Bitmap grey = bmp(40, 40, Color.rgb(128, 128, 128));
        // Noise and snow are random, so only "at least one pixel changed" is asserted, plus that
        // snow keeps the width.
        assertTrue(changed(grey, fx.addNoise(grey)) > 0);
        Bitmap snow = fx.addSnow(grey);
        assertTrue(changed(grey, snow) > 0);
        assertEquals(40, snow.getWidth());
    }
}
