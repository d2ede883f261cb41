/*
 * Robolectric tests that drive the app's social screens against a server: each test signs users in
 * through ApiServiceImpl, sets up server state (blocks, friend requests, follows) with callback
 * calls, then builds activities, clicks their views and checks what they show or start.
 * Asynchronous work is awaited with waitFor, which idles the main looper and sleeps in rounds
 * until a condition holds. The tests rely on the latest signIn deciding whose session the
 * following requests and screens use, so the order of signIn calls matters. Robolectric does not
 * launch started activities, so each next screen is built by hand from the intent recorded on the
 * starting activity's shadow, and child results are handed back with receiveResult.
 */
package com.app.yuewangame;

import com.jalvirio.activity.OrderJobsTest;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.VioceRoomActivity;
import com.app.controller.DataCallback;
import com.io.agoralib.RtmChatManager;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CallHistoriesP;
import com.app.model.protocol.UserDetailP;
import com.app.service.PlayerSeivice;
import com.flyco.tablayout.CommonTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.MyPurseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static com.ixbevan.app.oledu.res.TitleBarJobsTest.mineMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social jobs: 1:1 voice call (J47), block list (J49), edit profile (J53), medals/decorations (J54), Mine tab (J55). */
@RunWith(StandInServerRunner.class)
public class SocialJobsTest {

    /** J49: the block list in settings (the 我的 tab's 设置) shows the user I blocked; removing them empties the list, also on the server. */
    @Test
    public void blockListShowsAndUnblocks() {
        // The first account signed in is the one to be blocked. The second sign-in leaves the
        // blocker as the session the rest of the test runs as.
        UserDetailP other = signIn("13900000491");
        signIn("13900000492");
        AtomicReference<GeneralResultP> blocked = new AtomicReference<>();
        // Blocking goes straight through the API so the block-list screen has an entry to load.
        ApiServiceImpl.getInstance().addBlacklist(other.getId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                blocked.set(p);
            }
        });
        // This waits only for a reply to arrive; the reply's content is not checked.
        waitFor(() -> blocked.get() != null);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, mineMenu("设置")).setup().get();
        settings.findViewById(R.id.layout_setting_defriend_list).performClick();
        // The intent the settings row started is taken from the shadow and built into the next
        // activity by hand.
        Intent open = shadowOf(settings).getNextStartedActivity();
        DeFriendListActivity list = Robolectric.buildActivity(DeFriendListActivity.class, open).setup().get();
        // Rows are read from the ListView inside the pull-to-refresh widget.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> texts(rows).contains(other.getNickname()));

        // The first data row is assumed to be the blocked user; a fresh row view is made and its
        // cancel view clicked.
        adapter(rows).getView(0, null, rows).findViewById(R.id.tv_cancle).performClick();
        waitFor(() -> adapter(rows).getCount() == 0);
        // Reopening with the same intent makes the screen load the list from the server again, so
        // an empty list here means the unblock reached the server.
        DeFriendListActivity again = Robolectric.buildActivity(DeFriendListActivity.class, open).setup().get();
        ListView rowsAgain = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
        // A fixed wait of 500 ms, polled through waitFor so the looper keeps running, because an
        // empty list is also what shows before loading finishes.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(texts(rowsAgain).isEmpty());
    }

    /** A list's own adapter (without the pull-to-refresh header and footer). */
    private static android.widget.ListAdapter adapter(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // When a ListView has headers or footers it wraps the adapter in a HeaderViewListAdapter;
        // unwrapping makes position 0 the first data row and leaves header and footer out of the
        // count.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** J47: a friend's profile calls them; the call screen waits on them; cancelling is kept in my call history. */
    @Test
    public void voiceCallFromProfileThenCancel() {
        // The other user is signed in first so that "me" ends up as the session sending the friend
        // request.
        UserDetailP other = signIn("13900000471");
        UserDetailP me = signIn("13900000472");
        AtomicReference<GeneralResultP> asked = new AtomicReference<>();
        // The int id is turned into a String for this call.
        ApiServiceImpl.getInstance().addFriend("" + other.getId(), "一起聊聊", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                asked.set(p);
            }
        });
        waitFor(() -> asked.get() != null);
        signIn("13900000471"); // the other user accepts the request on their side
        AtomicReference<GeneralResultP> accepted = new AtomicReference<>();
        // Run as the other user, this accepts the request that came from me's id.
        ApiServiceImpl.getInstance().agreeFriend(me.getId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                accepted.set(p);
            }
        });
        waitFor(() -> accepted.get() != null);
        // Back to me, the caller, for the rest of the test.
        signIn("13900000472");
        // The audio permission is granted up front so the call flow meets no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(PlayerSeivice.class).create(); // what bindService does on a device
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start, which signs in to the voice service
        // The profile is opened only after RtmChatManager reports it is logged in.
        waitFor(() -> RtmChatManager.getInstance().isLoggedIn());
        UserForm form = new UserForm();
        form.user_id = other.getId();
        // The UserForm under the "param" extra names whose profile to show.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
        TextView name = details.findViewById(R.id.txt_details_nickname);
        // Waiting for the nickname means the profile has loaded before the call entry is checked.
        waitFor(() -> other.getNickname().equals(name.getText().toString()));
        View call = details.findViewById(R.id.layout_call);
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        // peek leaves the intent in place; getNextStartedActivity below then consumes it.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);

        // The controller is kept so the room can be destroyed at the end.
        ActivityController<VioceRoomActivity> room = Robolectric.buildActivity(VioceRoomActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        VioceRoomActivity screen = room.get();
        assertEquals(other.getNickname(), ((TextView) screen.findViewById(com.app.chatroomwidget.R.id.txt_call_nickname)).getText().toString());
        screen.findViewById(com.app.chatroomwidget.R.id.img_call_cancle).performClick();
        // Cancelling finishes the call screen at once, with no need to wait.
        assertTrue(screen.isFinishing());
        AtomicReference<CallHistoriesP> history = new AtomicReference<>();
        // Each poll checks the last history fetched; if its first entry is not yet 已取消 it sends a
        // new getCallHistories request, whose reply the next poll sees, so the server is re-asked
        // until the cancellation shows.
        BooleanSupplier cancelled = () -> {
            if (history.get() != null && !history.get().getCall_histories().isEmpty()
                    && "已取消".equals(history.get().getCall_histories().get(0).getStatus_text())) return true;
            ApiServiceImpl.getInstance().getCallHistories(null, new DataCallback<CallHistoriesP>() {
                @Override
                public void dataCallback(CallHistoriesP p) {
                    history.set(p);
                }
            });
            return false;
        };
        waitFor(cancelled);
        // The cancelled entry must name the user who was called.
        assertEquals(other.getNickname(), history.get().getCall_histories().get(0).getNickname());
        // Destroying the controller takes the room through its teardown.
        room.destroy();
    }

    /** J53: from my profile's edit button, a new nickname and signature are saved; my profile then shows them. */
    @Test
    public void editProfileSavesNicknameAndSignature() {
        signIn("13900000531");
        // Built with no intent, the profile screen shows the signed-in user's own profile, which
        // has the edit button.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        details.findViewById(R.id.img_details_edit).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();

        edit.findViewById(R.id.tv_edit_profile_nickname).performClick();
        Intent toNickname = shadowOf(edit).getNextStartedActivity();
        ChangeNickNameActivity nickname = Robolectric.buildActivity(ChangeNickNameActivity.class, toNickname).setup().get();
        ((EditText) nickname.findViewById(R.id.edt_nickname)).setText("夜空星");
        nickname.findViewById(R.id.btn_nickname_save).performClick();
        // This delivers the child's result code and data to the edit screen as the system would,
        // keyed by the same request intent.
        shadowOf(edit).receiveResult(toNickname, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());

        edit.findViewById(R.id.tv_edit_profile_sign).performClick();
        Intent toSign = shadowOf(edit).getNextStartedActivity();
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, toSign).setup().get();
        ((EditText) sign.findViewById(R.id.edt_signature)).setText("喜欢唱歌");
        sign.findViewById(R.id.btn_signature_sava).performClick();
        shadowOf(edit).receiveResult(toSign, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        // The save button sends the edits; the edit screen finishes once it is done.
        edit.findViewById(R.id.txt_edit_sava).performClick();
        waitFor(edit::isFinishing);
        // A new profile screen loads the user from the server, so the checks below read saved
        // data.
        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        TextView name = again.findViewById(R.id.txt_details_nickname);
        waitFor(() -> "夜空星".equals(name.getText().toString()));
        assertEquals("喜欢唱歌", ((TextView) again.findViewById(R.id.txt_details_signature)).getText().toString());
    }

    /** J53: from my profile's edit screen, a voice intro recorded (12 s from the microphone) and saved is uploaded; my profile then shows it. */
    @Test
    public void editProfileRecordsAndUploadsAVoiceIntro() throws Exception {
        signIn("13900000532");
        // Twelve seconds of mono 16-bit samples at 44100 Hz: 44100 × 12 = 529200 samples.
        short[] tone = new short[44100 * 12];
        // A 440 Hz sine with amplitude 8000, inside the short range; sample 0 is 0.
        for (int i = 0; i < tone.length; i++) tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
        java.util.concurrent.atomic.AtomicInteger heard = new java.util.concurrent.atomic.AtomicInteger();
        java.util.concurrent.atomic.AtomicBoolean written = new java.util.concurrent.atomic.AtomicBoolean();
        java.util.List<Integer> reads = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The fake microphone hands out the tone in order, one slice per read.
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                written.set(heard.get() == tone.length); // a read after the last one: that one is in the file
                // n is what is asked or what is left, whichever is less; once all 529200 samples
                // are out, every read returns 0.
                int n = Math.min(size, tone.length - heard.get());
                System.arraycopy(tone, heard.get(), buffer, offset, n);
                heard.addAndGet(n);
                // Each read's length is kept so the test can skip what the recorder drops.
                reads.add(n);
                return n;
            }
        });
        // Every media source reports a duration of 12000 ms.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(12000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a phone with its shared storage mounted and free, where the recording is kept
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The storage directory must exist for the recording file to be created.
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        // Total, free and available block counts are all set to 100000, so a free-space check sees
        // room.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        details.findViewById(R.id.img_details_edit).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.ll_edit_personal_voice).performClick();
        Intent toVoice = shadowOf(edit).getNextStartedActivity();
        RecorderVoiceActivity recorder = Robolectric.buildActivity(RecorderVoiceActivity.class, toVoice).setup().get();
        // The first click starts recording; waitFor below holds until the whole tone has been read
        // and written.
        recorder.findViewById(R.id.imgView_record).performClick();
        waitFor(written::get);
        // The second click stops recording, and v_start_match confirms it, which finishes the
        // recorder with a result.
        recorder.findViewById(R.id.imgView_record).performClick();
        recorder.findViewById(R.id.v_start_match).performClick();
        waitFor(recorder::isFinishing);
        shadowOf(edit).receiveResult(toVoice, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // After the result the edit screen marks the voice intro as 已录制.
        assertEquals("已录制", ((TextView) edit.findViewById(R.id.tv_personal_voice)).getText().toString());
        edit.findViewById(R.id.txt_edit_sava).performClick();
        waitFor(edit::isFinishing);

        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        View voice = again.findViewById(R.id.ll_personal_voice);
        waitFor(() -> voice.getVisibility() == View.VISIBLE);
        // For example, two reads of 4096 samples give from = 8192.
        int from = reads.get(0) + reads.get(1); // the recorder drops its first two reads, the microphone's start noise
        // Two bytes per 16-bit sample.
        byte[] pcm = new byte[(tone.length - from) * 2];
        for (int i = from; i < tone.length; i++) {
            // Little-endian: low byte then high byte, so a sample 0x1234 becomes 0x34, 0x12.
            pcm[2 * (i - from)] = (byte) tone[i];
            pcm[2 * (i - from) + 1] = (byte) (tone[i] >> 8);
        }
        // The file at the profile's voice URL must equal, byte for byte, the raw PCM from the
        // first kept sample onward, with no header before it.
        try (java.io.InputStream served = new java.net.URL(ApiServiceImpl.getInstance().getUserDetail().getVoice_file_url()).openStream()) {
            org.junit.Assert.assertArrayEquals(pcm, served.readAllBytes());
        }
    }

    /** J45: the contacts tab's search box, given one friend's nickname, lists that friend alone. */
    @Test
    public void friendSearchListsOnlyTheMatch() {
        // Both befriend calls share the first mobile number; the test then expects both returned
        // users' nicknames in that account's list.
        UserDetailP found = ChatProfileJobsTest.befriend("13900000561", "13900000562");
        UserDetailP other = ChatProfileJobsTest.befriend("13900000561", "13900000563");
        com.ixbevan.app.oledu.activity.MessageActivity tab = Robolectric.buildActivity(com.ixbevan.app.oledu.activity.MessageActivity.class).setup().get();
        ((ViewGroup) ((CommonTabLayout) tab.findViewById(R.id.tl_6)).getChildAt(0)).getChildAt(1).performClick();
        ListView friends = ((PullToRefreshListView) tab.findViewById(R.id.prl_friend)).getRefreshableView();
        // Waiting until the non-matching friend shows proves the list was full before the search
        // filters it.
        waitFor(() -> texts(friends).contains(other.getNickname()));
        ((EditText) tab.findViewById(R.id.edt_search)).setText(found.getNickname());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(444)); // the box searches once typing pauses
        waitFor(() -> !texts(friends).contains(other.getNickname()));
        // Only the matching friend must remain in the rows.
        assertTrue(texts(friends).contains(found.getNickname()));
    }

    /** J55: the 我的 tab shows my name and follow / fan counts from the server, its menu opens the wallet and its 充值 the account page. */
    @Test
    public void mineTabShowsCountsAndOpensMenu() {
        // Each of the two follows the other, so both the follow and the fan counts of me should be
        // 1.
        UserDetailP other = signIn("13900000551");
        UserDetailP me = signIn("13900000552");
        follow(other.getId());
        signIn("13900000551");
        follow(me.getId());
        signIn("13900000552");
        Robolectric.buildService(PlayerSeivice.class).create(); // what bindService does on a device
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.mtabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        // Idling lets the tab's content attach and start loading.
        shadowOf(Looper.getMainLooper()).idle();

        TextView follows = main.findViewById(R.id.tv_follow_num);
        TextView fans = main.findViewById(R.id.tv_fans_num);
        waitFor(() -> "1".equals(follows.getText().toString()) && "1".equals(fans.getText().toString()));
        assertEquals(me.getNickname(), ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        RecyclerView top = main.findViewById(R.id.recyclerView_top);
        // The menu RecyclerView is not laid out, so each row is made by creating and binding a
        // view holder by hand, and the row titled 钱包 is kept.
        waitFor(() -> top.getAdapter().getItemCount() > 0);
        View wallet = null;
        for (int i = 0; i < top.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = top.getAdapter().createViewHolder(top, top.getAdapter().getItemViewType(i));
            top.getAdapter().bindViewHolder(row, i);
            if ("钱包".equals(((TextView) row.itemView.findViewById(R.id.tv_menu_title)).getText().toString())) wallet = row.itemView;
        }
        wallet.performClick();
        assertEquals(MyPurseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TextView recharge = main.findViewById(R.id.tv_buy_dimond); // 充值, tapped where it shows
        assertEquals("充值", recharge.getText().toString());
        OrderJobsTest.tapCentre(recharge);
        Intent account = shadowOf(main).getNextStartedActivity();
        // The account page is a web page whose WebForm, under the "param" extra, carries the URL.
        assertTrue(((com.app.model.form.WebForm) account.getSerializableExtra("param")).getUrl().contains("/m/users/account"));
    }

    /**
     * Follows userId as whoever is signed in; the "profile" string is passed as it stands, and
     * only the arrival of a reply is awaited.
     */
    private static void follow(int userId) {
        AtomicReference<GeneralResultP> done = new AtomicReference<>();
        ApiServiceImpl.getInstance().followUser("profile", userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                done.set(p);
            }
        });
        waitFor(() -> done.get() != null);
    }

    /** The texts shown in a list's rows (each row made by its adapter). */
    private static List<String> texts(ListView list) {
        List<String> all = new ArrayList<>();
        android.widget.ListAdapter adapter = adapter(list);
        // A missing adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // With no convertView, each row is made and bound fresh by the adapter, so this reads
            // the adapter's data whether or not the row is on screen.
            View row = adapter.getView(i, null, list);
            if (row != null) collect(row, all);
        }
        return all;
    }

    /**
     * Walks the view tree depth-first, parent before children, adding each non-empty TextView
     * text, buttons included.
     */
    private static void collect(View v, List<String> into) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The text of the latest toast (the app's toasts are a custom view holding one TextView). */
    private static String toast() {
        // Returns null when no toast has been shown.
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        TextView t = v == null ? null : v.findViewById(R.id.txt_toast_message);
        // Falls back to the shadow's own toast text when the view has no message TextView.
        return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Signs in with the fixed password 123456 and returns the user from the reply; the reply's
     * session is the one used afterwards.
     */
    static UserDetailP signIn(String mobile) {
        AtomicReference<UserDetailP> user = new AtomicReference<>();
        ApiServiceImpl.getInstance().loginByPassword(mobile, "123456", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                user.set(p);
            }
        });
        waitFor(() -> user.get() != null);
        return user.get();
    }

    /**
     * The condition is checked before each of up to 400 rounds of idling then sleeping 50 ms,
     * about 20 s of sleep; an interrupt ends the loop early. A last idle and check follow, so a
     * condition met during the final sleep still passes and a timeout fails as an assertion.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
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
