/*
 * Drives the real FirstActivity under Robolectric against a local HTTP server and checks what
 * ItemListFragment shows after a navigation drawer entry is chosen. Each test first starts a
 * server: CatalogServer through startWithServer, a one-answer server through serve, or none at
 * all. launch then points the JVM-wide http.proxyHost and http.proxyPort properties at it, so
 * plain HTTP requests made through the JDK's URL connections go there whatever host they name.
 * Only after that does it build the activity. choose taps a drawer entry and pumps the main looper
 * until a new fragment has answered, and shown and holder bind items by hand to read their names.
 * tearDown stops the server and clears the properties, so every test must set them again before
 * launching.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import catalogserver.CatalogServer;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.jallato.overlap.happyholiphotoeffect.pv1.activity.FirstActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A drawer category shows the catalog server's apps in ItemListFragment. */
@RunWith(RobolectricTestRunner.class)
public class ItemListFragmentTest {
    /**
     * The current test's server, if it has one. serve and startWithServer both store into it and
     * tearDown stops it, so a test may start at most one server or the earlier one is never
     * stopped.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for exchanges still in progress. The proxy
        // properties are global to the JVM and would otherwise steer the next test's requests.
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private FirstActivity start(int proxyPort) {
        return launch(proxyPort).get();
    }

    /**
     * The properties are set before setup(), which creates, starts and resumes the activity, so
     * any request made from then on goes through the proxy. Returning the controller rather than
     * the activity lets a test recreate the screen later.
     */
    private ActivityController<FirstActivity> launch(int proxyPort) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        return Robolectric.buildActivity(FirstActivity.class).setup();
    }

    /** A server of the test's own: every answer is body, and the first one waits for held. */
    private int serve(String body, CountDownLatch held, AtomicInteger asked) throws Exception {
        // Port 0 lets the system choose a free port, which the method returns so the caller can
        // aim the proxy at it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                // Only the first request waits on held, and a latch of count 0 never blocks, so
                // new CountDownLatch(0) makes every answer immediate. asked counts requests
                // arriving on the server's threads, which lets a test wait until the first one is
                // in.
                if (asked.incrementAndGet() == 1) held.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting is rethrown as an IOException, the only checked
                // exception the handler may throw.
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is that of the UTF-8 bytes, not of the string, so it matches
            // exactly what is written next.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    private static void idle(Callable<Boolean> until) throws Exception {
        // If the condition is still false after ten seconds, the loop just ends without failing,
        // and the caller's next assertion reports the problem.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!until.call() && System.currentTimeMillis() < deadline) {
            // Under Robolectric, work posted to the main thread only runs when its looper is
            // idled, so it is run on every pass. The short sleep gives the server and network
            // threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private FirstActivity startWithServer() throws Exception {
        // Port 0 gives CatalogServer a free port, whose real number is then passed to start as the
        // proxy port.
        server = CatalogServer.start(0);
        return start(server.getAddress().getPort());
    }

    /** Chooses the drawer entry and waits until the new list (or its text) is shown. */
    private static View choose(FirstActivity activity, int navId) throws Exception {
        // The fragment in the container before the tap is remembered so that only a different
        // ItemListFragment counts. When one category replaces another, the old list would
        // otherwise satisfy the check at once.
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.frmContainer);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.frmContainer);
            // A new fragment has answered when its RecyclerView has an adapter (apps listed) or
            // its txtconnection label is visible (no apps, a bad reply or no connection).
            if (f instanceof ItemListFragment && f != before && f.getView() != null
                    && (((RecyclerView) f.getView().findViewById(R.id.list)).getAdapter() != null
                    || f.getView().findViewById(R.id.txtconnection).getVisibility() == View.VISIBLE)) {
                return f.getView();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer shown in 10 s");
    }

    /** The names shown, in order; "ad" for a type-2 entry. */
    private static String shown(View root) {
        RecyclerView list = root.findViewById(R.id.list);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // Each position gets a freshly bound holder instead of a laid-out child, so items that
        // would be off screen are read too. For example, three apps, then an ad, then one more app
        // give "A, B, C, ad, D".
        for (int i = 0; i < adapter.getItemCount(); i++) {
            sb.append(i == 0 ? "" : ", ").append(adapter.getItemViewType(i) == 2 ? "ad" : text(holder(list, i).itemView, R.id.txtAppName));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // createViewHolder and bindViewHolder build and fill a holder the way the RecyclerView
        // itself would, but outside it. The unchecked cast is needed because getAdapter returns a
        // wildcard type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h;
    }

    private static String text(View root, int id) {
        TextView t = root.findViewById(id);
        // A hidden label gives null, so a test can tell a hidden message apart from a shown one.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void categoryListsItsAppsWithAnAdAfterEveryThreeAndATapOpensTheLink() throws Exception {
        FirstActivity activity = startWithServer();
        // CatalogServer reads its rows from apps.tsv under the catalog.dir property, or under
        // stubs/catalogserver by default, so the expected names depend on that file.
        View root = choose(activity, R.id.navArtdesign);
        // The fourth position is an ad: one follows every three apps, and, as the three-app frames
        // list below shows, none is added after a final group of three.
        assertEquals("Color Splash Art, Sketch Studio, Pastel Painter, ad, Mosaic Maker", shown(root));

        // Position 1 is the second app. Clicking its bound item view must start a VIEW intent for
        // that app's URL, with FLAG_ACTIVITY_NEW_TASK set.
        holder((RecyclerView) root.findViewById(R.id.list), 1).itemView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sketchstudio", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the next category replaces the list, and the request names this app, which is left out
        root = choose(activity, R.id.navFrames);
        assertEquals("Garden Photo Frames, Festival Frames, Ocean Frames", shown(root));
    }

    @Test
    public void categoryWithoutAppsShowsNoRelatedApp() throws Exception {
        // The expected result needs an answer whose result array is empty for this category. The
        // fragment then shows the no-related-app text and leaves the list without an adapter.
        View root = choose(startWithServer(), R.id.navSuit);
        assertEquals(root.getContext().getString(R.string.no_releted_app), text(root, R.id.txtconnection));
        assertNull(((RecyclerView) root.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void malformedAnswerShowsNoRelatedApp() throws Exception {
        // The count-0 latch sends the HTML at once. A reply that is not the expected JSON must
        // give the same text as an empty list. getLatestDialog must return a dialog here, so the
        // screen is expected to have opened one and closed it after the bad answer.
        View root = choose(start(serve("<html>busy</html>", new CountDownLatch(0), new AtomicInteger())), R.id.navArtdesign);
        assertEquals(root.getContext().getString(R.string.no_releted_app), text(root, R.id.txtconnection));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answerAfterTheScreenIsRecreatedListsTheAppsOnce() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        // The single app's JSON is served, but the first request is held on the latch, so its
        // answer cannot arrive before the recreate.
        ActivityController<FirstActivity> controller = launch(serve(
                "{\"result\":[{\"app_name\":\"Solo\",\"app_url\":\"u\",\"app_logo\":\"l.png\"}]}", held, asked));
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navArtdesign, 0);
        // Waits until the server has received that first request, so the screen is recreated with
        // it in flight.
        idle(() -> asked.get() == 1);
        controller.recreate(); // the phone turns while the first answer is on its way
        held.countDown(); // Volley holds the new screen's request back until the old one's answer
        Fragment[] list = new Fragment[1];
        idle(() -> {
            // Every fragment of the recreated activity is scanned, and the one whose list got an
            // adapter is kept.
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
                if (f instanceof ItemListFragment && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.list)).getAdapter() != null) list[0] = f;
            return list[0] != null;
        });
        // "Solo, Solo" here would mean both answers were added to the same list.
        assertEquals("Solo", shown(list[0].getView()));
    }

    @Test
    public void serverDownShowsCheckYourConnection() throws Exception {
        int closedPort;
        // The socket on port 0 is closed again before the activity starts, so the proxy points at
        // a port where this test leaves nothing listening. The fragment must then show the
        // check-your-connection text.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        View root = choose(start(closedPort), R.id.navArtdesign);
        assertEquals(root.getContext().getString(R.string.check_your_connection), text(root, R.id.txtconnection));
    }
}
