/*
 * Screen for making a user a room manager: the user types a numeric id, can look up that user's
 * nickname, picks a duration from a bottom popup and confirms, which sends the add request for the
 * room in userForm. The presenter reports back through the RManagerView callbacks:
 * showManagerError shows the nickname and showManager handles a successful add. The views are
 * bound in initView during onCreateContent, and addViewAction attaches listeners to those fields,
 * so it relies on initView having run first. The shared state between the popup and the confirm
 * button is adminDuration and the text of managerTimeText.
 */
package com.app.chatRoom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.RManagerView;
import com.app.chatRoom.presenter.RoomManagerPresenter;
import com.app.chatroomwidget.R;
import com.app.form.UserForm;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RManagerB;
import com.app.utils.StringUtils;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.umeng.analytics.MobclickAgent;

import app.base.presenter.BasePresenter2;

import java.util.HashMap;

/**
 * 添加房间管理员页面
 */

public class AddRoomManagerActivity extends YWBaseActivity implements RManagerView {

    private TextView sureInputText;         //确认输入按钮
    private Button sureButton;              //确认添加按钮
    private EditText inputIdEdit;
    TextView managerTimeText, roomNameText;
    private RoomManagerPresenter presenter;
    /**
     * Rebuilt on every call to showTimerPopup; the field lets each option listener dismiss the
     * instance currently shown.
     */
    private PopupWindow timerPopup;               //选择任命管理时间的popup

    /**
     * Taken from getParam in onCreateContent; its room_id is the room the new manager is added to.
     */
    UserForm userForm;


    /**
     * Closes the soft keyboard for the window that holds v; called before the duration popup
     * opens.
     */
    public static void hideKeyboard(EditText v, Context context){
        InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    /**
     * Duration sent with addManagerByUserId; the popup options set it to 1, 3, 24 or -1, and the
     * default 1 equals the first option, so a user who never opens the popup sends 1.
     */
    private int adminDuration = 1;

    private void showTimerPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_manager_timer,null);

        // Full width and content height; it is later shown anchored to the bottom of the window.
        timerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timerPopup.setOutsideTouchable(false);
        timerPopup.setFocusable(true);
        // A transparent background drawable is set so touches outside the popup can dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        timerPopup.setBackgroundDrawable(dw);
        timerPopup.setOutsideTouchable(true);
        timerPopup.setAnimationStyle(R.style.animation_camera_pop_menu);

        TextView oneHourText = contentView.findViewById(R.id.txt_one_hours),
        threeHoursText = contentView.findViewById(R.id.txt_three_hours),
        oneDayText = contentView.findViewById(R.id.txt_one_days),
        forevenrText = contentView.findViewById(R.id.txt_forevenr),
        canclePopText = contentView.findViewById(R.id.txt_cancle);

        oneHourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                managerTimeText.setText(oneHourText.getText().toString());
                adminDuration = 1;

                timerPopup.dismiss();
            }
        });
        threeHoursText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                managerTimeText.setText(threeHoursText.getText().toString());
                adminDuration = 3;

                timerPopup.dismiss();
            }
        });
        oneDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adminDuration = 24;
                managerTimeText.setText(oneDayText.getText().toString());

                timerPopup.dismiss();
            }
        });
        forevenrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adminDuration = -1;
                managerTimeText.setText(forevenrText.getText().toString());
                timerPopup.dismiss();
            }
        });
        canclePopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerPopup.dismiss();
            }
        });

        timerPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);

          /*
       添加pop窗口关闭事件，主要是實現关闭时改变背景的透明度
        */
        timerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Binds the view fields and the back arrow, which simply finishes the activity.
     */
    private void initView(){
        inputIdEdit = findViewById(R.id.edit_input_id);
        sureInputText = findViewById(R.id.txt_sure_input);
        managerTimeText = findViewById(R.id.txt_manager_time);
        sureButton = findViewById(R.id.btn_sure_manager);
        roomNameText = findViewById(R.id.txt_room_name);


        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void addViewAction() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputIdText = inputIdEdit.getText().toString().trim();
                String timeText = managerTimeText.getText().toString().trim();

                // Both the id text and the duration text must be non-empty; if either is missing,
                // the same empty-id toast is shown.
                if(!TextUtils.isEmpty(inputIdText) && !TextUtils.isEmpty(timeText)){
                    int userId;
                    try {
                        // Unlike the lookup button, non-digits are not stripped here, so "12a"
                        // fails parsing and shows the illegal-id toast rather than becoming 12.
                        userId = Integer.parseInt(inputIdText);
                    } catch (NumberFormatException e) {
                        showToast("输入的id非法!");
                        return;
                    }
                    presenter.addManagerByUserId(userForm.room_id, adminDuration, userId);
                }else{
                    showToast("用户id不能为空!");
                }
            }
        });
        managerTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(inputIdEdit, AddRoomManagerActivity.this);
                showTimerPopup();
            }
        });
        sureInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the digits of the input are parsed.
                String inputText = inputIdEdit.getText().toString().trim().replaceAll("[^0-9]", "");

                if (!TextUtils.isEmpty(inputText)){
                    long longId;
                    try {
                        // A digit string too long for a long throws, and mapping it to
                        // Long.MAX_VALUE sends it into the illegal-id branch below.
                        longId = Long.parseLong(inputText);
                    } catch (NumberFormatException e) {
                        longId = Long.MAX_VALUE;
                    }
                    // Values at or above Integer.MAX_VALUE are refused, so the Integer.parseInt
                    // below always fits; "2147483647" is refused while "2147483646" is looked up.
                    if (longId >= Integer.MAX_VALUE){
                        showToast("输入的id非法!");
                    }else{
                        //加载用户昵称
                        presenter.loadUserNickname(Integer.parseInt(inputText));
                    }


                }else{
                    showToast("用户id不能为空!");

                }
            }
        });

    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created on the first call and reused afterwards, so every caller gets the same
        // presenter.
        if (presenter == null)
            presenter = new RoomManagerPresenter(this);
        return presenter;
    }

    /**
     * Logs an analytics event, broadcasts a ROOMADMIN message with adminActionType 0 and the
     * returned manager as JSON to the current Agora channel, then closes the screen.
     */
    @Override
    public void showManager(RManagerB manager) {

        MobclickAgent.onEvent(getActivity(),"10010", new HashMap<String, String>());
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMADMIN.getVelue();
        msg.adminActionType = 0;
        // user_id is read from the id field as it is now, not from the value sent with the
        // request; an empty field leaves user_id unset.
        if(!TextUtils.isEmpty(inputIdEdit.getText().toString().trim())){
            msg.user_id = Integer.parseInt(inputIdEdit.getText().toString().trim());
        }
        msg.admin = manager;
        String msgStr = new Gson().toJson(msg);
        AgoraHelper.getInstance().sendMessage(AgoraHelper.getInstance().getChannelName(), msgStr);

        finish();

    }
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the super call, and initView runs after it, so findViewById
        // searches this layout.
        setContentView(R.layout.activity_add_room_manager);
        super.onCreateContent(savedInstanceState);
        txtTitle.setText("添加管理员");

        userForm = (UserForm)getParam();



        initView();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {



        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);

        // The activity's onTouchEvent only sees touches no child view consumed, so a down press on
        // empty space hides the keyboard of the focused view.
        if(event.getAction()== MotionEvent.ACTION_DOWN){ //判断单击事件
            if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * Shows the given nickname in roomNameText; a null or empty name keeps the text already shown.
     */
    @Override
    public void showManagerError(String nickName) {

        if(!TextUtils.isEmpty(nickName)){
            roomNameText.setText(nickName);
        }
    }
}
