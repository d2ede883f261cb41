package com.app.chatRoom;

import com.jalvirio.activity.OrderJobsTest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.controller.ControllerFacade;
import com.app.model.RuntimeData;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.io.InputStream;
import java.time.Duration;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static com.app.chatRoom.RoomTests.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice rooms (J29-J33): entering, creating, seats, chat and gifts, against the stand-in server. */
@RunWith(StandInServerRunner.class)
public class RoomJobsTest {

    private UserDetailP me;
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        me = signIn();
        home = start(me);
    }

    @Test
    public void enterRoomOpensTheScreenOfItsType() throws Exception {
        Class<?>[] screens = {ChatRoomActivity.class, CpRoomActivity.class, SingleLiveActivity.class,
                LIveRoomActivity.class, DatingRoomActivity.class};
        for (int type = 1; type <= 5; type++) {
            Intent started = enter(postRoom("房间" + type, type));
            assertEquals(screens[type - 1].getName(), started.getComponent().getClassName());
        }
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("周末K歌", 1)));
        assertEquals("周末K歌", ((TextView) room.findViewById(R.id.tv_liveroom_name)).getText().toString());
    }

    @Test
    public void micButtonTurnsMyMicOffAndOn() throws Exception {
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("我的房间", 1)));
        ImageView mic = room.findViewById(R.id.imgb_mic);
        assertTrue(mic.isEnabled());
        boolean before = mic.isSelected();
        mic.performClick();
        assertEquals(!before, mic.isSelected());
        mic.performClick();
        assertEquals(before, mic.isSelected());
        // in my CP room the mic button's picture shows my mic, which the server keeps as mine
        CpRoomActivity cp = open(CpRoomActivity.class, enter(postRoom("我的CP房", 2)));
        ImageView cpMic = cp.findViewById(R.id.imgb_mic);
        for (boolean on : new boolean[]{false, true, false}) {
            cpMic.performClick();
            assertEquals(on ? R.drawable.icon_liveroom_mic_open : R.drawable.icon_liveroom_mic_close, shadowOf(cpMic.getDrawable()).getCreatedFromResId());
            await(() -> {
                try {
                    return VoiceCallJobsTest.get("/api/users/detail", me.getSid()).contains("\"microphone\":" + on);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
    }

    @Test
    public void guestTakesAnEmptySeatThenLeavesIt() throws Exception {
        String mine = RuntimeData.getInstance().getSid();
        RuntimeData.getInstance().setSid(field(post("/api/users/login", "mobile=13911112222&password=123456"), "sid"));
        int roomId = postRoom("麦位房", 1); // another user's room
        RuntimeData.getInstance().setSid(mine);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        android.widget.GridView grid = room.findViewById(R.id.mgridview);
        Supplier<TextView> seatName = () -> grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_seat_usrrname);
        grid.getAdapter().getView(1, null, grid).performClick(); // an empty seat
        await(() -> seatName.get().getVisibility() == View.VISIBLE && me.getNickname().equals(seatName.get().getText().toString()));
        Thread.sleep(600); // the seats take one tap in 500 ms
        grid.getAdapter().getView(1, null, grid).performClick(); // my seat: my card, with 下麦 as the server has me seated
        com.app.chatRoom.dialog.UserCardDialog2 card = await(() ->
                (com.app.chatRoom.dialog.UserCardDialog2) room.getSupportFragmentManager().findFragmentByTag("user_card"));
        View down = await(() -> card.findDialogView(R.id.tv_down_seat));
        await(() -> down.getVisibility() == View.VISIBLE);
        OrderJobsTest.tapCentre(down); // 下麦 where it shows on the card
        await(() -> seatName.get().getVisibility() != View.VISIBLE && ((LiveSeatB) grid.getAdapter().getItem(1)).getUser_id() == 0);
    }

    @Test
    public void chatMessageAppearsInTheRoomMessages() throws Exception {
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("聊天房", 1)));
        room.findViewById(R.id.imgb_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RoomChatInputDialog input = (RoomChatInputDialog) room.getSupportFragmentManager().findFragmentByTag("inputfragment");
        View dialog = input.getDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(300); // the input loads my fan details from the server before it sends
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.edt_chat)).setText("大家好呀");
        dialog.findViewById(R.id.btn_send).performClick();
        ListView messages = room.findViewById(R.id.listview_danmu);
        await(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                LiveSeatB m = (LiveSeatB) messages.getAdapter().getItem(i);
                if ("大家好呀".equals(m.getLiveMsg()) && m.getUser_id() == me.getId()) return true;
            }
            return null;
        });
    }

    @Test
    public void createMyRoomAndEnterIt() throws Exception {
        post("/api/room_tags/create", "name=交友"); // a room tag the server offers
        com.ixbevan.app.oledu.fragment.HomeFragmentV22 tab = (com.ixbevan.app.oledu.fragment.HomeFragmentV22)
                home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.ixbevan.app.oledu.fragment.HomeFragmentV22).findFirst().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this
        }
        tab.hideRoomList(); // the home tab's create-room picker (loads the room tags first when none are kept)
        android.app.Dialog picker = await(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.edit_room_name) != null) return d;
            }
            return null;
        });
        ((EditText) picker.findViewById(R.id.edit_room_name)).setText("我的 新房间");
        android.view.ViewGroup tags = picker.findViewById(R.id.flow_layout_room);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("交友".equals(((TextView) tags.getChildAt(i)).getText().toString())) tags.getChildAt(i).performClick();
        }
        picker.findViewById(R.id.btn_sure).performClick();
        Intent started = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(ChatRoomActivity.class.getName(), started.getComponent().getClassName());
        ChatRoomActivity room = open(ChatRoomActivity.class, started);
        assertEquals("我的新房间", ((TextView) room.findViewById(R.id.tv_liveroom_name)).getText().toString());
        assertTrue(ApiServiceImpl.getInstance().getUserDetail().getRoom_id() > 0);
    }

    /** J29/J30: with two others in a room, I enter it: three online; its card on the home 派对 tab too, with no topic set. */
    @Test
    public void roomAndItsPartyCardCountTheUsersInside() throws Exception {
        int roomId = postRoom("三人房", 1);
        for (int i = 0; i < 2; i++) postAs(signIn().getSid(), "/api/rooms/entrance", "id=" + roomId);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        assertEquals("3", ((TextView) room.findViewById(R.id.tv_liveroom_usernum)).getText().toString());
        View tab = withText(home.getWindow().getDecorView(), "派对");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        View card = await(() -> cardOf(home.getWindow().getDecorView(), "三人房"));
        assertEquals("3", ((TextView) card.findViewById(R.id.txt_online_nums)).getText().toString());
        assertEquals("", ((TextView) card.findViewById(R.id.txt_topic)).getText().toString());
    }

    /** J29: a visitor comes into the room I am in (their phone joins its channel): 2 online; they leave: 1 again. */
    @Test
    public void aVisitorComingAndGoingCountsUpAndBackDown() throws Exception {
        int roomId = postRoom("来去房", 1);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        TextView online = room.findViewById(R.id.tv_liveroom_usernum);
        await(() -> "1".equals(online.getText().toString()));
        UserDetailP visitor = signIn();
        Phone visitorPhone = new Phone(visitor, roomId);
        await(() -> "2".equals(online.getText().toString()));
        visitorPhone.send("{\"action\":\"leaveroom\",\"user_id\":" + visitor.getId() + "}");
        visitorPhone.channel.leave(null);
        await(() -> "1".equals(online.getText().toString()));
    }

    /** J32: the owner of the room I am in sets its topic (话题) from their phone: the topic shows in my room. */
    @Test
    public void topicTheOwnerSetsShowsInTheRoom() throws Exception {
        UserDetailP owner = signIn();
        int roomId = Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=话题房&room_tag_ids=1&type=1"), "id"));
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        new Phone(owner, roomId).send("{\"action\":\"roomdes\",\"content\":\"今晚一起唱歌\"}"); // as its topic page sends it
        TextView topic = room.findViewById(R.id.tv_topic);
        await(() -> "今晚一起唱歌".equals(topic.getText().toString()));
        assertEquals(View.VISIBLE, room.findViewById(R.id.layout_topic).getVisibility());
    }

    /** A room of the given type on the server (as the room list would show it); its id. */
    static int postRoom(String name, int type) throws Exception {
        return Integer.parseInt(field(post("/api/rooms/create", "name=" + name + "&room_tag_ids=1&type=" + type), "id"));
    }

    /** Enters the room the way a room card on the home screen does; the screen the router starts. */
    Intent enter(int roomId) {
        MainActivity from = home;
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        UserForm form = new UserForm();
        form.room_id = roomId;
        ControllerFacade.getAccountController().enterLiveRoom(from, form);
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    // ---- helpers ----

    /**
     * Another user's phone in the room: it enters the room on the server and joins the room's channel on the signalling
     * stand-in (its own RtmClient, once this phone's room screen is in the channel), where it sends what its room screen
     * would send.
     */
    static class Phone {
        final io.agora.rtm.RtmClient client;
        final io.agora.rtm.RtmChannel channel;

        Phone(UserDetailP user, int roomId) throws Exception {
            String name = field(postAs(user.getSid(), "/api/rooms/entrance", "id=" + roomId), "channel_name");
            await(() -> name.equals(com.io.agoralib.AgoraHelper.getInstance().getUserId()));
            client = io.agora.rtm.RtmClient.createInstance(org.robolectric.RuntimeEnvironment.getApplication(), "app", quiet(io.agora.rtm.RtmClientListener.class));
            client.login(null, "" + user.getId(), null);
            channel = client.createChannel(name, quiet(io.agora.rtm.RtmChannelListener.class));
            channel.join(null);
            await(() -> true);
        }

        void send(String json) {
            channel.sendMessage(client.createMessage(json), null);
        }

        /** A listener that takes every call and does nothing. */
        private static <T> T quiet(Class<T> type) {
            return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null));
        }
    }

    /** The innermost view holding a room card's online count and this room name. */
    private static View cardOf(View v, String name) {
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = cardOf(((android.view.ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return v.findViewById(R.id.txt_online_nums) != null && withText(v, name) != null ? v : null;
    }

    /** The text view under v that shows this text (null: none). */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Posts a form to the stand-in server as the logged-in user (for records the app's screens don't make). */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            os.write((form + "&sid=" + RuntimeData.getInstance().getSid()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
