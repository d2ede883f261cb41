package com.ixbevan.app.oledu.res;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.TopicSettingActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.form.MessageChatForm;
import com.app.yuewangame.AccountSecurityActivity;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.ChatSettingsActivity;
import com.app.yuewangame.DistributionActivity;
import com.app.yuewangame.NearbySettingActivity;
import com.app.yuewangame.RoomNearbyActivity;
import com.app.yuewangame.SettingActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.io.agoralib.RtmChatManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.CourseHomeJobsTest;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.app.service.PlayerSeivice;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens whose title bar carries a job (J25 nearby's sort icon, J35 a room topic's 保存, J46 chat settings, J56 settings, J78 promote-and-earn). */
@RunWith(StandInServerRunner.class)
public class TitleBarJobsTest {

    /**
     * Set only by the room topic test, which needs an activity to enter the room from.
     */
    private MainActivity main;

    /**
     * Runs before each test: room screens need the record permission, and a player service started
     * by hand stands in for binding.
     */
    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(PlayerSeivice.class).create(); // what bindService does on a device
    }

    /** J25: 附近的人 from the 我的 tab shows its title; its sort icon opens the filter settings, whose 保存 sends a change and closes. */
    @Test
    public void nearbySortIconOpensFilterSettings() {
        // Each test signs in with its own mobile, so the accounts on the shared server differ
        // between tests.
        signIn("13900000251");
        RoomNearbyActivity nearby = Robolectric.buildActivity(RoomNearbyActivity.class, mineMenu("附近的人")).setup().get();
        assertEquals("附近的人", text(nearby.findViewById(R.id.txt_top_center)));
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.iv_top_right).getVisibility());
        // The click goes to the touch area `view_top_right`, while `iv_top_right` is only checked
        // for visibility.
        nearby.findViewById(R.id.view_top_right).performClick();
        Intent open = shadowOf(nearby).getNextStartedActivity();
        assertEquals(NearbySettingActivity.class.getName(), open.getComponent().getClassName());

        NearbySettingActivity filter = Robolectric.buildActivity(NearbySettingActivity.class, open).setup().get();
        assertEquals("筛选设置", text(filter.findViewById(R.id.txt_top_center)));
        TextView save = filter.findViewById(R.id.btn_top_right);
        assertEquals("保存", text(save));
        TextView anyone = filter.findViewById(R.id.txt_cp_unlimited);
        assertEquals("不限", text(anyone));
        // Choosing 不限 gives the save a change to send.
        anyone.performClick();
        save.performClick();
        // The screen finishes only after saving, so the poll waits for the server's reply.
        waitFor(filter::isFinishing);
        // true only once the server took the change
        assertTrue(shadowOf(filter).getResultIntent().getBooleanExtra("near_by_refresh", false));
    }

    /** J35: the owner taps the room's topic, writes one and saves it with 保存; the topic screen shows it when reopened. */
    @Test
    public void roomTopicSavedFromTitleBar() throws Exception {
        signIn("13900000351");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The room is entered only after the RTM chat login completes, since the room screen
        // depends on it.
        waitFor(() -> RtmChatManager.getInstance().isLoggedIn());
        UserForm form = new UserForm();
        // The room is created over HTTP under the sid just signed in, so this user owns it and may
        // set its topic.
        form.room_id = createRoom("话题房");
        ControllerFacade.getAccountController().enterLiveRoom(main, form);
        Intent enter = await(() -> shadowOf(main).getNextStartedActivity());
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, enter).setup().get();
        // Idles 100 ms of looper time so the room screen's delayed setup runs before the topic is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        room.findViewById(R.id.tv_topic).performClick();
        Intent topic = await(() -> shadowOf(room).getNextStartedActivity());

        TopicSettingActivity edit = Robolectric.buildActivity(TopicSettingActivity.class, topic).setup().get();
        assertEquals("设置房间话题", text(edit.findViewById(R.id.txt_top_center)));
        ((EditText) edit.findViewById(R.id.edt_topic)).setText("周末夜聊");
        ((EditText) edit.findViewById(R.id.edt_topic_content)).setText("聊聊这周看的书");
        TextView save = edit.findViewById(R.id.btn_top_right);
        assertEquals("保存", text(save));
        save.performClick();
        waitFor(edit::isFinishing);

        // Reopening with the same Intent shows the topic as the server now returns it, not what
        // was typed.
        TopicSettingActivity again = Robolectric.buildActivity(TopicSettingActivity.class, topic).setup().get();
        // The topic arrives asynchronously, so this waits for it before checking the content
        // field.
        waitFor(() -> "周末夜聊".equals(text(again.findViewById(R.id.edt_topic))));
        assertEquals("聊聊这周看的书", text(again.findViewById(R.id.edt_topic_content)));
    }

    /** J56: the settings screen (from the 我的 tab) labels its rows; the 账号与安全 row opens that screen under its title. */
    @Test
    public void settingsRowsShowTheirLabels() {
        signIn("13900000561");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, mineMenu("设置")).setup().get();
        // Collects every visible label under the whole window, in tree order.
        List<String> shown = texts(settings.getWindow().getDecorView());
        for (String label : new String[]{"黑名单", "清除缓存", "关于我们", "账号与安全", "消息免打扰", "退出登录"}) {
            assertTrue(label + " in " + shown, shown.contains(label));
        }
        settings.findViewById(R.id.layout_setting_account_security).performClick();
        Intent security = shadowOf(settings).getNextStartedActivity();
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class, security).setup().get();
        assertEquals("账号与安全", text(screen.findViewById(R.id.txt_top_center)));
    }

    /** J78: 推广赚钱 from the 我的 tab opens the distribution centre with its title and course list, each with what a sale earns. */
    @Test
    public void promoteAndEarnOpens() {
        signIn("13900000781");
        // Seeds a course priced 99 with a commission rate of 10, so a sale earns 99 × 10% = 9.9,
        // shown as ¥9.9 in the row checked below.
        CourseHomeJobsTest.makeCourse("title", "粤语入门 781", "price", "99", "commission_rate", "10");
        DistributionActivity centre = Robolectric.buildActivity(DistributionActivity.class, mineMenu("推广赚钱")).setup().get();
        assertEquals("分销中心", text(centre.findViewById(R.id.txt_top_center)));
        ListView courses = ((PullToRefreshListView) centre.findViewById(R.id.ptr_distribution_list)).getRefreshableView();
        waitFor(() -> CourseHomeJobsTest.rows(courses).contains("粤语入门 781, 99, ¥9.9"));
        centre.findViewById(R.id.view_top_left).performClick();
        assertTrue(centre.isFinishing());
    }

    /** J46: once a private chat has loaded, its title bar's icon opens the chat's settings. */
    @Test
    public void chatIconOpensChatSettings() {
        // Signs in the other user first only to learn its id; the second sign-in then leaves the
        // shared sid on the chatting user.
        UserDetailP other = signIn("13900000461");
        signIn("13900000462");
        MessageChatForm form = new MessageChatForm();
        form.toUserId = "" + other.getId();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("param", form)).setup().get();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.iv_top_right).getVisibility());
        // the icon shows at once but opens the settings only once the chat's detail has come: tapped until then
        waitFor(() -> {
            chat.findViewById(R.id.view_top_right).performClick();
            return shadowOf(chat).peekNextStartedActivity() != null;
        });
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSettingsActivity.class.getName(), open.getComponent().getClassName());
    }

    /** The app's start (its main screen), then its 我的 tab's menu row with this title tapped; the Intent the app starts. */
    public static Intent mineMenu(String title) {
        // Starts from a freshly opened main screen each call.
        return mineMenu(com.ixbevan.app.oledu.StartJobsTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), title);
    }

    /** Opens the 我的 tab of the main screen and taps its menu row with this title; the Intent the app starts. */
    public static Intent mineMenu(MainActivity main, String title) {
        // The fifth tab, at index 4 of the tab strip's first child, is the 我的 tab.
        CommonTabLayout tabs = main.findViewById(R.id.mtabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        // Idling runs the tab switch so the tab's menu list exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        View row = null;
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Each item is bound into a fresh holder, so rows are found whether or not the list
            // has laid them out; the matching row's own click handler then starts the screen.
            RecyclerView.ViewHolder holder = menu.getAdapter().createViewHolder(menu, menu.getAdapter().getItemViewType(i));
            menu.getAdapter().bindViewHolder(holder, i);
            if (title.equals(text(holder.itemView.findViewById(R.id.tv_title)))) row = holder.itemView;
        }
        // If no row carries the title, `row` stays null and this click throws.
        row.performClick();
        return await(() -> shadowOf(main).getNextStartedActivity());
    }

    /**
     * Throws a cast error if the view is not a `TextView`.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Depth-first collection of visible `TextView` texts; only each view's own visibility is
     * checked, so text inside a hidden group can still be listed.
     */
    private static List<String> texts(View v) {
        List<String> all = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) all.add(text(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    /**
     * Logs in through the app's API service and waits for the callback; the returned sid becomes
     * the session for every later request.
     */
    private static UserDetailP signIn(String mobile) {
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ApiServiceImpl.getInstance().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        waitFor(() -> user.get() != null);
        RuntimeData.getInstance().setSid(user.get().getSid());
        return user.get();
    }

    /**
     * Calls the supplier on each poll until it returns non-null; the first non-null value is
     * stored and returned, and the supplier is then no longer called.
     */
    private static <T> T await(java.util.function.Supplier<T> value) {
        AtomicReference<T> got = new AtomicReference<>();
        waitFor(() -> got.get() != null || got.compareAndSet(null, value.get()) && got.get() != null);
        return got.get();
    }

    /** My room, as the create-room screen makes it (J30 has its own test). */
    private static int createRoom(String name) throws Exception {
        // Posts as whichever user signed in last, since the sid comes from `RuntimeData`, and
        // returns the `id` field of the reply.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("app.server.url") + "/api/rooms/create").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (java.io.OutputStream os = c.getOutputStream()) {
            os.write(("name=" + name + "&room_tag_ids=1&type=1&sid=" + RuntimeData.getInstance().getSid()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            String json = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("id").getAsInt();
        }
    }

    /**
     * Up to 100 rounds of idling the main looper and sleeping 50 ms, about 5 seconds; an interrupt
     * ends the wait early, and a final idle runs before the condition must hold.
     */
    private static void waitFor(BooleanSupplier done) {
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
