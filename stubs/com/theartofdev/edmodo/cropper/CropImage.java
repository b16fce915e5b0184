/* Stand-in for the image cropper library's entry point (not served): starts CropImageActivity for result 203
   and reads the output Uri back from the result intent. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** null data -> null; else the result carrying the output Uri. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        // Only the output Uri is carried; the library's result also holds the original Uri, the
        // crop rectangle and any error.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_OUTPUT));
    }

    public static class ActivityBuilder {
        private final Uri source;
        private Uri output;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setOutputUri(Uri out) {
            this.output = out;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_OUTPUT, output);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        public ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The output Uri. */
        public Uri getUri() {
            return uri;
        }
    }
}
