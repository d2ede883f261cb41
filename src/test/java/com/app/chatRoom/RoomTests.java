package com.app.chatRoom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.app.model.RuntimeData;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** What the room job tests share: opening a room screen, and the stand-in server's answers to a form. */
final class RoomTests {

    private RoomTests() {
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static String post(String path, String form) throws Exception {
        return postAs(RuntimeData.getInstance().getSid(), path, form);
    }

    static String postAs(String sid, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            os.write((form + "&sid=" + sid).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String field(String json, String key) {
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().get(key).getAsString();
    }
}
