/*
 * Collects a new user's profile (avatar, nickname, sex and province/city) into one UserDetailP and
 * sends it through UserInfoPresenter. When a UserForm was passed in, the presenter loads the
 * existing profile first, and showUserInfo copies it into both the views and userDetail, so the
 * submit checks can pass on loaded values. Taps route through onClick, where the camera callback,
 * the city picker and setSex each write both a view and userDetail. The submit button checks
 * avatar, nickname, sex and city in that order before saving. After a successful save,
 * showUserPage records completion in CacheStore and moves on to a URL or MainActivity.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.ActivityManager;
import com.app.model.PubInfoConst;
import com.app.model.protocol.UserDetailP;
import com.app.util.CacheStore;
import com.app.views.CircleImageView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.UserInfoPresenter;
import com.ixbevan.app.oledu.view.UserDetailPageView;
import com.umeng.analytics.MobclickAgent;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PerfectCustomerActivity extends BaseCameraActivity implements View.OnClickListener, UserDetailPageView {

    private TextView manText;
    private TextView womanText;
    private TextView cityText;
    private EditText nicknameEdit;
    private CircleImageView avatarView;
    private Button submitButton;

    private TextView photoHintText;

    private ImageLoader imageLoader;

    private UserInfoPresenter presenter;

    private UserForm userForm;

    /**
     * Built up field by field as the user edits, and passed whole to saveUserInfo, so every input
     * handler must write into it as well as into its view.
     */
    private UserDetailP userDetail;

    /**
     * Stays null until setSex runs, from a tap or from a loaded profile; the submit check relies
     * on this to know a sex was chosen.
     */
    private String sex = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perfect_cistomer);
        super.onCreateContent(savedInstanceState);
        ActivityManager.getInstance().finishAllActivity();
        MobclickAgent.onEvent(PerfectCustomerActivity.this,"updateinfo");

        // The passed-in form is used only to decide whether an existing profile should be loaded.
        userForm = (UserForm) getParam();
        userDetail =  new UserDetailP();
        initView();
        initDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(PerfectCustomerActivity.this,"updateinfo");
    }

    private void initDate() {
        if (userForm != null) {
            // presenter is assigned only in getPresenter, so that must already have run or this
            // call fails; the loaded profile arrives in showUserInfo.
            presenter.loadUserInfo();
        }
    }

    private void initView() {
        this.setTitle("个人资料");
        imageLoader =  new ImageLoader(R.drawable.avatar_default_round);
        avatarView = (CircleImageView) findViewById(R.id.img_perfect_photo);
        nicknameEdit = (EditText) findViewById(R.id.edt_perfect_name);
        womanText = (TextView) findViewById(R.id.txt_perfect_woman);
        manText = (TextView) findViewById(R.id.txt_perfect_man);
        cityText = (TextView) findViewById(R.id.txt_perfect_city);
        submitButton = (Button) findViewById(R.id.btn_perfect_success);
        photoHintText = (TextView) findViewById(R.id.txt_perfect_photo);

        avatarView.setOnClickListener(this);
        cityText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        manText.setOnClickListener(this);
        womanText.setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard using the field's window token; it is called before opening the
     * camera or the city picker so the keyboard does not stay over them.
     */
    public static void hideKeyboard(EditText v, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_perfect_photo:
                hideKeyboard(nicknameEdit,this);
                // The callback gets the cropped image path, or null when nothing was chosen, which
                // leaves the avatar and hint unchanged. The stored path is what the submit check
                // reads.
                takePicture(new DataCallback<String>() {
                    @Override
                    public void dataCallback(String path) {
                        if (path != null) {
                            Uri uri = Uri.parse(path);
                            avatarView.setImageURI(uri);
                            userDetail.setAvatar_file(path);
                            photoHintText.setVisibility(View.GONE);
                        }
                    }
                }, CropActivity.class, 0);
                break;
            case R.id.txt_perfect_city:
                showCityPicker();
                break;
            case R.id.btn_perfect_success:
                // Only the ASCII space is stripped from inside the name, so " Li  Ming " becomes
                // "LiMing"; a name of spaces alone becomes empty and fails the nickname check.
                String username = nicknameEdit.getText().toString().trim().replaceAll(" ", "");
                if (!TextUtils.isEmpty(username)) {
                    userDetail.setNickname(username);
                }else{
                    userDetail.setNickname("");
                }


                // avatar_file holds either a local path from the camera or the avatar URL copied
                // in by showUserInfo, so a loaded profile with an avatar passes without a new
                // photo.
                if (TextUtils.isEmpty(userDetail.getAvatar_file())) {
                    showToast("请上传图像！");
                    break;
                }
                if (userDetail.getNickname().length() <= 0) {
                    showToast("请填写昵称！" + userDetail.getNickname());
                    break;
                }

                // Returning here ends onClick just as break would, since nothing follows the
                // switch.
                if (sex == null) {
                    showToast("选择性别！");
                    return;
                }

                // This reads the label rather than userDetail; the label is only set together with
                // the province and city names, or blanked by showUserInfo.
                if (TextUtils.isEmpty(cityText.getText().toString())) {
                    showToast("请填写地区！");
                    break;
                }
                presenter.saveUserInfo(userDetail);
                break;
            case R.id.txt_perfect_man:
                this.setSex(1);
                break;
            case R.id.txt_perfect_woman:
                this.setSex(0);
                break;
            default:
                break;
        }
    }

    public void showCityPicker() {
        hideKeyboard(nicknameEdit,this);
        // PROVINCES and CITYS must be parallel arrays: the cities at CITYS[i] belong to the
        // province at PROVINCES[i], and that is how the picker links its two columns.
        final List<String> provinces = Arrays.asList(PubInfoConst.PROVINCES);
        final List<List<String>> cities = new ArrayList<>();
        for (int i = 0; i < PubInfoConst.CITYS.length; i++) {
            cities.add(Arrays.asList(PubInfoConst.CITYS[i]));
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = provinces.get(options1)
                        + "-" + cities.get(options1).get(option2);
                // options1 indexes the province and option2 the city within it; for example
                // options1 = 2 and option2 = 0 give PROVINCES[2] + "-" + CITYS[2][0]. options3 is
                // unused because only two levels are set.
                cityText.setText(tx);
                userDetail.setProvince_name(provinces.get(options1));
                userDetail.setCity_name(cities.get(options1).get(option2));
            }
        }).setBgColor(0xFFF5F5F5).setTitleText("请选择地区").
                setSubmitColor(Color.parseColor("#FFFF3D80")).build();

        pvOptions.setPicker(provinces, cities);
        pvOptions.show();
    }

    /**
     * Only 1 picks the man style; any other value picks the woman style and stores 0. Both labels
     * are restyled on every call, so exactly one looks selected.
     */
    public void setSex(int i) {
        if (i == 1) {
            manText.setBackground(getResources().getDrawable(R.drawable.shape_perfect_man));
            manText.setTextColor(Color.parseColor("#45A9FF"));
            manText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.img_refect_sex_box), null, null, null);

            womanText.setBackground(getResources().getDrawable(R.drawable.shape_register_btn_sel));
            womanText.setTextColor(Color.parseColor("#BCBCBC"));
            womanText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.img_refect_sex_nv_sel), null, null, null);
            userDetail.setSex(1);
            sex = "男";
        } else {
            sex = "女";
            userDetail.setSex(0);
            manText.setBackground(getResources().getDrawable(R.drawable.shape_register_btn_sel));
            manText.setTextColor(Color.parseColor("#BCBCBC"));
            manText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.img_refect_sex_box_sel), null, null, null);

            womanText.setBackground(getResources().getDrawable(R.drawable.shape_register_btn));
            womanText.setTextColor(Color.parseColor("#F45189"));
            womanText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.img_refect_sex_nv), null, null, null);
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFail(String hintMessage) {
        hideProgress();
        showToast(hintMessage);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void startRequestData() {
        showProgress(getString(R.string.txt_progress));
    }

    @Override
    public void showUserPage(UserDetailP user) {
        // Runs after a successful save. The flag is stored before leaving, and finish runs on both
        // paths; a non-empty error_url is opened instead of going to MainActivity, whose flags
        // clear the existing task.
        CacheStore.getInstance().putBoolean("perfect_customer",true);
        MobclickAgent.onEvent(PerfectCustomerActivity.this,"10005",new HashMap());
        showToast("更新资料成功！");
        if (!TextUtils.isEmpty(user.getError_url())) {
            ControllerFacade.getAccountController().openUrl(user.getError_url());
        } else {
            goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        finish();
    }

    @Override
    public void showUserInfo(UserDetailP user) {
        if(!TextUtils.isEmpty(user.getNickname())){
            nicknameEdit.setText(user.getNickname());
        }
        // The location is copied only when both names are present; otherwise the label is blanked,
        // so submit will ask for a region again.
        if(!(TextUtils.isEmpty(user.getProvince_name())||TextUtils.isEmpty(user.getCity_name()))){
            cityText.setText(user.getProvince_name() + "-" + user.getCity_name());
            userDetail.setProvince_name(user.getProvince_name());
            userDetail.setCity_name(user.getCity_name());
        }else{
            cityText.setText("");
        }


        if(!TextUtils.isEmpty(user.getAvatar_url())){
            imageLoader.displayImage(user.getAvatar_url(),avatarView,R.drawable.img_perfect_photo_debulft);
            userDetail.setAvatar_file(user.getAvatar_url());
        }

        // Calling setSex here fills the sex field, so a loaded profile never fails the sex check.
        this.setSex(user.getSex());
    }



    //点击空白处时隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Only the touch-down hides the keyboard. The activity receives only touches that no child
        // view consumed, and HIDE_NOT_ALWAYS leaves a keyboard the user explicitly opened in
        // place.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
