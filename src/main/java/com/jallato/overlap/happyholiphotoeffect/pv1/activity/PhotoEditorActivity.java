/*
 * Runs a photo editing screen. The user takes or picks a picture, crops it, and then layers a
 * color effect, a frame overlay and text stickers on it before saving, sharing or setting it as
 * wallpaper. A picked image goes through the image chooser, then the cropper, then Glide, and
 * lands in workingBitmap and originalBitmap scaled to the screen. FilterTask rebuilds
 * workingBitmap from originalBitmap for the selected effect, and BlendTask overlays the selected
 * frame on a base bitmap; both end on the UI thread by showing their result in effectImageView.
 * Saving renders stickerView into a new file cached in imageFile, and every step that changes the
 * picture clears that cache. Which panel fragment is visible decides what the two opacity seek
 * bars and onFilterSelected act on.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.bitmap.BitmapScaler;
import com.jallato.overlap.happyholiphotoeffect.pv1.bitmap.DeviceDimens;
import com.jallato.overlap.happyholiphotoeffect.pv1.fragments.FilterFragment;
import com.jallato.overlap.happyholiphotoeffect.pv1.fragments.FrameFragment;
import com.jallato.overlap.happyholiphotoeffect.pv1.callbacks.FilterCallback;
import com.jallato.overlap.happyholiphotoeffect.pv1.sticker.ImageStorage;
import com.jallato.overlap.happyholiphotoeffect.pv1.sticker.StickerView;
import com.jallato.overlap.happyholiphotoeffect.pv1.sticker.TextSticker;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.AppSettings;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.FilterRepository;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.PreferenceStore;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.quickcode.adsconfig.AdsManager;
import com.quickcode.adsconfig.ContentTracker;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Serves as the click listener for every toolbar button and layout, the receiver of chosen images
 * from ImageChooserManager, and the receiver of item picks from the frame and effect fragments
 * through onFilterSelected.
 */
public class PhotoEditorActivity extends BaseActivity implements View.OnClickListener, ImageChooserListener, FilterCallback {
    /**
     * Static, so one loading dialog reference is shared by all instances. showLoadingDialog
     * replaces it, and load completion, a cancelled crop, chooser failures and onPause dismiss it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Holds 0 until openCamera or openGallery stores its chooser request code here. It is saved
     * with the instance state so initMediaChooser can rebuild the chooser after the activity is
     * recreated.
     */
    private static int chooserType = 0;
    /**
     * Paint alpha that blendBitmaps uses for the frame overlay. It starts at 128, about half
     * strength, and because it is static it keeps its value across instances of this activity in
     * the same process.
     */
    private static int frameAlpha = 128;
    /**
     * Alpha that applyOpacity gives the effect layer before it is overlaid on originalBitmap from
     * the effect panel's opacity slider. It is static like frameAlpha.
     */
    private static int effectAlpha = 128;
    /**
     * Set once an image has been chosen and sent to the cropper. Together with a saved final_path,
     * it tells onRestoreInstanceState to reload that picture.
     */
    private static boolean activityResultOver = false;
    private final String logTag = "KELVAN";
    /**
     * Holds workingBitmap faded to imageOpacity by the image opacity slider. When it is set, the
     * effect opacity path blends it instead of workingBitmap.
     */
    private Bitmap previewBitmap;
    private ImageChooserManager mediaChooser;
    private LinearLayout opacityLayout, imageOpacityLayout;
    private ViewGroup mainLayout;
    private ImageView effectImageView;
    private DiscreteSeekBar opacitySeekBar, imageOpacitySeekBar;
    private StickerView stickerView;
    private FrameFragment frameFragment;
    private FilterFragment effectFragment;
    private TextSticker textSticker = null;
    /**
     * mediaPath is what the chooser returned from choose(), and it is passed back to reinitialize
     * after a restore. finalPath is the chosen original file, which the cropper reads and then
     * overwrites.
     */
    private String mediaPath, finalPath;
    /**
     * Created on the UI thread, so its posts defer panel show and hide work to a later turn of the
     * main loop.
     */
    private Handler handler;
    /**
     * workingBitmap is the picture with the current effect applied, or the plain loaded picture.
     * originalBitmap is the loaded picture scaled to the screen, and each effect is recomputed
     * from it so effects replace each other instead of stacking.
     */
    private Bitmap workingBitmap, originalBitmap;
    private AppSettings settings;
    private FilterRepository filterRepository;
    /**
     * A value of -1 means no frame or effect has been chosen. Otherwise the value is an index into
     * filterRepository's lists.
     */
    private int frameIndex = -1, effectIndex = -1;
    /**
     * The last file written by saveImageToStorage. Sharing reuses it while it is non-null, and
     * each change to the picture sets it back to null.
     */
    private File imageFile;
    /**
     * Alpha applied to the picture itself by the image opacity slider. 255 leaves the picture
     * fully opaque.
     */
    private int imageOpacity = 255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoeditor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Editor");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.inflateMenu(R.menu.photoeditormenu);
        setSupportActionBar(toolbar);
        // Must be created before any panel is shown or hidden, because hideFramePanel and
        // hideEffectPanel post through it.
        handler = new Handler();
        // Runs before the listeners below are attached, because it is what assigns opacitySeekBar
        // and mainLayout.
        bindViews();
        effectFragment = new FilterFragment();
        frameFragment = new FrameFragment();
        filterRepository = FilterRepository.getInstance();
        stickerView = (StickerView) findViewById(R.id.stickerview);
        // Returning false from this touch listener lets StickerView still handle the drag itself.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A dragged sticker changes the picture, so the next share saves it anew.
                imageFile = null;
                return false;
            }
        });
        opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                // The work runs only when the user releases the slider, not on each step of the
                // drag. hasImage also shows a toast when no picture is loaded.
                if (hasImage(workingBitmap)) {
                    imageFile = null;
                    // With the frame panel open, the slider sets frame strength. The frame is
                    // fetched again through Glide and blended over workingBitmap off the UI
                    // thread.
                    if (frameFragment.isVisible()) {
                        // With no frame chosen there is nothing to blend, so the return also
                        // leaves frameAlpha unchanged.
                        if (frameIndex == -1) {
                            return;
                        }
                        frameAlpha = seekBar.getProgress();
                        Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(frameIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                new BlendTask(workingBitmap, resource, frameAlpha).execute();
                            }
                        });
                    } else if (effectFragment.isVisible()) {
                        // With the effect panel open, the effect layer is faded to effectAlpha and
                        // overlaid on originalBitmap at full paint strength, so the slider
                        // controls how strongly the effect shows. For example, 128 gives effect
                        // pixels about half alpha.
                        effectAlpha = seekBar.getProgress();
                        if (frameIndex == -1) {
                            // previewBitmap is preferred when it exists, because it already
                            // carries the image opacity the user chose.
                            if (previewBitmap != null) {
                                effectImageView.setImageBitmap(blendBitmaps(originalBitmap, applyOpacity(previewBitmap, effectAlpha), -1));
                            } else {
                                effectImageView.setImageBitmap(blendBitmaps(originalBitmap, applyOpacity(workingBitmap, effectAlpha), -1));
                            }
                        } else {

                            // When a frame is chosen, the effect mix is computed first and the
                            // frame is blended over it at frameAlpha.
                            if (previewBitmap != null) {
                                Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(frameIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        new BlendTask(blendBitmaps(originalBitmap, applyOpacity(previewBitmap, effectAlpha), -1), resource, frameAlpha).execute();
                                    }
                                });
                            } else {
                                Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(frameIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        new BlendTask(blendBitmaps(originalBitmap, applyOpacity(workingBitmap, effectAlpha), -1), resource, frameAlpha).execute();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        // Touching the empty main area closes whichever panel is open. Returning true consumes the
        // touch.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (effectFragment.isVisible()) {
                    hideEffectPanel();
                } else if (frameFragment.isVisible()) {
                    hideFramePanel();
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        // Dismissed here so the dialog does not outlive the window while the camera, gallery or
        // cropper covers this screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Returns the saved composite, stickers included, as an ARGB_8888 bitmap. If nothing is cached
     * it saves first; the older-platform wallpaper path uses this.
     */
    private Bitmap decodeImageFile() {
        if (imageFile == null) {
            saveImageToStorage();
        }
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imageFile.toString(), bmOptions);
    }

    private void bindViews() {
        mainLayout = (ViewGroup) findViewById(R.id.mainLayout);
        effectImageView = (ImageView) findViewById(R.id.imageViewEffect);
        opacitySeekBar = (DiscreteSeekBar) findViewById(R.id.opacity1);
        // The shared opacity slider starts at the frame strength.
        opacitySeekBar.setProgress(frameAlpha);
        // AppSettings provides the image operations that applyEffect dispatches to.
        settings = new AppSettings();
        opacityLayout = (LinearLayout) findViewById(R.id.layopacity);
        imageOpacityLayout = (LinearLayout) findViewById(R.id.imglayoutOpacity);
        LinearLayout llcamera = (LinearLayout) findViewById(R.id.llcamera);
        LinearLayout llgallery = (LinearLayout) findViewById(R.id.llgallery);
        LinearLayout llFrame = (LinearLayout) findViewById(R.id.llFrames);
        LinearLayout llSetWallPaper=(LinearLayout)findViewById(R.id.llsetwallpaper);
        LinearLayout llSetEffect=(LinearLayout) findViewById(R.id.llseteffect);

        llcamera.setOnClickListener(this);
        llgallery.setOnClickListener(this);
        llFrame.setOnClickListener(this);
        llSetWallPaper.setOnClickListener(this);
        llSetEffect.setOnClickListener(this);

        Button btnGallery = (Button) findViewById(R.id.btnGallery);
        Button btnCamera = (Button) findViewById(R.id.btnCamera);
        Button btnFrames = (Button) findViewById(R.id.btnFrames);
        Button btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
        Button btnSetEffect=(Button)findViewById(R.id.btnSetEffect);
        Button text=(Button)findViewById(R.id.btntext);


        btnGallery.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnFrames.setOnClickListener(this);
        btnSetWallpaper.setOnClickListener(this);
        btnSetEffect.setOnClickListener(this);
        text.setOnClickListener(this);

        imageOpacitySeekBar = (DiscreteSeekBar) findViewById(R.id.imgopacity);
        // A maximum of 255 matches the Paint alpha range, so the slider value goes straight into
        // applyOpacity; 255 means fully opaque and 0 means invisible.
        imageOpacitySeekBar.setMax(255);
        imageOpacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (hasImage(workingBitmap)) {
                    imageFile = null;
                    // With either panel open, the slider value becomes imageOpacity and
                    // previewBitmap is rebuilt from workingBitmap. A chosen frame is then blended
                    // on top.
                    if (frameFragment.isVisible()) {
                        final int alpha = seekBar.getProgress();
                        imageOpacity = alpha;
                        if (frameIndex == -1) {
                            // No frame is chosen, so the faded picture is shown directly.
                            previewBitmap = applyOpacity(workingBitmap, alpha);
                            effectImageView.setImageBitmap(previewBitmap);

                        } else {
                            previewBitmap = applyOpacity(workingBitmap, alpha);
                            Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(frameIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    new BlendTask(previewBitmap, resource, frameAlpha).execute();
                                }
                            });
                        }
                    } else if (effectFragment.isVisible()) {
                        final int alpha = seekBar.getProgress();
                        imageOpacity = alpha;
                        if (frameIndex == -1) {
                            previewBitmap = applyOpacity(workingBitmap, alpha);
                            effectImageView.setImageBitmap(previewBitmap);


                        } else {
                            previewBitmap = applyOpacity(workingBitmap, alpha);
                            Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(frameIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    new BlendTask(previewBitmap, resource, frameAlpha).execute();
                                }
                            });
                        }

                    } else {
                        // With no panel open, the stored imageOpacity is reapplied instead of the
                        // slider value.
                        if (effectIndex == -1) {
                            previewBitmap = applyOpacity(workingBitmap, imageOpacity);
                            effectImageView.setImageBitmap(previewBitmap);
                        } else {
                            previewBitmap = applyOpacity(workingBitmap, imageOpacity);
                            Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(frameIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    new BlendTask(blendBitmaps(previewBitmap, applyOpacity(previewBitmap, imageOpacity), -1), resource, frameAlpha).execute();
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Each action can be triggered by its button or by its surrounding layout, so both ids
        // share one case.
        switch (view.getId()) {
            case R.id.btnCamera:
            case R.id.llcamera:
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onClick btnCamera");
                // The dialog is shown before the chooser launches. It is dismissed when the
                // picture loads, the crop is cancelled, or choose() throws.
                showLoadingDialog();
                openCamera();
                break;

            case R.id.btnFrames:
            case R.id.llFrames:
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onClick btnFrames");
                // The interstitial is requested through AdsManager; the frame panel toggle below
                // runs without waiting for it.
                AdsManager.getInstance(getApplicationContext()).showStartAppInterstitial(this);
                // The other panel is closed first. Its hide runnable is posted before the show
                // runnable, so it runs first and only one panel is left showing.
                hideEffectPanel();
                if (!frameFragment.isVisible()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showFramePanel();
                        }
                    });
                } else {
                    hideFramePanel();
                }
                // The frame and effect panels share one opacity slider, so it is switched to the
                // frame value here; the effect case switches it to effectAlpha.
                opacitySeekBar.setProgress(frameAlpha);
                break;

            case R.id.btnGallery:
            case R.id.llgallery:
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onClick btnGallery");
                showLoadingDialog();
                openGallery();
                break;

            case R.id.btnSetEffect:
            case R.id.llseteffect:
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onClick btnSetEffect");
                AdsManager.getInstance(getApplicationContext()).showStartAppInterstitial(this);
                hideFramePanel();
                if (!effectFragment.isVisible()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showEffectPanel();
                        }
                    });
                } else {
                    hideEffectPanel();
                }
                opacitySeekBar.setProgress(effectAlpha);
                break;

            case R.id.btnSetWallpaper:
            case R.id.llsetwallpaper:
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onClick btnSetWallpaper");
                AdsManager.getInstance(getApplicationContext()).showStartAppInterstitial(this);
                // Setting a wallpaper needs a loaded picture. hasImage shows a toast otherwise.
                if (hasImage(workingBitmap)) {
                    setAsWallpaper();
                    hideEffectPanel();
                    hideFramePanel();
                }
                break;
            case R.id.btntext:
            case R.id.lltext:
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onClick btntext");
                // Opening the text editor waits on an interstitial ad. The editor opens once the
                // ad closes or fails to load, and the non-cancelable dialog keeps the user waiting
                // until then.
                final ProgressDialog dialog=new ProgressDialog(this);
                dialog.setMessage("Ads Showing P's Wait ...");
                dialog.setCancelable(false);
                dialog.show();
                final InterstitialAd interstitialAd= AdsManager.getInstance(getApplicationContext()).createInterstitialAd();
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        dialog.dismiss();
                        openTextEditor();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        dialog.dismiss();
                        openTextEditor();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if(interstitialAd.isLoaded()){
                            // The ad is shown only if it reports loaded; closing it then leads to
                            // onAdClosed, which opens the editor.
                            interstitialAd.show();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The chooser's callback is handed to the UI thread before the cropper is started from it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finalPath = image.getFilePathOriginal();
                activityResultOver = true;
                // The output URI equals the input, so the cropped result overwrites the chosen
                // file and finalPath stays valid for a restore.
                CropImage.activity(Uri.parse("file://" + finalPath)).setOutputUri(Uri.parse("file://" + finalPath)).start(PhotoEditorActivity.this);
            }
        });
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    @Override
    public void onError(final String reason) {
        // Chooser errors are shown as a long toast and logged under logTag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG).show();
                Log.d(logTag, "run: " + reason);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only values that were set are written. The keys match the ones onRestoreInstanceState
        // reads back.
        if (chooserType != 0) {
            outState.putInt("chooser_type", chooserType);
        }
        if (mediaPath != null) {
            outState.putString("media_path", mediaPath);
        }
        outState.putBoolean("activity_result_over", activityResultOver);
        if (finalPath != null) {
            outState.putString("final_path", finalPath);
        }
        super.onSaveInstanceState(outState);
    }

    private void initMediaChooser() {
        // Rebuilds the chooser from the saved chooserType and mediaPath. It is used when a chooser
        // result arrives after the activity was recreated and mediaChooser was lost.
        mediaChooser = new ImageChooserManager(this, chooserType, true);
        mediaChooser.setImageChooserListener(this);
        mediaChooser.reinitialize(mediaPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("chooser_type")) {
            chooserType = savedInstanceState.getInt("chooser_type");
        }
        if (savedInstanceState.containsKey("media_path")) {
            mediaPath = savedInstanceState.getString("media_path");
        }
        if (savedInstanceState.containsKey("activity_result_over")) {
            activityResultOver = savedInstanceState.getBoolean("activity_result_over");
            finalPath = savedInstanceState.getString("final_path");
        }
        // Reloads the chosen picture after recreation and applies the same setup as a fresh crop
        // result: scale to screen, reset the cache, show it and close the panels.
        if (activityResultOver && savedInstanceState.containsKey("final_path")) {
            Glide.with(this).load(finalPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        workingBitmap = Bitmap.createBitmap(resource);
                        // BitmapScaler fits the picture to the screen size that DeviceDimens
                        // reports, and this scaled copy becomes both the working and original
                        // bitmap.
                        workingBitmap = BitmapScaler.scaleBitmap(workingBitmap, DeviceDimens.getScreenWidth(getApplicationContext()), DeviceDimens.getScreenHeight(getApplicationContext()));
                        originalBitmap = workingBitmap;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(workingBitmap.getWidth(), workingBitmap.getHeight());
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        imageFile = null;
                        effectImageView.setImageBitmap(workingBitmap);
                        findViewById(R.id.txselect).setVisibility(View.GONE);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        hideFramePanel();
                        hideEffectPanel();
                    }
                }
            });
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onFilterSelected(int filterIndex) {
        ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onFilterSelect");
        if (frameFragment.isVisible()) {
            filterRepository.setSelectedFrame(filterIndex);
            if (hasImage(workingBitmap)) {
                Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(filterIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        new BlendTask(workingBitmap, resource, frameAlpha).execute();
                    }
                });
            }
            // The frame blend is started from workingBitmap, the current effect result, and the
            // index is stored only after that request is made.
            frameIndex = filterIndex;
        } else if (effectFragment.isVisible()) {

            // The effect index is stored before FilterTask runs, because the task reads
            // effectIndex when it executes.
            filterRepository.setSelectedEffect(filterIndex);
            effectIndex = filterIndex;
            // hasImage shows a toast when nothing is loaded, and then no task starts.
            if (hasImage(originalBitmap)) {
                new FilterTask().execute();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onActivityResult ");
        // 291 = gallery pick, 294 = camera capture, 203 = crop, 101 = text editor
        if (resultCode == RESULT_OK && (requestCode == 291 ||
                requestCode == 294)) {
            // After recreation mediaChooser can be null, so it is rebuilt from the saved state
            // before the result is handed to it.
            if (mediaChooser == null) {
                initMediaChooser();
            }
            // The chooser processes the returned data and later calls onImageChosen or onError.
            mediaChooser.submit(requestCode, data);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult image = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The previously cropped file, whose URI is stored under "imageuri", is deleted
                // before the new URI replaces it, so only the latest crop is kept.
                new File(Uri.parse(PreferenceStore.getString("imageuri", "", getApplicationContext())).getPath()).delete();
                PreferenceStore.putString("imageuri", image.getUri().toString(), getApplicationContext());
                // The URI is read back from PreferenceStore and loaded through Glide. The rest
                // runs when the bitmap is ready.
                Glide.with(this).load((PreferenceStore.getString("imageuri", "", getApplicationContext()))).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            workingBitmap = Bitmap.createBitmap(resource);
                            workingBitmap = BitmapScaler.scaleBitmap(workingBitmap, DeviceDimens.getScreenWidth(getApplicationContext()), DeviceDimens.getScreenHeight(getApplicationContext()));

                            originalBitmap = workingBitmap;
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(workingBitmap.getWidth(), workingBitmap.getHeight());
                            // stickerView is resized to the scaled picture's width and height.
                            stickerView.setLayoutParams(params);
                            imageFile = null;
                            effectImageView.setImageBitmap(workingBitmap);
                            findViewById(R.id.txselect).setVisibility(View.GONE);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            hideFramePanel();
                            hideEffectPanel();
                        }
                    }
                });
            } else {
                // The crop was cancelled or failed, so only the loading dialog is cleared.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 101) {


            // Only a result that carries text creates a sticker. Font, pattern and color are
            // optional extras.
            if (data.getStringExtra("text") != null) {

                String fonturi = null, patternuri = null;
                int color = 0;

                fonturi = data.getExtras().getString("fontstyle");
                patternuri = data.getExtras().getString("patternstyle");
                color = data.getExtras().getInt("textcolor");


                textSticker = new TextSticker(getApplicationContext());
                textSticker.setText(data.getStringExtra("text"));

                // The font is an asset path. It is applied only when present and not empty.
                if (fonturi != null && !fonturi.equalsIgnoreCase("")) {

                    textSticker.setTypeface(Typeface.createFromAsset(getAssets(), fonturi));
                }
                if (patternuri != null && !patternuri.equals("")) {

                    // The pattern loads asynchronously, so the sticker can be drawn and added
                    // before its repeating shader is set.
                    Glide.with(getApplicationContext()).load(patternuri).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            textSticker.getPaint().setShader(new BitmapShader(resource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                        }
                    });
                }
                // Bundle.getInt returns 0 for a missing key, so 0 is treated as no color chosen
                // and the sticker keeps its default.
                if (color != 0) {
                    textSticker.setTextColor(color);
                }


                // The text is sized before the sticker goes onto stickerView. Clearing imageFile
                // then makes the next share include the new text.
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
                imageFile = null;


            }

            hideEffectPanel();
            hideFramePanel();

        } else {
            // Any other result, such as a cancelled camera or gallery pick, only clears the
            // loading dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (effectFragment.isVisible()) {
            hideEffectPanel();
        } else if (frameFragment.isVisible()) {
            hideFramePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " onCreateOptionsMenu ");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.photoeditormenu);
        // Menu clicks are handled by this toolbar listener. Save waits on an interstitial ad just
        // like the text button, while share runs at once.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.item_save) {

                    final ProgressDialog dialog=new ProgressDialog(PhotoEditorActivity.this);
                    dialog.setMessage("Ads Showing P's Wait ...");
                    dialog.setCancelable(false);
                    dialog.show();
                    final InterstitialAd interstitialAd = AdsManager.getInstance(getApplicationContext()).createInterstitialAd();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                            // Whether the ad was closed or failed to load, the save goes ahead and
                            // both panels are closed.
                            saveImageIfPresent();
                            hideEffectPanel();
                            hideFramePanel();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            if(dialog.isShowing()){
                                dialog.dismiss();
                            }
                            saveImageIfPresent();
                            hideEffectPanel();
                            hideFramePanel();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }

                        }
                    });
                }
                if (item.getItemId() == R.id.item_share && hasImage(workingBitmap)) {
                    shareImage();
                    hideEffectPanel();
                    hideFramePanel();
                }

                // Returns false for every item, including the ones handled above.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Besides answering the null check, this shows a toast when no picture is loaded, so callers
     * do not need their own message.
     */
    private boolean hasImage(Bitmap bm) {
        if (bm != null) {
            return true;
        } else {
            Toast.makeText(this, "pl's Select Image First.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private Bitmap applyOpacity(Bitmap sourceBitmap, int opacity) {
        // Draws the source into a new transparent ARGB_8888 bitmap of the same size, through a
        // paint carrying the opacity. The source is not modified.
        Bitmap transparentBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas transparentCanvas = new Canvas(transparentBitmap);
        transparentCanvas.drawARGB(0, 0, 0, 0);

        Paint transparentPaint = new Paint();
        // Each drawn pixel's alpha is scaled by opacity/255. For example, an opaque pixel with
        // opacity 128 ends up at about alpha 128.
        transparentPaint.setAlpha(opacity);
        transparentCanvas.drawBitmap(sourceBitmap, 0, 0, transparentPaint);

        return transparentBitmap;
    }

    /**
     * Maps an effect index to one AppSettings operation on mBitmap. Index 0 returns originalBitmap
     * itself rather than a copy, and an index with no case returns null. It runs on FilterTask's
     * background thread.
     */
    private Bitmap applyEffect(Bitmap mBitmap, int index) {
        Bitmap resultBitmap = null;

        switch (index) {
            case 0:
                resultBitmap = originalBitmap;
                break;
            case 1:
                resultBitmap = settings.toGrayscale(mBitmap);
                break;
            case 2:
                resultBitmap = settings.boostColor(mBitmap, 1, 40.0F);
                break;
            case 3:
                resultBitmap = settings.boostColor(mBitmap, 2, 30.0F);
                break;
            case 4:
                resultBitmap = settings.boostColor(mBitmap, 3, 67.0F);
                break;
            case 5:
                resultBitmap = settings.adjustBrightness(mBitmap, 80);
                break;
            case 6:
                resultBitmap = settings.applyColorFilter(mBitmap, 0.0, 0.0, 255.0);
                break;
            case 7:
                resultBitmap = settings.reduceColorDepth(mBitmap, 32);
                break;
            case 8:
                resultBitmap = settings.reduceColorDepth(mBitmap, 64);
                break;
            case 9:
                resultBitmap = settings.applyColorFilter(mBitmap, 0.0, 255.0, 0.0);
                break;
            case 10:
                resultBitmap = settings.applyColorFilter(mBitmap, 255.0, 0.0, 0.0);
                break;
            case 11:
                resultBitmap = settings.adjustContrast(mBitmap, 70.0);
                break;
            case 12:
                resultBitmap = settings.emboss(mBitmap);
                break;
            case 13:
                resultBitmap = settings.engrave(mBitmap);
                break;
            case 14:
                resultBitmap = settings.invert(mBitmap);
                break;
            case 15:
                resultBitmap = settings.applyGamma(mBitmap, 1.8, 1.8, 1.8);
                break;
            case 16:
                resultBitmap = settings.sharpen(mBitmap);
                break;
            case 17:
                resultBitmap = settings.highlight(mBitmap);
                break;
            case 18:
                resultBitmap = settings.pixelate(mBitmap, 2);
                break;
            case 19:
                resultBitmap = settings.blur(mBitmap);
                break;
            case 20:
                resultBitmap = settings.addNoise(mBitmap);
                break;
            case 21:
                resultBitmap = settings.applyHue(mBitmap, 1);
                break;
            case 22:
                resultBitmap = settings.applySepiaToning(mBitmap, 10, 1.5, 0.6, 0.12);
                break;
            case 23:
                resultBitmap = settings.applySepiaToning(mBitmap, 10, 1.2, 0.87, 2.1);
                break;
            case 24:
                resultBitmap = settings.applySepiaToning(mBitmap, 10, 0.88, 2.45, 1.43);
                break;
            case 25:
                resultBitmap = settings.applyShading(mBitmap, Color.CYAN);
                break;
            case 26:
                resultBitmap = settings.applyShading(mBitmap, Color.GREEN);
                break;
            case 27:
                resultBitmap = settings.applyShading(mBitmap, Color.YELLOW);
                break;
            case 28:
                resultBitmap = settings.applyTint(mBitmap, 100.0);
                break;
            case 29:
                resultBitmap = settings.addSnow(mBitmap);
                break;
            case 30:
                resultBitmap = settings.adjustSaturation(mBitmap, 100);
                break;
        }
        return resultBitmap;
    }

    private void openTextEditor() {
        // The editor opens only with a picture loaded. Its result arrives in onActivityResult as
        // request 101.
        if (hasImage(workingBitmap)) {
            Intent intent = new Intent(getApplicationContext(), TextActivity.class);
            startActivityForResult(intent, 101);
        }
    }

    private void shareImage() {
        // Sends the saved composite through a chooser with a subject and a promotional text built
        // from the app name and package name.
        if (hasImage(workingBitmap)) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpg");
            String appName = getResources().getString(R.string.app_name);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey!\nTry this awesome app '" + appName + "' at" +
                    "\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n" +
                    "This photo Frame has been shared with you..\n");

            // imageFile is reset to null whenever a new image is loaded or the picture changes
            // (effect, frame, opacity, text), so an existing file always belongs to the current
            // picture.
            if (imageFile == null) {    // avoid re-saving image file
                saveImageToStorage();
            }
            // ImageStorage turns the saved file into a URI that receiving apps can read.
            intent.putExtra(Intent.EXTRA_STREAM, ImageStorage.getImageUri(getApplicationContext(), imageFile));
            startActivity(Intent.createChooser(intent, "Share Via"));
        }
    }

    private void setAsWallpaper() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            // From API 19 the system crop-and-set intent is used, so a fresh file is saved each
            // time and its URI is passed on. Older versions set the decoded bitmap directly and
            // suggest screen-sized dimensions.
            if (Build.VERSION.SDK_INT >= 19) {
                saveImageToStorage();
                Uri uri = null;
                if (imageFile != null) {
                    uri = ImageStorage.getImageUri(getApplicationContext(), imageFile);
                }
                if (uri != null) {
                    Intent intent = new Intent(wallpaperManager.getCropAndSetWallpaperIntent(uri));
                    startActivity(intent);
                }
            } else {
                wallpaperManager.setBitmap(decodeImageFile());
                wallpaperManager.suggestDesiredDimensions(displayMetrics.widthPixels, displayMetrics.heightPixels);
                Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // WallpaperManager.setBitmap can throw IOException, which is reported as a generic
            // toast.
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }

    }

    private void saveImageIfPresent() {
        // Saves without the "select image" toast that hasImage would show when nothing is loaded.
        if (workingBitmap != null) {
            saveImageToStorage();
        }
    }

    private void showFramePanel() {
        // Shows both seek bars set to the stored values, and adds the frame fragment into
        // filter_layout unless it is already added.
        if (!frameFragment.isVisible()) {
            imageOpacitySeekBar.setProgress(imageOpacity);
            imageOpacityLayout.setVisibility(View.VISIBLE);
            opacityLayout.setVisibility(View.VISIBLE);
            opacitySeekBar.setProgress(frameAlpha);
            if (!frameFragment.isAdded()) {
                getFragmentManager().beginTransaction()
                        .add(R.id.filter_layout, frameFragment)
                        .commit();
            }
        }
    }

    private void hideFramePanel() {
        // Posted, so the visibility check runs after the current event. That lets onClick hide one
        // panel and show the other in order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (frameFragment.isVisible()) {
                    imageOpacityLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    if (frameFragment.isAdded()) {
                        getFragmentManager().beginTransaction()
                                .remove(frameFragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    private void showEffectPanel() {
        // Mirrors showFramePanel, but syncs the shared slider to effectAlpha and adds the effect
        // fragment.
        if (!effectFragment.isVisible()) {
            imageOpacitySeekBar.setProgress(imageOpacity);
            imageOpacityLayout.setVisibility(View.VISIBLE);
            opacityLayout.setVisibility(View.VISIBLE);
            opacitySeekBar.setProgress(effectAlpha);
            if (!effectFragment.isAdded()) {
                getFragmentManager().beginTransaction()
                        .add(R.id.filter_layout, effectFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void hideEffectPanel() {
        // Posted like hideFramePanel. It removes the effect fragment and hides both slider rows
        // only while that fragment is visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (effectFragment.isVisible()) {
                    imageOpacityLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    if (effectFragment.isAdded()) {
                        getFragmentManager().beginTransaction()
                                .remove(effectFragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    private void openCamera() {
        // The request code is stored so onSaveInstanceState can keep it, and mediaPath is kept for
        // reinitialize after recreation.
        chooserType = 294;
        mediaChooser = new ImageChooserManager(this, 294, false);
        mediaChooser.setImageChooserListener(this);
        try {
            mediaPath = mediaChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
            // choose() failed, so the loading dialog that onClick showed is dismissed here.
            progressDialog.dismiss();
        }
    }

    private void openGallery() {
        // Gallery counterpart of openCamera, using request code 291.
        chooserType = 291;
        mediaChooser = new ImageChooserManager(this, 291, false);
        mediaChooser.setImageChooserListener(this);
        try {
            mediaPath = mediaChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // Indeterminate and not cancelable. It replaces the static reference, so only the latest
        // dialog can be dismissed through it.
        progressDialog = ProgressDialog.show(this, "Please wait ...", "Loading Image ..", true);
        progressDialog.setCancelable(false);
    }

    private Bitmap blendBitmaps(Bitmap baseBitmap, Bitmap overlayBitmap, int opacityAlpha) {
        // Returns null if drawing throws, because the exception is caught and printed.
        Bitmap bitmap = null;
        try {
            // Passing -1 for opacityAlpha leaves the paint at its default full opacity, so the
            // overlay is applied at full strength.
            overlayBitmap = scaleBitmap(overlayBitmap, baseBitmap.getHeight(), baseBitmap.getWidth());

            Bitmap.Config config = baseBitmap.getConfig();
            // getConfig can return null for some bitmaps, so ARGB_8888 is used instead.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            bitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), config);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(baseBitmap, 0, 0, null);

            Paint paint = new Paint();
            if (opacityAlpha != -1) {
                paint.setAlpha(opacityAlpha);
            }
            // OVERLAY mode mixes overlay colors with the base pixels already drawn rather than
            // simply covering them.
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.OVERLAY));
            canvas.drawBitmap(overlayBitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Height comes before width in the parameters. Each axis is scaled on its own, so the aspect
     * ratio is not kept.
     */
    private Bitmap scaleBitmap(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, false);
    }

    private void saveImageToStorage() {
        if (hasImage(workingBitmap)) {
            // Each save creates a new file under the app's configured path. stickerView then
            // writes its current rendering into that file.
            imageFile = ImageStorage.createImageFile(getApplicationContext(), getResources().getString(R.string.app_file_path));
            stickerView.saveToFile(imageFile);
            Toast.makeText(this, "Image Saved SuccessFully .", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Pl's Select Image .", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the selected effect off the UI thread and shows the result, blended with a chosen
     * frame, once it finishes.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown on the UI thread before the background work starts, and
            // onPostExecute dismisses it.
            showLoadingDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // The effect always starts from originalBitmap, so picking a new effect replaces the
            // old one. workingBitmap is assigned here on the background thread.
            workingBitmap = applyEffect(originalBitmap, effectIndex);
            return workingBitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap filtered) {

            super.onPostExecute(filtered);
            imageFile = null;
            // With no frame selected, the effect result is shown directly. Otherwise the frame is
            // blended on top of it at frameAlpha.
            if (frameIndex == -1) {
                effectImageView.setImageBitmap(filtered);
            } else {
                Glide.with(getApplicationContext()).load(filterRepository.getFrames().get(frameIndex)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        new BlendTask(filtered, resource, frameAlpha).execute();
                    }
                });
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private class BlendTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The base, overlay and alpha are fixed when the task is built and are not read again from
         * the activity's fields.
         */
        private final Bitmap baseBitmap, overlayBitmap;
        private final int alpha;

        @Override
        protected void onPostExecute(Bitmap result) {
            // The UI-thread result is handed to showBlendedBitmap, which displays it.
            showBlendedBitmap(result);
        }

        BlendTask(Bitmap baseBitmap, Bitmap overlayBitmap, int alpha) {
            this.baseBitmap = baseBitmap;
            this.overlayBitmap = overlayBitmap;
            this.alpha = alpha;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs blendBitmaps off the UI thread, so scaling and drawing full-screen bitmaps do
            // not block the interface.
            return blendBitmaps(baseBitmap, overlayBitmap, alpha);
        }

        protected void showBlendedBitmap(Bitmap filtered) {
            // The blended picture replaces what is shown. The cleared imageFile makes the next
            // share or save write this version.
            effectImageView.setImageBitmap(filtered);
            imageFile = null;
            super.onPostExecute(filtered);
        }
    }

}
