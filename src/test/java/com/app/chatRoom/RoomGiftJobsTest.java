/*
 * Tests gifting in voice rooms: sending from the room's gift panel, refusal when gold runs short,
 * a room's gift records, its contribution rank, and the gift store reached from a profile. Server
 * state is prepared by HTTP calls made as several fresh users. Each test starts from the home
 * screen of the user signed in by logIn. Static helpers create rooms and gifts and make other
 * users send gifts. They also lay out views the test window leaves unsized, count views by id, and
 * find the gift grid inside the panel's nested fragments.
 */
package com.app.chatRoom;

import com.jalvirio.activity.OrderJobsTest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.views.gift.RoomGiftPagerFragment;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static com.app.chatRoom.RoomTests.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gifts, themes and leaderboards in voice rooms (J33, J34, J36, J39), against the stand-in server. */
@RunWith(StandInServerRunner.class)
public class RoomGiftJobsTest {

    /**
     * User signed in before each test, whose home screen the tests start from.
     */
    private UserDetailP me;
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        me = signIn();
        // enter reads started activities from this screen, so it must exist before any room is
        // entered.
        home = start(me);
    }

    @Test
    public void giftPaidWithSignInGoldShowsInTheRoom() throws Exception {
        post("/api/users/sign_in_v4", "from=test"); // today's sign-in prize: gold
        // The room belongs to another user, so the gift panel has a receiver other than the
        // sender.
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(othersRoom("送礼房")));
        GiftDialog2 panel = openGiftPanel(room);
        View first = giftGrid(panel).getChildAt(0); // the first of the gifts the server offers
        // The gift's name is kept so the banner can be checked to end with it.
        String gift = ((TextView) first.findViewById(R.id.tv_gift_name)).getText().toString();
        first.performClick();
        panel.getDialog().findViewById(R.id.btn_gift_send).performClick();
        TextView banner = room.findViewById(R.id.tv_showgiftinfo);
        // The banner text is read only once its layout is visible and its text is non-empty.
        // Returning null keeps await waiting.
        String shown = await(() -> room.findViewById(R.id.layout_gift_show).getVisibility() == View.VISIBLE && banner.length() > 0
                ? banner.getText().toString() : null);
        assertTrue(shown, shown.contains("送给") && shown.endsWith(gift));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the banner has slid in
        OrderJobsTest.tapCentre(room.findViewById(R.id.layout_gift_show)); // the banner opens the room's gift records
        // The activity started by the tap on the banner must be the gift records screen.
        assertEquals(RoomGiftActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftCostingMoreThanTheGoldIsRefused() throws Exception {
        gift("跑车", 1000); // the user has no gold (the pay stand-in leaves every recharge unpaid)
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(othersRoom("送礼房")));
        GiftDialog2 panel = openGiftPanel(room);
        giftGrid(panel).getChildAt(0).performClick();
        panel.getDialog().findViewById(R.id.btn_gift_send).performClick();
        // The refusal appears as a custom toast view, so its message view is compared rather than
        // the toast's plain text.
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && "金币不足".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString()));
        Thread.sleep(1500); // the room's gift queue would show a sent gift within this
        // Idling after the sleep runs anything the gift queue posted meanwhile, so an empty banner
        // means no gift was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) room.findViewById(R.id.tv_showgiftinfo)).getText().toString());
    }

    @Test
    public void roomGiftRecordsListTheRoomsGifts() throws Exception {
        // A gift costing 5 gold.
        int gift = gift("棒棒糖", 5);
        UserDetailP owner = signIn();
        int roomId = Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=礼物房&room_tag_ids=1&type=1"), "id"));
        // One new user sends 2 of the gift in this room.
        UserDetailP fan = giftInRoom(roomId, owner, gift, 2);
        giftInRoom(othersRoom("别的房"), owner, gift, 1); // a gift in another room is not listed
        UserForm form = new UserForm();
        form.room_id = roomId; // as the room's gift banner opens it
        // The records screen is started directly, with the room form as its "param" extra.
        RoomGiftActivity records = open(RoomGiftActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomGiftActivity.class).putExtra("param", form));
        RecyclerView list = records.findViewById(R.id.recy_list_gift);
        // Each poll measures and lays out the list again, so rows bound since the last try become
        // children. It waits for at least one sender name view.
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 640, 800);
            return countViews(list, R.id.txt_sender_name) > 0;
        });
        TextView sender = list.findViewById(R.id.txt_sender_name);
        assertEquals(fan.getNickname(), sender.getText().toString());
        assertEquals("棒棒糖", ((TextView) list.findViewById(R.id.txt_gift_name)).getText().toString());
        // Only one record row may exist, so the gift sent in the other room is not listed. The
        // send of 2 forms a single row.
        assertEquals(1, countViews(list, R.id.txt_sender_name));
    }

    @Test
    public void roomGiftRecordsShowABackpackGiftsCountAndWorth() throws Exception {
        UserDetailP owner = signIn();
        int roomId = Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=背包房&room_tag_ids=1&type=1"), "id"));
        UserDetailP fan = signIn();
        // The fan enters the room before sending from the backpack.
        postAs(fan.getSid(), "/api/rooms/entrance", "id=" + roomId);
        postAs(fan.getSid(), "/api/draw_v3_histories/draw_v5", "num=1"); // the free watering fills the backpack
        // The backpack is read with a GET that carries sid in the query. The id and amount of its
        // first entry are used below.
        com.google.gson.JsonObject item = com.google.gson.JsonParser.parseString(new String(new java.net.URL(System.getProperty("app.server.url")
                + "/api/backpacks?sid=" + fan.getSid()).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("backpacks").get(0).getAsJsonObject();
        // Sends one of the backpack item to the room's owner.
        postAs(fan.getSid(), "/api/backpacks/send_gift", "id=" + item.get("id").getAsString() + "&gift_num=1&user_id=" + owner.getId());
        UserForm form = new UserForm();
        form.room_id = roomId;
        RoomGiftActivity records = open(RoomGiftActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomGiftActivity.class).putExtra("param", form));
        RecyclerView list = records.findViewById(R.id.recy_list_gift);
        // The list is laid out on every poll until a gift count view exists.
        TextView count = await(() -> laidOut(list).findViewById(R.id.txt_gift_num));
        // The expected text is "*", the count, then the item's amount in parentheses. For example,
        // a count of 1 and an amount of 20 give "*1(20)".
        assertEquals("*1(" + item.get("amount").getAsInt() + ")", count.getText().toString()); // a gift from the backpack has no pay type
    }

    @Test
    public void roomContributionRankOrdersTheSendersByAmount() throws Exception {
        int gift = gift("棒棒糖", 5);
        UserDetailP owner = signIn();
        int roomId = Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=排行房&room_tag_ids=1&type=1"), "id"));
        // small sends one gift worth 5, and big sends two, worth 10 in all. So big must rank
        // first.
        UserDetailP small = giftInRoom(roomId, owner, gift, 1);
        UserDetailP big = giftInRoom(roomId, owner, gift, 2);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.fans_winner_view).performClick();
        // Idling lets the rank sheet's dialog fragment be added, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((com.app.chatRoom.dialog.RoomRankDialog) room.getSupportFragmentManager()
                .findFragmentByTag("mRoomRankFragmentDialog")).getDialog().getWindow().getDecorView();
        // The first winner's name is awaited until it exists and is filled, since the rank arrives
        // from the server.
        TextView first = await(() -> {
            TextView t = sheet.findViewById(R.id.tv_first_winner_name);
            return t != null && t.length() > 0 ? t : null;
        });
        assertEquals(big.getNickname(), first.getText().toString());
        assertEquals(small.getNickname(), ((TextView) sheet.findViewById(R.id.tv_second_winner_name)).getText().toString());
        // The first place's contribution is big's send: 2 × 5 = 10.
        assertEquals("贡献：10", ((TextView) sheet.findViewById(R.id.tv_first_value)).getText().toString());
    }

    @Test
    public void giftStoreListsTheGiftsAndTheBackpackAndSendsWithGold() throws Exception {
        // The gold amount from today's sign-in reply is kept, to compare with the store's balance.
        String gold = field(post("/api/users/sign_in_v4", "from=test"), "gold"); // today's sign-in prize
        gift("星星", 3);
        // The first entry of the draw reply names the gift that was won into the backpack.
        String won = com.google.gson.JsonParser.parseString(post("/api/draw_v3_histories/draw_v5", "num=1")).getAsJsonObject()
                .getAsJsonArray("draw_v5_histories").get(0).getAsJsonObject().get("gift_name").getAsString(); // the free watering fills the backpack
        UserForm form = new UserForm();
        // The profile shown belongs to another new user.
        form.user_id = signIn().getId();
        com.app.yuewangame.DetailsActivity profile = open(com.app.yuewangame.DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.app.yuewangame.DetailsActivity.class).putExtra("param", form));
        RecyclerView received = profile.findViewById(R.id.details_recyclerview);
        await(() -> laidOut(received).getChildAt(0)).performClick(); // "送TA礼物"
        // The store is opened with the Intent the profile started.
        GiftStoreActivity store = open(GiftStoreActivity.class, shadowOf(profile).getNextStartedActivity());
        View offered = await(() -> laidOut(((PullToRefreshGridView) store.findViewById(R.id.prl_view_gift)).getRefreshableView()).getChildAt(0));
        // Name and price are joined with a space, so the gift named 星星 at 3 reads "星星 3".
        assertEquals("星星 3", ((TextView) offered.findViewById(R.id.txt_gift_name)).getText() + " " + ((TextView) offered.findViewById(R.id.txt_gift_money)).getText());
        // The store's balance must equal the gold from the sign-in.
        assertEquals(gold, ((TextView) store.findViewById(R.id.txt_total_money)).getText().toString());
        store.findViewById(R.id.rbtn_top_backpack).performClick();
        View item = await(() -> laidOut(((PullToRefreshGridView) store.findViewById(R.id.prl_view_backpack)).getRefreshableView()).getChildAt(0));
        // The backpack entry reads the won gift's name, then a count of one.
        assertEquals(won + " 1个", ((TextView) item.findViewById(R.id.txt_gift_name)).getText() + " " + ((TextView) item.findViewById(R.id.txt_gift_money)).getText());
        store.findViewById(R.id.rbtn_top_gift).performClick();
        offered.performClick();
        // Idling after selecting the gift lets the count picker around the send icon appear.
        shadowOf(Looper.getMainLooper()).idle();
        OrderJobsTest.tapCentre(((android.view.ViewGroup) store.findViewById(R.id.main_circle_layout)).getChildAt(2)); // the count 10
        OrderJobsTest.tapCentre(store.findViewById(R.id.icon_send_gift));
        // Sending finishes the store, which returns RESULT_OK with the sent gift's data. Its count
        // must be the 10 picked.
        await(store::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals(10, ((com.app.model.protocol.bean.GiftNotifyB) shadowOf(store).getResultIntent().getSerializableExtra("data")).getGift_num());
    }

    // ---- room helpers ----

    /** A room that another user made; its id (its owner is who the gift panel offers as receiver). */
    static int othersRoom(String name) throws Exception {
        UserDetailP owner = signIn();
        // Creates the room with the new owner's session and returns its id from the JSON reply.
        return Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=" + name + "&room_tag_ids=1&type=1"), "id"));
    }

    /** A gift on offer at the server (paid with gold); its id. */
    static int gift(String name, int amount) throws Exception {
        // Posts the gift with a gold pay type, a gif render type and local-host image URLs, and
        // returns the new gift's id.
        return Integer.parseInt(field(post("/api/gifts", "name=" + name + "&amount=" + amount
                + "&pay_type=gold&render_type=gif&image_url=http://127.0.0.1/g.png&image_small_url=http://127.0.0.1/g_s.png"), "id"));
    }

    /** A new user who signs in for the day's gold, enters the room and sends num of the gift to its owner. */
    static UserDetailP giftInRoom(int roomId, UserDetailP owner, int gift, int num) throws Exception {
        // Each call makes a new user, so the senders in one room are distinct.
        UserDetailP fan = signIn();
        // Signing in first gives the day's gold, which pays for the gift.
        postAs(fan.getSid(), "/api/users/sign_in_v4", "from=test");
        postAs(fan.getSid(), "/api/rooms/entrance", "id=" + roomId);
        String sent = postAs(fan.getSid(), "/api/gifts", "gift_id=" + gift + "&gift_num=" + num + "&user_id=" + owner.getId());
        // The send must report error 0, and the full reply is the failure message.
        assertEquals(sent, "0", field(sent, "error"));
        return fan;
    }

    /** The view laid out at a panel's size (the test window gives it none). */
    static <V extends View> V laidOut(V v) {
        // Measures and lays out the view at exactly 640×800, so list rows and grid cells become
        // child views.
        v.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 640, 800);
        return v;
    }

    /**
     * Counts views with the id in the tree under root. A match returns 1 without searching its own
     * children, so same-id views nested inside a match are not counted.
     */
    static int countViews(View root, int id) {
        if (root.getId() == id) return 1;
        int n = 0;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) n += countViews(((android.view.ViewGroup) root).getChildAt(i), id);
        }
        return n;
    }

    /** Taps the room's gift button at its centre where it shows, beside the emoji and more icons, and shows the "礼物" tab of the panel. */
    static GiftDialog2 openGiftPanel(ChatRoomActivity room) {
        // The emoji and more icons must be shown with a non-zero size before the gift button is
        // tapped. This checks that the toolbar is laid out.
        for (int id : new int[]{R.id.icon_emoji, R.id.icon_more}) {
            View icon = room.findViewById(id);
            assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        }
        OrderJobsTest.tapCentre(room.findViewById(R.id.img_room_gift));
        // The panel is looked up by its tag right after the tap, and page 1, the gift tab, is
        // selected.
        GiftDialog2 panel = (GiftDialog2) room.getSupportFragmentManager().findFragmentByTag("giftdialog");
        ((ViewPager) panel.getDialog().findViewById(R.id.view_pager)).setCurrentItem(1);
        return panel;
    }

    /** The gift tab's first grid once it holds the gifts, laid out at the panel's size (the test window gives it none). */
    static RecyclerView giftGrid(GiftDialog2 panel) {
        // Waits until the gift pager's first page exists and its adapter holds gifts, then returns
        // that page's RecyclerView.
        RecyclerView grid = await(() -> {
            for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                if (f instanceof RoomGiftPagerFragment && f.getView() != null) {
                    ViewPager pages = f.getView().findViewById(R.id.viewpager_normal_gift);
                    if (pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount() > 0) {
                        return (RecyclerView) pages.getChildAt(0);
                    }
                }
            }
            return null;
        });
        // Laid out at 640×400 so that its cells exist as children that can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 640, 400);
        return grid;
    }

    /** Enters the room the way a room card on the home screen does; the screen the router starts. */
    Intent enter(int roomId) {
        // Drains earlier started screens first, so the awaited Intent is the one this entry
        // starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        UserForm form = new UserForm();
        form.room_id = roomId;
        ControllerFacade.getAccountController().enterLiveRoom(home, form);
        return await(() -> shadowOf(home).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Posts a form to the stand-in server as the logged-in user (for records the app's screens don't make). */

}
