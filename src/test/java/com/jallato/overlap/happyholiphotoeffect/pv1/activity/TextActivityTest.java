/*
 * Tests TextActivity, which builds a text with its colour, font and pattern, and the sticker that
 * text becomes in the editor. Helpers press the activity's buttons and work the dialogs and lists
 * those buttons show, idling the main looper or waiting where the work finishes later. save()
 * triggers the toolbar's save item, and the tests read back the result code and extras the
 * activity sets. The last test answers the editor's request with such extras and counts green
 * pixels in the drawn sticker view.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.jallato.overlap.happyholiphotoeffect.pv1.activity.EditorSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Text on the photo: TextActivity and the sticker it leaves in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    /**
     * Hue 120 at full saturation and value is opaque pure green, red 0, green 255, blue 0.
     */
    private static final int GREEN = Color.HSVToColor(new float[]{120f, 1f, 1f}); // swatch color_4

    private static TextActivity start() {
        // Each call builds a new activity, so several in one test don't share state.
        return Robolectric.buildActivity(TextActivity.class).setup().get();
    }

    private static TextView text(Activity activity) {
        return activity.findViewById(R.id.editTextPattern);
    }

    private static void addText(TextActivity activity, String text, int button) {
        activity.findViewById(R.id.reltext).performClick();
        // The text dialog is an AppCompat AlertDialog; the text goes into its edit field, then the
        // chosen button is pressed and posted work runs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEditText)).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickColour(TextActivity activity, int swatch) {
        activity.findViewById(R.id.relcolor).performClick();
        // The colour picker is a framework AlertDialog, unlike the text dialog; each swatch is
        // found by its tag "color_N".
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        picker.getWindow().getDecorView().findViewWithTag("color_" + swatch).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Font or pattern button, then an item of the three-entry list it shows. */
    private static void pickFromList(TextActivity activity, int button, int item) throws Exception {
        // The list view in place before the press is kept, so the wait knows when a new list has
        // replaced it.
        android.view.View before = activity.findViewById(R.id.imgmainframe);
        activity.findViewById(button).performClick();
        waitFor(() -> activity.findViewById(R.id.imgmainframe) != before);
        ViewGroup list = activity.findViewById(R.id.imgmainframe);
        ((ViewGroup) list.getChildAt(item)).getChildAt(0).performClick();
    }

    private static void save(TextActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
    }

    @Test
    public void addTextOkSetsTheTextAndCancelKeepsIt() {
        TextActivity activity = start();
        addText(activity, "Holi", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Holi", text(activity).getText().toString());

        addText(activity, "Other", DialogInterface.BUTTON_NEGATIVE);
        // Cancel only shows a toast and keeps the text set before.
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertEquals("Holi", text(activity).getText().toString());
    }

    @Test
    public void fontFromTheListSetsTheTypeface() throws Exception {
        TextActivity activity = start();
        // The Paint is read once; the test relies on the view changing this same object's
        // typeface.
        android.graphics.Paint paint = text(activity).getPaint();
        // With the starting font, four W's and four i's differ in width by more than one pixel.
        assertNotEquals(paint.measureText("WWWW"), paint.measureText("iiii"), 1f);

        pickFromList(activity, R.id.relfont, 2); // fonts/font3.ttf, a monospaced font
        // After a monospaced font is picked, the two widths match within 0.01.
        assertEquals(paint.measureText("WWWW"), paint.measureText("iiii"), 0.01f);
    }

    @Test
    public void colourFromThePickerSetsTheTextColour() {
        TextActivity activity = start();
        pickColour(activity, 4);
        assertEquals(GREEN, text(activity).getCurrentTextColor());
    }

    @Test
    public void saveReturnsTheExtrasAndEmptyTextReturnsNone() throws Exception {
        TextActivity activity = start();
        addText(activity, "Holi", DialogInterface.BUTTON_POSITIVE);
        pickColour(activity, 4);
        pickFromList(activity, R.id.relfont, 2);
        pickFromList(activity, R.id.relpattern, 1);
        // A pattern is applied later, as a shader on the text paint, so the test waits for it.
        waitFor(() -> text(activity).getPaint().getShader() != null); // the pattern tiles the text
        save(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Holi", result.getStringExtra("text"));
        assertEquals("fonts/font3.ttf", result.getStringExtra("fontstyle")); // the pattern keeps the font
        // The pattern is returned as an asset URL, not as a bare asset path.
        assertEquals("file:///android_asset/pattern/p2.png", result.getStringExtra("patternstyle"));
        assertEquals(GREEN, result.getIntExtra("textcolor", 0));

        TextActivity recoloured = start(); // a colour after the pattern replaces it in the result too
        addText(recoloured, "Holi", DialogInterface.BUTTON_POSITIVE);
        pickFromList(recoloured, R.id.relpattern, 1);
        waitFor(() -> text(recoloured).getPaint().getShader() != null);
        pickColour(recoloured, 4);
        save(recoloured);
        // A colour picked after the pattern replaces it, so no patternstyle extra is returned.
        assertNull(shadowOf(recoloured).getResultIntent().getStringExtra("patternstyle"));

        TextActivity empty = start();
        save(empty);
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        // Saving with no text finishes the activity with RESULT_CANCELED and no result intent.
        assertNull(shadowOf(empty).getResultIntent());
    }

    @Test
    public void editorOpensTheTextScreenOnlyWithAPhotoAndAddsItsTextAsASticker() throws Exception {
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        editor.findViewById(R.id.btntext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no photo loaded, the text button starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        pickPhoto(editor, writePng(new File(editor.getCacheDir(), "white.png"), 400, 300, Color.WHITE));
        editor.findViewById(R.id.btntext).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor asks for the text screen with request code 101.
        assertEquals(101, started.requestCode);

        Intent data = new Intent().putExtra("text", "Holi")
                .putExtra("fontstyle", "fonts/font1.ttf").putExtra("textcolor", GREEN); // no pattern
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
        android.view.View stickers = editor.findViewById(R.id.stickerview);
        // The sticker view has a size only after layout, so the test waits for a width above zero.
        waitFor(() -> stickers.getWidth() > 0);
        Bitmap out = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(out));
        int green = 0;
        for (int x = 0; x < out.getWidth(); x++)
            for (int y = 0; y < out.getHeight(); y++) if (out.getPixel(x, y) == GREEN) green++;
        assertTrue("text pixels: " + green, green > 100);
    }
}
