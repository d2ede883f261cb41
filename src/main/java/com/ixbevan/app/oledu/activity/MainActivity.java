/*
 * Runs the app's main screen, where a bottom tab bar hides every created fragment in
 * R.id.main_container and then shows or lazily adds the one for the chosen tab. The side drawer is
 * locked closed, and each of its rows opens an activity or web page through onClick. In onCreate
 * the activity binds the player service and registers with EventBus and a local broadcast
 * receiver. Presenter callbacks then drive the sign-in and poster dialogs, the user header,
 * re-entry into a live room and a one-time real-time and IM login. The IM message listener
 * refreshes the message fragment and shows the red dot. Audio callbacks report playback position
 * back through the presenter. When isCheckVersion is set, the tab bar has three tabs instead of
 * five.
 */
package com.ixbevan.app.oledu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.RoomHistoryActivity;
import com.app.chatRoom.VioceRoomActivity;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import app.coursedb.CourseDataManager;
import app.feed.fragment.JokesMainFragment;
import com.app.form.BaseForm;
import com.app.form.UserForm;
import com.app.foundwidget.FindFragment;
import com.app.chat.listener.HyphenateManager;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.bean.TabEntity;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SignDetailsInfoP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.CoursesBen;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.model.protocol.bean.PosterB;
import com.app.model.protocol.bean.SystemUserB;
import app.base.presenter.BasePresenter2;
import com.app.service.AudioPlayManager;
import com.app.service.BaseServiceMain;
import com.app.service.PlayerSeivice;
import com.app.service.VoicePlayer;
import com.app.ui.CameraWifiCheckActivity;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.websocket.WSManager;
import com.app.widget.DataView;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.fragment.MessageFragment;
import com.app.yuewangame.widget.floatview.FloatWidget;
import com.app.yuewangame.widget.floatview.FloatWidgetManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jalvirio.activity.GameGodCenterActivity;
import com.jalvirio.activity.MyOrderListActivity;
import com.jalvirio.activity.SelectSkillsActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.AppConstants;
import com.ixbevan.app.oledu.MainApplication;
import com.ixbevan.app.oledu.MainService;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.MyDecorationsActivity;
import com.ixbevan.app.oledu.dialog.HomeGuideDialog;
import com.ixbevan.app.oledu.dialog.SignEverydayDialog;
import com.ixbevan.app.oledu.dialog.SignSuccessDialog;
import com.ixbevan.app.oledu.dialog.TeenagersModeTipDialog;
import com.ixbevan.app.oledu.fragment.HomeCheckFragment;
import com.ixbevan.app.oledu.fragment.HomeFragmentV22;
import com.ixbevan.app.oledu.fragment.MineFragment;
import com.ixbevan.app.oledu.fragment.PersonalFragment;
import com.ixbevan.app.oledu.presenter.UserSignPresenter;
import com.ixbevan.app.oledu.receiver.ActivityStackTracker;
import com.ixbevan.app.oledu.view.UserInfoView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import common.image.loader.ImageLoader;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.RoomEventRelay;
import com.io.agoralib.RtmChatManager;
import com.io.agoralib.StringPairCallback;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's view callbacks (UserInfoView, DataView), click handling, player
 * events (AudioLinstener) and StringPairCallback. StringPairCallback receives onValues once
 * onCreateContent has set this activity as the RoomEventRelay listener.
 */
public class MainActivity extends YWBaseActivity implements UserInfoView, DataView, View.OnClickListener, AudioPlayManager.AudioLinstener,
        StringPairCallback {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always differ by more than 2222 ms, so the first press only shows the toast.
     */
    private long lastBackPressTime = 0;

    private DrawerLayout drawerLayout;
    /**
     * Drawer menu rows; addViewAction sets each of them to call this activity's onClick.
     */
    private LinearLayout recentlyLayout, userAccountLayout, myGiftLayout, familyLayout, menuLayout, settingLayout, makeMoneyLayout, signLayout,
            detectorLayout;
    /**
     * orderText always goes through onClick. showFollowState replaces qualificationText's listener
     * and label according to the user's play_with_status.
     */
    private TextView qualificationText, orderText;
    private CircleImageView avatarView;
    private TextView nicknameText, accountText;
    private View headerView;
    private View decorateView, myMedalView;
    /**
     * Bottom tab bar; selecting a tab calls switchFragmentByIndex with the tab's position.
     */
    private CommonTabLayout tabLayout;

    /**
     * Static so that the static clickHomeTab can reach it. It is assigned in addViewAction, so
     * clickHomeTab and hideInfo need that to have run first.
     */
    private static TextView homeTab, msgTab;
    private TextView personTab, momentTab, mineTab;
    private MMKV kvStore;
    /**
     * View id of the tab that tabClickListener last switched to. A click on the same id is
     * ignored.
     */
    private int currentTabId = R.id.tv_home;
    /**
     * Each fragment field stays null until its tab is first shown. It is then added once and
     * afterwards only hidden or shown, so each fragment keeps its state.
     */
    private HomeFragmentV22 homeFragment;
    private PersonalFragment personalFragment;
    private JokesMainFragment momentFragment;
    private MessageFragment messageFragment;
    private FindFragment foundFragment;
    private MineFragment mineFragment;
    private HomeCheckFragment trendsFragment;

    /**
     * Created on first call to getPresenter. The other methods use it without a null check.
     */
    private UserSignPresenter presenter;
    private boolean signShown = false;
    private LocalBroadcastManager localBroadcastManager;
    private NoticeActionReceiver noticeReceiver;
    private ImageView logoImage;
    /**
     * normalIcons, selectedIcons and tabTitles are parallel arrays read by the same index in
     * addViewAction, so they must have equal lengths. onCreate swaps all three for three-entry
     * versions when isCheckVersion is set.
     */
    private int[] normalIcons = new int[]{
            R.mipmap.icon_tab_home_normal, R.mipmap.icon_tab_trends_normal,
            R.mipmap.icon_tab_msg_normal, R.mipmap.img_tab_found,
            R.mipmap.icon_tab_mine_normal};
    private int[] selectedIcons = new int[]{
            R.mipmap.icon_tab_home_select, R.mipmap.icon_tab_trends_press,
            R.mipmap.icon_tab_msg_selec, R.mipmap.img_tab_found_press,
            R.mipmap.icon_tab_mine_select};
    private String[] tabTitles = {"首页", "动态", "消息", "发现", "我的"};
    /**
     * Cached from RuntimeData in onCreate. It decides which fragment addViewAction adds first and
     * how switchFragmentByIndex maps positions to fragments.
     */
    private boolean isCheckVersion = false;

    /**
     * Filled once from the three parallel arrays in addViewAction and handed to tabLayout.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private FloatWidget floatWidget;

    /**
     * redDot becomes visible on a "friend" action in onValues, on an incoming non-chat-room IM
     * message, or on the news_reddot event. It is hidden when the message tab view is clicked.
     */
    private View notificationDot, redDot;

    /**
     * Binds with BIND_AUTO_CREATE and registers this activity as the audio listener only inside
     * onServiceConnected. Playback callbacks therefore start only after the service connects. The
     * connection is kept so onDestroy can unbind it.
     */
    private void bindPlayerService() {
        Intent intent = new Intent(this, PlayerSeivice.class);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debugTag("ljx", "onServiceConnected..playservice");
                registerAudioListener();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debugTag("ljx", "onServiceDisconnected..playservice");
            }
        };
        this.playerConnection = connection;
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /**
     * Created once and reused by later showSignDetails calls. Its dismiss listener is what shows a
     * poster held in pendingPoster.
     */
    private SignEverydayDialog signDialog;
    /**
     * Poster held back while the sign dialog is due. The dismiss listener shows it once and then
     * sets it back to null, so the poster appears after the sign dialog and only one time.
     */
    private PosterB pendingPoster;

    @Override
    public void hideInfo() {
        homeTab.performClick();
    }

    public void selectMomentTab() {
        momentTab.performClick();
    }

    @Override
    public void showSignDetails(SignDetailsInfoP signDetailsInfoP) {
        Log.i(TAG, "showSignAndPostDialog: " + signDetailsInfoP.getSign_in_status());
        if (signDetailsInfoP.getSign_in_status() == 2) {
            if (signDialog == null){
                signDialog = new SignEverydayDialog(presenter);
                signDialog.setDismissListener(new SignEverydayDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (pendingPoster != null){
                            showPosterDialog(pendingPoster);
                            pendingPoster = null;
                        }
                    }
                });
            }
            if (!signDialog.isAdded() && !signDialog.isVisible()){
                signDialog.setSignDetailsInfo(signDetailsInfoP);
                signDialog.show(getSupportFragmentManager(),"signEverydayDialog");
            }
        }
    }

    /**
     * Login callback passed to HyphenateManager.login2 from showTitle. Both outcomes post to the
     * UI thread with runOnUiThread before showing toasts or retrying.
     */
    class LoginCallback implements EMCallBack {

        @Override
        public void onError(final int code, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Login failures are shown only when Logger.enabled is set. Otherwise only
                    // code 204 is handled, by retrying the login.
                    if (!Logger.enabled && code != 204) {
                        return;
                    }

                    // Each known error code gets its own toast text; unknown codes use the default
                    // text. Example: with Logger.enabled false and code 202, the guard above
                    // returns first. With code 204, the guard is passed and the login is retried.
                    switch (code) {
                        case 2:
                            ToastUtil.show(MainActivity.this, "网络错误 code: " + code + ", message:" + message, 1);
                            break;
                        case 202:
                            ToastUtil.show(MainActivity.this, "用户认证失败，用户名或密码错误 code: " + code + ", message:" + message, 1);
                            break;
                        case 204:
                            // When Logger.enabled is true, code 204 reaches this case but does
                            // nothing.
                            if (!Logger.enabled) {
                                presenter.loginIm();
                            }
                            break;
                        case 101:
                            ToastUtil.show(MainActivity.this, "无效的用户名 code: " + code + ", message:" + message, 1);
                            break;
                        case 102:
                            ToastUtil.show(MainActivity.this, "无效的密码 code: " + code + ", message:" + message, 1);
                            break;
                        case 300:
                            ToastUtil.show(MainActivity.this, "无法访问到服务器 code: " + code + ", message:" + message, 1);
                            break;
                        case 301:
                            ToastUtil.show(MainActivity.this, "等待服务器响应超时 code: " + code + ", message:" + message, 1);
                            break;
                        case 302:
                            ToastUtil.show(MainActivity.this, "服务器繁忙 code: " + code + ", message:" + message, 1);
                            break;
                        case 303:
                            ToastUtil.show(MainActivity.this, "未知的服务器异常 code: " + code + ", message:" + message, 1);
                            break;
                        default:
                            ToastUtil.show(MainActivity.this, "ml_sign_in_failed code: " + code + ", message:" + message, 1);
                            break;
                    }
                }
            });
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onSuccess() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Logger.enabled) {
                        showToast("登陆环信成功");
                    }
                }
            });
        }
    }

    public static void onLoginReady() {
    }

    private void initData() {
    }

    @Override
    public void showTitle(int num, String title) {
        {
            if (!EMClient.getInstance().isLoggedInBefore()) {
                HyphenateManager.getInstance().login2("" + num, title, new LoginCallback());
            }
        }
    }

    /**
     * Asks for the sign box only for a logged-in user and only when not in the check version. The
     * result arrives in showSignBox.
     */
    public void loadUserData() {
        if (ControllerFacade.getFansController().isLogin() && !RuntimeData.getInstance().isCheckVersion()) {
            presenter.loadSignBox();
        }
    }

    /**
     * Kept from bindPlayerService so that onDestroy can unbind exactly this connection.
     */
    private ServiceConnection playerConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isCheckVersion = RuntimeData.getInstance().isCheckVersion();
        // 审核版本使用精简的标签栏
        if (isCheckVersion) {
            tabTitles = new String[]{"动态", "消息", "我的"};
            normalIcons = new int[]{
                    R.mipmap.icon_tab_trends_normal,
                    R.mipmap.icon_tab_msg_normal,
                    R.mipmap.icon_tab_mine_normal};
            selectedIcons = new int[]{
                    R.mipmap.icon_tab_trends_press,
                    R.mipmap.icon_tab_msg_selec,
                    R.mipmap.icon_tab_mine_select};
        }
        // Store read in onClick to get a saved chapter sort order for books.
        kvStore = MMKV.defaultMMKV();
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.colorPrimary).init();
        Logger.debugTag("LJX", "MainActivity oncreate" + android.os.Process.myPid());
        // 保持屏幕常亮
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindPlayerService();
        EventBus.getDefault().register(this);
        try {
            MMKV.initialize(getApplicationContext());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        // Registers one receiver for all eight actions. NoticeActionReceiver acts only on the
        // live-room finish, chat-room entry and logout actions.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        noticeReceiver = new NoticeActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.msg.tag");
        filter.addAction("refresh.friend.tag");
        filter.addAction("editProflie");
        filter.addAction("action.finish.liveroom");
        filter.addAction("enterchatroom from chatroom");
        filter.addAction("app login out");
        filter.addAction("refresh.conver");
        filter.addAction("unread_message_notice");
        localBroadcastManager.registerReceiver(noticeReceiver, filter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        tabLayout = (CommonTabLayout) findViewById(R.id.mtabLayout);
        // One entity per title. Example: the normal build makes five entities for i = 0 to 4; the
        // check version makes three.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], normalIcons[i]));
        }
        tabLayout.setTabData(tabEntities);
        notificationDot = findViewById(R.id.view_notification_red_dot);
        redDot = findViewById(R.id.imgView_red_dot);
        homeTab = (TextView) findViewById(R.id.tv_home);
        mineTab = (TextView) findViewById(R.id.tv_mine);
        homeTab.setSelected(true);
        personTab = (TextView) findViewById(R.id.tv_person);
        momentTab = (TextView) findViewById(R.id.tv_moment);
        msgTab = (TextView) findViewById(R.id.tv_msg);
        floatWidget = (FloatWidget) findViewById(R.id.floatwidgt);
        // Attaches the floating widget manager to this activity; its click is handled in onClick
        // under R.id.floatwidgt.
        FloatWidgetManager.getInstance().attach(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment added here is the same one that position 0 maps to in switchFragmentByIndex
        // for each mode. Because its field is already set, the later setCurrentTab(0) shows it
        // instead of adding a second copy.
        if (isCheckVersion) {
            momentFragment = new JokesMainFragment();
            setFragment(momentFragment);
            transaction.add(R.id.main_container, momentFragment).commit();
        } else {
            homeFragment = new HomeFragmentV22();
            setFragment(homeFragment);
            transaction.add(R.id.main_container, homeFragment).commit();

        }

        // These text tab views use tabClickListener, a separate path from tabLayout. Both paths
        // hide every created fragment before showing one.
        homeTab.setOnClickListener(tabClickListener);
        personTab.setOnClickListener(tabClickListener);
        momentTab.setOnClickListener(tabClickListener);
        msgTab.setOnClickListener(tabClickListener);
        floatWidget.setOnClickListener(this);

        avatarView = (CircleImageView) findViewById(R.id.img_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_username);
        accountText = (TextView) findViewById(R.id.tv_user_account);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        recentlyLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_recently);
        userAccountLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_useraccount);
        myGiftLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_mygift);
        decorateView = findViewById(R.id.layout_leftmenu_decorate);
        myMedalView = findViewById(R.id.layout_leftmenu_mymedal);
        familyLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_family);
        settingLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_setting);
        makeMoneyLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_makemoney);
        signLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_sign);
        detectorLayout = (LinearLayout) findViewById(R.id.layout_leftmenu_detector);

        orderText = (TextView) findViewById(R.id.txt_mygame_order);
        qualificationText = (TextView) findViewById(R.id.txt_mygame_qualification);
        orderText.setOnClickListener(this);
        qualificationText.setOnClickListener(this);

        recentlyLayout.setOnClickListener(this);
        userAccountLayout.setOnClickListener(this);
        myGiftLayout.setOnClickListener(this);
        decorateView.setOnClickListener(this);
        myMedalView.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        makeMoneyLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        detectorLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        findViewById(R.id.layout_user_basic_info).setOnClickListener(this);

        // Locked closed, so the drawer cannot be swiped open. onClick still closes drawers before
        // handling any click.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Hides the badge at position 2 on every selection, whichever tab was chosen.
                tabLayout.hideMsg(2);
                switchFragmentByIndex(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void showBookChapterDetail(BookChapterP bookChapterP) {
        this.goTo(NovelPlayActivity.class, bookChapterP);
    }

    @Override
    public void showSignBox(final SignBoxP model) {

        if (model.getAdvert_config() != null && homeFragment != null) {
            FRuntimeData.getInstance().setAdvert_config(model.getAdvert_config());
            homeFragment.showPoster(model.getAdvert_config());
        } else if (homeFragment != null) {
            FRuntimeData.getInstance().setAdvert_config(model.getAdvert_config());
            if (model.getAdvert_config() != null) {
                homeFragment.showPoster(model.getAdvert_config());
            } else {
                homeFragment.hideSignImage();
            }
        }
        if (!TextUtils.isEmpty(model.getParent_monitor_content())) {
            final TeenagersModeTipDialog tipDialog = new TeenagersModeTipDialog(this);
            final Handler handler = new Handler();
            // new Handler() uses the looper of the calling thread, so the tip is posted back to
            // the thread that called showSignBox.
            handler.postDelayed(() -> tipDialog.showTip(model), 1500);
            tipDialog.setListener(() -> handleSignBox(model));
        } else {
            showSignDialogOrPoster(model);
        }
    }

    private void handleSignBox(SignBoxP model) {
        showSignDialogOrPoster(model);
    }

    /**
     * A new HomeGuideDialog is made for every call, with the poster set before show.
     */
    private void showPosterDialog(PosterB poster){
        HomeGuideDialog dialog = new HomeGuideDialog();
        dialog.setPoster(poster);
        dialog.show(getSupportFragmentManager(),"posterDialog");
    }

    /**
     * When the user has not signed in, the presenter is asked to show the sign dialog and any
     * poster is kept in pendingPoster for after it is dismissed. Otherwise any poster is shown
     * right away. Example: isNoSign true and a poster present means the sign dialog comes first
     * and then the poster; with no poster, only the sign dialog.
     */
    private void showSignDialogOrPoster(SignBoxP model) {
        if (model.isNoSign()) {
            presenter.showSignDialog();
            if (model.getPoster() != null){
                pendingPoster = model.getPoster();
            }
        } else {
            if (model.getPoster() != null){
                showPosterDialog(model.getPoster());
            }
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserSignPresenter(this);
        }
        return presenter;
    }

    /**
     * For the message tab, the red dot is hidden first. A logged-out user is then sent to
     * ThirdAuthActivity with request code 451 instead of switching. onActivityResult clicks the
     * message tab again after a successful login.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_msg) {
                redDot.setVisibility(View.GONE);
                if (!ControllerFacade.getFansController().isLogin()) {
                    goToForResult(ThirdAuthActivity.class, 451);
                    return;
                }
            }

            // The tab views are marked selected before the fragment switch, and currentTabId is
            // updated last, so a repeat click on the new tab is ignored.
            if (v.getId() == currentTabId) {
                return;
            } else {
                updateTabSelection(v.getId());
                switchTabFragment(v.getId());
                currentTabId = v.getId();
            }
        }
    };

    /**
     * Maps a text tab view id to its fragment and sets the status bar. Home and person use dark
     * status bar text, while moment and message use light text. Lazily created fragments are
     * added; existing ones are shown.
     */
    private void switchTabFragment(int viewId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragments(transaction);
        if (viewId == R.id.tv_home) {
            if (homeFragment == null) {
                homeFragment = new HomeFragmentV22();
                transaction.add(R.id.main_container, homeFragment);
            } else {
                transaction.show(homeFragment);
            }
            ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
        } else if (viewId == R.id.tv_person) { // 发现
            if (foundFragment == null) {
                foundFragment = new FindFragment();
                transaction.add(R.id.main_container, foundFragment);
            } else {
                transaction.show(foundFragment);
            }
            ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
        } else if (viewId == R.id.tv_moment) {
            if (momentFragment == null) {
                momentFragment = new JokesMainFragment();
                transaction.add(R.id.main_container, momentFragment);
            } else {
                transaction.show(momentFragment);
            }
            ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(false).init();
        } else if (viewId == R.id.tv_msg) {
            if (messageFragment == null) {
                messageFragment = new MessageFragment();
                transaction.add(R.id.main_container, messageFragment);
            } else {
                transaction.show(messageFragment);
            }
            ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(false).init();
        }
        // commitAllowingStateLoss lets the switch run even after the activity state was saved,
        // instead of throwing. In that case the change can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps a tab position to a fragment in two tables. Check version: 0 moment, 1
     * HomeCheckFragment, 2 mine. Normal: 0 home, 1 moment, 2 message, 3 find, 4 mine. Example: in
     * the normal build, position 3 adds FindFragment on first use and shows it later. Other
     * positions only hide.
     */
    private void switchFragmentByIndex(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragments(transaction);
        if (isCheckVersion) {
            if (index == 0) {
                if (momentFragment == null) {
                    momentFragment = new JokesMainFragment();
                    transaction.add(R.id.main_container, momentFragment);
                } else {
                    transaction.show(momentFragment);
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
            } else if (index == 1) {
                if (trendsFragment == null) {
                    trendsFragment = new HomeCheckFragment();
                    transaction.add(R.id.main_container, trendsFragment);
                } else {
                    transaction.show(trendsFragment);
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();

            } else if (index == 2) {
                if (isCheckVersion) {
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        transaction.add(R.id.main_container, mineFragment);
                    } else {
                        transaction.show(mineFragment);
                    }
                } else {
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        transaction.add(R.id.main_container, messageFragment);
                    } else {
                        transaction.show(messageFragment);
                    }
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
            }

        } else {
            if (index == 0) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragmentV22();
                    transaction.add(R.id.main_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
            } else if (index == 1) {
                if (momentFragment == null) {
                    momentFragment = new JokesMainFragment();
                    transaction.add(R.id.main_container, momentFragment);
                } else {
                    transaction.show(momentFragment);
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
            } else if (index == 2) {
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.main_container, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
            } else if (index == 3) {
                if (foundFragment == null) {
                    foundFragment = new FindFragment();
                    transaction.add(R.id.main_container, foundFragment);
                } else {
                    transaction.show(foundFragment);
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
            } else if (index == 4) {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.main_container, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
            }

        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换选中的按钮的图片和文字颜色
     */
    private void updateTabSelection(int viewId) {
        homeTab.setSelected(false);
        personTab.setSelected(false);
        momentTab.setSelected(false);
        mineTab.setSelected(false);
        msgTab.setSelected(false);
        if (R.id.tv_home == viewId) {
            homeTab.setSelected(true);
        } else if (R.id.tv_person == viewId) {
            personTab.setSelected(true);
        } else if (R.id.tv_moment == viewId) {
            momentTab.setSelected(true);
        } else if (R.id.tv_msg == viewId) {
            msgTab.setSelected(true);
        } else if (R.id.tv_mine == viewId) {
            mineTab.setSelected(true);
        }
    }

    /**
     * Hides every fragment that has been created so that only the one shown next is visible.
     * Fragments are hidden, not removed, so they keep their state between tab switches.
     */
    private void hideAllFragments(FragmentTransaction transaction) {

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (momentFragment != null) {
            transaction.hide(momentFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (trendsFragment != null) {
            transaction.hide(trendsFragment);
        }
    }

    @Override
    public void onValues(String s, final String value) {
        final AgroaMsg agroaMsg = JSON.parseObject(value, AgroaMsg.class);
        if (agroaMsg != null && agroaMsg.action != null && agroaMsg.action.equals("friend")) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinish() {

    }

    /**
     * Registered with the IM chat manager in showFollowState, behind the RTM login check, and
     * removed in onDestroy.
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> arg0) {
            // Sorts the batch by extra_group_chat_id: ids above 0 count as group messages, and a
            // missing id (default -1) counts as a friend message. Example: a batch with one
            // message with id 7 and one without sets both flags.
            boolean isRecieveGroupMsg = false;
            boolean isRecieveFriendMsg = false;
            for (EMMessage message : arg0) {
                Logger.infoTag("XX", "环杏:onMessageReceived(主页)" + message.toString());
                int groupId = message.getIntAttribute("extra_group_chat_id", -1);
                if (groupId > 0) {
                    isRecieveGroupMsg = true;
                } else {
                    isRecieveFriendMsg = true;
                }
            }

            // 显示消息通知
            {
                // Only the last message of the batch is checked for an order payload. When both
                // attributes are non-empty, play_with_order is decoded with Gson and posted on
                // EventBus.
                final EMMessage lastMessage = arg0.get(arg0.size() - 1);
                if (!TextUtils.isEmpty(lastMessage.getStringAttribute("Chat_SupportType", ""))
                        && !TextUtils.isEmpty(lastMessage.getStringAttribute("play_with_order", ""))) {
                    Gson gson = new Gson();
                    OrderDetailsinfoB orderDetailsinfoB = gson.fromJson(lastMessage.getStringAttribute("play_with_order", ""), OrderDetailsinfoB.class);
                    if (orderDetailsinfoB != null) {
                        EventBus.getDefault().post(orderDetailsinfoB);
                    }
                }
                // Copied into final locals so the UI-thread Runnable below can read them.
                final boolean refreshFriends, refreshGroups;
                if (isRecieveFriendMsg) {
                    refreshFriends = true;
                } else {
                    refreshFriends = false;
                }
                if (isRecieveGroupMsg) {
                    refreshGroups = true;
                } else {
                    refreshGroups = false;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 如果MsgListFragement已经初始化了，刷新UI界面
                        if (messageFragment != null) {
                            // 如果收到了好友的消息，刷新好友界面的列表
                            if (refreshFriends) {
                                messageFragment.refreshContactsAndConversations();
                            }
                            // 如果收到了群消息，刷新群界面的列表
                            if (refreshGroups) {
                                messageFragment.refreshConversationsAndContacts();
                            }
                        }
                        // 显示消息红点
                        if (!lastMessage.getChatType().equals(EMMessage.ChatType.ChatRoom) && redDot != null) {
                            redDot.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // A talent invite whose show flag is false raises an in-app notice on the current
            // activity. The flag defaults to true, so a missing flag shows nothing. The notice is
            // skipped when the user already has a ChatActivity open with the sender.
            if (!AppUtils.isEmptyList(arg0)) {
                final EMMessage EMMessage = arg0.get(arg0.size() - 1);
                if (AppUtils.isEqual(EMMessage.getStringAttribute("Chat_SupportType", ""), "TalentInviteType")
                        && !EMMessage.getBooleanAttribute("chat_talent_invite_user_if_show", true)) {
                    Activity ac = RuntimeData.getInstance().getCurrentActivity();
                    FRuntimeData.getInstance().setClickMessage(true);
                    if (ac != null) {
                        if (ac instanceof YWBaseActivity) {
                            //判断是聊天页面跳出
                            if (ac.getClass().getName().equals(ChatActivity.class.getName())) {
                                ChatActivity chatActivity = (ChatActivity) ac;
                                if (chatActivity.getChatUserId().equals(EMMessage.getUserName())) {
                                    Logger.infoTag("wzc", "ChatActivity.class.getName():" + ChatActivity.class.getName() + "--getToUserId:" + chatActivity.getChatUserId());
                                    return;
                                }
                            }
                            // In the voice room, the notice is still shown, but the click-message
                            // flag set above is turned back to false.
                            if (ac.getClass().getName().equals(VioceRoomActivity.class.getName())) {
                                FRuntimeData.getInstance().setClickMessage(false);
                            }
                            YWBaseActivity fRuntimeDataactivity = (YWBaseActivity) ac;
                            NotifiesItemB itemB = new NotifiesItemB();
                            itemB.setTitle(EMMessage.getStringAttribute("chat_from_nick_name", ""));
                            itemB.setIcon_url(EMMessage.getStringAttribute("chat_from_avatar", ""));
                            itemB.setToUserId(EMMessage.getUserName());
                            // The call type defaults to video when chat_if_video_invite_chat is
                            // missing.
                            if (EMMessage.getBooleanAttribute("chat_if_video_invite_chat", true)) {
                                itemB.setMessageType("视频通话");
                            } else {
                                itemB.setMessageType("语音通话");
                            }
                            fRuntimeDataactivity.showMessage(itemB);
                        }
                    }
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> arg0) {
            for (EMMessage message : arg0) {
                EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                Logger.infoTag("sz", "===cmdMsgBody==action== " + cmdMsgBody.action() + "===Body====" + cmdMsgBody.toString());
                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                AppConstants.reserved = AppConstants.reserved + 1;
                SystemUserB systemConversation = new SystemUserB();
                systemConversation.setDescription(message.getStringAttribute("content", ""));
                systemConversation.setCreated_at(message.getIntAttribute("created_at", 0));
                systemConversation.setLast_message_time(message.getStringAttribute("created_at_text", ""));

                Intent intent = new Intent("refresh.conver");
                BaseController.getAppController().sendBroadcast(intent, systemConversation);

                // The attribute getters without defaults are wrapped in try, so a missing
                // attribute only logs the exception and the loop carries on.
                try {
                    Logger.infoTag("sz", "message.getFrom()==" + message.getFrom());
                    Logger.infoTag("sz", "cmdMsgBody.action()==" + cmdMsgBody.action());
                    Logger.infoTag("sz", "ext.id" + message.getIntAttribute("id"));
                    Logger.infoTag("sz", "ext.sender_id" + message.getStringAttribute("sender_id"));
                    Logger.infoTag("sz", "ext.receiver_id" + message.getIntAttribute("receiver_id"));
                    Logger.infoTag("sz", "ext.created_at" + message.getIntAttribute("created_at"));
                    Logger.infoTag("sz", "ext.content" + message.getStringAttribute("content"));
                    Logger.infoTag("sz", "ext.content_type" + message.getStringAttribute("content_type"));
                } catch (Exception e) {
                    Logger.infoTag("sz", "onCmdMessageReceived ===" + e.toString());
                }
            }
        }

        @Override
        public void onMessageChanged(EMMessage arg0, Object arg1) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> arg0) {

        }

        @Override
        public void onMessageRead(List<EMMessage> arg0) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> arg0) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 451 comes from the login redirect in tabClickListener.
        super.onActivityResult(requestCode, resultCode, data);
        if (personalFragment != null) {
            personalFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Only request 451 with RESULT_OK continues here, and it does so by clicking the message
        // tab. Results for other codes pass only to personalFragment when it exists.
        if (requestCode == 451 && resultCode == Activity.RESULT_OK) {
            msgTab.performClick();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        AppUtils.initScreenSize(this);
        presenter.refreshUserDetail();
        UserForm userForm = (UserForm) getParam();
        if (userForm != null && userForm.room_id > 0) {
            ControllerFacade.getAccountController().enterLiveRoom(MainActivity.this, userForm);
        }
        loadUserData();
    }

    @Override
    public void onClick(View v) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            case R.id.homePlayWidget:
            case R.id.floatwidgt:
                VoicePlayer.get().stop();

                CoursesBen coursesBen = CourseDataManager.getInstance().getLatestCourse();
                if (coursesBen == null) {
                    presenter.navigateToErrorUrl();
                    break;
                }
                BaseForm baseForm = new BaseForm();
                // An empty rid means a course, "book" a book, and "liveroom" a live room. Any
                // other rid only stops the voice player.
                if (TextUtils.isEmpty(coursesBen.getRid())) { // 课程
                    baseForm.setChapter_id(coursesBen.getPlayAudioID());
                    goTo(ClassRoomActivity.class, baseForm);
                } else if (coursesBen.getRid().equals("book")) { // 书
                    // The saved sort is keyed by the audio id, with "asc" as the default. Example:
                    // id "42" reads key "chapter sort42".
                    String sort = kvStore.decodeString("chapter sort" + coursesBen.getPlayAudioID(), "asc");
                    presenter.loadBookChapter(coursesBen.getPlayAudioID(), sort);
                } else if (coursesBen.getRid().equals("liveroom")) { // 当前有直播在播放
                    UserForm userForm = new UserForm();
                    // For a live room, the play audio id holds the room id as a decimal string.
                    userForm.room_id = Integer.parseInt(coursesBen.getPlayAudioID());
                    ControllerFacade.getAccountController().enterLiveRoom(MainActivity.this, userForm);
                }
                break;
            case R.id.txt_mygame_order:
                goTo(MyOrderListActivity.class);
                break;
            case R.id.layout_leftmenu_decorate:
                goTo(MyDecorationsActivity.class);
                break;
            case R.id.layout_leftmenu_sign:
                ControllerFacade.getAccountController().openUrl("url://m/users/sign_in_v3");
                break;
            case R.id.img_avatar:
            case R.id.layout_user_basic_info:
                goTo(DetailsActivity.class);
                break;
            case R.id.layout_leftmenu_family:
                ControllerFacade.getAccountController().openWebPage("/m/unions", true);
                break;
            case R.id.layout_leftmenu_useraccount:
                ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                break;
            case R.id.layout_leftmenu_mygift:
                ControllerFacade.getAccountController().openWebPage("/m/gift_orders", true);
                break;
            case R.id.layout_leftmenu_mymedal:
                ControllerFacade.getAccountController().openWebPage("m/medals", true);
                break;
            case R.id.layout_leftmenu_recently:
                goTo(RoomHistoryActivity.class);
                break;
            case R.id.layout_leftmenu_makemoney:
                ControllerFacade.getAccountController().openUrl("url://m/users/works");
                break;
            case R.id.layout_leftmenu_detector:
                goTo(CameraWifiCheckActivity.class);
                break;
            case R.id.layout_leftmenu_setting:
                goTo(com.app.yuewangame.SettingActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    public void showUserSummary(UserDetailP detail) {
    }

    @Override
    public void showFollowState(UserDetailP detail) {

        if (detail.getCurrent_room_id() > 0) { // 判断是否需要重新进入直播间
            UserForm userForm = new UserForm();
            userForm.room_id = detail.getCurrent_room_id();
            if (FRuntimeData.getInstance().getCurrentRoomId() <= 0) {
                FRuntimeData.getInstance().getMapMic().put(detail.getCurrent_room_id(), false);
                userForm.click_from = "new_register";
                ControllerFacade.getAccountController().enterLiveRoom(this, userForm);
            }
        }

        if (!TextUtils.isEmpty(detail.getAvatar_small_url())) {
            String avatarUrl = RuntimeData.getInstance().getURL(detail.getAvatar_small_url());
            ImageLoader.with(this).load(avatarUrl)
                    .into(avatarView);
        }

        if (nicknameText != null) {
            nicknameText.setText(detail.getNickname());
        }

        if (accountText != null) {
            accountText.setText("ID：" + detail.getUid());
        }

        if (qualificationText != null) {
            if (detail.getPlay_with_status() == 1) { // 成为大神
                qualificationText.setText("我的点单");
                qualificationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goTo(GameGodCenterActivity.class);
                    }
                });
                qualificationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_user_order_recorder, 0, 0, 0);
            } else { // 非大神申请资质
                qualificationText.setText("申请大神");
                qualificationText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.img_personal_apply_skill,
                        0, 0, 0);
                qualificationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goTo(SelectSkillsActivity.class);
                    }
                });
            }
        }

        // Everything below runs only while RTM is not logged in. Later refreshes, such as from
        // onNewIntent, update the header but do not add the IM listener again or log in again.
        if (RtmChatManager.getInstance().isLoggedIn()) {
            return;
        }

        RtmChatManager.getInstance().init(this, detail.getApp_id());
        RtmChatManager.getInstance().login(detail.getAgora_rtm_token(), "" + detail.getId());
        AgoraHelper.getInstance(this).initEngine(detail.getApp_id());
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        // IM login needs a positive id and a non-empty password; otherwise only the RTM and engine
        // setup happen.
        if (detail.getId() > 0 && !TextUtils.isEmpty(detail.getIm_password())) {
            showTitle(detail.getId(), detail.getIm_password());
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion() {
        int size = AudioPlayManager.instance().getUrls().size();
        if (AudioPlayManager.instance().getCurrentPlayInfo() != null && !TextUtils.isEmpty(AudioPlayManager.instance().getCurrentPlayInfo().getName())) {
            int duration = AudioPlayManager.instance().getCurrentPosition();
            presenter.submitPlayInfo(duration / 1000, "end");
        }
    }

    @Override
    public void onStartPlay(CourseWaresB mCurrWave) {
        if (!TextUtils.isEmpty(mCurrWave.getType())) {
            int duration = AudioPlayManager.instance().getCurrentPosition();
            int time = mCurrWave.getCurrent_play_time();
            int currPlayTime = AudioPlayManager.instance().getCurrentPosition() > mCurrWave.getCurrent_play_time() ? AudioPlayManager.instance().getCurrentPosition() : mCurrWave
                    .getCurrent_play_time();
            Logger.debugTag("ljx", "onStartPlay");
            presenter.submitPlayInfo(currPlayTime / 1000, "start");
        }
    }

    @Override
    public void onPausePlayer() {
        if (AudioPlayManager.instance().getCurrentPlayInfo() != null && !TextUtils.isEmpty(AudioPlayManager
                .instance().getCurrentPlayInfo()
                .getType())) {
            Logger.debugTag("ljx", "onPausePlayer");
            int duration = AudioPlayManager.instance().getCurrentPosition();
            presenter.submitPlayInfo(duration / 1000, "pause");
        }
    }

    @Override
    public void onPublish(int errorCode) {
    }

    @Override
    public void requestDataFail(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void onError(int error) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.refreshUserDetail();
        if (ControllerFacade.getFansController().isLogin()) {
            presenter.loadSignBox();
        }
        if (messageFragment != null) {
            messageFragment.refreshContactsAndConversations();
        }
        WSManager.instance().init();
        UserForm userForm = (UserForm) getParam();
        if (userForm != null && userForm.room_id > 0 && !RuntimeData.getInstance().isCheckVersion()) {
            ControllerFacade.getAccountController().enterLiveRoom(MainActivity.this, userForm);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debugTag("ljx", "onKeyDown start" + System.currentTimeMillis());
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 双击退出处理
            if (System.currentTimeMillis() - lastBackPressTime > 2222) {
                showToast(R.string.press_again_to_exit_the_program);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AudioPlayManager audioPlayManager = AudioPlayManager.instance();
                if (audioPlayManager != null && (!audioPlayManager.isPlaying() || audioPlayManager.isPaused())) {
                    BaseServiceMain.instance().closeMusicNotification();
                }
                BaseController.getAppController().release();
                finish();
                Logger.debugTag("ljx", "appexit" + " end" + System.currentTimeMillis());
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static entry that clicks the home text tab of the last created instance. It needs
     * addViewAction to have set homeTab.
     */
    public static void clickHomeTab() {
        homeTab.performClick();
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        if (RuntimeData.getInstance().getAppConfig() != null) {
            RuntimeData.getInstance().initLazy();
        } else {
            MainApplication.initSdks();
            RuntimeData.getInstance().initLazy();
        }
        WSManager.instance().init();
        BaseController.getAppController().setAppExit(false);
        RoomEventRelay.getInstance().setRoomListener(this);
        if (EMClient.getInstance() != null && EMClient.getInstance().chatManager() == null) {
        }
    }

    @Subscribe
    public void onEventMainThread(String action) {
        switch (action) {
            case "app://courses/hot":
                homeTab.performClick();
                break;
            case "app://message/tab":
                msgTab.performClick();
                break;
            case "app://users/news_reddot":
                if (redDot != null) {
                    redDot.setVisibility(View.VISIBLE);
                }
                break;
            case "app://users/logout":
                presenter.submitSignIn();
                break;
            default:
                break;
        }
        Logger.infoTag("XX", "MainActivity:onEventMainThread:" + action);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        AudioPlayManager.instance().unRegLinstener(this);
        RoomEventRelay.getInstance().clearRoomListener();
        // This is released in the reverse order from onCreate, and the message listener is removed
        // whenever the chat manager exists.
        if (playerConnection != null) {
            unbindService(playerConnection);
        }
        if (noticeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(noticeReceiver);
        }

        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, MainService.class);
        stopService(serviceIntent);

        super.onDestroy();

        if (EMClient.getInstance().chatManager() != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
    }

    /**
     * Called from onServiceConnected so that audio callbacks begin only once the player service is
     * bound.
     */
    private void registerAudioListener() {
        AudioPlayManager.instance().regLinstener(this);
    }

    /**
     * 接收签到结果并显示签到成功弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signInResult(SignInResultP signInResultP) {
        SignSuccessDialog signEverydayDialog = new SignSuccessDialog();
        signEverydayDialog.setSignInResult(signInResultP);
        signEverydayDialog.show(getSupportFragmentManager(), "SignSuccessDialog");
    }

    /**
     * Registered in onCreate for eight actions. Only the live-room finish, chat-room entry and
     * logout actions do anything.
     */
    public class NoticeActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // 以下几类广播在此不做处理
            if ("refresh.msg.tag".equals(action)) {

            } else if ("refresh.friend.tag".equals(action)) {

            } else if ("refresh.conver".equals(action)) {

            } else if ("unread_message_notice".equals(action)) {

            } else if ("editProflie".equals(action)) {

            } else if ("action.finish.liveroom".equals(action)) {
                // Leaves and resets only when a room id above 0 is set, then zeros it. The float
                // widget data is cleared in every case.
                if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
                    ControllerFacade.getFansController().leaveRoom(FRuntimeData.getInstance().getCurrentRoomId(), new DataCallback<>());
                    AgoraHelper.getInstance(getApplicationContext()).reset();
                    FRuntimeData.getInstance().setCurrentRoomId(0);
                }
                FloatWidgetManager.getInstance().setData(null);
            } else if ("enterchatroom from chatroom".equals(action)) {
                // If the top activity is a ChatRoomActivity already in the requested room, nothing
                // happens. Otherwise every tracked activity except MainActivity is finished before
                // entering the room. A null stack ends handling early.
                UserForm userForm = (UserForm) intent.getSerializableExtra("param");
                Stack<Activity> activities = ActivityStackTracker.getActivityStack();
                if (activities == null) {
                    return;
                }
                if (activities.lastElement() != null && activities.lastElement() instanceof ChatRoomActivity) {
                    if (userForm.room_id == FRuntimeData.getInstance().getCurrentRoomId()) {
                        return;
                    }
                }
                for (int i = 0; i < activities.size(); i++) {
                    if (!(activities.get(i) instanceof MainActivity)) {
                        activities.get(i).finish();
                    }
                }
                ControllerFacade.getAccountController().enterLiveRoom(MainActivity.this, userForm);
            } else if ("app login out".equals(action)) {
                finish();
            }

        }

    }

}
