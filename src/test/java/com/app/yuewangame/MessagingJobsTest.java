/*
 * Drives the app's chat, conversation list, contacts and friend-request screens under Robolectric
 * against the server reached through the runner, and asserts on what the views show. Each test
 * signs in one or more accounts with signIn, which logs in over the API and then to the IM client,
 * so the account signed in last is the one the next screen or API call acts as. Asynchronous work
 * is awaited with waitFor, which idles the main looper between sleeps. View contents are read by
 * walking the view tree with texts and images, and both skip any subtree that is not visible.
 */
package com.app.yuewangame;

import com.jalvirio.activity.OrderJobsTest;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.chat.listener.HyphenateManager;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.flyco.tablayout.CommonTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messaging (IM) jobs from a signed-in user: conversations and contacts, private chat, friend requests.
 */
@RunWith(StandInServerRunner.class)
public class MessagingJobsTest {

    /** J46: a text typed and sent in the chat shows in the list, and the other side's answer shows up too. */
    @Test
    public void privateChatSendsAndReceivesText() {
        UserDetailP other = signIn("13900000002");
        // Signed in last, so this account is the session the chat screen acts as. The earlier
        // sign-in only supplies the other user's id and nickname.
        UserDetailP me = signIn("13900000001");
        MessageChatForm form = new MessageChatForm();
        form.toUserId = "" + other.getId();
        form.toNickName = other.getNickname();
        Intent intent = new Intent().putExtra("param", form);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        View list = chat.findViewById(R.id.prl_chat_list);

        ((EditText) chat.findViewById(com.app.chatinputmenu.R.id.edtTxt_face_moji_content)).setText("你好呀");
        chat.findViewById(com.app.chatinputmenu.R.id.tv_send).performClick();
        // Sending is asynchronous, so the test waits until the typed text appears among the
        // visible texts of the chat list.
        waitFor(() -> texts(list).contains("你好呀"));

        // The other side's client answers: a message from them addressed to the signed-in user.
        EMMessage answer = EMMessage.createTxtSendMessage("在的", "" + me.getId());
        // The sender is overridden so the message goes through this client as if the other user
        // wrote it to the signed-in one.
        answer.setFrom("" + other.getId());
        EMClient.getInstance().chatManager().sendMessage(answer);
        waitFor(() -> texts(list).contains("在的"));
    }

    /** J46: a picture picked from the phone's album in the chat is uploaded and reaches the other user as an image message. */
    @Test
    public void privateChatSendsAnImageFromTheAlbum() throws Exception {
        UserDetailP other = signIn("13900000004");
        UserDetailP me = signIn("13900000003");
        MessageChatForm form = new MessageChatForm();
        form.toUserId = "" + other.getId();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("param", form)).setup().get();
        // Granted before the album tap, so the shadow application reports the storage permission
        // as held when that tap's code asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(com.app.chatinputmenu.R.id.iv_action_album).performClick();
        // The album tap shows a popup window, and its album button is taken from the latest
        // popup's content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.app.baseproduct.R.id.btn_camera_pop_album).performClick();
        java.io.File photo = new java.io.File(chat.getCacheDir(), "beach.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The album button started an activity for a result. That intent is taken and answered
        // with the file's Uri, which delivers the pick back to the chat screen.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // images counts visible img_chat_image views, so exactly one sent picture must show.
        waitFor(() -> images(chat.findViewById(R.id.prl_chat_list)) == 1);

        // Switches the session to the receiver, whose chat with the sender must show the same
        // single image once it arrives.
        signIn("13900000004");
        MessageChatForm back = new MessageChatForm();
        back.toUserId = "" + me.getId();
        ChatActivity theirs = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("param", back)).setup().get();
        waitFor(() -> images(theirs.findViewById(R.id.prl_chat_list)) == 1);
    }

    /** J46: a face tapped in the chat's emoji panel goes into the input as its token, drawn as the face. */
    @Test
    public void privateChatPutsATappedFaceInTheInput() {
        UserDetailP other = signIn("13900000852");
        signIn("13900000851");
        MessageChatForm form = new MessageChatForm();
        form.toUserId = "" + other.getId();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("param", form)).setup().get();
        // Tapped through OrderJobsTest.tapCentre rather than performClick, as the face grid is
        // reached by touch.
        OrderJobsTest.tapCentre(chat.findViewById(com.app.chatinputmenu.R.id.imgBtn_face_moji_face));
        ViewGroup faces = chat.findViewById(com.app.chatinputmenu.R.id.vp_face_moji_contains);
        OrderJobsTest.tapCentre(((ViewGroup) faces.getChildAt(0)).getChildAt(1)); // the shown page's second face
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the grid clicks once the press shows
        EditText input = chat.findViewById(com.app.chatinputmenu.R.id.edtTxt_face_moji_content);
        // The input must hold the face's token text, and it must also carry exactly one ImageSpan
        // that draws it.
        assertEquals("[撇嘴]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), android.text.style.ImageSpan.class).length);
    }

    /** J45: the message tab lists the conversation with the user who wrote, and the contacts tab lists a friend. */
    @Test
    public void messageTabListsConversationsAndContacts() {
        UserDetailP me = signIn("13900000011");
        // Here the other account is signed in last, so addFriend below is sent by the other user
        // to me.
        UserDetailP other = signIn("13900000012");
        AtomicReference<GeneralResultP> added = new AtomicReference<>();
        ApiServiceImpl.getInstance().addFriend("" + me.getId(), "我是小明", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                added.set(p);
            }
        });
        waitFor(() -> added.get() != null);
        signIn("13900000011"); // I accept the request
        AtomicReference<GeneralResultP> accepted = new AtomicReference<>();
        // Accepted in my session, naming the requester by id.
        ApiServiceImpl.getInstance().agreeFriend(other.getId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                accepted.set(p);
            }
        });
        waitFor(() -> accepted.get() != null);
        EMMessage hello = EMMessage.createTxtSendMessage("今晚开黑吗", "" + me.getId());
        hello.setFrom("" + other.getId());
        // The nickname travels as a message attribute, alongside the message text that the
        // conversation row is expected to show.
        hello.setAttribute("chat_from_nick_name", other.getNickname());
        EMClient.getInstance().chatManager().sendMessage(hello);

        // MainActivity's message tab, in its own host (MainActivity's home tab does not load yet under the stand-in).
        MessageActivity main = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Both the message text and the sender's nickname must show somewhere under the window.
        waitFor(() -> texts(root).contains("今晚开黑吗") && texts(root).contains(other.getNickname()));

        CommonTabLayout messageTabs = main.findViewById(R.id.tl_6);
        ((ViewGroup) messageTabs.getChildAt(0)).getChildAt(1).performClick();
        PullToRefreshListView friends = main.findViewById(R.id.prl_friend);
        waitFor(() -> texts(friends).contains(other.getNickname()));
        // pulled down again, the first page replaces the rows: the one friend is listed once
        friends.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        friends.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0));
        friends.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 500, 0));
        friends.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 500, 0));
        // Refreshing must already have started when the finger lifts.
        assertTrue(friends.isRefreshing());
        waitFor(() -> !friends.isRefreshing());
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // occurrences. For example, "A\nB\nA" split on "A" gives 3 pieces, which is 2 occurrences.
        assertEquals(1, texts(friends).split(other.getNickname(), -1).length - 1);
    }

    /** J48: a friend request sent with a greeting closes the add screen and shows in the other user's new friends. */
    @Test
    @Config(qualifiers = "w360dp-h1800dp")
    public void friendRequestReachesTheOtherUser() {
        UserDetailP other = signIn("13900000022");
        UserDetailP me = signIn("13900000021");
        UserForm form = new UserForm();
        form.user_id = other.getId();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, new Intent().putExtra("param", form)).setup().get();
        ((EditText) add.findViewById(R.id.ext_user_personality)).setText("一起上分");
        add.findViewById(R.id.btn_friend_add).performClick();
        // The add screen finishes itself once the request's answer is handled, so the test waits
        // for that.
        waitFor(add::isFinishing);

        // Switches to the receiver so the new-friends screen lists requests sent to them.
        signIn("13900000022");
        NewFriendActiviy requests = Robolectric.buildActivity(NewFriendActiviy.class).setup().get();
        View list = requests.findViewById(R.id.prl_new_friend);
        waitFor(() -> texts(list).contains(me.getNickname()));
    }

    /** J48: a user found by ID (查找好友) opens their profile, whose add-friend entry opens the add screen for them. */
    @Test
    public void userFoundByIdOpensProfileToAdd() {
        UserDetailP other = signIn("13900000032");
        signIn("13900000031");
        // the 消息 tab's title icon opens its menu, whose 添加好友 is tapped where it shows
        MessageActivity tab = Robolectric.buildActivity(MessageActivity.class).setup().get();
        tab.findViewById(R.id.view_top_right).performClick();
        TextView add = tab.findViewById(R.id.txt_add_friend);
        assertEquals("添加好友", add.getText().toString());
        OrderJobsTest.tapCentre(add);
        // Lets the work posted by the tap run, so the started intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.input_friend_id)).setText(" " + other.getUid());
        find.findViewById(R.id.friend_find).performClick();
        // peek does not consume the intent, so the get on the next line still returns it.
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(details.findViewById(R.id.txt_details_nickname)).contains(other.getNickname()));
        details.findViewById(R.id.layout_frids).performClick();
        // The profile's add-friend row must start the add screen.
        assertEquals(AddFriendActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Logs in with the fixed password and returns the user. It then logs the same id into the IM
     * client, so chat messages can flow for this account.
     */
    static UserDetailP signIn(String mobile) {
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ApiServiceImpl.getInstance().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        // The API answer arrives through the callback on the main looper, which waitFor keeps
        // idling.
        waitFor(() -> user.get() != null);
        AtomicReference<Boolean> im = new AtomicReference<>();
        HyphenateManager.getInstance().login2("" + user.get().getId(), "", new EMCallBack() {
            public void onSuccess() {
                im.set(true);
            }

            public void onError(int code, String error) {
                // A failed IM login also sets a value. The wait below therefore ends on either
                // outcome, and signIn still returns the API user.
                im.set(false);
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(() -> im.get() != null);
        return user.get();
    }

    /**
     * Polls the condition up to 100 times with 50 ms sleeps, about 5 seconds in all, idling the
     * main looper before each sleep.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt stops the polling early, and the final check below still decides
                // the result.
                break;
            }
        }
        // One last idle runs work posted during the final sleep before the condition is judged.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test if the condition still does not hold.
        assertTrue(done.getAsBoolean());
    }

    /** The pictures shown in a chat list's messages. */
    private static int images(View view) {
        // A hidden view hides its whole subtree, so nothing under it is counted.
        if (view.getVisibility() != View.VISIBLE) return 0;
        // A matching image view counts once, and its children are not searched.
        if (view.getId() == R.id.img_chat_image) return 1;
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += images(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    /** The texts shown under a view, joined by new lines. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // The text is rebuilt on each call, so callers polling inside waitFor see the current
        // screen.
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Returning here skips every descendant of a view that is not visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each visible TextView's text is followed by a newline. A view that is both a TextView
        // and a ViewGroup would also have its children visited.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
