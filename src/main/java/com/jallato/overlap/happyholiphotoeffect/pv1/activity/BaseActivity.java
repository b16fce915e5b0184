/*
 * Logs every lifecycle callback of its subclasses to ContentTracker and sets the same pair of
 * window transition animations from most of them. Subclasses get both by extending it and calling
 * through to super in their own overrides.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.quickcode.adsconfig.ContentTracker;

/**
 * Base for the app's activities: every lifecycle callback is logged through ContentTracker with the
 * concrete class name.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework call runs first and the log follows. Each message is the subclass's fully
        // qualified class name plus the callback, so a ViewAlbumActivity logs
        // "com.jallato.overlap.happyholiphotoeffect.pv1.activity.ViewAlbumActivity onCreate method
        // Event".
        ContentTracker.getInstance(this.getApplicationContext()).logSelectContent(this.getClass().getName() + " onCreate method Event");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ContentTracker.getInstance(this.getApplicationContext()).logSelectContent(this.getClass().getName() + " onPause method Event");
        // overridePendingTransition takes the enter animation first, so activityexit animates the
        // incoming window and activity the outgoing one. The same pair is set in onStart,
        // onRestart, onStop and onDestroy, but not in onCreate or onResume.
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContentTracker.getInstance(this.getApplicationContext()).logSelectContent(this.getClass().getName() + " onResume method Event");
    }

    @Override
    protected void onStart() {
        super.onStart();
        ContentTracker.getInstance(this.getApplicationContext()).logSelectContent(this.getClass().getName() + " onStart method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ContentTracker.getInstance(this.getApplicationContext()).logSelectContent(this.getClass().getName() + " onRestart method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ContentTracker.getInstance(this.getApplicationContext()).logSelectContent(this.getClass().getName() + " onStop method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContentTracker.getInstance(this.getApplicationContext()).logSelectContent(this.getClass().getName() + " onDestroy method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

}
