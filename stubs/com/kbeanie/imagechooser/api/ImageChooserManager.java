/* Stand-in for the image chooser library's picker (not served): type 291 = gallery (GET_CONTENT), 294 = camera capture;
   results are turned into a file in the app's pictures folder off the main thread and reported to the listener. */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    private String capturePath;

    /**
     * shouldCreateThumbnails is ignored and no thumbnails are ever made, while the library's
     * manager makes them when it is true, so only the original file path is ever reported.
     */
    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the chooser; for the camera returns the capture file's path (the caller keeps it), else null. */
    public String choose() throws Exception {
        if (type == 294) {
            File f = File.createTempFile("capture", ".jpg", dir());
            capturePath = f.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            activity.startActivityForResult(intent, 294);
            return capturePath;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 291);
        return null;
    }

    /** Takes the capture path back after the activity was recreated. */
    public void reinitialize(String path) {
        this.capturePath = path;
    }

    /** Turns the activity result into a file path off the main thread and reports it to the listener. */
    public void submit(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path;
                try {
                    path = requestCode == 294 ? capturePath : copy(data);
                } catch (Exception e) {
                    fail("Could not get the image: " + e.getMessage());
                    return;
                }
                File f = path == null ? null : new File(path);
                if (f != null && f.exists() && f.length() > 0) {
                    if (listener != null) listener.onImageChosen(new ChosenImage(path));
                } else {
                    fail("Could not get the image: " + (path == null ? "no file" : "empty or missing file " + path));
                }
            }
        }).start();
    }

    private void fail(String reason) {
        if (listener != null) listener.onError(reason);
    }

    private String copy(Intent data) throws IOException {
        if (data == null || data.getData() == null) throw new IOException("no image returned");
        Uri uri = data.getData();
        File out = File.createTempFile("pick", ".jpg", dir());
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try (InputStream is = in; OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) os.write(buf, 0, n);
        }
        return out.getAbsolutePath();
    }

    private File dir() throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) throw new IOException("no pictures folder");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        return dir;
    }
}
