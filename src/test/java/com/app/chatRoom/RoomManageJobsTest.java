/*
 * Drives a voice room's management features end to end through Robolectric, against a server whose
 * base URL comes from the app.server.url system property. Before each test a fresh user signs in
 * and the home screen starts. Each test then creates a room over HTTP, enters it through the app's
 * own router with enter, opens the screen that starts, and taps through menus, cards, pop-ups and
 * dialogs. Results are checked both on screen and by asking the server directly, often by polling
 * with await, because server answers reach the UI asynchronously. The shared helpers signIn,
 * start, open, await, field, post and postAs come from the statically imported RoomTests.
 */
package com.app.chatRoom;

import com.jalvirio.activity.OrderJobsTest;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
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
import com.app.model.protocol.bean.RManagerB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static com.app.chatRoom.RoomTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Running a voice room (J35, J37, J43, J44): managers, kicks, seat locks, music, share/report, the floating widget and its way back. */
@RunWith(StandInServerRunner.class)
public class RoomManageJobsTest {

    private UserDetailP me;
    /**
     * The screen every enter call starts from; its queue of started activities is drained before
     * each room is entered.
     */
    private MainActivity home;

    /**
     * start needs the signed-in user, so signIn has to run first; both are redone for every test,
     * so no test sees another test's login.
     */
    @Before
    public void logIn() throws Exception {
        me = signIn();
        home = start(me);
    }

    @Test
    public void ownerMakesAnotherUserRoomManagerFromTheRoomMenu() throws Exception {
        UserDetailP friend = signIn();
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("管理房", 1)));
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "房间管理");
        Intent managers = await(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(RoomManagerActivity.class.getName(), managers.getComponent().getClassName());
        // Kept as a controller rather than a bare activity, so that pause and resume can later
        // make the list reload.
        ActivityController<RoomManagerActivity> list = Robolectric.buildActivity(RoomManagerActivity.class, managers).setup();
        list.get().findViewById(R.id.btn_add_manager).performClick();
        // The add button starts its page from the manager list, so that page's intent is read from
        // the list activity's shadow, not the room's.
        AddRoomManagerActivity add = open(AddRoomManagerActivity.class, shadowOf(list.get()).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.edit_input_id)).setText(String.valueOf(friend.getId()));
        add.findViewById(R.id.txt_sure_input).performClick();
        // Looking up the typed id fills the name field with the friend's nickname; the test waits
        // for that before it picks a term.
        await(() -> ((TextView) add.findViewById(R.id.txt_room_name)).getText().toString().equals(friend.getNickname()));
        add.findViewById(R.id.txt_manager_time).performClick();
        // The term picker is a popup window, so it is found as the application's latest popup
        // rather than inside the activity's views.
        View timer = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView();
        timer.findViewById(R.id.txt_one_days).performClick();
        // a phone number typed for the id is refused and the page stays
        ((EditText) add.findViewById(R.id.edit_input_id)).setText("13800138000");
        add.findViewById(R.id.btn_sure_manager).performClick();
        await(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message))
                .getText().toString().equals("输入的id非法!"));
        // The refused id leaves the page open, so the same page can be retried below with the
        // friend's real id.
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.edit_input_id)).setText(String.valueOf(friend.getId()));
        add.findViewById(R.id.btn_sure_manager).performClick();
        // With a valid id and a term chosen, the page finishes itself once the server accepts the
        // manager.
        await(add::isFinishing);
        list.pause().resume(); // back on the list, which reloads
        ListView rows = list.get().findViewById(R.id.listview_room_manger);
        // Returns null, so await keeps polling, until the reloaded list holds exactly one row;
        // that row is returned as the new manager.
        RManagerB added = await(() -> rows.getAdapter().getCount() == 1 ? (RManagerB) rows.getAdapter().getItem(0) : null);
        assertEquals(friend.getId(), added.getUser_id());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void ownerLocksTheRoomWithAPasswordThatOthersMustGive() throws Exception {
        UserDetailP other = signIn();
        int roomId = postRoom("密码房", 1);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "更多");
        // The more-options popup can appear after the menu tap, so await waits until a popup
        // exists.
        View more = await(() -> shadowOf(RuntimeEnvironment.application).getLatestPopupWindow()).getContentView();
        more.findViewById(R.id.btn_lock_room).performClick();
        // The lock button opens a password prompt; the latest dialog shown is that prompt.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_input_message)).setText("8642");
        ask.findViewById(R.id.btn_sure_event).performClick();
        // locked: anyone else must give the password to come in, and the owner's menu now offers to unlock
        await(() -> entering(other, roomId, "").equals("-400"));
        assertEquals("-400", entering(other, roomId, "&password=1111"));
        assertEquals("0", entering(other, roomId, "&password=8642"));
        // Each round advances the paused main looper by 50 ms and also sleeps 50 ms of real time,
        // so background replies both arrive and get handled on the main thread.
        for (int i = 0; i < 4; i++) { // the lock's answer reaching the room
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "更多");
        // The menu builds a new popup each time, so the latest popup is read again instead of
        // reusing the earlier view.
        more = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, more.findViewById(R.id.btn_unlock_room).getVisibility());
    }

    @Test
    public void ownerKicksASeatedUserOutOfTheRoomFromTheirCard() throws Exception {
        UserDetailP friend = signIn();
        int roomId = postRoom("踢人房", 1);
        // The friend enters on the server first; the reply's room_seats array gives the id of the
        // first seat, which the friend then takes.
        String seats = postAs(friend.getSid(), "/api/rooms/entrance", "id=" + roomId);
        postAs(friend.getSid(), "/api/room_seats/up", "id=" + com.google.gson.JsonParser.parseString(seats).getAsJsonObject()
                .getAsJsonArray("room_seats").get(0).getAsJsonObject().get("id").getAsString());
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        GridView grid = room.findViewById(R.id.mgridview);
        // Finds the grid index of the friend's seat once the room's seat data has loaded;
        // returning null keeps await polling.
        int at = await(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((LiveSeatB) grid.getAdapter().getItem(i)).getUser_id() == friend.getId()) return i;
            }
            return null;
        });
        grid.getAdapter().getView(at, null, grid).performClick();
        DialogFragment card = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("user_card"));
        // The card's manage button opens a popup of seat actions; the leave-room action then asks
        // for confirmation in a dialog.
        card.getDialog().findViewById(R.id.tv_manage).performClick();
        shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView().findViewById(R.id.btn_seat_setuser_leaveroom).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_event).performClick();
        await(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message))
                .getText().toString().startsWith("您已成功将" + friend.getNickname() + "踢出房间"));
        // "-1" is the error code the server returns when the kicked user tries to come back.
        assertEquals("-1", entering(friend, roomId, "")); // out, and can't come back
    }

    @Test
    public void ownerLocksAnEmptySeatThatNoOneCanTakeThenUnlocksIt() throws Exception {
        UserDetailP other = signIn();
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("封麦房", 1)));
        GridView grid = room.findViewById(R.id.mgridview);
        // Seats come from the server after the screen opens, so the grid is empty until they load.
        await(() -> grid.getAdapter().getCount() > 0);
        // The seat's server id is read before any tap, so the same seat can be tried later through
        // the API as another user.
        int seatId = ((LiveSeatB) grid.getAdapter().getItem(0)).getId();
        // The owner's tap on an empty seat opens a popup of seat actions, which offers the close
        // action.
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView().findViewById(R.id.btn_seat_close).performClick();
        // A closed seat shows the dedicated closed-seat drawable in its avatar, so the resource id
        // shows the lock reached the screen.
        await(() -> shadowOf(((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_seat_avatar)).getDrawable())
                .getCreatedFromResId() == R.drawable.icon_liveroom_seat_close);
        // Taking the locked seat through the API is refused with error code "-1"; after the unlock
        // the same call returns "0".
        assertEquals("-1", field(postAs(other.getSid(), "/api/room_seats/up", "id=" + seatId), "error_code"));
        grid.getAdapter().getView(0, null, grid).performClick(); // and unlocks it again
        shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView().findViewById(R.id.btn_seat_open).performClick();
        await(() -> shadowOf(((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_seat_avatar)).getDrawable())
                .getCreatedFromResId() != R.drawable.icon_liveroom_seat_close);
        assertEquals("0", field(postAs(other.getSid(), "/api/room_seats/up", "id=" + seatId), "error_code"));
    }

    @Test
    public void shareAndReportTheRoomFromItsMenu() throws Exception {
        int roomId = postRoom("分享房", 1);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "分享");
        android.widget.PopupWindow share = await(() -> shadowOf(RuntimeEnvironment.application).getLatestPopupWindow());
        // The share menu item shows the share library's popup window, checked here by its type and
        // that it is showing.
        assertTrue(share instanceof com.umeng.loginshare.SharePopwindow && share.isShowing());
        share.dismiss();
        // The top-right icon opens a separate dialog fragment tagged mRecomendListDialog, which
        // holds both the report and the minimise actions.
        room.findViewById(R.id.img_live_top_right).performClick();
        DialogFragment menu = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("mRecomendListDialog"));
        OrderJobsTest.tapCentre(menu.getDialog().findViewById(R.id.tv_report_room)); // 举报 where it shows
        Intent web = await(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(com.app.activity.WebActivity.class.getName(), web.getComponent().getClassName());
        String page = ((com.app.model.form.WebForm) web.getSerializableExtra("param")).getUrl();
        // The report page's URL has to start with the server's complaints path for this room's id;
        // the actual URL is given as the failure message.
        assertTrue(page, page.startsWith(System.getProperty("app.server.url") + "/m/complaints?room_id=" + roomId));
        // Fills the report page's reason and content fields and submits it; the returned text is
        // the page's answer, which has to confirm success.
        String done = OrderJobsTest.submit(Robolectric.buildActivity(com.app.activity.WebActivity.class, web).setup().get(), "reason", "色情低俗", "content", "直播内容低俗");
        assertTrue(done, done.contains("举报成功"));
    }

    @Test
    public void minimizedRoomKeepsRunningAsABubbleOnHome() throws Exception {
        int roomId = postRoom("后台房", 1);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(roomId));
        room.findViewById(R.id.img_live_top_right).performClick();
        DialogFragment menu = await(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("mRecomendListDialog"));
        // Minimising finishes the room screen but, as checked below, leaves the user in the room's
        // voice channel.
        menu.getDialog().findViewById(R.id.tv_min_room).performClick();
        await(room::isFinishing);
        View bubble = home.findViewById(R.id.floatwidgt);
        await(() -> bubble.getVisibility() == View.VISIBLE);
        ViewGroup shown = (ViewGroup) bubble;
        // Only the bubble's direct children are scanned for a text view holding the room name.
        boolean named = false;
        for (int i = 0; i < shown.getChildCount(); i++) {
            named |= shown.getChildAt(i) instanceof TextView && "后台房".equals(((TextView) shown.getChildAt(i)).getText().toString());
        }
        assertTrue(named);
        // The voice channel is named "room" followed by the room id, so room 12 would give
        // "room12".
        assertEquals("room" + roomId, com.io.agoralib.AgoraHelper.getInstance().getChannelName()); // still in its voice channel
        // Drains activities started earlier, so the next started activity is the one the bubble
        // tap opens.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before this tap
        }
        bubble.performClick(); // the bubble reopens the room
        Intent back = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(ChatRoomActivity.class.getName(), back.getComponent().getClassName());
        ChatRoomActivity again = open(ChatRoomActivity.class, back);
        await(() -> "后台房".contentEquals(((TextView) again.findViewById(R.id.tv_liveroom_name)).getText()));
        // A second user's phone sends a topic message over the room's channel, as a room screen
        // would.
        new RoomJobsTest.Phone(signIn(), roomId).send("{\"action\":\"sendtopicmsg\",\"room_id\":" + roomId + ",\"seatInfo\":{\"liveMsg\":\"欢迎回来\"}}");
        await(() -> com.app.model.AgChannelMsgManager.getInstance().getTopicMsgList().stream().anyMatch(m -> "欢迎回来".equals(m.getLiveMsg())));
        // The count must be exactly 1, so this fails if the room screen and the bubble each added
        // the message to the list.
        assertEquals(1, com.app.model.AgChannelMsgManager.getInstance().getTopicMsgList().stream().filter(m -> "欢迎回来".equals(m.getLiveMsg())).count()); // the reopened room hears it once
    }

    @Test
    public void roomMenuMusicDownloadsASongFromTheLibraryAndPlaysIt() throws Exception {
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("音乐房", 1)));
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "音乐");
        Intent started = await(() -> shadowOf(room).getNextStartedActivity());
        MusicLibraryActivity library = open(MusicLibraryActivity.class, started);
        // The library screen holds several fragments; the MusicLibFragment one lists the hot songs
        // from the server.
        com.app.chatRoom.rank.MusicLibFragment hot = (com.app.chatRoom.rank.MusicLibFragment) library.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.app.chatRoom.rank.MusicLibFragment).findFirst().get();
        // The list sits inside a pull-to-refresh wrapper, so the inner ListView is taken from it
        // to read the adapter.
        ListView songs = ((com.handmark.pulltorefresh.library.PullToRefreshListView) hot.getView().findViewById(R.id.ptr_hot_music)).getRefreshableView();
        // Polls until the server's song list has loaded and holds the song with this name, then
        // returns that song.
        com.app.model.protocol.bean.Music song = await(() -> {
            for (int i = 0; i < songs.getAdapter().getCount(); i++) {
                Object m = songs.getAdapter().getItem(i);
                if (m instanceof com.app.model.protocol.bean.Music && "晚风轻唱".equals(((com.app.model.protocol.bean.Music) m).getName())) {
                    return (com.app.model.protocol.bean.Music) m;
                }
            }
            return null;
        });
        assertEquals("小雨", song.getSinger_name()); // a song the library serves
        // The ring on the song's row is its download control; tapping it asks for a service to
        // download the song.
        row(songs, song).findViewById(R.id.cpb_download_status).performClick();
        // Reads started services one by one until one carries a "music" extra; the others read on
        // the way are used up and skipped.
        Intent download = await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.hasExtra("music")) return i;
            }
            return null;
        });
        // Robolectric only records started services, so the service is built with that intent and
        // its start command is run by hand.
        Robolectric.buildService(com.ixbevan.app.oledu.MainService.class, download).create().startCommand(0, 1);
        // downloaded: the row's ring gives way to a play button, and the song is on the "my music" tab
        await(() -> row(songs, song).findViewById(R.id.img_music_control).getVisibility() == View.VISIBLE);
        // The HotMusicFragment instance is the one holding the songs on the phone, which the
        // downloaded song should join.
        ListView mine = ((com.handmark.pulltorefresh.library.PullToRefreshListView) library.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.app.chatRoom.rank.HotMusicFragment).findFirst().get().getView().findViewById(R.id.ptr_hot_music)).getRefreshableView();
        // Passes once the list holds its header rows plus exactly one song, and the row right
        // after the headers is this song.
        await(() -> mine.getAdapter().getCount() == mine.getHeaderViewsCount() + 1 && song.equals(mine.getAdapter().getItem(mine.getHeaderViewsCount())));
        row(songs, song).findViewById(R.id.img_music_control).performClick();
        View panel = library.findViewById(R.id.view_music_play);
        await(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("晚风轻唱", ((TextView) panel.findViewById(R.id.tv_music_name)).getText().toString());
        assertTrue(com.io.agoralib.MusicPlayer.getInstance().isPlaying());
        String file = com.io.agoralib.MusicPlayer.getInstance().getCurrentMusic().getFile_local_url();
        // The local file has to match the server's file byte for byte, which shows the download
        // wrote the whole song.
        try (InputStream served = new URL(song.getFile_url()).openStream()) {
            assertArrayEquals(served.readAllBytes(), java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)));
        }
        // the room's music pop-up starts collapsed to its disc; the disc opens the player, its collapse button folds it back
        View music = room.findViewById(R.id.music_pop_view);
        await(() -> music.isShown());
        View play = music.findViewById(R.id.icon_play_music);
        // While the pop-up is collapsed to its disc, the play button is not shown.
        assertFalse(play.isShown());
        OrderJobsTest.tapCentre(music.findViewById(R.id.layout_rotating_music));
        assertTrue(play.isShown());
        OrderJobsTest.tapCentre(music.findViewById(R.id.icon_bycle_pop));
        await(() -> !play.isShown());
        OrderJobsTest.tapCentre(music.findViewById(R.id.layout_rotating_music));
        assertTrue(play.isShown());
    }

    /** J37: the music library's search lists the library's songs matching the word; its local music lists the phone's songs. */
    @Test
    public void roomMusicSearchesTheLibraryAndListsThePhonesSongs() throws Exception {
        // Two songs are uploaded, each with a 64-byte zero file; only the first has "稻" in its
        // name.
        upload("/api/musics/create", "name=稻香&singer_name=周杰伦&file_size=3.9M&user_name=小明", "file", "daoxiang.mp3", new byte[64]);
        upload("/api/musics/create", "name=后来&singer_name=刘若英&file_size=4.1M&user_name=小明", "file", "houlai.mp3", new byte[64]);
        // the phone's media store holds one song
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] columns, String s, String[] a, String o) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
                c.addRow(new Object[]{7, "七里香", "周杰伦", "/sdcard/Music/qilixiang.mp3", 4200000L, 299000L, 1L});
                return c;
            }
            public String getType(android.net.Uri u) { return null; }
            public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        // Granting the storage permissions lets the local music screen query the media store
        // without asking the user.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatRoomActivity room = open(ChatRoomActivity.class, enter(postRoom("点歌房", 1)));
        room.findViewById(R.id.icon_more).performClick();
        pickMenu(room, "音乐");
        MusicLibraryActivity library = open(MusicLibraryActivity.class, await(() -> shadowOf(room).getNextStartedActivity()));
        library.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.app.chatRoom.rank.MusicLibFragment)
                .findFirst().get().getView().findViewById(R.id.layout_search).performClick();
        SearchMusicActivity search = open(SearchMusicActivity.class, await(() -> shadowOf(library).getNextStartedActivity()));
        ((EditText) search.findViewById(R.id.edt_music_search)).setText("稻");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.prl_search_music)).getRefreshableView();
        // Passes once the results show exactly one song beyond header and footer rows; of the two
        // uploads only "稻香" matches "稻".
        await(() -> found.isShown() && found.getAdapter().getCount() == found.getHeaderViewsCount() + found.getFooterViewsCount() + 1);
        assertEquals("稻香", ((TextView) row(found, found.getAdapter().getItem(found.getHeaderViewsCount())).findViewById(R.id.tv_music_name)).getText().toString());

        library.findViewById(R.id.img_music_lib_more).performClick();
        shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView().findViewById(R.id.layout_pop_local_music).performClick();
        LocalMusicActivity local = open(LocalMusicActivity.class, await(() -> shadowOf(library).getNextStartedActivity()));
        RecyclerView songs = local.findViewById(R.id.recyclerview_local_music);
        await(() -> songs.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child rows only during layout, so without this measure and
        // layout getChildAt(0) would be null.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 1920);
        assertEquals("七里香", ((TextView) songs.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString());
    }

    /** J37: a pull up on the search results while the network is down ends its loading. */
    @Test
    public void musicSearchPulledUpWithTheNetworkDownEndsItsLoading() throws Exception {
        upload("/api/musics/create", "name=晴天&singer_name=周杰伦&file_size=4.3M&user_name=小明", "file", "qingtian.mp3", new byte[64]);
        // Opened directly from an intent, without a room, since only the search screen takes part
        // here.
        SearchMusicActivity search = open(SearchMusicActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchMusicActivity.class));
        ((EditText) search.findViewById(R.id.edt_music_search)).setText("晴天");
        search.findViewById(R.id.tv_search).performClick();
        com.handmark.pulltorefresh.library.PullToRefreshListView list = search.findViewById(R.id.prl_search_music);
        await(() -> list.isShown());
        String server = System.getProperty("app.server.url");
        // Requests that read the property now go to port 9 on the loopback address, where they
        // fail.
        System.setProperty("app.server.url", "http://127.0.0.1:9"); // the network drops
        try {
            search.findViewById(R.id.tv_search).performClick(); // searched again: fails
            // Sends a touch drag at x 100 from y 500 up to y 100 (down, two moves, up), a
            // 400-pixel upward pull that starts the list's pull-up loading.
            for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 100, at[1], 0));
            }
            // The pull starts loading at once; the await below then needs the failed request to
            // end it.
            assertTrue(list.isRefreshing());
            await(() -> !list.isRefreshing());
        } finally {
            // Restored in finally, so later tests still reach the server even if an assertion
            // above fails.
            System.setProperty("app.server.url", server);
        }
    }

    // ---- helpers ----

    /** Taps the item of the room's action menu with this title. */
    static void pickMenu(Activity room, String title) {
        // The menu dialog is tagged "roomMenuDialog" and may show after the tap, so await polls
        // for it.
        DialogFragment menu = await(() -> (DialogFragment) ((androidx.fragment.app.FragmentActivity) room)
                .getSupportFragmentManager().findFragmentByTag("roomMenuDialog"));
        RecyclerView items = menu.getDialog().findViewById(R.id.recycle_menu);
        // AT_MOST lets the list grow to up to 1920 pixels, so all its items get laid out as
        // children and can be found by title.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) items.getChildAt(i);
            // There is no break, so every item whose title matches is tapped.
            if (title.equals(((TextView) item.findViewById(R.id.tv_menu_title)).getText().toString())) item.performClick();
        }
    }

    /** The list's row showing this item (laying the list out first). */
    static View row(ListView list, Object item) {
        // Lays the list out at 1080 by 1920 so that rows exist; only rows on screen are checked,
        // so an item scrolled out of view gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            int at = list.getFirstVisiblePosition() + i;
            // A child's adapter position is the first visible position plus its index; the bound
            // check skips children past the adapter's end.
            if (at < list.getAdapter().getCount() && item.equals(list.getAdapter().getItem(at))) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Creates a room of this type with tag 1 as the signed-in user and returns the id from the
     * server's reply.
     */
    static int postRoom(String name, int type) throws Exception {
        return Integer.parseInt(field(post("/api/rooms/create", "name=" + name + "&room_tag_ids=1&type=" + type), "id"));
    }

    /**
     * Older started activities are drained first, so await returns the screen the router starts
     * for this room and not an earlier one.
     */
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

    /** A multipart POST with the form's fields and one file part. */
    static String upload(String path, String form, String part, String fileName, byte[] bytes) throws Exception {
        // nanoTime gives each request its own boundary string, unlikely to turn up in field
        // values.
        String b = "b" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream os = c.getOutputStream()) {
            // The session id is appended as one more field; each pair is split at its first '=',
            // so a value may hold '=' but not '&'.
            for (String kv : (form + "&sid=" + RuntimeData.getInstance().getSid()).split("&")) {
                String[] f = kv.split("=", 2);
                os.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The file part carries only a name and file name, with no content type of its own.
            os.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(bytes);
            // The closing boundary with its trailing "--" ends the multipart body.
            os.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The error code of another user's try to enter the room (with the given extra fields). */
    static String entering(UserDetailP user, int roomId, String extra) {
        // Checked exceptions are turned into AssertionError, so this helper can be called inside
        // await lambdas, as the lock test does.
        try {
            return field(postAs(user.getSid(), "/api/rooms/entrance", "id=" + roomId + extra), "error_code");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
