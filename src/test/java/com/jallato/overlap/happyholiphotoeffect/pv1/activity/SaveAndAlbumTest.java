/*
 * Tests saving, sharing and setting a wallpaper from the editor, and the album screen that lists
 * saved pictures. Before each test the album folder is emptied and FileProvider's cached roots are
 * cleared, so file counts start at zero. Shares are read back from the started chooser's
 * EXTRA_STREAM and compared with ImageStorage.getImageUri of the saved file. Work that the code
 * finishes later is awaited with waitFor.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ViewSwitcher;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.sticker.ImageStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.pickPhoto;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.waitFor;
import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Save, share and wallpaper from the editor; the album of saved pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndAlbumTest {

    /**
     * The folder where the editor saves pictures and the album screen reads them.
     */
    private File album;

    @Before
    public void cleanAlbum() throws Exception {
        // FileProvider keeps its roots for the process; each test here has a folder of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Every file is deleted, and each delete is asserted, so a leftover file can't skew the
        // counts.
        album = ImageStorage.getStorageDirectory(app, app.getString(R.string.app_file_path));
        for (File file : album.listFiles()) {
            assertTrue(file.delete());
        }
    }

    private PhotoEditorActivity editorWithPhoto() throws Exception {
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        // A 640x320 blue photo, shown as 320x160 in the editor.
        pickPhoto(editor, writePng(new File(editor.getCacheDir(), "blue.png"), 640, 320, Color.BLUE));
        return editor;
    }

    private void menu(PhotoEditorActivity editor, int item) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static Uri sentStream(Activity activity) {
        // The share chooser is started for a result, so it is read from the started-for-result
        // queue.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The text screen's answer: a green "Hi" sticker on the photo. */
    private static void addText(PhotoEditorActivity editor) throws Exception {
        editor.findViewById(R.id.btntext).performClick();
        // The text screen is started a little later, so the test waits for it before answering.
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent text = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The answer holds only text and colour, with no font or pattern extras.
        shadowOf(editor).receiveResult(text, Activity.RESULT_OK,
                new Intent().putExtra("text", "Hi").putExtra("textcolor", Color.GREEN));
    }

    @Test
    public void saveWritesThePhotoWithItsTextSticker() throws Exception {
        PhotoEditorActivity editor = editorWithPhoto();
        addText(editor);

        menu(editor, R.id.item_save);
        // Saving finishes later, so the test waits until one file is in the album.
        waitFor(() -> album.listFiles().length == 1);

        Bitmap saved = BitmapFactory.decodeFile(album.listFiles()[0].getPath());
        // The corner keeps the photo's blue.
        assertEquals(Color.BLUE, saved.getPixel(2, 2));
        int green = 0;
        for (int i = 0; i < saved.getWidth() * saved.getHeight(); i++) {
            // i walks the pixels row by row: x = i % width, y = i / width.
            int p = saved.getPixel(i % saved.getWidth(), i / saved.getWidth());
            // A pixel counts as text when its green is above 200 and its blue below 80, which the
            // blue photo itself never matches.
            green += Color.green(p) > 200 && Color.blue(p) < 80 ? 1 : 0;
        }
        assertTrue("text pixels: " + green, green > 20);
    }

    @Test
    public void shareSavesOnceAndSendsTheFile() throws Exception {
        PhotoEditorActivity editor = editorWithPhoto();
        menu(editor, R.id.item_share);

        // Share writes the file before it returns, so the file is there at once with no wait.
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertEquals(ImageStorage.getImageUri(editor, saved[0]), sentStream(editor));
        // a second share sends the same file: nothing new is written
        menu(editor, R.id.item_share);
        assertEquals(ImageStorage.getImageUri(editor, saved[0]), sentStream(editor));
        assertEquals(1, album.listFiles().length);
        // text changes the picture: the next share writes it anew
        addText(editor);
        menu(editor, R.id.item_share);
        // After the text is added, the next share writes a second file.
        assertEquals(2, album.listFiles().length);
    }

    @Test
    public void setWallpaperHandsAContentUriToTheCropper() throws Exception {
        PhotoEditorActivity editor = editorWithPhoto();
        // the system's cropper, as a device has it (config_wallpaperCropperPackage)
        ComponentName cropper = new ComponentName("com.android.wallpapercropper", "com.android.wallpapercropper.Crop");
        ShadowPackageManager packages = shadowOf(editor.getPackageManager());
        packages.addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER);
        filter.addDataScheme("content");
        // The cropper is registered with a filter for the content scheme, so only a content Uri
        // resolves to it.
        packages.addIntentFilterForActivity(cropper, filter);

        editor.findViewById(R.id.btnSetWallpaper).performClick();

        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, crop.getAction());
        // The expected Uri is built from the package's ".fileprovider" authority, the
        // pictures/HoliPhotoEffect/ path and the name of the one file just saved.
        assertEquals(Uri.parse("content://" + editor.getPackageName() + ".fileprovider/pictures/HoliPhotoEffect/"
                + album.listFiles()[0].getName()), crop.getData());
    }

    @Test
    public void albumGridOpensThePagerAndBackReturns() throws Exception {
        // Two pictures are put straight into the album, without going through the editor.
        writePng(new File(album, "a.png"), 40, 40, Color.RED);
        writePng(new File(album, "b.png"), 40, 40, Color.GREEN);
        ViewAlbumActivity albumScreen = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        RecyclerView grid = albumScreen.findViewById(R.id.list);
        // The grid's adapter is set only after a while, so the test waits for it.
        waitFor(() -> grid.getAdapter() != null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Nothing measures or lays out views on its own here, and the RecyclerView makes its cells
        // only after this measure and layout.
        grid.layout(0, 0, 320, 400);
        assertEquals(2, grid.getChildCount());

        ViewSwitcher switcher = albumScreen.findViewById(R.id.ViewSwitcher);
        Toolbar toolbar = albumScreen.findViewById(R.id.toolbar);
        // Tapping a cell swaps the ViewSwitcher to the pager and shows the share and wallpaper
        // items.
        grid.getChildAt(1).performClick();
        assertEquals(R.id.pager, switcher.getCurrentView().getId());
        assertTrue(toolbar.getMenu().findItem(R.id.item_share).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.item_wall).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.item_share, 0);
        // The test matches the second cell to the second entry listFiles returns.
        assertEquals(ImageStorage.getImageUri(albumScreen, album.listFiles()[1]), sentStream(albumScreen));

        // Back from the pager returns to the grid and hides the share item; the screen stays open.
        albumScreen.onBackPressed();
        assertEquals(R.id.list, switcher.getCurrentView().getId());
        assertFalse(toolbar.getMenu().findItem(R.id.item_share).isVisible());
        assertFalse(albumScreen.isFinishing());
    }

    @Test
    public void emptyAlbumShowsNoImage() throws Exception {
        ViewAlbumActivity albumScreen = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        View noImage = albumScreen.findViewById(R.id.txtnoimage);
        waitFor(() -> noImage.getVisibility() == View.VISIBLE);
        // An empty album shows the no-image text and leaves the grid without an adapter.
        assertNull(((RecyclerView) albumScreen.findViewById(R.id.list)).getAdapter());
    }
}
