/* Stand-in for the image cropper library's crop screen (not served): no UI, keeps the whole frame,
   writes the source image as PNG to the output Uri and returns it. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows no crop screen and keeps the whole image, where the library lets the user choose a
        // region.
        try {
            Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
            Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_OUTPUT);
            if (source == null || output == null) throw new IOException("missing Uri");
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in); // fully decoded before the (maybe same) file is rewritten
            }
            if (bitmap == null) throw new IOException("cannot decode " + source);
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("cannot write " + output);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_OUTPUT, output);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            // The library reports failures with its error result code, not cancel.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
