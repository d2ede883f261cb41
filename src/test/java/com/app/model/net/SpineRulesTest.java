/*
 * Checks the network layer against a local HttpServer that is started fresh for each test. JSON
 * answers should parse into protocol objects, and error answers should keep their reason. An
 * unreachable port, a 500 status or a non-JSON body should all give null data. The call helper
 * sends a GET through the HTTPCaller singleton, then idles the Robolectric main looper and sleeps
 * in turns until the callback has fired. The last test checks that CacheStore returns what was
 * stored and forgets removed keys.
 */
package com.app.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.app.controller.DataCallback;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.BaseProtocol;
import com.app.util.CacheStore;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Spine rules: HTTPCaller's success and error paths, BaseProtocol errors, BaseListProtocol paging, CacheStore. */
@RunWith(StandInServerRunner.class)
public class SpineRulesTest {

    /**
     * Created in startServer on a loopback port and stopped after each test, so no test sees
     * another test's server.
     */
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back into base once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            // Echoes the requested page number into current_page, and total_page is fixed at 2. So
            // page=1 is not the last page and page=2 is. The handler expects the query to be
            // exactly page=N.
            String page = exchange.getRequestURI().getQuery().replace("page=", "");
            answer(exchange, 200, "{\"error\":0,\"current_page\":" + page + ",\"total_page\":2,\"total_entries\":15}");
        });
        // Status 200 with a nonzero error code, so the failure must be read from the body rather
        // than from the HTTP status.
        server.createContext("/error", exchange -> answer(exchange, 200, "{\"error\":-1,\"error_reason\":\"余额不足\"}"));
        // The body would parse as a success, but the status is 500; the test expects null data
        // anyway.
        server.createContext("/broken", exchange -> answer(exchange, 500, "{\"error\":0}"));
        // Declares JSON but sends HTML, which exercises the parse-failure path.
        server.createContext("/garbled", exchange -> answer(exchange, 200, "<html>not json"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the listener at once instead of waiting for open exchanges.
        server.stop(0);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body)
            throws java.io.IOException {
        // The content length must be the UTF-8 byte count, not the character count, because the
        // error reason has multi-byte characters.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the response body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Calls url and waits for the answer; the callback must run on the main looper. */
    private static <T> AtomicReference<T> call(Class<T> clazz, String url) {
        // The atomics let the callback, which runs during a looper idle, hand its result to the
        // polling loop below.
        AtomicReference<T> data = new AtomicReference<>();
        AtomicBoolean answered = new AtomicBoolean();
        HTTPCaller.Instance().get(clazz, url, new DataCallback<T>() {
            @Override
            public void dataCallback(int status, T answer) {
                // Fails if the answer is delivered on any thread other than the main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                data.set(answer);
                answered.set(true);
            }
        });
        // Up to 100 rounds of idling the main looper and sleeping 50 ms gives the request about
        // five seconds to post its answer. An interrupt ends the wait early, and the assert below
        // then fails.
        for (int i = 0; i < 100 && !answered.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("no answer from " + url, answered.get());
        return data;
    }

    @Test
    public void listAnswerParsesIntoItsProtocolAndTellsTheLastPage() {
        // Page 1 of 2 with 15 entries in total.
        BaseListProtocol first = call(BaseListProtocol.class, base + "/page?page=1").get();
        assertNotNull(first);
        assertTrue(first.isErrorNone());
        assertEquals(15, first.getTotal_entries());
        // the list presenters ask for the next page while current_page < total_page
        assertFalse(first.isLastPaged());
        BaseListProtocol second = call(BaseListProtocol.class, base + "/page?page=2").get();
        assertTrue(second.isLastPaged());
    }

    @Test
    public void errorAnswerArrivesWithItsReason() {
        BaseProtocol answer = call(BaseProtocol.class, base + "/error").get();
        assertNotNull(answer);
        assertFalse(answer.isErrorNone());
        assertEquals("余额不足", answer.getError_reason());
    }

    @Test
    public void failedCallsGiveNullData() throws Exception {
        // Binding a ServerSocket to port 0 and closing it again leaves a port that was just free
        // and now has no listener, so the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertNull(call(BaseProtocol.class, "http://127.0.0.1:" + closedPort + "/api").get());
        assertNull(call(BaseProtocol.class, base + "/broken").get());
        assertNull(call(BaseProtocol.class, base + "/garbled").get());
    }

    @Test
    public void cacheStoreKeepsWhatIsPut() {
        CacheStore store = CacheStore.getInstance();
        // Puts a string and a boolean, reads both back, and then checks that a removed key reads
        // as null.
        store.putString("rate", "0.3");
        store.putBoolean("FIRST", true);
        assertEquals("0.3", store.getString("rate"));
        assertTrue(store.getBoolean("FIRST"));
        store.remove("rate");
        assertNull(store.getString("rate"));
    }
}
