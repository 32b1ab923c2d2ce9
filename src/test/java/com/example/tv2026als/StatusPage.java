package com.example.tv2026als;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The hotspot's status page, served on 127.0.0.1: the JVM's proxy settings point the app's
 * requests for http://203.0.113.1/status at it, so none leaves this machine.
 */
final class StatusPage {
    final MockWebServer server = new MockWebServer();
    private final String proxyPort = System.getProperty("http.proxyPort");

    StatusPage() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Queues a page whose inputs carry the given id, value pairs. */
    void serve(String... idsAndValues) {
        StringBuilder html = new StringBuilder("<html><body><form>");
        for (int i = 0; i < idsAndValues.length; i += 2) {
            html.append("<input id=\"").append(idsAndValues[i]).append("\" value=\"")
                    .append(idsAndValues[i + 1]).append("\">");
        }
        server.enqueue(new MockResponse().setBody(html.append("</form></body></html>").toString()));
    }

    RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("the app sent no request for the status page", request);
        return request;
    }

    void close() throws IOException {
        System.setProperty("http.proxyPort", proxyPort);
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met within ten seconds");
    }
}
