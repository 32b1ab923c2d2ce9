/*
 * Starts PlayerActivity with the two extras MainActivity sends, then checks the title and the
 * loaded URL. It also checks that JavaScript is on and that the progress bar stays visible until
 * the WebViewClient reports that the page has finished.
 */
package com.example.tv2026als;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void showsTheNameAndLoadsThePageWithAProgressBarUntilLoaded() {
        String url = "http://100.100.100.1:8080/liveals.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("VIDEO_URL", url)
                .putExtra("CHANNEL_NAME", "القناة الأولى");
        // setup() runs onCreate, which reads the extras and calls loadUrl.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadowWebView = shadowOf(webView);
        View progressBar = activity.findViewById(R.id.progressBar);
        assertEquals("القناة الأولى", ((TextView) activity.findViewById(R.id.txtChannelName)).getText().toString());
        // ShadowWebView records the URL passed to loadUrl instead of fetching it.
        assertEquals(url, shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        // Robolectric never finishes a load by itself, so the client callback is invoked directly
        // to hide the bar.
        shadowWebView.getWebViewClient().onPageFinished(webView, url);

        assertEquals(View.GONE, progressBar.getVisibility());
    }
}
