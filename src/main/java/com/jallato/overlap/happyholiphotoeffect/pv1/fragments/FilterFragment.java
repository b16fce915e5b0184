/*
 * Fills a horizontal strip with one image button per photo effect and reports the tapped effect's
 * index to the host activity. The effect images are asset files under "effect", listed into file
 * URIs on a background task and stored in the shared FilterRepository. Buttons are built from the
 * repository list on the UI thread once that task ends. A button's view id equals its index in
 * that list, so a tap maps straight back to the chosen effect.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.callbacks.FilterCallback;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.FilterRepository;

import java.io.IOException;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements
        OnClickListener {

    private LinearLayout container;
    private View rootView, selectedView;
    private FilterRepository imageStore;
    private FilterCallback filterListener;
    /**
     * Asset URIs gathered by loadAssetPaths and then handed to the repository as its filter list.
     */
    private final ArrayList<String> filePaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FilterCallback, or this cast throws ClassCastException.
        filterListener = (FilterCallback) getActivity();
        imageStore = FilterRepository.getInstance();
    }

    private void loadAssetPaths(Context context) {

        String[] files = null;
        try {
            files = context.getAssets().list("effect");
            if (files != null && files.length > 0) {
                for (String f : files)
                    filePaths.add("file:///android_asset/effect/" + f);
            }
        } catch (IOException e) {
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.filter_layout, container, false);
        this.container = (LinearLayout) rootView.findViewById(R.id.imgmainframe);
        // Only starts the load; the buttons appear later, when the task's onPostExecute runs on
        // the UI thread.
        new LoadEffectsTask().execute();
        return rootView;
    }

    /**
     * Builds one fixed-size ImageView for each repository filter, in list order, so the repository
     * list must already be filled.
     */
    private void buildFilterButtons() {
        container.removeAllViews();
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.filter_btn_size), (int) getResources().getDimension(R.dimen.filter_btn_size));
        ImageView imageButton;
        for (int i = 0; i < FilterRepository.getFilters().size(); i++) {
            imageButton = new ImageView(getActivity());
            imageButton.setPadding(10, 10, 10, 10);
            imageButton.setScaleType(ScaleType.FIT_CENTER);
            imageButton.setLayoutParams(buttonLayoutParams);
            Glide.with(getActivity())
                    .load(FilterRepository.getFilters().get(i))
                    .into(imageButton);

            // The index becomes the view id, which onClick passes on as the filter number.
            imageButton.setId(i);
            container.addView(imageButton);
            // Finds the button that was just added by its new id and makes this fragment its click
            // handler.
            rootView.findViewById(i).setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (selectedView != null)
            selectedView.setBackgroundResource(R.color.transparent);
        // findViewById on v returns v itself, because its own id matches, so the highlight moves
        // to the tapped button and the old one is cleared first.
        selectedView = v.findViewById(id);
        selectedView.setBackgroundResource(R.color.foreground);
        filterListener.onFilterSelected(id);
        Log.e("FilterSelectorFragment:", id + "Filter selected");
    }

    class LoadEffectsTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Wait ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            System.gc();
            // The list is cleared on the UI thread before doInBackground runs, so the empty check
            // there sees the cleared list and reloads the assets.
            FilterRepository.getFilters().clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // load the effect assets only when no filters are stored
            if (FilterRepository.getFilters().isEmpty()) {
                loadAssetPaths(getActivity());
                // Stores the collected paths, and buildFilterButtons later reads them back through
                // getFilters.
                imageStore.setFilters(filePaths);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Buttons are built only into an empty container, so existing children are never
            // doubled.
            if (container.getChildCount() == 0)
                buildFilterButtons();

            progressDialog.dismiss();

        }
    }

}
