/*
 * Drives MainActivity under Robolectric against a StatusPage mock server, which gets a fresh
 * instance before each test and is closed after it. Each test queues the HTML pages the app will
 * fetch from /status, then starts the screen, clicks refresh, or advances the main looper's clock.
 * The app's reply handling is asynchronous, so most checks first take() the recorded request and
 * then wait in StatusPage.await, which idles the main looper until a label or toast changes. Other
 * tests cover the service start, the channel buttons, and the exit dialog.
 */
package com.example.tv2026als;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Queued responses are used in order, one per request the app sends, so each test queues
     * exactly the pages its requests should see.
     */
    private StatusPage page;
    /**
     * Set by each test before text() or assertBareStrings() runs, since both read views from it.
     */
    private MainActivity activity;

    @Before
    public void startPage() throws Exception {
        page = new StatusPage();
    }

    @After
    public void stopPage() throws Exception {
        page.close();
    }

    /**
     * The cast means the id must belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen on a logged-in page and waits until its labels show it. */
    private void openLoggedIn() throws Exception {
        // Ids and values are paired, so "username","ali" becomes an input with id username and
        // value ali; a non-empty username is what makes the page count as logged in.
        page.serve("username", "ali", "bytes", "1.5GiB", "time", "2h5m", "Speed", "4M",
                "TV_1", "news", "TV_2", "sport", "TV_3", "films");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request goes through the proxy, so its request line carries the absolute URL, and
        // the target host shows up in it.
        assertTrue(page.take().getRequestLine().contains("203.0.113.1/status"));
        // Uses endsWith because the label holds the str_tvUsername prefix followed by the value.
        StatusPage.await(() -> text(R.id.tv_username).endsWith("ali"));
    }

    /**
     * The state shown when there is no account data: each label holds only its resource prefix,
     * and the channel titles go back to their channel_N_desc strings.
     */
    private void assertBareStrings() {
        assertEquals(activity.getString(R.string.str_tvUsername), text(R.id.tv_username));
        assertEquals(activity.getString(R.string.str_tvBalance), text(R.id.tv_balance));
        assertEquals(activity.getString(R.string.str_tvTimeLeft), text(R.id.tv_time_left));
        assertEquals(activity.getString(R.string.str_tvDomain_Als), text(R.id.tv_domain_als));
        assertEquals(activity.getString(R.string.channel_1_desc), text(R.id.titleTV1));
        assertEquals(activity.getString(R.string.channel_2_desc), text(R.id.titleTV2));
        assertEquals(activity.getString(R.string.channel_3_desc), text(R.id.titleTV3));
    }

    @Test
    public void startOpensTheScreenAndStartsTheService() {
        // No page is queued here; the test only checks the views and the started service, not any
        // label.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.btnChannel1));
        assertNotNull(activity.findViewById(R.id.btn_refresh));
        assertNotNull(activity.findViewById(R.id.tv_username));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ServiceALS.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void loggedInPageFillsTheLabels() throws Exception {
        openLoggedIn();

        // Each value is appended to its prefix: "1.5GiB" becomes "1.5" plus an Arabic unit and a
        // trailing space, "2h5m" becomes "2 … 5 … " with Arabic hour and minute words, and "4M"
        // passes through unchanged.
        assertEquals(activity.getString(R.string.str_tvUsername) + "ali", text(R.id.tv_username));
        assertEquals(activity.getString(R.string.str_tvBalance) + "1.5 جيجا بايت ", text(R.id.tv_balance));
        assertEquals(activity.getString(R.string.str_tvTimeLeft) + "2 ساعات 5 دقيقة ", text(R.id.tv_time_left));
        assertEquals(activity.getString(R.string.str_tvDomain_Als) + "4M", text(R.id.tv_domain_als));
        // The TV_1 to TV_3 values replace the channel titles.
        assertEquals("news", text(R.id.titleTV1));
        assertEquals("sport", text(R.id.titleTV2));
        assertEquals("films", text(R.id.titleTV3));
    }

    @Test
    public void emptyValuesClearTheirLabels() throws Exception {
        // Empty bytes, time, and Speed values blank their labels completely, prefix included,
        // unlike the logged-out reset. No TV_ inputs are served.
        page.serve("username", "ali", "bytes", "", "time", "", "Speed", "");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page.take();
        // Waiting for the username confirms the page has been applied before the other labels are
        // read.
        StatusPage.await(() -> text(R.id.tv_username).endsWith("ali"));

        assertEquals("", text(R.id.tv_balance));
        assertEquals("", text(R.id.tv_time_left));
        assertEquals("", text(R.id.tv_domain_als));
    }

    @Test
    public void notLoggedInResetsTheLabelsAndShowsAToast() throws Exception {
        openLoggedIn();
        // An empty username counts as logged out even though bytes still has a value.
        page.serve("username", "", "bytes", "1.5GiB");

        activity.findViewById(R.id.btn_refresh).performClick();
        page.take();
        // The toast is the signal that the logged-out page has been handled.
        StatusPage.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertBareStrings();
        assertEquals("المستخدم غير مسجل دخوله", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkSendsNoRequestAndShowsTheBareStrings() throws Exception {
        openLoggedIn();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh is handled without contacting the server.
        shadowOf(cm).setActiveNetworkInfo(null);

        activity.findViewById(R.id.btn_refresh).performClick();

        // Checked straight after the click, without await, so the reset must happen within the
        // click itself.
        assertBareStrings();
        // Only the one request from openLoggedIn was sent.
        assertEquals(1, page.server.getRequestCount());
    }

    @Test
    public void failedRequestShowsTheBareStrings() throws Exception {
        openLoggedIn();
        // The refresh now fails to connect, and that failure resets the labels asynchronously,
        // hence the await.
        page.server.shutdown();

        activity.findViewById(R.id.btn_refresh).performClick();
        StatusPage.await(() -> text(R.id.tv_username).equals(activity.getString(R.string.str_tvUsername)));

        assertBareStrings();
    }

    @Test
    public void refreshControlAndTimerFetchThePageAgain() throws Exception {
        openLoggedIn();
        page.serve("username", "omar");
        activity.findViewById(R.id.btn_refresh).performClick();
        page.take();
        StatusPage.await(() -> text(R.id.tv_username).endsWith("omar"));

        page.serve("username", "sara");
        // Thirty seconds of main-looper time is enough for the periodic refresh to fire one more
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        page.take();
        StatusPage.await(() -> text(R.id.tv_username).endsWith("sara"));
    }

    @Test
    public void channelButtonOpensThePlayer() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The second channel button builds the player intent with the two extras checked below.
        activity.findViewById(R.id.btnChannel2).performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://100.100.100.1:8080/livealss.html", player.getStringExtra("VIDEO_URL"));
        assertEquals("القناة الثانية", player.getStringExtra("CHANNEL_NAME"));
    }

    @Test
    public void backKeyAsksAndTheBackgroundChoiceOnlyFinishes() throws Exception {
        // Answers the startup request, so that request is consumed by take() before the key press.
        page.serve("username", "ali");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        page.take();

        // A full press, down then up, so the test holds whichever of the two events the screen
        // acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        AlertDialog alert = (AlertDialog) dialog;
        assertEquals("خروج نهائي", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Showing the dialog alone does not finish the screen.
        assertFalse(activity.isFinishing());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's effect runs on the main looper, so the looper is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());

        // The finished screen's timer polls no more.
        screen.pause().stop().destroy();
        // After destroy, 30 virtual seconds plus a 2-second real wait with no request shows that
        // the timer was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(page.server.takeRequest(2, TimeUnit.SECONDS));
    }
}
