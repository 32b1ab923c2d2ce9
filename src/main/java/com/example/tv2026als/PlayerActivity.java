package com.example.tv2026als;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PlayerActivity extends Activity {
    private TextView txtChannelName;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        txtChannelName = findViewById(R.id.txtChannelName);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        // MainActivity.openChannel hands the stream page and the title under these extra keys.
        String videoUrl = getIntent().getStringExtra("VIDEO_URL");
        txtChannelName.setText(getIntent().getStringExtra("CHANNEL_NAME"));

        // The channel pages are live players, so JavaScript stays on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar shows until the page has loaded.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(videoUrl);
    }
}
