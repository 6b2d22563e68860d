/*
 * Robolectric tests that drive first, Welcom, the channel cards, the player-choice dialog and
 * player against pages that serve writes into a temporary folder and StandInHost serves. A new
 * StandInHost is opened before each test and closed after it. Volley replies and the player's
 * callbacks reach the main thread only when its looper runs, so tests poll with waitFor. Started
 * activities are taken from the application's queue with nextStarted. Saved settings are read back
 * from the same "config" preferences the app uses.
 */
package com.ralvira.iptv.russ;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** One test a job of the app (see ../shared/JOBS.md), then the error paths that they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Path, under the served folder, of the config page that first reads in these tests.
     * failedConfigRequest leaves it unwritten so that the request fails.
     */
    private static final String CONFIG_PAGE = "2019/02/russ-tv-20.html";
    /**
     * Three channels with every field given, because Welcom keeps only name, logo and stream while
     * newcanal also logs id and stream_hq.
     */
    private static final String CHANNELS = "{\"channels\":["
            + "{\"id\":\"1\",\"name\":\"Первый\",\"logo\":\"logo1\",\"stream\":\"stream1\",\"stream_hq\":\"hq1\"},"
            + "{\"id\":\"2\",\"name\":\"Россия\",\"logo\":\"logo2\",\"stream\":\"stream2\",\"stream_hq\":\"hq2\"},"
            + "{\"id\":\"3\",\"name\":\"НТВ\",\"logo\":\"logo3\",\"stream\":\"stream3\",\"stream_hq\":\"hq3\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    /**
     * Read once while a network is active, so tests that clear it with setActiveNetworkInfo(null)
     * can give back this same one.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    private StandInHost host;

    @Before
    public void startHost() throws Exception {
        host = new StandInHost(folder.getRoot());
    }

    @After
    public void stopHost() {
        host.close();
    }

    // Job 1
    @Test
    public void startAsksForLocationThenSavesConfigAndOpensWelcom() throws Exception {
        // Version 2.0 with forceupdate 0 leads on to Welcom without an update prompt, as the later
        // steps expect.
        serveConfig("2.0", 0);
        first activity = Robolectric.buildActivity(first.class).setup().get();
        AlertDialog dialog = latestDialog(R.string.gpss);
        assertButton(dialog, BUTTON_POSITIVE, R.string.yesgps);
        assertButton(dialog, BUTTON_NEGATIVE, R.string.First_Exit);
        // click idles the looper so the permission request made by the Yes button is recorded
        // before it is read.
        click(dialog, BUTTON_POSITIVE);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The permission request is taken off the queue here so that nextStarted below returns
        // Welcom.
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        // A denied answer to request code 1 still leads on to the config request and to Welcom.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});

        Intent welcom = nextStarted();
        assertEquals(Welcom.class.getName(), welcom.getComponent().getClassName());
        // Exactly these two flags are expected, so Welcom starts a new task with the earlier
        // activities cleared; any extra flag fails assertEquals.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcom.getFlags());
        // Each # of the served autorise value key#value# is expected back as =.
        assertEquals("key=value=", config.getString("autorise", null));
        assertEquals("ad-unit", config.getString("intertielId", null));
        assertEquals(host.url("channels.json"), config.getString("host", null));
    }

    // Job 2
    @Test
    public void otherVersionPromptsUpdateThatMayWaitOnlyWithoutForce() throws Exception {
        // Version 1.9 differs from 2.0, so the update prompt shows; with forceupdate 0 its
        // negative button is Later and leads on to Welcom.
        serveConfig("1.9", 0);
        startFirstWithoutLocation();
        AlertDialog later = waitForDialog(R.string.First_message_update);
        assertButton(later, BUTTON_POSITIVE, R.string.First_update);
        assertButton(later, BUTTON_NEGATIVE, R.string.First_Later);
        later.getButton(BUTTON_NEGATIVE).performClick();
        assertEquals(Welcom.class.getName(), nextStarted().getComponent().getClassName());

        // With forceupdate 1 the negative button becomes Exit, and Update opens the app's store
        // page.
        serveConfig("2.1", 1);
        startFirstWithoutLocation();
        AlertDialog forced = waitForDialog(R.string.First_message_update);
        assertButton(forced, BUTTON_NEGATIVE, R.string.First_Exit);
        forced.getButton(BUTTON_POSITIVE).performClick();
        assertStoreLink("com.ralvira.iptv.russ");
    }

    // Job 3
    @Test
    public void withoutNetworkOffersSettingsAndTryAgain() throws Exception {
        serveConfig("2.0", 0);
        // With no active network, first answers with the no-connection dialog and sends no config
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(first.class).setup();
        AlertDialog lost = latestDialog(R.string.First_No_internet_conx);
        assertButton(lost, BUTTON_NEGATIVE, R.string.First_Exit);
        // The neutral button opens the system's Wi-Fi picker.
        click(lost, BUTTON_NEUTRAL);
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(app).getNextStartedActivity().getAction());

        // The second start still has no network. The network is restored before Try again is
        // pressed, and Welcom then opens, so the button checks the connection again.
        Robolectric.buildActivity(first.class).setup();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        latestDialog(R.string.First_No_internet_conx).getButton(BUTTON_POSITIVE).performClick();
        assertEquals(Welcom.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedConfigRequestShowsTheToastAndOffersTryAgain() throws Exception {
        // Nothing is written at CONFIG_PAGE, so the request fails. Both the toast and a
        // no-connection dialog with Try again are expected.
        startFirstWithoutLocation();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.First_No_internet_conx), ShadowToast.getTextOfLatestToast());
        assertButton(latestDialog(R.string.First_No_internet_conx), BUTTON_POSITIVE, R.string.First_Try_again);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void configWithoutTwoMarkersOrWithoutAKeyOffersTryAgain() throws Exception {
        // With only one #JSON# marker, the page is rejected with the no-connection dialog.
        serve(CONFIG_PAGE, "#JSON#" + configJson("2.0", 0));
        startFirstWithoutLocation();
        waitForDialog(R.string.First_No_internet_conx);
        // With two markers but the host key renamed, the page is also rejected, and the assertions
        // below check that nothing starts and nothing is saved.
        serve(CONFIG_PAGE, "#JSON#a#JSON#" + configJson("2.0", 0).replace("\"host\"", "\"hostname\""));
        startFirstWithoutLocation();
        waitForDialog(R.string.First_No_internet_conx);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(config.contains("autorise"));
    }

    // Job 4
    @Test
    public void newcanalLogsOneLinePerChannel() throws Exception {
        // newcanal fetches this path. Only its log is checked, and no config page is served for
        // first.
        serve("andr/chas-online-json.php", CHANNELS);
        Robolectric.buildActivity(first.class).setup().get().newcanal();
        waitFor(() -> !ShadowLog.getLogsForTag("listar").isEmpty());
        // The whole list arrives as one log message. For each channel it holds a newline, then id,
        // name, logo, stream and stream_hq, each followed by a space, so channel 1 gives "\n1
        // Первый logo1 stream1 hq1 ".
        assertEquals("\n1 Первый logo1 stream1 hq1 \n2 Россия logo2 stream2 hq2 \n3 НТВ logo3 stream3 hq3 ",
                ShadowLog.getLogsForTag("listar").get(0).msg);
    }

    // Job 5
    @Test
    public void welcomShowsEachChannelAsACard() throws Exception {
        RecyclerView cards = startWelcom().recyclerView;
        assertEquals(3, cards.getAdapter().getItemCount());
        // Canal holds no id, so the number under the name comes from the position: position 0
        // shows -1- and position 2 shows -3-.
        assertEquals("Первый\n-1-", title(cards, 0).getText().toString());
        assertEquals("НТВ\n-3-", title(cards, 2).getText().toString());
        assertNotNull(((ImageView) cards.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable());
    }

    // Job 6
    @Test
    public void tapShowsTheLoadedAdThenOpensTheInternalPlayer() throws Exception {
        RecyclerView cards = startWelcom().recyclerView;
        // play is left at its default 3, so tapping channel 2 should open the internal player with
        // stream2.
        title(cards, 1).performClick();
        // Nothing has started yet; the player starts only once nextStarted idles the looper and
        // the work posted by the tap runs.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent opened = nextStarted();
        assertEquals(player.class.getName(), opened.getComponent().getClassName());
        assertEquals("stream2", opened.getStringExtra("links"));
    }

    @Test
    public void adCounterCyclesAndEveryTapOpensTheChannel() throws Exception {
        RecyclerView cards = startWelcom().recyclerView;
        // These are the expected saved nbrads values after each of seven taps on the first card,
        // starting with none saved. The counter goes from 3 back to 0, and every tap still opens
        // stream1.
        for (int counter : new int[]{1, 2, 2, 3, 0, 0, 1}) {
            cards.getChildAt(0).findViewById(R.id.thumbnail).performClick();
            assertEquals("stream1", nextStarted().getStringExtra("links"));
            assertEquals(counter, config.getInt("nbrads", -1));
        }
    }

    @Test
    public void tapWithoutNetworkToastsAndMissingPlayerOffersItsInstall() throws Exception {
        RecyclerView cards = startWelcom().recyclerView;
        // Without a network, the tap only shows a toast and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        title(cards, 0).performClick();
        assertEquals(app.getString(R.string.First_No_internet_conx), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        config.edit().putInt("play", 1).apply();
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no installed activity handles, so play 1's player intent fails and the install
        // prompt appears.
        shadowOf(app).checkActivities(true);
        title(cards, 0).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(install).getMessage().toString().contains("mxplayer"));
        // This is turned off again so the store intent is recorded even though no store app is
        // installed here.
        shadowOf(app).checkActivities(false);
        install.getButton(BUTTON_POSITIVE).performClick();
        assertStoreLink("com.mxtech.videoplayer.ad");
    }

    // Job 7
    @Test
    public void playButtonChoosesThePlayerOfTheNextTap() throws Exception {
        Welcom welcom = startWelcom();
        clickPlayButton(welcom);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView list = choice.findViewById(R.id.list_dial);
        // Row 1 sets play to 2, shows the VLC toast and closes the dialog; the next tap then
        // targets package org.videolan.vlc.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(2, config.getInt("play", 0));
        assertEquals("VLC PLAYER", ShadowToast.getTextOfLatestToast());
        assertFalse(choice.isShowing());
        title(welcom.recyclerView, 0).performClick();
        assertEquals("org.videolan.vlc", nextStarted().getPackage());

        clickPlayButton(welcom);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_dial);
        // A click on a row's title or thumbnail view also chooses that player, as rows 0 and 2
        // show with play 1 and 3.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.titlelplayerdialog).performClick();
        assertEquals(1, config.getInt("play", 0));
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.thumbnaildialog).performClick();
        assertEquals(3, config.getInt("play", 0));
        assertEquals("Internal Player", ShadowToast.getTextOfLatestToast());
    }

    // Job 8
    @Test
    public void playerShowsTheSpinnerUntilTheStreamIsReadyAgainAfterResume() throws Exception {
        // Port 0 picks a free loopback port with a backlog of 1. The player's request waits until
        // answer accepts it, which keeps the spinner up meanwhile.
        try (ServerSocket stream = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<player> controller = startPlayer("http://127.0.0.1:" + stream.getLocalPort() + "/live.m3u8");
            ProgressBar spinner = controller.get().findViewById(R.id.amPrgbrLoading);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            // A first line of #EXTM3U lets the load succeed, and the ready state then hides the
            // spinner.
            answer(stream, "#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.GONE, spinner.getVisibility());

            // Passing through pause, stop, restart, start and resume prepares the stream again, so
            // the spinner returns and a second request has to be answered.
            controller.pause().stop().restart().start().resume();
            // This runs the buffering callback that prepare posted before the spinner is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, spinner.getVisibility());
            answer(stream, "#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.GONE, spinner.getVisibility());
        }
    }

    @Test
    public void failedStreamToastsUnlessThePlayerWasReleased() throws Exception {
        // StandInHost has no such file, so the load fails and the player shows the toast.
        startPlayer(host.url("missing.m3u8"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("PROBLEM CONNEXION INTERNET", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        try (ServerSocket stream = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The player is destroyed before its request is answered. The bad body then fails the
            // load, but a released player reports nothing.
            startPlayer("http://127.0.0.1:" + stream.getLocalPort() + "/live.m3u8").pause().stop().destroy();
            answer(stream, "not a playlist");
            // The condition is never true, so this idles the full five seconds and gives any late
            // toast time to appear.
            waitFor(() -> false);
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    private void serve(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        // This creates nested folders such as 2019/02 for CONFIG_PAGE.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * host points the saved channel address at channels.json on the same StandInHost.
     */
    private String configJson(String version, int forceupdate) {
        return "{\"version\":\"" + version + "\",\"forceupdate\":" + forceupdate + ",\"uptype\":1,"
                + "\"intielid\":\"i\",\"BannerId\":\"b\",\"intertielId\":\"ad-unit\","
                + "\"host\":\"" + host.url("channels.json") + "\",\"autorise\":\"key#value#\"}";
    }

    private void serveConfig(String version, int forceupdate) throws Exception {
        // The text before the first marker and between the two markers is ignored; the JSON
        // follows the second marker.
        serve(CONFIG_PAGE, "<html>#JSON#header#JSON#" + configJson(version, forceupdate));
    }

    /** Starts first and goes on without the location permission. */
    private void startFirstWithoutLocation() {
        Robolectric.buildActivity(first.class).setup();
        latestDialog(R.string.gpss).getButton(BUTTON_NEGATIVE).performClick();
    }

    private Welcom startWelcom() throws Exception {
        serve("channels.json", CHANNELS);
        // The host is saved before the activity is built, because onCreate reads it at once.
        config.edit().putString("host", host.url("channels.json")).apply();
        Welcom welcom = Robolectric.buildActivity(Welcom.class).setup().get();
        waitFor(() -> welcom.recyclerView.getAdapter() != null);
        // A fixed measure and layout make the RecyclerView create its card views, so title() and
        // getChildAt find them.
        welcom.recyclerView.measure(0, 0);
        welcom.recyclerView.layout(0, 0, 480, 1600);
        return welcom;
    }

    private ActivityController<player> startPlayer(String links) {
        // links is the extra from which the player reads its stream address.
        return Robolectric.buildActivity(player.class, new Intent(app, player.class).putExtra("links", links)).setup();
    }

    /** Takes the player's request and answers it with the body. */
    private static void answer(ServerSocket server, String body) throws Exception {
        // accept blocks until the player connects, then the request's header lines are read up to
        // the blank line that ends them.
        try (Socket socket = server.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            while (!request.readLine().isEmpty()) {
            }
            // The reply is HTTP/1.0 with no Content-Length, so closing the socket marks the end of
            // the body.
            socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Clicks the play button of the action bar, which a frame of the main looper lays out. */
    private static void clickPlayButton(Welcom welcom) {
        // This runs 100 ms of main-looper work so the action view exists before findViewById looks
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        welcom.findViewById(R.id.action_play).performClick();
    }

    /** The next started activity is the store app's page of the given app. */
    private void assertStoreLink(String appId) throws Exception {
        Intent store = nextStarted();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + appId, store.getDataString());
    }

    private void assertButton(AlertDialog dialog, int button, int text) {
        assertEquals(app.getString(text), dialog.getButton(button).getText().toString());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the work posted by the button run before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView title(RecyclerView cards, int position) {
        // getChildAt counts laid-out children from the top; it matches the adapter position only
        // because the list is not scrolled.
        return cards.getChildAt(position).findViewById(R.id.title);
    }

    private AlertDialog latestDialog(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private AlertDialog waitForDialog(int message) throws Exception {
        String text = app.getString(message);
        // This polls until the latest dialog carries this message, because the location dialog
        // stays the latest one until first's request returns.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return latestDialog(message);
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // A one-slot array lets the lambda keep the intent; each poll removes the intent it
        // returns from the queue.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Idles the main looper until done, for five seconds at the most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of idling plus a 20 ms sleep cap the wait at about five seconds. Nothing
        // fails on timeout; the caller's asserts decide.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
