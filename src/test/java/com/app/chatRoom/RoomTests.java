package com.app.chatRoom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.service.PlayerSeivice;
import com.google.gson.Gson;
import com.io.agoralib.RtmChatManager;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the room job tests share: a new user signed in and the app's start as that user, opening a room screen,
 * waiting for what a screen shows, and the stand-in server's answers to a form.
 */
public final class RoomTests {

    /** The last of the phone numbers handed out in this test process, so that each sign-in is a new user. */
    private static final AtomicLong lastMobile = new AtomicLong(13400001000L);

    private RoomTests() {
    }

    /** A new user, signed in on the server as the sign-in screen would be. */
    static UserDetailP signIn() throws Exception {
        String mobile = String.valueOf(lastMobile.incrementAndGet());
        UserDetailP user = new Gson().fromJson(postAs("", "/api/users/login", "mobile=" + mobile + "&password=123456"), UserDetailP.class);
        assertTrue(user.isErrorNone());
        return user;
    }

    /**
     * The app's start as this user: the session kept the way ApiServiceImpl.login keeps it, the microphone allowed, the
     * player service the home screen binds (the system creates it on binding), and the home screen signed in to the
     * signalling service with the user's details from the server.
     */
    static MainActivity start(UserDetailP user) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(PlayerSeivice.class).create();
        ApiServiceImpl.getInstance().saveCurrentUser(user);
        RuntimeData.getInstance().setSid(user.getSid());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> RtmChatManager.getInstance().isLoggedIn());
        return home;
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Idles the main thread until the value is there (not null, not false); fails after about ten seconds. */
    public static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        T v = value.get();
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), v != null && !Boolean.FALSE.equals(v));
        return v;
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
