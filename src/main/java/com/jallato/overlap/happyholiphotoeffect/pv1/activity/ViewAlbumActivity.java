/*
 * Shows the images saved in the app's storage folder as a three-column grid and, after one is
 * tapped, as a swipeable full-size pager with share and wallpaper actions. LoadImagesTask lists
 * the folder off the UI thread into imagePaths, then attaches AlbumAdapter to the grid and
 * ImagePagerAdapter to the pager. Both adapters index that one list, so a grid position is also a
 * pager page. A ViewSwitcher flips between grid and pager, and previewVisible records which one is
 * showing so that back returns to the grid first. Toolbar menu items act on the pager's current
 * page.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.sticker.ImageStorage;
import com.jallato.overlap.happyholiphotoeffect.pv1.utils.SquareImageView;
import com.quickcode.adsconfig.ContentTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewAlbumActivity extends BaseActivity {


    /**
     * Absolute file paths, filled by LoadImagesTask and read by both adapters. The menu actions
     * check it for emptiness before indexing it with the pager's current page.
     */
    private List<String> imagePaths;
    private android.support.v7.widget.RecyclerView recyclerView;
    private SquareImageView previewImage;
    private ViewSwitcher viewSwitcher;
    private Toolbar toolbar;
    /**
     * Toolbar menu, assigned on a grid tap before previewVisible is set to true, so onBackPressed
     * has it whenever previewVisible is true.
     */
    private Menu menu;
    /**
     * True while the pager preview is showing in place of the grid.
     */
    private boolean previewVisible = false;
    private android.support.v4.view.ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Albums");
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(true);

        recyclerView = (android.support.v7.widget.RecyclerView) findViewById(R.id.list);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher);
        imagePaths = new ArrayList<>();
        // Three columns; the grid gets its adapter only after the images have loaded.
        recyclerView.setLayoutManager(new android.support.v7.widget.GridLayoutManager(getApplicationContext(), 3));

        viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.pager);
        // The grid and the pager have no adapters until onPostExecute attaches them.
        new LoadImagesTask().execute();


    }

    @Override
    public void onBackPressed() {

        // In preview, back returns to the grid and hides the share/wallpaper menu group instead of
        // leaving the screen.
        if (previewVisible) {

            viewSwitcher.showPrevious();
            menu.setGroupVisible(R.id.viewalbummenu, false);
            previewVisible = false;
            return;

        }
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.viewalbummenu);
        // The listener returns false for every item, including the ones it handles.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                if (item.getItemId() == R.id.item_share) {
                    if (!imagePaths.isEmpty()) {
                        ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " item_share ");
                        Intent in = new Intent(Intent.ACTION_SEND);
                        in.setType("image/jpg");
                        String appName = getResources().getString(R.string.app_name);
                        in.putExtra(Intent.EXTRA_SUBJECT,appName);
                        in.putExtra(Intent.EXTRA_TEXT, "Hey!\n" + "Try this awesome app " + "'" + appName + "'" + " at" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n" + "This photo Frame has been shared with you..\n");
                        // The shared file is the pager's current page; pages and grid cells index
                        // the same path list. Like the wallpaper below, it goes out as a content URI.
                        in.putExtra(Intent.EXTRA_STREAM, ImageStorage.getImageUri(getApplicationContext(), new File(imagePaths.get(viewPager.getCurrentItem()))));
                        startActivity(Intent.createChooser(in, "Share Via"));

                    }
                }

                if (item.getItemId() == R.id.item_wall) {
                    if (!imagePaths.isEmpty()) {
                        ContentTracker.getInstance(getApplicationContext()).logSelectContent(getClass().getName() + " item_wall ");
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                        // getCropAndSetWallpaperIntent exists from KitKat on and needs a content
                        // URI, so the file path is first turned into one through ImageStorage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The stored string is a plain path with no scheme, so the parsed
                            // URI's path is that same file path.
                            Uri uri = Uri.parse(imagePaths.get(viewPager.getCurrentItem()));
                            File file = new File(uri.getPath());
                            Uri contentUri = ImageStorage.getImageUri(getApplicationContext(), file);
                            assert contentUri != null;
                            Intent intent = new Intent(wallpaperManager.getCropAndSetWallpaperIntent(contentUri));
                            startActivity(intent);
                        }

                        Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();


                    }
                }

                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    // Pager Adapter class
    class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {

        final LayoutInflater inflater;
        final Context context;
        View currentView;

        ImagePagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One page per path. The pager only gets this adapter once the list is non-empty.
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place, so every page
            // is rebuilt whenever the adapter reports a data change.
            return android.support.v4.view.PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated from pager_item, shows the image at that position and is added
            // to the container. The view itself is returned as the page key, which is why
            // isViewFromObject compares by identity.
            currentView = inflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = (ImageView) currentView.findViewById(R.id.imageView);
            imageView.setImageURI(Uri.parse(imagePaths.get(position)));
            container.addView(currentView);
            return currentView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }


    }


    // Recycler view adpater class

    class AlbumAdapter extends android.support.v7.widget.RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View albumfragview = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_album, parent, false);
            return new AlbumViewHolder(albumfragview);
        }

        @Override
        public void onBindViewHolder(final AlbumViewHolder holder, int position) {
            // previewImage is an activity field that each newly bound cell overwrites. The image
            // comes from the holder's current adapter position.
            previewImage = (SquareImageView) holder.itemRoot.findViewById(R.id.picture);
            previewImage.setImageURI(Uri.parse(imagePaths.get(holder.getAdapterPosition())));
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell flips the switcher to the pager. If the toolbar menu is still
                    // empty it is inflated; otherwise the hidden share/wallpaper group is shown
                    // again.
                    viewSwitcher.showNext();
                    menu = toolbar.getMenu();
                    if (menu.size() == 0) {
                        toolbar.inflateMenu(R.menu.viewalbummenu);
                        setSupportActionBar(toolbar);
                    } else {
                        menu.setGroupVisible(R.id.viewalbummenu, true);
                    }
                    // Grid and pager index the same list, so the tapped cell's position opens the
                    // matching page.
                    viewPager.setCurrentItem(holder.getAdapterPosition());
                    previewVisible = true;

                }
            });

        }


        @Override
        public int getItemCount() {
            return imagePaths.size();
        }


        class AlbumViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

            final View itemRoot;

            AlbumViewHolder(View itemRoot) {
                super(itemRoot);
                this.itemRoot = itemRoot;
                previewImage = (SquareImageView) itemRoot.findViewById(R.id.picture);

            }
        }
    }

    // File Loading

    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        File albumDir;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ViewAlbumActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The folder is resolved on the UI thread before doInBackground runs, and
            // doInBackground only reads it.
            albumDir = ImageStorage.getStorageDirectory(getApplicationContext(), getResources().getString(R.string.app_file_path));

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (albumDir != null) {
                // listFiles returns null for a missing folder or an I/O error. Every entry is
                // added, with no filter on file type, in whatever order listFiles returns.
                File[] allFiles = albumDir.listFiles();
                if (allFiles != null && allFiles.length > 0) {
                    for (File file : allFiles) {
                        imagePaths.add(file.getAbsolutePath());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void images) {
            super.onPostExecute(images);
            TextView txtnoimage = (TextView) findViewById(R.id.txtnoimage);
            progressDialog.dismiss();

            // When nothing is found, only the empty-state text shows and neither adapter is
            // attached. Otherwise the pager adapter is set before the grid's, so any cell that can
            // be tapped already has a matching page.
            if (imagePaths.size() == 0) {
                txtnoimage.setVisibility(View.VISIBLE);
            } else {
                txtnoimage.setVisibility(View.GONE);
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getApplicationContext());
                AlbumAdapter albumAdapter = new AlbumAdapter();
                viewPager.setAdapter(imagePagerAdapter);


                recyclerView.setAdapter(albumAdapter);
            }

        }
    }

}
