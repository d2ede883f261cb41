package com.app.chatRoom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.websocket.WSManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static com.app.chatRoom.RoomTests.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PK in voice rooms (J38): the owner starts a PK between two people of the room and finds it in the PK records; the
 * owner challenges another room's owner, who accepts, and the PK runs in the room until the owner gives up; one
 * entering a room during such a PK sees it at once.
 */
@RunWith(StandInServerRunner.class)
public class RoomPkJobsTest {

    private UserDetailP me;
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        // a fresh start of the app: the push thread left by an earlier test of this process ends and its connection is
        // closed (as at logout), so it can't connect as the earlier user after this one signs in
        WSManager.instance().disConnect();
        RuntimeData.getInstance().setSid("");
        Field pushThread = WSManager.class.getDeclaredField("webscoketThread");
        pushThread.setAccessible(true);
        await(() -> {
            try {
                return pushThread.get(WSManager.instance()) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        WSManager.instance().disConnect(); // a connection that the ending thread opened meanwhile
        me = signIn();
        home = start(me);
    }

    @Test
    public void ownerStartsPkWithSeatedGuestAndSeesItInRecords() throws Exception {
        int roomId = postRoom("PK房", 1);
        // another user comes into the room and takes a seat
        UserDetailP guest = signIn();
        JsonObject entered = JsonParser.parseString(postAs(guest.getSid(), "/api/rooms/entrance", "id=" + roomId)).getAsJsonObject();
        int seatId = entered.getAsJsonArray("room_seats").get(0).getAsJsonObject().get("id").getAsInt();
        postAs(guest.getSid(), "/api/room_seats/up", "id=" + seatId);
        int coffee = RoomGiftJobsTest.gift("咖啡", 1);

        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "PK");
        CreatPkActivity create = open(CreatPkActivity.class, await(() -> shadowOf(room).getNextStartedActivity()));
        create.findViewById(R.id.img_pk_left_avatar).performClick();
        Dialog seats = await(() -> shown(R.id.gridview_pk_seat));
        seats.findViewById(R.id.img_host_avatar).performClick(); // the owner on the left
        create.findViewById(R.id.img_pk_right_avatar).performClick();
        seatAvatar(seats.findViewById(R.id.gridview_pk_seat), guest.getNickname()).performClick();
        assertEquals(me.getNickname(), ((TextView) create.findViewById(R.id.tv_pk_left_username)).getText().toString());
        assertEquals(guest.getNickname(), ((TextView) create.findViewById(R.id.tv_pk_right_username)).getText().toString());
        create.findViewById(R.id.tv_pk_time_setting).performClick(); // 0 min 10 s, by senders (the default)
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(1)).setValue(10); // the seconds wheel
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick(); // 确定
        assertEquals("10秒", ((TextView) create.findViewById(R.id.tv_pk_time_setting)).getText().toString());
        create.findViewById(R.id.btn_pk_create_confirm).performClick();
        long over = System.currentTimeMillis() + 10_000;
        await(create::isFinishing);

        // a fan in the room sends the guest a gift: the owner's PK panel counts the sender on the guest's side at once
        RoomGiftJobsTest.giftInRoom(roomId, guest, coffee, 1);
        await(() -> room.findViewById(R.id.txt_count_2) != null && "1".equals(((TextView) room.findViewById(R.id.txt_count_2)).getText().toString()));
        assertEquals("0", ((TextView) room.findViewById(R.id.txt_big_count_1)).getText().toString());

        // the room announces the PK in its messages
        String said = "房主发起了" + me.getNickname() + "和" + guest.getNickname() + "的PK";
        ListView messages = room.findViewById(R.id.listview_danmu);
        await(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                if (said.equals(((LiveSeatB) messages.getAdapter().getItem(i)).getLiveMsg())) return true;
            }
            return null;
        });

        // the PK records (from the PK screen's title bar) list it
        CreatPkActivity again = open(CreatPkActivity.class, new Intent(room, CreatPkActivity.class));
        again.findViewById(R.id.btn_top_right).performClick(); // PK记录
        PKHistoryActivity records = open(PKHistoryActivity.class, await(() -> shadowOf(again).getNextStartedActivity()));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) records.findViewById(R.id.lst_view_pk)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(texts(row), texts(row).contains(me.getNickname()) && texts(row).contains(guest.getNickname())
                && texts(row).contains("按人数PK"));

        // when its time is up the room shows its result: the guest, who got the gift, wins
        while (System.currentTimeMillis() < over) await(() -> true);
        await(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                if (("PK结束，" + guest.getNickname() + "获胜").equals(((LiveSeatB) messages.getAdapter().getItem(i)).getLiveMsg())) return true;
            }
            return null;
        });
    }

    @Test
    public void ownerChallengesAnotherRoomWhoseOwnerAcceptsAndThePkRuns() throws Exception {
        int roomId = postRoom("擂台", 1);
        // The other room's owner is on another phone. One test process holds one app (this owner's), so the test
        // plays the other phone: its push connection to the server and its accept call.
        UserDetailP rival = signIn();
        String rivalRoom = field(postAs(rival.getSid(), "/api/rooms/create", "name=对面&room_tag_ids=1&type=1"), "id");
        BlockingQueue<String> rivalPushes = new LinkedBlockingQueue<>();
        String endPoint = JsonParser.parseString(postAs(rival.getSid(), "/api/websocket/end_point", ""))
                .getAsJsonObject().get("end_point").getAsString();
        WebSocketClient rivalPhone = new WebSocketClient(new URI(endPoint + "?sid=" + rival.getSid())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { rivalPushes.add(message); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        assertTrue(rivalPhone.connectBlocking());

        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "跨房PK");
        RoomPKHomeActivity pkHome = open(RoomPKHomeActivity.class, await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
            return next != null && RoomPKHomeActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }));
        ((EditText) pkHome.findViewById(R.id.et_pk_id)).setText(String.valueOf(rival.getUid()));
        pkHome.findViewById(R.id.btn_pk_initiate).performClick(); // 5 minutes (the first choice)

        // the other owner's phone is asked, and accepts
        JsonObject invite = null;
        while (invite == null || !invite.get("action").getAsString().equals("room_pk")) {
            String pushed = rivalPushes.poll(5, TimeUnit.SECONDS);
            assertTrue("no invite pushed", pushed != null);
            invite = JsonParser.parseString(pushed).getAsJsonObject();
        }
        JsonObject pk = invite.getAsJsonObject("room_pk_history");
        assertEquals("invite", pk.get("action_type").getAsString());
        assertEquals(me.getNickname(), pk.getAsJsonObject("user").get("nickname").getAsString());
        assertEquals(5, pk.get("pk_time").getAsInt());
        postAs(rival.getSid(), "/api/room_pk_histories/accept", "id=" + pk.get("id").getAsInt());

        // the PK screen closes and the room shows the PK between the two owners
        await(pkHome::isFinishing);
        TextView left = await(() -> room.findViewById(R.id.tv_room_left_pk_username));
        assertEquals(me.getNickname(), left.getText().toString());
        assertEquals(rival.getNickname(), ((TextView) room.findViewById(R.id.tv_room_right_pk_username)).getText().toString());
        assertTrue(room.findViewById(R.id.tv_room_left_pk_username).isShown());

        // a fan sends the owner 咖啡×2 in his room: the room's side scores their amount, the other room's stays 0
        RoomGiftJobsTest.giftInRoom(roomId, me, RoomGiftJobsTest.gift("咖啡", 1), 2);
        TextView mine = room.findViewById(R.id.tv_room_left_pk_score);
        await(() -> "2".equals(mine.getText().toString()));
        assertEquals("0", ((TextView) room.findViewById(R.id.tv_room_right_pk_score)).getText().toString());

        // the owner gives up (认输): the PK ends, his side lost though it led, and his PK records show it lost
        room.findViewById(R.id.tv_room_pk_capitulate).performClick();
        com.jalvirio.activity.OrderJobsTest.tapCentre(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event));
        ImageView result = room.findViewById(R.id.img_room_left_pk_result);
        await(() -> result.isShown() && shadowOf(result.getDrawable()).getCreatedFromResId() == R.mipmap.icon_room_pk_result_failure);
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "跨房PK");
        RoomPKHomeActivity again = open(RoomPKHomeActivity.class, await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
            return next != null && RoomPKHomeActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }));
        again.findViewById(R.id.btn_top_right).performClick(); // 记录
        RoomPKHistoryActivity records = open(RoomPKHistoryActivity.class, await(() -> shadowOf(again).getNextStartedActivity()));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) records.findViewById(R.id.lst_view_pk)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        ImageView lost = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_pk_result);
        assertEquals(R.mipmap.icon_room_pk_result_failure, shadowOf(lost.getDrawable()).getCreatedFromResId());

        // the other owner challenges back; this owner taps 接受 on the invite and the PK starts at once on both phones
        rivalPushes.clear();
        postAs(rival.getSid(), "/api/room_pk_histories/initiate", "room_id=" + rivalRoom + "&user_uid=" + me.getUid() + "&pk_time=5");
        androidx.fragment.app.DialogFragment invite2 = await(() -> (androidx.fragment.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("invateDialog"));
        await(() -> invite2.getDialog() != null && invite2.getDialog().isShowing());
        invite2.getDialog().findViewById(R.id.tv_accepet).performClick();
        await(() -> !result.isShown() && "0".equals(mine.getText().toString()));
        assertEquals(rival.getNickname(), ((TextView) room.findViewById(R.id.tv_room_right_pk_username)).getText().toString());
        String started = rivalPushes.poll(5, TimeUnit.SECONDS);
        while (started != null && !started.contains("\"action_type\":\"start\"")) started = rivalPushes.poll(5, TimeUnit.SECONDS);
        assertTrue("no start pushed to the other owner", started != null);
        // a minute on, the given-up PK's result time is over: the running PK stays on screen
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(room.findViewById(R.id.tv_room_left_pk_username).isShown());
        rivalPhone.close();
    }

    @Test
    public void aChallengeLeftUnansweredIsNotAccepted() throws Exception {
        // another room's owner challenges this owner, who lets the invite's 30 s countdown run out
        int roomId = postRoom("擂台", 1);
        UserDetailP rival = signIn();
        String rivalRoom = field(postAs(rival.getSid(), "/api/rooms/create", "name=对面&room_tag_ids=1&type=1"), "id");
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        String pk = field(postAs(rival.getSid(), "/api/room_pk_histories/initiate", "room_id=" + rivalRoom + "&user_uid=" + me.getUid() + "&pk_time=5"), "id");
        DialogFragment invite = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("invateDialog"));
        await(() -> invite.getDialog() != null && invite.getDialog().isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        for (int i = 0; i < 20; i++) { // the app's answer, if any, reaches the server
            Thread.sleep(100);
            await(() -> true);
        }
        JsonObject history = JsonParser.parseString(postAs(rival.getSid(), "/api/room_pk_histories/list", "id=" + pk))
                .getAsJsonObject().getAsJsonObject("room_pk_history");
        assertEquals("invite", history.get("action_type").getAsString());
    }

    @Test
    public void guestEnteringDuringARoomPkSeesItsPanel() throws Exception {
        // two other owners' rooms in a PK; I enter one of them while it runs
        UserDetailP owner = signIn();
        UserDetailP rival = signIn();
        String roomId = field(postAs(owner.getSid(), "/api/rooms/create", "name=擂台&room_tag_ids=1&type=1"), "id");
        postAs(rival.getSid(), "/api/rooms/create", "name=对面&room_tag_ids=1&type=1");
        String pk = field(postAs(owner.getSid(), "/api/room_pk_histories/initiate", "room_id=" + roomId + "&user_uid=" + rival.getUid() + "&pk_time=5"), "id");
        postAs(rival.getSid(), "/api/room_pk_histories/accept", "id=" + pk);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(Integer.parseInt(roomId)));
        TextView left = await(() -> room.findViewById(R.id.tv_room_left_pk_username));
        assertEquals(owner.getNickname(), left.getText().toString());
        assertEquals(rival.getNickname(), ((TextView) room.findViewById(R.id.tv_room_right_pk_username)).getText().toString());
        assertTrue(left.isShown());
    }

    // ---- helpers ----

    private static View seatAvatar(RecyclerView grid, String nickname) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (nickname.equals(((TextView) item.findViewById(R.id.tv_username)).getText().toString())) {
                return item.findViewById(R.id.img_avatar);
            }
        }
        throw new AssertionError("no seat of " + nickname);
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /** Taps the item of the room's action menu with this title. */
    static void pickMenu(Activity room, String title) {
        DialogFragment menu = await(() -> (DialogFragment) ((androidx.fragment.app.FragmentActivity) room)
                .getSupportFragmentManager().findFragmentByTag("roomMenuDialog"));
        RecyclerView items = menu.getDialog().findViewById(R.id.recycle_menu);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) items.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tv_menu_title)).getText().toString())) item.performClick();
        }
    }

    static int postRoom(String name, int type) throws Exception {
        String json = postAs(RuntimeData.getInstance().getSid(), "/api/rooms/create", "name=" + name + "&room_tag_ids=1&type=" + type);
        return JsonParser.parseString(json).getAsJsonObject().get("id").getAsInt();
    }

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
}
