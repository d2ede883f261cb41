/*
 * Lets the user send a friend request, with a short personal message, to the user whose id arrives
 * in the launching UserForm. onCreateContent finds the views and reads the form. addViewAction
 * wires the live character counter and the add button, and the button hands the message to
 * FriendRequestPresenter. The refreshList view callback closes the screen.
 */
package com.app.yuewangame;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.FriendRequestPresenter;
import com.ixbevan.app.oledu.view.OnlineUserView;

public class AddFriendActivity extends YWBaseActivity implements OnlineUserView {

    private EditText personalityInput;
    private Button addButton;
    UserForm userForm;
    TextView signatureNumText;
    FriendRequestPresenter presenter;
    /**
     * Creates the presenter once, passing this activity for both constructor arguments, and keeps
     * it in the field the add button uses.
     */
    @Override
    protected FriendRequestPresenter getPresenter() {

        if(presenter==null)
        presenter = new FriendRequestPresenter(this,this);
        return presenter;
    }

    /**
     * This view callback only closes the screen.
     */
    @Override
    public void refreshList() {
        finish();
    }

    /**
     * Uses personalityInput and addButton, which are only assigned in onCreateContent, so that
     * method must run first.
     */
    @Override
    protected void addViewAction() {


        personalityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length over 15; for example, 4 characters gives
                // "4/15".
                int num = personalityInput.getText().toString().length();
                signatureNumText.setText(num + "/15");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text containing emoji is refused with a toast. Otherwise the request goes out
                // with the target user id from the launching form and the raw text, which may be
                // empty.
                if(AppUtils.hasEmoji(personalityInput.getText().toString())) {
                    showToast("不能含有非法字符或表情");
                }else {
                    presenter.addFriend(userForm.user_id, personalityInput.getText().toString());
                }
            }
        });

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_add_friend);
        super.onCreateContent(savedInstanceState);
        setTitle("添加好友");


        userForm = (UserForm) getParam();
        personalityInput = (EditText)findViewById(R.id.ext_user_personality);
        signatureNumText = (TextView)findViewById(R.id.tv_signature_num);
        addButton = (Button)findViewById(R.id.btn_friend_add);
        setLeftPic(com.app.chat.R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }




    /**
     * A touch-down that reaches the activity hides the keyboard of the focused view before normal
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }
}
