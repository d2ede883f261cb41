/*
 * Shows a group-buy course: its picture, prices, joined members with a progress bar, a countdown,
 * and three share actions. addViewAction asks CourseSharePresenter for the course, and showCourse
 * fills the page and stores course. A share tap records shareType and calls dispatchShare; the
 * first tap fetches share info, and showShareInfo builds shareData and finishes the share that
 * shareType names. WeChat shares go through loadShareImage, which puts full and compressed bitmaps
 * on shareData, falling back to prepareShareImage, before WeChatShare sends it; shareCallback
 * reports the outcome.
 */
package com.ixbevan.app.oledu.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.controller.DataCallback;
import com.app.dialog.DialogHelper;
import com.app.form.BaseForm;
import com.app.model.ShareB;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.ShareInfoB;
import com.app.views.CircleImageView;
import com.app.views.CountdownView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.CourseSharePresenter;
import com.ixbevan.app.oledu.view.CourseShareView;

import lib.core.web.JsCallback;
import common.image.loader.ImageLoader;
import wechat.WeChatShare;

import java.io.ByteArrayOutputStream;

/**
 * 拼课购买课程界面
 *
 */
public class SpellBuyCourseActivity extends BaseActivity implements View.OnClickListener, CourseShareView {

    private ImageView coursePic, progressOne, progressTwo, progressThree;
    private TextView courseTitle, spellPriceText, priceText, wechatText, friendCircleText, qrCodeText, needNumText;
    private CircleImageView mainAvatar, secondAvatar, thirdAvatar;
    private View progressLineOne, progressLineTwo, progressLineThree;
    private CourseSharePresenter presenter;
    private CountdownView countdownView;
    private RelativeLayout countdownLayout;
    private ImageLoader imageLoader;

    /**
     * 1 for a WeChat friend, 2 for the friend circle, 8 for the QR code; set in onClick and read
     * in showShareInfo to finish a share that had to wait for share info.
     */
    private int shareType;
    /**
     * Null until showShareInfo runs; the share and image methods write into it, so they depend on
     * share info having arrived.
     */
    private ShareB shareData;

    private Bitmap compressedBitmap;

    private CoursesB course;
    /**
     * Created on the first share and reused afterwards.
     */
    private WeChatShare shareHelper = null;


    private ShareInfoB shareInfo;

    private BaseForm spellForm = null;

    private JsCallback shareCallback = new JsCallback() {
        @Override
        public void onResult(String uri, JSONObject jsonObj) {
            shareData.setUri(uri);
            // Status 0 counts as success; any other value is reported as cancelled. The uri is
            // stored on shareData first.
            if (jsonObj.getInteger("status") == 0) {
                showToast("分享成功");
            } else {
                showToast("分享取消");
            }
        }
    };


    @Override
    protected void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_spell_buy_course);
        super.onCreateContent(bundle);

        // Its course id is used both to load the course and to request share info.
        spellForm = (BaseForm) getParam();
        if (spellForm == null) {
            finish();
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.mipmap.ic_launcher);
        }
        initView();
    }

    /**
     * 准备分享图片
     */
    private void prepareShareImage(DataCallback<Boolean> callback) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Bitmap.compress ignores the quality hint for PNG, so the decoded copy keeps the icon's
        // full size.
        bmp.compress(Bitmap.CompressFormat.PNG, 20, output);
        byte[] bytes = output.toByteArray();
        Bitmap shareImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        shareData.setImg_bitmap(bmp);
        shareData.setCompress_bitmap(shareImage);
        // Calls back synchronously with true, so the waiting share always goes ahead.
        callback.dataCallback(true);
    }

    /**
     * 初始化分享
     */
    private void dispatchShare(int id) {
        // The first tap only asks for share info. The share itself then runs from showShareInfo,
        // using the shareType that onClick set. A tap before showCourse has set course is
        // ignored. Both ids are parsed as ints, so both must be numeric.
        if (course == null) {
            return;
        }
        if (shareInfo == null) {
            presenter.loadShareInfo(Integer.parseInt(spellForm.getCourse_id()), Integer.parseInt(course.getId()));
        } else if (id == R.id.txt_spell_wechat) {
            shareToWechat();
        } else if (id == R.id.txt_spell_friend_circle) {
            shareToFriendCircle();
        } else if (id == R.id.txt_spell_er_code) {
            DialogHelper.getInstance().showQrCodeDialog(shareInfo.getQrcode());
        }
    }

    /**
     * 分享到朋友圈
     */
    private void shareToFriendCircle() {
        // The Boolean result is not checked; the share runs once the images are on shareData. This
        // method passes true to share and shareToWechat passes false; otherwise the two are the
        // same.
        loadShareImage(shareData.icon, new DataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean result) {
                super.dataCallback(result);
                if (shareHelper == null) {
                    shareHelper = WeChatShare.getInstance(SpellBuyCourseActivity.this);
                }
                if (shareHelper.isInstalled()) {
                    if (shareData != null) {
                        shareHelper.share(true, shareData);
                    } else {
                        showToast(getString(R.string.share_fail));
                    }
                } else {
                    showToast(R.string.micro_channel_installed);
                }
            }
        });
    }

    /**
     * 分享给微信好友
     */
    private void shareToWechat() {
        loadShareImage(shareData.icon, new DataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean result) {
                super.dataCallback(result);
                if (shareHelper == null) {
                    shareHelper = WeChatShare.getInstance(SpellBuyCourseActivity.this);
                }
                if (shareHelper.isInstalled()) {
                    if (shareData != null) {
                        shareHelper.share(false, shareData);
                    } else {
                        showToast(getString(R.string.share_fail));
                    }
                } else {
                    showToast(R.string.micro_channel_installed);
                }
            }
        });
    }


    private void initView() {
        coursePic = (ImageView) findViewById(R.id.image_spell_course_pic);
        courseTitle = (TextView) findViewById(R.id.txt_spell_course_title);
        spellPriceText = (TextView) findViewById(R.id.txt_spell_course_spell_price);
        priceText = (TextView) findViewById(R.id.txt_spell_course_price);
        needNumText = (TextView) findViewById(R.id.txt_spell_need_num);
        mainAvatar = (CircleImageView) findViewById(R.id.image_spell_main);
        secondAvatar = (CircleImageView) findViewById(R.id.image_spell_people_two);
        thirdAvatar = (CircleImageView) findViewById(R.id.image_spell_people_three);
        progressOne = (ImageView) findViewById(R.id.image_spell_progress_one);
        progressTwo = (ImageView) findViewById(R.id.image_spell_progress_two);
        progressThree = (ImageView) findViewById(R.id.image_spell_progress_three);
        progressLineOne = findViewById(R.id.view_spell_course_progress_one);
        progressLineTwo = findViewById(R.id.view_spell_course_progress_two);
        progressLineThree = findViewById(R.id.view_spell_course_progress_three);

        countdownView = (CountdownView) findViewById(R.id.spell_course_time);
        countdownLayout = (RelativeLayout) findViewById(R.id.layout_spell_course_time);

        wechatText = (TextView) findViewById(R.id.txt_spell_wechat);
        friendCircleText = (TextView) findViewById(R.id.txt_spell_friend_circle);
        qrCodeText = (TextView) findViewById(R.id.txt_spell_er_code);

        wechatText.setOnClickListener(this);
        friendCircleText.setOnClickListener(this);
        qrCodeText.setOnClickListener(this);
    }

    @Override
    public void showCourse(CoursesB course) {
        // course must be non-null with a spell_courses list; remaining_time is in seconds and must
        // parse as a long, so "90" starts the countdown at 90000 ms.
        this.course = course;
        imageLoader.displayImage(course.getSurface_image_url(), coursePic);
        courseTitle.setText(course.getTitle());
        spellPriceText.setText("¥" + course.getSpell_course_price());
        priceText.setText("¥" + course.getPrice());
        //中划线
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        needNumText.setText("还差" + course.getLess_num() + "人即可拼课成功，赶紧邀请好友一起上课~");

        //头像和线的颜色展示
        if (course.getSpell_courses().size() == 1) {
            // With one member only the main avatar, the first step and the first line are filled.
            imageLoader.displayImage(course.getSpell_courses().get(0).getAvatar_url(), mainAvatar);
            progressOne.setSelected(true);
            progressLineOne.setBackgroundColor(Color.parseColor("#FD4C66"));
        } else if (course.getSpell_courses().size() == 2) {
            for (int i = 0; i < course.getSpell_courses().size(); i++) {
                // The member whose host value is "1" fills the main avatar and any other member
                // fills the second; if two members land in one slot, the later one in the list is
                // drawn last.
                if (course.getSpell_courses().get(i).getHost().equals("1")) {
                    imageLoader.displayImage(course.getSpell_courses().get(i).getAvatar_url(), mainAvatar);
                } else {
                    imageLoader.displayImage(course.getSpell_courses().get(i).getAvatar_url(), secondAvatar);
                }
            }
            // With two members the first two steps and lines are marked; with three or more, or
            // none, nothing here changes.
            progressOne.setSelected(true);
            progressTwo.setSelected(true);
            progressLineOne.setBackgroundColor(Color.parseColor("#FD4C66"));
            progressLineTwo.setBackgroundColor(Color.parseColor("#FD4C66"));
        } else if (course.getSpell_courses().size() >= 3) {
        }
        //倒计时
        countdownView.start(Long.parseLong(course.getRemaining_time()) * 1000);
    }

    /**
     * Always ends by calling back true: a fetched bitmap becomes img_bitmap with a 100×100 scaled
     * copy as compress_bitmap, while an empty URL or a null bitmap falls back to the launcher icon
     * in prepareShareImage.
     */
    public void loadShareImage(final String iconUrl, final DataCallback<Boolean> callback) {
        if (!TextUtils.isEmpty(iconUrl)) {

            imageLoader.loadBitmap(iconUrl, new DataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap result) {
                    super.dataCallback(result);
                    if (result != null) {
                        compressedBitmap = Bitmap.createScaledBitmap(result, 100, 100, true);
                        shareData.setImg_bitmap(result);
                        shareData.setCompress_bitmap(compressedBitmap);
                        callback.dataCallback(true);
                    } else {
                        prepareShareImage(callback);
                    }
                }
            });
        } else {
            prepareShareImage(callback);
        }
    }


    @Override
    public CourseSharePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CourseSharePresenter(this);
        }
        return presenter;
    }

    @Override
    public void showShareInfo(ShareInfoB shareInfo) {
        this.shareInfo = shareInfo;
        // A fresh ShareB is built on every answer, and only non-empty fields are copied, so blank
        // values leave ShareB's own defaults.
        shareData = new ShareB();
        shareData.callback = shareCallback;
        if (!TextUtils.isEmpty(shareInfo.getDescription())) {
            shareData.content = shareInfo.getDescription();
        }
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            shareData.title = shareInfo.getTitle();
        }
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            shareData.url = shareInfo.getUrl();
        }
        if (!TextUtils.isEmpty(shareInfo.getImage_url())) {
            shareData.icon = shareInfo.getImage_url();
        }
        // Finishes the share chosen on the tap that requested this info; a shareType of 0, which
        // onClick never sets, does nothing.
        if (shareType == 1) {
            shareToWechat();
        } else if (shareType == 2) {
            shareToFriendCircle();
        } else if (shareType == 8) {
            DialogHelper.getInstance().showQrCodeDialog(shareInfo.getQrcode());
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("拼团购课");
        countdownView.setCountDownListener(new CountdownView.CountDownListener() {
            @Override
            public void onFinish() {

            }
        });
        // The first step is marked before any course data arrives.
        progressOne.setSelected(true);

        // Loads by the course id from the screen parameter; showCourse receives the result.
        presenter.loadCourses(spellForm.getCourse_id());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //微信
            case R.id.txt_spell_wechat:
                // Each share id maps to its shareType before dispatch, so a share deferred to
                // showShareInfo knows its target.
                shareType = 1;
                dispatchShare(view.getId());
                break;
            //朋友圈
            case R.id.txt_spell_friend_circle:
                shareType = 2;
                dispatchShare(view.getId());
                break;
            //扫码跳转
            case R.id.txt_spell_er_code:
                shareType = 8;
                dispatchShare(view.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载", false);
    }
}
