/*
 * Shows the partner's details and current flags, then turns each switch or dialog action into a
 * presenter request. The presenter answers through the SettingsView callbacks, which set the final
 * switch state and the remark label. Switch states are first set before their listeners are
 * attached, and later replies move them through setSwitch, so neither sends a request of its own.
 * The local do-not-disturb list is read when the screen opens and rewritten in setMuted.
 */
package com.app.yuewangame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.EventTracker;
import com.app.yuewangame.presenter.RemarkPresenter;
import com.app.yuewangame.view.SettingsView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.List;

/**
 * Settings of a one-to-one chat, opened from the chat screen with the chat's {@link GroupChatP}
 * (its user is the partner): the partner's profile, a remark name, do-not-disturb and shielding of
 * the partner's messages (saved on the server, and do-not-disturb also in the local list the
 * notifier reads), and clearing the chat history on this device.
 */
public class ChatSettingsActivity extends YWBaseActivity implements SettingsView, View.OnClickListener {

    /** Flag values sent to the server: 1 turns a flag on, 2 off (0 leaves it unchanged). */
    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 2;

    private RemarkPresenter presenter;
    /**
     * The chat partner. If the launch parameter is not a GroupChatP carrying one, the screen
     * finishes right after the title bar is set up.
     */
    private UserSimpleB user;

    private TextView remarkText;
    private Switch disturbSwitch;
    private Switch shieldSwitch;
    /** Set while a switch is moved back by code, so its listener sends nothing. */
    private boolean updatingSwitch;

    /**
     * Created on the first call and reused, so every caller gets the same instance;
     * onCreateContent calls it early so the listeners below never find presenter null.
     */
    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new RemarkPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_settings);
        super.onCreateContent(savedInstanceState);
        getPresenter();
        Object param = getParam();
        if (param instanceof GroupChatP) {
            user = ((GroupChatP) param).getUser();
        }
        setTitle("聊天设置");
        setLeftPic(R.drawable.icon_return_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (user == null) {
            finish();
            return;
        }
        ImageView avatar = (ImageView) findViewById(R.id.img_chat_settings_avatar);
        TextView nickname = (TextView) findViewById(R.id.txt_chat_settings_nickname);
        remarkText = (TextView) findViewById(R.id.txt_chat_settings_remark);
        disturbSwitch = (Switch) findViewById(R.id.switch_chat_settings_disturb);
        shieldSwitch = (Switch) findViewById(R.id.switch_chat_settings_shield);

        // The small avatar is preferred; the full one is used only when the small URL is empty.
        String avatarUrl = !TextUtils.isEmpty(user.getAvatar_small_url()) ? user.getAvatar_small_url() : user.getAvatar_url();
        new ImageLoader(R.drawable.avatar_default_round).displayImage(avatarUrl, avatar, R.drawable.avatar_default_round);
        nickname.setText(user.getNickname() == null ? "" : user.getNickname());
        remarkText.setText(user.getFriend_note() == null ? "" : user.getFriend_note());
        // On if either the server flag is set or the partner's id is already in the local list,
        // e.g. id 123 stored as "123".
        disturbSwitch.setChecked(user.isIs_disturb_msg() || isLocallyMuted());
        shieldSwitch.setChecked(user.isIs_shield_msg());

        findViewById(R.id.layout_chat_settings_user).setOnClickListener(this);
        findViewById(R.id.layout_chat_settings_remark).setOnClickListener(this);
        findViewById(R.id.layout_chat_settings_clear).setOnClickListener(this);
        disturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingSwitch) {
                    return;
                }
                startRequestData();
                // The second argument is the shield flag and the third the do-not-disturb flag.
                // Switching do-not-disturb on for user 7 sends (7, 0, 1, true) and leaves
                // shielding unchanged. The switch already shows the new state while the request
                // runs.
                presenter.setUserFlag(user.getId(), 0, isChecked ? FLAG_ON : FLAG_OFF, isChecked);
            }
        });
        shieldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingSwitch) {
                    return;
                }
                startRequestData();
                // Mirror of the do-not-disturb call: turning shielding off sends 2 in the shield
                // slot and 0 for do-not-disturb.
                presenter.setUserFlag(user.getId(), isChecked ? FLAG_ON : FLAG_OFF, 0, isChecked);
            }
        });
    }

    private boolean isLocallyMuted() {
        // The list stores ids as strings, so the int id is turned into one before the lookup.
        return new EventTracker().getList("disturb_users").contains("" + user.getId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_chat_settings_user) {
            UserForm form = new UserForm();
            form.user_id = user.getId();
            ControllerFacade.getAccountController().openUserDetail(form);
        } else if (id == R.id.layout_chat_settings_remark) {
            showRemarkDialog();
        } else if (id == R.id.layout_chat_settings_clear) {
            // History is cleared only after the user confirms in this dialog.
            new AlertDialog.Builder(this)
                    .setMessage("确定清空与TA的聊天记录吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearHistory();
                        }
                    })
                    .show();
        }
    }

    private void showRemarkDialog() {
        final EditText edit = new EditText(this);
        edit.setSingleLine(true);
        // Pre-filled with the remark now shown. The trimmed text is sent even when empty, and the
        // label changes only when the presenter answers.
        edit.setText(remarkText.getText());
        new AlertDialog.Builder(this)
                .setTitle("设置备注名")
                .setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestData();
                        presenter.setRemark(user.getId(), edit.getText().toString().trim());
                    }
                })
                .show();
    }

    private void clearHistory() {
        // The one-to-one conversation is keyed by the partner's user id as a string. Passing true
        // to deleteConversation also removes its stored messages. The toast is shown whether or
        // not a conversation existed.
        String conversationId = "" + user.getId();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
        }
        showToast("聊天记录已清空");
    }

    @Override
    public void clearInput() {
        remarkText.setText("");
    }

    /**
     * The server accepted the do-not-disturb flag; the local list the notifier reads follows it.
     */
    @Override
    public void setMuted(boolean muted) {
        EventTracker tracker = new EventTracker();
        List<String> users = tracker.getList("disturb_users");
        String id = "" + user.getId();
        // Removing before adding keeps the id in the list at most once, however often the same
        // answer arrives.
        users.remove(id);
        if (muted) {
            users.add(id);
        }
        tracker.setList("disturb_users", users);
        // Goes through setSwitch so the listener does not send the change back to the server.
        setSwitch(disturbSwitch, muted);
    }

    /**
     * The server accepted the shield flag.
     */
    @Override
    public void setRefreshing(boolean shielded) {
        setSwitch(shieldSwitch, shielded);
    }

    @Override
    public void showToast3(String remark) {
        // Shows the remark the server accepted; null shows as empty.
        remarkText.setText(remark == null ? "" : remark);
    }

    private void setSwitch(Switch view, boolean checked) {
        // This works because setChecked calls the change listener synchronously on this thread
        // when the state changes, while the flag is still set, so the listener returns at once.
        updatingSwitch = true;
        view.setChecked(checked);
        updatingSwitch = false;
    }
}
