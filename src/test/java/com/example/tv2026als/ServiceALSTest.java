/*
 * Tests ServiceALS against a StatusPage mock server, reading what it posts from the shadow
 * NotificationManager. A logged-in page produces an account notification that is also the
 * foreground notification, plus one notification per N_ message. Later polls, driven by advancing
 * the main looper 30 seconds, post only messages not posted before. Further tests check that a
 * logged-out page posts nothing, and that repeated starts share one refresh loop that ends when
 * the service is destroyed.
 */
package com.example.tv2026als;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceALSTest {
    private StatusPage page;
    /**
     * size() counts the notifications currently posted, so it is used to wait for an expected
     * count.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void startPage() throws Exception {
        page = new StatusPage();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stopPage() throws Exception {
        page.close();
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void postsTheAccountAndEachNewMessageOnce() throws Exception {
        page.serve("username", "ali", "bytes", "2MiB", "time", "1d", "N_1", "welcome");
        // create() alone triggers the first status request.
        ServiceALS service = Robolectric.buildService(ServiceALS.class).create().get();
        page.take();
        StatusPage.await(() -> notifications.size() == 2);

        // The account uses notification id 1 and the first message id 2.
        Notification account = notifications.getNotification(1);
        assertEquals("MyNotificationNew", account.getChannelId());
        assertEquals("معلومات الحساب : " + service.getString(R.string.str_tvUsername) + "ali",
                text(account, Notification.EXTRA_TITLE));
        // "2MiB" becomes "2" plus an Arabic unit word with a trailing space, and "1d" becomes "1"
        // plus an Arabic day word; the two lines are joined by a newline and a space.
        assertEquals(service.getString(R.string.str_tvBalance) + "2 ميجا بايت \n "
                + service.getString(R.string.str_tvTimeLeft) + "1 ايام ", text(account, Notification.EXTRA_TEXT));
        Intent opens = shadowOf(account.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(account, shadowOf(service).getLastForegroundNotification());
        Notification message = notifications.getNotification(2);
        // The channel id is suffixed by the input's index, so N_1 gives My_Notification_ALS_1.
        assertEquals("My_Notification_ALS_1", message.getChannelId());
        assertEquals(service.getString(R.string.str_TitleALS), text(message, Notification.EXTRA_TITLE));
        assertEquals("welcome", text(message, Notification.EXTRA_TEXT));

        // The next poll: the same message is not posted again, a new one is.
        page.serve("username", "ali", "N_1", "welcome", "N_2", "news");
        // The re-served welcome under N_1 adds nothing, N_2 adds id 3, and the total stays at
        // three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        page.take();
        StatusPage.await(() -> notifications.size() == 3);
        assertEquals("news", text(notifications.getNotification(3), Notification.EXTRA_TEXT));
        assertEquals("My_Notification_ALS_2", notifications.getNotification(3).getChannelId());
        assertEquals(3, notifications.getAllNotifications().size());
    }

    @Test
    public void notLoggedInPostsNothing() throws Exception {
        page.serve("username", "", "N_1", "welcome");
        ServiceALS service = Robolectric.buildService(ServiceALS.class).create().get();
        page.take();
        // Waits four real seconds for the reply to be handled before checking that nothing was
        // posted.
        Thread.sleep(4000);

        assertEquals(0, notifications.size());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void startsRunOneRefreshLoopThatStopsWithTheService() throws Exception {
        // Three logged-out pages, one for each request expected before destroy.
        for (int i = 0; i < 3; i++) {
            page.serve("username", "");
        }
        ServiceController<ServiceALS> service = Robolectric.buildService(ServiceALS.class)
                .create().startCommand(0, 1);
        // create() and startCommand() each send one request.
        page.take();
        page.take();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // One timer poll in 30 seconds, and no fourth request, shows that the extra start did not
        // add a second loop.
        page.take();
        assertNull(page.server.takeRequest(2, TimeUnit.SECONDS));

        service.destroy();
        // After destroy, advancing the clock sends no more requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(page.server.takeRequest(2, TimeUnit.SECONDS));
    }
}
