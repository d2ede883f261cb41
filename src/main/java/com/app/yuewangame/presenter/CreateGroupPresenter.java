/*
 * Submits a group chat form either as an update or as a new group, chosen by the editMode flag,
 * and loads the creation rules for a GroupCreateView, all through the fans controller taken from
 * ControllerFacade. Each callback ends the loading state, runs the base result check, and branches
 * on the error value: 0 shows the group or the rules, and any other value toasts the server's
 * reason. A successful creation also sends a group notice for the new group and may replace the
 * stored success message with the server's text.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.hx.message.GroupNoticeSender;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.yuewangame.view.GroupCreateView;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class CreateGroupPresenter extends BasePresenter {
    /**
     * Defaults to false, so submitGroup creates a new group unless setEditMode(true) is called
     * first.
     */
    private boolean editMode = false;
    private ApiService dataController;
    private GroupCreateView view = null;
    /**
     * Replaced only by a non-empty reason text that comes back with a successful create.
     */
    private String successMessage = "创建成功";

    public void sendGroupChatMessage(GroupChatB room) {
        GroupNoticeSender.send(1, room);
    }

    public void submitGroup(GroupChatB group) {
        // The flag is read at call time, so changing it between submissions switches between the
        // update and create calls.
        if (this.editMode) {
            this.dataController.updateGroupChat(group, new DataCallback<GroupChatP>() {
                public void dataCallback(final GroupChatP user) {
                    CreateGroupPresenter.this.view.requestDataFinish();
                    // Every callback in this class passes true as the second argument of the base
                    // presenter's result check.
                    if (CreateGroupPresenter.this.checkResult(user, true)) {
                        switch (user.getError()) {
                            case 0:
                                // A successful update shows the server's reason text as a toast
                                // before the group is displayed.
                                CreateGroupPresenter.this.view.showToast(user.getError_reason());
                                CreateGroupPresenter.this.view.showGroupChat(user);
                                return;
                            default:
                                CreateGroupPresenter.this.view.showToast(user.getError_reason());
                                return;
                        }
                    }
                }
            });
        } else {
            this.dataController.createGroupChat(group, new DataCallback<GroupChatP>() {
                public void dataCallback(GroupChatP user) {
                    CreateGroupPresenter.this.view.requestDataFinish();
                    if (CreateGroupPresenter.this.checkResult(user, true)) {
                        switch (user.getError()) {
                            case 0:
                                if (!TextUtils.isEmpty(user.getError_reason())) {
                                    CreateGroupPresenter.this.successMessage = user.getError_reason();
                                }
                                // The notice is sent with the group bean from the response, before
                                // the view receives the result.
                                CreateGroupPresenter.this.sendGroupChatMessage(user.getGroup_chat());
                                CreateGroupPresenter.this.view.showGroupChat(user);
                                return;
                            default:
                                CreateGroupPresenter.this.view.showToast(user.getError_reason());
                                CreateGroupPresenter.this.view.requestDataFinish();
                                return;
                        }
                    }
                }
            });
        }
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public void loadCreateRules() {
        this.dataController.getCreateRule(new DataCallback<CreateRuleP>() {
            public void dataCallback(final CreateRuleP user) {
                CreateGroupPresenter.this.view.requestDataFinish();
                if (CreateGroupPresenter.this.checkResult(user, true)) {
                    switch (user.getError()) {
                        case 0:
                            CreateGroupPresenter.this.view.showCreateRule(user);
                            return;
                        default:
                            CreateGroupPresenter.this.view.showToast(user.getError_reason());
                            return;
                    }
                }
            }
        });
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public CreateGroupPresenter(GroupCreateView view) {
        super(view);
        this.view = view;
        // The service comes from ControllerFacade's fans controller, held as the ApiService type.
        this.dataController = ControllerFacade.getFansController();
    }
}
