/*
 * Shows one user's profile page and lets the viewer follow, befriend, message, call, order from,
 * send gifts to, block or report that user. onCreateContent reads the passed UserForm and rewrites
 * the viewer's own id to 0, so userId 0 means "my own profile"; it then builds the views and
 * listeners, and each onResume asks UserProfilePresenter2 to reload the detail. The presenter
 * answers through the UserHomeView callbacks (showUserDetail, showGiftResult, showSkill, onFollow
 * and others), which fill the header, tags, album pager, gift grid, medals, talent blocks and
 * three content tabs. Most buttons, popup items and share targets go through one onClick switch
 * that calls back into the presenter or starts another activity with a form. Fields such as
 * userDetail, moreListInfo, selectedGift and giftAction carry what the callbacks loaded into what
 * later clicks do.
 */
package com.app.yuewangame;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.CoreActivity;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.GiftStoreActivity;
import com.app.chatRoom.VioceRoomActivity;
import com.app.chatRoom.controllers.ChatImageRows;
import com.app.controller.ControllerFacade;
import com.app.controller.api.GifLoader;
import com.app.form.BaseForm;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.jokes.activity.PersonalFeedsActivity;
import com.app.jokes.protocol.MessageForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserSkillP;
import com.app.model.protocol.bean.DetailsMoreListInfo;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.UserSkillsInfoB;
import com.app.service.AudioPlayManager;
import com.app.service.OnVoicePlayerListener;
import com.app.service.VoicePlayer;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.utils.BitmapUtils;
import com.app.utils.BlurTransformation;
import com.app.views.CircleImageView;
import com.app.widget.AppBarStateListener;
import com.app.widget.DialogManager;
import com.app.widget.NoScrollGridView;
import com.app.widget.ProgressViewTest;
import com.app.yuewangame.adapter.PhotoGridAdapter;
import com.app.yuewangame.views.TagCloudView;
import com.jalvirio.activity.CreateOrderActivity;
import com.jalvirio.activity.SkillsAuthActivity;
import com.jalvirio.activity.UserSkillDerailsActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.ContributionActivity;
import com.ixbevan.app.oledu.adapter.GiftAdapter;
import com.ixbevan.app.oledu.adapter.ViewListPagerAdapter;
import com.ixbevan.app.oledu.decorationmall.MyDecorationsActivity;
import com.ixbevan.app.oledu.presenter.UserProfilePresenter2;
import com.ixbevan.app.oledu.view.ClickView;
import com.ixbevan.app.oledu.view.UserHomeView;
import com.ixbevan.app.oledu.widget.recycler.LFRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.image.loader.ImageLoader;
import com.bumptech.glide.Glide;
import app.adapter.SkillListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 用户详情
 */
public class DetailsActivity extends YWBaseActivity implements UserHomeView, View.OnClickListener, OnVoicePlayerListener {

    /**
     * Request code used when opening EditProfileActivity; the edited profile shows up through the
     * reload that onResume runs when this page comes back to the front.
     */
    public static final int REQUEST_EDIT_PROFILE = 0x01;//跳到编辑个人资料
    /**
     * Request code for ImagePreviewYLActivity, used both when an album photo is tapped and when
     * the avatar is tapped.
     */
    public static final int REQUEST_IMAGE_PREVIEW= 0x65;
    PhotoGridAdapter albumAdapter;
    private ViewPager photoPager;
    private LinearLayout pointsLayout;     //小点布局
    private ImageView[] pointImages;        //小点数组
    private List<View> photoViews;          //相册页面
    TextView nicknameText;                  //昵称
    TextView idText;                        //id
    TextView sexText;                       //性别
    private ImageView sexIcon;              //性别图标
    private LinearLayout sexLayout;         //性别背景
    TextView heightText;                    //身高
    TextView cityText;                      //城市
    TextView signatureText;                 //签名
    TextView fansText;                      //粉丝数
    private TextView levelText;             //头衔
    private LinearLayout heightLayout;      //身高背景
    private LinearLayout cityLayout;        //城市背景
    private ImageView gradeImage;           //等级
    CircleImageView photoImage;             //用户头像
    private ImageView backgroundImage;      //背景
    ImageView finishImage;                  //返回键
    UserProfilePresenter2 presenter;        //逻辑合成器
    /**
     * 0 stands for the signed-in user's own profile: onCreateContent turns the viewer's own id
     * into 0, and many branches below then show edit, progress and contribution controls instead
     * of follow, friend and chat controls.
     */
    int userId = 0;                         //用户Id
    UserDetailP userDetail;                 //用户详情
    UserForm userForm;                      //用户信息
    View deleteDialogView;                  //确认对话框布局view
    Button cancelButton;                    //取消按钮
    Button confirmButton;                   //确定按钮
    TextView dialogTitleText;               //标题
    TextView dialogContentText;             //内容
    /**
     * Each album page holds at most this many photos; initPhotoPager divides the album size by it
     * and rounds up, so 9 photos make one page and 10 make two.
     */
    private int photoPageSize = 9;          //相册一页的图片数量
    private int pageCount;                  //相册的页数
    private View levelContainer;            //等级布局
    ImageView moreImage;                    //更多标签
    View morePopupView;                     //更多弹出布局view
    ImageView attentionImage;               //底部关注图标
    LinearLayout reportLayout;              //举报标签
    LinearLayout deleteFriendLayout;        //删除好友标签
    LinearLayout defriendLayout;            //拉黑标签
    LinearLayout attentionPopLayout;        //关注布局
    LinearLayout changeRemarkLayout;        //修改备注布局
    LinearLayout careLayout;                //关心布局
    PopupWindow morePopup;                  //更多弹出窗
    TextView attentionText;                 //底部关注标签
    TextView titleText;
    private ClipboardManager clipboardManager;      // 系统剪贴版
    AppBarLayout appBarLayout;              // AppBarLayout
    private LinearLayout talentCertificationLayout; // 才艺认证布局
    private View certVideoLayout;           // 才艺认证视频布局
    private View certSoundsLayout;          // 才艺认证声音布局
    private View talentLineView;            // 才艺线
    private View talentTextLayout;          // 才艺认证
    private TextView soundsText;            // 声音标识
    private boolean certShowVideo = false;  // 才艺认证显示视频
    /**
     * Remembered tab: 0 is the profile data tab, 1 the album/feeds tab, 2 the skills/order tab. It
     * is seeded from UserForm.detailsSelectTab and re-applied by a simulated click at the end of
     * every showUserDetail, so a reload keeps the tab the user was on.
     */
    private int selectedTab = 0;
    public TextView upgradeText;
    public ImageView registerImage;
    public View contributionLayout;
    public LinearLayout referralLayout;
    public ImageView levelBadgeImage;
    public TextView unionText;              // 家族
    TextView referralText;
    ProgressViewTest levelProgress;         // 等级进度
    private LinearLayout friendListLayout;
    private ImageView editImage;            // 编辑资料
    private View toolbar;
    private TextView nameNotesText;         // 备注时显示的昵称
    private LinearLayout nameNotesLayout;   // 备注布局
    private int roomSrc;

    private TextView orderWithChatText;

    private Drawable indicatorDrawable;

    LFRecyclerView giftRecyclerView;        //礼物列表
    GiftAdapter giftAdapter;                //礼物适配器
    private TextView giftNumText;           //礼物数量
    private View bottomView;                //礼物底部布局
    View homeLayout;                        //进入房间
    View messageLayout;                     //私信
    View callLayout;                        //语音聊天
    View friendsLayout;                     //添加好友
    View attentionButtonLayout;             //关注按钮
    private PopupWindow bigImgPopup = null; //大图popup
    private ImageView closeImage;           //关闭按钮
    private TextView shareText;             // 分享按钮
    private TextView gradeMoreText;         // 等级详情更多
    private RelativeLayout bigImgLayout;    // 大图区域
    private RelativeLayout shareLayout;     // 分享区域
    private ImageView bigGradeImage;        // 大等级
    private TextView gradeNameText;         // 等级名字
    private LinearLayout bigGiftLayout;     // 礼物背景布局
    private TextView giftNameText;          // 礼物名字
    private TextView giftMoneyText;         // 礼物钱
    private TextView bigGradeText;          // 等级详情
    private LinearLayout popShareLayout;    // 分享按钮布局
    private LinearLayout popTitleLayout;    // 标题栏
    GiftInfoP giftInfo;                     // 礼物列表
    List<GiftB> giftList;                   // 所有礼物的list
    private GiftB selectedGift;             // 当前的礼物
    private TagCloudView tagCloudView;              // 添加标签view
    private View addTagView;               // 添加标签
    private ImageView qrCodeImage;          // 二维码图像
    private View peduncleLayout;            // 朋友圈
    private RelativeLayout peduncleButton;  // 朋友圈按钮
    private TextView peduncleText;          // 朋友圈个数
    private View voiceLayout;               // 声音布局
    private View voicePlayingView;          // 声音播放中
    private View voiceNormalView;           // 声音未播放
    private boolean voicePlaying;           // 是否正在播放声音
    private View medalLayout;               // 勋章布局
    private TextView medalNumText;          // 勋章数量
    private LinearLayout medalContainer;    // 勋章容器
    private View carLayout;                 // 座驾布局
    private TextView carNumText;            // 座驾数量
    private View decorateLayout;            // 装饰品布局
    private TextView decorateNumText;       // 装饰品数量
    private TextView photoMoreText;         // 照片更多数据
    private View photoLineView;             // 照片线
    private View photoTextLayout;           // 照片文字布局
    private TextView followText;                // 关注标签
    private int giftAction = 0;             // 礼物点击行为，0表示等级详情，1表示赠送礼给他，2表示绝版礼物
    private ImageLoader imageLoader = new ImageLoader(0);
    private TextView popAttentionText;      // 更多弹出窗中的关注标签
    private TextView popDefriendText;       // 拉黑文字
    private Handler uiHandler = new Handler();
    private ImageView popAttentionImage;    // 更多中的关注图片
    private boolean blacked = false;                    //是否已拉黑
    /**
     * Collects medal, ornament, photo and car lists as the callbacks deliver them; clicks on those
     * sections stamp info_type on it and hand it to DetailsMoreListActivity through the app
     * controller's temp data under "details_more_list". It is created in onCreateContent before
     * any callback can write into it.
     */
    private DetailsMoreListInfo moreListInfo = null;   // 更多跳转


    private TextView dataTab;
    private TextView dynamicTab;
    private TextView orderTab;
    private View chatOrderLayout;
    private RecyclerView skillRecycler;
    private View skillView;
    private TextView retryText;
    private TextView loadMoreText;
    private SkillListAdapter skillAdapter;                          //技能适配器
    private LottieAnimationView loadingAnimation;                  //正在加载动画
    /**
     * Latest snapshot of the share area taken by shareTo; onDestroy recycles it if it has not been
     * recycled yet.
     */
    private Bitmap shareBitmap = null;

    /**
     * Mirrors the last value passed to setFollowState; both follow buttons read it to choose
     * between the unfollow confirmation dialog and a direct follow request.
     */
    boolean isFollowed = false;
    private GifImageView ornamentImage; // 装饰品
    private TextView expireText;         // 过期提示
    private TextView describeText;         // 勋章描述
    /**
     * Asks for a room password in an input dialog. Only customListener acts: a non-null typed
     * value is packed with the profile user's id into a fresh UserForm and handed to showUserForm,
     * which checks the microphone permission and enters the room; a null value only shows a toast.
     * userDetail must already be loaded, since its id is read inside the callback.
     */
    private void showRoomLockDialog() {
        DialogManager.getInstance().showInputDialog(this, "房间已上锁", "密码", "请输入密码", 0, "取消", "进入房间", new DialogManager.DialogActionListener() {
            @Override
            public void cancleListener() {

            }

            @Override
            public void sureListener() {

            }

            @Override
            public void customListener(Object customValue) {
                if (customValue != null){
                    UserForm userForm = new UserForm();
                    userForm.user_id = userDetail.getId();
                    userForm.passWord = (String) customValue;
                    showUserForm(userForm);
                }else {
                    showToast("亲，密码不能为空哟!");
                }
            }
        });
    }

    /**
     * Sends almost every view's clicks to this activity's onClick. It reads fields that initView
     * fills, and initGiftListener needs the giftAdapter that initView creates, so it must run
     * after initView, as onCreateContent does.
     */
    private void bindClickListeners() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        moreImage.setOnClickListener(this);
        editImage.setOnClickListener(this);
        finishImage.setOnClickListener(this);
        attentionButtonLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        deleteFriendLayout.setOnClickListener(this);
        defriendLayout.setOnClickListener(this);
        attentionPopLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        morePopupView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        referralText.setOnClickListener(this);
        careLayout.setOnClickListener(this);
        changeRemarkLayout.setOnClickListener(this);
        idText.setOnClickListener(this);
        peduncleButton.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        certVideoLayout.setOnClickListener(this);
        certSoundsLayout.setOnClickListener(this);
        levelBadgeImage.setOnClickListener(this);
        gradeImage.setOnClickListener(this);
        loadMoreText.setOnClickListener(this);
        attentionButtonLayout.setOnClickListener(this);
        followText.setOnClickListener(this);
        // Only the own profile makes the whole referral row clickable; on other profiles only
        // referralText reacts, and both open the same level introduction page in onClick.
        if(userId == 0){
            referralLayout.setOnClickListener(this);
        }
        contributionLayout.setOnClickListener(this);
        initGiftListener();         //礼物列表点击跳转
        medalLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        decorateLayout.setOnClickListener(this);
        photoMoreText.setOnClickListener(this);
        addTagView.setOnClickListener(this);
        //重新加载技能
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the retry label asks the presenter for the skill list again; showSkill
                // hides the label once a non-null result comes back.
                presenter.loadUserSkills();
            }
        });
    }

    @Override
    public void showUserDetail(UserDetailP userProfileP) {
        // Stored first because the later bindings, every click in onClick (which ignores clicks
        // until this is set), the gift popup and the skills tab all read userDetail.
        userDetail = userProfileP;
        // Gives the presenter the id the server returned, which is the real id even when this page
        // keeps userId at 0 for the own profile.
        presenter.setUserId(userProfileP.getId());
        // With at least one tag, both tag headers and the cloud are shown in multicolor at size
        // 14; the array is copied into a mutable ArrayList before being handed to TagCloudView.
        if(userProfileP.getTags_text() != null && userProfileP.getTags_text().length > 0 ){
            findViewById(R.id.txt_tag_line_static).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_tag_static).setVisibility(View.VISIBLE);
            tagCloudView.setVisibility(View.VISIBLE);
            tagCloudView.setmTagSize(14.0F);
            //动态改变标签颜色
            tagCloudView.setMulticolor(true);
            List<String> tagPool = new ArrayList<>(Arrays.asList(userProfileP.getTags_text()));
            tagCloudView.setTags(tagPool);
        }else{
            // Without tags the headers are hidden only on other users' profiles; on the own
            // profile they stay, where initView also leaves the add-tag entry visible.
            if(userId != 0 ) {
                findViewById(R.id.txt_tag_line_static).setVisibility(View.GONE);
                findViewById(R.id.txt_tag_static).setVisibility(View.GONE);
            }
            tagCloudView.setVisibility(View.GONE);
        }
        // A non-empty friend note replaces the nickname in both the big name and the collapsed
        // title, limited to 5 ems in the big name, and the real nickname moves into the smaller
        // nameNotesText row.
        if(!TextUtils.isEmpty(userProfileP.getFriend_note())){
            nameNotesLayout.setVisibility(View.VISIBLE);
            nicknameText.setMaxEms(5);
            nicknameText.setText(userProfileP.getFriend_note());
            nameNotesText.setText(userProfileP.getNickname());
            titleText.setText(userProfileP.getFriend_note());
        }else {
            nameNotesLayout.setVisibility(View.GONE);
            nicknameText.setText(userProfileP.getNickname());
            titleText.setText(userProfileP.getNickname());
        }
        // Sex value 0 is drawn as female with the women icon and background; any other value,
        // including unexpected ones, is drawn as male.
        if(userProfileP.getSex() == 0){
            sexText.setText("女");
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.details_women));
            sexLayout.setBackgroundResource(R.drawable.shape_details_woman);
        }else{
            sexText.setText("男");
            sexLayout.setBackgroundResource(R.drawable.shape_details_man);
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.details_men));
        }
        // A positive age overwrites the 女/男 label, so the sex is then carried only by the icon and
        // background color; an age of 0 or less keeps the sex text.
        if(userProfileP.getAge() > 0 ){
            sexText.setText(userProfileP.getAge()+ "");
        }
        // The ID text always starts with the three characters "ID:", which the copy action in
        // onClick strips before putting the number on the clipboard.
        idText.setText("ID:"+userProfileP.getUid());
        // A flag value of 1 adds a badge icon to the left of the ID and switches its text color;
        // other values leave the ID as it is.
        if (userProfileP.getIs_good_no() == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.activity_details_good_number);
            idText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            idText.setTextColor(Color.parseColor("#FFE160"));
        }
        // A height of 0 means no height was given, so the height chip is hidden rather than
        // showing "0cm".
        if (userProfileP.getHeight() != 0) {
            heightLayout.setVisibility(View.VISIBLE);
            heightText.setText(userProfileP.getHeight() + "cm");
        } else {
            heightLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userProfileP.getCity_name())) {
            cityLayout.setVisibility(View.VISIBLE);
            cityText.setText(userProfileP.getCity_name());
        } else {
            cityLayout.setVisibility(View.GONE);
        }
        // A level text shows the level row and the referral link. Without one, the own profile
        // still shows the row with the text 无等级 so the owner can reach the level introduction,
        // while other profiles hide the row and clear the text.
        if (!TextUtils.isEmpty(userProfileP.getSegment_text())) {
            levelContainer.setVisibility(View.VISIBLE);
            referralText.setVisibility(View.VISIBLE);
            referralLayout.setVisibility(View.VISIBLE);
            levelText.setText(userProfileP.getSegment_text());
        } else {
            if(userId == 0){
                levelContainer.setVisibility(View.VISIBLE);
                referralText.setVisibility(View.VISIBLE);
                referralLayout.setVisibility(View.VISIBLE);
                levelText.setText("无等级");
            }else {
                levelText.setText("");
                levelContainer.setVisibility(View.GONE);
                referralText.setVisibility(View.GONE);
                referralLayout.setVisibility(View.GONE);
            }
        }
        // The large level image prefers the big URL and falls back to the small one; when both are
        // empty gradeImage keeps whatever it showed before.
        if (!TextUtils.isEmpty(userProfileP.getSegment_image_big_url())) {
            imageLoader.displayImage(userProfileP.getSegment_image_big_url(), gradeImage, R.drawable.details_classless);
        } else if (!TextUtils.isEmpty(userProfileP.getSegment_image_small_url())) {
            imageLoader.displayImage(userProfileP.getSegment_image_small_url(), gradeImage, R.drawable.details_classless);
        }
        // The small level badge next to the name is shown only when a small image URL exists.
        if (!TextUtils.isEmpty(userProfileP.getSegment_image_small_url())) {
            levelBadgeImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(userProfileP.getSegment_image_small_url(), levelBadgeImage, R.drawable.details_classless);
        }else {
            levelBadgeImage.setVisibility(View.GONE);
        }
        // Starts from the data view; the remembered tab is applied again by the simulated click at
        // the end of this method.
        switchPhotoAlbum(false);
        if(!TextUtils.isEmpty(userProfileP.getMonologue())){
            signatureText.setText(userProfileP.getMonologue());
        }else{
            signatureText.setText("这个人忙着连麦，个性签名都忘了写…");
        }
        // Zero followers shows a gray placeholder sentence; any other count is shown as a plain
        // number in the darker color.
        if (userProfileP.getFollowed_num() == 0) {
            fansText.setTextColor(Color.parseColor("#969696"));
            fansText.setText("还没有粉丝关注喔");
        } else {
            fansText.setTextColor(Color.parseColor("#606060"));
            fansText.setText("" + userProfileP.getFollowed_num());
        }
        //家族
        if(!TextUtils.isEmpty(userDetail.getUnion_name())){
            // The family (union) name is shown in the darker color; without one a gray placeholder
            // text says the user has not joined a family.
            unionText.setTextColor(Color.parseColor("#606060"));
            unionText.setText(userDetail.getUnion_name());
        }else{
            unionText.setText("还未加入家族");
            unionText.setTextColor(Color.parseColor("#969696"));
        }
        // The broadcaster badge image appears only when the server sent a URL for it.
        if (!TextUtils.isEmpty(userProfileP.getBroadcaster_image_url())) {
            registerImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(userProfileP.getBroadcaster_image_url(), registerImage);
        }else{
            registerImage.setVisibility(View.GONE);
        }

        // 勋章
        if (userProfileP.getMedal_image_urls() != null && userProfileP.getMedal_image_urls().size() > 0){
            // ChatImageRows lays out the medal image URLs inside medalContainer; an empty or
            // missing list hides the container.
            medalContainer.setVisibility(View.VISIBLE);
            ChatImageRows.showImages(this,medalContainer,
                    userProfileP.getMedal_image_urls(), imageLoader);
        }else {
            medalContainer.setVisibility(View.GONE);
        }

        // Level progress is shown only on the own profile. A next-level threshold of 0 hides it;
        // otherwise the bar runs up to the threshold and the label shows the missing amount, for
        // example threshold 500 and experience 320 give "＋180升级".
        if (userId == 0){
            if(userProfileP.getNext_level_experience() == 0){
                levelProgress.setVisibility(View.GONE);
                upgradeText.setVisibility(View.GONE);
            }else{
                upgradeText.setVisibility(View.VISIBLE);
                levelProgress.setVisibility(View.VISIBLE);
                levelProgress.setMaxCount(userProfileP.getNext_level_experience());
                levelProgress.setCurrentCount(userProfileP.getExperience());
                upgradeText.setText("＋"+(int)(userProfileP.getNext_level_experience() - userProfileP.getExperience()) + "升级");
            }
        }


        // The avatar uses its own ImageLoader whose default image is the round avatar placeholder,
        // with img_load_default as the loading image.
        if (!TextUtils.isEmpty(userProfileP.getAvatar_url())) {
            new ImageLoader(com.app.chat.R.drawable.avatar_default_round).displayImage(userProfileP.getAvatar_url(), photoImage, R.drawable.img_load_default);
        }
        // The header background uses the user's own background image when there is one; otherwise
        // the avatar is loaded through Glide with a BlurTransformation of radius 20, so the header
        // shows a blurred copy of the avatar.
        if (!TextUtils.isEmpty(userProfileP.getBackground_image_url())) {
            imageLoader.displayImage(userProfileP.getBackground_image_url(), backgroundImage, R.drawable.img_load_default);
        }
        else if (!TextUtils.isEmpty(userProfileP.getAvatar_url())) {
            // When the activity is already finishing the method returns here, which also skips
            // every binding below it: friend state, album, counts, follow state, talent blocks and
            // the tab re-selection.
            if (isFinishing()) {
                return;
            }
            Glide.with(this).load(RuntimeData.getInstance().getURL(userProfileP.getAvatar_url()))
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation(this, 20)))
                    .into(backgroundImage);
        }
        // Switches the bottom action bar and the friend-only items of the more popup between
        // friend and non-friend layouts.
        setFriendState(userProfileP.isIs_friend());
        // Albums feed both the photo "more" list (info_type 4) and the pager; initPhotoPager reads
        // userDetail, which is why userDetail is assigned at the top of this method.
        if(userProfileP.getAlbums() != null && userProfileP.getAlbums().size() > 0){
            photoTextLayout.setVisibility(View.VISIBLE);
            photoMoreText.setVisibility(View.VISIBLE);
            moreListInfo.phototInfoBList = userProfileP.getAlbums();
            initPhotoPager();
        }else {
            photoTextLayout.setVisibility(View.GONE);
            photoMoreText.setVisibility(View.GONE);
            photoLineView.setVisibility(View.GONE);
            photoPager.setVisibility(View.GONE);
        }
        carNumText.setText(userProfileP.getCar_num() +"个");
        // The own profile shows the feed count only when the detail carries feeds. Other profiles
        // additionally refresh the follow and block state here, because those controls only exist
        // when viewing someone else.
        if(userId == 0){
            if(userProfileP.getFeeds() == null || userProfileP.getFeeds().size() <= 0) {
                peduncleText.setVisibility(View.GONE);
            } else {
                peduncleText.setVisibility(View.VISIBLE);
                peduncleText.setText(userProfileP.getFeed_num() + "条");
            }
        }else {
            setFollowState(userDetail.isIs_follow());
            setBlacked(userDetail.isIs_blacked());
            if(userProfileP.getFeeds() != null) {
                peduncleText.setText(userProfileP.getFeed_num() + "条");
            }
        }
        // 判断语音视图是否显示
        if (userProfileP.isHaveVoiceUrl()){
            // The voice button appears only when the profile has a voice recording; its playback
            // is handled by startVoicePlayback and stopVoicePlayback.
            voiceLayout.setVisibility(View.VISIBLE);
        }else {
            voiceLayout.setVisibility(View.GONE);
        }
        // 才艺认证
        if(userProfileP.getTalent_status() == 0){
            // Talent status 0 hides the talent section; 1 shows only the sound entry, 2 only the
            // video entry, 3 both; any other value hides the section like 0.
            talentCertificationLayout.setVisibility(View.GONE);
            talentTextLayout.setVisibility(View.GONE);
            talentLineView.setVisibility(View.GONE);
        } else if(userProfileP.getTalent_status() == 1) {
            talentCertificationLayout.setVisibility(View.VISIBLE);
            talentTextLayout.setVisibility(View.VISIBLE);
            talentLineView.setVisibility(View.VISIBLE);
            certSoundsLayout.setVisibility(View.VISIBLE);
            certVideoLayout.setVisibility(View.GONE);
        } else if(userProfileP.getTalent_status() == 2) {
            talentCertificationLayout.setVisibility(View.VISIBLE);
            talentTextLayout.setVisibility(View.VISIBLE);
            talentLineView.setVisibility(View.VISIBLE);
            certSoundsLayout.setVisibility(View.GONE);
            certVideoLayout.setVisibility(View.VISIBLE);
        } else if(userProfileP.getTalent_status() == 3) {
            talentCertificationLayout.setVisibility(View.VISIBLE);
            talentTextLayout.setVisibility(View.VISIBLE);
            talentLineView.setVisibility(View.VISIBLE);
            certSoundsLayout.setVisibility(View.VISIBLE);
            certVideoLayout.setVisibility(View.VISIBLE);
        } else {
            talentCertificationLayout.setVisibility(View.GONE);
            talentTextLayout.setVisibility(View.GONE);
            talentLineView.setVisibility(View.GONE);
        }
        // 装饰品
        decorateNumText.setText(userProfileP.getUser_ornament_num() + "个");
        // Ornament and medal lists are copied into moreListInfo only when non-empty, so an empty
        // reply leaves whatever list was stored before in place.
        if (userProfileP.getUser_ornaments() != null && userProfileP.getUser_ornaments().size()>0 ){
            moreListInfo.ornamentInfoBList = userProfileP.getUser_ornaments();
        }
        medalNumText.setText(userProfileP.getMedal_num() + "枚");
        if (userProfileP.getUser_medals() != null && userProfileP.getUser_medals().size()>0 ){
            moreListInfo.medalsInfoBList = userProfileP.getUser_medals() ;
        }
        // The animated ornament is played through GifLoader; without a URL the view becomes
        // INVISIBLE, which keeps its space in the layout instead of collapsing it.
        if (!TextUtils.isEmpty(userProfileP.getOrnament_dynamic_image_url())) {
            ornamentImage.setVisibility(View.VISIBLE);
            GifLoader.displayGif(userProfileP.getOrnament_dynamic_image_url(), ornamentImage);
        } else {
            ornamentImage.setVisibility(View.INVISIBLE);
        }
        // play_with_status 1 marks a user who takes orders, and only then is the skills/order tab
        // shown.
        if(userProfileP.getPlay_with_status() == 1){
            orderTab.setVisibility(View.VISIBLE);
        }else{
            orderTab.setVisibility(View.GONE);
        }
        // Re-applies the remembered tab by simulating a click, so the shared tab listener from
        // initView redoes the visibility, the tab styling and, for tab 2, the first skill load.
        if (selectedTab == 0) {
            dataTab.performClick();
        }else if(selectedTab == 1){
            dynamicTab.performClick();
        }else{
            orderTab.performClick();
        }
    }

    /**
     * Splits the album into pages of photoPageSize photos; for example 20 photos give ceil(20 /
     * 9.0) = 3 pages. Each page is a NoScrollGridView with its own PhotoGridAdapter told its page
     * index, all pages go into one ViewListPagerAdapter, and the dot row is rebuilt from scratch
     * on every call.
     */
    private void initPhotoPager() {
        pageCount = (int) Math.ceil(userDetail.getAlbums().size() * 1.0 / photoPageSize);
        photoViews = new ArrayList<>();
        // One list shared by all pages' tap handlers; it is cleared and refilled on each tap so it
        // always matches the current album.
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (int page = 0; page < pageCount; page++) {
        NoScrollGridView gridView = (NoScrollGridView) View.inflate(this, R.layout.item_edit_gridview, null);
        albumAdapter = new PhotoGridAdapter(this, userDetail.getAlbums(), page, photoPageSize);
        gridView.setAdapter(albumAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's item id for the tapped cell is used as the position inside the
                // whole album, and the full album is passed to the preview so it opens at that
                // photo and can swipe through all of them.
                int index = (int) gridView.getItemIdAtPosition(position);
                imageItems.clear();
                for (int i = 0; i < userDetail.getAlbums().size(); i++) {
                    imageItems.add(new ImageItem(userDetail.getAlbums().get(i).getImage_url()));
                }
                Intent intent = new Intent(DetailsActivity.this, ImagePreviewYLActivity.class);
                intent.putExtra("extra_image_items", imageItems);
                intent.putExtra("selected_image_position", index);
                startActivityForResult(intent, REQUEST_IMAGE_PREVIEW);
            }
        });
        photoViews.add(gridView);
        }
        //创建ViewPager适配
        photoPager.setAdapter(new ViewListPagerAdapter(photoViews));
        //添加小点
        pointsLayout.removeAllViews();
        // Dots are made only when there is more than one page; the first starts as selected and
        // each dot gets 8 pixels of padding on every side.
        if (pageCount > 1) {
            pointImages = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                //创建一个小点
                pointImages[i] = new ImageView(this);
                //默认选中第一张图
                if (i == 0) {
                    pointImages[i].setImageResource(R.drawable.shape_details_photos_sel);
                } else {
                    pointImages[i].setImageResource(R.drawable.shape_details_photos);
                }
                pointImages[i].setPadding(8, 8, 8, 8);
                pointsLayout.addView(pointImages[i]);
            }
        }
        // On each page change the dot at the new position gets the selected shape and all others
        // the normal shape.
        photoPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pageCount; i++) {
                    if (i == position) {
                        pointImages[i].setImageResource(R.drawable.shape_details_photos_sel);
                    } else {
                        pointImages[i].setImageResource(R.drawable.shape_details_photos);
                    }
                }
            }
        });
    }

    /**
     * Stops the voice recording when the page leaves the foreground, so the shared VoicePlayer
     * does not keep playing and the voice button returns to its idle look.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopVoicePlayback();
    }

    /**
     * Reloads the user detail on the first show and after every return to this page, for example
     * after editing the profile or adding tags, so showUserDetail re-binds the whole page each
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 联网刷新用户显示状态
        presenter.loadUserDetail(userId);
    }

    // 声音操作
    private void stopVoicePlayback() {
        // Resets the voice button to idle, clears voicePlaying so the next tap starts playback
        // again, and stops the shared player.
        voiceNormalView.setVisibility(View.VISIBLE);
        voicePlayingView.setVisibility(View.GONE);
        voicePlaying = false;
        VoicePlayer.get().stop();
    }

    /**
     * Switches the voice button to its playing look and plays the profile's voice URL; userDetail
     * must be loaded, which onClick's guard ensures for the voice button.
     */
    private void startVoicePlayback() {
        voiceNormalView.setVisibility(View.GONE);
        voicePlayingView.setVisibility(View.VISIBLE);
        voicePlaying = true;
        VoicePlayer.get().playUrl(userDetail.getVoice_file_url());
    }

    /**
     * Player callback for the end of playback: the button returns to idle so a later tap starts
     * over.
     */
    @Override
    public void onVoicePlayStop() {
        stopVoicePlayback();
    }

    @Override
    public void onVoicePlayStart() {
    }

    /**
     * On a player error a toast is shown and the voice button is reset, keeping voicePlaying
     * consistent with the player.
     */
    @Override
    public void onVoicePlayError(int what) {
        showToast("播放错误");
        stopVoicePlayback();
    }


    /**
     * Creates the presenter on first request and returns the same instance afterwards; the rest of
     * the class reads the presenter field directly, so this must have run before onCreateContent
     * uses it.
     */
    @Override
    public UserProfilePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserProfilePresenter2(this);
        }
        return presenter;
    }

    public void dismissMorePopup() {
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    @Override
    public void startRequestData() {
        showProgress("努力加载中");
    }

    /**
     * Besides closing the progress dialog, swaps the gift loading animation back to the load-more
     * label so gift paging ends in a clickable state even when no gift result arrives.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        loadingAnimation.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestDataFail(String assistInfo) {
        super.requestDataFail(assistInfo);
        hideProgress();
    }

    /**
     * One dialog created on first use by showDeleteDialog and reused afterwards with the same
     * content view.
     */
    Dialog confirmDialog;

    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Set by showDeleteDialog: true after flag 0 so the confirm button calls removeUser, false
     * after flag 1 so it calls deleteConversation2.
     */
    boolean deleteMode = false;

    /**
     * Closes the more popup and shows the shared confirm dialog. Flag 0 shows the follow texts,
     * flag 1 the delete-friend texts; any other flag keeps the texts and deleteMode from the
     * previous call.
     */
    public void showDeleteDialog(int flag) {
        dismissMorePopup();
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this, com.app.chat.R.style.custom_dialog2);
        }
        confirmDialog.setContentView(deleteDialogView);
        if (flag == 0) {
            dialogTitleText.setText(getString(R.string.txt_follow_title));
            dialogContentText.setText(getString(R.string.txt_follow_content));
            deleteMode = true;
        } else if (flag == 1) {
            dialogTitleText.setText(getString(R.string.txt_delete_frid));
            dialogContentText.setText(getString(R.string.txt_delete_frid_content));
            deleteMode = false;
        }
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        // Window attributes are applied after show(): centered, 80% of the screen width (for
        // example 864 px on a 1080 px wide screen) and as tall as the content.
        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (ScreenUtil.getScreenWidth(this) * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        confirmDialog.getWindow().setAttributes(params);
    }

    /**
     * Toggles between the album section, with pager and feeds button, and the data section. It
     * always hides the skills view, so leaving tab 2 through either other tab clears the skill
     * list from the screen.
     */
    public void switchPhotoAlbum(boolean showPhoto) {
        skillView.setVisibility(View.GONE);
        if (showPhoto) {
            findViewById(R.id.layout_album).setVisibility(View.VISIBLE);
            photoPager.setVisibility(View.VISIBLE);
            peduncleButton.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_data).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_album).setVisibility(View.GONE);
            photoPager.setVisibility(View.GONE);
            peduncleButton.setVisibility(View.GONE);
            findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the view fields, inflates the more popup and confirm dialog views, builds the gift
     * grid and installs the tab listener. Several branches read userId, so onCreateContent settles
     * userId before calling this, and bindClickListeners must come afterwards.
     */
    private void initView() {
        referralLayout = (LinearLayout) findViewById(R.id.ll_details_referral);
        friendListLayout = (LinearLayout) findViewById(R.id.layout_haoyouliebiao);
        chatOrderLayout = findViewById(R.id.layout_chat_order);
        contributionLayout = findViewById(R.id.rl_details_contribution);
        levelProgress = (ProgressViewTest) findViewById(R.id.progress_bar_details);
        levelBadgeImage = (ImageView) findViewById(R.id.img_details_grades);
        unionText = (TextView) findViewById(R.id.txt_details_jiazu);
        registerImage = (ImageView) findViewById(R.id.txt_details_zhuce);
        upgradeText = (TextView) findViewById(R.id.txt_details_shengji);
        editImage = (ImageView) findViewById(R.id.img_details_edit);
        skillRecycler = (RecyclerView) findViewById(R.id.recycle_skill_list);
        skillView = findViewById(R.id.view_skill_details);
        retryText = (TextView) findViewById(R.id.tv_retry);
        skillRecycler.setLayoutManager(new LinearLayoutManager(this));
        pointsLayout = (LinearLayout) findViewById(R.id.points);
        photoPager = (ViewPager) findViewById(R.id.vp_details);
        ornamentImage = (GifImageView) findViewById(R.id.img_details_ornament);
        photoTextLayout = findViewById(R.id.ll_details_photo_text);
        photoMoreText = (TextView) findViewById(R.id.tv_photo_more);
        photoLineView = findViewById(R.id.ll_details_photo_line);
        gradeImage = (ImageView) findViewById(R.id.img_details_grade);
        referralText = (TextView) findViewById(R.id.txt_details_referral);
        levelText = (TextView) findViewById(R.id.txt_details_level);
        cityLayout = (LinearLayout) findViewById(R.id.ll_details_city);
        heightLayout = (LinearLayout) findViewById(R.id.ll_details_hight);
        nicknameText = (TextView) findViewById(R.id.txt_details_nickname);
        idText = (TextView) findViewById(R.id.txt_details_id);
        sexText = (TextView) findViewById(R.id.txt_details_sex);
        sexIcon = (ImageView) findViewById(R.id.iv_details_sex);
        sexLayout = (LinearLayout) findViewById(R.id.ll_details_sex);
        heightText = (TextView) findViewById(R.id.txt_details_height);
        cityText = (TextView) findViewById(R.id.txt_details_city);
        fansText = (TextView) findViewById(R.id.txt_details_fans);
        photoImage = (CircleImageView) findViewById(R.id.img_details_photo);
        signatureText = (TextView) findViewById(R.id.txt_details_signature);
        moreImage = (ImageView) findViewById(R.id.img_details_gengduo);
        finishImage = (ImageView) findViewById(R.id.img_details_finish);
        friendsLayout = findViewById(R.id.layout_frids);
        attentionButtonLayout = findViewById(R.id.layout_attentiod);
        callLayout = findViewById(R.id.layout_call);
        homeLayout = findViewById(R.id.layout_home);
        // When the runtime check-version flag is on, room entry and the contribution board are
        // hidden; the own-profile branch further down re-shows contribution only when the flag is
        // off.
        if (RuntimeData.getInstance().isCheckVersion()){
            homeLayout.setVisibility(View.GONE);
            contributionLayout.setVisibility(View.GONE);
        }
        messageLayout = findViewById(R.id.layout_message);
        attentionImage = (ImageView) findViewById(R.id.img_details_isattention);
        attentionText = (TextView) findViewById(R.id.txt_details_isattention);
        titleText = (TextView) findViewById(R.id.txt_details_title);
        nameNotesText = (TextView) findViewById(R.id.txt_name_notes);
        nameNotesLayout = (LinearLayout) findViewById(R.id.ll_name_notes);
        backgroundImage = (ImageView) findViewById(R.id.iv_detail_bg);
        loadMoreText = (TextView) findViewById(R.id.tv_loadmore);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.lfrecyclerview_animation_view);
        bottomView = findViewById(R.id.view_rec_bottom);
        talentCertificationLayout = (LinearLayout) findViewById(R.id.ll_talent_certification);
        certVideoLayout = findViewById(R.id.ll_certification_video);
        certSoundsLayout = findViewById(R.id.ll_certification_sounds);
        talentTextLayout = findViewById(R.id.ll_talent_certification_text);
        talentLineView = findViewById(R.id.ll_talent_certification_line);
        levelContainer = findViewById(R.id.ll_details_level);
        medalContainer = (LinearLayout) findViewById(R.id.ll_user_medal);
        soundsText = (TextView) findViewById(R.id.txt_details_sounds);
        followText = (TextView) findViewById(R.id.txt_details_follow);
        medalLayout = findViewById(R.id.ll_medal);
        carLayout = findViewById(R.id.ll_car);
        decorateLayout = findViewById(R.id.ll_decorate);
        medalNumText = (TextView) findViewById(R.id.txt_medal_num);
        carNumText = (TextView) findViewById(R.id.txt_car_num);
        decorateNumText = (TextView) findViewById(R.id.txt_decorate_num);

        //更多
        morePopupView = LayoutInflater.from(this).inflate(R.layout.item_pop_detilst_ohter_follow, null, false);
        // The popup's rows are looked up on the separately inflated morePopupView, not on the
        // activity layout, because they live in that detached view until showMorePopup attaches
        // it.
        reportLayout = (LinearLayout) morePopupView.findViewById(R.id.layout_pop_report);
        deleteFriendLayout = (LinearLayout) morePopupView.findViewById(R.id.layout_pop_delete_frids);
        defriendLayout = (LinearLayout) morePopupView.findViewById(R.id.layout_pop_defriend);
        attentionPopLayout = (LinearLayout) morePopupView.findViewById(R.id.layout_pop_attention);
        changeRemarkLayout = (LinearLayout) morePopupView.findViewById(R.id.layout_pop_change);
        careLayout = (LinearLayout) morePopupView.findViewById(R.id.layout_pop_care);
        popAttentionImage = (ImageView) morePopupView.findViewById(R.id.iv_details_pop_attention);
        popAttentionText = (TextView) morePopupView.findViewById(R.id.txt_details_pop_attention);
        popDefriendText = (TextView) morePopupView.findViewById(R.id.txt_details_pop_defriend);
        toolbar = findViewById(R.id.details_toolbar);
        voiceLayout = findViewById(R.id.ll_personal_voice);
        peduncleLayout = findViewById(R.id.ll_details_peduncle);
        peduncleButton = (RelativeLayout) findViewById(R.id.rl_peduncle);
        peduncleText = (TextView) findViewById(R.id.iv_peduncle_size);
        appBarLayout = (AppBarLayout) findViewById(R.id.details_appbarlayout);
        // 标题栏
        titleText.setVisibility(View.GONE);
        // Collapsed app bar shows the title on a white toolbar with dark icons; any state that is
        // neither expanded nor collapsed restores the transparent toolbar with white icons and no
        // title. The expanded branch changes nothing, so the look set by the last intermediate
        // state stays.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateListener.AppBarState state) {
                if (state == AppBarStateListener.AppBarState.EXPANDED) {
                    // 展开
                } else if(state == AppBarStateListener.AppBarState.COLLAPSED){
                    //折叠
                    titleText.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(Color.WHITE);
                    finishImage .setImageDrawable(getResources().getDrawable(R.drawable.icon_back_black));
                    editImage .setImageDrawable(getResources().getDrawable(R.drawable.details_edit_black));

                    moreImage .setImageDrawable(getResources().getDrawable(R.drawable.details_gengduo_black));
                }else {
                    //中间状态
                    titleText.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(Color.parseColor("#00000000"));
                    finishImage .setImageDrawable(getResources().getDrawable(R.drawable.icon_back_white));
                    editImage .setImageDrawable(getResources().getDrawable(R.drawable.details_edit));
                    moreImage .setImageDrawable(getResources().getDrawable(R.drawable.details_gengduo));
                }
            }
        });

        // An obfuscated library call that nothing in the tree or the surveys identifies (GAPS.md:
        // e.d.l.b_2, e.d.l.e.a_2 "unclear"); kept as written, not compiled:
        // e.d.l.b_2.n().I(e.d.l.e.a_2.a());
        // 弹出框布局
        deleteDialogView = LayoutInflater.from(this).inflate(R.layout.pop_details_delete, null, false);
        // The confirm dialog's view is inflated once and reused by showDeleteDialog; its two
        // buttons are wired to onClick in bindClickListeners.
        cancelButton = (Button) deleteDialogView.findViewById(R.id.btn_pop_cancel);
        confirmButton = (Button) deleteDialogView.findViewById(R.id.btn_pop_define);
        dialogTitleText = (TextView) deleteDialogView.findViewById(com.app.chat.R.id.txt_top_title);
        dialogContentText = (TextView) deleteDialogView.findViewById(R.id.txt_center_content);
        View view = findViewById(R.id.view_details);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // These start as empty objects so the load-more click can read page numbers from giftInfo,
        // and the popup can read selectedGift, before the first gift result has arrived.
        giftInfo = new GiftInfoP();
        giftList = new ArrayList<>();
        selectedGift = new GiftB();
        // 礼物列表
        giftRecyclerView = (LFRecyclerView) findViewById(R.id.details_recyclerview);
        giftNumText = (TextView) findViewById(R.id.txt_gift_num);
        // A four-column grid (GridLayoutManager is a LinearLayoutManager, hence the field type);
        // nested scrolling and focus are turned off so the grid scrolls with the surrounding page
        // instead of on its own.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 4);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        giftRecyclerView.setLayoutManager(linearLayoutManager);
        giftRecyclerView.setFocusable(false);
        giftRecyclerView.setFocusableInTouchMode(false);
        giftRecyclerView.setNestedScrollingEnabled(false);
        // The adapter gets userId and the presenter, so both must be settled before initView runs.
        giftAdapter = new GiftAdapter(giftList, this, userId, presenter);
        giftRecyclerView.setAdapter(giftAdapter);
        addTagView = findViewById(R.id.txt_addtag);
        tagCloudView = (TagCloudView) findViewById(R.id.tag_cloud_view);
        // Own profile: edit button, progress and upgrade label, contribution board (unless the
        // check-version flag is on) and no friend list. Other profiles: the more button and friend
        // list, with edit, progress, contribution and add-tag hidden.
        if (userId == 0) {
            editImage.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
            if (!RuntimeData.getInstance().isCheckVersion()) {
                contributionLayout.setVisibility(View.VISIBLE);
            }
            levelProgress.setVisibility(View.VISIBLE);
            upgradeText.setVisibility(View.VISIBLE);
            friendListLayout.setVisibility(View.GONE);
        } else {
            friendListLayout.setVisibility(View.VISIBLE);
            upgradeText.setVisibility(View.GONE);
            levelProgress.setVisibility(View.GONE);
            editImage.setVisibility(View.GONE);
            moreImage.setVisibility(View.VISIBLE);
            contributionLayout.setVisibility(View.GONE);
            addTagView.setVisibility(View.GONE);
        }
        voicePlayingView = findViewById(R.id.ll_personal_voice_play);
        voiceNormalView = findViewById(R.id.ll_personal_voice_normal);

        dataTab = (TextView) findViewById(R.id.txt_data);
        dynamicTab = (TextView) findViewById(R.id.txt_dynamic);

        orderTab = (TextView) findViewById(R.id.txt_order);
        orderWithChatText = (TextView) findViewById(R.id.tv_order_with_chat);

        orderWithChatText.setOnClickListener(this);
        // The bottom indicator drawn under whichever tab updateTabStyle marks as selected.
        indicatorDrawable = getResources().getDrawable(R.drawable.activity_details_indicator);

        // One listener for all three tabs, told apart by view id; any id other than the data and
        // order tabs is handled as the dynamic (album) tab. Each branch records selectedTab so
        // showUserDetail can restore it later.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.txt_data) {
                    switchPhotoAlbum(false);
                    updateTabStyle(dataTab, dynamicTab, orderTab);
                    chatOrderLayout.setVisibility(View.GONE);
                    selectedTab = 0;
                } else if (v.getId() == R.id.txt_order){
                    // The chat-to-order button appears only for a user who takes orders and who is
                    // not the viewer; userDetail may still be null when the tab is clicked before
                    // the first load.
                    if (userDetail != null){
                        if (userDetail.getPlay_with_status() == 1){
                            if(userDetail.getId() != presenter.getCurrentUser().getId()) {
                                chatOrderLayout.setVisibility(View.VISIBLE);
                                orderWithChatText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    skillView.setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_album).setVisibility(View.GONE);
                    photoPager.setVisibility(View.GONE);
                    peduncleButton.setVisibility(View.GONE);
                    findViewById(R.id.layout_data).setVisibility(View.GONE);
                    updateTabStyle(orderTab, dataTab, dynamicTab);
                    // Skills are loaded only while no adapter exists; once showSkill has built
                    // one, later tab taps reuse that list instead of requesting it again.
                    if (skillAdapter == null) {
                        presenter.loadUserSkills();
                    }
                    selectedTab = 2;

                } else {
                    selectedTab = 1;
                    chatOrderLayout.setVisibility(View.GONE);
                    switchPhotoAlbum(true);
                    updateTabStyle(dynamicTab, dataTab, orderTab);
                }

            }
        };

        dataTab.setOnClickListener(listener);
        dynamicTab.setOnClickListener(listener);
        orderTab.setOnClickListener(listener);
    }

    /**
     * Handles taps in the gift grid. On another user's profile, position 0 opens the gift store;
     * every other tap, and every tap on the own profile, opens the shared big-image popup set up
     * as a gift detail.
     */
    private void initGiftListener() {
        giftAdapter.setClickListener(new ClickView() {
            @Override
            public void onItemClick(View v, int position) {
                // Logs an analytics event and opens GiftStoreActivity with userForm; the nickname
                // and src "profile" are added only when a loaded detail has a nickname.
                if (position == 0 && userId != 0) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("src", "个人主页");
                    if (userDetail != null) {
                        if (!TextUtils.isEmpty(userDetail.getNickname())) {
                            userForm.nickName = userDetail.getNickname();
                            userForm.src = "profile";
                        }
                    }
                    MobclickAgent.onEvent(getActivity(), "10012", data);
                    goTo(GiftStoreActivity.class,userForm);
                } else {
                    // The popup is shared with the level detail, so every visibility and title is
                    // set again here before filling in the gift.
                    initBigImgPopup();
                    popTitleLayout.setVisibility(View.VISIBLE);
                    bigGradeText.setText("礼物详情");
                    bigGiftLayout.setVisibility(View.VISIBLE);
                    gradeNameText.setVisibility(View.GONE);
                    gradeNameText.setText("");
                    expireText.setVisibility(View.GONE);
                    describeText.setVisibility(View.GONE);
                    closeImage.setVisibility(View.VISIBLE);
                    shareText.setVisibility(View.GONE);
                    // The tapped gift comes from the adapter's own list; a null entry aborts
                    // before the popup is shown.
                    selectedGift = giftAdapter.getGifts().get(position);
                    if (selectedGift == null) {
                        return;
                    }
                    // On another user's profile the popup's button offers sending the gift, or
                    // shows 绝版礼物 for an expired gift; giftAction records which (1 or 2) so the
                    // button's click in onClick knows what to do. The own profile hides the
                    // button.
                    if (userId != 0) {
                        gradeMoreText.setVisibility(View.VISIBLE);
                        if (selectedGift.isIs_expired()) {
                            gradeMoreText.setText("绝版礼物");
                            giftAction = 2;
                        } else {
                            gradeMoreText.setText("给Ta送礼物");
                            giftAction = 1;
                        }
                    } else {
                        gradeMoreText.setVisibility(View.GONE);
                    }
                    // Only with a pay type are the price and icon refreshed: "gold" gets the coin
                    // icon and any other type the diamond icon, and an amount of 0 is shown as 天价
                    // instead of a number.
                    if (!TextUtils.isEmpty(selectedGift.getPay_type())) {
                        if (selectedGift.getPay_type().equals("gold")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_gift_coins);
                            giftMoneyText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_gift_diamond);
                            giftMoneyText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        }
                        if (selectedGift.getAmount() == 0) {
                            giftMoneyText.setText("天价");
                        } else {
                            giftMoneyText.setText("" + selectedGift.getAmount());
                        }
                    }
                    if (!TextUtils.isEmpty(selectedGift.getName())) {
                        giftNameText.setText(selectedGift.getName());
                    }
                    if (!TextUtils.isEmpty(selectedGift.getImage_big_url())) {
                        bigGradeImage.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(selectedGift.getImage_big_url(), bigGradeImage);
                    } else {
                        bigGradeImage.setVisibility(View.GONE);
                    }
                    bigImgPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    /**
     * Marks the first tab as selected (fake bold, highlight color, indicator drawable underneath)
     * and clears bold, color and indicator from the other two.
     */
    private void updateTabStyle(TextView selectedTabText, TextView anotherTab, TextView anotherTab1) {
        selectedTabText.getPaint().setFakeBoldText(true);
        anotherTab.getPaint().setFakeBoldText(false);
        anotherTab1.getPaint().setFakeBoldText(false);
        selectedTabText.setTextColor(Color.parseColor("#FE747F"));
        anotherTab.setTextColor(Color.parseColor("#1D1D1D"));
        anotherTab1.setTextColor(Color.parseColor("#1D1D1D"));
        selectedTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
        anotherTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        anotherTab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Order matters here: the layout is set before the base class runs, the form is read and
     * userId settled before initView and bindClickListeners, and moreListInfo exists before any
     * presenter callback can fill it.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_details);
        super.onCreateContent(savedInstanceState);
        moreListInfo = new DetailsMoreListInfo();
        MobclickAgent.onEvent(this, "userdetails");
        // Without a launching form a blank UserForm is used, leaving userId at 0, so the page
        // shows the own profile.
        if (getUserForm() != null) {
            userForm = getUserForm();
            userForm.gift_src = "profile";
            userId = userForm.user_id;
            roomSrc = userForm.room_src;
            selectedTab = userForm.detailsSelectTab;
        } else {
            userForm = new UserForm();
        }
        // Viewing oneself through one's own id is treated like the own profile: for example form
        // user_id 123 while the signed-in user is 123 gives userId 0.
        if (userId > 0 && userId == presenter.getCurrentUser().getId()) {
            userId = 0;
        }
        presenter.setUserId(userId);
        moreListInfo.uid = userId;
        initView();
        bindClickListeners();
        // The toolbar is set up as ImmersionBar's title bar with dark status-bar text; the two
        // overrides below return false for the base activity's system-window and bar-tint hooks.
        ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(true).init();
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected boolean isApplySystemBarTint() {
        return false;
    }

    /**
     * Friends get call and message buttons plus delete-friend and change-note items in the more
     * popup; non-friends get the add-friend and follow buttons instead.
     */
    public void setFriendState(boolean isFriend) {
        if (isFriend) {
            friendsLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            deleteFriendLayout.setVisibility(View.VISIBLE);
            changeRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            friendsLayout.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            attentionButtonLayout.setVisibility(View.VISIBLE);
            deleteFriendLayout.setVisibility(View.GONE);
            changeRemarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the latest page info for load-more paging and shows the total count in brackets. On
     * the own profile the grid is hidden when the presenter holds no gifts; other profiles always
     * show the grid and its bottom view. The loading animation is swapped back to the load-more
     * label.
     */
    @Override
    public void showGiftResult(GiftInfoP info, boolean refresh) {
        giftInfo = info;
        giftNumText.setText("(" + info.getTotal_gift_num() + ")");
        if (userId == 0) {
            if (presenter.getUserGifts().size() == 0) {
                giftRecyclerView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                giftRecyclerView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            }
        } else {
            giftRecyclerView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }
        giftAdapter.refreshGifts(info, refresh);
        loadingAnimation.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.VISIBLE);
    }

    /**
     * Result of presenter.requestVoiceCall: logs an analytics event and opens VioceRoomActivity
     * with the call info.
     */
    @Override
    public void showCallInfoForm(CallInfoForm callInfoForm) {
        MobclickAgent.onEvent(getActivity(), "10020", new HashMap());
        goTo(VioceRoomActivity.class, callInfoForm);
    }

    /**
     * A null result shows the retry label. Otherwise a new SkillListAdapter is built; isUserSkill
     * tells it whether the viewer owns these skills, and the chat-to-order button appears only for
     * other users.
     */
    @Override
    public void showSkill(UserSkillP skills) {
        if(skills == null){
            retryText.setVisibility(View.VISIBLE);
        }else {
            retryText.setVisibility(View.GONE);
            boolean isUserSkill = userDetail.getId() == presenter.getCurrentUser().getId();

            if (userDetail.getId() != presenter.getCurrentUser().getId()) {
                orderWithChatText.setVisibility(View.VISIBLE);
            }
            skillView.setVisibility(View.VISIBLE);
            // Tapping a skill opens its details for this profile's user; the action button opens
            // skill certification (SkillsAuthActivity) for the owner, or CreateOrderActivity with
            // the user's name, id and small avatar for anyone else.
            skillAdapter = new SkillListAdapter(skills.getPlay_with_users(), new SkillListAdapter.SkillActionListener() {
                @Override
                public void onItemClick(UserSkillsInfoB skillsInfoB) {
                    OrderStatusForm orderStatusForm = new OrderStatusForm();
                    orderStatusForm.type = skillsInfoB.getType();
                    orderStatusForm.order_receive_UserId = userDetail.getId();
                    orderStatusForm.click_from = "Userdetails";
                    goTo(UserSkillDerailsActivity.class, orderStatusForm);
                }

                @Override
                public void onActionClick(UserSkillsInfoB userSkillsInfoB) {
                    if(userDetail.getId() == presenter.getCurrentUser().getId()){
                        BaseForm baseForm = new BaseForm();
                        baseForm.title = userSkillsInfoB.getName();
                        baseForm.type = userSkillsInfoB.getType();
                        goTo(SkillsAuthActivity.class,baseForm);
                    }else{
                        OrderStatusForm orderStatusForm = new OrderStatusForm();
                        orderStatusForm.receive_order_userName = userDetail.getNickname();
                        orderStatusForm.type = userSkillsInfoB.getType();
                        orderStatusForm.order_receive_UserId = userDetail.getId();
                        orderStatusForm.receive_user_avatar = userDetail.getAvatar_small_url();
                        goTo(CreateOrderActivity.class,orderStatusForm);
                    }
                }
            },isUserSkill);
            skillRecycler.setAdapter(skillAdapter);
        }
    }

    /**
     * Resets the follow buttons to "not followed" and shows the follower count from the loaded
     * detail again.
     */
    @Override
    public void onAnchorLoaded() {
        setFollowState(false);
        if(userDetail != null) {
            fansText.setText(""+userDetail.getFollowed_num());
        }
    }

    /**
     * Decides how to enter the room the profile user is in. Room id 0 only shows a toast. If the
     * viewer is already in that same room, a page opened from the room (room_src 1) simply closes;
     * otherwise the form gets that room id. Any other room is entered with room_id 0. Both
     * entering paths pass the profile user's id and go through showUserForm.
     */
    @Override
    public void setFollowCount(int roomId) {
        UserForm form = getUserForm();
        if (form == null) {
            return;
        }
        if (roomId == 0) {
            showToast("用户不在房间");
        } else if (FRuntimeData.getInstance().getCurrentRoomId() == roomId) {
            if (form.room_src == 1) {
                finish();
            } else {
                form.room_id = roomId;
                form.user_id = userDetail.getId();
                form.click_from = "user_profile";
                showUserForm(form);
            }
        } else {
            form.room_id = 0;
            form.user_id = userDetail.getId();
            form.click_from = "user_profile";
            showUserForm(form);
        }
    }

    /**
     * The car count comes from the size of the car gift list, and the list is kept for the car
     * "more" page; an empty or missing list leaves the count from showUserDetail.
     */
    @Override
    public void showGiftSent(GiftInfoP info) {
        if (info.getUser_car_gifts() != null && info.getUser_car_gifts().size() > 0){
            carNumText.setText(info.getUser_car_gifts().size()+"个");
            moreListInfo.userCarGiftList = info.getUser_car_gifts();
        }

    }

    @Override
    public void setAnchorOnline(boolean isAnchorOnline) {
        setFriendState(isAnchorOnline);
    }

    /**
     * Tells the anchor detail whether the talent video or the sound entry was tapped, as recorded
     * in certShowVideo by onClick.
     */
    @Override
    public void showAnchorDetail(AnchorDetailP anchorDetail) {
        anchorDetail.setMediaState(certShowVideo);
    }

    @Override
    public void hideAnchor() {
        presenter.loadUserDetail(userId);
    }

    /**
     * Shows the not-enough-balance dialog for the currency of the gift selected in the popup, with
     * the pay URL from the server.
     */
    @Override
    public void showGiftReturn(GiftBackP giftBackP) {
        DialogManager.getInstance().showNoPowerDialog(this, selectedGift.getPay_type(), giftBackP.getPay_url());
    }

    /**
     * After a successful gift, a toast confirms it and the gift list of this profile is reloaded
     * so the new gift appears.
     */
    @Override
    public void showGiftBackDetail(GiftBackP giftBackP) {
        showToast("赠送成功！");
        presenter.reloadGifts(userId);
    }

    /**
     * Updates the block item's label in the more popup and the flag that decides whether the next
     * tap blocks or unblocks.
     */
    public void setBlacked(boolean blacked) {
        if (blacked) {
            popDefriendText.setText("已拉黑");
        } else {
            popDefriendText.setText("拉黑");
        }
        this.blacked = blacked;
    }

    @Override
    public void showMessageForm(MessageChatForm messageForm) {
        goTo(ChatActivity.class, messageForm);
    }

    /**
     * Marks the user as blocked, so the popup item offers unblocking next.
     */
    @Override
    public void hideMessageForm() {
        setBlacked(true);
    }

    /**
     * SDK_INT above 22 means Android 6.0 or later, where RECORD_AUDIO must be granted at run time.
     * With the permission the room is entered and this page closes at once; without it, callbacks
     * are registered before the request so the base activity can report the answer, and only an
     * accepted request enters the room.
     */
    @Override
    public void showUserForm(final UserForm form) {
        // 6.0才用动态加权限
        if (Build.VERSION.SDK_INT > 22) {
            // 检查该权限是否已经获取
            int i = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
            if (i == PackageManager.PERMISSION_GRANTED) {
                // 跳转到进房间
                ControllerFacade.getAccountController().enterLiveRoom(form);
                finish();
            } else {
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {
                        ControllerFacade.getAccountController().enterLiveRoom(form);
                        finish();
                    }

                    @Override
                    public void storageRefuse() {
                        showToast("您暂时无此权限，请打开麦克风或者录音权限再试");
                    }
                });
                // The same request code is used by the voice call button in onClick.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0x00C9);
            }
            // 低版本 6.0以下
        } else {
            // Below Android 6.0 the permission comes from install time, so the room is entered
            // directly.
            ControllerFacade.getAccountController().enterLiveRoom(form);
            finish();
        }
    }

    @Override
    public void onUnfollow() {
        setBlacked(false);
    }

    /**
     * Marks the user as followed and shows the follower count plus one, for example 41 becomes 42,
     * without reloading the detail.
     */
    @Override
    public void onFollow() {
        setFollowState(true);
        if(userDetail != null) {
            fansText.setText(""+(userDetail.getFollowed_num() + 1));
        }
    }

    /**
     * Builds the big-image popup once; later calls return at once. Both the level detail and the
     * gift detail reuse it and set each child's visibility before showing it. Every button, share
     * target and the background are wired to onClick, and the QR image is loaded when the runtime
     * data has a URL for it.
     */
    public void initBigImgPopup() {
        if (bigImgPopup != null) return;
        View view = getLayoutInflater().inflate(R.layout.pop_big_img, null);
        bigImgPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        closeImage = (ImageView) view.findViewById(R.id.img_pop_grade_close);
        shareText = (TextView) view.findViewById(R.id.txt_pop_grade_share);
        bigImgLayout = (RelativeLayout) view.findViewById(R.id.rl_big_img_pop);
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_big_img_pop_share);
        gradeMoreText = (TextView) view.findViewById(R.id.txt_pop_grade_more);
        bigGradeImage = (ImageView) view.findViewById(R.id.img_pop_big_grade);
        gradeNameText = (TextView) view.findViewById(R.id.txt_pop_grade_name);
        bigGiftLayout = (LinearLayout) view.findViewById(R.id.ll_pop_big_gift);
        giftNameText = (TextView) view.findViewById(R.id.txt_pop_gift_name);
        giftMoneyText = (TextView) view.findViewById(R.id.txt_pop_gift_money);
        bigGradeText = (TextView) view.findViewById(R.id.txt_pop_big_grade);
        popShareLayout = (LinearLayout) view.findViewById(R.id.ll_pop_share);
        popTitleLayout = (LinearLayout) view.findViewById(R.id.ll_pop_title);
        qrCodeImage = (ImageView) view.findViewById(R.id.iv_pop_code);
        expireText = (TextView) view.findViewById(R.id.txt_pop_expire_day);
        describeText = (TextView) view.findViewById(R.id.txt_madel_describe);
        bigImgPopup.setAnimationStyle(R.style.popwin_anim_style);
        bigImgPopup.setOutsideTouchable(false);
        bigImgPopup.setFocusable(true);
        bigImgPopup.setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.tv_wxcirle).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_sina).setOnClickListener(this);
        closeImage.setOnClickListener(this);
        shareText.setOnClickListener(this);
        bigImgLayout.setOnClickListener(this);
        gradeMoreText.setOnClickListener(this);
        if (!TextUtils.isEmpty(FRuntimeData.getInstance().getQr_code_image_url())) {
            imageLoader.displayImage(FRuntimeData.getInstance().getQr_code_image_url(), qrCodeImage, R.drawable.img_load_default);
        }

    }

    /**
     * One switch handles the detail buttons, both popups, the confirm dialog and the share
     * targets, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        // Every click except the back arrow is ignored until the first user detail has arrived.
        if(userDetail == null && v.getId() != R.id.img_details_finish){
            return;
        }
        switch (v.getId()) {
            //关注
            case R.id.layout_pop_attention:
                // Following from the more popup: a followed user gets the unfollow confirmation
                // (flag 0), anyone else is followed directly after closing the popup.
                if(isFollowed){
                    showDeleteDialog(0);
                }else {
                    dismissMorePopup();
                    presenter.followUser(userId);
                }
                break;
            case R.id.viewpop:
                dismissMorePopup();
                break;
            // Another user's cars: the collected lists are stored as temp data with info_type 3,
            // and the form carries the user's id, nickname, avatar and ornament plus clic_mall 2
            // for DetailsMoreListActivity. The own profile opens the viewer's decorations page
            // instead.
            case R.id.ll_car: //座驾
                if (userId != 0){
                    moreListInfo.info_type = 3;
                    presenter.getAppController().putTempData("details_more_list", moreListInfo);
                    if (userForm == null){
                        userForm = new UserForm();
                    }
                    if (userDetail != null){
                        userForm.user_id = userId;
                        userForm.nickName = userDetail.getNickname();
                        userForm.avatar_url = userDetail.getAvatar_url();
                        userForm.ornament_dynamic_image_url = userDetail.getOrnament_dynamic_image_url();
                    }
                    userForm.user_id = userId;
                    userForm.clic_mall = 2;
                    userForm.gift_src = "profile";
                    goTo(DetailsMoreListActivity.class, userForm);

                }else{
                    goTo(MyDecorationsActivity.class,userForm);
                }

                break;
            // Same as the car case but with info_type 2 and clic_mall 1 for ornaments; the own
            // profile also goes to the decorations page.
            case R.id.ll_decorate: // 装饰品
                if (userId != 0){
                    moreListInfo.info_type = 2;
                    presenter.getAppController().putTempData("details_more_list", moreListInfo);
                    if(userDetail != null) {
                        if (userForm == null) {
                            userForm = new UserForm();
                        }
                        userForm.user_id = userId;
                        userForm.nickName = userDetail.getNickname();
                        userForm.avatar_url = userDetail.getAvatar_url();
                        userForm.ornament_dynamic_image_url = userDetail.getOrnament_dynamic_image_url();
                    }
                    userForm.user_id = userId;
                    userForm.clic_mall = 1;
                    userForm.gift_src = "profile";
                    goTo(DetailsMoreListActivity.class, userForm);
                }else{
                    goTo(MyDecorationsActivity.class,userForm);
                }
                break;
            // Another user's medals open the medal list only when at least one medal was loaded,
            // otherwise a toast says there are none; the own profile opens the medals web page.
            case R.id.ll_medal: // 勋章
                if (userId != 0){
                    if (moreListInfo.medalsInfoBList== null || moreListInfo.medalsInfoBList.size() <= 0){
                        showToast("他还没有获得勋章哦");
                        break;
                    }
                    moreListInfo.info_type = 1;
                    presenter.getAppController().putTempData("details_more_list", moreListInfo);
                    if (userForm == null){
                        userForm = new UserForm();
                    }
                    userForm.user_id = userId;
                    goTo(DetailsMoreListActivity.class, userForm);
                }else{
                    ControllerFacade.getAccountController().openWebPage("m/medals", true);
                }
                break;
            // Opens the full photo list (info_type 4) only when the album had photos; otherwise
            // the tap does nothing.
            case R.id.tv_photo_more: // 相册
                if (moreListInfo.phototInfoBList== null || moreListInfo.phototInfoBList.size() <= 0){
                    break;
                }
                moreListInfo.info_type = 4;
                presenter.getAppController().putTempData("details_more_list", moreListInfo);
                goTo(DetailsMoreListActivity.class);
                break;
            case R.id.txt_addtag:
                goToForResult(AddTagActivity.class, 0x01C2);
                break;
            // Change-note dialog: the typed text is sent to the presenter as the new note, and a
            // toast warns when the input reaches 10 characters.
            case R.id.layout_pop_change:
                dismissMorePopup();
                DialogManager.getInstance().showChangeDialog(this, "修改备注", "备注名:", "",1,
                        "", "确定", new DialogManager.DialogActionListener() {
                            @Override
                            public void cancleListener() {
                            }

                            @Override
                            public void sureListener() {
                            }

                            @Override
                            public void customListener(Object customValue) {
                                presenter.addRemark(userId,customValue.toString());
                            }
                        }, new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                if(charSequence.length() == 10){
                                    showToast("只能输入十个字符!");
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });
                break;
            // Share reveals the QR code and the share target row inside the big-image popup;
            // shareTo and the background tap hide them again.
            case R.id.txt_pop_grade_share: // 分享
                qrCodeImage.setVisibility(View.VISIBLE);
                popShareLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_pop_grade_close: // 关闭
                bigImgPopup.dismiss();
                break;
            case R.id.img_details_finish: // 用户详情的返回
                finish();
                break;
            // Bottom follow button: unfollowing asks for confirmation first, following is sent
            // straight away.
            case R.id.layout_attentiod:  //关注或取消关注
                if(isFollowed){
                    showDeleteDialog(0);
            }
            else{
                presenter.followUser(userId);
            }
            break;
            case R.id.txt_details_follow: // 底部用户详情资料的关注
                presenter.followUser(userId);
                break;
            // Add-friend opens AddFriendActivity with the launching form.
            case R.id.layout_frids: // 添加好友
                goTo(AddFriendActivity.class, userForm);
                break;
            // Opens the avatar alone in the image preview at position 0; nothing happens without
            // an avatar URL.
            case R.id.img_details_photo:
                ArrayList<ImageItem> list = new ArrayList<>();
                if (!AppUtils.isNull(userDetail) && !TextUtils.isEmpty(userDetail.getAvatar_url())) {
                    list.clear();
                    list.add(new ImageItem(userDetail.getAvatar_url()));
                        Intent intent = new Intent(this, ImagePreviewYLActivity.class);
                        intent.putExtra("extra_image_items", list);
                        intent.putExtra("selected_image_position", 0);
                        startActivityForResult(intent, REQUEST_IMAGE_PREVIEW);
                }
                break;
            case R.id.img_details_edit: // 跳到编辑个人资料
                goToForResult(EditProfileActivity.class, REQUEST_EDIT_PROFILE);
                break;
            case R.id.rl_details_contribution: // 贡献榜
                goTo(ContributionActivity.class);
                break;
            case R.id.img_details_gengduo: //更多标签
                showMorePopup();
                break;
            // Big level image from the header: resets giftAction to 0, sets the popup up as level
            // detail with a share button instead of a close button, and fills the level name and
            // big image, hiding the image when there is no big URL.
            case R.id.img_details_grade: //主页等级
                initBigImgPopup();
                giftAction = 0;
                if (userDetail == null) {
                    return;
                }
                popTitleLayout.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                expireText.setVisibility(View.GONE);
                describeText.setVisibility(View.GONE);
                bigGradeText.setText("等级详情");
                bigGiftLayout.setVisibility(View.GONE);
                gradeNameText.setVisibility(View.VISIBLE);
                UserDetailP userDetailP = userDetail;
                if (userDetailP != null && !TextUtils.isEmpty(userDetail.getSegment_text())) {
                    gradeNameText.setText(userDetail.getSegment_text());
                } else {
                    gradeNameText.setText("");
                }
                gradeMoreText.setVisibility(View.GONE);
                if (userDetailP != null && !TextUtils.isEmpty(userDetailP.getSegment_image_big_url())) {
                    bigGradeImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(userDetail.getSegment_image_big_url(), bigGradeImage, R.drawable.details_classless);
                } else {
                    bigGradeImage.setVisibility(View.GONE);
                }
                bigImgPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            // Same level popup, reached from the small badge next to the name.
            case R.id.img_details_grades: //等级详情
                initBigImgPopup();
                giftAction = 0;
                popTitleLayout.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                expireText.setVisibility(View.GONE);
                describeText.setVisibility(View.GONE);
                bigGradeText.setText("等级详情");
                bigGiftLayout.setVisibility(View.GONE);
                gradeNameText.setVisibility(View.VISIBLE);
                UserDetailP userDetailPP = userDetail;
                if (userDetailPP != null && !TextUtils.isEmpty(userDetail.getSegment_text())) {
                    gradeNameText.setText(userDetail.getSegment_text());
                } else {
                    gradeNameText.setText("");
                }
                gradeMoreText.setVisibility(View.GONE);
                if (userDetail != null && !TextUtils.isEmpty(userDetail.getSegment_image_big_url())) {
                    bigGradeImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(userDetail.getSegment_image_big_url(), bigGradeImage, R.drawable.details_classless);
                } else {
                    bigGradeImage.setVisibility(View.GONE);
                }
                bigImgPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            // The popup's action button closes it, then giftAction 0 opens the level introduction
            // page and 1 sends one of the selected gift to this user from "profile"; 2 (expired
            // gift) only closes the popup.
            case R.id.txt_pop_grade_more: //弹窗中的更多按钮
                bigImgPopup.dismiss();
                if (giftAction == 0) {
                    ControllerFacade.getAccountController().openWebPage("/m/users/level_introduce", false);
                } else if (giftAction == 1) {
                    presenter.sendGift(selectedGift.getGift_id(), 1, userId, "profile", selectedGift.getGift_type());
                }
                break;
            // The chat-to-order button and the message button both open a chat with this user,
            // built from the id, nickname and small avatar of the loaded detail.
            case R.id.tv_order_with_chat:
            case R.id.layout_message: //发送消息
                UserDetailP user = userDetail;
                MessageChatForm messageChatForm = new MessageChatForm();
                messageChatForm.toUserId = "" + user.getId();
                messageChatForm.toNickName = user.getNickname();
                messageChatForm.toUserAvatar = user.getAvatar_small_url();
                goTo(ChatActivity.class, messageChatForm);
                break;
            case R.id.layout_call: //语音聊天
                // Without the microphone permission the call stops after requesting it; the user
                // has to tap again once it is granted.
                if(Build.VERSION.SDK_INT > 22){
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0x00C9);
                        return;
                    }
                }
                // No call while the viewer is in a room or a voice chat. Otherwise any music or
                // voice playback is stopped first, then the call is requested; its result arrives
                // in showCallInfoForm.
                if (FRuntimeData.getInstance().getCurrentRoomId() > 0 || FRuntimeData.getInstance().isJoinVChat()){
                    showToast(R.string.text_unable_call_msg);
                    return;
                } else {
                    if (AudioPlayManager.instance().isPlaying()
                            || AudioPlayManager.instance().isPaused()
                            || VoicePlayer.get().isPlaying()
                            || VoicePlayer.get().isPausing()) { // 播放中,停止播放
                        AudioPlayManager.instance().stop();
                        VoicePlayer.get().stop();
                    }
                }
                presenter.requestVoiceCall(userId);
                break;
            // Enter-room logs an analytics event and, if the page was launched with a form, asks
            // the presenter which room this user is in.
            case R.id.layout_home: //进入房间
                if (userDetail != null) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("src", "用户详情");
                    MobclickAgent.onEvent(getActivity(), "10007", data);
                    if(getUserForm() == null){
                        return;
                    }
                    presenter.checkCurrentRoom(userDetail.getId());
                }
                break;
            case R.id.layout_pop_delete_frids: //删除好友
                showDeleteDialog(1);
                break;
            case R.id.btn_pop_cancel: //取消弹出框
                dismissConfirmDialog();
                break;
            // Confirm performs the action chosen by the last showDeleteDialog call (see
            // deleteMode), then closes the dialog.
            case R.id.btn_pop_define: //确定
                if (deleteMode) {
                    presenter.removeUser(userId);
                } else {
                    presenter.deleteConversation2(userId);
                }
                dismissConfirmDialog();
                break;
            // Toggles blocking according to the current flag, which setBlacked keeps in step with
            // the popup label.
            case R.id.layout_pop_defriend: //拉黑
                dismissMorePopup();
                if (blacked) {
                    presenter.unblockUser(userId);
                } else {
                    presenter.blockUser(userId);
                }
                break;
            // Opens the complaint web page with the profile's user id as a query parameter.
            case R.id.layout_pop_report: //举报
                ControllerFacade.getAccountController().openWebPage("/m/complaints?user_id=" + userId, true);
                dismissMorePopup();
                break;
            // Each share target captures the share area and sends it through ThirdManager in
            // shareTo.
            case R.id.tv_wxcirle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.id.tv_sina:
                shareTo(SHARE_MEDIA.SINA);
                break;
            // Tapping the popup background closes it and hides the share row and QR code, so the
            // next opening starts without them.
            case R.id.rl_big_img_pop:
                bigImgPopup.dismiss();
                popShareLayout.setVisibility(View.GONE);
                qrCodeImage.setVisibility(View.GONE);
                break;
            // Copies the ID without its prefix: "ID:12345" becomes "12345" because the first three
            // characters are cut off.
            case R.id.txt_details_id:

                String idStr = idText.getText().toString();
                if (clipboardManager != null && !TextUtils.isEmpty(idStr)) {          // 用剪贴版保存文字
                    clipboardManager.setText(idStr.substring(3, idStr.length()));
                    showToast("复制成功");
                }

                break;
            // The own profile keeps userId at 0, so the feed page gets the signed-in user's real
            // id instead.
            case R.id.rl_peduncle: //跳转到朋友圈
                MessageForm messageForm = new MessageForm();
                if (userId == 0){
                    messageForm.setUser_id(presenter.getCurrentUser().getId());
                }else{
                    messageForm.setUser_id(userId);
                }

                goTo(PersonalFeedsActivity.class, messageForm);
                break;
            // The voice button toggles playback based on voicePlaying.
            case R.id.ll_personal_voice: // 底部声音
                if (voicePlaying) {
                    stopVoicePlayback();
                } else {
                    startVoicePlayback();
                }
                break;
            // Talent video and talent sound are refused while the viewer is in a room; otherwise
            // certShowVideo records which one was tapped and the anchor detail is loaded, and
            // showAnchorDetail passes that choice on.
            case R.id.ll_certification_video: // 才艺认证-视频
                if (FRuntimeData.getInstance().getCurrentRoomId() != 0){
                    showToast("您当前正在房间里，请先退出房间，才能进入才艺展示哦~");
                }else {
                    certShowVideo = true;
                    presenter.loadAnchorDetail(String.valueOf(userId));
                }

                break;
            case R.id.ll_certification_sounds: // 才艺认证-声音
                if (FRuntimeData.getInstance().getCurrentRoomId() != 0){
                    showToast("您当前正在房间里，请先退出房间，才能进入才艺展示哦~");
                }else {
                    certShowVideo = false;
                    presenter.loadAnchorDetail(String.valueOf(userId));
                }
                break;
            case R.id.ll_details_referral:
            case R.id.txt_details_referral: //等级说明
                ControllerFacade.getAccountController().openWebPage("/m/users/level_introduce", false);
                break;
            // Simple gift paging: when the current page has reached the total, for example page 3
            // of 3, the label says it is the last page; otherwise the label gives way to the
            // loading animation and the next page is requested, and showGiftResult or
            // requestDataFinish restore the label.
            case R.id.tv_loadmore:
                //礼物简单分页
                if (giftInfo.getCurrent_page() >= giftInfo.getTotal_page()) {
                    loadingAnimation.setVisibility(View.GONE);
                    loadMoreText.setVisibility(View.VISIBLE);
                    loadMoreText.setText("已经是最后一页了");
                } else {
                    loadMoreText.setVisibility(View.GONE);
                    loadingAnimation.setVisibility(View.VISIBLE);
                    presenter.loadMoreGifts(userId);
                }
                break;
            default:
                break;
        }
    }

    // 显示更多popup
    public void showMorePopup() {
        // The popup is created once around morePopupView and closed first if it is already
        // showing, then shown at the bottom of the window over a background of 0x66000000, which
        // is black at about 40% opacity.
        if (morePopup == null) {
            morePopup = new PopupWindow(morePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        if(morePopup.isShowing()) {
            morePopup.dismiss();
        }
        morePopup.setAnimationStyle(R.style.popwin_anim_style);
        morePopup.setOutsideTouchable(false);
        morePopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x66000000);
        morePopup.setBackgroundDrawable(dw);
        morePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The launching parameter is cast to UserForm; it may be null when the page was opened without
     * one.
     */
    @Override
    public UserForm getUserForm() {
        return (UserForm) getParam();
    }

    //设置关注状态
    public void setFollowState(boolean attentioned) {
        // Followed: both labels read 已关注, the separate follow text is hidden and the popup icon
        // switches. Not followed: the follow texts, bottom icon and popup icon all offer following
        // again.
        if (attentioned) {
            attentionText.setText("已关注");
            followText.setVisibility(View.GONE);
            // 更多弹出窗
            popAttentionText.setText("已关注");
            popAttentionImage.setImageResource(R.drawable.details_pop_attention);
        } else {
            followText.setVisibility(View.VISIBLE);
            attentionText.setVisibility(View.VISIBLE);
            attentionImage.setImageResource(R.drawable.details_weijiaguangzhu);
            attentionText.setText("＋关注");
            popAttentionText.setText("＋关注");
            popAttentionImage.setImageResource(R.drawable.details_pop_attention_none);
        }
        this.isFollowed = attentioned;
    }

    /**
     * Hides the share row, captures shareLayout into a bitmap, and sends it to the chosen target
     * only if that app is installed; a toast asks to install it otherwise. The QR code is hidden
     * afterwards in both cases.
     */
    public void shareTo(SHARE_MEDIA shareMedia) {
        popShareLayout.setVisibility(View.GONE);
        shareBitmap = BitmapUtils.captureView(shareLayout);
        if (!ThirdManager.getInstance().installApp(this, shareMedia)) {
            showToast("请先安装此app!");
        } else {
            if(shareBitmap != null){
                ThirdManager.getInstance().shareImg(this, shareMedia, shareBitmap);
            }
        }
        qrCodeImage.setVisibility(View.GONE);
    }

    /**
     * Logs the page event again, recycles the last share snapshot if it is still alive, and stops
     * the shared voice player if it is still playing or paused.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this, "userdetails");
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
        }
        if(VoicePlayer.get().isPausing() || VoicePlayer.get().isPlaying()) {
            VoicePlayer.get().stop();
        }
    }
}
