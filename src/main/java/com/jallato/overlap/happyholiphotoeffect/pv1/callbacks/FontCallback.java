/*
 * Implementers tell a font tap from a pattern tap by which of the two arguments is non-empty.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.callbacks;

/**
 * Told by the font and pattern list which asset was tapped; the other argument is "".
 */
public interface FontCallback {
    void onStyleSelected(String fontStyle, String patternStyle);
}
