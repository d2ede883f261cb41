/*
 * Drives the group chat and notice screens as a user would under Robolectric, and checks what each
 * job shows. Each test signs users in through the API and the chat login, builds screens with
 * Robolectric, fills and clicks their views, and then waits for the result with waitFor, which
 * keeps idling the main looper. Several tests switch the signed-in user part way through, so the
 * order of the signIn calls decides whose session the later screens and API calls use. Helpers
 * make groups through the create screen, with an avatar picked through the album path, and look
 * them up again by name in the server's list of my groups.
 */
package com.app.yuewangame;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.chat.listener.HyphenateManager;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.MessageChatForm;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.hyphenate.EMCallBack;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group chat and system notice jobs from a signed-in user.
 */
@RunWith(StandInServerRunner.class)
public class GroupJobsTest {

    /** J50: a group made on the create screen is among my groups; a text sent in it shows in its message list; 全员禁言 starts off. */
    @Test
    public void createdGroupTakesAText() throws Exception {
        signIn("13900000051");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        pickAvatar(create);
        ((EditText) create.findViewById(R.id.edit_group_name)).setText("周末开黑群");
        ((EditText) create.findViewById(R.id.edit_group_introduce)).setText("一起上分");
        create.findViewById(R.id.txt_submit).performClick();
        // The create screen finishing itself is taken as the sign that the group was made; the
        // group is then fetched from the server by its name, not read from the screen.
        waitFor(create::isFinishing);

        GroupChatB group = myGroup("周末开黑群");
        // The chat screen gets its group as a MessageChatForm under the "param" extra, built from
        // the GroupChatB that the server returned.
        GroupMainActivity chat = Robolectric.buildActivity(GroupMainActivity.class,
                new Intent().putExtra("param", new MessageChatForm(group))).setup().get();
        assertTrue(!chat.isFinishing()); // the group chat stays open
        View list = chat.findViewById(R.id.prl_chat_list);
        ((EditText) chat.findViewById(com.app.chatinputmenu.R.id.edtTxt_face_moji_content)).setText("今晚八点集合");
        chat.findViewById(com.app.chatinputmenu.R.id.tv_send).performClick();
        // Passes as soon as any visible text under the message list contains the sent words;
        // waitFor gives this up to 100 rounds of 50 ms.
        waitFor(() -> texts(list).contains("今晚八点集合"));

        // its details' 禁言 screen opens with 全员禁言 off: the group's chat is open
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, new Intent().putExtra("param", group)).setup().get();
        // A non-empty manager count shows that the details screen has loaded, so the ban row is
        // clicked only after that.
        waitFor(() -> ((TextView) details.findViewById(R.id.txt_manager_count)).length() > 0); // the owner's view loaded
        details.findViewById(R.id.ll_ban_speak).performClick();
        // The mute screen is built from the intent that the details screen started, so it gets
        // exactly the extras the app passed.
        GroupStopSpeakActivity mute = Robolectric.buildActivity(GroupStopSpeakActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertTrue(!((android.widget.CheckBox) mute.findViewById(R.id.cb_stopspeak_all)).isChecked());
    }

    /** J50: another user finds the group on the search screen and joins it; the owner's member list shows that user. */
    @Test
    public void searchedGroupIsJoinedAndListed() throws Exception {
        // ownGroup leaves the owner signed in, so the next signIn is what switches to the member
        // before the search.
        GroupChatB group = ownGroup("13900000053", "桌游同好会");
        UserDetailP member = signIn("13900000054");
        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("桌游");
        search.findViewById(R.id.txt_search).performClick();
        View results = search.findViewById(R.id.pullToRefreshListView);
        // "＋加入" appears only once search results are listed; findViewById on the list then returns
        // the first txt_add under it, so this assumes the wanted group is the first result.
        waitFor(() -> texts(results).contains("＋加入"));
        results.findViewById(R.id.txt_add).performClick();
        waitFor(() -> texts(results).contains("已加入"));

        // Signing back in as the owner makes the member list load under the owner's session.
        signIn("13900000053");
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                new Intent().putExtra("param", group)).setup().get();
        View list = members.findViewById(R.id.pullToRefreshListView);
        waitFor(() -> texts(list).contains(member.getNickname()));
    }

    /** J50: the owner mutes a member from the member list; that member's next text is refused. */
    @Test
    public void mutedMemberCannotSend() throws Exception {
        GroupChatB group = ownGroup("13900000055", "安静群");
        UserDetailP member = signIn("13900000056");
        AtomicReference<GroupChatP> joined = new AtomicReference<>();
        // The member joins through the API rather than the search screen; concatenating with ""
        // turns the numeric id into the string the call takes.
        ApiServiceImpl.getInstance().addGroupChat("" + group.getId(), new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP p) {
                joined.set(p);
            }
        });
        // Only waits for a reply and does not check it; a refused join would show up later, when
        // the nickname never appears in the owner's member list.
        waitFor(() -> joined.get() != null);
        signIn("13900000055");
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                new Intent().putExtra("param", group)).setup().get();
        ViewGroup list = members.findViewById(R.id.pullToRefreshListView);
        waitFor(() -> texts(list).contains(member.getNickname()));
        // Each clickable touchable under the list whose texts contain the member's nickname is
        // clicked, so the member's row is tapped before txt_rbq is clicked.
        for (View row : list.getTouchables()) {
            if (row.isClickable() && texts(row).contains(member.getNickname())) row.performClick();
        }
        members.findViewById(R.id.txt_rbq).performClick();
        // The outcome is read from the latest toast's text, because the app's toasts are custom
        // views; the wait polls until that text matches exactly.
        waitFor(() -> "设置禁言成功".equals(toast()));

        signIn("13900000056");
        GroupMainActivity chat = Robolectric.buildActivity(GroupMainActivity.class,
                new Intent().putExtra("param", new MessageChatForm(myGroup("安静群")))).setup().get();
        ((EditText) chat.findViewById(com.app.chatinputmenu.R.id.edtTxt_face_moji_content)).setText("有人吗");
        chat.findViewById(com.app.chatinputmenu.R.id.tv_send).performClick();
        // A refused send is seen in two ways: the refusal toast appears, and the words never reach
        // the message list.
        waitFor(() -> "你已被禁言".equals(toast()));
        assertTrue(!texts(chat.findViewById(R.id.prl_chat_list)).contains("有人吗"));
    }

    /** J51: the system notice screen lists the notices the server holds for the signed-in user. */
    @Test
    public void systemNoticesAreListed() throws Exception {
        // The group made here is what gives the server a notice naming "读书会", which the notice
        // list is then expected to show.
        signIn("13900000052");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        pickAvatar(create);
        ((EditText) create.findViewById(R.id.edit_group_name)).setText("读书会");
        create.findViewById(R.id.txt_submit).performClick();
        waitFor(create::isFinishing);

        SysnotifyActivity notices = Robolectric.buildActivity(SysnotifyActivity.class).setup().get();
        View list = notices.findViewById(R.id.prl_notify_list);
        waitFor(() -> texts(list).contains("读书会"));
    }

    /** The avatar: photo menu -> album, as a person picks it. */
    private static void pickAvatar(Activity screen) throws Exception {
        // Storage and camera permissions are granted on the shadow application before the avatar
        // is clicked, so the app finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        screen.findViewById(R.id.img_group_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera_pop_album).performClick();
        // A real 8×8 JPEG is written with the JVM's ImageIO, so the app is handed an image file
        // that actually decodes.
        File photo = File.createTempFile("group", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The album pick is answered by taking the intent the screen started for a result and
        // returning RESULT_OK with the photo's file URI in its data.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** A group of this name made on the create screen by the user of this mobile, who stays signed in. */
    private static GroupChatB ownGroup(String mobile, String name) throws Exception {
        signIn(mobile);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        pickAvatar(create);
        ((EditText) create.findViewById(R.id.edit_group_name)).setText(name);
        create.findViewById(R.id.txt_submit).performClick();
        waitFor(create::isFinishing);
        // Returns the group as the server lists it, with its id, which later screens and the join
        // call need.
        return myGroup(name);
    }

    /** The signed-in user's group of this name, from the server's list of my groups. */
    private static GroupChatB myGroup(String name) {
        AtomicReference<GroupChatP> groups = new AtomicReference<>();
        // Whatever the null first argument selects, the reply is then searched by exact name.
        ApiServiceImpl.getInstance().getGroupChats(null, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP p) {
                groups.set(p);
            }
        });
        waitFor(() -> groups.get() != null);
        // Returns the first group whose name equals the given one; if two groups share the name,
        // the earlier one in the server's list wins, and if none matches an AssertionError fails
        // the test.
        for (GroupChatB g : groups.get().getGroup_chats()) {
            if (name.equals(g.getName())) return g;
        }
        throw new AssertionError("no group " + name);
    }

    /**
     * Logs in over the API with the fixed password "123456", then logs the same user into the chat
     * service with their id as the name and an empty password; returns the API's user.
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
        AtomicReference<Boolean> im = new AtomicReference<>();
        // The chat login is needed because sending and receiving group texts goes through
        // HyphenateManager, not only through the API session.
        HyphenateManager.getInstance().login2("" + user.get().getId(), "", new EMCallBack() {
            public void onSuccess() {
                im.set(true);
            }

            public void onError(int code, String error) {
                im.set(false);
            }

            public void onProgress(int progress, String status) {
            }
        });
        // Waits for either callback; on onError the user is still returned, so only the later chat
        // steps would fail.
        waitFor(() -> im.get() != null);
        return user.get();
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 100 tries: each checks done, then runs the queued main-looper tasks and sleeps 50
        // ms, so about 5 s at most; an interrupt ends the polling early.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // One last idle runs anything posted during the final sleep before the single assertion
        // decides the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The text of the last toast (the app's toasts are custom views). */
    private static String toast() {
        // Null when no toast has been shown yet; otherwise the text of txt_toast_message inside
        // the latest toast's custom view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    /** The texts shown under a view, joined by new lines. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text in hidden
        // rows or gone placeholders never counts.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button extend TextView, so typed input and button labels are collected too;
        // for example, text left in an input box would match if that box lay under the searched
        // view.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
