/*
 * Edits a group's introduction text and submits it. The group arrives as the launch parameter, the
 * presenter is put in edit mode and the text box is filled from the group. A live counter shows
 * the length against 50, and submit writes the text into the group object and sends it through the
 * presenter, whose showGroupChat callback closes the screen.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.yuewangame.presenter.CreateGroupPresenter;
import com.app.yuewangame.view.GroupCreateView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;

public class GroupEditActivity extends YWBaseActivity implements View.OnClickListener, GroupCreateView {

    private CreateGroupPresenter presenter;

    private EditText introduceEdit;
    private TextView introduceCountText;
    private TextView submitText;

    /**
     * Launch group; submit changes its introduce field in place before sending it.
     */
    private GroupChatB group;

    private void initView() {
        setTitle("群介绍");
        setLeftPic(R.drawable.icon_return_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        introduceEdit = (EditText) findViewById(R.id.edit_group_introduce);
        introduceCountText = (TextView) findViewById(R.id.txt_introduce_count);
        submitText = (TextView) findViewById(R.id.txt_submit);
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts the whole text on each change; for example 12 characters show "12/50".
                introduceCountText.setText(introduceEdit.getText().length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitText.setOnClickListener(this);
    }

    @Override
    public void showCreateRule(CreateRuleP createRuleP) {

    }

    @Override
    public void showGroupChat(GroupChatP groupChatP) {
        finish();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new CreateGroupPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_submit: //提交
                // Sends the text as typed, including an empty string.
                group.setIntroduce(introduceEdit.getText().toString());
                presenter.submitGroup(group);
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_groupedit);
        super.onCreateContent(savedInstanceState);
        group = (GroupChatB) getParam();
        presenter.setEditMode(true);
        initView();
        if (presenter.isEditMode()) {
            // A null intro fills the box with an empty string instead of "null".
            introduceEdit.setText(group.getIntroduce() == null ? "" : group.getIntroduce() + "");
        }
    }
}
