/*
 * Keeps an in-memory list of IM messages and draws each one as one of three row kinds.
 * requestRefresh rebuilds the list from the conversation chosen by setToUserId (or the presenter's
 * chat id) and re-appends locally added notices. getView runs bindTime for every row, then
 * bindNotice or bindBubble, and bindBubble shows one content kind picked by a fixed priority.
 * Order countdowns and invite timers live outside the rows, keyed by order number and message id,
 * so recycled rows are matched back through view tags and GameHolder. One shared voice player
 * means only one voice message plays at a time.
 */
package com.app.yuewangame.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.chatinputmenu.ChatTextParser;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.GamesB;
import com.app.model.protocol.bean.MatchGameB;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.util.Logger;
import com.app.yuewangame.ChatActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.ChatPresenter;
import com.ixbevan.app.oledu.view.ChatView;

import common.image.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * The message list of the one-to-one and group chat screens. It shows the messages of the IM
 * conversation with {@link #setToUserId(String)} (plus the notices the screen adds itself) as
 * sent and received bubbles: text with emoji, emoji GIFs, images, voice (played on tap), gifts,
 * share cards, play-with order cards (with a countdown until the order expires), game invites and
 * recommended games; group notices ("GroupReminder") are centred lines.
 * <p>
 * Game invites this user sent stay "pending" for {@link #GAME_INVITE_SECONDS} seconds; they are
 * kept as {@link MessageRecord}s, which the screen reports when it is left.
 */
public class ChatMessageAdapter extends BaseAdapter {

    /** How long a game invite waits for an answer. */
    public static final int GAME_INVITE_SECONDS = 60;
    /** Messages further apart than this get a time line. */
    private static final long TIME_GAP_MS = 5 * 60 * 1000L;

    /**
     * View type values must run from 0 to getViewTypeCount() - 1, which is 3 here; the ListView
     * keeps recycled rows per type.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;
    private static final int TYPE_NOTICE = 2;

    /**
     * A game invite of this user still waiting for an answer.
     */
    public static class MessageRecord {
        /**
         * The id of the invite message, used to find and remove the record.
         */
        private final String messageId;
        /**
         * The invited game's id, read from the chat_game_id attribute as a string; "0" when the
         * attribute is missing.
         */
        private final String gameId;

        public MessageRecord(String messageId, String gameId) {
            this.messageId = messageId;
            this.gameId = gameId;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getGameId() {
            return gameId;
        }
    }

    /**
     * The part of a row that shows a game invite.
     */
    public static class GameHolder {
        /**
         * Set by bindGame for the invite this recycled row shows and cleared on every other bind,
         * so a late expiry can tell whether the row still shows its invite.
         */
        String messageId;
        TextView stateText;
    }

    /**
     * Starts a game with the chat partner: the invite goes through the chat presenter.
     */
    public static class GameController {
        /**
         * May be null, in which case openGame does nothing. requestRefresh reads the chat id
         * through it.
         */
        private final ChatPresenter presenter;

        GameController(ChatPresenter presenter) {
            this.presenter = presenter;
        }

        public void openGame(Activity activity, GamesB game) {
            if (presenter != null && game != null) {
                presenter.sendGame(activity, game);
            }
        }
    }

    /**
     * Checked for ChatActivity before order clicks and gift replays are wired, and for isFinishing
     * in order countdowns.
     */
    final Activity activity;
    final ChatView chatPresenter;
    final GameController gameController;
    private final ListView listView;
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    /**
     * Parses the order JSON and the recommended-game JSON kept in message attributes.
     */
    private final Gson gson = new Gson();

    /**
     * The conversation's messages in their order, followed by locally added notices that the
     * conversation does not hold.
     */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final List<MessageRecord> gameRecords = new ArrayList<MessageRecord>();
    /**
     * Invite message ids that show as ended even if their minute is not over; filled by
     * removeGameRecord and clearGameRecords.
     */
    private final Set<String> expiredInvites = new HashSet<String>();
    /**
     * Ids of received gifts whose animation was played, so they lose the play hint.
     */
    private final Set<String> playedGifts = new HashSet<String>();
    /**
     * At most one running countdown per order number, so binding a card again replaces its timer
     * instead of adding one.
     */
    private final Map<String, CountDownTimer> orderTimers = new HashMap<String, CountDownTimer>();
    /**
     * At most one timer per invite message id, so a row bound again does not schedule a second
     * expiry.
     */
    private final Map<String, Timer> inviteTimers = new HashMap<String, Timer>();

    /**
     * When null, requestRefresh uses the presenter's chat id.
     */
    private String toUserId;
    private String groupNotifyName;
    private boolean darkMode;

    private MediaPlayer voicePlayer;
    /**
     * Id of the voice message now playing, or null; it decides between the stop and play marks in
     * the bubble.
     */
    private String playingVoiceId;

    public ChatMessageAdapter(Activity activity, ChatView view, ChatPresenter presenter, ListView listView) {
        this.activity = activity;
        this.chatPresenter = view;
        this.gameController = new GameController(presenter);
        this.listView = listView;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = new ImageLoader(R.drawable.avatar_default_round);
    }

    /**
     * The conversation (user id, or group id in a group chat) whose messages are shown; until it
     * is set, the one the presenter opened.
     */
    public void setToUserId(String toUserId) {
        // Reloads at once, so the list switches to the new conversation without a separate call.
        this.toUserId = toUserId;
        requestRefresh();
    }

    /**
     * The text shown for a notice that names nobody (a group's system notice, the greeting hint).
     */
    public void setGroupNotifyName(String name) {
        // No redraw here; the new text shows at the next bind.
        this.groupNotifyName = name;
    }

    /**
     * Light text on the CP room background.
     */
    public void setDarkMode(boolean darkMode) {
        // Redraws only when the value changes, since every colour is set during binding.
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode;
            notifyDataSetChanged();
        }
    }

    public List<EMMessage> getMessages() {
        // The adapter's own list. requestRefresh replaces its contents and keeps only notices.
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself, so ids move when messages are added before a row.
        return position;
    }

    /**
     * Reads the conversation again; notices the screen added itself stay at the end.
     */
    public void requestRefresh() {
        // Notices already in the list are saved first, because clearing the list would lose the
        // ones only this screen holds.
        List<EMMessage> local = new ArrayList<EMMessage>();
        for (EMMessage m : messages) {
            if (isNotice(m)) {
                local.add(m);
            }
        }
        messages.clear();
        // Falls back to the presenter's chat id. With neither, no conversation is read and only
        // the saved notices remain.
        String chatId = toUserId != null ? toUserId : gameController.presenter == null ? null : gameController.presenter.chatId;
        EMConversation conversation = chatId == null ? null
                : EMClient.getInstance().chatManager().getConversation(chatId);
        // Holds the ids of the conversation's messages, so a notice the conversation also holds is
        // not added twice. For example, conversation A, B plus saved notices B and N gives A, B,
        // N.
        Set<String> ids = new HashSet<String>();
        if (conversation != null) {
            for (EMMessage m : conversation.getAllMessages()) {
                messages.add(m);
                ids.add(m.getMsgId());
            }
        }
        for (EMMessage m : local) {
            if (!ids.contains(m.getMsgId())) {
                messages.add(m);
            }
        }
        notifyDataSetChanged();
    }

    public void scrollToEnd() {
        requestRefresh();
        if (listView != null && getCount() > 0) {
            // ListView positions count header views, so with 1 header and 10 messages the last row
            // is selection 10.
            listView.setSelection(listView.getHeaderViewsCount() + getCount() - 1);
        }
    }

    public void scrollToPosition(int position) {
        requestRefresh();
        // An out-of-range position only refreshes, without moving.
        if (listView != null && position >= 0 && position < getCount()) {
            listView.setSelection(listView.getHeaderViewsCount() + position);
        }
    }

    public void markGiftPlayed(EMMessage message) {
        if (message != null) {
            // Drops the play hint from this gift at the next bind.
            playedGifts.add(message.getMsgId());
        }
    }

    public List<MessageRecord> getGameRecords() {
        // The live list itself; invites leave it through removeGameRecord or clearGameRecords.
        return gameRecords;
    }

    /**
     * The invite was answered, cancelled or has expired.
     */
    public void removeGameRecord(String messageId) {
        if (messageId == null) {
            return;
        }
        // Every record with this id is removed, not just the first.
        Iterator<MessageRecord> it = gameRecords.iterator();
        while (it.hasNext()) {
            if (messageId.equals(it.next().getMessageId())) {
                it.remove();
            }
        }
        // Marked expired so bindGame shows the invite as ended even while its minute is still
        // running, and schedules no new timer for it.
        expiredInvites.add(messageId);
        Timer timer = inviteTimers.remove(messageId);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void clearGameRecords() {
        // Only recorded invites, which are those this user sent, are marked expired. Received
        // invites lose their timers here, but a later bind of one that is still pending schedules
        // a new timer.
        for (MessageRecord record : gameRecords) {
            expiredInvites.add(record.getMessageId());
        }
        gameRecords.clear();
        for (Timer timer : inviteTimers.values()) {
            timer.cancel();
        }
        inviteTimers.clear();
    }

    /**
     * Called on the UI thread when an invite's wait is over.
     */
    void onInviteExpired(String inviteId, int position, GameHolder holder) {
        removeGameRecord(inviteId);
        // Rows are recycled, so the text is written only when the holder still shows this invite.
        // notifyDataSetChanged then redraws every row, and bindGame finds the id expired.
        if (holder != null && inviteId != null && inviteId.equals(holder.messageId) && holder.stateText != null) {
            holder.stateText.setText("邀请已过期");
        }
        notifyDataSetChanged();
    }

    /**
     * Stops the countdown of the order card with this number.
     */
    public void cancelOrderTimer(String orderNo) {
        if (orderNo == null) {
            return;
        }
        // Removing before cancelling keeps finished timers out of the map; an unknown order number
        // does nothing.
        CountDownTimer timer = orderTimers.remove(orderNo);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void stopVoice() {
        if (voicePlayer != null) {
            // stop() throws IllegalStateException when the player is in a state that does not
            // allow stopping; release still follows.
            try {
                voicePlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            voicePlayer.release();
            voicePlayer = null;
        }
        playingVoiceId = null;
    }

    private void playVoice(EMMessage message) {
        String id = message.getMsgId();
        // Read before stopVoice clears playingVoiceId. Tapping the message that is playing only
        // stops it; tapping another one stops the current message and starts the new one.
        boolean wasPlaying = id != null && id.equals(playingVoiceId);
        stopVoice();
        if (wasPlaying || !(message.getBody() instanceof EMVoiceMessageBody)) {
            notifyDataSetChanged();
            return;
        }
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        // Only a local file is played; without one the row is redrawn and nothing plays.
        if (TextUtils.isEmpty(path)) {
            notifyDataSetChanged();
            return;
        }
        voicePlayer = new MediaPlayer();
        try {
            voicePlayer.setDataSource(path);
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoice();
                    notifyDataSetChanged();
                }
            });
            // prepare() blocks until the file is ready. playingVoiceId is set only after start()
            // succeeds, so a failed play leaves no row marked as playing.
            voicePlayer.prepare();
            voicePlayer.start();
            playingVoiceId = id;
        } catch (IOException | RuntimeException e) {
            Logger.errorTag("XX", "语音播放失败:" + e);
            stopVoice();
        }
        notifyDataSetChanged();
    }

    private static boolean isNotice(EMMessage message) {
        // Any message with a non-empty GroupReminder attribute is a notice, whatever its
        // direction.
        return !TextUtils.isEmpty(message.getStringAttribute("GroupReminder", ""));
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = messages.get(position);
        if (isNotice(message)) {
            return TYPE_NOTICE;
        }
        return message.direct() == EMMessage.Direct.SEND ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            // A recycled row always comes from the same type, so its layout matches; the
            // GameHolder tag is attached once, when the row is inflated.
            int layout = type == TYPE_NOTICE ? R.layout.item_chat_message_notice
                    : type == TYPE_SEND ? R.layout.item_chat_message_send : R.layout.item_chat_message_receive;
            convertView = inflater.inflate(layout, parent, false);
            convertView.setTag(new GameHolder());
        }
        EMMessage message = messages.get(position);
        bindTime(convertView, position, message);
        if (type == TYPE_NOTICE) {
            bindNotice(convertView, message);
        } else {
            bindBubble(convertView, position, message, type == TYPE_SEND);
        }
        return convertView;
    }

    private void bindTime(View row, int position, EMMessage message) {
        TextView time = (TextView) row.findViewById(R.id.txt_chat_time);
        // Shown on the first row or when the gap to the previous message exceeds 5 minutes: 10:00
        // then 10:06 shows a time, while 10:00 then 10:04 does not. Math.abs covers messages
        // stored out of time order.
        boolean show = position == 0
                || Math.abs(message.getMsgTime() - messages.get(position - 1).getMsgTime()) > TIME_GAP_MS;
        // A time of 0 or less hides the line even where the gap rule would show it.
        if (show && message.getMsgTime() > 0) {
            time.setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
            time.setTextColor(darkMode ? Color.WHITE : Color.GRAY);
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
    }

    private void bindNotice(View row, EMMessage message) {
        TextView notice = (TextView) row.findViewById(R.id.txt_chat_notice);
        // The text body is used first, then the chat_beOperatedname attribute, then the group
        // notify name; if none is set the line is empty.
        String text = "";
        if (message.getBody() instanceof EMTextMessageBody) {
            text = ((EMTextMessageBody) message.getBody()).getMessage();
        }
        if (TextUtils.isEmpty(text)) {
            text = message.getStringAttribute("chat_beOperatedname", "");
        }
        if (TextUtils.isEmpty(text) && groupNotifyName != null) {
            text = groupNotifyName;
        }
        notice.setText(text);
        notice.setTextColor(darkMode ? Color.WHITE : Color.GRAY);
    }

    private void bindBubble(View row, final int position, final EMMessage message, boolean send) {
        ImageView avatar = (ImageView) row.findViewById(R.id.img_chat_avatar);
        TextView nickname = (TextView) row.findViewById(R.id.txt_chat_nickname);
        TextView content = (TextView) row.findViewById(R.id.txt_chat_content);
        ImageView image = (ImageView) row.findViewById(R.id.img_chat_image);
        View card = row.findViewById(R.id.layout_chat_card);
        View games = row.findViewById(R.id.layout_chat_games);
        GameHolder holder = (GameHolder) row.getTag();
        // Cleared on every bind so an invite expiry aimed at this recycled row no longer writes
        // into it; bindGame sets them again.
        holder.messageId = null;
        holder.stateText = null;

        String avatarUrl = message.getStringAttribute("chat_from_avatar", "");
        imageLoader.displayImage(avatarUrl, avatar, R.drawable.avatar_default_round);
        final String fromId = message.getFrom();
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUser(fromId);
            }
        });
        // The sender's nickname shows only on received group messages.
        if (!send && message.getChatType() == EMMessage.ChatType.GroupChat) {
            nickname.setText(message.getStringAttribute("chat_from_nick_name", ""));
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }
        nickname.setTextColor(darkMode ? Color.WHITE : Color.GRAY);

        // Every part is reset because the row may have shown another kind of message. The card tag
        // reset stops order countdowns from writing into a card that now shows something else.
        content.setVisibility(View.VISIBLE);
        content.setTextColor(darkMode ? Color.WHITE : Color.BLACK);
        content.setOnClickListener(null);
        image.setVisibility(View.GONE);
        image.setOnClickListener(null);
        card.setVisibility(View.GONE);
        card.setOnClickListener(null);
        card.findViewById(R.id.txt_chat_card_desc).setTag(R.id.txt_chat_card_desc, null);
        games.setVisibility(View.GONE);

        String supportType = message.getStringAttribute("Chat_SupportType", "");
        String orderJson = message.getStringAttribute("play_with_order", "");
        // Only the first matching kind is shown, in this order: image, voice, order card, gift,
        // share card, game, emoji GIF, then plain text.
        if (message.getType() == EMMessage.Type.IMAGE) {
            content.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // The image is loaded from the local file path; a body that is not a file body gives
            // null.
            String path = message.getBody() instanceof EMFileMessageBody
                    ? ((EMFileMessageBody) message.getBody()).getLocalUrl() : null;
            imageLoader.displayImage(path, image);
        } else if (message.getType() == EMMessage.Type.VOICE) {
            int length = message.getBody() instanceof EMVoiceMessageBody
                    ? ((EMVoiceMessageBody) message.getBody()).getLength() : 0;
            boolean playing = message.getMsgId() != null && message.getMsgId().equals(playingVoiceId);
            // A 5-second clip shows ▶ 5" while idle and ■ 5" while playing.
            content.setText((playing ? "■ " : "▶ ") + length + "\"");
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice(message);
                }
            });
        } else if (!TextUtils.isEmpty(orderJson)) {
            bindOrder(content, card, message, orderJson);
        } else if (!TextUtils.isEmpty(message.getStringAttribute("gift_name", ""))) {
            bindGift(content, image, message, send);
        } else if (!TextUtils.isEmpty(message.getStringAttribute("shareContent_type", ""))) {
            bindShare(content, card, message);
        } else if ("GameType".equals(supportType)) {
            bindGame(content, games, holder, position, message, send);
        } else if (!TextUtils.isEmpty(message.getStringAttribute("gif_url", ""))) {
            content.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(message.getStringAttribute("gif_url", ""), image);
        } else {
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            content.setText(ChatTextParser.getInstance().parseText(activity, text));
        }
    }

    private void bindOrder(TextView content, View card, EMMessage message, String orderJson) {
        final OrderDetailsinfoB order;
        try {
            // JSON that does not parse leaves the raw JSON as the bubble text instead of a card.
            order = gson.fromJson(orderJson, OrderDetailsinfoB.class);
        } catch (RuntimeException e) {
            content.setText(orderJson);
            return;
        }
        if (order == null) {
            return;
        }
        content.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
        ImageView cover = (ImageView) card.findViewById(R.id.img_chat_card);
        TextView title = (TextView) card.findViewById(R.id.txt_chat_card_title);
        final TextView desc = (TextView) card.findViewById(R.id.txt_chat_card_desc);
        imageLoader.displayImage(order.getImage_small_url(), cover);
        title.setText(order.getName() == null ? "" : order.getName());
        // Price and unit are joined, e.g. total 30 and unit "/h" give "30/h"; the countdown
        // appends to this text.
        final String price = order.getTotal_price() + (order.getPrice_unit_text() == null ? "" : order.getPrice_unit_text());
        desc.setText(price);
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).bindOrderDetailClick(card, order);
        }
        // expire_at is in seconds, so an order expiring 90 seconds from now gives remain = 90000
        // ms. With no time left, no countdown starts and the card shows only the price.
        long remain = order.getExpire_at() * 1000L - System.currentTimeMillis();
        final String orderNo = order.getOrder_no();
        // The tag ties the card to this order. A countdown writes only while the tag still holds
        // its own order number, since the view may have been recycled.
        desc.setTag(R.id.txt_chat_card_desc, orderNo);
        if (orderNo != null && remain > 0) {
            // Any earlier countdown for the same order is stopped first, so binding the card again
            // restarts it rather than running two.
            cancelOrderTimer(orderNo);
            CountDownTimer timer = new CountDownTimer(remain, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A finishing screen stops and drops the timer instead of updating its views.
                    if (activity.isFinishing()) {
                        cancelOrderTimer(orderNo);
                        return;
                    }
                    if (!orderNo.equals(desc.getTag(R.id.txt_chat_card_desc))) {
                        return;
                    }
                    // For example, 125000 ms left gives s = 125 and the text "2:05" after the
                    // price.
                    long s = millisUntilFinished / 1000;
                    desc.setText(price + "  剩余" + (s / 60) + ":" + String.format("%02d", s % 60));
                }

                @Override
                public void onFinish() {
                    if (orderNo.equals(desc.getTag(R.id.txt_chat_card_desc))) {
                        desc.setText(price + "  已过期");
                    }
                    // Uses the same key as orderNo, so the finished timer leaves the map.
                    orderTimers.remove(order.getOrder_no());
                }
            };
            orderTimers.put(orderNo, timer);
            timer.start();
        }
    }

    private void bindGift(TextView content, ImageView image, final EMMessage message, boolean send) {
        String name = message.getStringAttribute("gift_name", "");
        // Sent and received gifts get different prefixes before the gift name.
        content.setText(send ? "送出 " + name : "收到 " + name);
        String icon = message.getStringAttribute("gift_image_url", "");
        if (!TextUtils.isEmpty(icon)) {
            image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(icon, image);
        }
        // The animation replay is wired only when the gift has an SVGA URL and the host is
        // ChatActivity. The hint shows only on received gifts not yet played.
        if (!TextUtils.isEmpty(message.getStringAttribute("gift_svga_image_url", ""))
                && activity instanceof ChatActivity) {
            if (!send && !playedGifts.contains(message.getMsgId())) {
                content.append("（点击播放）");
            }
            View.OnClickListener replay = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the gift first, so the redraw after handing the message to
                    // ChatActivity drops the hint.
                    markGiftPlayed(message);
                    ((ChatActivity) activity).appendMessage(message);
                    notifyDataSetChanged();
                }
            };
            content.setOnClickListener(replay);
            image.setOnClickListener(replay);
        }
    }

    private void bindShare(TextView content, View card, EMMessage message) {
        content.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);
        ImageView cover = (ImageView) card.findViewById(R.id.img_chat_card);
        TextView title = (TextView) card.findViewById(R.id.txt_chat_card_title);
        TextView desc = (TextView) card.findViewById(R.id.txt_chat_card_desc);
        imageLoader.displayImage(message.getStringAttribute("shareContent_image", ""), cover);
        title.setText(message.getStringAttribute("shareContent_title", ""));
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        desc.setText(text);
        final String url = message.getStringAttribute("shareContent_ClickUrl", "");
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card without a click URL does nothing on tap.
                if (!TextUtils.isEmpty(url)) {
                    ControllerFacade.getAccountController().openUrl(url);
                }
            }
        });
    }

    private void bindGame(TextView content, View games, GameHolder holder, int position,
                          EMMessage message, boolean send) {
        String game1 = message.getStringAttribute("chat_recommend_game1", "");
        // A message with a first recommended game is a recommendation card with up to three game
        // slots; the invite fields below are then not read.
        if (!TextUtils.isEmpty(game1)) {
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            content.setText(text);
            games.setVisibility(View.VISIBLE);
            bindRecommendGame((ImageView) games.findViewById(R.id.img_chat_game1), game1);
            bindRecommendGame((ImageView) games.findViewById(R.id.img_chat_game2),
                    message.getStringAttribute("chat_recommend_game2", ""));
            bindRecommendGame((ImageView) games.findViewById(R.id.img_chat_game3),
                    message.getStringAttribute("chat_recommend_game3", ""));
            return;
        }
        String name = message.getStringAttribute("chat_game_name", "");
        String id = message.getMsgId();
        // Links this row to the invite so onInviteExpired can update it.
        holder.messageId = id;
        holder.stateText = content;
        // chat_game_beginTime is in seconds. An invite sent 20 seconds ago has remain = 40000 ms,
        // while a missing begin time (0) gives 0, so the invite shows as ended.
        long begin = message.getIntAttribute("chat_game_beginTime", 0);
        long remain = begin > 0 ? begin * 1000L + GAME_INVITE_SECONDS * 1000L - System.currentTimeMillis() : 0;
        // Pending only while time remains, the id is known and the invite has not been marked
        // expired.
        boolean pending = remain > 0 && id != null && !expiredInvites.contains(id);
        // Only invites this user sent are recorded, each once however often the row is bound.
        if (send && pending && !hasRecord(id)) {
            gameRecords.add(new MessageRecord(id, "" + message.getIntAttribute("chat_game_id", 0)));
        }
        if (pending && !inviteTimers.containsKey(id)) {
            // A java.util.Timer runs its task on its own background thread. The task receives this
            // timer, and the timer is kept so removeGameRecord and clearGameRecords can cancel it.
            Timer timer = new Timer();
            timer.schedule(new DelayedGameTask(this, id, position, holder, timer), remain);
            inviteTimers.put(id, timer);
        }
        String state = pending ? (send ? "等待对方接受" : "邀请你一起玩") : "邀请已结束";
        content.setText("[约玩] " + name + "\n" + state);
    }

    private boolean hasRecord(String messageId) {
        for (MessageRecord record : gameRecords) {
            if (messageId.equals(record.getMessageId())) {
                return true;
            }
        }
        return false;
    }

    private void bindRecommendGame(ImageView view, String json) {
        // An empty slot, or JSON that does not parse, hides the image view.
        if (TextUtils.isEmpty(json)) {
            view.setVisibility(View.GONE);
            return;
        }
        MatchGameB.GamesBean game;
        try {
            game = gson.fromJson(json, MatchGameB.GamesBean.class);
        } catch (RuntimeException e) {
            game = null;
        }
        if (game == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        imageLoader.displayImage(game.getIcon_small_url(), view);
        // The click listener gets the game's id, name and icon.
        view.setOnClickListener(new GameTypeClickListener(this, game.getId(), game.getName(), game.getIcon_small_url()));
    }

    private void openUser(String userId) {
        // The IM sender id must be a numeric user id. An empty id does nothing, and a non-numeric
        // one is only logged.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            com.app.form.UserForm form = new com.app.form.UserForm();
            form.user_id = Integer.parseInt(userId);
            ControllerFacade.getAccountController().openUserDetail(form);
        } catch (NumberFormatException e) {
            Logger.errorTag("XX", "用户id不是数字:" + userId);
        }
    }
}
