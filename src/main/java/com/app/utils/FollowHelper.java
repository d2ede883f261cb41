/*
 * Enters a live room from a room list item. enterRoom fills a UserForm, asks for a password
 * through an input dialog when the room is locked, and then hands the form to the account
 * controller. The target may be an activity or a lazy fragment; it is used only for toasts and, on
 * the jump path, to finish the activity. One lazily created instance is shared.
 */
package com.app.utils;

import com.app.activity.CoreActivity;
import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.widget.DialogManager;
import app.base.BaseLazyFragment;

public class FollowHelper {

    private static FollowHelper instance;

    private FollowHelper(){

    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static FollowHelper getInstance(){
        if(AppUtils.isNull(instance)){
            synchronized (FollowHelper.class){
                if(AppUtils.isNull(instance)){
                    instance = new FollowHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The dialog opens on the current activity from RuntimeData. Only customListener acts: null
     * input shows a toast and joins nothing, while any other value becomes the password and the
     * join goes ahead.
     */
    private void promptPasswordAndJoin(final  Object target, final UserForm form, final boolean isJump){
        DialogManager.getInstance().showInputDialog(RuntimeData.getInstance().getCurrentActivity(), "房间已上锁", "密码",
                "请输入密码", 0, "取消", "进入房间", new DialogManager.DialogActionListener() {
                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void sureListener() {

                    }

                    @Override
                    public void customListener(Object o) {
                        if(o == null){
                            if(target instanceof YWBaseActivity){
                                ((YWBaseActivity)target).showToast("亲，密码不能为空哟!");
                            }else if(target instanceof BaseLazyFragment){
                                ((BaseLazyFragment)target).showToast("亲，密码不能为空哟!");
                            }
                        }else{
                            form.passWord = (String) o;
                            joinRoom(target,form,isJump);
                        }

                    }
                });
    }

    /**
     * When isJump is true, the room is entered and the target is finished if it is a
     * YWBaseActivity. Otherwise the current activity must be a CoreActivity, or the cast fails.
     */
    private void joinRoom(Object target,UserForm form, boolean isJump){
        if(isJump){
            ControllerFacade.getAccountController().enterLiveRoom(form);
            if(target instanceof  YWBaseActivity){
                ((YWBaseActivity) target).finish();
            }
        }else{
            CoreActivity coreActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            ControllerFacade.getAccountController().enterLiveRoom(coreActivity,form);
        }
    }

    /**
     * Builds the form from the list item. click_from records where the entry came from. A locked
     * room asks for its password first.
     */
    public void enterRoom(final Object target, String fromType, RoomListB roomListB, final boolean isJump) {
        // roomListB must be non-null; the room id, owner id and source are copied into a new form
        // on every call.
        final UserForm form = new UserForm();
        form.room_id = roomListB.getId();
        form.user_id = roomListB.getUser_id();
        form.click_from = fromType;
        if (roomListB.isLock()) {
            promptPasswordAndJoin(target, form, isJump);
        } else {
            joinRoom(target, form, isJump);
        }
    }

}
