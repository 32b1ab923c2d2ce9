/*
 * Polls a status page every 30 seconds while the service runs, reads account details and up to
 * three message texts from its input fields, and shows them as notifications. onCreate, and
 * onStartCommand through it, fetches once and starts a repeating main-looper timer that calls
 * fetchUserData again on each tick. Each fetch enqueues an OkHttp request whose callback parses
 * the HTML with Jsoup, fills the Com_ fields, refreshes the foreground account notification and
 * posts any message whose text has changed. The Com_ fields and the message counter are written
 * both from the main looper and from OkHttp's callback thread.
 */
package com.example.tv2026als;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ServiceALS extends Service {


    String reeeeev="";
    /**
     * Display strings built from the last parsed page, each already carrying its label prefix from
     * a string resource; any step that fails or finds no data resets them to empty.
     */
    String Com_username = "", Com_timeLeft = "", Com_balance = "", Com_DomainALS = "";
    /**
     * Last message text posted for each of the three slots, compared with each new poll so the
     * same text is posted once. They start empty, so the first non-empty value always counts as
     * new.
     */
    String Com_N1 = "", Com_N2 = "", Com_N3 = "";

    /**
     * Notification id for the next message, increased after each one posted. It starts past 1,
     * the id of the foreground account notification, so no message replaces that one.
     */
    int nextMessageId = 2;

    /**
     * Set in onCreate and used by the response callback to post message notifications, so it must
     * exist before the first response arrives.
     */
    private NotificationManagerCompat notificationManager;
    /**
     * One client reused for every poll, so repeated fetches share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so each refresh tick and its fetchUserData call run on the main
     * thread; only the network call itself runs elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay between refresh ticks in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
     */
    private final int REFRESH_INTERVAL = 30 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = NotificationManagerCompat.from(this);
        fetchUserData();
        startAutoRefresh();
    }


    /**
     * Reports a connection only when an active network exists and is connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    private void fetchUserData() {

        // Offline: the fields are cleared and no request is made, so the next timer tick tries
        // again.
        if (!isNetworkAvailable()) {
            // لا يوجد اتصال بالإنترنت، لذلك تجاوز جلب البيانات
            try {
                Com_username = "";
                Com_timeLeft = "";
                Com_balance = "";
                Com_DomainALS = "";
            }catch (Exception e){}
            return;
        }

        // Tapping the account notification opens MainActivity in a fresh task; NEW_TASK is needed
        // because a service has no task of its own, and CLEAR_TASK drops any activities already in
        // it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntentLogin = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);


        Intent intentPlayer = new Intent(this, PlayerActivity.class);
        intentPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent.getActivity(this, 0, intentPlayer,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O on, a notification can only be posted to an existing channel; creating
        // the same id again on each poll updates it rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("MyNotificationNew", "AppNotificationNew", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


            // The status page address comes from a string resource.
            Request request = new Request.Builder()
                    .url(getString(R.string.str_UrlStatus))
                    .build();

                    // enqueue returns at once, and the callbacks run on an OkHttp background
                    // thread, so the code below runs off the main thread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On a network failure the account fields are emptied, while the
                            // notifications already shown stay as they are.
                            try {
                                Com_username = "";
                                Com_timeLeft = "";
                                Com_balance = "";
                                Com_DomainALS = "";
                            }catch (Exception e2){}
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only 2xx responses are parsed; any other response is closed in the
                            // else branch.
                            if (response.isSuccessful()) {
                                // string() reads the whole body and closes it, so the success path
                                // needs no explicit close.
                                String responseData = response.body().string();

                                try {
                                    Document doc = Jsoup.parse(responseData);

                                    // Cleared first so that any value the page lacks ends up empty
                                    // rather than keeping the previous poll's text.
                                    Com_username = "";
                                    Com_timeLeft = "";
                                    Com_balance = "";
                                    Com_DomainALS = "";

                                    // Elements.val() returns the value of the first matching
                                    // input, or an empty string when the page has none, so a
                                    // missing field reads as empty and not as null.
                                    String inputUsername = doc.select("input[id=username]").val();

                                    String inputBalance = doc.select("input[id=bytes]").val();

                                    String inputTimeLeft = doc.select("input[id=time]").val();

                                    String inputDomainALS = doc.select("input[id=Speed]").val();

                                    String in_N_1 = doc.select("input[id=N_1]").val();

                                    String in_N_2 = doc.select("input[id=N_2]").val();

                                    String in_N_3 = doc.select("input[id=N_3]").val();

                                    // Without a username nothing is shown: the foreground
                                    // notification is not refreshed and no messages are checked.
                                    if (inputUsername.isEmpty()) {
                                       return;
                                    }

                                    Com_username = getString(R.string.str_tvUsername) + inputUsername;

                                    if (inputBalance.isEmpty()) {
                                        Com_balance="";
                                    }

                                    // Unit suffixes are swapped for Arabic words before the label
                                    // is added. For example, "1.5GiB" becomes the balance label,
                                    // then "1.5", then the Arabic word for gigabytes set between
                                    // spaces.
                                    if (!inputBalance.isEmpty()) {
                                        Com_balance = inputBalance;
                                        Com_balance = Com_balance.replace("GiB", " جيجا بايت ");
                                        Com_balance = Com_balance.replace("MiB", " ميجا بايت ");
                                        Com_balance = Com_balance.replace("KiB", " كيلوا بايت ");
                                        Com_balance = getString(R.string.str_tvBalance) + Com_balance;
                                    }

                                    if (inputTimeLeft.isEmpty()) {
                                        Com_timeLeft ="";
                                    }

                                    // Each letter d, h, m and s is replaced in turn; the Arabic
                                    // words put in contain none of these letters, so a later
                                    // replacement never hits an earlier one. For example, "2d5h"
                                    // becomes "2 ايام 5 ساعات " after the label.
                                    if (!inputTimeLeft.isEmpty()) {
                                        Com_timeLeft = inputTimeLeft;
                                        Com_timeLeft = Com_timeLeft.replace("d", " ايام ");
                                        Com_timeLeft = Com_timeLeft.replace("h", " ساعات ");
                                        Com_timeLeft = Com_timeLeft.replace("m"," دقيقة ");
                                        Com_timeLeft = Com_timeLeft.replace("s", " ثانية ");
                                        Com_timeLeft = getString(R.string.str_tvTimeLeft) + Com_timeLeft;
                                    }

                                    if (inputDomainALS.isEmpty()) {
                                        Com_DomainALS ="";
                                    }

                                    if (!inputDomainALS.isEmpty()) {
                                        Com_DomainALS = getString(R.string.str_tvDomain_Als)  + inputDomainALS;
                                    }

                                    // Account summary on the low-importance channel created above,
                                    // with balance and time left joined by a newline.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ServiceALS.this, "MyNotificationNew");
                                    builder.setSmallIcon(R.mipmap.ic_launcher_selfie_als);
                                    builder.setContentTitle("معلومات الحساب : " +Com_username);
                                    builder.setContentText(Com_balance + "\n " + Com_timeLeft );
                                    builder.setContentIntent(pendingIntentLogin);
                                    builder.setAutoCancel(true);
                                    NotificationManagerCompat.from(ServiceALS.this);
                                    // Uses id 1 on every poll, so each successful parse replaces
                                    // the same foreground notification instead of adding another.
                                    startForeground(1, builder.build());

                                    // Each non-empty message slot pauses this callback thread for
                                    // 3 seconds before its check, so one response can take up to 9
                                    // seconds to finish.
                                    if (!in_N_1.isEmpty()) {

                                        Thread.sleep(3000);
                                        // Posts only when the text differs from the last one
                                        // posted in this slot. An empty value skips the slot and
                                        // leaves Com_N1 as it was, so the same text coming back
                                        // later is not posted again.
                                        if(!Com_N1.equals(in_N_1)) {
                                            Com_N1 = in_N_1;

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                CharSequence name = "App_Notification_ALS_1";
                                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                                // Each message slot has its own high-importance
                                                // channel, kept apart from the low-importance
                                                // account channel.
                                                NotificationChannel channel1 = new NotificationChannel("My_Notification_ALS_1", name, importance);
                                                NotificationManager notificationManager1 = getSystemService(NotificationManager.class);
                                                notificationManager1.createNotificationChannel(channel1);
                                            }

                                            Notification notification = new NotificationCompat.Builder(ServiceALS.this, "My_Notification_ALS_1")
                                                    .setSmallIcon(R.mipmap.ic_launcher_selfie_als)
                                                    .setContentTitle( getString(R.string.str_TitleALS))
                                                    .setContentText( Com_N1 )
                                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                                    .setCategory(Notification.CATEGORY_MESSAGE)
                                                    .build();
                                            // A fresh id each time keeps earlier messages in the
                                            // shade instead of replacing them.
                                            notificationManager.notify(nextMessageId, notification);
                                            nextMessageId++;

                                        }
                                    }
                                    // Second slot, handled the same way as the first, with its own
                                    // stored text and channel.
                                    if (!in_N_2.isEmpty()) {

                                        Thread.sleep(3000);
                                        if(!Com_N2.equals(in_N_2)) {
                                            Com_N2 = in_N_2;

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                CharSequence name = "App_Notification_ALS_2";
                                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                                NotificationChannel channel1 = new NotificationChannel("My_Notification_ALS_2", name, importance);
                                                NotificationManager notificationManager1 = getSystemService(NotificationManager.class);
                                                notificationManager1.createNotificationChannel(channel1);
                                            }

                                            Notification notification = new NotificationCompat.Builder(ServiceALS.this, "My_Notification_ALS_2")
                                                    .setSmallIcon(R.mipmap.ic_launcher_selfie_als)
                                                    .setContentTitle( getString(R.string.str_TitleALS))
                                                    .setContentText( Com_N2 )
                                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                                    .setCategory(Notification.CATEGORY_MESSAGE)
                                                    .build();
                                            notificationManager.notify(nextMessageId, notification);
                                            nextMessageId++;

                                        }
                                    }
                                    // Third slot, handled the same way again.
                                    if (!in_N_3.isEmpty()) {

                                        Thread.sleep(3000);
                                        if(!Com_N3.equals(in_N_3)) {
                                            Com_N3 = in_N_3;

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                CharSequence name = "App_Notification_ALS_3";
                                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                                NotificationChannel channel1 = new NotificationChannel("My_Notification_ALS_3", name, importance);
                                                NotificationManager notificationManager1 = getSystemService(NotificationManager.class);
                                                notificationManager1.createNotificationChannel(channel1);
                                            }

                                            Notification notification = new NotificationCompat.Builder(ServiceALS.this, "My_Notification_ALS_3")
                                                    .setSmallIcon(R.mipmap.ic_launcher_selfie_als)
                                                    .setContentTitle( getString(R.string.str_TitleALS))
                                                    .setContentText( Com_N3 )
                                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                                    .setCategory(Notification.CATEGORY_MESSAGE)
                                                    .build();
                                            notificationManager.notify(nextMessageId, notification);
                                            nextMessageId++;

                                        }
                                    }
                                } catch (Exception e){}
                            } else {
                                // Releases the connection for a response that was not parsed.
                                response.close();
                            }
                        }
                    });
                }



    private void startAutoRefresh() {
        // The first tick waits one full interval because onCreate has already fetched once. Each
        // run reposts itself on the main looper, so the loop continues until its callbacks are
        // removed from the handler. A loop already running is removed first, so each start
        // (onStartCommand calls onCreate again) keeps a single loop.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before each fetch so that an offline check, a failure or a page without
                // a username leaves empty values, not stale ones.
                Com_username = "";
                Com_timeLeft = "";
                Com_balance = "";
                Com_DomainALS = "";
                fetchUserData();
                // Rescheduled as soon as fetchUserData returns, and it returns right after
                // enqueuing, so ticks stay about 30 seconds apart whatever the response time.
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }, REFRESH_INTERVAL);
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request runs onCreate again: notificationManager is reassigned, a fetch is
        // made at once and the refresh loop restarts.
        onCreate();
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The refresh loop ends with the service.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
