/*
 * Works in two modes chosen by the launch parameter: create (no group) and edit (a group).
 * onCreateContent fills the form for an edit or asks the presenter for the creation rules. onClick
 * either picks an avatar through the camera base class or submits the form. The presenter answers
 * through showCreateRule and showGroupChat. The mode is also stored in the presenter, and
 * showGroupChat reads it back to decide whether to show the server's message.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.controller.DataCallback;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.yuewangame.presenter.CreateGroupPresenter;
import com.app.yuewangame.view.GroupCreateView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

/**
 * Creates a group chat (opened without a parameter from the message screen), or edits one (opened
 * with its {@link GroupChatB} from the group details): avatar, name and introduction. A new
 * group's creation is announced in it; the screen closes once the server has answered.
 */
public class CreateGroupActivity extends BaseCameraActivity implements View.OnClickListener, GroupCreateView {

    private CreateGroupPresenter groupPresenter;

    private ImageView avatarImage;
    private EditText nameEdit;
    private EditText introduceEdit;
    private TextView introduceCountText;
    private TextView ruleText;

    /**
     * Null in create mode. In edit mode it is the object the caller passed, which submit changes
     * in place.
     */
    private GroupChatB group;
    /** A newly picked avatar (local file), sent with the group. */
    private String avatarPath;
    /**
     * One loader, with the round default avatar as placeholder, serves both the stored avatar and
     * a newly picked one.
     */
    private ImageLoader imageLoader;

    @Override
    protected BasePresenter2 getPresenter() {
        if (groupPresenter == null) {
            groupPresenter = new CreateGroupPresenter(this);
        }
        return groupPresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_group);
        super.onCreateContent(savedInstanceState);
        // Makes sure the presenter exists before setEditMode is called on it.
        getPresenter();
        Object param = getParam();
        group = param instanceof GroupChatB ? (GroupChatB) param : null;
        groupPresenter.setEditMode(group != null);
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);

        setTitle(group != null ? "编辑群资料" : "创建群聊");
        setLeftPic(R.drawable.icon_return_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarImage = (ImageView) findViewById(R.id.img_group_avatar);
        nameEdit = (EditText) findViewById(R.id.edit_group_name);
        introduceEdit = (EditText) findViewById(R.id.edit_group_introduce);
        introduceCountText = (TextView) findViewById(R.id.txt_introduce_count);
        ruleText = (TextView) findViewById(R.id.txt_create_rule);
        TextView submitText = (TextView) findViewById(R.id.txt_submit);
        submitText.setText(group != null ? "保存" : "创建");

        avatarImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        // Attached before the edit-mode text is set below, so an existing introduction's length
        // shows at once, e.g. 12 characters give "12/50".
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                introduceCountText.setText(introduceEdit.getText().length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (group != null) {
            nameEdit.setText(group.getName() == null ? "" : group.getName());
            introduceEdit.setText(group.getIntroduce() == null ? "" : group.getIntroduce());
            imageLoader.displayImage(group.getAvatar_file_small_url(), avatarImage, R.drawable.avatar_default_round);
        } else {
            avatarImage.setImageResource(R.drawable.avatar_default_round);
            // Only a new group needs the rules; their text arrives in showCreateRule.
            startRequestData();
            groupPresenter.loadCreateRules();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_group_avatar) {
            takePicture(new DataCallback<String>() {
                @Override
                public void dataCallback(String path) {
                    // An empty path keeps the earlier choice and picture.
                    if (!TextUtils.isEmpty(path)) {
                        avatarPath = path;
                        imageLoader.displayImage(path, avatarImage, R.drawable.avatar_default_round);
                    }
                }
            }, null, CAMERA_STYLE_MENU);
        } else if (id == R.id.txt_submit) {
            submit();
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        // The name is trimmed before the check, so a name of only spaces counts as missing.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入群名称");
            return;
        }
        // An avatar is required only when creating; an edit may keep its current one.
        if (group == null && TextUtils.isEmpty(avatarPath)) {
            showToast("请选择群头像");
            return;
        }
        GroupChatB submitGroup = group != null ? group : new GroupChatB();
        submitGroup.setName(name);
        // The introduction is sent untrimmed.
        submitGroup.setIntroduce(introduceEdit.getText().toString());
        // Only a newly picked file is uploaded; an edit without one keeps the avatar it has.
        submitGroup.setAvatar_file_small_url(avatarPath);
        startRequestData();
        groupPresenter.submitGroup(submitGroup);
    }

    @Override
    public void showCreateRule(CreateRuleP createRuleP) {
        // Only a non-empty error_reason replaces the rule text; otherwise the layout's text stays.
        if (createRuleP != null && !TextUtils.isEmpty(createRuleP.getError_reason())) {
            ruleText.setText(createRuleP.getError_reason());
        }
    }

    @Override
    public void showGroupChat(GroupChatP groupChatP) {
        // Any answer, even null, ends the screen with RESULT_OK. The server's message is shown
        // only after a create, and only when it is non-empty.
        if (groupChatP != null && !groupPresenter.isEditMode() && !TextUtils.isEmpty(groupChatP.getError_reason())) {
            showToast(groupChatP.getError_reason());
        }
        setResult(RESULT_OK);
        finish();
    }
}
