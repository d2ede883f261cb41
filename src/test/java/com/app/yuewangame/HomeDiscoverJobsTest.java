/*
 * Drives the home, discovery, room-list and world-chat screens under Robolectric as a signed-in
 * user would. Before each test, device() grants permissions, creates the player service, gives the
 * GPS provider a location, and sets animator durations to zero so that looper idling can finish.
 * Server state is set up through signIn, which switches the session, or through post, which sends
 * form data with the current sid straight to the server. The home screen is then opened, and each
 * screen the app starts is built from its intent with follow; find, clickText and texts locate
 * views by the text they show.
 */
package com.app.yuewangame;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.RoomHistoryActivity;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.SignInResultP;
import com.app.service.PlayerSeivice;
import com.flyco.tablayout.CommonTabLayout;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.fragment.HomeFragment2;
import com.ixbevan.app.oledu.fragment.HomeFragmentV22;
import com.app.yuewangame.fragment.FindFamilyFragment;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.app.yuewangame.ProfileJobsTest.signIn;
import static com.ixbevan.app.oledu.StartJobsTest.openMain;
import static com.ixbevan.app.oledu.StartJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home and discovery jobs of a signed-in user: quick match (J21), nearby users (J25), visited rooms (J26), the
 * Discover tab (J27), the home 派对 / 直播 / 关注 tabs (J20), the world chat and its headline (J28), families search (J23).
 */
@RunWith(StandInServerRunner.class)
public class HomeDiscoverJobsTest {

    @Before
    public void device() {
        // Audio, fine location and storage are granted before any screen is built, so the home
        // screen, location lookups and room entry find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildService(PlayerSeivice.class).create(); // what bindService does on a device
        // the phone's GPS is on with a fix (in every test: the app's location client, made once, keeps its first context)
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The provider must be enabled as well as given a last-known fix, or a lookup that first
        // checks whether GPS is on would find no location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // a spinner's endless animation would keep Robolectric's idle() busy for ever: animations end at once
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.animation.ValueAnimator.class, "setDurationScale",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    /** J21: 推荐's quick-match button enters another user's open room. */
    @Test
    public void quickMatchEntersAnOpenRoom() throws Exception {
        signIn("13900000211");
        // The room is posted under the first user's session; the second user then signs in, so
        // quick match has another user's room to find.
        post("/api/rooms/create", "name=速配夜聊&type=1");
        signIn("13900000212");
        MainActivity main = main();
        // recommend returns only a visible HomeFragment2, so this waits until the 推荐 page is
        // showing.
        waitFor(() -> recommend(main) != null);
        recommend(main).getView().findViewById(R.id.img_home_match).performClick();
        // follow waits for a started intent naming ChatRoomActivity and builds that screen; the
        // room it entered is judged only by the name it shows.
        ChatRoomActivity room = follow(main, ChatRoomActivity.class);
        waitFor(() -> "速配夜聊".equals(((TextView) room.findViewById(R.id.tv_liveroom_name)).getText().toString()));
    }

    /** J25: the nearby link, with a location fix, lists the other users and not me. */
    @Test
    public void nearbyListsOtherUsers() {
        UserDetailP other = signIn("13900000251");
        UserDetailP me = signIn("13900000252");
        MainActivity main = main();
        // The nearby screen is reached through the app's URL routing rather than by a tap; follow
        // then takes the next started intent for that class.
        com.app.controller.ControllerFacade.getAccountController().openUrl("app://users/nearby");
        RoomNearbyActivity nearby = follow(main, RoomNearbyActivity.class);
        View list = nearby.findViewById(R.id.prl_near_room);
        waitFor(() -> texts(list).contains(other.getNickname()));
        // Checked after the wait, so the list has already loaded the other user when it is
        // confirmed that my own nickname is absent.
        assertFalse(texts(list).contains(me.getNickname()));
    }

    /** J25: in a room with a nearby user, their row's home icon (that same room) keeps me in it, not left and entered again. */
    @Test
    public void nearbyHomeIconOfTheRoomImInKeepsMeInIt() throws Exception {
        UserDetailP other = signIn("13900000253");
        // The new room's id is read from the JSON reply, and the owner then enters the room, so
        // the owner's nearby row points at that room.
        String id = new org.json.JSONObject(post("/api/rooms/create", "name=附近小屋&type=1")).getString("id");
        post("/api/rooms/entrance", "id=" + id);
        signIn("13900000254");
        MainActivity main = main();
        // The second user enters through a tap on 推荐, so the current room is set by the app's own
        // path rather than by a post.
        waitFor(() -> recommend(main) != null && texts(recommend(main).getView()).contains("附近小屋"));
        clickText(recommend(main).getView(), "附近小屋");
        ChatRoomActivity room = follow(main, ChatRoomActivity.class);
        com.app.controller.ControllerFacade.getAccountController().openUrl("app://users/nearby");
        View list = follow(main, RoomNearbyActivity.class).findViewById(R.id.prl_near_room);
        waitFor(() -> texts(list).contains(other.getNickname()));
        View row = find(list, other.getNickname());
        while (row.findViewById(R.id.icon_nearby_home) == null) row = (View) row.getParent();
        // The loop climbs from the nickname's text view to the first ancestor that holds the home
        // icon, which is that user's row.
        row.findViewById(R.id.icon_nearby_home).performClick();
        // Consumes the second room intent; the first room screen must still not be finishing, and
        // the app's current room id must equal the created id parsed from its string.
        follow(main, ChatRoomActivity.class);
        assertFalse(room.isFinishing());
        assertEquals(Integer.parseInt(id), com.app.model.FRuntimeData.getInstance().getCurrentRoomId());
    }

    /** J26: a room I entered shows in my visited rooms (left-menu link); 清空 and its confirm empty the list. */
    @Test
    public void visitedRoomsListedThenCleared() throws Exception {
        signIn("13900000261");
        post("/api/rooms/create", "name=回忆电台&type=1");
        signIn("13900000262");
        MainActivity main = main();
        waitFor(() -> recommend(main) != null && texts(recommend(main).getView()).contains("回忆电台"));
        clickText(recommend(main).getView(), "回忆电台");
        // The room screen is closed right after it is built, as leaving it would, before the
        // visited list is opened.
        follow(main, ChatRoomActivity.class).finish();
        com.app.controller.ControllerFacade.getAccountController().openUrl("app://rooms/visited_history");
        RoomHistoryActivity history = follow(main, RoomHistoryActivity.class);
        View list = history.findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).contains("回忆电台"));
        View row = find(list, "回忆电台"); // an ordinary room's row: its room card, no CP card
        while (row.getParent() != list) row = (View) row.getParent();
        // The row is the list's direct child found by climbing from the name; an ordinary room
        // shows its room card and not its CP card.
        assertTrue(row.findViewById(R.id.rl_item_room_once).isShown());
        assertFalse(row.findViewById(R.id.rl_item_room_once_cp).isShown());
        String visited = ((TextView) row.findViewById(R.id.txt_create_room_timer)).getText().toString();
        // Accepts "刚刚" or a number followed by 分钟前; the text is passed as the assertion message,
        // so a failure shows what was displayed.
        assertTrue(visited, visited.matches("刚刚|\\d+分钟前")); // my visit's time, relative (not a 1970 date)
        for (int cp : new int[]{R.id.iv_user_avatar_left, R.id.iv_user_avatar_right, R.id.txt_room_name_cp, R.id.txt_room_nums_cp,
                R.id.icon_room_lock_cp, R.id.icon_room_redpacket_cp}) {
            assertFalse(row.findViewById(cp).isShown());
        }
        // 清空 opens a confirm dialog; only its sure button empties the list, after which the empty
        // view becomes visible.
        history.findViewById(R.id.btn_top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        waitFor(() -> history.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // The list is now expected to stay empty, which cannot be waited for, so a fresh history
        // screen is given a fixed 500 ms on the clock before the name is checked to be absent.
        RoomHistoryActivity again = Robolectric.buildActivity(RoomHistoryActivity.class).setup().get();
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(texts(again.findViewById(R.id.recyclerView)).contains("回忆电台"));
    }

    /** J27: the Discover tab lists its entries; 附近的人 opens the nearby screen. */
    @Test
    public void discoverTabListsEntriesThatOpen() {
        signIn("13900000271");
        MainActivity main = main();
        CommonTabLayout tabs = main.findViewById(R.id.mtabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The fourth child of the tab strip's first child is the Discover tab; the wait holds
        // until a FindFragment has been added.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.app.foundwidget.FindFragment));
        View grid = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.app.foundwidget.FindFragment).findFirst().get().getView().findViewById(R.id.lst_view_menu);
        waitFor(() -> texts(grid).contains("附近的人") && texts(grid).contains("看过的房间"));
        // Drains the intents that startup already queued, so the next started intent read after
        // the tap is the one the tap made.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened
        }
        clickText(grid, "附近的人");
        // After the drain, the first intent started must be the nearby screen, or the comparison
        // fails.
        assertEquals(RoomNearbyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * J20: the 派对 tab's 推荐 lists a chat room; the 直播 tab lists live rooms only; 关注 the rooms of the users I follow,
     * and recommends rooms of others.
     */
    @Test
    public void partyLiveAndFollowTabsListTheirRooms() throws Exception {
        signIn("13900000200");
        // Three users post three rooms; the room posted with type=4 is the one expected on 直播 and
        // not on 派对.
        post("/api/rooms/create", "name=读书会客厅&type=1");
        UserDetailP followed = signIn("13900000201");
        post("/api/rooms/create", "name=周末派对房&type=1");
        signIn("13900000202");
        post("/api/rooms/create", "name=晚间直播间&type=4");
        MainActivity main = main();
        HomeFragmentV22 home = home(main);
        clickText(home.getView(), "派对");
        // page returns null until the tab's ViewPager has an adapter with pages, and shows treats
        // null as not shown, so the wait also covers a tab that is still loading.
        waitFor(() -> shows(page(home), "周末派对房"));
        clickText(home.getView(), "直播");
        waitFor(() -> shows(page(home), "晚间直播间"));
        assertFalse(shows(page(home), "周末派对房"));
        // The follow is posted as the third user, the one the home screen is open for, after all
        // the rooms exist.
        post("/api/followers", "user_id=" + followed.getId());
        clickText(home.getView(), "关注"); // the rooms of the users I follow
        Fragment follow = home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof com.app.yuewangame.fragment.FollowFragment2).findFirst().get();
        // 关注 shows the followed user's party room in the followed grid; the recommend grid below
        // it must show a room of someone not followed and not the followed room.
        waitFor(() -> shows(follow.getView().findViewById(R.id.gv_view_followed), "周末派对房"));
        assertFalse(shows(follow.getView().findViewById(R.id.gv_view_followed), "晚间直播间"));
        waitFor(() -> shows(follow.getView().findViewById(R.id.gv_view_recommend), "读书会客厅"));
        assertFalse(shows(follow.getView().findViewById(R.id.gv_view_recommend), "周末派对房"));
    }

    /** J20: a followed user's locked room, tapped on 关注, asks for its password first, and the password given opens it. */
    @Test
    public void followedLockedRoomAsksItsPasswordThenOpens() throws Exception {
        UserDetailP owner = signIn("13900000203");
        String made = post("/api/rooms/create", "name=私密派对房&type=1");
        // Locks the room with a password, taking the room id from the create reply through Gson.
        post("/api/rooms/lock", "id=" + com.google.gson.JsonParser.parseString(made).getAsJsonObject().get("id").getAsString() + "&password=2468");
        signIn("13900000204");
        post("/api/followers", "user_id=" + owner.getId());
        MainActivity main = main();
        HomeFragmentV22 home = home(main);
        clickText(home.getView(), "关注");
        View grid = home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof com.app.yuewangame.fragment.FollowFragment2)
                .findFirst().get().getView().findViewById(R.id.gv_view_followed);
        waitFor(() -> shows(grid, "私密派对房"));
        View row = find(grid, "私密派对房");
        while (row.getParent() != grid) row = (View) row.getParent();
        // The tap goes to the row's iv_back view, found by climbing from the room name to the
        // grid's direct child.
        row.findViewById(R.id.iv_back).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && ask.findViewById(R.id.edit_input_message) != null); // the password, asked at the tap
        ((EditText) ask.findViewById(R.id.edit_input_message)).setText("2468");
        // The typed password is confirmed with btn_sure_event, and the room screen must then open
        // showing its name.
        ask.findViewById(R.id.btn_sure_event).performClick();
        ChatRoomActivity room = follow(main, ChatRoomActivity.class);
        waitFor(() -> "私密派对房".equals(((TextView) room.findViewById(R.id.tv_liveroom_name)).getText().toString()));
    }

    /** J28: the 推荐 chat strip opens the world chat; a text sent there is listed; 抢头条 makes it the headline. */
    @Test
    public void worldChatListsTextAndHeadline() {
        UserDetailP me = signIn("13900000281");
        AtomicReference<SignInResultP> signed = new AtomicReference<>();
        ApiServiceImpl.getInstance().signInV4(new DataCallback<SignInResultP>() { // the day's gold pays the headline
            @Override
            public void dataCallback(SignInResultP p) {
                signed.set(p);
            }
        });
        waitFor(() -> signed.get() != null);
        MainActivity main = main();
        // Waits until the chat strip has a click listener, not just until it exists, because
        // clicking it earlier would do nothing.
        waitFor(() -> recommend(main) != null && recommend(main).getView().findViewById(R.id.chatBarrageView).hasOnClickListeners());
        recommend(main).getView().findViewById(R.id.chatBarrageView).performClick();
        HotChatMsgLIstActivity chat = follow(main, HotChatMsgLIstActivity.class);
        ((EditText) chat.findViewById(R.id.edt_msg)).setText("大家晚上好");
        chat.findViewById(R.id.tv_send_chat).performClick();
        View list = chat.findViewById(R.id.recycle_chat_list);
        waitFor(() -> texts(list).contains("大家晚上好"));

        chat.findViewById(R.id.tv_battle_msg).performClick();
        // The headline box is a DialogFragment tagged "mTopDialog", looked up once it has been
        // added.
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("mTopDialog") != null);
        DialogFragment top = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("mTopDialog");
        ((EditText) top.getDialog().findViewById(R.id.edit_msg)).setText("今晚八点派对房见");
        top.getDialog().findViewById(R.id.layout_send_msg).performClick();
        // The headline counts as made when the chat screen's tv_content shows the text and tv_name
        // shows my nickname.
        waitFor(() -> "今晚八点派对房见".equals(((TextView) chat.findViewById(com.app.hx.R.id.tv_content)).getText().toString())
                && me.getNickname().equals(((TextView) chat.findViewById(com.app.hx.R.id.tv_name)).getText().toString()));

        // A fresh chat screen checks that the sent text is kept; each poll scrolls to position 0
        // again, because texts reads only the rows that are laid out.
        HotChatMsgLIstActivity again = Robolectric.buildActivity(HotChatMsgLIstActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView listed = again.findViewById(R.id.recycle_chat_list);
        waitFor(() -> {
            listed.scrollToPosition(0); // the oldest message, at the top
            return texts(listed).contains("大家晚上好");
        });
    }

    /** J23: the home search's families tab shows the hot families, lists the one whose chip is tapped and finds one by its ID. */
    @Test
    public void familiesTabFindsFamilyById() {
        signIn("13900000231");
        MainActivity main = main();
        home(main).getView().findViewById(R.id.imgView_search).performClick();
        SearchModuleActivity search = follow(main, SearchModuleActivity.class);
        Fragment families = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindFamilyFragment).findFirst().get();
        // The hot-family chips load from the server; tapping "夜猫子家族" must list it, and searching
        // by "9001" must replace that list with "星光家族".
        waitFor(() -> texts(families.getView().findViewById(R.id.flow_layout_family)).contains("夜猫子家族"));
        clickText(families.getView().findViewById(R.id.flow_layout_family), "夜猫子家族");
        View list = families.getView().findViewById(R.id.lst_view_family);
        waitFor(() -> texts(list).contains("夜猫子家族"));
        ((EditText) families.getView().findViewById(R.id.edit_search_content)).setText("9001");
        families.getView().findViewById(R.id.txt_search).performClick();
        waitFor(() -> texts(list).contains("星光家族"));
        assertFalse(texts(list).contains("夜猫子家族"));
    }

    // ---- helpers ----

    private static MainActivity main() {
        // Uses the shared openMain helper, so the home screen is opened here the same way as in
        // the other job tests.
        return openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static HomeFragmentV22 home(MainActivity main) {
        return (HomeFragmentV22) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragmentV22).findFirst().get();
    }

    private static HomeFragment2 recommend(MainActivity main) {
        // Looks in the home fragment's child fragments, not the activity's, because 推荐 sits inside
        // HomeFragmentV22.
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeFragment2 && f.isVisible()) return (HomeFragment2) f;
        }
        return null;
    }

    /** The category page shown in the visible room-list tab (派对 or 直播). */
    private static View page(HomeFragmentV22 home) {
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            // Only a visible RoomListFragment counts, so this returns the page of whichever of 派对
            // or 直播 was tapped last.
            if (!(tab instanceof com.ixbevan.app.oledu.fragment.RoomListFragment) || !tab.isVisible()) continue;
            androidx.viewpager.widget.ViewPager pages = tab.getView().findViewById(R.id.mViewPager);
            if (pages.getAdapter() == null || pages.getAdapter().getCount() == 0) return null;
            // instantiateItem on the pager adapter gives the fragment for the current item, and
            // its view is what shows searches.
            return ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return view != null && texts(view).contains(text);
    }

    /** Waits (up to 10 s, running the main looper) until done holds; fails the test if it never does. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // 200 tries of 50 ms, twice as many as the 100 in GroupJobsTest, so slower screens such as
        // room entry have time to load.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The screen of the given class that the app started last, opened with its intent. */
    private static <A extends android.app.Activity> A follow(MainActivity main, Class<A> screen) {
        // A one-slot array lets the lambda keep the matched intent across polls.
        Intent[] open = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            // Each poll takes one started intent; intents for other classes are taken and dropped,
            // so an earlier screen's intent cannot be found again later.
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) open[0] = next;
            return open[0] != null;
        });
        // The screen is built and set up by Robolectric from the app's own intent, so it sees the
        // extras the app put in.
        return Robolectric.buildActivity(screen, open[0]).setup().get();
    }

    /** Clicks the clickable view holding the given text (as a person taps it). */
    private static void clickText(View view, String text) {
        // Climbs from the text's view to the nearest ancestor with a click listener; if the text
        // is missing or nothing above it is clickable, hit is null and performClick throws.
        View hit = find(view, text);
        while (hit != null && !hit.hasOnClickListeners()) hit = (View) hit.getParent();
        hit.performClick();
        // A condition that is already true makes waitFor run just its final idle, so the click's
        // posted work runs before the test goes on.
        waitFor(() -> true);
    }

    private static View find(View view, String text) {
        // Exact match through contentEquals, unlike texts, which uses contains; depth-first, so
        // the first match in child order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static String post(String path, String form) throws Exception {
        // The server's base address comes from the system property app.server.url, with the path
        // appended.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // The form is sent exactly as given, with the current session's sid appended, so the
            // post acts as whoever signed in last.
            os.write((form + "&sid=" + RuntimeData.getInstance().getSid()).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a refused post fails the test; otherwise
        // the reply body is returned as UTF-8 text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
