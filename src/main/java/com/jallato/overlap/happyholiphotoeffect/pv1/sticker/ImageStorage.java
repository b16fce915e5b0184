/*
 * Resolves folders under the app-specific external pictures directory, creating the named
 * subfolder on demand. It makes uniquely named PNG files there and turns a file into a content URI
 * whose authority is the package name plus ".fileprovider".
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.sticker;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Where saved pictures go: a folder of the app's pictures directory, shared through the
 * FileProvider that the manifest declares.
 */
public class ImageStorage {

    public static File getStorageDirectory(Context context, String folderName) {
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        return folder;
    }

    /**
     * A new, empty file of its own name in the folder; null when it can't be made.
     */
    public static File createImageFile(Context context, String folderName) {
        try {
            // createTempFile puts random characters between the prefix and the suffix and never
            // hands back an existing file, so two saves in the same millisecond still get
            // different names.
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".png", getStorageDirectory(context, folderName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getImageUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
