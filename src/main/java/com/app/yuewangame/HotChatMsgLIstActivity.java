/*
 * Shows a chat room's message list together with a paid "headline" (top message) panel, its price
 * and a countdown, and lets the user send text or emoji messages. onCreateContent binds the views
 * and then asks the presenter to join the room, load emojis and load room details. The presenter
 * answers through the ChatView callbacks: showRoomDetails fills the history, price and current
 * headline, while showMessageItem and appendMessage add live messages and pass them to
 * handleBidMessage, which updates the price, countdown and headline. The presenter field is only
 * assigned inside getPresenter, so every direct use of it relies on getPresenter having run first.
 * onDestroy stops the timer, detaches the presenter as a message listener and leaves the room.
 */
package com.app.yuewangame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.controllers.ChatImageRows;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.bean.ChatRoomItemMsg;
import com.app.model.protocol.bean.ChatUserInfo;
import com.app.model.protocol.bean.EmojiB;
import com.app.util.Logger;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.yuewangame.adapter.ChatRoomInfoAdapter;
import com.app.yuewangame.presenter.ChatRoomPresenter;
import com.app.yuewangame.view.ChatView;
import com.app.yuewangame.widget.HotChatInputView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.dialog.SendChatDialog;
import com.ixbevan.app.oledu.utils.RecyclerUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.DefaultItemAnimator;

import org.greenrobot.eventbus.EventBus;

public class HotChatMsgLIstActivity extends YWBaseActivity implements View.OnClickListener, ChatView {

    private RecyclerView chatListView;
    private View avatarLayout;
    private CircleImageView avatarImage;
    private ImageView levelImage;
    private TextView nameText;
    private TextView contentText;
    private TextView battleMsgText;
    private TextView amountText;
    private TextView emptyText;
    private LinearLayout mediasLayout;
    private LinearLayout nameMediasLayout;
    private View countDownLayout;
    private TextView countDownText;
    private LinearLayoutManager layoutManager;
    private HotChatInputView chatInputView;
    private ChatRoomInfoAdapter chatAdapter;
    private List<EMMessage> messages;
    private InputMethodManager inputMethodManager;
    private ChatRoomPresenter presenter;
    private ImageView backImage;
    private TextView ruleText;
    private String ruleUrl;
    private CountDownTimer countDownTimer;
    private ChatUserInfo topUser;
    private TextView amountUnitText;
    private SendChatDialog topDialog;

    /**
     * Keeps the list pinned to its newest message. Each call registers a fresh layout listener.
     * That listener compares the last fully visible row with the last adapter row: with 10 items
     * and row 6 the last fully visible, 6 < 9 means the content overflows, so the list switches to
     * stack-from-end and the listener removes itself.
     */
    private void scrollToBottom() {
        chatListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (layoutManager.findLastCompletelyVisibleItemPosition() < chatAdapter.getItemCount() - 1) {
                    layoutManager.setStackFromEnd(true);
                    chatListView.setLayoutManager(layoutManager);
                    // Removal happens only in the overflow branch, so while the content still
                    // fits, the listener stays registered and re-checks on every later layout
                    // pass.
                    chatListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    layoutManager.setStackFromEnd(false);
                    chatListView.setLayoutManager(layoutManager);
                }
            }
        });
        // Skips scrolling when the adapter is empty, because getItemCount() - 1 would be -1.
        if (chatAdapter.getItemCount() > 0) {
            RecyclerUtils.scrollToPosition(chatListView, chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Fills the headline panel from a message, or clears it when the message or its user is null.
     * Medal and level images are only loaded when the user has them.
     */
    private void showTopMessage(ChatRoomItemMsg itemMsg) {
        if (null == itemMsg || null == itemMsg.getUser_info()) {
            contentText.setText("");
            avatarImage.setVisibility(View.GONE);
            nameMediasLayout.setVisibility(View.GONE);
            countDownLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // Clearing topUser makes the avatar, name and content clicks in onClick do nothing.
            topUser = null;
            return;
        }
        topUser = itemMsg.getUser_info();
        avatarImage.setVisibility(View.VISIBLE);
        nameMediasLayout.setVisibility(View.VISIBLE);
        contentText.setText(itemMsg.getContent());
        countDownLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        nameText.setText(itemMsg.getUser_info().getNickname());
        ImageHelper.createInstance(this).loadIfActive(itemMsg.getUser_info().getAvatar_small_url(), avatarImage);
        if (null != itemMsg.getUser_info().getMedal_image_urls()) {
            ChatImageRows.showImages(this, mediasLayout, itemMsg.getUser_info().getMedal_image_urls(), new ImageLoader(-1));
        }
        if (!TextUtils.isEmpty(itemMsg.getUser_info().getSegment_image_small_url())) {
            ImageHelper.createInstance(this).loadIfActive(itemMsg.getUser_info().getSegment_image_small_url(), levelImage);
        }
    }

    /**
     * Called from the headline dialog with ty set to the content type passed to showNotice and
     * money set to the dialog's first value. Only ty and the non-empty text reach the presenter;
     * empty text shows a toast instead.
     */
    private void submitHeadline(int ty, int money, String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("头条内容不可为空");
            return;
        } else {
            presenter.sendTypedMessage(ty, content);
        }
    }

    /**
     * Treats a live message as a headline bid only when its "balance_time" attribute is positive.
     * For amount 600 and balance_time 30, the price label shows "600", a 30-second countdown
     * starts and the presenter's message type becomes 600. Messages without a positive time change
     * nothing here and are not posted to the EventBus.
     */
    private void handleBidMessage(EMMessage message) {
        int msgType = message.getIntAttribute("amount", 0);
        int time = message.getIntAttribute("balance_time", 0);
        if (time > 0) {
            amountText.setText(String.valueOf(msgType));
            startCountDown(time);
            presenter.setMsgType(msgType);
            String userInfo = message.getStringAttribute("user_info", "");
            // The headline panel changes only when the bid carries user JSON. The text body
            // becomes the headline content and the JSON is parsed with Gson into a ChatUserInfo.
            if (!TextUtils.isEmpty(userInfo)) {
                ChatRoomItemMsg msg = new ChatRoomItemMsg();
                msg.setContent(((EMTextMessageBody) message.getBody()).getMessage());
                msg.setUser_info(new Gson().fromJson(userInfo, ChatUserInfo.class));
                showTopMessage(msg);
            }
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Cancels any running timer first, so only one timer writes to the countdown label. The time
     * is given in seconds and ticks once per second.
     */
    private void startCountDown(int time) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownLayout.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated, so 29500 ms left displays "29S".
                countDownText.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // Hiding the layout ends the protection period, because onClick reads this
                // visibility to decide whether a new headline may be requested.
                countDownLayout.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Looks up views from several resource classes, wires the click and input listeners, and sets
     * up the list.
     */
    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backImage = findViewById(R.id.img_back);
        ruleText = findViewById(R.id.txt_rule);
        chatInputView = findViewById(R.id.mChatInputView);
        avatarImage = findViewById(R.id.img_hot_avatar);
        avatarLayout = findViewById(com.app.foundwidget.R.id.layout_avatar);
        levelImage = findViewById(R.id.img_top_user_level);
        nameText = findViewById(com.app.hx.R.id.tv_name);
        contentText = findViewById(com.app.hx.R.id.tv_content);
        battleMsgText = findViewById(R.id.tv_battle_msg);
        amountText = findViewById(R.id.tv_amount);
        amountUnitText = findViewById(R.id.tv_amount_unit_text);
        nameMediasLayout = findViewById(R.id.layout_name_medias);
        mediasLayout = findViewById(R.id.ll_medias);
        emptyText = findViewById(com.app.hx.R.id.tv_empty);
        countDownLayout = findViewById(R.id.layout_count_down_time);
        countDownText = findViewById(R.id.tv_countdown_time);
        chatListView = findViewById(R.id.recycle_chat_list);
        backImage.setOnClickListener(this);
        battleMsgText.setOnClickListener(this);
        nameMediasLayout.setOnClickListener(this);
        contentText.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        // Emoji picks are sent with the emoji's name as the content plus the EmojiB itself. Typed
        // text is sent with a null emoji, and empty text only shows a toast.
        chatInputView.setInputListener(new HotChatInputView.InputListener() {
            @Override
            public void onEmojiSelected(EmojiB emoji) {
                // 发送表情消息
                presenter.sendContent(emoji.getName(), emoji);
            }

            @Override
            public void onSendMessage(String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast("请先输入内容");
                } else {
                    // 发送文本消息
                    presenter.sendContent(text, null);
                }
            }
        });
        // This list instance is shared with the adapter, so showRoomDetails can append history to
        // it directly and then call notifyDataSetChanged.
        messages = new ArrayList<>();
        chatAdapter = new ChatRoomInfoAdapter(this, messages);
        layoutManager = new LinearLayoutManager(this);
        chatListView.setLayoutManager(layoutManager);
        chatListView.setItemAnimator(new DefaultItemAnimator());
        chatListView.setNestedScrollingEnabled(false);
        chatListView.setAdapter(chatAdapter);
        scrollToBottom();
    }

    /**
     * Creates the presenter lazily, once, and returns the same instance on later calls.
     */
    @Override
    public ChatRoomPresenter getPresenter() {
        if (null == presenter) {
            presenter = new ChatRoomPresenter(this);
        }
        return presenter;
    }

    /**
     * Views and the adapter are touched inside runOnUiThread. Unlike appendMessage, this method
     * adds every message to the list whatever its sender.
     */
    @Override
    public void showMessageItem(final EMMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debugTag(TAG, "emMessage from:" + message.getFrom());
                chatAdapter.addMessage(message);
                scrollToBottom();
                handleBidMessage(message);
            }
        });
    }

    /**
     * Reuses a single dialog instance and replaces its data and listener on each call. It is shown
     * only when it is not already visible and the activity is not finishing.
     */
    @Override
    public void showNotice(int contentType, String hint) {
        if (null == topDialog) {
            topDialog = new SendChatDialog();
        }
        topDialog.setSendData(contentType, hint);
        topDialog.setListener((ty, str) -> submitHeadline(contentType, ty, str));
        if (!topDialog.isVisible() && !isFinishing()) {
            topDialog.show(getSupportFragmentManager(), "mTopDialog");
        }
    }

    @Override
    public void appendMessage(final EMMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debugTag(TAG, "emMessage from:" + message.getFrom());
                // Messages from sender "1" are never added to the list. Their only effect is that
                // a "top_news" attribute of "end" clears the headline panel.
                if (message.getFrom().equals("1")) {
                    if (message.getStringAttribute("top_news", "").equals("end")) {
                        showTopMessage(null);
                    }
                } else {
                    chatAdapter.addMessage(message);
                    scrollToBottom();
                    handleBidMessage(message);
                }
            }
        });
    }

    @Override
    public void showEmojis(List<EmojiB> emojis) {
        chatInputView.setDataList(emojis);
    }

    /**
     * Applies the room snapshot: the price unit, the rule link, the price, the history, the
     * current headline and the remaining protection time.
     */
    @Override
    public void showRoomDetails(ChatRoomInfoDetailsP details) {
        amountUnitText.setText(details.getAmount_unit_text());
        ruleUrl = details.getRule_url();
        // Below 500 the label shows "500" struck through at 0.8 size, followed by the real amount.
        // For an amount of 300 the text is "500300", and spans 0 to 3 cover exactly the "500".
        if (details.getAmount() < 500) {
            String text = "500" + details.getAmount();
            SpannableString string = new SpannableString(text);
            string.setSpan(new StrikethroughSpan(), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new RelativeSizeSpan(0.8f), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            amountText.setText(string);
        } else {
            amountText.setText(String.valueOf(details.getAmount()));
        }
        presenter.setMsgType(details.getAmount());
        if (null != details.getHistories()) {
            List<EMMessage> temps = new ArrayList<>();
            for (ChatRoomItemMsg itemMsg : details.getHistories()) {
                // Each history entry is rebuilt as a received text EMMessage carrying the same
                // attributes live messages use ("content_type", optional "image_small_url",
                // "user_info" JSON), so the adapter can treat both kinds alike.
                EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                message.addBody(new EMTextMessageBody(itemMsg.getContent()));
                message.setAttribute("content_type", itemMsg.getContent_type());
                if (!TextUtils.isEmpty(itemMsg.getImage_small_url())) {
                    message.setAttribute("image_small_url", itemMsg.getImage_small_url());
                }

                message.setAttribute("user_info", new Gson().toJson(itemMsg.getUser_info()));
                if (itemMsg.getUser_info() != null) {
                    // Entries written by the current user are flipped to the SEND direction.
                    if (itemMsg.getUser_info().getUser_id() == ControllerFacade.
                            getFansController().getCurrentUser().getId()) {
                        message.setDirection(EMMessage.Direct.SEND);
                    }
                }
                temps.add(message);
            }
            // Reverses the batch before appending it, so the last history entry ends up at the top
            // of the list.
            Collections.reverse(temps);
            messages.addAll(temps);
            chatAdapter.notifyDataSetChanged();
            scrollToBottom();
        }
        showTopMessage(details.getTop());
        // Writes the starting value at once, because the timer's first tick would otherwise leave
        // the label empty or stale until it fires.
        if (details.getBalance_time() > 0) {
            countDownLayout.setVisibility(View.VISIBLE);
            countDownText.setText(details.getBalance_time() + "S");
            startCountDown(details.getBalance_time());
        } else {
            countDownLayout.setVisibility(View.GONE);
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case com.app.foundwidget.R.id.layout_avatar:
            case R.id.layout_name_medias:
            case com.app.hx.R.id.tv_content:
                if (null != topUser) {
                    presenter.openUserCard(topUser.getUser_id());
                }
                break;
            case R.id.tv_battle_msg:
                // A visible countdown means the current headline is still protected, so no new
                // price is requested.
                if (countDownLayout.getVisibility() == View.VISIBLE) {
                    showToast("当前头条消息处在保护时间");
                } else {
                    presenter.loadRoomAmount();
                }
                break;
            case R.id.txt_rule:
                if (!TextUtils.isEmpty(ruleUrl)) {
                    ControllerFacade.getAccountController().openWebPage(ruleUrl, true);
                }
                break;
        }
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_chatmsg_list);
        super.onCreateContent(savedInstanceState);

        //设置状态栏颜色
        ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true).init();
        // initView must run before the presenter requests start, so the views and adapter exist
        // when results arrive through the ChatView callbacks.
        initView();
        presenter.joinChatRoom();
        presenter.loadEmojis();
        presenter.loadRoomDetail();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching views after destruction.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        presenter.loadHistory();
        // Passing the presenter to removeMessageListener shows it is the message listener
        // registered with the chat manager. The room left is the one the presenter reports.
        EMClient.getInstance().chatManager().removeMessageListener(presenter);
        EMClient.getInstance().chatroomManager().leaveChatRoom(presenter.getChatRoomId());
    }
}
