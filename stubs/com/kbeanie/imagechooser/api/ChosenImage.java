/* Stand-in for the image chooser library's chosen-image type (not served): holds the chosen file's path. */
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    /** The chosen image's file path. */
    public String getFilePathOriginal() {
        return path;
    }
}
