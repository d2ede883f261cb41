/*
 * Runs an answered one-to-one voice call with two users in one process. The app plays the caller,
 * and the callee is simulated by its own RtmClient plus requests made under its own session id.
 * After the two users become friends, the caller's profile screen starts the call screen. The test
 * answers with a "call_accept" message and waits for both names to show. It then hangs up through
 * the screen's menu and checks that the callee's client received "call_leave" and that the server
 * lists the call as "通话结束". get, signIn and waitFor are static so other tests can use them.
 */
package com.app.chatRoom;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.CallInfoForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.service.PlayerSeivice;
import com.app.yuewangame.DetailsActivity;
import com.google.gson.Gson;
import com.io.agoralib.RtmChatManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47 1:1 voice call, the answered call. */
@RunWith(StandInServerRunner.class)
public class VoiceCallJobsTest {

    /**
     * I call a friend from their profile; they answer; the call screen shows us both; I hang up from its menu; the
     * friend's phone is told and the call is kept as ended. One process can't be two phones, so the friend's phone is
     * played here through the same signalling stand-in (its own RtmClient) and the server (its own session), doing
     * what its call screen does on answering: fetch the pair's info, then send the accept with its call form.
     */
    @Test
    public void answeredCallRunsThenHangUp() throws Exception {
        // The friend signs in first, and its sid is read straight from RuntimeData before the
        // second sign-in, so friendSid stays the friend's session for later requests.
        UserDetailP friend = signIn("13900000473");
        String friendSid = RuntimeData.getInstance().getSid();
        UserDetailP me = signIn("13900000474");
        AtomicReference<GeneralResultP> asked = new AtomicReference<>();
        // Sent as "me", the last user signed in. Only the callback's arrival is awaited; its
        // result is never checked.
        ApiServiceImpl.getInstance().addFriend("" + friend.getId(), "一起聊聊", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                asked.set(p);
            }
        });
        waitFor(() -> asked.get() != null);
        // Thread-safe list: the client's listener adds to it while the test thread reads it in
        // waitFor.
        List<String> friendPhone = new CopyOnWriteArrayList<>();
        // A separate client for the friend. It logs in under the friend's user id, so messages
        // sent to that id arrive in Inbox.
        RtmClient friendClient = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", new Inbox(friendPhone));
        friendClient.login(null, "" + friend.getId(), null);
        // Microphone permission is granted before the call screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(PlayerSeivice.class).create(); // what bindService does on a device
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start, which signs in to the voice service
        // The call can only start once the app's own client is logged in.
        waitFor(() -> RtmChatManager.getInstance().isLoggedIn());
        UserForm form = new UserForm();
        form.user_id = friend.getId();
        // The profile is opened with a UserForm under the "param" extra. Its nickname showing
        // means the profile data has loaded.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
        TextView name = details.findViewById(R.id.txt_details_nickname);
        waitFor(() -> friend.getNickname().equals(name.getText().toString()));
        details.findViewById(R.id.layout_call).performClick();
        // peek waits without taking the intent, so getNextStartedActivity can take it below to
        // build the call screen.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        VioceRoomActivity screen = Robolectric.buildActivity(VioceRoomActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The call form gives the session id and channel data that the answer must echo back.
        CallInfoForm call = (CallInfoForm) screen.getParam();

        // the friend's phone answers
        String info = get("/api/call_histories/user_info?id=" + call.sessionId, friendSid);
        // Rebuilds the form an answering screen would send: incoming, naming the caller, and
        // holding the pair's info fetched under the friend's session.
        CallInfoForm answer = new CallInfoForm();
        answer.iscoming = true;
        answer.account = "" + me.getId();
        answer.sessionId = call.sessionId;
        answer.videoCallP = call.videoCallP;
        answer.userInfo = new Gson().fromJson(info, VideoUserInfoP.class);
        // The accept carries the channel name and, under "extra", the answer form as JSON.
        JSONObject accept = new JSONObject().put("action", "call_accept")
                .put("channel_name", call.videoCallP.channel_name).put("extra", new Gson().toJson(answer));
        friendClient.sendMessageToPeer("" + me.getId(), friendClient.createMessage(accept.toString()), null, null);

        View ringing = screen.findViewById(com.app.chatroomwidget.R.id.view_call);
        // The ringing view hides once the accept is handled, so the two name fields are checked
        // only after that.
        waitFor(() -> ringing.getVisibility() == View.GONE);
        assertEquals(me.getNickname(), text(screen, com.app.chatroomwidget.R.id.tv_left_username));
        assertEquals(friend.getNickname(), text(screen, com.app.chatroomwidget.R.id.tv_right_username));

        // Top-right menu, then exit, then the confirmation dialog's positive button.
        screen.findViewById(com.app.chatroomwidget.R.id.img_live_top_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(com.app.chatroomwidget.R.id.btn_exit).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        // The friend's client must receive a message whose text contains "call_leave".
        waitFor(() -> friendPhone.stream().anyMatch(m -> m.contains("call_leave")));
        String history = get("/api/call_histories", friendSid);
        // History is read as the friend, the other side of the call.
        assertTrue(history, history.contains("\"status_text\":\"通话结束\""));
    }

    /** What the friend's phone receives from peers. */
    private static class Inbox implements RtmClientListener {
        /**
         * Shared with the test thread, which reads it while this listener adds to it.
         */
        private final List<String> texts;

        Inbox(List<String> texts) {
            this.texts = texts;
        }

        public void onConnectionStateChanged(int state, int reason) {
        }

        /**
         * Only peer text messages are recorded; every other callback ignores its input.
         */
        public void onMessageReceived(RtmMessage message, String peerId) {
            texts.add(message.getText());
        }

        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
        }

        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
        }

        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        public void onTokenExpired() {
        }

        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
        }
    }

    /**
     * Reads the text of a TextView on the call screen by id.
     */
    private static String text(VioceRoomActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A GET to the stand-in server in another user's session. */
    static String get(String path, String sid) throws Exception {
        // The sid is added with "&" when the path has a query and with "?" otherwise. For example,
        // "/api/call_histories?id=5" gives "...?id=5&sid=S", while "/api/call_histories" gives
        // "...?sid=S".
        URL url = new URL(System.getProperty("app.server.url") + path + (path.contains("?") ? "&" : "?") + "sid=" + sid);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Every test account uses the password "123456". The method blocks until the login callback
     * delivers a user.
     */
    static UserDetailP signIn(String mobile) {
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ApiServiceImpl.getInstance().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        waitFor(() -> user.get() != null);
        return user.get();
    }

    /**
     * Polls up to 100 rounds, running the main looper and sleeping 50 ms each time, for about 5
     * seconds at most. An interrupt stops the polling early. The looper runs once more before the
     * final check, and the method fails the test if the condition is still false.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
