/*
 * Screen for editing a room's topic title and topic content. Views and the UserForm parameter are
 * looked up during onCreateContent, and then onAfterCreate asks TopicPresenter for the saved
 * topic, which comes back in showTopicDetails. Saving posts both fields through the presenter. On
 * success, hideTopicView sends the new title as a ROOMDES message on the room's channel and closes
 * the screen, and on failure requestDataFail shows the error. One TextWatcher serves both fields
 * and updates the counter of whichever field has focus.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.TopicView;
import com.app.chatRoom.presenter.TopicPresenter;
import com.app.chatroomwidget.R;
import com.app.form.UserForm;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

public class TopicSettingActivity extends YWBaseActivity implements TextWatcher, TopicView {

    private TopicPresenter presenter;
    private TextView lengthText;
    private TextView contentLengthText;
    private EditText topicEdit;
    private EditText contentEdit;
    private UserForm userForm;

    private void initView() {
        lengthText = (TextView) findViewById(R.id.tv_topic_lenth);
        contentLengthText = (TextView) findViewById(R.id.tv_topic_content_lenth);
        topicEdit = (EditText) findViewById(R.id.edt_topic);
        contentEdit = (EditText) findViewById(R.id.edt_topic_content);
        // Room parameters. room_id is read when loading and saving, and channel_name is read when
        // broadcasting.
        userForm = (UserForm) getParam();
        if (userForm == null) {
            return;
        }
    }

    @Override
    public void hideTopicView() {
        AgroaMsg message = new AgroaMsg();
        message.action = AgroaMsg.ActionType.ROOMDES.getVelue();
        // Only the title is broadcast; the content is not part of the message.
        message.content = topicEdit.getText().toString();
        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(userForm.channel_name, gson.toJson(message));
        showToast("保存成功");
        finish();
    }

    @Override
    public TopicPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TopicPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        setTitle("设置房间话题");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content without a title is refused. Both fields empty, or a title with or
                // without content, goes to the presenter. Example: an empty title with content
                // "abc" shows the prompt and posts nothing.
                int topic = topicEdit.getText().length();
                int topicContent = contentEdit.getText().length();
                if (topic == 0) {
                    if (topicContent > 0) {
                        showToast("请输入房间话题标题");
                        return;
                    }
                }
                presenter.postReply(userForm.room_id, topicEdit.getText().toString(), contentEdit.getText().toString());
            }
        });
        // The activity itself watches both fields.
        topicEdit.addTextChangedListener(this);
        contentEdit.addTextChangedListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        presenter.loadTopicDetail(userForm.room_id);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_setting);
        // initView runs after setContentView so that its lookups find the layout, and it runs
        // before super.onCreateContent.
        initView();
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher cannot tell which field changed, so focus decides which counter to update.
        // Text set from code while neither field has focus leaves both counters unchanged.
        if (topicEdit.isFocused()) {
            if (TextUtils.isEmpty(s)) {
                lengthText.setText("0/12");

            } else {
                lengthText.setText(s.length() + "/12");
            }
        } else if (contentEdit.isFocused()) {
            if (TextUtils.isEmpty(s)) {
                contentLengthText.setText("0/2000");
            } else {
                contentLengthText.setText(s.length() + "/2000");
            }
        }
    }
    @Override
    public void requestDataFail(String error) {
        // An empty error falls back to a generic save-failed message.
        if (TextUtils.isEmpty(error)) {
            showToast("保存失败");
        } else {
            showToast(error);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void showTopicDetails(TopicDetailsP topicDetails) {
        // The counters are set by hand here because text set from code does not go through the
        // focus check in onTextChanged. An empty topic or content leaves that field and its
        // counter as they were.
        if (!TextUtils.isEmpty(topicDetails.getTopic())) {
            topicEdit.setText(topicDetails.getTopic());
            lengthText.setText(topicDetails.getTopic().length() + "/12");
        }
        if (!TextUtils.isEmpty(topicDetails.getTopic_content())) {
            contentEdit.setText(topicDetails.getTopic_content());
            lengthText.setText(topicEdit.getText().length() + "/12");
            contentLengthText.setText(topicDetails.getTopic_content().length() + "/2000");
        }
    }
}
