/*
 * Robolectric tests of FirstActivity as the launcher opens it: the toolbar's options menu, the
 * navigation drawer and its category list, the two start buttons and the lifecycle log. Each test
 * gets a new activity from the shared controller, already created, started and resumed. Helpers
 * read the fragment in the container and the toolbar title, and move the main looper's clock
 * forward. Posted work (fragment commits, drawer callbacks, delayed starts) runs only when a test
 * calls idleFor, so the waits in each test set what has happened by each assert.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.fragments.ItemListFragment;
import com.jallato.overlap.happyholiphotoeffect.pv1.fragments.StartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=";
    /**
     * The controller is kept as a field so the lifecycle test can drive further steps on the same
     * activity that setup created.
     */
    private final ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class);
    private FirstActivity activity;

    @Before
    public void startAsTheLauncherDoes() {
        // setup() takes the activity through create, start and resume, so every test begins on the
        // visible start screen.
        activity = controller.setup().get();
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within millis from now and moves the clock on by that
        // much; idleFor(0) runs only the tasks due at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Robolectric draws no frames: one computeScroll, as a frame would, ends the drawer's slide. */
    private static void slide(DrawerLayout drawer) {
        idleFor(1000);
        drawer.computeScroll();
        // Runs what the finished slide posted, so the drawer's open or closed state is settled
        // before the test reads it.
        idleFor(0);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frmContainer);
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    private String title() {
        return toolbar().getTitle().toString();
    }

    /** A real item of the options menu inflated into the toolbar, chosen as a tap does. */
    private void choose(int id) {
        // onOptionsItemSelected returns true only for an item the activity handles, so an id it
        // ignores fails here rather than in a later assert.
        assertTrue(activity.onOptionsItemSelected(toolbar().getMenu().findItem(id)));
    }

    @Test
    public void startShowsToolbarDrawerAndStartFragment() {
        assertTrue(shown() instanceof StartFragment);
        assertEquals("Holi Photo Effect", title());
        assertTrue(activity.findViewById(R.id.btnSelect).isShown());
        assertTrue(activity.findViewById(R.id.btnWork).isShown());
    }

    @Test
    public void shareAppSendsChooserWithAppLink() {
        choose(R.id.share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Checked with contains, so the shared text may hold more words around the store link of
        // this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PLAY_LINK + activity.getPackageName()));
    }

    @Test
    public void rateAndMoreAppsOpenLinksAndExitFinishes() {
        choose(R.id.rate_us);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link must be exactly the store link plus the package name, with nothing after
        // it.
        assertEquals(PLAY_LINK + activity.getPackageName(), rate.getDataString());
        choose(R.id.more_app);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.moreapps_url), more.getDataString());
        choose(R.id.exit_app);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerCategoryShowsListAndBackReturnsToStart() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the drawer item's action as a tap would; idleFor(0) then lets the posted fragment
        // transaction commit before the container is checked.
        assertTrue(nav.getMenu().performIdentifierAction(R.id.navArtdesign, 0));
        idleFor(0);
        assertTrue(shown() instanceof ItemListFragment);
        assertEquals("Art design", title());

        activity.onBackPressed();
        idleFor(0);
        assertTrue(shown() instanceof StartFragment);
        assertEquals("Holi Photo Effect", title());
        // Going back also unchecks the category in the drawer, so reopening the drawer shows no
        // stale selection.
        assertFalse(nav.getMenu().findItem(R.id.navArtdesign).isChecked());
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenLeaves() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle has no id, so it is found by its content description and the first
        // match is clicked.
        toolbar().findViewsWithText(toggle, "Open navigation drawer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, the first Back only closes it; the second Back, with the drawer
        // shut, finishes the activity.
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startButtonsOpenEditorAndAlbumAfterAnimationAndWait() {
        opensAfterAnimationAndWait(R.id.btnSelect, PhotoEditorActivity.class);
        opensAfterAnimationAndWait(R.id.btnWork, ViewAlbumActivity.class);
    }

    private void opensAfterAnimationAndWait(int button, Class<?> next) {
        // The dialog shown before the click is kept, so the assert below proves the click shows no
        // new dialog until its animation has ended.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        idleFor(1000); // the click animation has ended; the 2 s wait runs
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, no activity has started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(2000);
        // Three seconds after the click in all, the next screen has started and the dialog is
        // gone.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void baseActivityLogsEachLifecycleStep() {
        // This drives the activity past setup through the rest of its lifecycle; ShadowLog still
        // holds the entries from setup, so the log shows all eleven steps.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        StringBuilder steps = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ContentTracker")) {
            // Each message is reduced to its step: a message "<activity class> onCreate method
            // Event" loses " method Event" to a comma and the class name and space to nothing,
            // leaving "onCreate,".
            steps.append(item.msg.replace(" method Event", ",").replace(FirstActivity.class.getName() + " ", ""));
        }
        assertEquals("onCreate,onStart,onResume,onPause,onStop,onRestart,onStart,onResume,onPause,onStop,onDestroy,",
                steps.toString());
    }
}
