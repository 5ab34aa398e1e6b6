/*
 * Checks HttpUtil against an embedded JDK HTTP server on a free loopback port, which is created
 * before each test and stopped after it. The server's handlers record the last query, body,
 * Content-Type and X-Sent header in instance fields, and each test reads them back once its
 * HttpUtil call has returned. The tests cover query encoding, copying of response headers, JSON
 * versus form posting, same-host and cross-host redirects, saving responses to files, the results
 * on failure, and the async callbacks.
 */
package com.dradetia.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;
    /**
     * Raw, undecoded query of the last /text request, so an encoded space still shows as "+" in
     * the assertion.
     */
    private String query;
    private String body;
    /**
     * Content-Type header of the last /post request, compared against the JSON label.
     */
    private String contentType;
    /**
     * X-Sent header of the last /post request; getFirst gives null when it is absent, so each
     * request overwrites the value from the one before.
     */
    private String sent;

    /**
     * The length passed is the UTF-8 byte count, not the character count, so the fixed
     * Content-Length matches the bytes written; close ends the exchange.
     */
    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * Reads a downloaded file whole as UTF-8 so its content can be compared as a string.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Before
    public void startServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Adds the X-Test response header so the test can check that response headers are copied
        // into the caller's map.
        server.createContext("/text", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            exchange.getResponseHeaders().add("X-Test", "yes");
            reply(exchange, "line1\nline2");
        });
        server.createContext("/post", exchange -> {
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            sent = exchange.getRequestHeaders().getFirst("X-Sent");
            reply(exchange, "ok");
        });
        // These contexts match by prefix, so any path beneath them, such as /dl/a.txt, is served;
        // their different bodies tell apart two downloads that share a file name.
        server.createContext("/dl/", exchange -> reply(exchange, "file body"));
        server.createContext("/other/", exchange -> reply(exchange, "other body"));
        // Redirects to the URL given as the raw query, so "/moved?<base>/post" sends the client on
        // to /post; a length of -1 means the response has no body.
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        // The port is read from the bound address after start, because 0 was requested.
        base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsTheMapAsQueryAndReturnsHeaders() {
        // LinkedHashMap keeps insertion order, so the expected query is exactly "a=x+y&b=1", with
        // the space form-encoded as "+".
        Map<String, String> data = new LinkedHashMap<>();
        data.put("a", "x y");
        data.put("b", "1");
        assertEquals("line1\nline2", HttpUtil.get(base + "/text", data));
        assertEquals("a=x+y&b=1", query);

        // The map supplies the request headers and afterwards holds the response headers; the key
        // "X-test" matches because the JDK server sends header names with only the first letter
        // capitalized, and the null for X-Sent shows the request entries were cleared.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Sent", "1");
        assertEquals("line1\nline2", HttpUtil.get(headers, base + "/text"));
        assertEquals("yes", headers.get("X-test"));
        assertNull(headers.get("X-Sent"));
    }

    @Test
    public void postLabelsJsonUnlessTheBodyIsFormPairs() {
        // Only the brace-delimited body is labelled as JSON; the "a=1" and "a=1&b=2" bodies get
        // some other type, which the test leaves open.
        assertEquals("ok", HttpUtil.post(base + "/post", "{\"a\":1}"));
        assertEquals("{\"a\":1}", body);
        assertEquals("application/json; charset=UTF-8", contentType);
        HttpUtil.post(base + "/post", "a=1");
        assertEquals("a=1", body);
        assertNotEquals("application/json; charset=UTF-8", contentType);
        HttpUtil.post(base + "/post", "a=1&b=2");
        assertEquals("a=1&b=2", body);
        assertNotEquals("application/json; charset=UTF-8", contentType);
    }

    @Test
    public void movedPostKeepsHeadersAndBodyOnTheSameHostOnly() {
        // As for the http to https moves it declines, the platform leaves the 302 to HttpUtil.
        HttpURLConnection.setFollowRedirects(false);
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Sent", "1");
            // Same-host redirect: the test expects HttpUtil to follow it and send both the X-Sent
            // header and the body again to /post.
            assertEquals("ok", HttpUtil.post(headers, base + "/moved?" + base + "/post", "a=1"));
            assertEquals("1", sent);
            assertEquals("a=1", body);

            headers = new HashMap<>();
            headers.put("X-Sent", "1");
            // Same server and port, but the host is named "localhost" instead of the numeric
            // loopback address, so the redirect counts as a move to another host and the header
            // and body are expected to be dropped.
            String elsewhere = "http://localhost:" + server.getAddress().getPort() + "/post";
            assertEquals("ok", HttpUtil.post(headers, base + "/moved?" + elsewhere, "a=1"));
            assertNull(sent);
            assertEquals("", body);
        } finally {
            // setFollowRedirects is a JVM-wide default, so it is restored here; otherwise it would
            // leak into later tests.
            HttpURLConnection.setFollowRedirects(true);
        }
    }

    @Test
    public void get2FileSavesUnderTheLastPathSegment() throws IOException {
        // The query "x=/1" contains a slash, but the name must still come from the path: "a.txt",
        // not "1".
        File file = HttpUtil.get2File(base + "/dl/a.txt?x=/1");
        assertEquals("a.txt", file.getName());
        File other = HttpUtil.get2File(base + "/other/a.txt");
        assertEquals("a.txt", other.getName());
        assertEquals("other body", read(other));
        // File is read after other, which has the same name, so this shows the two downloads did
        // not overwrite each other.
        assertEquals("file body", read(file));
        // A path that ends in "/" has no last segment, yet the body is still expected to be saved.
        assertEquals("file body", read(HttpUtil.get2File(base + "/dl/")));
    }

    @Test
    public void unreachableAndMalformedAddresses() throws IOException {
        // The socket is bound and then closed, which leaves a port that most likely refuses
        // connections; the expected result for an unreachable server is an empty string.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", HttpUtil.get("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/"));
        assertNull(HttpUtil.get2File("no address"));
        // No context matches /missing, so the server answers with an error and get2File is
        // expected to return null.
        assertNull(HttpUtil.get2File(base + "/missing/a.txt"));
    }

    @Test
    public void asyncCallsHandTheResultToTheConsumer() throws Exception {
        CompletableFuture<Object> text = new CompletableFuture<>();
        // The future's complete method serves as the consumer; the timed get makes a callback that
        // never arrives fail the test instead of hanging it.
        HttpUtil.getAsync(base + "/text", text::complete);
        assertEquals("line1\nline2", text.get(10, TimeUnit.SECONDS));

        CompletableFuture<Object> file = new CompletableFuture<>();
        HttpUtil.post2FileAsync(base + "/dl/b.txt", file::complete);
        File saved = (File) file.get(10, TimeUnit.SECONDS);
        assertEquals("b.txt", saved.getName());
        assertEquals("file body", read(saved));
    }
}
