/*
 * Drives the app's voice-room screens under Robolectric against a test server. Each test signs a
 * user in, starts MainActivity, and sets up rooms, seats, themes and gifts through direct HTTP
 * calls. It then enters a room through the account controller and taps views until the expected
 * name, seat or message appears. The static helpers poll with await from RoomTests and read server
 * state back through the entrance endpoint, so a test can check both what the screen shows and
 * what a newcomer to the room would receive. The me and home fields are set before every test, and
 * enter relies on home.
 */
package com.app.chatRoom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.LiveSeatB;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.app.chatRoom.RoomGiftJobsTest.giftGrid;
import static com.app.chatRoom.RoomTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** More voice-room jobs (J29-J33, J35, J36, J41, J42, leaving a room) from the room card or the menu, against the stand-in server. */
@RunWith(StandInServerRunner.class)
public class RoomMoreJobsTest {

    /**
     * The user signed in for the current test; its id is matched against seat holders and message
     * senders.
     */
    private UserDetailP me;
    private MainActivity home;

    /**
     * Runs before every test, so each one starts from a newly signed-in user and a new
     * MainActivity.
     */
    @Before
    public void logIn() throws Exception {
        me = signIn();
        home = start(me);
    }

    @Test
    public void liveRoomOfTypeFourTakesChatAndSeats() throws Exception {
        LIveRoomActivity room = open(LIveRoomActivity.class, enter(othersRoom("直播间", 4)));
        assertEquals("直播间", ((TextView) room.findViewById(R.id.tv_liveroom_name)).getText().toString());
        say(room, "主播晚上好");
        android.widget.GridView grid = room.findViewById(R.id.mgridview);
        // Asking the adapter for the view at position 1 and clicking it runs the seat's click
        // handling without laying out the grid. The await then polls that adapter item until its
        // user id is mine.
        grid.getAdapter().getView(1, null, grid).performClick(); // an empty seat
        await(() -> ((LiveSeatB) grid.getAdapter().getItem(1)).getUser_id() == me.getId());
    }

    @Test
    public void createMyRoomFromTheMineTabMenu() throws Exception {
        myRoom(home);
        // Scans every shown dialog for one that is still showing and holds edit_room_name.
        // Returning null keeps await polling.
        android.app.Dialog picker = await(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.edit_room_name) != null) return d;
            }
            return null;
        });
        ((EditText) picker.findViewById(R.id.edit_room_name)).setText("夜聊小屋");
        ViewGroup tags = picker.findViewById(R.id.flow_layout_room);
        // Taps the last tag in the flow layout so that a tag is chosen before the form is
        // confirmed.
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        picker.findViewById(R.id.btn_sure).performClick();
        ChatRoomActivity room = open(ChatRoomActivity.class, await(() -> shadowOf(home).getNextStartedActivity()));
        assertEquals("夜聊小屋", ((TextView) room.findViewById(R.id.tv_liveroom_name)).getText().toString());
        room.finish();
        // Building and setting up a second MainActivity repeats the app's start with the same
        // session. myRoom on it must lead into the room made above rather than offering the setup
        // dialog again.
        MainActivity next = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get(); // the app's next start
        myRoom(next); // enters the same room, with no second one made
        ChatRoomActivity again = open(ChatRoomActivity.class, await(() -> shadowOf(next).getNextStartedActivity()));
        assertEquals("夜聊小屋", ((TextView) again.findViewById(R.id.tv_liveroom_name)).getText().toString());
    }

    /** Opens the 我的 tab, once its answer about me is in, and picks 我的房间 in its menu. */
    static void myRoom(MainActivity home) {
        // Keeps the current user-detail object so the await below can tell, by reference and not
        // by content, when the Mine tab's request has replaced it.
        UserDetailP known = ApiServiceImpl.getInstance().getUserDetail();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.mtabLayout)).getChildAt(0)).getChildAt(4).performClick();
        RecyclerView menu = await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.ixbevan.app.oledu.fragment.MineFragment && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
            }
            return null;
        });
        await(() -> menu.getAdapter().getItemCount() > 0 && ApiServiceImpl.getInstance().getUserDetail() != known);
        // Drains the intents home has already started, so the caller's next getNextStartedActivity
        // returns the screen opened by the tap below.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start opened
        }
        // Each row is created and bound through the adapter directly instead of through layout, so
        // every menu item is checked even if it would fall off screen. Every row whose title
        // matches is clicked.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = menu.getAdapter().createViewHolder(menu, menu.getAdapter().getItemViewType(i));
            menu.getAdapter().bindViewHolder(row, i);
            if ("我的房间".equals(((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString())) row.itemView.performClick();
        }
    }

    @Test
    public void textSentInACpRoomShowsInItsMessages() throws Exception {
        // say both sends the text and waits for it in the message list, so this test needs no
        // assert of its own.
        say(open(CpRoomActivity.class, enter(othersRoom("CP小窝", 2))), "有人一起玩吗");
    }

    @Test
    public void diceFromTheEmojiSheetShowsItsThrowInTheRoom() throws Exception {
        int roomId = othersRoom("骰子房", 1);
        // Seats me through the HTTP API before the room opens, so the room starts with my seat
        // taken and the dice has a seat to roll on.
        seat(me, roomId, 1);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        RoomGiftJobsTest.laidOut(room.findViewById(R.id.mgridview)); // the seats on screen
        room.findViewById(R.id.icon_emoji).performClick();
        DialogFragment sheet = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("emojiDialog"));
        View dice = await(() -> RoomThemeJobsTest.theme(sheet, 4)); // the served dice, after three faces and 猜拳
        assertEquals("骰子", ((TextView) dice.findViewById(R.id.txt_emoji_name)).getText().toString());
        dice.performClick();
        ListView messages = room.findViewById(R.id.listview_danmu);
        // The count of forty is what gives the roll its time. Lowering it may start the message
        // search before the face is shown.
        for (int i = 0; i < 40; i++) await(() -> true); // the dice rolls on my seat for 2 s, then shows its face
        await(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                LiveSeatB m = (LiveSeatB) messages.getAdapter().getItem(i);
                // A message ends the wait only when it has my user id, the game's code and msgType
                // 2 together. All other messages are passed over.
                if (m.getUser_id() == me.getId() && "dice".equals(m.getCode()) && m.getMsgType() == 2) return true;
            }
            return null;
        });
    }

    @Test
    public void diceThrownByTheOwnerOfACpRoomShowsItsThrow() throws Exception {
        ownerOfACpRoomThrows("我的骰子CP房", 4, "骰子", "dice"); // the dice rolls on my avatar for 3 s, then shows its face
    }

    @Test
    public void slotMachinePlayedByTheOwnerOfACpRoomShowsItsThrow() throws Exception {
        ownerOfACpRoomThrows("我的老虎机CP房", 5, "老虎机", "slot_machine"); // the reels stop one by one on my avatar, then show their throw
    }

    /** In a CP room of mine, the emoji sheet's tile (its name checked) is played on my (the owner's) avatar; its throw shows in the room's messages. */
    private void ownerOfACpRoomThrows(String roomName, int tile, String name, String code) throws Exception {
        CpRoomActivity room = open(CpRoomActivity.class, enter(RoomJobsTest.postRoom(roomName, 2)));
        room.findViewById(R.id.icon_emoji).performClick();
        DialogFragment sheet = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("emojiDialog"));
        View game = await(() -> RoomThemeJobsTest.theme(sheet, tile));
        assertEquals(name, ((TextView) game.findViewById(R.id.txt_emoji_name)).getText().toString());
        game.performClick();
        ListView messages = room.findViewById(R.id.listview_danmu);
        android.widget.ImageView avatarEffect = room.findViewById(R.id.img_host_ornament);
        // Waiting for an AnimationDrawable on img_host_ornament proves the play has started before
        // the fixed delay below is counted.
        await(() -> avatarEffect.getDrawable() instanceof android.graphics.drawable.AnimationDrawable); // it starts once the server answers
        for (int i = 0; i < 60; i++) await(() -> true); // 3 s on the owner's avatar
        await(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                LiveSeatB m = (LiveSeatB) messages.getAdapter().getItem(i);
                if (m.getUser_id() == me.getId() && code.equals(m.getCode()) && m.getMsgType() == 2) return true;
            }
            return null;
        });
    }

    @Test
    public void giftToAllMicsReachesEverySeatedUser() throws Exception {
        post("/api/users/sign_in_v4", "from=test"); // today's sign-in gold pays the gifts
        RoomGiftJobsTest.gift("棒棒糖", 1);
        int roomId = othersRoom("全麦房", 1);
        // Each signIn makes a new user. Seating two of them at places 1 and 2 gives the receivers
        // counted below.
        seat(signIn(), roomId, 1);
        seat(signIn(), roomId, 2);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        giftToAllMics(room, 3, "送给全麦主播棒棒糖"); // the owner and the two seats
        int cpRoomId = othersRoom("CP全麦", 2);
        seat(signIn(), cpRoomId, 1);
        CpRoomActivity cpRoom = open(CpRoomActivity.class, enter(cpRoomId));
        RoomGiftJobsTest.laidOut(cpRoom.findViewById(R.id.mgridview)); // the seats on screen, where the copies fly
        // Here the banner only has to end with the gift's name, while the chat room above needs
        // the longer all-mics wording.
        giftToAllMics(cpRoom, 2, "棒棒糖"); // the owner and the seat
    }

    @Test
    public void ownerRenamesTheRoomAndClosesItsPublicChat() throws Exception {
        int roomId = RoomJobsTest.postRoom("旧名字", 1);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.tv_edit_room).performClick();
        android.app.Dialog edit = await(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.edit_room_name) != null) return d;
            }
            return null;
        });
        ((EditText) edit.findViewById(R.id.edit_room_name)).setText("新名字");
        ViewGroup tags = edit.findViewById(R.id.flow_layout_room);
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        com.jalvirio.activity.OrderJobsTest.tapCentre(edit.findViewById(R.id.btn_sure));
        TextView name = room.findViewById(R.id.tv_liveroom_name);
        await(() -> "新名字".equals(name.getText().toString()));
        room.findViewById(R.id.icon_more).performClick();
        RoomManageJobsTest.pickMenu(room, "更多");
        popup().findViewById(R.id.btn_switch_toptic).performClick(); // 关闭公屏
        // A new user signs in after the switch, so entered reads the room as a newcomer gets it.
        // The await retries until chat comes back as "false".
        String visitor = signIn().getSid();
        await(() -> entered(visitor, roomId, "chat").equals("false")); // closed for whoever comes in
    }

    @Test
    public void ownerInvitesAGuestInTheRoomToAnEmptySeat() throws Exception {
        int roomId = RoomJobsTest.postRoom("抱麦房", 1);
        UserDetailP guest = signIn();
        // seats posts to the entrance endpoint with the guest's session, which brings the guest
        // into the room. The returned seat array is ignored here.
        seats(guest.getSid(), roomId); // the guest comes in
        signIn(); // and someone who doesn't
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        android.widget.GridView grid = room.findViewById(R.id.mgridview);
        await(() -> grid.getAdapter().getCount() > 0);
        // Position 2 is chosen by index, so the test relies on that seat being empty in a freshly
        // made room.
        grid.getAdapter().getView(2, null, grid).performClick(); // an empty seat
        popup().findViewById(R.id.btn_setuserup).performClick(); // 抱用户上麦
        RoomUserListActivity users = open(RoomUserListActivity.class, await(() -> shadowOf(room).getNextStartedActivity()));
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) users.findViewById(R.id.prl_room_user)).getRefreshableView();
        // The row is searched for only once the list holds exactly two items, and item 1 is used.
        // Until then the wait goes on.
        View row = await(() -> RoomManageJobsTest.row(rows, rows.getAdapter().getCount() == 2 ? rows.getAdapter().getItem(1) : "-"));
        assertEquals(guest.getNickname(), ((TextView) row.findViewById(R.id.txt_user_name)).getText().toString()); // only the guest
        row.findViewById(R.id.item_room_userlist).performClick();
        await(() -> ((LiveSeatB) grid.getAdapter().getItem(2)).getUser_id() == guest.getId()); // seated, in the room's seats
    }

    @Test
    public void aGuestWhoLeftARoomIsNotPutBackIntoItAtTheNextStart() throws Exception {
        UserDetailP owner = signIn();
        int roomId = Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=告别房&room_tag_ids=1&type=1"), "id"));
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.icon_more).performClick();
        RoomManageJobsTest.pickMenu(room, "更多");
        popup().findViewById(R.id.btn_exit_room).performClick();
        // The user list is read with the owner's session. The check is a plain substring search of
        // the raw response for my nickname.
        await(() -> !get(owner.getSid(), "/api/rooms/users?id=" + roomId).contains(me.getNickname())); // the owner no longer lists me
        // Counts the entering dialogs shown so far. The same count after the new start shows
        // whether that start tried to enter a room.
        long entering = entering();
        MainActivity next = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get(); // the app's next start
        // My nickname on the new home screen means its user request has returned, so any automatic
        // entry has had its chance before the count is compared.
        await(() -> me.getNickname().equals(((TextView) next.findViewById(R.id.tv_username)).getText().toString()));
        assertEquals(entering, entering()); // it went into no room
    }

    @Test
    public void closingTheThemeTakesItOffForVisitorsToo() throws Exception {
        // Creates a free theme (amount=0) on the server. The test then expects it as tile 0 of the
        // room's theme sheet.
        post("/api/room_themes", "name=花园&amount=0&image_url=http://127.0.0.1/garden.png&theme_image_url=http://127.0.0.1/garden_bg.png");
        int roomId = RoomJobsTest.postRoom("花园房", 2);
        CpRoomActivity room = open(CpRoomActivity.class, enter(roomId));
        await(() -> RoomThemeJobsTest.theme(RoomThemeJobsTest.themeSheet(room), 0)).performClick(); // put it on
        String visitor = signIn().getSid();
        await(() -> entered(visitor, roomId, "theme_image_url").equals("http://127.0.0.1/garden_bg.png"));
        // Dismissing the sheet and opening it again builds its tiles anew from the now active
        // theme, so tile 0 turns into the switch-off tile.
        RoomThemeJobsTest.themeSheet(room).dismiss();
        View on = await(() -> RoomThemeJobsTest.theme(RoomThemeJobsTest.themeSheet(room), 0));
        assertEquals("关闭主题", ((TextView) on.findViewById(R.id.txt_emoji_name)).getText().toString());
        on.performClick();
        // An empty theme_image_url for a newcomer means the theme is off. entered returns "?" when
        // its call fails, so a server error keeps the wait going instead of passing it.
        await(() -> entered(visitor, roomId, "theme_image_url").isEmpty());
    }

    @Test
    public void guestPicksAnotherGuestsSeatWithTheHeart() throws Exception {
        UserDetailP host = signIn();
        // A room of type 5 made by another user. It is opened below as a DatingRoomActivity.
        int roomId = Integer.parseInt(field(postAs(host.getSid(), "/api/rooms/create", "name=相亲房&room_tag_ids=1&type=5"), "id"));
        seat(host, roomId, 0);
        seat(me, roomId, 1);
        // Keeps the seat id of the third user, at place 2. The heart pick should store it as
        // select_id of my seat.
        String picked = seat(signIn(), roomId, 2);
        postAs(host.getSid(), "/api/room_blind_dates/select_segment", "room_id=" + roomId + "&segment=heart_select");
        DatingRoomActivity room = open(DatingRoomActivity.class, enter(roomId));
        View heart = room.findViewById(R.id.love_seat_view2).findViewById(R.id.img_seat_love_heart);
        await(() -> heart.getVisibility() == View.VISIBLE);
        heart.performClick();
        await(heart::isSelected);
        assertEquals(picked, seats(host.getSid(), roomId).get(1).getAsJsonObject().get("select_id").getAsString()); // my seat's pick
    }

    @Test
    public void playersOfARoomTakingOrdersOpenFromItsEntry() throws Exception {
        UserDetailP owner = signIn();
        int roomId = Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=陪玩房&room_tag_ids=1&type=1"), "id"));
        // The owner turns the room's play_with_status on. The player then registers through
        // /api/play_with_users and takes place 3, so the room has one seated player to list.
        postAs(owner.getSid(), "/api/rooms/change_play_with_status", "id=" + roomId + "&play_with_status=1");
        UserDetailP player = signIn();
        postAs(player.getSid(), "/api/play_with_users", "type=1&price=20&introduce=老玩家&segment=1");
        seat(player, roomId, 3);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        View entry = room.findViewById(R.id.layout_play_exit);
        // The entry is clicked only after txt_room_palyer_exit has become visible.
        await(() -> room.findViewById(R.id.txt_room_palyer_exit).getVisibility() == View.VISIBLE);
        entry.performClick();
        DialogFragment players = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("roomPlayerListDialog"));
        // The players dialog holds its list in a child fragment, so its child fragment manager is
        // scanned for a recyclerView whose adapter is already set.
        RecyclerView list = await(() -> {
            for (Fragment f : players.getChildFragmentManager().getFragments()) {
                RecyclerView r = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
                if (r != null && r.getAdapter() != null) return r;
            }
            return null;
        });
        View row = await(() -> RoomGiftJobsTest.laidOut(list).getChildAt(0));
        assertEquals(player.getNickname(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Exactly one item: the seated player, and nobody else.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** Sends a text from the room's chat input; it shows in the room's messages as mine. */
    static void say(FragmentActivity room, String text) throws Exception {
        room.findViewById(R.id.imgb_chat).performClick();
        RoomChatInputDialog input = await(() -> {
            for (Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof RoomChatInputDialog && ((RoomChatInputDialog) f).getDialog() != null) return (RoomChatInputDialog) f;
            }
            return null;
        });
        // The input's fields are looked up in the dialog window's decor view.
        View dialog = input.getDialog().getWindow().getDecorView();
        Thread.sleep(300); // the input loads my fan details from the server before it sends
        await(() -> true);
        ((EditText) dialog.findViewById(R.id.edt_chat)).setText(text);
        dialog.findViewById(R.id.btn_send).performClick();
        ListView messages = room.findViewById(R.id.listview_danmu);
        // The helper is static and cannot see the test's me field, so the id comes from the
        // current user detail in ApiServiceImpl.
        int me = ApiServiceImpl.getInstance().getUserDetail().getId();
        await(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                LiveSeatB m = (LiveSeatB) messages.getAdapter().getItem(i);
                if (text.equals(m.getLiveMsg()) && m.getUser_id() == me) return true;
            }
            return null;
        });
    }

    /** Sends the gift panel's first gift to all mics (the panel lists its receivers); the banner shows it, and a copy flies to each seat and lands. */
    static void giftToAllMics(FragmentActivity room, int receivers, String banner) {
        room.findViewById(R.id.img_room_gift).performClick();
        GiftDialog2 panel = await(() -> (GiftDialog2) room.getSupportFragmentManager().findFragmentByTag("giftdialog"));
        RecyclerView strip = panel.getDialog().findViewById(R.id.recycle_send_user_avatar);
        // The receiver strip must list exactly the expected number of users before anything is
        // sent.
        assertEquals(receivers, strip.getAdapter().getItemCount());
        // Measures the strip 640 px wide with a height of at most 200 and lays it out. The child
        // count then shows how many avatars fit in that width.
        strip.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 640, strip.getMeasuredHeight());
        assertEquals(receivers, strip.getChildCount()); // side by side in one strip width
        ((androidx.viewpager.widget.ViewPager) panel.getDialog().findViewById(R.id.view_pager)).setCurrentItem(1);
        panel.getDialog().findViewById(R.id.img_all_seat).performClick();
        giftGrid(panel).getChildAt(0).performClick();
        panel.getDialog().findViewById(R.id.btn_gift_send).performClick();
        TextView shown = room.findViewById(R.id.tv_showgiftinfo);
        // endsWith lets the banner start with any text before the expected wording.
        await(() -> shown.getText().toString().endsWith(banner));
        for (int i = 0; i < 30; i++) await(() -> true); // the gift drops from its anchor, then one copy flies to each seat
        // The first child of giftgroupview being GONE is taken as the sign that the flying gift
        // has landed.
        assertEquals(View.GONE, ((ViewGroup) room.findViewById(R.id.giftgroupview)).getChildAt(0).getVisibility()); // landed
    }

    static View popup() {
        // Reads the latest popup window through the application's shadow. await repeats until one
        // exists.
        return await(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
    }

    /** How many times a screen has shown 进入房间中 (entering a room). */
    static long entering() {
        // Counts every dialog recorded as shown, not only those still open, since there is no
        // isShowing filter here, unlike the other dialog searches.
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) instanceof TextView
                && "进入房间中".contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())).count();
    }

    static String get(String sid, String path) {
        // The path must already carry a query string, because "&sid=" is appended to it. The base
        // URL comes from the app.server.url system property, and an IOException fails the test as
        // an AssertionError.
        try (java.io.InputStream in = new java.net.URL(System.getProperty("app.server.url") + path + "&sid=" + sid).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A room of this type that another user made; its id. */
    static int othersRoom(String name, int type) throws Exception {
        // A fresh signIn makes another user the owner. The tag is always 1, and the new room's id
        // is parsed from the create response.
        return Integer.parseInt(field(postAs(signIn().getSid(), "/api/rooms/create", "name=" + name + "&room_tag_ids=1&type=" + type), "id"));
    }

    /** The room's seats as the server keeps them. */
    static JsonArray seats(String sid, int roomId) throws Exception {
        // The seats come from the room_seats array of the entrance response. Calling this also
        // enters the room as that user.
        return JsonParser.parseString(postAs(sid, "/api/rooms/entrance", "id=" + roomId)).getAsJsonObject().getAsJsonArray("room_seats");
    }

    /** The user takes the room's seat at this place (on their own phone); its id. */
    static String seat(UserDetailP user, int roomId, int at) throws Exception {
        // at is an index into the room_seats array, not a seat id. An index past the array's end
        // throws.
        JsonElement seat = seats(user.getSid(), roomId).get(at);
        String id = seat.getAsJsonObject().get("id").getAsString();
        postAs(user.getSid(), "/api/room_seats/up", "id=" + id);
        return id;
    }

    /** A field of the room (its theme picture, its chat open or not) as a visitor entering now gets it. */
    static String entered(String sid, int roomId, String key) {
        try {
            // Any failure returns "?", so an await that compares against an expected value keeps
            // polling.
            return field(postAs(sid, "/api/rooms/entrance", "id=" + roomId), key);
        } catch (Exception e) {
            return "?";
        }
    }

    /**
     * Drains the intents home has already started, asks the account controller to enter the room
     * from home, and returns the next intent started, which the caller hands to open.
     */
    android.content.Intent enter(int roomId) {
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        com.app.form.UserForm form = new com.app.form.UserForm();
        form.room_id = roomId;
        com.app.controller.ControllerFacade.getAccountController().enterLiveRoom(home, form);
        return await(() -> shadowOf(home).getNextStartedActivity());
    }
}
