/*
 * A single-method listener interface that the panels call with the tapped position.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.callbacks;

/**
 * Told by the frame and effect panels which item (its index in the panel's list) was tapped.
 */
public interface FilterCallback {
    void onFilterSelected(int filterIndex);
}
