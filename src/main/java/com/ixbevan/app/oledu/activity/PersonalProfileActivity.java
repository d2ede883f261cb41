/*
 * Shows and edits the current user's avatar, nickname and introduction through UserInfoPresenter2.
 * The profile is requested in onCreateContent, but the views are bound only when showUserCard
 * delivers it, so the view fields stay null until the first load. Picking a photo uploads it at
 * once, while the save action checks the nickname and sends nickname and description as name/value
 * pairs. Results come back through the UserProfileView methods: onProfileOpen closes the screen,
 * and showProfileUser marks RESULT_OK and starts a reload.
 */
package com.ixbevan.app.oledu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.UserInfoPresenter2;
import com.ixbevan.app.oledu.view.UserProfileView;

import common.image.loader.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class PersonalProfileActivity extends BaseCameraActivity implements View.OnClickListener, UserProfileView {

    private ImageLoader imageLoader;
    private ImageView avatarView;
    private EditText nicknameEdit;
    private EditText introductionEdit;
    private ImageView renameIcon;
    private UserInfoPresenter2 presenter;
    private UserP userInfo;

    /**
     * Called with the cropped image path; an empty path is ignored. The upload starts and the
     * local file is shown at once, before the server answers.
     */
    private DataCallback<String> photoCallback = new DataCallback<String>() {
        @Override
        public void dataCallback(String imgPath) {
            if (!TextUtils.isEmpty(imgPath)) {
                showProgress("");
                presenter.uploadAvatar(imgPath);
                avatarView.setImageURI(Uri.parse(imgPath));
            }
        }
    };



    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_profile);
        super.onCreateContent(savedInstanceState);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        showProgress("正在加载", true);
        // presenter is assigned only in getPresenter, which must have run by now; the answer
        // arrives in showUserCard, which binds the views.
        presenter.loadCurrentUser();

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("个人资料");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<NameValuePair> list = new LinkedList<NameValuePair>();
                // Save can be tapped before the first load has bound the views, so the fields are
                // looked up here while still null.
                if(nicknameEdit==null){
                    nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
                }
                if (!TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                    String nickname = nicknameEdit.getText().toString().trim();
                    // The length is measured after trimming. For example, " abcdefghij" counts 10.
                    if (nickname.length() > 10) {
                        showToast("昵称不可超过10个字符");
                        return;
                    }
                    if(introductionEdit==null){
                        introductionEdit = (EditText) findViewById(R.id.edit_introduction);
                    }
                    // The description is optional and is sent as an empty string when blank.
                    String description = "";
                    if (!TextUtils.isEmpty(introductionEdit.getText().toString().trim())) {
                        description = introductionEdit.getText().toString().trim();
                    }
                    // The local copy is updated too, and created if no profile has loaded yet.
                    if (userInfo == null) {
                        userInfo = new UserP();
                    }
                    userInfo.setNickname(nickname);
                    userInfo.setDescription(description);
                    list.add(new NameValuePair("nickname", nickname));
                    list.add(new NameValuePair("description", description));
                    if (list.size() > 0) {
                        presenter.updateUserInfo(list);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    showToast("昵称不能为空");
                }
            }
        });
    }

    @Override
    public UserInfoPresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserInfoPresenter2(this);
        }
        return presenter;
    }


    /**
     * Also refills the fields from userInfo, overwriting any text typed so far; showUserCard puts
     * that text back on reloads.
     */
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.image_avatar);
        nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
        introductionEdit = (EditText) findViewById(R.id.edit_introduction);
        renameIcon = (ImageView) findViewById(R.id.icon_rename_nick);
        avatarView.setOnClickListener(this);
        renameIcon.setOnClickListener(this);
        fillUserInfo(userInfo);
    }

    private void fillUserInfo(UserP user) {
        if (user == null) {
            return;
        }
        nicknameEdit.setText(user.getNickname());
        introductionEdit.setText(user.getDescription());
        // Moves the cursor to the end of the nickname.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            imageLoader.loadImage(user.getAvatar_url(), avatarView);
        }
    }

    private void pickAvatar() {
        takePicture(photoCallback, CropActivity.class, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_avatar) {
            pickAvatar();
        }
    }

    @Override
    public void showUserCard(UserP userInfo) {
        this.userInfo = userInfo;
        // Every load, including the reload in onUserUpdate, binds the views again and refills
        // them. On a reload the text being edited is kept.
        boolean reload = avatarView != null;
        CharSequence nickname = reload ? nicknameEdit.getText().toString() : null;
        CharSequence description = reload ? introductionEdit.getText().toString() : null;
        initViews();
        if (reload) {
            nicknameEdit.setText(nickname);
            introductionEdit.setText(description);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }

    @Override
    public void showProfileMessage(String message) {
        showToast("更新失败");
    }



    @Override
    public void onProfileOpen() {
        showToast("更新成功");
        finish();
    }

    @Override
    public void showProfileUser(UserP user) {
        if (user != null && !TextUtils.isEmpty(user.getAvatar_url())) {
            imageLoader.loadImage(user.getAvatar_url(), avatarView);
        }
        // RESULT_OK tells the caller that something changed, even though this screen stays open.
        setResult(RESULT_OK);
        // The reload refreshes the profile from the server; unsaved text edits are kept.
        presenter.loadCurrentUser();
    }
}
