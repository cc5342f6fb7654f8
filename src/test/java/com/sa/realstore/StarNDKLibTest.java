/*
 * Checks that GetImageFromURL hands the engine exactly one SetByteArray per download: the full
 * body even when it arrives in delayed chunks, a length of 0 for an empty body, and 0 once the
 * server is gone. ShadowStarNDKLib records the length and a copy trimmed to it.
 */
package com.sa.realstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarNDKLibTest {

    /** Calls GetImageFromURL by name, as the engine does, and returns what it handed SetByteArray. */
    private static List<Object> download(String url) throws Exception {
        ShadowStarNDKEngine.CALLS.clear();
        Method get = StarNDKLib.class.getDeclaredMethod("GetImageFromURL", String.class);
        get.setAccessible(true);
        get.invoke(new StarNDKLib(), url);
        // One call per download, whether it succeeds or fails.
        assertEquals(1, ShadowStarNDKEngine.CALLS.size());
        return ShadowStarNDKEngine.CALLS.get(0);
    }

    @Test
    public void imageDownloadHandsTheEngineTheWholeResponse() throws Exception {
        // 60 KiB of seeded random bytes, sent as six 10 KiB pieces 20 ms apart, so a reader that
        // stops at the first short read would get less.
        byte[] image = new byte[60 * 1024];
        new Random(1).nextBytes(image);
        // Port 0 lets the system pick a free port, read back below for base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                for (int at = 0; at < image.length; at += 10 * 1024) {
                    body.write(image, at, 10 * 1024);
                    body.flush();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        server.createContext("/empty", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            List<Object> call = download(base + "/image");
            assertEquals(image.length, call.get(1));
            assertArrayEquals(image, (byte[]) call.get(2));

            assertEquals(0, download(base + "/empty").get(1));
        } finally {
            server.stop(0);
        }
        // With the server stopped the connection fails, yet SetByteArray is still called, with
        // length 0.
        assertEquals(0, download(base + "/image").get(1));
    }
}
