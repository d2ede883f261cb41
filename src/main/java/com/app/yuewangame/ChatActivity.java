/*
 * Runs a one-to-one chat screen on the Hyphenate chat SDK, with a group variant when the chat form
 * carries a group. onCreateContent sets the layout, registers this activity as an SDK message
 * listener and wires the views in initView. onAfterCreate then reads the MessageChatForm, asks the
 * ChatPresenter for the gift list and history, and registers a local game-status receiver. The
 * presenter answers through the ChatView methods such as showGroupChat, showMessageFrom and
 * showGiftBack; these build EMMessage objects carrying sender and receiver attributes and pass
 * them back to getPresenter().sendEmMessage. Incoming messages reach onMessageReceived, which
 * keeps the unread badge and queues full-screen gift animations that the SVGA callback plays in
 * turn.
 */
package com.app.yuewangame;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseCameraActivity;
import com.app.chatRoom.VioceRoomActivity;
import com.app.chatRoom.roomwidget.EmojiClickListener;
import com.app.chatRoom.roomwidget.GameSelectListener;
import com.app.chatRoom.roomwidget.GiftClickListener;
import com.app.chatRoom.roomwidget.GiftPager;
import com.app.chatinputmenu.ChatInputMenu;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.dialog.ExitRoomDialog;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.hx.chat.EaseVoiceRecorderView;
import com.app.chat.notify.ChatMessageKeys;
import com.app.chat.listener.HyphenateManager;
import com.app.hx.util.ChatHelper;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.CpMessageB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GamesB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.MatchGameB;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.model.protocol.bean.RecommendGameEvent;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.DragView;
import com.app.widget.DialogManager;
import com.app.widget.GiftManager;
import com.app.yuewangame.adapter.ChatMessageAdapter;
import com.app.yuewangame.adapter.OrderPagerAdapter;
import com.app.yuewangame.adapter.SitterPagerAdapter;
import com.app.yuewangame.widget.EmojiPagerHelper;
import com.jalvirio.activity.CreateOrderActivity;
import com.jalvirio.activity.OrderDetailsActivity;
import com.jalvirio.activity.UserSkillDerailsActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.presenter.ChatPresenter;
import com.ixbevan.app.oledu.view.ChatView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.io.agoralib.AgoraHelper;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.app.util.Logger;

/**
 * 单聊
 */
public class ChatActivity extends BaseCameraActivity implements ChatView, View.OnClickListener, EMMessageListener, ChatInputMenu.OnChatInputListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnTouchListener {

    /**
     * 消息内容
     */
    public final static String TYPE_TEXT = "text/plain";
    /**
     * 图片
     */
    public final static String TYPE_IMAGE = "image/image";
    /**
     * 语音
     */
    public final static String TYPE_AUDIO = "audio/mp3";
    /**
     * 礼物
     */
    public final static String TYPE_GOODS_GIFT = "goods/gift";
    /**
     * 游戏
     */
    public final static String TYPE_GAME = "game";

    /**
     * The three FROM_* values are compared with chatForm.getWhereFrom(). Only the details and
     * message origins turn on the say-hi handling in showGroupChat, onMessageReceived and
     * onNewIntent. They are also the two origins that make loadGroupChat receive true as its first
     * argument.
     */
    public static String FROM_DETAILS_TYPE = "type_from_details";
    public static String FROM_MESSAGE_TYPE = "type_from_message";
    public static String FROM_OTHER_TYPE = "type_from_other";

    /**
     * The gift cell that is highlighted right now. giftSelectListener resets this cell's
     * background before it highlights the newly tapped one, so at most one cell shows the chosen
     * drawable.
     */
    private View selectedGiftView;
    //礼物动画
    private SVGAImageView svgaView;
    //cp背景图
    private View cpBackground;
    /**
     * Floating button that is visible only in CP styling. Tapping it while cpMessage is set enters
     * that CP live room and closes this chat.
     */
    private DragView dragView;
    /**
     * Taken from groupChat.getCp_messages() in showGroupChat and read by the dragView click. It
     * stays null when the server sends no CP data, and then the drag click does nothing.
     */
    private CpMessageB cpMessage;
    /**
     * Kept so that onDestroy can unregister gameReceiver. It stays null when onAfterCreate returns
     * early on a missing chat form, which is why onDestroy checks it for null.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Created in onCreateContent before initView runs. showGroupChat and bindOrderView use it to
     * load order and companion avatars into the pager pages.
     */
    private ImageLoader imageLoader;
    /**
     * 订单轮播
     */
    private ViewPager orderPager;

    private CirclePageIndicator orderIndicator;

    private OrderPagerAdapter orderAdapter;

    private ViewPager skillPager;

    private CirclePageIndicator skillIndicator;

    private SitterPagerAdapter skillAdapter;

    /**
     * Created lazily by getPresenter(). Several methods read this field directly (onAfterCreate,
     * showGroupChat, bindOrderView, onClick). That only works because initView has already called
     * getPresenter() when it built the message adapter.
     */
    private ChatPresenter presenter;

    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected ChatMessageAdapter messageAdapter;

    protected UserDetailP currentUser;
    /**
     * The navigation argument, read in onAfterCreate through getParam(). Its toUserId is the
     * recipient of every outgoing message and the conversation target. Parsed as an int, it is
     * also the user id for calls, gift loading and friend requests.
     */
    protected MessageChatForm chatForm;

    protected EaseVoiceRecorderView voiceRecorder;

    protected ChatInputMenu inputMenu;
    private ViewPager emojiPager;
    private LinearLayout emojiDotsLayout;
    private ViewPager giftPager;
    private LinearLayout giftDotsLayout;
    private ViewPager gamePager;
    private LinearLayout gameDotsLayout;
    private TextView bottomTitle;

    /**
     * Length of the last finished recording. sendVoiceMessage writes it before it asks the
     * presenter to send audio, and showMessageFrom reads it when it creates the voice EMMessage,
     * so the value must be set before that send runs.
     */
    protected int voiceDuration = 0;

    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread. It
     * defers the end of the pull-to-refresh and the scroll after a group notice.
     */
    protected Handler handler = new Handler();

    //语音通话
    private View callVoiceButton;
    //视频通话
    private View callVideoButton;
    private View titleBar;
    private TextView unreadText;
    /**
     * The add-friend strip. The text of addFriendText also serves as its state: onClick and
     * onEventBus compare that text to decide between sending a request, accepting one or hiding
     * the strip.
     */
    private View addFriendLayout, addUserLayout, blockUserLayout;
    private TextView addFriendText, blockUserText;
    /**
     * Chat info the server delivered through showGroupChat, null until then. While it is null, the
     * call buttons, chat settings, order creation and follow/unfollow actions return without doing
     * anything.
     */
    private GroupChatP groupChat;

    /**
     * Counts messages received since the user last reached the bottom of the list. onChatOpened
     * and a tap on the unread badge reset it to 0.
     */
    private int unreadCount = 0;
    /**
     * First-in-first-out queue of gift animations waiting while another one plays. appendMessage
     * adds to the tail and svgaCallback.onFinished removes from the head, so gifts play in the
     * order they arrived.
     */
    private LinkedList<GiftNotifyB> pendingGiftNotifies = new LinkedList<>();
    /**
     * True from the moment appendMessage starts an animation until onFinished finds the queue
     * empty. It decides whether a new incoming gift plays at once or waits in pendingGiftNotifies.
     */
    private boolean isPlayingGift = false;

    /**
     * These are the very lists handed to OrderPagerAdapter and SitterPagerAdapter in initView.
     * showGroupChat clears and refills them in place and then notifies the adapters, so the
     * adapters keep seeing the same list instances.
     */
    private List<View> orderViews = new ArrayList<>();
    private List<View> skillViews = new ArrayList<>();

    /**
     * Created and registered in onAfterCreate, unregistered and set to null in onDestroy.
     */
    private GameStatusReceiver gameReceiver;

    /**
     * Emojis without a dynamic image URL are ignored. Any other emoji starts the loading indicator
     * and goes to the presenter as a TYPE_TEXT emoji send.
     */
    private EmojiClickListener emojiListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(int index, EmojiB emoji) {
            if (TextUtils.isEmpty(emoji.getDynamic_image_url()))
                return;
            startRequestData();
            getPresenter().sendEmoji(TYPE_TEXT, emoji);
        }
    };

    private GiftB selectedGift;
    /**
     * Only records the choice and moves the highlight. Nothing is sent until onGiveGift, which
     * sends selectedGift with the chosen count.
     */
    private GiftClickListener giftSelectListener = new GiftClickListener() {
        @Override
        public void onGiftClick(int index, View v, GiftB gift) {
            if (!AppUtils.isNull(selectedGiftView)) {
                selectedGiftView.setBackgroundResource(com.app.chat.R.color.white_normal);
            }
            selectedGiftView = v;
            v.setBackgroundResource(com.app.chatinputmenu.R.drawable.bg_gift_choosed);
            selectedGift = gift;
        }
    };
    /**
     * Asks the user to confirm first. sendGame runs only from the dialog's onConfirm, and a null
     * game is skipped there.
     */
    private GameSelectListener gameSelectListener = new GameSelectListener() {
        @Override
        public void onGameSelected(GamesB game) {
            AppUtils.showConfirmDialog(getActivity(), null, new ExitRoomDialog.ExitRoomListener() {
                @Override
                public void onConfirm() {
                    if (!AppUtils.isNull(game)) {
                        getPresenter().sendGame(ChatActivity.this, game);
                    }
                }
            });
        }
    };

    /**
     * Starts true and is set to false in showGroupChat when the partner does not accept greetings.
     * No code here sets it back to true. isMuted reports its value.
     */
    private boolean acceptsGreet = true;
    /**
     * A local-only notice that showNonFriendNotice builds once. Its being non-null is what stops
     * the notice from being added a second time.
     */
    private EMMessage greetNoticeMessage = null;

    /**
     * Attached in addViewAction with one loop per animation, so onFinished fires once per gift. It
     * then either starts the next queued gift or hides the SVGA view and clears isPlayingGift.
     */
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            // Example: three gifts arrive together. The first plays and two wait; each onFinished
            // takes one more until the queue is empty, and the last one leaves the view hidden.
            if (pendingGiftNotifies.size() > 0) {
                GiftNotifyB gift = pendingGiftNotifies.removeFirst();
                playGiftAnimation(gift);
            } else {
                isPlayingGift = false;
                svgaView.setVisibility(View.GONE);
                Logger.debugTag("", "");
            }
        }
    };

    /**
     * 点击后确认并发起游戏邀请
     */
    private void setGameInviteClick(View v, final MatchGameB.GamesBean game) {
        // After the user confirms, copies the id, name and both icon URLs of the match-game bean
        // into a GamesB, which is the type sendGame takes.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showConfirmDialog(getActivity(), null, new ExitRoomDialog.ExitRoomListener() {
                    @Override
                    public void onConfirm() {
                        GamesB gamesB = new GamesB();
                        gamesB.setIcon_small_url(game.getIcon_small_url());
                        gamesB.setName(game.getName());
                        gamesB.setId(game.getId());
                        gamesB.setIcon_url(game.getIcon_url());
                        if (!AppUtils.isNull(gamesB)) {
                            getPresenter().sendGame(getActivity(), gamesB);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the chat_from_*, chat_to_* and gift_* attributes, the same keys showGiftBack writes on
     * outgoing gifts. Missing attributes become empty strings. The SVGA name and the SVGA URL are
     * both taken from gift_svga_image_url.
     */
    private GiftNotifyB buildGiftNotify(EMMessage message) {
        GiftNotifyB g = new GiftNotifyB();
        g.setSender_avatar_small_url(message.getStringAttribute("chat_from_avatar", ""));
        g.setUser_nickname(message.getStringAttribute("chat_to_nick_name", ""));
        g.setUser_avatar_small_url(message.getStringAttribute("chat_to_avatar", ""));
        g.setSender_nickname(message.getStringAttribute("chat_from_nick_name", ""));
        g.setName(message.getStringAttribute("gift_name", ""));
        g.setSvga_image_url(message.getStringAttribute("gift_svga_image_url", ""));
        g.setSvga_image_name(message.getStringAttribute("gift_svga_image_url", ""));
        return g;
    }

    /**
     * Sends the form's recommended-game invite only when all three checks pass: getInStatus()
     * equals 1, the send flag is set and the game list is non-empty. onAfterCreate calls it once.
     */
    private void sendRecommendGames() {
        if (chatForm.getInStatus() == 1) {
            if (chatForm.isIs_send_recommend_game()) {
                if (!AppUtils.isEmptyList(chatForm.getGameList())) {
                    getPresenter().sendGameInvite(chatForm.getGameList());
                }
            }
        }
    }

    /**
     * 显示好友状态
     */
    private void showAddFriendState(int friendState) {
        // The strip and its divider become visible for every state. State 2 shows the waiting text
        // and disables the button, so a second request cannot be sent; other states leave the
        // button enabled.
        addFriendLayout.setVisibility(View.VISIBLE);
        findViewById(com.ixbevan.app.oledu.R.id.view_line_add_friend).setVisibility(View.VISIBLE);
        if (friendState == 2) {
            addFriendText.setText("等待对方同意");
            addFriendText.setEnabled(false);
        } else if (friendState == 3) {
            addFriendText.setText("");
        }
        if (null != groupChat && groupChat.getUser().isIs_blacked()) {
            blockUserText.setText("");
        } else {
            blockUserText.setText("");
        }
    }

    private void loadMoreMessages() {
        Logger.infoTag("", "getFirstVisiblePosition()" + refreshListView.getRefreshableView().getFirstVisiblePosition());
        Logger.infoTag("", "prl_chat_list.isRefreshing()" + refreshListView.isRefreshing());
        Logger.infoTag("", "presenter.isHaveMoreData()" + getPresenter().hasMoreMessages());
        // History is requested only when the list is at the very top and the presenter reports
        // more messages. Otherwise a toast is shown and the pull indicator is ended here through
        // refreshChat.
        if (refreshListView.getRefreshableView().getFirstVisiblePosition() == 0
                && getPresenter().hasMoreMessages()) {
            getPresenter().loadHistoryMessages();
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(com.ixbevan.app.oledu.R.string.no_more_messages), Toast.LENGTH_SHORT).show();
            refreshChat();
        }
    }

    /**
     * Only switches the chat type for group chats. Unlike the image branch of showMessageFrom, it
     * adds no extra_group_* or Chat_SupportType attributes.
     */
    private void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, true, chatForm.toUserId);
        message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
        message.setAttribute("chat_to_nick_name", chatForm.toNickName);
        message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
        message.setAttribute("chat_from_nick_name", currentUser.getNickname());
        if (chatForm.getGroupChat() != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        getPresenter().sendEmMessage(message);
    }

    private void sendVoiceMessage(String filePath, int length) {
        // Logs the send to Umeng analytics, then stores the length in voiceDuration before asking
        // the presenter to send the file as TYPE_AUDIO.
        Map<String, String> map = new HashMap<String, String>();
        map.put("src", "");
        MobclickAgent.onEvent(getActivity(), "10021", map);
        voiceDuration = length;
        getPresenter().sendContent(TYPE_AUDIO, null, filePath);
    }

    /**
     * 切换CP模式
     */
    private void showCpTitleBar() {
        // Returns early when the title view is missing, as it is before initView. Otherwise it
        // shows the CP background and drag button, turns the subtitle white and puts the message
        // adapter into dark mode.
        if (txtTitle == null)
            return;
        cpBackground.setVisibility(View.VISIBLE);
        dragView.setVisibility(View.VISIBLE);
        bottomTitle.setTextColor(getResources().getColor(com.app.chat.R.color.white_normal));
        messageAdapter.setDarkMode(true);
    }

    /**
     * 群聊时给消息附加群信息
     */
    private void applyGroupAttributes(EMMessage message) {
        // Does nothing for one-to-one chats. For a group it marks the message as a group message
        // and attaches the group name, avatar, id, the sender's user id and the group role. It
        // must run before sendEmMessage, and the show and insert builders in this class call it
        // just before they send.
        if (chatForm.getGroupChat() != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("extra_group_name", chatForm.getGroupChat().getName());
            message.setAttribute("extra_group_avatar", chatForm.getGroupChat().getAvatar_file_small_url());
            message.setAttribute("extra_group_chat_id", chatForm.getGroupChat().getId());
            message.setAttribute("extra_group_from_user_id", currentUser.getId());
            message.setAttribute("Reminder_role", chatForm.getGroupChat().getRole());
        }
    }

    /**
     * Appends a local text message tagged with the GroupReminder attributes, built the same way as
     * the system notice in showGroupChat. It is added only to the adapter's list and is never
     * passed to sendEmMessage.
     */
    private void showNonFriendNotice() {
        if (greetNoticeMessage == null) {
            String noticeStr = "该用户设置不接受非好友消息，先加TA为好友吧！";
            messageAdapter.setGroupNotifyName(noticeStr);
            greetNoticeMessage = EMMessage.createTxtSendMessage(noticeStr, chatForm.toUserId);
            greetNoticeMessage.setAttribute("GroupReminder", "GroupReminder");
            greetNoticeMessage.setAttribute("Reminder_systemNotify_textColor", "");
            greetNoticeMessage.setAttribute("Reminder_type", 99);
            greetNoticeMessage.setAttribute("chat_beOperatedname", noticeStr);
            messageAdapter.getMessages().add(greetNoticeMessage);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换为正常模式
     */
    private void showNormalTitleBar() {
        // Reverses the CP look: it restores the back arrow, the title and subtitle colours, the
        // white title bar and the members icon, and hides the CP background and drag button.
        if (txtTitle == null)
            return;
        setLeftPic(com.app.chat.R.drawable.icon_back_finish, this);
        txtTitle.setTextColor(getResources().getColor(com.ixbevan.app.oledu.R.color.color_title_top));
        cpBackground.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);
        bottomTitle.setTextColor(getResources().getColor(com.ixbevan.app.oledu.R.color.color_title_top));
        titleBar.setBackgroundColor(getResources().getColor(com.app.chat.R.color.whites));
        setRightPic(com.ixbevan.app.oledu.R.drawable.activity_chat_members, this);
    }

    /**
     * Puts the sender and receiver avatars into the first map, and the nicknames plus a combined
     * caption into the second. GiftManager then plays the SVGA full screen with the gift's music
     * URL. It does not touch isPlayingGift or the queue; the caller handles those.
     */
    private void playGiftAnimation(GiftNotifyB g) {
        Logger.debugTag("", "" + g.getName() + "" + g.getId());
        HashMap<String, String> senderMap = new HashMap<>();
        senderMap.put("sender_avatar", g.getSender_avatar_small_url());
        HashMap receiverMap = new HashMap();
        receiverMap.put("receiver_nickname", g.getUser_nickname());
        senderMap.put("receiver_avatar", g.getUser_avatar_small_url());
        receiverMap.put("sender_nickname", g.getSender_nickname());
        receiverMap.put("sender_receiver", g.getSender_nickname() + "" + g.getUser_nickname() + "" + g.getName());
        //收礼物播放全屏
        GiftManager.getIntance().showLocalGift(svgaView, g.getSvga_image_name(), g.getSvga_image_url(), senderMap, receiverMap, true, g.getMusic_url());

    }

    /**
     * Must run after setContentView and after imageLoader has been created. When it builds the
     * message adapter it creates the presenter through getPresenter(), and later direct reads of
     * the presenter field depend on that.
     */
    private void initView() {
        callVideoButton = findViewById(com.ixbevan.app.oledu.R.id.imgView_call_video);
        callVoiceButton = findViewById(com.ixbevan.app.oledu.R.id.imgView_call_voice);
        cpBackground = findViewById(com.ixbevan.app.oledu.R.id.imgView_cpbg);
        dragView = (DragView) findViewById(com.ixbevan.app.oledu.R.id.imgView_cproom);
        txtTitle = (TextView) findViewById(com.app.chat.R.id.txt_top_center);
        MobclickAgent.onEvent(this, "chat");
        giftPager = (ViewPager) findViewById(com.app.chatinputmenu.R.id.view_pager_gift);
        giftDotsLayout = (LinearLayout) findViewById(com.app.chatinputmenu.R.id.layout_small_gift);
        gamePager = (ViewPager) findViewById(com.app.chatinputmenu.R.id.view_pager_game);
        gameDotsLayout = (LinearLayout) findViewById(com.app.chatinputmenu.R.id.layout_small_game);
        //左侧图片
        this.setLeftPic(com.app.chat.R.drawable.icon_back_finish, this);
        // Paired with the call in onDestroy that turns the router off again.
        HyphenateManager.getInstance().getMessageRouter().setEnabled(true);

        // Fills the shared context only when nothing has set it yet, and uses the application
        // context rather than this activity.
        if (RuntimeData.getInstance().getContext() == null) {
            RuntimeData.getInstance().setContext(getApplication().getApplicationContext());
        }

        currentUser = ControllerFacade.getFansController().getCurrentUser();
        refreshListView = (PullToRefreshListView) findViewById(com.ixbevan.app.oledu.R.id.prl_chat_list);
        listView = refreshListView.getRefreshableView();
        voiceRecorder = (EaseVoiceRecorderView) findViewById(com.ixbevan.app.oledu.R.id.voice_recorder);
        bottomTitle = (TextView) this.findViewById(com.ixbevan.app.oledu.R.id.txt_top_center_bottom);
        inputMenu = (ChatInputMenu) findViewById(com.app.chatinputmenu.R.id.layout_face_moji);
        // isCpRoomMode() returns false in this class, so the menu starts in non-group mode unless
        // a subclass overrides that method.
        inputMenu.setGroup(isCpRoomMode());
        inputMenu.setOnChatInputListener(this);
        // Only pulling from the top is enabled. It triggers onPullDownToRefresh and the loading of
        // older history; onPullUpToRefresh stays empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        messageAdapter = new ChatMessageAdapter(this, this, getPresenter(), refreshListView.getRefreshableView());
        refreshListView.setAdapter(messageAdapter);
        emojiDotsLayout = (LinearLayout) findViewById(com.app.chatinputmenu.R.id.layout_small_zero);
        emojiPager = (ViewPager) findViewById(com.app.chatinputmenu.R.id.view_pager_emoji);
        titleBar = findViewById(com.ixbevan.app.oledu.R.id.title_top_chat);
        addFriendLayout = findViewById(com.ixbevan.app.oledu.R.id.rl_add_friend);
        addUserLayout = findViewById(com.ixbevan.app.oledu.R.id.layout_add_user);
        blockUserLayout = findViewById(com.ixbevan.app.oledu.R.id.layout_block_user);
        addFriendText = (TextView) findViewById(com.ixbevan.app.oledu.R.id.tv_add_friend);
        blockUserText = (TextView) findViewById(com.ixbevan.app.oledu.R.id.tv_block_user);
        svgaView = (SVGAImageView) findViewById(com.ixbevan.app.oledu.R.id.imgView_SVGA);
        unreadText = (TextView) findViewById(com.ixbevan.app.oledu.R.id.txt_unread);
        unreadText.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一项完全显示到底部时隐藏未读提示
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    View localView = listView.getChildAt(listView.getChildCount() - 1);
                    if (localView != null && localView.getBottom() == listView.getHeight()) {
                        Logger.debugTag("", "");
                        unreadText.setVisibility(View.GONE);
                    }
                }
            }
        });

        getPresenter().loadChatEmoji();

        orderPager = (ViewPager) findViewById(com.ixbevan.app.oledu.R.id.viewpager_order);
        orderIndicator = (CirclePageIndicator) findViewById(com.ixbevan.app.oledu.R.id.order_indicator);
        // The presenter field is non-null at this point because getPresenter() has already run
        // above.
        orderAdapter = new OrderPagerAdapter(orderViews, presenter, this);
        orderPager.setAdapter(orderAdapter);
        orderIndicator.setViewPager(orderPager);

        skillPager = (ViewPager) findViewById(com.ixbevan.app.oledu.R.id.viewpager_skills);
        skillIndicator = (CirclePageIndicator) findViewById(com.ixbevan.app.oledu.R.id.skill_indicator);
        skillAdapter = new SitterPagerAdapter(skillViews, this);
        skillPager.setAdapter(skillAdapter);
        skillIndicator.setViewPager(skillPager);
    }

    /**
     * Opens the skill details of the order's receiver. A receiver_id of 0 or less is replaced by
     * the chat partner from groupChat, and is kept as it is when groupChat has no user yet.
     */
    private void bindSkillClick(View skillView, final OrderDetailsinfoB order) {
        skillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderStatusForm orderStatusForm = new OrderStatusForm();
                orderStatusForm.order_receive_UserId = order.getReceiver_id();
                if (order.getReceiver_id() <= 0) {
                    if (groupChat != null && groupChat.getUser() != null) {
                        orderStatusForm.order_receive_UserId = groupChat.getUser().getId();
                    }
                }
                orderStatusForm.type = order.getType();
                goTo(UserSkillDerailsActivity.class, orderStatusForm);
            }
        });
    }

    @Override
    public void onAlbumSelected() {
        // Goes through takePicture with pictureCallback, which sends the chosen path as TYPE_IMAGE
        // without the analytics event that the group album and camera paths log.
        takePicture(pictureCallback, null, 0);
    }

    /**
     * Hides the add-friend strip and its divider and shows the toast saying the two users are now
     * friends.
     */
    @Override
    public void clearChat() {
        addFriendLayout.setVisibility(View.GONE);
        findViewById(com.ixbevan.app.oledu.R.id.view_line_add_friend).setVisibility(View.GONE);
        showToast("你们已经是好友啦~");
    }

    /**
     * Shows the request-sent toast and puts the add-friend button into its disabled waiting state.
     * onEventBus later recognises that state by the button's text.
     */
    @Override
    public void scrollToBottom() {
        showToast("您已发送好友请求，等待对方同意~");
        addFriendText.setText("等待对方同意");
        addFriendText.setEnabled(false);
    }

    @Override
    public void onGroupAlbumSelected() {


        selectAlbum(new DataCallback<String>() {

            @Override
            public void dataCallback(String imagePath) {
                // An empty path, such as a cancelled pick, is ignored. Otherwise the method logs
                // the analytics event, starts the loading indicator and sends the image through
                // the presenter.
                if (!TextUtils.isEmpty(imagePath)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("src", "");
                    MobclickAgent.onEvent(getActivity(), "10021", map);
                    startRequestData();
                    getPresenter().sendContent(TYPE_IMAGE, null, imagePath);
                }
            }

        }, null);
    }

    @Override
    public boolean onRecorderTouch(View v, MotionEvent event) {
        // Recording is refused while an Agora channel is active. Returning false means this touch
        // is not consumed.
        if (AgoraHelper.getInstance().isInChannel()) {
            showToast(com.ixbevan.app.oledu.R.string.text_unable_voice_msg);
            return false;
        }
        final View layout = findViewById(com.ixbevan.app.oledu.R.id.v_recorder);
        layout.setBackgroundResource(com.app.chatinputmenu.R.drawable.img_recorder_press);
        final TextView cancelText = (TextView) findViewById(com.app.chatinputmenu.R.id.tv_recorder_cancel);
        cancelText.setVisibility(View.VISIBLE);
        // Each of the three callbacks (cancel, error, finish) restores the normal recorder
        // background and hides the cancel hint, so a finished gesture leaves the pressed look
        // behind.
        return voiceRecorder.onPressToSpeakTouch(v, cancelText, layout, event, new EaseVoiceRecorderView.RecordCallback() {
            @Override
            public void onCancel() {
                layout.setBackgroundResource(com.app.chatinputmenu.R.drawable.img_recorder_normal);
                cancelText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                layout.setBackgroundResource(com.app.chatinputmenu.R.drawable.img_recorder_normal);
                cancelText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinish(String path, int length) {
                // Sends before restoring the UI. sendVoiceMessage stores the length that
                // showMessageFrom then uses for the voice message.
                sendVoiceMessage(path, length);
                layout.setBackgroundResource(com.app.chatinputmenu.R.drawable.img_recorder_normal);
                cancelText.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean isMuted() {
        //是否接受陌生人打招呼消息
        if (!acceptsGreet) {
            showNonFriendNotice();
        }
        return acceptsGreet;
    }

    public void setCpStatusChanged(int roomId, int roomStatus) {
        if (chatForm != null) {
            // Acts only when roomId, turned into a string, equals the partner id (for example 123
            // matches "123"). Status 11 switches to the CP look, 12 switches back to normal, and
            // any other value is ignored.
            if (chatForm.toUserId.equals("" + roomId)) {
                if (roomStatus == 11) {
                    showCpTitleBar();
                    Logger.debugTag("", "");
                } else if (roomStatus == 12) {
                    showNormalTitleBar();
                    Logger.debugTag("", "");
                }
            }
        }
    }

    public void setOrderClick(View v, final OrderDetailsinfoB order) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建订单
                openCreateOrder(order);
            }
        });
    }

    @Override
    protected ChatPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void appendMessage(EMMessage message) {
        // Used for incoming SVGA gifts. When no animation is running it marks one as running and
        // plays this gift at once; otherwise it queues the gift for svgaCallback.onFinished.
        if (isPlayingGift) {
            pendingGiftNotifies.add(buildGiftNotify(message));
        } else {
            isPlayingGift = true;
            playGiftAnimation(buildGiftNotify(message));
            Logger.debugTag("", "" + svgaView.getVisibility() + "");
        }
    }

    public String getChatUserId() {

        // Returns an empty string when there is no form or when isRecording() is true, meaning the
        // form carries a group chat. Otherwise it returns the partner id.
        if (chatForm == null || isRecording()) {
            return "";
        }
        return chatForm.toUserId;
    }

    /**
     * 结束下拉刷新
     */
    @Override
    public void refreshChat() {
        // Does nothing when no pull is in progress. onRefreshComplete is posted instead of called
        // directly, so it runs after the current callback has returned.
        if (refreshListView.isRefreshing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 是否是群房间
     */
    @Override
    public boolean isRecording() {
        // True only when a form exists and it carries a group chat. getChatUserId and
        // onBackPressed use this to treat group chats differently.
        return !AppUtils.isNull(chatForm) && chatForm.getGroupChat() != null;

    }

    public boolean checkVersionFirstRun() {
        String packageName = this.getPackageName();
        PackageInfo pi;

        try {
            pi = this.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }

        int version = pi.versionCode;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Example: no stored value (read as 0) with versionCode 12 gives true and stores 12; the
        // next call with 12 gives false until a higher version is installed. commit() writes
        // synchronously, and a failed package lookup counts as a first run.
        boolean result = version > prefs.getInt("VERSION_KEY_CHAT", 0);
        if (result) {
            prefs.edit().putInt("VERSION_KEY_CHAT", version).commit();
        }
        return result;
    }

    @Override
    public void updateMessage(EMMessage message) {
        if (AppUtils.isNull(inputMenu)) {
            return;
        }
        // Fills the input with a thank-you line. The first line is used when the message has no
        // gift_svga_image_url, the second when it has one. Nothing happens before the input menu
        // exists.
        if (TextUtils.isEmpty(message.getStringAttribute("gift_svga_image_url", ""))) {
            inputMenu.setInput("谢谢你送的礼物~~");
        } else {
            inputMenu.setInput("感谢土豪送的大礼");
        }
    }

    /**
     * 检查权限
     *
     * @param permission 权限
     * @return 是否可以使用这个权限
     */
    public boolean hasPermission(String permission) {
        // Below Android 6.0 there are no runtime permissions, so it reports true. From 6.0 on it
        // checks the grant. checkPermission ignores its activity argument and always checks
        // against this activity.
        return !isMarshmallowOrLater() || checkPermission(this, permission);
    }

    /**
     * 检查授权
     *
     * @param activity   activity
     * @param permission 授权
     * @return 是否已经授权
     */
    public boolean checkPermission(Activity activity, String permission) {

        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否是大于安卓M
     */
    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void showGroupChat(GroupChatP gc) {
        // Main update after the server returns chat info. It stores the info, adds the system
        // notice, schedules a scroll, picks normal or CP styling, applies the partner's details
        // and greeting state, sets the call buttons and rebuilds the order or skill pager.
        groupChat = gc;
        // A non-empty system notice becomes a local group-reminder message appended to the
        // adapter. It is only displayed and never sent.
        if (!TextUtils.isEmpty(groupChat.getSystem_notice())) {
            messageAdapter.setGroupNotifyName(groupChat.getSystem_notice());
            EMMessage Notifymessage = EMMessage.createTxtSendMessage(groupChat.getSystem_notice(), chatForm.toUserId);
            Notifymessage.setAttribute("GroupReminder", "GroupReminder");
            Notifymessage.setChatType(EMMessage.ChatType.GroupChat);
            Notifymessage.setAttribute("Reminder_type", 99);
            Notifymessage.setAttribute("chat_beOperatedname", groupChat.getSystem_notice());
            messageAdapter.getMessages().add(Notifymessage);
            messageAdapter.notifyDataSetChanged();
        }

        // The scroll is delayed by 250 ms. getCount() - 1 is read when the runnable runs, so it
        // includes the notice appended just above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);
            }
        }, 250);

        // Skipped in CP room mode. Otherwise the normal bar is kept when there is no CP data or a
        // CP notice is pending; a positive room id shows the CP bar, and any other case stays
        // normal.
        if (!isCpRoomMode()) {
            if (groupChat.getCp_messages() == null) {
                showNormalTitleBar();
            } else {
                cpMessage = groupChat.getCp_messages();
                inputMenu.setCp_messages(cpMessage);
                if (cpMessage.isIs_show_cp_notice()) {
                    showNormalTitleBar();
                } else if (cpMessage.getRoom_id() > 0) {
                    showCpTitleBar();
                } else {
                    showNormalTitleBar();
                }
            }
        }

        if (groupChat.getUser() != null) {
            // Avatar and nickname are filled from the server only when the form had no avatar, so
            // values supplied by the caller take precedence.
            if (TextUtils.isEmpty(chatForm.toUserAvatar)) {
                chatForm.toUserAvatar = groupChat.getUser().getAvatar_small_url();
                chatForm.toNickName = groupChat.getUser().getNickname();
            }

            presenter.setChatKey(groupChat.getUser().getAvatar_small_url());

            // This only ever turns acceptsGreet off; a partner who accepts greetings leaves it
            // unchanged.
            if (!groupChat.getUser().isIs_accept_greet()) {
                acceptsGreet = false;
            }

            // For chats opened from the message list or a profile, the greeting flag is copied to
            // the form and the presenter. handleChatForm runs when the adapter is missing or
            // empty, or when the newest message was received and does not carry the flag as true.
            // A newest message sent by this user skips it.
            if (AppUtils.isEqual(chatForm.getWhereFrom(), FROM_MESSAGE_TYPE) || AppUtils.isEqual(chatForm.getWhereFrom(), FROM_DETAILS_TYPE)) {
                chatForm.setGreetsb(groupChat.getUser().isIs_greet_friend());
                getPresenter().setSayHi(groupChat.getUser().isIs_greet_friend());

                if (!AppUtils.isNull(messageAdapter)) {
                    if (messageAdapter.getCount() != 0) {
                        EMMessage messages = messageAdapter.getLastMessage();
                        if (messages.direct() == EMMessage.Direct.RECEIVE) {
                            boolean isconsent = messages.getBooleanAttribute("", false);
                            if (!isconsent) {
                                getPresenter().handleChatForm(chatForm, groupChat.getUser().isIs_greet_friend());
                            }
                        }
                    } else {
                        getPresenter().handleChatForm(chatForm, groupChat.getUser().isIs_greet_friend());
                    }
                } else {
                    getPresenter().handleChatForm(chatForm, groupChat.getUser().isIs_greet_friend());
                }
            }

            // The friend note, when set, takes precedence over the nickname as the title.
            if (!AppUtils.isEmptyString(groupChat.getUser().getFriend_note())) {
                setTitle(groupChat.getUser().getFriend_note());
            } else {
                setTitle(groupChat.getUser().getNickname());
            }

            if (AppUtils.isEmptyString(groupChat.getUser().getDevice_model_text())) {
                bottomTitle.setVisibility(View.GONE);
            } else {
                bottomTitle.setText(groupChat.getUser().getDevice_model_text());
                bottomTitle.setVisibility(View.VISIBLE);
            }

            // The add-friend strip is shown only in one-to-one chats whose friend_status is
            // anything other than 1.
            if (groupChat.getUser().getFriend_status() != 1 && chatForm.getGroupChat() == null) {
                // 非好友关系, 添加关系处理
                showAddFriendState(groupChat.getUser().getFriend_status());
            }

            int callSwitchStatus = groupChat.getUser().getTalent_status();
            // Values outside 0 to 3 leave both call buttons as they already were.
            switch (callSwitchStatus) {
                case 0: // 全关
                    callVideoButton.setVisibility(View.GONE);
                    callVoiceButton.setVisibility(View.GONE);
                    break;
                case 1: // 音频开，视频关
                    callVideoButton.setVisibility(View.GONE);
                    callVoiceButton.setVisibility(View.VISIBLE);
                    break;
                case 2: // 音频关，视频开
                    callVideoButton.setVisibility(View.VISIBLE);
                    callVoiceButton.setVisibility(View.GONE);
                    break;
                case 3: // 全开
                    callVideoButton.setVisibility(View.VISIBLE);
                    callVoiceButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Each order card gets three click targets. The whole card opens order details, the avatar
        // opens skill details, and the status label gets the action that bindOrderView chooses.
        orderViews.clear();
        if (groupChat.getPlay_with_orders() != null) {
            for (int i = 0; i < groupChat.getPlay_with_orders().size(); i++) {
                View view = LayoutInflater.from(this).inflate(com.ixbevan.app.oledu.R.layout.item_chat_orderlist_info, getRootView(), false);
                CircleImageView avatarImg = (CircleImageView) view.findViewById(com.ixbevan.app.oledu.R.id.imgView_sitter1);
                TextView nickname = (TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_sitter_name1);
                TextView order_skill = (TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_sitter_price1);
                TextView status = (TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_sitter_status1);
                final OrderDetailsinfoB orderDetailsinfoB = groupChat.getPlay_with_orders().get(i);
                bindOrderDetailClick(view, orderDetailsinfoB);
                bindSkillClick(avatarImg, orderDetailsinfoB);

                bindOrderView(orderDetailsinfoB, avatarImg, nickname, order_skill, status);

                orderViews.add(view);
            }
            orderAdapter.setData(groupChat.getPlay_with_orders());
        }
        orderIndicator.invalidate();
        orderAdapter.notifyDataSetChanged();

        // Orders take priority. With at least one order page the skill pager is hidden, and the
        // skill pager is built only when there are no orders and play_with_users is non-empty; an
        // empty users list hides both pagers.
        if (orderViews.size() > 0) {
            orderPager.setVisibility(View.VISIBLE);
            orderIndicator.setVisibility(View.VISIBLE);
            skillPager.setVisibility(View.GONE);
            skillIndicator.setVisibility(View.GONE);
        } else {
            orderPager.setVisibility(View.GONE);
            orderIndicator.setVisibility(View.GONE);
            if (groupChat.getPlay_with_users() != null && groupChat.getPlay_with_users().size() > 0) {
                skillViews.clear();
                for (int i = 0; i < groupChat.getPlay_with_users().size(); i++) {
                    View view = LayoutInflater.from(this).inflate(com.ixbevan.app.oledu.R.layout.item_chat_orderlist_info, getRootView(), false);
                    CircleImageView avatarImg = (CircleImageView) view.findViewById(com.ixbevan.app.oledu.R.id.imgView_sitter1);
                    TextView nickname = (TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_sitter_name1);
                    TextView order_skill = (TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_sitter_price1);
                    TextView status = (TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_sitter_status1);

                    // Skill cards show the name and unit price, and their status label always
                    // opens create-order, with no per-status logic.
                    OrderDetailsinfoB orderDetailsinfoB = groupChat.getPlay_with_users().get(i);
                    if (!TextUtils.isEmpty(orderDetailsinfoB.getImage_small_url())) {
                        imageLoader.displayImage(orderDetailsinfoB.getImage_small_url(), avatarImg);
                    }

                    nickname.setText(orderDetailsinfoB.getName());
                    order_skill.setText(orderDetailsinfoB.getUnitPrice());
                    bindSkillClick(avatarImg, orderDetailsinfoB);
                    setOrderClick(status, orderDetailsinfoB);

                    skillViews.add(view);
                }
                skillAdapter.notifyDataSetChanged();
                skillIndicator.invalidate();
                skillPager.setVisibility(View.VISIBLE);
                skillIndicator.setVisibility(View.VISIBLE);
            } else {
                skillPager.setVisibility(View.GONE);
                skillIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定订单数据
     *
     * @param order
     * @param avatarImg
     * @param nickname
     * @param price
     * @param status
     */
    private void bindOrderView(final OrderDetailsinfoB order, CircleImageView avatarImg, TextView nickname, TextView price, final TextView status) {
        // Picks the status label's text, colours and click action from order_status and from
        // whether the current user is the order's receiver. Status values not listed below leave
        // the label untouched. The whole card already opens details from showGroupChat, so only
        // the label changes with the status.
        if (!TextUtils.isEmpty(order.getImage_small_url())) {
            imageLoader.displayImage(order.getImage_small_url(), avatarImg);
        }
        nickname.setText(order.getName());
        price.setText(order.getUnitPrice());
        boolean isReceive = false;
        UserDetailP userDetailP = this.presenter.getCurrentUser();
        if (order.getReceiver_id() == userDetailP.getId()) {
            isReceive = true;
        }

        // Statuses 1, 10, 45, 55 and 60 all use the filled white-text style and open the
        // create-order screen.
        if (order.getOrder_status() == 1) {
            status.setText("");
            setOrderClick(status, order);
            status.setTextColor(Color.WHITE);
            status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_third_login);
        } else if (order.getOrder_status() == 5) {
            if (isReceive) {
                status.setText("");
                status.setTextColor(Color.WHITE);
                status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_third_login);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.payOrder(order.getOrder_no(), -1);
                    }
                });
            } else {
                status.setText("");
                bindOrderDetailClick(status, order);
                status.setTextColor(0xFFFF7681);
                status.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (order.getOrder_status() == 10) {
            status.setText("");
            setOrderClick(status, order);
            status.setTextColor(Color.WHITE);
            status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_third_login);
        } else if (order.getOrder_status() == 15) {
            if (isReceive) {
                status.setText("");
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().showCommonDialog(ChatActivity.this, "", "", "", "", new DialogManager.DialogActionListener() {
                            @Override
                            public void sureListener() {
                                presenter.rejectOrder(order.getOrder_no());
                            }

                            @Override
                            public void cancleListener() {

                            }

                            @Override
                            public void customListener(Object o) {

                            }
                        });
                    }
                });
                status.setTextColor(0xFFFF7681);
                status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_bind_phone_bg);
            } else {
                status.setText("");
                status.setTextColor(0xFFFF7681);
                status.setBackgroundColor(Color.TRANSPARENT);
                bindOrderDetailClick(status, order);
            }
        } else if (order.getOrder_status() == 20) {
            if (isReceive) {
                status.setText("");
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.rejectOrder(order.getOrder_no());
                    }
                });
                status.setTextColor(0xFFFF7681);
                status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_bind_phone_bg);
            } else {
                status.setText("");
                bindOrderDetailClick(status, order);
                status.setTextColor(0xFFFF7681);
                status.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (order.getOrder_status() == 25) {
            if (isReceive) {
                status.setText("");
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.rejectOrder(order.getOrder_no());
                    }
                });
                status.setTextColor(0xFFFF7681);
                status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_bind_phone_bg);
            } else {
                status.setText("");
                bindOrderDetailClick(status, order);
                status.setTextColor(0xFFFF7681);
                status.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (order.getOrder_status() == 30) {
            if (isReceive) {
                status.setText("等待对方确认完成");
                status.setTextColor(0xFFFF7681);
                status.setBackgroundColor(Color.TRANSPARENT);
                bindOrderDetailClick(status, order);
            } else {
                status.setText("");
                status.setTextColor(0xFFFF7681);
                status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_bind_phone_bg);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.cancelSubscribe(order.getOrder_no());
                    }
                });
            }
        } else if (order.getOrder_status() == 35) {
            status.setText("");
            status.setTextColor(0xFFFF7681);
            status.setBackgroundColor(Color.TRANSPARENT);
            bindOrderDetailClick(status, order);
        } else if (order.getOrder_status() == 36) {

            status.setText("");
            status.setTextColor(0xFFFF7681);
            status.setBackgroundColor(Color.TRANSPARENT);
            bindOrderDetailClick(status, order);
        } else if (order.getOrder_status() == 40 || order.getOrder_status() == 50 || order.getOrder_status() == 51) {
            status.setText("");
            status.setTextColor(0xFFFF7681);
            status.setBackgroundColor(Color.TRANSPARENT);
            bindOrderDetailClick(status, order);
        } else if (order.getOrder_status() == 45) {
            status.setTextColor(Color.WHITE);
            status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_third_login);
            status.setText("");
            setOrderClick(status, order);
        } else if (order.getOrder_status() == 55) {
            status.setTextColor(Color.WHITE);
            status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_third_login);
            status.setText("");
            setOrderClick(status, order);
        } else if (order.getOrder_status() == 60) {
            status.setText("");
            status.setTextColor(Color.WHITE);
            status.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_third_login);
            setOrderClick(status, order);
        }
    }

    @Override
    protected void addViewAction() {
        // Depends on the views that initView stored, so it has to run after initView. svgaView
        // plays each animation once, so the callback's onFinished drives the gift queue.
        findViewById(com.app.chatinputmenu.R.id.txt_call_video_menu).setOnClickListener(this);
        findViewById(com.app.chatinputmenu.R.id.txt_call_voice_menu).setOnClickListener(this);
        callVideoButton.setOnClickListener(this);
        callVoiceButton.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.getRefreshableView().setOnTouchListener(this);
        txtTitle.setOnClickListener(this);
        findViewById(com.ixbevan.app.oledu.R.id.tv_gold_rest).setOnClickListener(this);
        findViewById(com.ixbevan.app.oledu.R.id.tv_diamond_rest).setOnClickListener(this);
        svgaView.setLoops(1);
        svgaView.setCallback(svgaCallback);
        addFriendText.setOnClickListener(this);
        addUserLayout.setOnClickListener(this);
        blockUserLayout.setOnClickListener(this);
        blockUserText.setOnClickListener(this);
        dragView.setClickable(true);
        // Enters the CP live room by its id, passing the class of the activity that is current
        // now, and then closes the chat. A missing cpMessage makes the tap do nothing.
        dragView.setOnClickListener(new DragView.OnDragClickListener() {
            @Override
            public void onClick() {
                if (cpMessage != null) {
                    UserForm userForm = new UserForm();
                    userForm.room_id = cpMessage.getRoom_id();
                    userForm.aClass = RuntimeData.getInstance().getCurrentActivity().getClass();
                    ControllerFacade.getAccountController().enterLiveRoom(userForm);
                    finish();
                }
            }
        });

        // In CP room mode the members icon that opens chat settings is not set here.
        if (!isCpRoomMode()) {
            setRightPic(com.ixbevan.app.oledu.R.drawable.activity_chat_members, this);
        }
    }

    /**
     * 打开聊天设置
     */
    protected void openChatSettings() {
        // Before opening settings, refreshes the partner's nickname, avatar and id in groupChat
        // from the newest message. It uses the from_* attributes and the sender when that message
        // was received, and the to_* attributes and the recipient when it was sent. A non-numeric
        // id is logged and the old id is kept.
        if (groupChat != null) {
            if (messageAdapter.getMessages().size() > 0) {
                EMMessage message = messageAdapter.getMessages().get(messageAdapter.getMessages().size() - 1);
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    groupChat.getUser().setNickname(message.getStringAttribute("chat_from_nick_name", ""));
                    groupChat.getUser().setAvatar_url(message.getStringAttribute("chat_from_avatar", ""));
                    try {
                        groupChat.getUser().setId(Integer.parseInt(message.getFrom()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    groupChat.getUser().setNickname(message.getStringAttribute("chat_to_nick_name", ""));
                    groupChat.getUser().setAvatar_small_url(message.getStringAttribute("chat_to_avatar", ""));
                    try {
                        groupChat.getUser().setId(Integer.parseInt(message.getTo()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
            goTo(ChatSettingsActivity.class, groupChat);
        }
    }

    public void openCreateOrder(OrderDetailsinfoB order) {
        // Builds the form from the groupChat user, and takes only the type from the order. It
        // returns without opening anything when groupChat or its user is missing.
        OrderStatusForm orderStatusForm = new OrderStatusForm();
        if (groupChat == null || groupChat.getUser() == null) {
            return;
        }
        orderStatusForm.order_receive_UserId = groupChat.getUser().getId();
        orderStatusForm.type = order.getType();
        orderStatusForm.receive_order_userName = groupChat.getUser().getNickname();
        orderStatusForm.receive_user_avatar = groupChat.getUser().getAvatar_small_url();

        goTo(CreateOrderActivity.class, orderStatusForm);
    }

    public void bindOrderDetailClick(View v, final OrderDetailsinfoB orderDetailsinfoB) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderDetails(orderDetailsinfoB);
            }
        });
    }

    public void openOrderDetails(OrderDetailsinfoB orderDetailsinfoB) {
        // Order details need only the order number; the screen is opened with a form that carries
        // just that number.
        OrderStatusForm orderStatusForm = new OrderStatusForm();
        orderStatusForm.orderId = orderDetailsinfoB.getOrder_no();
        goTo(OrderDetailsActivity.class, orderStatusForm);
    }

    @Override
    public void showChatMessage(final ChatMessageP chatMessageP) {
        // Builds the recommended-game text message. Up to three games are written as JSON under
        // chat_recommend_game1 to 3. Example: a list of 2 sets game1 and game2, while an empty
        // list or more than three games sets none. After sending, it posts a RecommendGameEvent on
        // EventBus.
        EMMessage message = EMMessage.createTxtSendMessage(chatMessageP.getContent(), chatForm.toUserId);
        message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
        message.setAttribute("chat_to_nick_name", chatForm.toNickName);
        message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
        message.setAttribute("chat_from_nick_name", currentUser.getNickname());
        Gson gson = new Gson();
        switch (chatMessageP.getGameList().size()) {
            case 3:
                message.setAttribute("chat_recommend_game1", gson.toJson(chatMessageP.getGameList().get(0)));
                message.setAttribute("chat_recommend_game2", gson.toJson(chatMessageP.getGameList().get(1)));
                message.setAttribute("chat_recommend_game3", gson.toJson(chatMessageP.getGameList().get(2)));
                break;
            case 2:
                message.setAttribute("chat_recommend_game1", gson.toJson(chatMessageP.getGameList().get(0)));
                message.setAttribute("chat_recommend_game2", gson.toJson(chatMessageP.getGameList().get(1)));
                break;
            case 1:
                message.setAttribute("chat_recommend_game1", gson.toJson(chatMessageP.getGameList().get(0)));
                break;
        }

        message.setAttribute("Chat_SupportType", "GameType");
        applyGroupAttributes(message);
        getPresenter().sendEmMessage(message);
        EventBus.getDefault().post(new RecommendGameEvent());
    }

    protected void initData() {
        // Starts the conversation load for toUserId with the arguments 1 and 20. Older messages
        // come later from loadHistoryMessages on pull-down.
        getPresenter().startChat("" + chatForm.toUserId, 1, 20);
    }

    @Override
    public void showGames(GamesP p) {
    }

    @Override
    public void showGiftEffect(GiftInfoP giftInfo) {
        // Updates the diamond and gold balances, then rebuilds the shared GiftPager with this
        // screen's pager, dot row and selection listener. onDestroy releases the pager.
        inputMenu.setDiamonds(giftInfo.getDiamond());
        inputMenu.setGold(giftInfo.getGold());
        GiftPager.getInstance().setClickListener(giftSelectListener);
        GiftPager.getInstance().init(this, giftInfo.getGifts(), giftDotsLayout, giftPager);
    }

    @Override
    public MessageChatForm getChatForm() {
        return chatForm;
    }

    @Override
    public void insertChatMessage(final ChatMessageP chatMessageP) {
        inputMenu.hideAllPanels();
        // Builds the game-invite message with the game id, name, icon and the send time in seconds
        // (currentTimeMillis / 1000).
        final EMMessage message = EMMessage.createTxtSendMessage(chatMessageP.getContent(), chatForm.toUserId);
        message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
        message.setAttribute("chat_to_nick_name", chatForm.toNickName);
        message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
        message.setAttribute("chat_from_nick_name", currentUser.getNickname());
        message.setAttribute("chat_game_id", chatMessageP.getGamesB().getId());
        message.setAttribute("chat_game_name", chatMessageP.getGamesB().getName());
        message.setAttribute("chat_game_Icon", chatMessageP.getGamesB().getIcon_small_url());
        message.setAttribute("chat_game_beginTime", System.currentTimeMillis() / 1000);
        message.setAttribute("Chat_SupportType", "GameType");
        applyGroupAttributes(message);
        getPresenter().sendEmMessage(message);
        // The status callback is attached right after sendEmMessage. On success it sends the game
        // id and the SDK message id through sendGiftTip; errors and progress are ignored.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                getPresenter().sendGiftTip(String.valueOf(chatMessageP.getGamesB().getId()), message.getMsgId());
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    public void showMessageFrom(String type, ChatMessageP chatMessageP) {
        // Dispatches on the content type. Text without an emoji sends plain text, and text with
        // one sends "[name]" plus the gif URL. Images are sent from the file path and audio as a
        // voice message; any other type is dropped. Chat_SupportType comes from
        // MESSAGE_TYPE_NAMES: index 0 for text, image and voice, index 2 for emoji.
        if (type.equals(TYPE_TEXT)) {
            if (chatMessageP.getEmojiB() == null) {
                EMMessage message = EMMessage.createTxtSendMessage(chatMessageP.getContent(), chatForm.toUserId);
                message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
                message.setAttribute("chat_to_nick_name", chatForm.toNickName);
                message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
                message.setAttribute("chat_from_nick_name", currentUser.getNickname());
                message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[0]);
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "");
                MobclickAgent.onEvent(getActivity(), "10021", map);
                applyGroupAttributes(message);
                getPresenter().sendEmMessage(message);
            } else {
                EmojiB emojiB = chatMessageP.getEmojiB();
                Logger.debugTag("", "" + emojiB.getName() + "" + emojiB.getImage_url());
                EMMessage message = EMMessage.createTxtSendMessage("[" + emojiB.getName() + "]", chatForm.toUserId);
                message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
                message.setAttribute("chat_to_nick_name", chatForm.toNickName);
                message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
                message.setAttribute("chat_from_nick_name", currentUser.getNickname());
                message.setAttribute("gif_url", emojiB.getDynamic_image_url());
                message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
                applyGroupAttributes(message);
                message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[2]);
                getPresenter().sendEmMessage(message);
            }
        } else if (type.equals(TYPE_IMAGE)) {
            EMMessage message = EMMessage.createImageSendMessage(chatMessageP.getFile(), true, chatForm.toUserId);
            message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
            message.setAttribute("chat_to_nick_name", chatForm.toNickName);
            message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", currentUser.getNickname());
            applyGroupAttributes(message);
            message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[0]);
            getPresenter().sendEmMessage(message);
        } else if (type.equals(TYPE_AUDIO)) {
            // voiceDuration is the length stored by sendVoiceMessage. When createVoiceSendMessage
            // returns null, nothing is sent.
            EMMessage message = EMMessage.createVoiceSendMessage(chatMessageP.getFile(), voiceDuration, chatForm.toUserId);
            if (message != null) {
                message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
                message.setAttribute("chat_to_nick_name", chatForm.toNickName);
                message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
                message.setAttribute("chat_from_nick_name", currentUser.getNickname());
                applyGroupAttributes(message);
                message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[0]);
                getPresenter().sendEmMessage(message);
            }
        }
    }

    /**
     * 订单状态变化后更新对应的订单消息
     */
    @Override
    public void showMessageCount(String orderNo, int position) {
        // With a valid adapter position it updates that message directly. Otherwise it searches
        // backwards for the order message whose JSON names this order number, the current user as
        // receiver and status 5. In both cases the adapter's countdown for the order is cancelled
        // at the end.
        if (position >= 0 && messageAdapter.getCount() > position) {
            EMMessage message = messageAdapter.getItem(position);
            // The new status 10 is written onto the in-memory message before the message is
            // written back to the conversation.
            message.setAttribute("order_status", 10);
            if (message != null) {
                EMChatManager chatManager = EMClient.getInstance().chatManager();
                EMConversation conversation = chatManager.getConversation(presenter.chatId, ChatHelper.getConversationType(presenter.chatType), true);
                if (conversation == null) {
                    return;
                }
                // 将消息存入DB
                conversation.updateMessage(message);
                // removeMessage follows updateMessage on the same message id. onChatOpened then
                // resets the unread count and scrolls to the newest row.
                conversation.removeMessage(message.getMsgId());

                onChatOpened();
            }
        } else {
            // Example: with 50 messages it checks positions 49 down to 0 and updates every match.
            // A missing conversation stops the whole method, including the timer cancel.
            for (int i = messageAdapter.getCount() - 1; i >= 0; i--) {
                EMMessage message = messageAdapter.getItem(i);
                String supportType = message.getStringAttribute("Chat_SupportType", "");
                String orderStr = message.getStringAttribute("play_with_order", "");
                if (!TextUtils.isEmpty(orderStr)) {
                    Gson gson = new Gson();
                    OrderDetailsinfoB order = gson.fromJson(orderStr, OrderDetailsinfoB.class);
                    if (order != null && order.getReceiver_id() == presenter.getCurrentUser().getId() && order.getOrder_no().equals(orderNo) && order.getOrder_status() == 5) {

                        EMChatManager chatManager = EMClient.getInstance().chatManager();
                        EMConversation conversation = chatManager.getConversation(presenter.chatId, ChatHelper.getConversationType(presenter.chatType), true);
                        if (conversation == null) {
                            return;
                        }
                        // 将消息存入DB
                        conversation.updateMessage(message);
                        conversation.removeMessage(message.getMsgId());

                        onChatOpened();
                    }
                }
            }
        }
        messageAdapter.cancelOrderTimer(orderNo);

    }

    @Override
    public void showGiftBack(GiftBackP giftBack, GiftB giftB) {
        // Resets the gift panel and shows the balances returned by the server, then builds the
        // gift message whose attributes buildGiftNotify reads on the receiving side.
        inputMenu.resetGift();
        inputMenu.setDiamonds(giftBack.getDiamond());
        inputMenu.setGold(giftBack.getGold());
        EMMessage message = EMMessage.createTxtSendMessage("[" + giftB.getName() + "]", chatForm.toUserId);
        message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
        message.setAttribute("chat_to_nick_name", chatForm.toNickName);
        message.setAttribute("chat_from_avatar", currentUser.getAvatar_small_url());
        message.setAttribute("chat_from_nick_name", currentUser.getNickname());
        message.setAttribute("gift_svga_image_url", giftB.getSvga_image_url());
        message.setAttribute("gift_image_url", giftB.getImage_url());
        message.setAttribute("gift_reminderType", giftB.getRender_type());
        //爱心值
        if (giftBack.getData().getPay_type().equals("gold")) {
            // Gifts paid with gold carry an empty charm value; any other pay type carries the
            // server's charm_value.
            message.setAttribute("gift_charmNum", "");
        } else {
            message.setAttribute("gift_charmNum", "" + giftBack.getData().getCharm_value() + "");
        }

        // gift_name joins the gift name and the given count, and buildGiftNotify later shows this
        // value as the gift's name.
        message.setAttribute("gift_name", giftB.getName() + "" + giftB.getGive_count());
        applyGroupAttributes(message);

        message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[3]);
        getPresenter().sendEmMessage(message);
        //播放全屏礼物
        if (giftB.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
            // Plays the sender's own SVGA gift directly through playGiftAnimation, without
            // touching the incoming-gift queue or isPlayingGift.
            GiftNotifyB g = new GiftNotifyB();
            g.setSender_avatar_small_url(message.getStringAttribute("chat_from_avatar", ""));
            g.setUser_nickname(message.getStringAttribute("chat_to_nick_name", ""));
            g.setUser_avatar_small_url(message.getStringAttribute("chat_to_avatar", ""));
            g.setSender_nickname(message.getStringAttribute("chat_from_nick_name", ""));
            g.setName(message.getStringAttribute("gift_name", ""));
            g.setSvga_image_url(message.getStringAttribute("gift_svga_image_url", ""));
            g.setSvga_image_name(message.getStringAttribute("gift_svga_image_url", ""));
            playGiftAnimation(g);
        }
    }

    @Override
    public void setInputEnabled(boolean isBlacked) {
        // Only the blocked state is copied into the groupChat user; an unblocked result leaves the
        // stored flag as it was.
        if (blockUserText != null) {
            if (isBlacked) {
                if (groupChat != null && groupChat.getUser() != null) {
                    groupChat.getUser().setIs_blacked(isBlacked);
                }
                blockUserText.setText("");
            } else {
                blockUserText.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 450 with RESULT_OK is handled; it resets the unread count and jumps to
        // the newest message.
        if (requestCode == 450) {
            if (resultCode == RESULT_OK) {
                onChatOpened();
            }
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Registers with EventBus before the null-form check, so onDestroy can always unregister.
        // A missing form shows a toast and stops, so the gift list, history load and game receiver
        // are never set up.
        EventBus.getDefault().register(this);
        chatForm = (MessageChatForm) getParam();
        if (chatForm == null) {
            showToast("不存在该用户");
            return;
        }
        // Reads the presenter field directly; it exists because initView already created it
        // through getPresenter().
        presenter.setRoomId(chatForm.toUserId);
        Logger.infoTag("", "toUserForm.toUserId:" + chatForm.toUserId);
        if (!TextUtils.isEmpty(chatForm.toUserId)) {
            // toUserId must parse as an int here; an empty id skips loading the gift list.
            getPresenter().loadGiftList(Integer.parseInt(chatForm.toUserId));
        }
        setTitle(chatForm.toNickName);
        sendRecommendGames();
        initData();
        messageAdapter.setToUserId(chatForm.toUserId);
        Logger.infoTag("", "");
        gameReceiver = new GameStatusReceiver();
        // Registered on the app-local broadcast manager with the same action string that
        // GameStatusReceiver checks.
        IntentFilter filter = new IntentFilter("action.game.websorcket.msg");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(gameReceiver, filter);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // setContentView comes before the base-class call and initView, so every findViewById
        // searches the chat layout. The SDK listener added here is removed in onDestroy if the
        // client still reports a login.
        setContentView(com.ixbevan.app.oledu.R.layout.activity_chat);
        EMClient.getInstance().chatManager().addMessageListener(this);
        super.onCreateContent(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(com.app.chat.R.color.white_normal).statusBarDarkFont(true, 0.3f).keyboardEnable(true).init();
        imageLoader = new ImageLoader(0);
        initView();
    }

    @Override
    protected void onDestroy() {
        // removeAllStickyEvents clears every sticky event on the default bus, not only this
        // screen's, before this activity unregisters.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (messageAdapter != null) {
            messageAdapter.stopVoice();
        }
        // The shared emoji and gift pager helpers were initialised with this activity and its
        // pagers in showEmojis and showGiftEffect, so they are released here.
        EmojiPagerHelper.getInstance().release();
        GiftPager.getInstance().release();
        HyphenateManager.getInstance().getMessageRouter().setEnabled(false);
        // The SDK listener is removed only while the client reports an earlier login.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().chatManager().removeMessageListener(this);
        }
        if (null != localBroadcastManager) {
            localBroadcastManager.unregisterReceiver(gameReceiver);
        }
        gameReceiver = null;
        Logger.infoTag("", "");
        super.onDestroy();
        MobclickAgent.onEvent(this, "chat");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(AgroaMsg msg) {
        // Handles an AgroaMsg about the current partner. When the button shows the waiting text,
        // the strip and its divider are hidden and a toast says the request was accepted.
        if (msg.user_id == Integer.valueOf(chatForm.toUserId)) {
            if (addFriendText.getText().toString().equals("")) {
                addFriendText.setText("");
            } else if (addFriendText.getText().toString().equals("等待对方同意")) {
                addFriendLayout.setVisibility(View.GONE);
                findViewById(com.ixbevan.app.oledu.R.id.view_line_add_friend).setVisibility(View.GONE);
                showToast("对方同意了你的好友请求，你们已经是好友啦～");
            }
        }
    }

    @Override
    public void onMessageReceived(final List<EMMessage> messages) {
        // The SDK calls this on its own thread; the views, the adapter and the gift queue are the main thread's.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the newest message of the batch decides whether chat info is reloaded (it
                // has Chat_SupportType and a play_with_order that parses) and whether the say-hi
                // flag is cleared (it was received). The batch must hold at least one message for
                // get(size() - 1).
                EMMessage lastMessage = messages.get(messages.size() - 1);
                String supportType = lastMessage.getStringAttribute("Chat_SupportType", "");
                if (!TextUtils.isEmpty(supportType)) {
                    String orderStr = lastMessage.getStringAttribute("play_with_order", "");
                    if (!TextUtils.isEmpty(orderStr)) {
                        Gson gson = new Gson();
                        OrderDetailsinfoB order = gson.fromJson(orderStr, OrderDetailsinfoB.class);
                        if (order != null) {
                            if (chatForm != null) {
                                if (chatForm.getGroupChat() == null) {
                                    getPresenter().loadGroupChat(AppUtils.isEqual(chatForm.getWhereFrom(), FROM_DETAILS_TYPE) || AppUtils.isEqual(chatForm.getWhereFrom(), FROM_MESSAGE_TYPE), chatForm.toUserId);
                                }
                            }
                        }
                    }
                }
                if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                    if (AppUtils.isEqual(chatForm.getWhereFrom(), FROM_MESSAGE_TYPE) || AppUtils.isEqual(chatForm.getWhereFrom(), FROM_DETAILS_TYPE)) {
                        presenter.setSayHi(false);
                    }
                    Logger.infoTag("", "是否是打招呼关系:false");
                }

                // Every message in the batch adds to unreadCount, gift or not. SVGA gifts from the
                // current partner also go to appendMessage and are marked as played in the
                // adapter; other gifts are only logged.
                for (EMMessage message : messages) {
                    Logger.infoTag("XX", "张三:聊天页:onMessageReceived:" + message.toString());
                    if (!TextUtils.isEmpty(message.getStringAttribute("gift_name", ""))) {
                        if (!TextUtils.isEmpty(message.getStringAttribute("gift_svga_image_url", "")) && chatForm != null) {
                            if (chatForm.toUserId.equals(message.getFrom())) {
                                appendMessage(message);
                                messageAdapter.markGiftPlayed(message);
                            } else {
                                Logger.debugTag("", "" + chatForm.toUserId + "" + message.getFrom());
                            }
                        } else {
                            Logger.debugTag("", "" + message.getStringAttribute("gift_name", ""));
                        }
                    }
                    unreadCount++;
                }
                // If the last row is visible, the user is at the bottom, so onChatOpened zeroes
                // the counter and scrolls. Otherwise the adapter refreshes in place and the
                // counter keeps growing; for example, 4 unread plus 2 new shows 6.
                if (listView.getLastVisiblePosition() >= messageAdapter.getMessages().size() - 1) {
                    onChatOpened();
                } else {
                    messageAdapter.requestRefresh();
                }
                Logger.debugTag("", "" + unreadCount);
                // This code already runs on the UI thread, so runOnUiThread executes the badge
                // update at once, after the counter decision above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (unreadCount > 0) {
                            unreadText.setText("" + unreadCount);
                            unreadText.setVisibility(View.VISIBLE);
                        } else {
                            unreadText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The say-hi flag is taken from the new form for chats opened from the message list or a
        // profile. The same partner id keeps this instance and passes the intent on; a different
        // partner finishes this screen and starts a new one with the intent.
        MessageChatForm tempForm = (MessageChatForm) getParam();
        if (AppUtils.isEqual(chatForm.getWhereFrom(), FROM_MESSAGE_TYPE) || AppUtils.isEqual(chatForm.getWhereFrom(), FROM_DETAILS_TYPE)) {
            getPresenter().setSayHi(tempForm.isGreetsb());
        }
        if (tempForm != null && chatForm != null && tempForm.toUserId.equals(chatForm.toUserId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        // Resets the notification helper and the input icons. Every resume of a one-to-one chat
        // reloads chat info, while forms that carry a group skip the reload.
        super.onResume();
        HyphenateManager.getInstance().getNotificationHelper().reset();
        if (!AppUtils.isNull(inputMenu)) {
            inputMenu.resetIcons();
        }

        if (chatForm != null && chatForm.getGroupChat() == null) {
            getPresenter().loadGroupChat(AppUtils.isEqual(chatForm.getWhereFrom(), FROM_DETAILS_TYPE) || AppUtils.isEqual(chatForm.getWhereFrom(), FROM_MESSAGE_TYPE), chatForm.toUserId);
        }
    }

    @Override
    public void onBackPressed() {

        // For one-to-one chats, sends the ids of the adapter's pending game records as a
        // comma-separated list before leaving. Example: ids a1 and b2 give "a1,b2" once the
        // trailing comma is deleted; no records send an empty string.
        if (!isRecording()) {
            List<ChatMessageAdapter.MessageRecord> records = messageAdapter.getGameRecords();
            StringBuffer messageIds = new StringBuffer();
            if (null != records && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    ChatMessageAdapter.MessageRecord record = records.get(i);
                    messageIds.append(record.getMessageId() + ",");
                }
                messageIds.delete(messageIds.length() - 1, messageIds.length());
            }

            getPresenter().sendQuietMessage(chatForm.toUserId, messageIds.toString());
        }

        super.onBackPressed();
    }

    /**
     * Returns false in this class; it is protected so a subclass can switch on the CP room
     * behaviour checked in initView, showGroupChat and addViewAction.
     */
    protected boolean isCpRoomMode() {
        return false;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The left title actions go back and the right ones open chat settings. Both call paths
        // need groupChat loaded. Video passes 1 and voice passes 2 to requestVoiceCall, and a
        // non-numeric toUserId is logged while the call is still requested.
        switch (view.getId()) {
            case com.app.chat.R.id.btn_top_left:
            case com.app.chat.R.id.iv_top_left:
            case com.app.chat.R.id.view_top_left:
                onBackPressed();
                break;
            case com.app.chat.R.id.btn_top_right:
            case com.app.chat.R.id.iv_top_right:
            case com.app.chat.R.id.view_top_right:
                openChatSettings();
                break;
            case com.ixbevan.app.oledu.R.id.imgView_call_video:
            case com.app.chatinputmenu.R.id.txt_call_video_menu:
                if (groupChat == null)
                    return;
                CallInfoForm videoCall = new CallInfoForm();
                try {
                    videoCall.to_user_id = Integer.parseInt(chatForm.toUserId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                videoCall.action = "video";
                videoCall.account = "" + presenter.getCurrentUser().getId();
                videoCall.from_nickname = presenter.getCurrentUser().getNickname();
                videoCall.to_nickname = chatForm.toNickName;
                videoCall.from_avatar = presenter.getCurrentUser().getAvatar_url();
                videoCall.to_avatar = chatForm.toUserAvatar;
                getPresenter().requestVoiceCall(1, videoCall.to_user_id, videoCall);
                Logger.infoTag("", "callInfoForm:" + new Gson().toJson(videoCall));
                break;
            case com.ixbevan.app.oledu.R.id.imgView_call_voice:
            case com.app.chatinputmenu.R.id.txt_call_voice_menu:
                if (groupChat == null)
                    return;
                // On API levels above 22, a voice call first needs RECORD_AUDIO. Without it the
                // permission is requested with code 201 and no call starts, so the user has to tap
                // again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 201);
                } else {
                    CallInfoForm audioCall = new CallInfoForm();
                    try {
                        audioCall.to_user_id = Integer.parseInt(chatForm.toUserId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    audioCall.action = "voice";
                    audioCall.account = "" + presenter.getCurrentUser().getId();
                    audioCall.from_nickname = presenter.getCurrentUser().getNickname();
                    audioCall.to_nickname = chatForm.toNickName;
                    audioCall.from_avatar = presenter.getCurrentUser().getAvatar_url();
                    audioCall.to_avatar = chatForm.toUserAvatar;
                    getPresenter().requestVoiceCall(2, audioCall.to_user_id, audioCall);
                }
                break;
            case com.ixbevan.app.oledu.R.id.layout_add_user:
            case com.ixbevan.app.oledu.R.id.tv_add_friend:
                if (addFriendText.getText().toString().equals("")) {
                    presenter.addFriend(Integer.valueOf(chatForm.toUserId), "", this);
                } else if (addFriendText.getText().toString().equals("")) {
                    getPresenter().acceptFriend(Integer.valueOf(chatForm.toUserId), this);
                }
                break;
            case com.ixbevan.app.oledu.R.id.layout_block_user:
            case com.ixbevan.app.oledu.R.id.tv_block_user:
                if (!blockUserText.getText().toString().equals("")) {
                    if (groupChat != null && groupChat.getUser() != null) {
                        presenter.unfollowUser(groupChat.getUser().getId());
                    }
                } else {
                    if (groupChat != null && groupChat.getUser() != null) {
                        presenter.followUser(groupChat.getUser().getId());
                    }
                }
                break;
            case com.ixbevan.app.oledu.R.id.tv_diamond_rest:
                Map<String, String> map = new HashMap<String, String>();
                MobclickAgent.onEvent(getActivity(), "10025", map);
                // Logs the analytics event and opens the account web page through the account
                // controller.
                ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                break;
            case com.ixbevan.app.oledu.R.id.txt_unread://X条未读点击，到最后
                // Tapping the unread badge zeroes the counter and jumps to the newest message; the
                // badge is hidden later by the scroll listener.
                unreadCount = 0;
                if (messageAdapter != null) {
                    messageAdapter.scrollToEnd();
                    break;
                }
                break;
        }
    }

    @Override
    public void onChatClosed() {
        if (AppUtils.isNull(inputMenu)) {
            return;
        }
        // Shows the gift panel in the input menu, once that menu exists.
        inputMenu.showGiftView();
    }

    @Override
    public void onVoiceToggled() {
        // Only requests RECORD_AUDIO with code 10000 when it is missing; nothing else happens
        // here.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            //没有录音权限
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
        }
    }

    @Override
    public void onChatOpened() {
        //设置未读
        unreadCount = 0;
        // onMessageReceived, showMessageCount, onActivityResult and the ChatView contract all use
        // this to zero the counter and jump to the newest row.
        messageAdapter.scrollToEnd();
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
    }

    /**
     * 展示未读
     */
    @Override
    public void showUnread(int i) {

        // Delegates the scroll to the adapter's row at index i.
        messageAdapter.scrollToPosition(i);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch on the message list hides the keyboard and the input panels. Returning false
        // lets the list still scroll and handle clicks.
        AppUtils.hideKeyboard(getActivity());
        inputMenu.hideAllPanels();
        inputMenu.resetIcons();
        return false;
    }

    @Override
    public void onCameraClicked() {
        // Requests camera and storage permission with code 20000 when the camera one is missing,
        // then calls camera() without waiting for the result. A non-empty path is logged and sent
        // as TYPE_IMAGE.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 20000);
        }
        camera(new DataCallback<String>() {
            @Override
            public void dataCallback(String imagePath) {
                if (!TextUtils.isEmpty(imagePath)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("src", "");
                    MobclickAgent.onEvent(getActivity(), "10021", map);
                    getPresenter().sendContent(TYPE_IMAGE, null, imagePath);
                }
            }
        }, null);
    }

    /**
     * Used by onAlbumSelected; empty paths are ignored and other paths are sent as TYPE_IMAGE.
     */
    private DataCallback<String> pictureCallback = new DataCallback<String>() {

        @Override
        public void dataCallback(String imagePath) {
            if (!TextUtils.isEmpty(imagePath)) {
                getPresenter().sendContent(TYPE_IMAGE, null, imagePath);
            }
        }

    };

    @Override
    public void onGiveGift(int count) {

        // Without a selected gift only a toast is shown. Otherwise the count is written onto the
        // shared selectedGift object and then sent.
        if (!AppUtils.isNull(selectedGift)) {
            selectedGift.setGive_count(count);
            getPresenter().sendGift(this, selectedGift);
        } else {
            showToast("");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        loadMoreMessages();
    }

    @Override
    public boolean isChatActive() {
        // True only when the newest message was received and its boolean attribute reads true. An
        // empty list or a newest message sent by this user gives false.
        if (messageAdapter.getCount() != 0) {
            EMMessage messages = messageAdapter.getLastMessage();
            if (messages.direct() == EMMessage.Direct.RECEIVE) {
                boolean beGreet = messages.getBooleanAttribute("", false);
                if (beGreet) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onSendText(String content) {//文字消息
        // Empty input shows a toast and stops. Anything else, including text made only of spaces,
        // goes to the presenter as TYPE_TEXT.
        if (TextUtils.isEmpty(content)) {
            showToast(com.ixbevan.app.oledu.R.string.txt_chat_noempty);
            return;
        }
        Logger.debugTag("", "" + content);
        getPresenter().sendContent(TYPE_TEXT, content, null);
    }

    @Override
    public void showEmojis(List<EmojiB> emojis) {
        // Sets the click listener before init, so the pages built there already use emojiListener.
        EmojiPagerHelper.getInstance().setListener(emojiListener);
        EmojiPagerHelper.getInstance().init(this, emojis, emojiDotsLayout, emojiPager);
    }

    @Override
    public void showCallRequest(CallInfoForm returnArguments) {
        // A call request only redraws the message list here.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showChatNotice(String message, String type) {
    }

    @Override
    public void showCallInfo(final CallInfoForm callInfoForm) {
        // Logs the analytics event, then opens the voice room screen with the call details.
        MobclickAgent.onEvent(getActivity(), "10020", new HashMap());
        goTo(VioceRoomActivity.class, callInfoForm);
    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onGroupMessageRead(List list) {
        // Group read receipts and read-ack updates fall through to the listener interface's
        // default methods.
        EMMessageListener.super.onGroupMessageRead(list);
    }

    /**
     * The read, delivery, recall, change and command callbacks are left empty; of the listener
     * callbacks, only onMessageReceived drives this screen.
     */
    @Override
    public void onMessageRead(List<EMMessage> list) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    @Override
    public void onReadAckForGroupMessageUpdated() {
        EMMessageListener.super.onReadAckForGroupMessageUpdated();
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    /**
     * Handles game-status broadcasts on the local action registered in onAfterCreate. Agree,
     * refuse and cancel drop that message's pending game record, and agree also opens the game URL
     * when one is present. Leave-chat clears all records, and the list is redrawn after every
     * type. These records feed the id list that onBackPressed sends.
     */
    class GameStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.infoTag("", "接到游戏状态通知");
            // A null action is ignored. The action is then checked against the registered string
            // again, and the "parcel" extra supplies the type, message_id and URL.
            if (intent.getAction() == null) {
                return;
            }

            if ("action.game.websorcket.msg".equals(action)) {
                WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                if (form.type.equals("game_agree")) {//游戏同意
                    messageAdapter.removeGameRecord(form.message_id);
                    if (!TextUtils.isEmpty(form.getUrl())) {
                        ControllerFacade.getAccountController().openWebPage(form.getUrl(), true);
                    }
                } else if (form.type.equals("game_refuse")) {//游戏拒绝
                    messageAdapter.removeGameRecord(form.message_id);
                } else if (form.type.equals("game_cancel")) {//游戏取消
                    messageAdapter.removeGameRecord(form.message_id);
                } else if (form.type.equals("game_leave_chat")) {//退出聊天页面
                    messageAdapter.clearGameRecords();
                }
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

}
