/* Stand-in for the image chooser library's several-images result (not served): the app ignores it. */
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
