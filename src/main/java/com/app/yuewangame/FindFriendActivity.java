/*
 * Lets the user type a friend's id and look it up. The find button is enabled only while the input
 * is non-empty. A click strips whitespace from the text and passes it to the presenter's
 * checkUserId. The presenter answers through the CountView callbacks: showMessage2 shows a toast,
 * and showCount opens DetailsActivity, passing a UserForm with the id unless it matches the id of
 * the presenter's own user detail.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.app.utils.StringUtils;
import com.app.yuewangame.presenter.UserIdPresenter;
import com.app.yuewangame.view.CountView;
import com.ixbevan.app.oledu.R;

//查找好友
public class FindFriendActivity extends YWBaseActivity implements CountView {
    private EditText friendIdInput;
    private Button findButton;
    private UserIdPresenter presenter;

    @Override
    protected UserIdPresenter getPresenter() {
        // Created once on the first call and cached in the field that the click handler and
        // showCount read directly.
        if (presenter == null) {
            presenter = new UserIdPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showMessage2(String message) {
        showToast(message);
    }

    @Override
    public void showCount(int userId) {
        // An id equal to the current user's own detail id opens DetailsActivity with no form; any
        // other id is wrapped in a UserForm as user_id, so the id travels with the navigation.
        if (userId == presenter.getUserDetail().getId()) {
            goTo(DetailsActivity.class);
        } else {
            UserForm form = new UserForm();
            form.user_id = userId;
            goTo(DetailsActivity.class,form);
        }
    }

    @Override
    protected void addViewAction() {
        //输入框监听处理
        friendIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断输入框是否为空
                if (TextUtils.isEmpty(s.toString())) {
                    findButton.setEnabled(false);
                } else {
                    findButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //查找按钮处理点击事件
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is removed from the typed id before it is sent to the presenter.
                String id = StringUtils.removeWhitespace(friendIdInput.getText().toString());
                presenter.checkUserId(id);
            }
        });

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_friend);
        super.onCreateContent(savedInstanceState);
        //标题
        setTitle("查找好友");
        //返回设置
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //控件初始化
        friendIdInput = (EditText) findViewById(R.id.input_friend_id);
        findButton = (Button) findViewById(R.id.friend_find);
    }
}
