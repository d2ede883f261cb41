/*
 * Tests a room's fans club and a blind-date round through Robolectric screens, with server state
 * prepared by HTTP posts made as several freshly signed-in users. The fans test joins the club by
 * sending a gold-paid gift from the rank sheet's fans tab. It then follows the chat input's fans
 * badge to the task list and checks each task's state. The dating test seats a presenter and two
 * guests and records their mutual picks. It then publishes one pick from the room screen. fansTab
 * and giftGrid search nested fragments that appear asynchronously, and enter depends on the home
 * screen started in logIn.
 */
package com.app.chatRoom;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.rank.ContributionRankFragment;
import com.app.chatRoom.views.gift.RoomGiftPagerFragment;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static com.app.chatRoom.RoomTests.*;
import static org.robolectric.Shadows.shadowOf;

/** A room's fans club (J39) and the blind-date result (J41), against the stand-in server. */
@RunWith(StandInServerRunner.class)
public class RoomFansJobsTest {

    /**
     * Home screen that enter starts rooms from; set before every test.
     */
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        // Each test begins on the home screen of a new user, who is the viewer and sender. Later
        // signIn calls add other users.
        home = start(signIn());
    }

    @Test
    public void aGiftJoinsTheRoomsFansClubAndDoesItsGiftTask() throws Exception {
        post("/api/users/sign_in_v4", "from=test"); // the day's gold pays the gift
        // Adds a gift costing 10 gold to the server's offer, with image URLs on the local host.
        post("/api/gifts", "name=灯牌&amount=10&pay_type=gold&render_type=gif&image_url=http://127.0.0.1/g.png&image_small_url=http://127.0.0.1/g_s.png");
        UserDetailP owner = signIn();
        // A second user owns the room, so the home screen's user is a visitor whose gift goes to
        // the owner's club.
        int roomId = Integer.parseInt(field(postAs(owner.getSid(), "/api/rooms/create", "name=粉丝团&room_tag_ids=1&type=1"), "id"));
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        // the rank sheet's fans tab: not a fan yet
        View tab = fansTab(room);
        TextView check = tab.findViewById(R.id.tv_check); // shown before the club's answer fills it
        // The label is awaited until it is visible and filled. Its text must be the offer shown to
        // a non-member.
        TextView own = await(() -> check.getVisibility() == View.VISIBLE && check.length() > 0 ? check : null);
        assertEquals("立即拥有", own.getText().toString());
        own.performClick(); // closes the sheet, opens the gift panel
        GiftDialog2 panel = await(() -> (GiftDialog2) room.getSupportFragmentManager().findFragmentByTag("giftdialog"));
        ((ViewPager) panel.getDialog().findViewById(R.id.view_pager)).setCurrentItem(1);
        // The first gift of the laid-out grid is selected, then sent.
        giftGrid(panel).getChildAt(0).performClick();
        panel.getDialog().findViewById(R.id.btn_gift_send).performClick();
        // A non-empty gift banner in the room shows that the send went through.
        await(() -> ((TextView) room.findViewById(R.id.tv_showgiftinfo)).length() > 0);
        // the chat input's fans badge now shows the club's card; its panel leads to the tasks
        room.findViewById(R.id.imgb_chat).performClick();
        // The input is a dialog fragment tagged inputfragment. Its window's decor view is awaited
        // because the dialog exists only after the fragment transaction runs.
        View input = await(() -> ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("inputfragment")).getDialog().getWindow().getDecorView());
        TextView card = input.findViewById(R.id.roomFansView).findViewById(R.id.tv_fans_name);
        // The badge's card becomes visible once the user belongs to the club, and it carries the
        // club's name.
        await(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("粉丝团", card.getText().toString());
        input.findViewById(R.id.roomFansView).performClick();
        TextView toTasks = input.findViewById(R.id.tv_get_or_task_fans);
        // Waiting for this label means the panel has loaded the member state before it is tapped.
        await(() -> "查看粉丝任务".equals(toTasks.getText().toString()));
        toTasks.performClick();
        DialogFragment tasks = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("mFansTaskFragment"));
        // Waits until the task list has an adapter, then measures and lays it out at 640×800. A
        // RecyclerView that is never laid out has no child rows to read.
        RecyclerView list = await(() -> {
            RecyclerView r = tasks.getDialog().findViewById(R.id.mRecycleView);
            if (r.getAdapter() == null) return null;
            r.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            r.layout(0, 0, 640, 800);
            return r;
        });
        // Two tasks are listed. The gift task shows as done because of the send above. The chat
        // task stays open, since no message was sent.
        assertEquals(2, list.getChildCount());
        assertEquals("房间发言", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("去完成", ((TextView) list.getChildAt(0).findViewById(R.id.tv_action)).getText().toString());
        assertEquals("赠送礼物", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已完成", ((TextView) list.getChildAt(1).findViewById(R.id.tv_action)).getText().toString());
    }

    @Test
    public void hostPublishesAGuestsPickAndTheMatchIsShown() throws Exception {
        // A room of type 5, which enters as DatingRoomActivity as opened below.
        int roomId = Integer.parseInt(field(post("/api/rooms/create", "name=相亲角&room_tag_ids=1&type=5"), "id"));
        // The entrance reply lists the room's seats. Seat 0 is used for the presenter, and seats 1
        // and 2 for the two guests.
        com.google.gson.JsonArray seats = com.google.gson.JsonParser.parseString(post("/api/rooms/entrance", "id=" + roomId))
                .getAsJsonObject().getAsJsonArray("room_seats");
        String presenter = seats.get(0).getAsJsonObject().get("id").getAsString();
        String seatA = seats.get(1).getAsJsonObject().get("id").getAsString();
        String seatB = seats.get(2).getAsJsonObject().get("id").getAsString();
        // The home screen's user takes the presenter seat, so that user is the host who can
        // publish picks.
        post("/api/room_seats/up", "id=" + presenter);
        UserDetailP a = signIn();
        UserDetailP b = signIn();
        // Each guest takes a seat with their own session.
        postAs(a.getSid(), "/api/room_seats/up", "id=" + seatA);
        postAs(b.getSid(), "/api/room_seats/up", "id=" + seatB);
        // the round is at its last stage, and the two guests picked each other (on their own phones)
        post("/api/room_blind_dates/select_segment", "room_id=" + roomId + "&segment=sweet_hand");
        // Each guest picks the other's seat, so the picks are mutual.
        postAs(a.getSid(), "/api/room_blind_dates/select", "room_id=" + roomId + "&room_seat_id=" + seatA + "&select_id=" + seatB);
        postAs(b.getSid(), "/api/room_blind_dates/select", "room_id=" + roomId + "&room_seat_id=" + seatB + "&select_id=" + seatA);
        DatingRoomActivity room = open(DatingRoomActivity.class, enter(roomId));
        // The first love-seat view shows guest A, whose pick is published.
        View loveOpen = room.findViewById(R.id.love_seat_view1).findViewById(R.id.tv_seat_love_open);
        await(() -> loveOpen.getVisibility() == View.VISIBLE);
        loveOpen.performClick(); // publish guest A's pick
        // Publishing shows a result message fragment tagged DatingResultMsg.
        await(() -> room.getSupportFragmentManager().findFragmentByTag("DatingResultMsg") != null);
        await(() -> loveOpen.getVisibility() == View.GONE); // published once
        TextView name = room.findViewById(R.id.love_seat_view1).findViewById(R.id.tv_name);
        // The name line must read the pick prefix followed by guest B's seat rank from the
        // entrance reply. For example, a rank of 2 gives "选择2".
        String picked = "选择" + seats.get(2).getAsJsonObject().get("rank").getAsString(); // guest B's seat number
        await(() -> picked.equals(name.getText().toString()));
    }

    /** Opens the room's rank sheet at its contribution page's fans tab; the tab's view once it is there. */
    private static View fansTab(ChatRoomActivity room) {
        // A tap on the fans winner view opens the rank sheet.
        room.findViewById(R.id.fans_winner_view).performClick();
        // Idling runs the fragment transaction, so the sheet can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        RoomRankDialog sheet = (RoomRankDialog) room.getSupportFragmentManager().findFragmentByTag("mRoomRankFragmentDialog");
        // The contribution page is a child of the sheet whose view appears later, so it is awaited
        // until its pager exists.
        ContributionRankFragment contribution = await(() -> {
            for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
                if (f instanceof ContributionRankFragment && f.getView() != null && f.getView().findViewById(R.id.mViewPager) != null) {
                    return (ContributionRankFragment) f;
                }
            }
            return null;
        });
        ((ViewPager) contribution.getView().findViewById(R.id.mViewPager)).setCurrentItem(2);
        // Returns the fans tab's view once its check label exists, or keeps waiting.
        return await(() -> {
            for (Fragment f : contribution.getChildFragmentManager().getFragments()) {
                if (f instanceof com.app.chatRoom.rank.FansRankFragment && f.getView() != null && f.getView().findViewById(R.id.tv_check) != null) {
                    return f.getView();
                }
            }
            return null;
        });
    }

    /** The gift tab's first grid once it holds the gifts, laid out at the panel's size. */
    static RecyclerView giftGrid(GiftDialog2 panel) {
        // The first page of the gift pager is taken once it exists and its adapter holds at least
        // one gift, or null keeps the wait going.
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
        // Laid out at 640×400 so that the grid's cells exist as child views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 640, 400);
        return grid;
    }

    // ---- helpers (as in RoomGiftJobsTest) ----

    Intent enter(int roomId) {
        // Drains earlier started screens so that the awaited Intent is the one this entry starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        UserForm form = new UserForm();
        form.room_id = roomId;
        ControllerFacade.getAccountController().enterLiveRoom(home, form);
        return await(() -> shadowOf(home).getNextStartedActivity());
    }

}
