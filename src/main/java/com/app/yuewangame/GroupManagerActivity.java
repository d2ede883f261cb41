/*
 * Shows a group's admins, up to five, with a count such as "3/5". onCreateContent takes the
 * GroupChatB param and keeps its getId() as groupId. onResume asks GroupMembersPresenter to load
 * the list, so the list reloads each time the screen comes back to the front, for example after
 * the add-admin screen. Results arrive in showGroupChatItem, which switches between the list and
 * the empty layout and tells GroupManagerAdapter to reload. The top-right button switches the
 * adapter between normal and manage mode, and its own label serves as the record of which mode is
 * on.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.widget.NoScrollListView;
import com.app.yuewangame.adapter.GroupManagerAdapter;
import com.app.yuewangame.presenter.GroupMembersPresenter;
import com.app.yuewangame.view.GroupChatItemView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;

public class GroupManagerActivity extends YWBaseActivity implements View.OnClickListener, GroupChatItemView {
    private Button rightButton;
    private TextView countText, addText;
    private GroupManagerAdapter memberAdapter;
    private GroupMembersPresenter presenter;
    private RelativeLayout emptyLayout;
    private int groupId;
    private GroupChatB groupChat;
    private NoScrollListView memberListView;
    private LinearLayout addLayout;

    /**
     * Reloads the admin list for groupId, then shows the deletion toast.
     */
    @Override
    public void onClose() {
        presenter.loadMembers(groupId + "");
        showToast("删除成功!");
    }

    @Override
    public void showGroupChatItem(GroupChatP object) {
        // A null or empty user list takes the empty branch. For example, 3 users show "3/5" with
        // the add row visible, and 5 users show "5/5" with the add row hidden.
        if (object.getUsers() != null && object.getUsers().size() > 0) {
            rightButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            countText.setText(object.getUsers().size() + "/5");
            memberAdapter.reloadManagers();
            if (object.getUsers().size() == 5) {
                addLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no admins the edit button is hidden, reset to "编辑", and the adapter leaves
            // manage mode.
            emptyLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            rightButton.setText("编辑");
            memberAdapter.setManageMode(false);
            countText.setText("0/5");
            memberAdapter.reloadManagers();
        }
    }

    private void initView() {
        addLayout = (LinearLayout) findViewById(R.id.ll_groupmanager_add);
        countText = (TextView) findViewById(R.id.txt_groupmanager_count);
        memberListView = (NoScrollListView) findViewById(R.id.lv_groupmanager_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_groupmanager_empty);
        addText = (TextView) findViewById(R.id.txt_groupmanager_add);
        rightButton = (Button) findViewById(com.app.hx.R.id.btn_top_right);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("管理员");
        setLeftPic(R.drawable.icon_return_arrow, this);
        rightButton.setText("编辑");
        // The adapter is given the presenter and the groupId value as they stand when this runs.
        memberAdapter = new GroupManagerAdapter(this, presenter, groupId);
        memberListView.setAdapter(memberAdapter);
        addLayout.setOnClickListener(this);
        addText.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new GroupMembersPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.app.hx.R.id.view_top_left:
                finish();
                break;
            case com.app.hx.R.id.btn_top_right:
                // The label is the mode state: "编辑" means manage mode is off, so this click turns
                // it on and relabels the button "完成".
                if (rightButton.getText().toString().equals("编辑")) {
                    rightButton.setText("完成");
                    memberAdapter.setManageMode(true);
                } else {
                    rightButton.setText("编辑");
                    memberAdapter.setManageMode(false);
                }
                break;
            case R.id.ll_groupmanager_add:
                // The add row leaves manage mode before opening the add screen; the text link
                // below opens the same screen without that reset.
                rightButton.setText("编辑");
                memberAdapter.setManageMode(false);
                goTo(GroupAddAdminActivity.class, groupChat);
                break;
            case R.id.txt_groupmanager_add:
                goTo(GroupAddAdminActivity.class, groupChat);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_groupmanager);
        super.onCreateContent(savedInstanceState);
        GroupChatB object = (GroupChatB) getParam();
        if (object != null) {
            groupChat = object;
            // groupId comes from getId(), and both the load and the adapter use it.
            groupId = object.getId();
        } else {
            finish();
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadMembers(groupId + "");
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
    }

}
