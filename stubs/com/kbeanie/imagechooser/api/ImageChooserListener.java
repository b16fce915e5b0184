/* Stand-in for the image chooser library's listener (not served): onImageChosen = chosen image, onError = failure reason. */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
