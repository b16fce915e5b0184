/*
 * Shows one image button per photo frame and reports the tapped frame's index to the host through
 * FilterCallback. Frame images are asset files under "frame"; a background task lists them into
 * file URIs. Back on the UI thread, the list is stored in FilterRepository, and the buttons are
 * built from the stored frames. Each button's view id is its index in that frame list.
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
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.callbacks.FilterCallback;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.FilterRepository;

import java.io.IOException;
import java.util.ArrayList;

public class FrameFragment extends Fragment implements
        OnClickListener {

    private FilterRepository imageStore;
    private LinearLayout container;
    private View rootView, selectedView;
    /**
     * Asset URIs found by loadAssetPaths; they go to the repository in onPostExecute, not on the
     * background thread.
     */
    private final ArrayList<String> framePaths = new ArrayList<>();
    private FilterCallback filterListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterListener = (FilterCallback) getActivity();
        imageStore = FilterRepository.getInstance();
    }

    private void loadAssetPaths(Context context) {

        String[] files = null;
        try {
            files = context.getAssets().list("frame");
            if (files != null && files.length > 0) {
                for (String f : files)
                    framePaths.add("file:///android_asset/frame/" + f);
            }
        } catch (IOException e) { }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frame_layout, container, false);
        this.container = (LinearLayout) rootView.findViewById(R.id.imgmainframe);
        // Buttons appear only after LoadFramesTask finishes and calls buildFrameButtons.
        new LoadFramesTask().execute();
        return rootView;
    }

    private void buildFrameButtons() {
        container.removeAllViews();
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.filter_btn_size),
                (int) getResources().getDimension(R.dimen.filter_btn_size));

        ImageView imageButton;
        // Iterates over the repository's frame list, not framePaths, so the repository must be set
        // first.
        for (int i = 0; i < imageStore.getFrames().size(); i++) {
            imageButton = new ImageView(getActivity());
            imageButton.setPadding(10, 10, 10, 10);
            imageButton.setLayoutParams(buttonLayoutParams);

            Glide.with(getActivity())
                    .load(imageStore.getFrames().get(i))
                    .into(imageButton);

            // The index becomes the id, which onClick reports as the frame number.
            imageButton.setId(i);
            container.addView(imageButton);
            rootView.findViewById(i).setOnClickListener(FrameFragment.this);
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
        // Returns v itself, so the highlight moves from the previous button to the tapped one.
        selectedView = v.findViewById(id);
        selectedView.setBackgroundResource(R.color.foreground);
        // Reports through the same onFilterSelected method the filter strip uses, passing only the
        // index.
        filterListener.onFilterSelected(id);
        Log.e("FrameSelectorFragment:", id + " Filter selected");

    }

    class LoadFramesTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Wait ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            System.gc();
            // Clearing before the background step makes its empty check pass, so the assets are
            // listed again.
            imageStore.getFrames().clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // read the frame assets only when no frames are stored
            if (imageStore.getFrames().isEmpty())
                loadAssetPaths(getActivity());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Frames are stored and buttons built only into an empty container; the repository
            // list is set only while it is still empty.
            if (container.getChildCount() == 0) {
                if (imageStore.getFrames().isEmpty())
                    FilterRepository.setFrames(framePaths);
                buildFrameButtons();
            }

            progressDialog.dismiss();
        }
    }
}
