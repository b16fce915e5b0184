package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.callbacks.FontCallback;
import com.jallato.overlap.happyholiphotoeffect.pv1.fragments.FontFragment;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.FilterRepository;
import com.quickcode.adsconfig.AdsManager;
import com.quickcode.adsconfig.ContentTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Text editing screen. The user sets the text, font, pattern and color, and the item_save action
 * returns them to the caller as extras.
 */
public class TextActivity extends BaseActivity implements FontCallback{
    private TextView textView;
    private String fontStyle;
    private String patternStyle;
    private int textColor;
    private Bundle args;
    private final ArrayList<String> assetPaths = new ArrayList<>();
    private ProgressDialog progressDialog;
    private Handler handler;


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
    }

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add Text");
        toolbar.inflateMenu(R.menu.textactivitymenu);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        handler =new Handler();
        actionBar.setDisplayHomeAsUpEnabled(true);
        AdsManager.getInstance(getApplicationContext()).addNativeExpressAd((ViewGroup) findViewById(R.id.adViewContainer));

        progressDialog = new ProgressDialog(TextActivity.this);
        textView = findViewById(R.id.editTextPattern);

        // args is shared by the font and pattern buttons. "Text" is set to "text" before the font
        // list loads and to "pattern" before the pattern list loads, and args is handed to
        // FontFragment.
        args = new Bundle();
        findViewById(R.id.reltext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContentTracker.getInstance(getApplicationContext()).logSelectContent(this.getClass().getName() + " onClick imgbtnAddtext");

                AdsManager.getInstance(getApplicationContext()).showStartAppInterstitial(TextActivity.this);
                showTextDialog();
            }
        });

        findViewById(R.id.relfont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(this.getClass().getName() + " onClick imgbtnFont");
                args.putString("Text","text");
                AdsManager.getInstance(getApplicationContext()).showStartAppInterstitial(TextActivity.this);
                  // The array form matters: doInBackground casts params to String[], and a raw
                  // execute("fonts") would pass an Object[] and fail that cast.
                  new AssetFileLoadTask().execute(new String[]{"fonts"});

            }
        });
        findViewById(R.id.relcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(this.getClass().getName() + " onClick imgbtnColor");
                AdsManager.getInstance(getApplicationContext()).showStartAppInterstitial(TextActivity.this);

                ColorPickerDialogBuilder.with(TextActivity.this)
                        .setTitle("Choose color")
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {

                            }

                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                                // Picking a plain color removes any pattern shader so the color
                                // shows, and the pattern from the returned extras. textColor keeps
                                // the value for them.
                                textView.getPaint().setShader(null);
                                textView.setTextColor(color);
                                textColor = color;
                                patternStyle = null;
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });
        // The pattern list loads only after the interstitial closes or fails to load. The
        // non-cancelable dialog stays up until one of those happens.
        findViewById(R.id.relpattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentTracker.getInstance(getApplicationContext()).logSelectContent(this.getClass().getName() + " onClick imgbtnPattern");

                final ProgressDialog dialog = new ProgressDialog(TextActivity.this);
                dialog.setMessage("Ads Showing P's Wait ...");
                dialog.setCancelable(false);
                dialog.show();

                final InterstitialAd interstitialAd = AdsManager.getInstance(getApplicationContext()).createInterstitialAd();
                interstitialAd.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        dialog.dismiss();
                        args.putString("Text","pattern");
                        new AssetUrlLoadTask().execute(new String[]{"pattern"});

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        dialog.dismiss();
                        args.putString("Text","pattern");
                        new AssetUrlLoadTask().execute(new String[]{"pattern"});
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if(interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                    }
                });

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list filled by the load tasks so its entries do not outlive this
        // screen.
        FilterRepository.getItems().clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.textactivitymenu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_save) {
                    saveAndFinish();
                    ContentTracker.getInstance(getApplicationContext()).logSelectContent(this.getClass().getName() + " item_save ");
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        // The up arrow returns RESULT_OK with an empty intent, so the caller gets no text extras.
        if (id == android.R.id.home) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return true;
    }

    /**
     * Empty text finishes without calling setResult, which leaves the default RESULT_CANCELED.
     * Otherwise all four extras are sent. fontstyle and patternstyle are null if no style was ever
     * chosen, and textcolor is 0 if no color was picked.
     */
    private void saveAndFinish() {
        Intent returnIntent = new Intent();
        if (textView.getText().length() > 0) {
            returnIntent.putExtra("text", textView.getText());
            returnIntent.putExtra("fontstyle", fontStyle);
            returnIntent.putExtra("patternstyle", patternStyle);
            returnIntent.putExtra("textcolor", textColor);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Only OK copies the dialog text into textView; Cancel shows a toast and leaves the text as it
     * was.
     */
    private void showTextDialog() {
        final View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
         EditText editText = dialogview.findViewById(R.id.dialogEditText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Add Text");
        builder.setView(dialogview);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(editText.getText().toString());
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(TextActivity.this,"Cancel",Toast.LENGTH_LONG).show();


            }
        });

        builder.show();
    }

    /**
     * Uses the platform fragment manager, not the support one, so FontFragment must be an
     * android.app.Fragment. Each call replaces whatever frame_layout holds.
     */
    private void showPatternFragment(){
        FontFragment fontFragment = new FontFragment();
        fontFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, fontFragment).commit();
    }

    /**
     * Both arguments must be non-null. An empty string means that style was not chosen and leaves
     * the current typeface or shader, and the style kept for the result, in place. fontStyle is an
     * asset-relative path such as fonts/f1.ttf.
     */
    @Override
    public void onStyleSelected(String fontStyle, String patternStyle) {
        if (!fontStyle.equals("")) {
            this.fontStyle = fontStyle;
            textView.setTypeface(Typeface.createFromAsset(getAssets(), fontStyle));
        }
        if (!patternStyle.equals("")) {
            this.patternStyle = patternStyle;
            Glide.with(getApplicationContext())
                    .load(patternStyle)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            // REPEAT tiles the bitmap in both directions across the text. Setting
                            // the same text again makes the view redraw with the new shader.
                            textView.getPaint().setShader(new BitmapShader(resource, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                            textView.setText(textView.getText());
                        }
                    });
        }
    }

    /**
     * Lists only the direct entries of path; for example "fonts" with a1.ttf adds "fonts/a1.ttf".
     * If an IOException occurs, nothing is added.
     */
    private void addAssetPaths(Context context, String path) {
        try {
            String[] files = context.getAssets().list(path);
            if (files.length>0) {
                for (String file : files) assetPaths.add(path +"/"+file);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Raw AsyncTask: execute must receive a String[] whose first element is the asset folder.
     */
    class AssetFileLoadTask extends AsyncTask {

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadAssetFiles((String[])params);
        }

        protected String loadAssetFiles(String... values) {
            addAssetPaths(getApplicationContext(),values[0]);
            return null;
        }

        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading ..." );
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Both lists are cleared on the UI thread before the background fill, so every load
            // starts empty and repeated clicks do not stack entries.
            assetPaths.clear();
            FilterRepository.getItems().clear();
        }

        @Override
        protected void onPostExecute(Object result) {
            finishLoading((String) result);
        }

        protected void finishLoading(String result) {
            super.onPostExecute(result);
            // The fragment is shown on a later turn of the handler, after the dialog has been
            // dismissed below.
            FilterRepository.setItems(assetPaths);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPatternFragment();
                }
            });
            progressDialog.dismiss();
        }
    }

    private void addAssetUrls(Context context, String path) {
        try {
            String[] files = context.getAssets().list(path);
            if (files.length>0) {
                for (String file : files) assetPaths.add("file:///android_asset/"+path+"/"+file);
            }
        } catch (IOException e) {
        }
    }

    class AssetUrlLoadTask extends AsyncTask {

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadAssetUrls((String[])params);
        }

        protected String loadAssetUrls(String... values) {
            addAssetUrls(getApplicationContext(),values[0]);
            return null;
        }

        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            assetPaths.clear();
            FilterRepository.getItems().clear();
        }

        @Override
        protected void onPostExecute(Object result) {
            finishLoading((String) result);
        }

        protected void finishLoading(String result) {
            super.onPostExecute(result);
            FilterRepository.setItems(assetPaths);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPatternFragment();
                }
            });
            progressDialog.dismiss();
        }
    }
}
