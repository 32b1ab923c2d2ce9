/*
 * Shows the logged-in user's account status and three channel buttons that open PlayerActivity.
 * onCreate wires the views, schedules a polling loop on a main-thread handler and starts
 * ServiceALS in the foreground, and onResume fetches once right away. fetchUserData asks a status
 * page through OkHttp, parses its input fields with Jsoup and writes them to the labels on the UI
 * thread. When offline, on a failed request or with no logged-in user, the labels fall back to
 * their string-resource prefixes. onDestroy clears the handler so polling ends with the activity.
 */
package com.example.tv2026als;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends Activity {
    private Button btnChannel1, btnChannel2, btnChannel3;
    private TextView tvUsername, tvBalance, tvTimeLeft, tvDomain_Als,
            tvtitleTV1,tvtitleTV2,tvtitleTV3;
    private ImageView btnRefresh;
    /**
     * One client serves every poll, so its connection pool is reused across requests.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so the polling runnable runs on the UI thread; fetchUserData only
     * enqueues the call and never blocks it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Polling period in milliseconds: 30000 ms means one status request every 30 seconds.
     */
    private final int REFRESH_INTERVAL = 30000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize views
        btnChannel1 = findViewById(R.id.btnChannel1);
        btnChannel2 = findViewById(R.id.btnChannel2);
        btnChannel3 = findViewById(R.id.btnChannel3);

        tvUsername = findViewById(R.id.tv_username);
        tvBalance = findViewById(R.id.tv_balance);
        tvTimeLeft = findViewById(R.id.tv_time_left);
        tvDomain_Als = findViewById(R.id.tv_domain_als);
        btnRefresh = findViewById(R.id.btn_refresh);

        tvtitleTV1 = findViewById(R.id.titleTV1);
        tvtitleTV2 = findViewById(R.id.titleTV2);
        tvtitleTV3 = findViewById(R.id.titleTV3);

        // Set up channel click listeners
        btnChannel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own page URL and display name on to PlayerActivity.
                openChannel("http://100.100.100.1:8080/liveals.html", "القناة الأولى");
            }
        });

        btnChannel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannel("http://100.100.100.1:8080/livealss.html", "القناة الثانية");
            }
        });

        btnChannel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannel("http://100.100.100.1:8080/livealsss.html", "القناة الثالثة");
            }
        });

        // Set up click listeners
        btnRefresh.setOnClickListener(v -> fetchUserData());
        // Start periodic refresh
        startAutoRefresh();

        // A failure here is only logged, so the screen still comes up.
        try {
            GoServALS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Show confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("تنبية");
        builder.setMessage("يمكنك الخروج من التطبيق نهائيآ او الاشعارات فقط");
        // Finishes the activity and then ends the whole process.
        builder.setPositiveButton("خروج نهائي", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                System.exit(0);
            }
        });
        // Only finishes the activity; the service started in onCreate is not stopped here.
        builder.setNegativeButton("الاشعارات في الخلفية", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).show();
    }


    /**
     * ContextCompat chooses startForegroundService or startService by platform level; if starting
     * throws, the same intent is passed to stopService.
     */
    public void GoServALS() {
        Intent serviceIntent = new Intent(MainActivity.this, ServiceALS.class);
        try {
            ContextCompat.startForegroundService(MainActivity.this, serviceIntent);
        } catch (Exception e) {
            stopService(serviceIntent);

        }
    }


    /**
     * Called from onResume, the refresh icon and the polling loop. The labels end up either filled
     * from the server or reset to their resource prefixes, and exceptions while setting text are
     * swallowed.
     */
    private void fetchUserData() {
        // Offline: labels are reset and no request is queued.
        if (!isNetworkAvailable()) {
            try {
                tvUsername.setText(getString(R.string.str_tvUsername));
                tvBalance.setText(getString(R.string.str_tvBalance));
                tvTimeLeft.setText(getString(R.string.str_tvTimeLeft));
                tvDomain_Als.setText(getString(R.string.str_tvDomain_Als));
                tvtitleTV1.setText(getString(R.string.channel_1_desc));
                tvtitleTV2.setText(getString(R.string.channel_2_desc));
                tvtitleTV3.setText(getString(R.string.channel_3_desc));
            } catch (Exception e) {
            }

            return;
        }

        Request request = new Request.Builder().url(getString(R.string.str_UrlStatus)).build();

        // enqueue returns at once and both callbacks run on an OkHttp worker thread, which is why
        // each view update below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle error on main thread
                runOnUiThread(() -> {
                    // A failed request, such as a timeout or refused connection, resets the labels
                    // just like the offline case.
                    try {
                        tvUsername.setText(getString(R.string.str_tvUsername));
                        tvBalance.setText(getString(R.string.str_tvBalance));
                        tvTimeLeft.setText(getString(R.string.str_tvTimeLeft));
                        tvDomain_Als.setText(getString(R.string.str_tvDomain_Als));

                        tvtitleTV1.setText(getString(R.string.channel_1_desc));
                        tvtitleTV2.setText(getString(R.string.channel_2_desc));
                        tvtitleTV3.setText(getString(R.string.channel_3_desc));

                    } catch (Exception ex) {
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses are parsed; any other status leaves the current labels
                // unchanged.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so it can be
                    // consumed only once.
                    String htmlData = response.body().string();

                    try {
                        Document doc = Jsoup.parse(htmlData);
                        // Each value is the value attribute of the first input with that id;
                        // Jsoup's val() gives an empty string when nothing matches, so a missing
                        // field arrives as empty, not null.
                        String username = doc.select("input[id=username]").val();
                        String bytes = doc.select("input[id=bytes]").val();
                        String time = doc.select("input[id=time]").val();
                        String speed = doc.select("input[id=Speed]").val();

                        String H_tvtitleTV1 = doc.select("input[id=TV_1]").val();
                        String H_tvtitleTV2 = doc.select("input[id=TV_2]").val();
                        String H_tvtitleTV3 = doc.select("input[id=TV_3]").val();
                        // An empty username is taken as nobody logged in: labels go back to their
                        // prefixes and a short toast is shown.
                        if (username.isEmpty()) {
                            runOnUiThread(() -> {
                                tvUsername.setText(getString(R.string.str_tvUsername));
                                tvBalance.setText(getString(R.string.str_tvBalance));
                                tvTimeLeft.setText(getString(R.string.str_tvTimeLeft));
                                tvDomain_Als.setText(getString(R.string.str_tvDomain_Als));

                                tvtitleTV1.setText(getString(R.string.channel_1_desc));
                                tvtitleTV2.setText(getString(R.string.channel_2_desc));
                                tvtitleTV3.setText(getString(R.string.channel_3_desc));
                                Toast.makeText(MainActivity.this, "المستخدم غير مسجل دخوله", Toast.LENGTH_SHORT).show();


                            });
                        } else {
                            runOnUiThread(() -> {
                                // Each label is its resource prefix followed by the parsed value.
                                tvUsername.setText(getString(R.string.str_tvUsername) + username);

                                // Channel titles take the server's TV_1 to TV_3 values, even when
                                // those are empty.
                                tvtitleTV1.setText(H_tvtitleTV1);
                                tvtitleTV2.setText(H_tvtitleTV2);
                                tvtitleTV3.setText(H_tvtitleTV3);

                                // An empty field blanks the label completely, prefix included.
                                if (bytes.isEmpty()) {
                                    tvBalance.setText("");
                                }

                                if (!bytes.isEmpty()) {
                                    // Unit suffixes become spaced Arabic words; for example 2.5GiB
                                    // turns into 2.5 followed by the word for gigabytes.
                                    String bytesText = bytes.replace("GiB", " جيجا بايت ");
                                    bytesText = bytesText.replace("MiB", " ميجا بايت ");
                                    bytesText = bytesText.replace("KiB", " كيلوا بايت ");
                                    tvBalance.setText(getString(R.string.str_tvBalance) + bytesText);
                                }

                                if (time.isEmpty()) {
                                    tvTimeLeft.setText("");
                                }

                                if (!time.isEmpty()) {
                                    // Letters are replaced one after another; the inserted words
                                    // hold no Latin letters, so later replacements never touch
                                    // earlier ones. For example 1d2h30m becomes 1 days 2 hours 30
                                    // minutes in Arabic words. Any other d, h, m or s in the value
                                    // is replaced as well.
                                    String timeText = time.replace("d", " ايام ")
                                            .replace("h", " ساعات ")
                                            .replace("m", " دقيقة ")
                                            .replace("s", " ثانية ");
                                    tvTimeLeft.setText(getString(R.string.str_tvTimeLeft) + timeText);
                                }

                                if (speed.isEmpty()) {
                                    tvDomain_Als.setText("");
                                }

                                if (!speed.isEmpty()) {
                                    tvDomain_Als.setText(getString(R.string.str_tvDomain_Als) + speed);
                                }

                            });
                        }
                    } catch (Exception e) {
                        // Handle parsing error if needed
                    }
                } else {
                    // The body of a non-success response is never read, so it is closed here.
                    response.close();
                }
            }
        });
    }

    /**
     * The first fetch after onCreate comes from onResume; this loop adds one every 30 seconds
     * after that.
     */
    private void startAutoRefresh() {
        // Each run schedules the next one, so polling repeats every REFRESH_INTERVAL until
        // onDestroy removes it from the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserData();
                // Rescheduling right after enqueueing measures the interval from each run's start,
                // not from when its request completes.
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }, REFRESH_INTERVAL);
    }


    public void out() {

    }

    /**
     * False when there is no active network, where getActiveNetworkInfo gives null, or when one
     * exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    @Override
    protected void onDestroy() {
        // The null token removes every pending callback on this handler, including the
        // self-rescheduling refresh runnable, so it no longer holds the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Fetching on every return to the foreground keeps data current without waiting for the
        // next poll.
        super.onResume();
        // Refresh user data when activity becomes visible
        fetchUserData();
    }


    /**
     * Any exception while starting the player, such as the activity not being declared, becomes a
     * toast instead of a crash.
     */
    private void openChannel(String videoUrl, String channelName) {
        try {
            // Clears the shared static flag before the player opens; nothing in this class sets it
            // back to true.
            Class_MORADALS.Cheak_off = false;

            Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
            // The receiving activity must look the values up under these same keys.
            intent.putExtra("VIDEO_URL", videoUrl);
            intent.putExtra("CHANNEL_NAME", channelName);
            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(this, "Error opening channel", Toast.LENGTH_SHORT).show();
        }
    }

}
