/*
 * Robolectric tests that drive the app's chat, friend, group, gift and profile screens as two
 * users, one signed in at a time, against the server whose address is in the app.server.url system
 * property. Each test signs a user in with signIn and prepares data either through the API client
 * (befriend, myGroups) or through raw form POSTs that carry the current session id. It then builds
 * activities with Robolectric, clicks views and polls with waitFor until the asynchronous results
 * appear. The order of signIn calls decides which user each step acts as. Views are located by
 * tree walks (find, texts) that read only visible views, and the Gallery provider gives the image
 * picker a fixed list of files.
 */
package com.app.yuewangame;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.chat.listener.HyphenateManager;
import com.app.chatRoom.VioceRoomActivity;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.CallHistoriesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.service.PlayerSeivice;
import com.hyphenate.EMCallBack;
import com.io.agoralib.RtmChatManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.MessageActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static com.app.yuewangame.AccountJobsTest.toast;
import static com.app.yuewangame.MessagingJobsTest.signIn;
import static com.app.yuewangame.MessagingJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat and profile jobs between two users of this machine: each side's screens, from their start. */
@RunWith(StandInServerRunner.class)
public class ChatProfileJobsTest {

    /** J46: a text sent from a profile's chat shows once in the sender's chat, once in the receiver's 消息 tab and chat. */
    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void sentTextShowsOnceOnBothSides() {
        // The sender's details are kept so the receiver can open the chat back to this user later.
        UserDetailP me = signIn("13900002301");
        UserDetailP other = befriend("13900002301", "13900002302");
        DetailsActivity details = openProfile(other);
        details.findViewById(R.id.layout_message).performClick();
        // The click only queues an intent; building ChatActivity from getNextStartedActivity
        // starts the chat screen with the extras the profile supplied.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(com.app.chatinputmenu.R.id.edtTxt_face_moji_content)).setText("晚上好");
        chat.findViewById(com.app.chatinputmenu.R.id.tv_send).performClick();
        waitFor(() -> texts(chat.findViewById(R.id.prl_chat_list)).contains("晚上好"));
        // count, not contains, is used so that a second copy of the same message in the list fails
        // the test.
        assertEquals(1, count(texts(chat.findViewById(R.id.prl_chat_list)), "晚上好"));

        // From here on the receiver is signed in, and the conversation list comes from a newly
        // built MessageActivity.
        signIn("13900002302");
        MessageActivity main = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View tab = main.findViewById(R.id.lst_conversation);
        waitFor(() -> texts(tab).contains("晚上好"));
        assertEquals(1, count(texts(tab), "晚上好"));
        // openChat addresses this chat to the sender by id and nickname.
        ChatActivity theirs = openChat(me);
        waitFor(() -> texts(theirs.findViewById(R.id.prl_chat_list)).contains("晚上好"));
        assertEquals(1, count(texts(theirs.findViewById(R.id.prl_chat_list)), "晚上好"));
    }

    /** J47: the voice call in a chat opens the call screen on the friend, and the friend's call history holds it ringing. */
    @Test
    public void voiceCallFromChatOpensTheCallScreen() throws Exception {
        UserDetailP me = signIn("13900002371");
        UserDetailP friend = befriend("13900002371", "13900002372");
        // The microphone permission is granted before the call button is clicked, so the call is
        // not stopped by a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(PlayerSeivice.class).create(); // what bindService does on a device
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start, which signs in to the voice service
        // The call is placed only after the messaging client reports that it is logged in, because
        // the sign-in that MainActivity starts finishes asynchronously.
        waitFor(() -> RtmChatManager.getInstance().isLoggedIn());
        DetailsActivity details = openProfile(friend);
        details.findViewById(R.id.layout_message).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // Running the main looper's queued tasks lets work posted during the chat's setup finish
        // before the call button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.imgView_call_voice).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // on the next line.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(VioceRoomActivity.class.getName(), started.getComponent().getClassName());
        VioceRoomActivity screen = Robolectric.buildActivity(VioceRoomActivity.class, started).setup().get();
        // The call screen shows the callee's nickname, which shows that the intent carried the
        // friend.
        assertEquals(friend.getNickname(), ((TextView) screen.findViewById(com.app.chatroomwidget.R.id.txt_call_nickname)).getText().toString());

        signIn("13900002372"); // the friend's call history: my call, ringing
        AtomicReference<CallHistoriesP> history = new AtomicReference<>();
        // The history is read through the API client as the friend, and the callback fills the
        // reference that waitFor polls.
        ApiServiceImpl.getInstance().getCallHistories(null, new DataCallback<CallHistoriesP>() {
            @Override
            public void dataCallback(CallHistoriesP p) {
                history.set(p);
            }
        });
        waitFor(() -> history.get() != null);
        // Only entry 0 is checked, because the friend receives no other call in this test.
        assertEquals("呼叫中", history.get().getCall_histories().get(0).getStatus_text());
    }

    /** J46: a gift given from a chat's gift panel, paid with gold, shows as a gift message on both sides. */
    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void giftInChatShowsOnBothSides() throws Exception {
        UserDetailP me = signIn("13900002341");
        UserDetailP friend = befriend("13900002341", "13900002342");
        // This must run before the gift is given, because the gift is paid with gold.
        post("/api/users/sign_in_v4", "from=test"); // today's sign-in prize: gold
        // The form is sent as it is, so the gift's name reaches the server unencoded and then
        // appears in the chat's gift panel.
        post("/api/gifts", "name=玫瑰花&amount=10&pay_type=gold&render_type=gif&image_url=http://127.0.0.1/rose.png&image_small_url=http://127.0.0.1/rose_s.png");
        ChatActivity chat = openChat(friend);
        chat.findViewById(com.app.chatinputmenu.R.id.iv_action_gift).performClick();
        ViewPager pages = chat.findViewById(com.app.chatinputmenu.R.id.view_pager_gift);
        // Waiting for a laid-out page matters, because before that the pager holds no GridView for
        // find to return.
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        // Only the first GridView in the pager is searched, so the gift has to be on that page.
        GridView grid = find(pages, GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built from the adapter instead of read from the grid's children, so
            // positions that are not laid out are checked as well.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (texts(cell).contains("玫瑰花")) cell.performClick();
        }
        chat.findViewById(com.app.chatinputmenu.R.id.tv_give).performClick();
        // texts ends each TextView's text with a newline, so 玫瑰花1 has to be the text of a single
        // view.
        waitFor(() -> texts(chat.findViewById(R.id.prl_chat_list)).contains("玫瑰花1"));

        signIn("13900002342");
        ChatActivity theirs = openChat(me);
        waitFor(() -> texts(theirs.findViewById(R.id.prl_chat_list)).contains("玫瑰花1"));
    }

    /** J48: a friend request waits (等待验证) until the other user accepts it on their new-friends screen; then both are friends. */
    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void friendRequestIsHeldUntilAccepted() {
        // The other user is signed in only to get their details; the second signIn leaves me as
        // the acting user.
        UserDetailP other = signIn("13900002382");
        UserDetailP me = signIn("13900002381");
        DetailsActivity details = openProfile(other);
        details.findViewById(R.id.layout_frids).performClick();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.ext_user_personality)).setText("交个朋友");
        add.findViewById(R.id.btn_friend_add).performClick();
        // The add screen finishing is taken as the sign that the request was sent.
        waitFor(add::isFinishing);
        View mine = Robolectric.buildActivity(NewFriendActiviy.class).setup().get().findViewById(R.id.prl_new_friend);
        waitFor(() -> texts(mine).contains(other.getNickname()) && texts(mine).contains("等待验证"));
        // The add entry is still visible, so sending the request alone has not made the two users
        // friends.
        assertEquals(View.VISIBLE, openProfile(other).findViewById(R.id.layout_frids).getVisibility()); // not friends yet

        signIn("13900002382");
        View theirs = Robolectric.buildActivity(NewFriendActiviy.class).setup().get().findViewById(R.id.prl_new_friend);
        waitFor(() -> texts(theirs).contains(me.getNickname()) && texts(theirs).contains("交个朋友"));
        // The boxed id matches only a view's id, so this finds the first row's txt_friend_state2.
        View accept = find(theirs, R.id.txt_friend_state2);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        waitFor(() -> texts(theirs).contains("已添加"));
        // The message entry is checked from both sides, once as each user.
        assertEquals(View.VISIBLE, openProfile(me).findViewById(R.id.layout_message).getVisibility());
        signIn("13900002381");
        assertEquals(View.VISIBLE, openProfile(other).findViewById(R.id.layout_message).getVisibility());
    }

    /** J50: the group's invite screen lists the owner's friends (with their signature, none here); the invited friend becomes a member and finds the group. */
    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void groupInviteListsFriendsWhoJoin() throws Exception {
        UserDetailP me = signIn("13900002501");
        UserDetailP friend = befriend("13900002501", "13900002502");
        // myGroups reads the new group back, and index 0 is this user's only group.
        post("/api/group_chats", "name=读书会&introduce=每周一本");
        GroupChatB group = myGroups().get(0);
        GroupInviteActivity invite = Robolectric.buildActivity(GroupInviteActivity.class, new Intent().putExtra("param", group)).setup().get();
        View list = invite.findViewById(R.id.pullToRefreshListView);
        waitFor(() -> texts(list).contains(friend.getNickname()));
        // find returns the first txt_number in the list, which belongs to the only row, the
        // friend's.
        assertEquals("", ((TextView) find(list, R.id.txt_number)).getText().toString());
        View row = find(list, com.example.agoralib.R.id.txt_name);
        while (row.getTag(R.layout.activity_groupinvite_item) == null) row = (View) row.getParent();
        row.performClick(); // ticked
        invite.findViewById(R.id.txt_invite).performClick();
        waitFor(() -> "邀请成功".equals(toast()));

        signIn("13900002502");
        assertEquals("读书会", myGroups().get(0).getName());
    }

    /** J52: a remark set from a friend's profile menu is kept: the profile shows it, opened again. */
    @Test
    public void remarkIsKeptOnTheProfile() {
        UserDetailP me = signIn("13900002521");
        UserDetailP friend = befriend("13900002521", "13900002522");
        DetailsActivity details = openProfile(friend);
        details.findViewById(R.id.img_details_gengduo).performClick();
        // The menu is a PopupWindow, so its content is read from the application shadow's most
        // recent popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_pop_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input_message)).setText("老同学");
        dialog.findViewById(R.id.btn_sure_event).performClick();
        waitFor(() -> "备注成功！".equals(toast()));
        // The id overload of openProfile is used because the other overload waits for the plain
        // nickname, and this name now includes the remark.
        TextView name = openProfile(friend.getId()).findViewById(R.id.txt_details_nickname);
        waitFor(() -> name.getText().toString().contains("老同学"));
    }

    /** J53: a photo picked from the gallery on the edit-profile screen is uploaded and shows there and on my profile to others. */
    @Test
    public void profilePhotoFromTheGalleryIsKept() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 8, 9});
        MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        gallery.addRow(new Object[]{photo.getPath()});
        // Registering under the media authority makes MediaStore image queries from the picker
        // return the one-row cursor.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(gallery));
        UserDetailP me = signIn("13900002531");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        GridView cells = find(edit.getWindow().getDecorView(), GridView.class);
        // Clicking cell 0 of the edit screen's photo grid starts the picker, which the next line
        // takes from the queue.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, cells.getAdapter().getItemId(0));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        GridView thumbs = find(selector.getWindow().getDecorView(), GridView.class);
        // Position 0 is the only image the Gallery cursor offers.
        thumbs.performItemClick(null, 0, 0);
        // The done button is found by its exact label, so the label has to read 完成(1/3) after one
        // pick.
        View done = find(selector.getWindow().getDecorView(), "完成(1/3)");
        done.performClick();
        waitFor(selector::isFinishing);
        // Robolectric does not pass results between activities on its own, so the selector's
        // result code and data go to the edit screen with the original request intent.
        shadowOf(edit).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        GridView shown = find(edit.getWindow().getDecorView(), GridView.class);
        // The grid is expected to grow to two cells once the upload is shown.
        waitFor(() -> shown.getAdapter().getCount() == 2);

        signIn("13900002532");
        View photos = openProfile(me.getId()).findViewById(R.id.ll_details_photo_text);
        waitFor(() -> photos.getVisibility() == View.VISIBLE);
    }

    /** J54: another user's profile counts their cars and decorations; their cars, decorations and medals open from it and list what that user owns. */
    @Test
    public void anotherUsersCarsAndDecorationsAreListed() throws Exception {
        UserDetailP owner = signIn("13900002542");
        post("/api/users/sign_in_v4", "from=test");
        // This and the purchases below run as the owner, in the owner's session.
        post("/api/rooms/create", "name=勋章房&room_tag_ids=1&type=1"); // a room of one's own: the one medal held
        post("/api/gifts", "gift_id=4"); // the served car 小跑车, bought with the sign-in gold, and the served 猫耳头饰
        post("/api/ornaments/buy", "id=1");
        // From here the viewer looks at the owner's profile.
        signIn("13900002541");
        DetailsActivity details = openProfile(owner.getId());
        // Both counts are polled in one wait, because the profile fills in asynchronously.
        waitFor(() -> "1个".equals(((TextView) details.findViewById(R.id.txt_car_num)).getText().toString())
                && "1个".equals(((TextView) details.findViewById(R.id.txt_decorate_num)).getText().toString()));
        details.findViewById(R.id.ll_car).performClick();
        // Each click queues one intent, and each list screen is built right after its click, so
        // every one takes its own intent.
        DetailsMoreListActivity cars = Robolectric.buildActivity(DetailsMoreListActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(cars.getWindow().getDecorView()).contains("小跑车"));
        details.findViewById(R.id.ll_decorate).performClick();
        DetailsMoreListActivity decorations = Robolectric.buildActivity(DetailsMoreListActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(decorations.getWindow().getDecorView()).contains("猫耳头饰"));
        // The medal count needs no separate wait, because the waits above have already let the
        // profile load.
        assertEquals("1枚", ((TextView) details.findViewById(R.id.txt_medal_num)).getText().toString());
        details.findViewById(R.id.ll_medal).performClick();
        DetailsMoreListActivity medals = Robolectric.buildActivity(DetailsMoreListActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor(() -> ((android.widget.GridView) medals.findViewById(R.id.grid_details_more)).getAdapter().getCount() == 1);
    }

    /** J54: on another user's medals page, a medal they earned after their profile opened shows itself when tapped. */
    @Test
    public void medalTappedOnTheMedalsPageShowsThatMedal() throws Exception {
        UserDetailP owner = signIn("13900002544");
        post("/api/rooms/create", "name=勋章房&room_tag_ids=1&type=1"); // the medal 房主
        signIn("13900002545");
        DetailsActivity details = openProfile(owner);
        // The viewer's profile is loaded while the owner holds one medal.
        waitFor(() -> "1枚".equals(((TextView) details.findViewById(R.id.txt_medal_num)).getText().toString()));
        signIn("13900002544");
        // The owner signs back in to post a feed, after the viewer's profile is already open.
        post("/api/feeds", "content=第一条动态"); // a second medal: 分享达人
        signIn("13900002545");
        // The profile screen opened earlier is reused, so the second medal has to come from the
        // medals page's own load.
        details.findViewById(R.id.ll_medal).performClick();
        DetailsMoreListActivity medals = Robolectric.buildActivity(DetailsMoreListActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        GridView grid = medals.findViewById(R.id.grid_details_more);
        waitFor(() -> grid.getChildCount() == 2);
        // Position 1 is the second child, the medal earned after the profile opened.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup shows the name and the level separated by four spaces.
        assertEquals("分享达人    LV1", ((TextView) popup.findViewById(R.id.txt_pop_grade_name)).getText().toString());
    }

    /** J52/J54: my own profile (as the 我的 tab's top card opens it) counts what I hold; its 勋章 opens the page of my medals. */
    @Test
    public void ownProfileCountsWhatIHoldAndListsMyMedals() throws Exception {
        signIn("13900002543");
        post("/api/users/sign_in_v4", "from=test");
        post("/api/gifts", "gift_id=4");
        post("/api/ornaments/buy", "id=1");
        post("/api/feeds", "content=第一条动态"); // a first feed: the medal 分享达人
        // The activity is built with no intent extras, the way the own-profile card opens it.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        waitFor(() -> "1条".equals(((TextView) details.findViewById(R.id.iv_peduncle_size)).getText().toString()));
        // texts ends each view's text with a newline, so the three counts join to 1个\n1个\n1枚\n.
        assertEquals("1个\n1个\n1枚\n", texts(details.findViewById(R.id.txt_car_num)) + texts(details.findViewById(R.id.txt_decorate_num))
                + texts(details.findViewById(R.id.txt_medal_num)));
        details.findViewById(R.id.ll_medal).performClick();
        // The medal entry here starts a web page, so the started intent is read from the
        // application's shadow.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The URL comes from the WebForm under param, and the page is fetched directly over HTTP
        // so its HTML can be checked.
        String html = new String(new URL(((com.app.model.form.WebForm) web.getSerializableExtra("param")).getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("分享达人"));
    }

    /** The gallery of the phone (MediaStore): the given rows. */
    public static class Gallery extends ContentProvider {
        /**
         * The one cursor that every query returns, whatever the uri or selection.
         */
        private final MatrixCursor rows;

        Gallery(MatrixCursor rows) {
            this.rows = rows;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rewinding before the first row lets each query's reader start at row 0. Without it,
            // a second query would find the cursor already past its end.
            rows.moveToPosition(-1);
            return rows;
        }

        /**
         * Type lookups and the write methods below do nothing: they return null or 0 and leave the
         * rows unchanged.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The other user (by mobile) asks me to be friends and I accept, each signed in; I am signed in after; the other user. */
    static UserDetailP befriend(String meMobile, String otherMobile) {
        // The second signIn leaves the other user signed in, so the friend request is sent from
        // that side.
        UserDetailP me = signIn(meMobile);
        UserDetailP other = signIn(otherMobile);
        AtomicReference<GeneralResultP> asked = new AtomicReference<>();
        ApiServiceImpl.getInstance().addFriend("" + me.getId(), "", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                asked.set(p);
            }
        });
        // Any answer ends this wait, and its error code is not checked.
        waitFor(() -> asked.get() != null);
        // Signing me back in lets this side accept the request and leaves me signed in when the
        // method returns.
        signIn(meMobile);
        AtomicReference<GeneralResultP> accepted = new AtomicReference<>();
        ApiServiceImpl.getInstance().agreeFriend(other.getId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                accepted.set(p);
            }
        });
        // The accept step must succeed, with error 0, or the wait does not end.
        waitFor(() -> accepted.get() != null && accepted.get().getError() == 0);
        return other;
    }

    /** The signed-in user's groups, from the server. */
    private static List<GroupChatB> myGroups() {
        AtomicReference<GroupChatP> groups = new AtomicReference<>();
        ApiServiceImpl.getInstance().getGroupChats(null, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP p) {
                groups.set(p);
            }
        });
        waitFor(() -> groups.get() != null);
        return groups.get().getGroup_chats();
    }

    /** A POST to the stand-in server in the signed-in user's session; its answer. */
    private static String post(String path, String form) throws Exception {
        // If the property is unset, string concatenation produces a URL beginning with "null", and
        // new URL throws.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            // The session id is appended to the form as a field. The form is not encoded here, so
            // values go out as raw UTF-8 bytes.
            os.write((form + "&sid=" + RuntimeData.getInstance().getSid()).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed POST fails the calling test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first view of the type under a view. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and checks a node before its children, so the starting view
        // itself can be the result.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // null means no match, and the callers use the result without checking it.
        return null;
    }

    /** The first view with the id, or the first text view showing the text, under a view. */
    private static View find(View view, Object idOrText) {
        // A boxed Integer equals only a view's id and a String equals only a TextView's text, so a
        // single argument can select either kind of search.
        if (idOrText.equals(view.getId()) || view instanceof TextView && idOrText.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * This overload returns right after setup and does not wait for the profile to load.
     */
    private static DetailsActivity openProfile(int userId) {
        UserForm form = new UserForm();
        form.user_id = userId;
        return Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
    }

    private static DetailsActivity openProfile(UserDetailP user) {
        UserForm form = new UserForm();
        form.user_id = user.getId();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
        // Waiting for the nickname makes sure the server's profile has been shown before the
        // caller reads the screen.
        waitFor(() -> texts(details.findViewById(R.id.txt_details_nickname)).contains(user.getNickname()));
        return details;
    }

    private static ChatActivity openChat(UserDetailP with) {
        MessageChatForm form = new MessageChatForm();
        // The chat form takes the user id as a string.
        form.toUserId = "" + with.getId();
        form.toNickName = with.getNickname();
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("param", form)).setup().get();
    }

    private static int count(String text, String part) {
        int n = 0;
        // Searching again from i + 1 counts overlapping matches. For example, "aa" in "aaa" is
        // found at 0 and at 1, so the result is 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

    /** The texts shown under a view, joined by new lines. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden subtrees (INVISIBLE or GONE) are skipped entirely, but the visibility of views
        // above the starting view is not checked.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as EditText and Button count too, so typed text and button
        // labels are included.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
