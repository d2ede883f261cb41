package com.app.yuewangame;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.chat.listener.HyphenateManager;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.hyphenate.EMCallBack;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.StandInServerRunner;
import com.ixbevan.app.oledu.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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
        UserDetailP other = signIn("13900002302");
        UserDetailP me = signIn("13900002301");
        DetailsActivity details = openProfile(other);
        details.findViewById(R.id.layout_message).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(com.app.chatinputmenu.R.id.edtTxt_face_moji_content)).setText("晚上好");
        chat.findViewById(com.app.chatinputmenu.R.id.tv_send).performClick();
        waitFor(() -> texts(chat.findViewById(R.id.prl_chat_list)).contains("晚上好"));
        assertEquals(1, count(texts(chat.findViewById(R.id.prl_chat_list)), "晚上好"));

        signIn("13900002302");
        MessageActivity main = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View tab = main.findViewById(R.id.lst_conversation);
        waitFor(() -> texts(tab).contains("晚上好"));
        assertEquals(1, count(texts(tab), "晚上好"));
        ChatActivity theirs = openChat(me);
        waitFor(() -> texts(theirs.findViewById(R.id.prl_chat_list)).contains("晚上好"));
        assertEquals(1, count(texts(theirs.findViewById(R.id.prl_chat_list)), "晚上好"));
    }

    private static DetailsActivity openProfile(UserDetailP user) {
        UserForm form = new UserForm();
        form.user_id = user.getId();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("param", form)).setup().get();
        waitFor(() -> texts(details.findViewById(R.id.txt_details_nickname)).contains(user.getNickname()));
        return details;
    }

    private static ChatActivity openChat(UserDetailP with) {
        MessageChatForm form = new MessageChatForm();
        form.toUserId = "" + with.getId();
        form.toNickName = with.getNickname();
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("param", form)).setup().get();
    }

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
        waitFor(() -> im.get() != null);
        return user.get();
    }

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

    private static int count(String text, String part) {
        int n = 0;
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
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
