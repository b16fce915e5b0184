/*
 * Shows a scrolling row of choices taken from FilterRepository.getItems(): font previews in "text"
 * mode or pattern images in "pattern" mode. The mode comes from the "Text" fragment argument, and
 * onCreateView picks one builder. That builder sets the matching mode flag and gives each item a
 * view id equal to its list index. A tap highlights the item and sends its repository string to
 * the host as either the font path or the pattern path, with the other left empty.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.callbacks.FontCallback;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.FilterRepository;

public class FontFragment extends Fragment implements
        OnClickListener {
    /**
     * Size used for pattern image buttons: 150 by 200 pixels, set before buildPatternItems runs.
     */
    private LinearLayout.LayoutParams params;
    private LinearLayout container;
    private View rootView, selectedView;
    private FontCallback textListener;
    /**
     * Set by whichever builder ran; onClick uses these flags to decide which argument of
     * onStyleSelected gets the item string.
     */
    private boolean textMode = false;
    private boolean patternMode = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fontpattern_layout, container,
                false);
        Bundle bundle = getArguments();
        // Arguments with a "Text" entry are required here, since the bundle and the string are
        // used without null checks; matching ignores case, so "Pattern" works too.
        String text = bundle.getString("Text");
        // The host activity must implement FontCallback, or this cast throws ClassCastException.
        textListener = (FontCallback) getActivity();
        if(text.equalsIgnoreCase("pattern")) {
            params = new LinearLayout.LayoutParams(150, 200);
            buildPatternItems();
        } else if(text.equalsIgnoreCase("text")) {
            params = new LinearLayout.LayoutParams(200, 200);
            buildTextItems();
        }
        return rootView;

    }

    /**
     * Each item string is an asset path to a font; every entry shows the select_style text at size
     * 30 in that typeface, wrapped in a padded LinearLayout.
     */
    private void buildTextItems() {
        container = (LinearLayout) rootView.findViewById(R.id.imgmainframe);
        container.removeAllViews();
        textMode = true;
        for (int i = 0; i < FilterRepository.getItems().size(); i++) {

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setPadding(15, 15, 15, 15);

            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            tv.setLayoutParams(params1);
            AssetManager assetManager = getActivity().getApplicationContext()
                    .getAssets();

            tv.setText(getResources().getString(R.string.select_style));
            tv.setTextSize(30);
            // The repository entry is taken as a path relative to the app's assets root.
            tv.setTypeface(Typeface.createFromAsset(assetManager,
                    FilterRepository.getItems().get(i)));

            // The id goes on the TextView, not its wrapper, so the TextView is what receives
            // clicks and gets highlighted.
            tv.setId(i);
            linearLayout.addView(tv);
            container.addView(linearLayout);
            rootView.findViewById(i).setOnClickListener(FontFragment.this);
        }
    }

    /**
     * Each item string is an image location loaded by Glide into an ImageView stretched with
     * FIT_XY to the 150 by 200 size.
     */
    private void buildPatternItems() {
        patternMode = true;
        container = (LinearLayout) rootView.findViewById(R.id.imgmainframe);
        container.removeAllViews();
        for (int i = 0; i < FilterRepository.getItems().size(); i++) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            ImageView imageButton = new ImageView(getActivity());
            imageButton.setScaleType(ScaleType.FIT_XY);
            imageButton.setPadding(5, 5, 5, 5);
            imageButton.setLayoutParams(params);

            Glide.with(getActivity())
                    .load(FilterRepository.getItems().get(i))
                    .into(imageButton);

            imageButton.setId(i);
            linearLayout.addView(imageButton);
            container.addView(linearLayout);
            rootView.findViewById(i).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (selectedView != null)
            selectedView.setBackgroundResource(R.color.transparent);
        // v's own id matches, so this returns v, the tapped TextView or ImageView.
        selectedView = v.findViewById(id);
        selectedView.setBackgroundResource(R.color.foreground);

        // For example, in text mode a tap on id 2 sends items[2] as the text path and "" as the
        // pattern path; pattern mode does the reverse.
        String txtURL = (textMode) ? FilterRepository.getItems().get(
                v.getId()) : "";
        String patternURL = (patternMode) ? FilterRepository.getItems().get(
                v.getId()) : "";
        textListener.onStyleSelected(txtURL, patternURL);
    }

}
