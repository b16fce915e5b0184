/*
 * Pixel filters built on three shared routes: loops over an int array that pixels reads and result
 * writes back, 256-entry lookup tables that mapChannels applies per channel, and 3x3 kernels that
 * convolve applies. Every route keeps each pixel's alpha through rgb and holds channels in 0..255
 * through clamp. The source bitmap is only read, never written.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/** Bitmap effects used by the photo editor; every method returns a new ARGB_8888 bitmap. */
public class AppSettings {

    private static final int ALPHA_MASK = 0xFF000000;

    private final Random random = new Random();

    public AppSettings() {
    }

    /** Luminance grey: r = g = b = 0.299r + 0.587g + 0.114b. */
    public Bitmap toGrayscale(Bitmap src) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Example: pure red (255, 0, 0) gives 0.299 * 255 = 76.2, which rounds to 76 in all
            // three channels.
            int grey = clamp(0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
            px[i] = rgb(c, grey, grey, grey);
        }
        return result(src, px);
    }

    /** Boosts one channel (type 1 = red, 2 = green, 3 = blue) by percent. */
    public Bitmap boostColor(Bitmap src, int type, float percent) {
        int[] boosted = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: percent 50 maps 200 to 300, clamped to 255, and maps 100 to 150; a negative
            // percent darkens the channel.
            boosted[i] = clamp(i + i * percent / 100.0);
        }
        int[] same = identity();
        return mapChannels(src, type == 1 ? boosted : same, type == 2 ? boosted : same,
                type == 3 ? boosted : same);
    }

    /** Adds value to every colour channel. */
    public Bitmap adjustBrightness(Bitmap src, int value) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(i + value);
        }
        return mapChannels(src, t, t, t);
    }

    /** Multiplies each channel by factor / 255 (255 keeps the channel, 0 removes it). */
    public Bitmap applyColorFilter(Bitmap src, double red, double green, double blue) {
        return mapChannels(src, scaleTable(red / 255.0), scaleTable(green / 255.0), scaleTable(blue / 255.0));
    }

    /** Quantizes every channel to the centre of its bitOffset-wide bucket. */
    public Bitmap reduceColorDepth(Bitmap src, int bitOffset) {
        // A bitOffset of 0 or less is treated as 1, which leaves every value unchanged, since i -
        // 0 + 0 = i.
        int step = Math.max(1, bitOffset);
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: with step 64, 100 maps to 100 - 36 + 32 = 96, and 250 maps to 192 + 32 =
            // 224.
            t[i] = clamp(i - i % step + step / 2);
        }
        return mapChannels(src, t, t, t);
    }

    /** Classic contrast: factor ((value + 100) / 100)^2 around mid grey. */
    public Bitmap adjustContrast(Bitmap src, double value) {
        // Value 0 gives factor 1 and changes nothing, 100 gives factor 4, and -100 gives factor 0,
        // which sets every channel to 128.
        double contrast = Math.pow((value + 100) / 100.0, 2);
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: value 50 gives factor 2.25, so 160 maps to ((160/255 - 0.5) * 2.25 + 0.5) *
            // 255 ≈ 200.6, which rounds to 201.
            t[i] = clamp(((i / 255.0 - 0.5) * contrast + 0.5) * 255.0);
        }
        return mapChannels(src, t, t, t);
    }

    /** Emboss relief (3x3 kernel, offset 127). */
    public Bitmap emboss(Bitmap src) {
        // The kernel weights sum to 0, so flat areas land on the offset 127 and edges push above
        // or below it.
        return convolve(src, new double[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
    }

    /** Engrave relief (3x3 kernel, offset 95). */
    public Bitmap engrave(Bitmap src) {
        return convolve(src, new double[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
    }

    /** Negative: c' = 255 - c. */
    public Bitmap invert(Bitmap src) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = 255 - i;
        }
        return mapChannels(src, t, t, t);
    }

    /** Per-channel gamma: c' = 255 * (c / 255)^(1 / gamma); gamma above 1 brightens. */
    public Bitmap applyGamma(Bitmap src, double red, double green, double blue) {
        // Example: gamma 2 maps 64 to 255 * (64/255)^0.5 ≈ 127.7, which rounds to 128; gamma 1
        // leaves every value unchanged.
        return mapChannels(src, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    /** Sharpen (3x3 kernel [0,-2,0; -2,11,-2; 0,-2,0] / 3). */
    public Bitmap sharpen(Bitmap src) {
        return convolve(src, new double[]{0, -2, 0, -2, 11, -2, 0, -2, 0}, 3, 0);
    }

    /** Glow: the image screen-blended with its own blur, so every non-white pixel gets brighter. */
    public Bitmap highlight(Bitmap src) {
        int[] px = pixels(src);
        int[] glow = pixels(blur(src));
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int g = glow[i];
            px[i] = rgb(c, screen(Color.red(c), Color.red(g)), screen(Color.green(c), Color.green(g)),
                    screen(Color.blue(c), Color.blue(g)));
        }
        return result(src, px);
    }

    /** Each blockSize x blockSize block takes the block's average colour (alpha kept per pixel). */
    public Bitmap pixelate(Bitmap src, int blockSize) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Sizes below 1 become 1, which makes each block a single pixel and leaves the image as it
        // was.
        int size = Math.max(1, blockSize);
        int[] px = pixels(src);
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int ex = Math.min(bx + size, w);
                int ey = Math.min(by + size, h);
                // long sums hold even whole-image blocks; an int would overflow at 255 per channel
                // past about 8.4 million pixels.
                long r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = px[y * w + x];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                    }
                }
                // n is the real pixel count of a block that may be clipped at the edges, and the
                // averages truncate, so 10 and 11 average to 10.
                int n = (ex - bx) * (ey - by);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        px[y * w + x] = rgb(px[y * w + x], (int) (r / n), (int) (g / n), (int) (b / n));
                    }
                }
            }
        }
        return result(src, px);
    }

    /** 3x3 gaussian blur. */
    public Bitmap blur(Bitmap src) {
        return convolve(src, new double[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
    }

    /** About one pixel in ten gets a random bright speck added. */
    public Bitmap addNoise(Bitmap src) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            if (random.nextInt(10) == 0) {
                int c = px[i];
                // The same amount, 64 to 191, goes to all three channels, so adding 100 to (200,
                // 50, 50) gives (255, 150, 150).
                int add = 64 + random.nextInt(128);
                px[i] = rgb(c, clamp(Color.red(c) + add), clamp(Color.green(c) + add), clamp(Color.blue(c) + add));
            }
        }
        return result(src, px);
    }

    /** Rotates the hue by level * 45 degrees (HSV). */
    public Bitmap applyHue(Bitmap src, int level) {
        int[] px = pixels(src);
        float[] hsv = new float[3];
        // Example: level 1 moves hue 0 to 45, and level 8 is 360 degrees, a full turn that changes
        // no hue.
        float shift = level * 45f;
        for (int i = 0; i < px.length; i++) {
            Color.colorToHSV(px[i], hsv);
            // The double modulo also wraps negative shifts: hue 30 with level -1 gives (-15 % 360
            // + 360) % 360 = 345.
            hsv[0] = ((hsv[0] + shift) % 360f + 360f) % 360f;
            px[i] = Color.HSVToColor(Color.alpha(px[i]), hsv);
        }
        return result(src, px);
    }

    /** Sepia-like toning: grey = 0.3r + 0.59g + 0.11b; r = grey*red + 2*depth, g = grey*green + depth, b = grey*blue. */
    public Bitmap applySepiaToning(Bitmap src, int depth, double red, double green, double blue) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            double grey = 0.3 * Color.red(c) + 0.59 * Color.green(c) + 0.11 * Color.blue(c);
            // Example: depth 20 and factors 1, 1, 1 applied to grey (100, 100, 100) give (140,
            // 120, 100).
            px[i] = rgb(c, clamp(grey * red + depth * 2), clamp(grey * green + depth), clamp(grey * blue));
        }
        return result(src, px);
    }

    /** Keeps only the colour bits present in shadingColor (rgb AND shadingColor, alpha kept). */
    public Bitmap applyShading(Bitmap src, int shadingColor) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            // Example: shadingColor 0xFF00FF00 keeps only green, so (10, 200, 30) becomes (0, 200,
            // 0); alpha comes from the pixel, not from shadingColor.
            px[i] = (px[i] & ALPHA_MASK) | (px[i] & shadingColor & ~ALPHA_MASK);
        }
        return result(src, px);
    }

    /** Tints by rotating the chroma (I, Q of YIQ) by degree degrees; brightness (Y) kept. */
    public Bitmap applyTint(Bitmap src, double degree) {
        double angle = Math.toRadians(degree);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            double y = 0.299 * r + 0.587 * g + 0.114 * b;
            double ci = 0.596 * r - 0.274 * g - 0.322 * b;
            double cq = 0.211 * r - 0.523 * g + 0.312 * b;
            double ni = ci * cos - cq * sin;
            double nq = ci * sin + cq * cos;
            px[i] = rgb(c, clamp(y + 0.956 * ni + 0.621 * nq), clamp(y - 0.272 * ni - 0.647 * nq),
                    clamp(y - 1.106 * ni + 1.703 * nq));
        }
        return result(src, px);
    }

    /** About one pixel in ten turns white where its brightness is above 50. */
    public Bitmap addSnow(Bitmap src) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Integer average, so (60 + 50 + 40) / 3 = 50 is not above 50 and that pixel can never
            // turn white.
            int bright = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
            if (bright > 50 && random.nextInt(10) == 0) {
                px[i] = rgb(c, 255, 255, 255);
            }
        }
        return result(src, px);
    }

    /** Saturation factor 1 + value / 100 (0 keeps, 100 doubles, -100 greys), ColorMatrix luminance weights. */
    public Bitmap adjustSaturation(Bitmap src, int value) {
        // The factor is held at 0 or above, so any value below -100 still gives grey rather than
        // inverted colour.
        float s = Math.max(0f, 1f + value / 100f);
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            double grey = 0.213 * r + 0.715 * g + 0.072 * b;
            // Example: value 100 (s = 2) on (200, 100, 100) gives grey 121.3. Red becomes 121.3 +
            // 78.7 * 2 = 278.7, clamped to 255. Green and blue become 121.3 - 21.3 * 2 = 78.7,
            // rounded to 79.
            px[i] = rgb(c, clamp(grey + (r - grey) * s), clamp(grey + (g - grey) * s), clamp(grey + (b - grey) * s));
        }
        return result(src, px);
    }

    /** 3x3 convolution per channel: sum(kernel * c) / factor + offset; border pixels are copied. */
    private Bitmap convolve(Bitmap src, double[] kernel, double factor, double offset) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = pixels(src);
        // Sums read only the unfiltered input, and out starts as a copy, so the one-pixel border
        // that the loops skip keeps its values.
        int[] out = in.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                double r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    // k / 3 - 1 and k % 3 - 1 turn k = 0..8 into row and column offsets of -1..1
                    // in reading order; k = 5 is the right neighbour.
                    int c = in[(y + k / 3 - 1) * w + (x + k % 3 - 1)];
                    r += kernel[k] * Color.red(c);
                    g += kernel[k] * Color.green(c);
                    b += kernel[k] * Color.blue(c);
                }
                out[y * w + x] = rgb(in[y * w + x], clamp(r / factor + offset), clamp(g / factor + offset),
                        clamp(b / factor + offset));
            }
        }
        return result(src, out);
    }

    /** Applies per-channel lookup tables to every pixel. */
    private Bitmap mapChannels(Bitmap src, int[] rt, int[] gt, int[] bt) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = rgb(c, rt[Color.red(c)], gt[Color.green(c)], bt[Color.blue(c)]);
        }
        return result(src, px);
    }

    private static int[] identity() {
        return scaleTable(1.0);
    }

    private static int[] scaleTable(double factor) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(i * factor);
        }
        return t;
    }

    private static int[] gammaTable(double gamma) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp(255.0 * Math.pow(i / 255.0, 1.0 / gamma));
        }
        return t;
    }

    private static int screen(int a, int b) {
        // Screen blend, never darker than either input: 100 with 100 gives 255 - 155 * 155 / 255 =
        // 255 - 94 = 161 with integer division.
        return 255 - (255 - a) * (255 - b) / 255;
    }

    private static int[] pixels(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Row-major with stride w, so pixel (x, y) sits at index y * w + x.
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static Bitmap result(Bitmap src, int[] px) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Builds a colour from new r, g, b keeping the alpha of the original colour. */
    private static int rgb(int original, int r, int g, int b) {
        // r, g and b must already be in 0..255, as every caller here passes clamp results, table
        // entries or averages; a larger value would spill into the next channel.
        return (original & ALPHA_MASK) | (r << 16) | (g << 8) | b;
    }

    private static int clamp(double v) {
        // Rounds to nearest, so 76.2 gives 76 and 127.5 gives 128; NaN fails both tests and
        // Math.round turns it into 0.
        return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
    }
}
