/*
 * Robolectric tests that run play features of voice rooms against the HTTP server named by
 * app.server.url: the blind-date queue, a seated guest's speaking indicator, switching a room to
 * orders and dispatching one, and the treasure box. Before each test, logIn signs in a new user
 * and starts the home screen as that user. Each test then creates a room with postRoom, turns its
 * id into the room screen's Intent with enter, and opens that screen with RoomTests.open. Waiting
 * goes through RoomTests.await, whose suppliers use shown, clickable and toast to find dialogs,
 * views and toast text.
 */
package com.app.chatRoom;

import com.jalvirio.activity.OrderJobsTest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.MenuActionItemB;
import com.google.gson.Gson;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static com.app.chatRoom.RoomTests.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play in voice rooms (J38-J42): PK, lucky draws, the blind-date queue, dispatching play-with orders. */
@RunWith(StandInServerRunner.class)
public class RoomPlayJobsTest {

    /**
     * Rebuilt before every test; enter starts each room from this user's home screen.
     */
    private UserDetailP me;
    private MainActivity home;

    /**
     * Runs before each test, so no test sees a queue, seat or balance left behind by another
     * test's user.
     */
    @Before
    public void logIn() throws Exception {
        me = signIn();
        home = start(me);
    }

    @Test
    public void datingQueueTakesMeAndThenListsMe() throws Exception {
        DatingRoomActivity room = open(DatingRoomActivity.class, enter(postRoom("相亲角", 5)));
        room.findViewById(R.id.layout_queue).performClick();
        // The queue sheet is added on a later main-thread pass, so its tag is polled until the
        // fragment exists.
        DialogFragment queue = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("datingQueueDialog"));
        View sheet = queue.getDialog().getWindow().getDecorView();
        // A new room has nobody queued yet, so the sheet shows its empty text.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_empty).getVisibility());
        sheet.findViewById(R.id.tv_submit).performClick(); // 排麦
        await(() -> "排麦成功".equals(toast()));
        room.findViewById(R.id.layout_queue).performClick();
        // The second tap may reuse the same fragment, so the supplier returns null until its
        // dialog is showing again.
        View again = await(() -> queue.getDialog() != null && queue.getDialog().isShowing() ? queue.getDialog().getWindow().getDecorView() : null);
        // After joining, the count reads one, the button offers to leave the queue, and the list
        // holds exactly one row.
        assertEquals("当前排麦人数（1)", ((TextView) again.findViewById(R.id.tv_queue_num)).getText().toString());
        assertEquals("退出排队", ((TextView) again.findViewById(R.id.tv_submit)).getText().toString());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recyclerView_queue)).getAdapter().getItemCount());
    }

    /** J41: the voice engine's report that a guest on a regular seat of a blind-date room speaks shows on their seat. */
    @Test
    public void aGuestSpeakingOnARegularSeatShowsOnTheSeat() throws Exception {
        UserDetailP guest = signIn();
        int roomId = postRoom("相亲房", 5);
        // Seats the guest on the server before the room screen opens, so the seat list the screen
        // loads already has them.
        RoomMoreJobsTest.seat(guest, roomId, 1);
        DatingRoomActivity room = open(DatingRoomActivity.class, enter(roomId));
        // A volume report for the guest's id at volume 100, pushed through the broadcaster the
        // room listens to.
        io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo speaking = new io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo();
        speaking.uid = guest.getId();
        speaking.volume = 100;
        com.io.agoralib.AgoraEventBroadcaster.getInstance().notifyAudioVolume(java.util.Collections.singletonList(speaking));
        View voice = room.findViewById(R.id.love_seat_view1).findViewById(R.id.seat_voice_view);
        // the spread shows for about a second, so the main thread's tasks run one by one
        for (int i = 0; i < 20 && voice.getVisibility() != View.VISIBLE; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // If twenty tasks run and the view never shows, this assertion fails.
        assertEquals(View.VISIBLE, voice.getVisibility());
    }

    @Test
    public void hostSwitchesToOrdersAndDispatchesOne() throws Exception {
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("陪玩派单", 1)));
        View sendOrder = room.findViewById(R.id.tv_sendOrder);
        // The send-order button stays hidden until the host switches the room type.
        assertEquals(View.GONE, sendOrder.getVisibility());
        // A menu item with only its url set is enough for showMenuItem to open the host's menu.
        MenuActionItemB more = new Gson().fromJson("{\"url\":\"app://rooms/more\"}", MenuActionItemB.class);
        room.showMenuItem(more); // the room menu's "more" item: the host's menu
        // Runs the posted work so the popup exists before getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_switch_room_type).performClick();
        await(() -> sendOrder.getVisibility() == View.VISIBLE);
        sendOrder.performClick();
        DialogFragment form = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("sendOrderDialog"));
        View sheet = form.getDialog().getWindow().getDecorView();
        GridView skills = sheet.findViewById(R.id.gridview_game);
        GridView genders = sheet.findViewById(R.id.gridview_sex);
        // The grids have no child views until the shadow lays out their adapter items, and
        // clickItem searches those children.
        shadowOf(skills).populateItems();
        shadowOf(genders).populateItems();
        clickItem(skills, "声优聊天");
        // Picking this skill hides the segment row.
        assertEquals(View.GONE, sheet.findViewById(R.id.view_segment).getVisibility());
        clickItem(genders, "女");
        ((EditText) sheet.findViewById(R.id.edt_send_order_remark)).setText("会唱歌的来");
        sheet.findViewById(R.id.tv_submit).performClick();
        await(() -> "派单成功，等待大神接单".equals(toast()));
    }

    @Test
    public void treasureBoxKeysAreNotGivenWithoutDiamonds() throws Exception {
        // the treasure box opens from the room's activity banner, which the server serves every room
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("寻宝房", 1)));
        ViewGroup banner = room.findViewById(R.id.layout_room_banner);
        await(() -> banner.getVisibility() == View.VISIBLE ? clickable(banner) : null).performClick(); // its entries come after it shows
        // Found among the shown dialogs by a view that only the box holds.
        Dialog box = await(() -> shown(R.id.txt_buy_key));
        OrderJobsTest.tapCentre(box.findViewById(R.id.txt_buy_key)); // 购买钥匙
        Dialog buy = await(() -> shown(R.id.txt_buy));
        assertEquals("200", ((TextView) buy.findViewById(R.id.txt_price)).getText().toString()); // 10 keys at 20
        buy.findViewById(R.id.txt_buy).performClick();
        // The new user has no diamonds, so buying opens the recharge layout in place of the static
        // one.
        await(() -> buy.findViewById(R.id.layout_recharge).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, buy.findViewById(R.id.layout_static).getVisibility());
        // No keys were granted, so the box still reads zero.
        assertEquals("0", ((TextView) box.findViewById(R.id.txt_remaining_keys)).getText().toString());
    }

    @Test
    public void treasureBoxTappedBeforeItsDetailArrivesOpensNothing() throws Exception {
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("寻宝房", 1)));
        ViewGroup banner = room.findViewById(R.id.layout_room_banner);
        await(() -> banner.getVisibility() == View.VISIBLE ? clickable(banner) : null).performClick();
        // Taken without waiting, before the main thread has run the box detail's answer.
        Dialog box = shown(R.id.imgView_box_close); // shown at once, its detail still on its way
        box.findViewById(R.id.imgView_box_close).performClick();
        box.findViewById(R.id.txt_start).performClick();
        box.findViewById(R.id.txt_current_pool).performClick();
        // The taps came before the detail arrived, so the pool panel stays hidden.
        assertEquals(View.GONE, box.findViewById(R.id.v_current_pool).getVisibility());
        await(() -> "0".equals(((TextView) box.findViewById(R.id.txt_remaining_keys)).getText().toString())); // then it loads as ever
    }

    /**
     * Returns the first showing dialog that holds the view, or null so that await keeps polling.
     */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /**
     * Depth-first, in child order: returns the view itself when it is visible and has a click
     * listener, otherwise the first such descendant, or null when there is none.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches an item by the text of its tv_tag view; a missing item throws AssertionError and
     * fails the test.
     */
    private static void clickItem(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tag = grid.getChildAt(i).findViewById(com.app.baseproduct.R.id.tv_tag);
            if (text.equals(tag.getText().toString())) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The text of the last toast (the rooms show theirs in a toast view of their own). */
    static String toast() {
        // Prefers the message view of the rooms' own toast layout and falls back to the shadow's
        // text for a plain toast; with no toast at all the fallback supplies the result.
        android.widget.Toast t = ShadowToast.getLatestToast();
        TextView text = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.txt_toast_message);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    // ---- helpers (as in RoomJobsTest) ----

    static int postRoom(String name, int type) throws Exception {
        // Reads id from the JSON answer as a string and parses it, so an answer of {"id":7} yields
        // 7.
        return Integer.parseInt(field(post("/api/rooms/create", "name=" + name + "&room_tag_ids=1&type=" + type), "id"));
    }

    /**
     * Empties the home screen's queue of started activities, so the await below returns only the
     * Intent that enterLiveRoom starts.
     */
    Intent enter(int roomId) {
        MainActivity from = home;
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        UserForm form = new UserForm();
        form.room_id = roomId;
        // Goes through the same controller call the app uses to enter a room.
        ControllerFacade.getAccountController().enterLiveRoom(from, form);
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    /**
     * Posts the form with the current session's sid appended and returns the answer as UTF-8 text;
     * an error status makes getInputStream throw. postRoom calls this method, not RoomTests.post,
     * because a method declared in the class takes precedence over the static import.
     */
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
