package com.ixbevan.app.oledu.res;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.RoomPKHistoryActivity;
import com.app.chatRoom.RoomPKHomeActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.service.PlayerSeivice;
import com.app.yuewangame.GroupDetailsActivity;
import com.app.yuewangame.GroupManagerActivity;
import com.app.yuewangame.GroupMemberActivity;
import com.app.yuewangame.GroupStopSpeakActivity;
import com.app.yuewangame.SearchModuleActivity;
import com.app.yuewangame.fragment.FindFriendFragment;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.io.agoralib.RtmChatManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static com.app.chatRoom.RoomTests.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * List rows whose layouts held plain views where their adapters cast to text and image views (a row crashed as soon
 * as the server had one), and a room rank list that its refresh layout did not hold (only its first page came):
 * each reached as a signed-in user reaches it (the home screen's search, a room's buttons and menu, a group's details
 * and its mute list), with rows the server has.
 */
@RunWith(StandInServerRunner.class)
public class LayoutRowJobsTest {

    private UserDetailP me;
    private MainActivity home;

    @Before
    public void signInAndOpenHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        me = signUp();
        ApiServiceImpl.getInstance().saveCurrentUser(me);
        RuntimeData.getInstance().setSid(me.getSid());
        home = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** J23: the home screen's search, users tab: a user found by uid shows as a row with name and uid. */
    @Test
    public void searchedUserShowsAsARow() throws Exception {
        UserDetailP other = signUp();
        home.findViewById(R.id.imgView_search).performClick();
        SearchModuleActivity search = open(SearchModuleActivity.class, next(home));
        ((com.google.android.material.tabs.TabLayout) search.findViewById(R.id.tabs_title)).getTabAt(1).select();
        Fragment users = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindFriendFragment).findFirst().get();
        ((EditText) users.getView().findViewById(R.id.edit_search_content)).setText(String.valueOf(other.getUid()));
        users.getView().findViewById(R.id.txt_search).performClick();
        View list = users.getView().findViewById(R.id.lst_view_room);
        await(() -> laidOut(list) != null && texts(list).contains(other.getNickname() + "(" + other.getUid() + ")"));
    }

    /** J50: a group's details (opened by the group chat's top-right icon) -> 群管理 lists the manager the owner made, as 管理员. */
    @Test
    public void groupManagerShowsAsARow() throws Exception {
        int groupId = JsonParser.parseString(post(me.getSid(), "/api/group_chats", "name=管理测试群"))
                .getAsJsonObject().getAsJsonObject("group_chat").get("id").getAsInt();
        UserDetailP member = signUp();
        post(member.getSid(), "/api/group_chats/add_group_chat", "id=" + groupId);
        post(me.getSid(), "/api/group_chats/add_manager", "id=" + groupId + "&user_id=" + member.getId());

        GroupChatB group = new GroupChatB();
        group.setId(groupId);
        GroupDetailsActivity details = open(GroupDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class).putExtra("param", group));
        await(() -> ((TextView) details.findViewById(R.id.txt_manager_count)).length() > 0); // the owner's view loaded
        details.findViewById(R.id.ll_group_manager).performClick();
        GroupManagerActivity managers = open(GroupManagerActivity.class, next(details));
        View list = managers.findViewById(R.id.lv_groupmanager_list);
        await(() -> laidOut(list) != null && texts(list).contains(member.getNickname()) && texts(list).contains("管理员"));
    }

    /** J50: a group's details -> 群成员: the owner mutes a member; 禁言 lists them as a row, whose 解除禁言 takes them off and leaves the other muted member's one row. */
    @Test
    public void mutedMemberShowsAsARowUntilUnmuted() throws Exception {
        int groupId = JsonParser.parseString(post(me.getSid(), "/api/group_chats", "name=禁言测试群"))
                .getAsJsonObject().getAsJsonObject("group_chat").get("id").getAsInt();
        UserDetailP member = signUp();
        post(member.getSid(), "/api/group_chats/add_group_chat", "id=" + groupId);
        UserDetailP other = signUp();
        post(other.getSid(), "/api/group_chats/add_group_chat", "id=" + groupId);

        GroupChatB group = new GroupChatB();
        group.setId(groupId);
        GroupDetailsActivity details = open(GroupDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class).putExtra("param", group));
        await(() -> ((TextView) details.findViewById(R.id.txt_manager_count)).length() > 0); // the owner's view loaded
        details.findViewById(R.id.rl_group_member).performClick();
        GroupMemberActivity members = open(GroupMemberActivity.class, next(details));
        ViewGroup list = members.findViewById(R.id.pullToRefreshListView);
        await(() -> laidOut(list) != null && texts(list).contains(member.getNickname()));
        for (View row : list.getTouchables()) {
            if (row.isClickable() && texts(row).contains(member.getNickname())) row.performClick();
        }
        members.findViewById(R.id.txt_rbq).performClick();
        await(() -> "设置禁言成功".equals(toast()));
        post(me.getSid(), "/api/group_chats/close_user_chat", "id=" + groupId + "&user_id=" + other.getId());

        details.findViewById(R.id.ll_ban_speak).performClick();
        GroupStopSpeakActivity muted = open(GroupStopSpeakActivity.class, next(details));
        View mutedList = muted.findViewById(R.id.prl_stopspeak);
        await(() -> laidOut(mutedList) != null && texts(mutedList).contains(member.getNickname()));
        assertTrue(!texts(mutedList).contains(me.getNickname()));
        mutedList.findViewById(R.id.txt_stopspeak_del).performClick();
        await(() -> "移除成功".equals(toast()) && laidOut(mutedList) != null
                && !texts(mutedList).contains(member.getNickname()) && texts(mutedList).contains(other.getNickname()));
        assertTrue(texts(mutedList).toString(), texts(mutedList).stream().filter(other.getNickname()::equals).count() == 1);
    }

    /**
     * J39: the room's contribution rank (from the room's rank button) shows the senders of both its pages: three on
     * the podium, the rest in the list that the refresh layout holds.
     */
    @Test
    public void roomRankListLoadsItsSecondPage() throws Exception {
        int gift = JsonParser.parseString(post(me.getSid(), "/api/gifts", "name=星星&amount=1&pay_type=gold&render_type=gif"
                + "&image_url=http://127.0.0.1/g.png&image_small_url=http://127.0.0.1/g_s.png")).getAsJsonObject().get("id").getAsInt();
        int roomId = roomOf(me, "排行第二页");
        int senders = 23; // a page holds 20
        for (int i = 0; i < senders; i++) {
            UserDetailP fan = signUp();
            post(fan.getSid(), "/api/users/sign_in_v4", "from=test"); // the day's gold
            post(fan.getSid(), "/api/rooms/entrance", "id=" + roomId);
            post(fan.getSid(), "/api/gifts", "gift_id=" + gift + "&gift_num=1&user_id=" + me.getId());
        }
        ChatRoomActivity room = enterRoom(roomId);
        room.findViewById(R.id.fans_winner_view).performClick();
        Fragment dialog = await(() -> room.getSupportFragmentManager().findFragmentByTag("mRoomRankFragmentDialog"));
        View rank = await(() -> {
            for (Fragment pages : dialog.getChildFragmentManager().getFragments()) {
                for (Fragment day : pages.getChildFragmentManager().getFragments()) {
                    View v = day.getView();
                    if (v != null && ((TextView) v.findViewById(R.id.tv_first_winner_name)).length() > 0) return v;
                }
            }
            return null;
        });
        RecyclerView list = rank.findViewById(R.id.mRecycleView);
        // the list below the podium takes the second page too, and the screen reads no refresh-layout warning
        await(() -> list.getAdapter().getItemCount() == senders - 3);
        assertTrue(texts(rank).toString(), texts(rank).stream().noneMatch(t -> t.contains("SmartRefreshLayout")));
    }

    /** J38: the room menu's 跨房PK -> a challenge to another room's owner -> 记录 lists it as a row naming that owner. */
    @Test
    public void crossRoomPkShowsAsARecordRow() throws Exception {
        int roomId = roomOf(me, "擂台");
        UserDetailP rival = signUp();
        roomOf(rival, "对面");
        ChatRoomActivity room = enterRoom(roomId);
        room.findViewById(R.id.icon_more).performClick();
        androidx.fragment.app.DialogFragment menu = await(() -> (androidx.fragment.app.DialogFragment) room
                .getSupportFragmentManager().findFragmentByTag("roomMenuDialog"));
        RecyclerView items = laidOut(menu.getDialog().findViewById(R.id.recycle_menu));
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains("跨房PK")) items.getChildAt(i).performClick();
        }
        RoomPKHomeActivity pk = open(RoomPKHomeActivity.class, await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        ((EditText) pk.findViewById(R.id.et_pk_id)).setText(String.valueOf(rival.getUid()));
        pk.findViewById(R.id.btn_pk_initiate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pk.findViewById(R.id.btn_top_right).performClick(); // 记录
        RoomPKHistoryActivity records = open(RoomPKHistoryActivity.class, next(pk));
        View list = records.findViewById(R.id.lst_view_pk);
        await(() -> laidOut(list) != null && texts(list).contains(rival.getNickname()) && texts(list).contains("ID: " + rival.getUid()));
    }

    // ---- helpers ----

    /** Phones signed up in this run: each sign-up takes a new one (a phone drawn twice signed its account in again). */
    private static int phones;

    /** A new user signed up at the stand-in with a fresh mobile. */
    private static UserDetailP signUp() throws Exception {
        String mobile = "1360000" + (1000 + phones++);
        UserDetailP u = new Gson().fromJson(post("", "/api/users/login", "mobile=" + mobile + "&password=123456"), UserDetailP.class);
        assertTrue(u.isErrorNone());
        return u;
    }

    /** Posts a form to the stand-in server in the given user's session (what another phone, or a setup, does). */
    private static String post(String sid, String path, String form) throws Exception {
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

    /** A room made by this user; its id. */
    private static int roomOf(UserDetailP owner, String name) throws Exception {
        return JsonParser.parseString(post(owner.getSid(), "/api/rooms/create", "name=" + name + "&room_tag_ids=1&type=1"))
                .getAsJsonObject().get("id").getAsInt();
    }

    /** The room screen, entered as the home screen enters a room. */
    private ChatRoomActivity enterRoom(int roomId) {
        Robolectric.buildService(PlayerSeivice.class).create();
        await(() -> RtmChatManager.getInstance().isLoggedIn());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before
        }
        UserForm form = new UserForm();
        form.room_id = roomId;
        ControllerFacade.getAccountController().enterLiveRoom(home, form);
        return open(ChatRoomActivity.class, next(home));
    }

    private static Intent next(Activity from) {
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The view laid out at a phone screen's size (the test window gives it none), so lists make their rows. */
    private static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** The latest toast's message (the app's toasts are its own view). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }
}
