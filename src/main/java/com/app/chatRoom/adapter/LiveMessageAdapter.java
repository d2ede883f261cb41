/*
 * Feeds a ListView with chat-room messages, picking one of two row layouts for each message and
 * binding the text, rank badge, medals, fan level and bubble decorations onto recycled views. The
 * message list is held by reference and changed in place by the add, replace and clear methods;
 * all of them except clearMessages trigger a redraw. getItemViewType decides the layout. getView
 * then inflates a holder for that layout or reuses one, and binds the message. Taps and long
 * presses go back through the ChatRoomView listener, for seat updates and for toasts after
 * copying. Each bind step resets whatever an earlier message may have set, because rows are
 * reused.
 */
package com.app.chatRoom.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.controllers.ChatImageRows;
import com.app.chatRoom.theme.FansLevelResources;
import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LiveSeatB;
import common.image.loader.ImageLoader;

import java.util.List;

public class LiveMessageAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's list changes with every add, replace or clear made here.
     */
    private List<LiveSeatB> messages;
    /**
     * Receives seat-info requests when a row is tapped, and shows toasts after text is copied.
     */
    private ChatRoomView listener;
    private Context context;
    private ImageLoader imageLoader;

    public LiveMessageAdapter(List<LiveSeatB> messages, ChatRoomView listener, ImageLoader imageLoader, Context context) {
        this.messages = messages;
        this.listener = listener;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Appends a whole batch with no size cap, unlike addMessage.
     */
    public void addMessages(List<LiveSeatB> messages) {
        this.messages.addAll(messages);
        this.notifyDataSetChanged();
    }

    /**
     * Caps growth: once the list holds more than 500 entries, the oldest 200 are removed through a
     * subList view, which clears them from the backing list itself. At 501 messages this leaves
     * 301, and the new message makes 302. Below the cap, messages are simply appended.
     */
    public void addMessage(LiveSeatB message) {
        //超过500条时丢弃最早的200条
        if (this.messages.size() > 500) {
            this.messages.subList(0, 200).clear();
        }
        this.messages.add(message);
        this.notifyDataSetChanged();
    }

    /**
     * The clear is skipped for an empty list; either way the list ends up holding only the new
     * messages.
     */
    public void replaceMessages(List<LiveSeatB> messages) {
        if (this.messages != null && this.messages.size() > 0) {
            this.messages.clear();
        }
        this.messages.addAll(messages);
        this.notifyDataSetChanged();
    }

    /**
     * Unlike the other mutators this does not call notifyDataSetChanged, so the caller must
     * refresh the view itself.
     */
    public void clearMessages() {
        this.messages.clear();
    }

    public List<LiveSeatB> getMessages() {
        return messages;
    }

    @Override
    public int getCount() {
        return messages.size() == 0 ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //带气泡或普通用户消息使用自定义布局
    @Override
    public int getItemViewType(int position) {
        // For example, msgType 0 from user 5 with no bubble gives 1, msgType 3 with no bubble
        // gives 0, and msgType 3 with the colour "violet" gives 1, because any bubble colour
        // forces the custom layout.
        LiveSeatB message = messages.get(position);
        if (TextUtils.isEmpty(message.getAir_bubble_color()) && (message.getMsgType()!= 0 ||message.getUser_id()<=1)){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the ListView only hands a recycled
        // row to a message of the same type and the tag casts in getView hold.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one of the two holders is filled on any call, chosen by the view type.
        MessageHolder messageHolder = null;
        CustomMessageHolder customMessageHolder = null;
        LiveSeatB message = (LiveSeatB) getItem(position);
        int itemViewType = getItemViewType(position);
        // A fresh row inflates the layout for its type and caches its child views in a holder
        // stored as the tag; a recycled row just reads that holder back.
        if (convertView == null) {
            if (itemViewType != 1) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_topic_msg, parent, false);
                messageHolder = new MessageHolder();
                messageHolder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
                messageHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                messageHolder.resultLayout = (LinearLayout) convertView.findViewById(R.id.view_result);
                messageHolder.medalImageView = (ImageView) convertView.findViewById(R.id.img_medal);
                messageHolder.segmentImageView = (ImageView) convertView.findViewById(R.id.img_segment);
                messageHolder.medalLayout = (LinearLayout) convertView.findViewById(R.id.ll_medal);
                messageHolder.contentContainer = convertView.findViewById(R.id.layout_content);
                convertView.setTag(messageHolder);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_topic_msg_custom, parent, false);
                customMessageHolder = new CustomMessageHolder();
                customMessageHolder.fansNameView = (TextView) convertView.findViewById(R.id.tv_fans_name);
                customMessageHolder.fansLevelView = (TextView) convertView.findViewById(R.id.tv_fans_level);
                customMessageHolder.medalLayout = (LinearLayout) convertView.findViewById(R.id.ll_medal);
                customMessageHolder.segmentView = (ImageView) convertView.findViewById(R.id.img_segment);
                customMessageHolder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
                customMessageHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                customMessageHolder.contentContainer = convertView.findViewById(R.id.fansvieContentView);
				customMessageHolder.bubbleGifView1 = (LottieAnimationView) convertView.findViewById(R.id.chat_bg_gif_1);
				customMessageHolder.bubbleGifView2 = (LottieAnimationView) convertView.findViewById(R.id.chat_bg_gif_2);
				customMessageHolder.bubbleGifView3 = (LottieAnimationView) convertView.findViewById(R.id.chat_bg_gif_3);
				customMessageHolder.bubbleGifView4 = (LottieAnimationView) convertView.findViewById(R.id.chat_bg_gif_4);
				convertView.setTag(customMessageHolder);
            }
        } else {
            if (itemViewType != 1) {
                messageHolder = (MessageHolder) convertView.getTag();
            } else {
                customMessageHolder = (CustomMessageHolder) convertView.getTag();
            }
        }

        if (itemViewType == 1) {



            if (!TextUtils.isEmpty(message.getNickname())) {
                customMessageHolder.usernameView.setText(message.getNickname());
            } else {
                customMessageHolder.usernameView.setText("");
            }
            customMessageHolder.contentView.setText(message.getLiveMsg());
            // Copied into an effectively final local so the Runnable below can capture it.
            CustomMessageHolder finalCustomMessageHolder = customMessageHolder;

			// Posted so it runs after layout, when getLineCount reflects the real wrapping:
			// multi-line text aligns left and single-line text is centered. Gravity is set again
			// on every bind because rows are recycled.
			customMessageHolder.contentView.post(new Runnable() {
				@Override
				public void run() {
					if ( finalCustomMessageHolder.contentView.getLineCount()>1){
						finalCustomMessageHolder.contentView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					}else {
						finalCustomMessageHolder.contentView.setGravity(Gravity.CENTER);
					}
				}
			});

            // The segment badge shows only when a small image URL is present, and is hidden
            // otherwise so a recycled row does not keep an old badge.
            if (!TextUtils.isEmpty(message.getSegment_image_small_url())) {
                imageLoader.displayImage(message.getSegment_image_small_url(), customMessageHolder.segmentView);
                customMessageHolder.segmentView.setVisibility(View.VISIBLE);
            } else {
                customMessageHolder.segmentView.setVisibility(View.GONE);
            }
            // ChatImageRows fills the medal row from the URL list; a null or empty list hides it.
            if (message.getMedal_image_urls() != null && message.getMedal_image_urls().size() > 0) {
                customMessageHolder.medalLayout.setVisibility(View.VISIBLE);
                ChatImageRows.showSmallImages(context, customMessageHolder.medalLayout, message.getMedal_image_urls(), imageLoader);
            } else {
                customMessageHolder.medalLayout.setVisibility(View.GONE);
            }

            // The fan badge appears only for a positive fan level. Its background, icon and text
            // colour all come from FansLevelResources for that level; level 3, for example, shows
            // the text "3".
            if (message.getFans_level()>0){
                customMessageHolder.fansNameView.setText(message.getCard_name());
                customMessageHolder.fansNameView.setBackgroundResource(FansLevelResources.levelBackground(message.getFans_level()));
                customMessageHolder.fansLevelView.setBackgroundResource(FansLevelResources.levelIcon(message.getFans_level()));
                customMessageHolder.fansLevelView.setTextColor(FansLevelResources.levelColor(message.getFans_level()));
                customMessageHolder.fansLevelView.setText(String.valueOf(message.getFans_level()));
                customMessageHolder.contentContainer.setVisibility(View.VISIBLE);
            }else {
                customMessageHolder.contentContainer.setVisibility(View.GONE);

            }
			// With a bubble colour, the content background comes from the theme for that colour
			// and the corner animations are chosen: violet plays corners 1 and 4, golden plays
			// corner 2, and any other colour plays none. Each branch clears the corners it does
			// not use, since a recycled row could still hold another bubble's drawables.
			if (!TextUtils.isEmpty(message.getAir_bubble_color())){

				customMessageHolder.contentView.setBackgroundResource(FansLevelResources.themeBackgroundRes(message.getAir_bubble_color()));
				if (message.getAir_bubble_color().equals("violet")){

					customMessageHolder.bubbleGifView1.setAnimation("air_bubble/violet_bubble_top_left.json");
					customMessageHolder.bubbleGifView1.setImageAssetsFolder("image/violet_bubble_top_left");
					customMessageHolder.bubbleGifView1.playAnimation();


					customMessageHolder.bubbleGifView4.setAnimation("air_bubble/violet_bubble_bottom_right.json");
					customMessageHolder.bubbleGifView4.setImageAssetsFolder("image/violet_bubble_bottom_right");
					customMessageHolder.bubbleGifView4.playAnimation();

					customMessageHolder.bubbleGifView2.setImageDrawable(null);
					customMessageHolder.bubbleGifView3.setImageDrawable(null);
				}else if (message.getAir_bubble_color().equals("golden")){


					customMessageHolder.bubbleGifView1.setImageDrawable(null);
					customMessageHolder.bubbleGifView3.setImageDrawable(null);
					customMessageHolder.bubbleGifView4.setImageDrawable(null);


					customMessageHolder.bubbleGifView2.setAnimation("air_bubble/golden_bubble_top_right.json");
					customMessageHolder.bubbleGifView2.setImageAssetsFolder("image/golden_bubble_top_right");
					customMessageHolder.bubbleGifView2.playAnimation();
				}else {
					customMessageHolder.bubbleGifView1.setImageDrawable(null);
					customMessageHolder.bubbleGifView2.setImageDrawable(null);
					customMessageHolder.bubbleGifView3.setImageDrawable(null);
					customMessageHolder.bubbleGifView4.setImageDrawable(null);
				}
			}else {
				// No bubble: default background, and all four corner views are cleared.
				customMessageHolder.contentView.setBackgroundResource(R.drawable.shape_liveseat_topic_bg);

				customMessageHolder.bubbleGifView1.setImageDrawable(null);
				customMessageHolder.bubbleGifView2.setImageDrawable(null);
				customMessageHolder.bubbleGifView3.setImageDrawable(null);
				customMessageHolder.bubbleGifView4.setImageDrawable(null);


			}

            // A long press copies the text with no check and returns true, so the press is
            // consumed and no click follows.
            customMessageHolder.contentView.setOnLongClickListener(view -> {
                copyMessage(message, view);
                return true;
            });

            // A tap anywhere on the row sends the message to the listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.updateSeatInfo(message);
                }
            });
        } else {
            // Resets the one-line limit that bindTopicStyle puts on user names, since this row may
            // be reused from such a message.
            messageHolder.usernameView.setMaxLines(Integer.MAX_VALUE);
            // Each message type picks a style method. Types 4 and 5 are made non-clickable, and
            // every branch sets clickability so a recycled row cannot inherit it.
            if (message.getMsgType() == 2) {
                messageHolder.contentContainer.setClickable(true);
                bindGameResultStyle(message, messageHolder);
            } else if (message.getMsgType() == 1) {
                messageHolder.contentContainer.setClickable(true);
                bindEnterRoomStyle(message, messageHolder);
            } else if (message.getMsgType() == 3) {
                messageHolder.contentContainer.setClickable(true);
                bindPlainStyle(message, messageHolder);
            } else if (message.getMsgType() == 4) {
                //灰色消息提示
                bindGrayStyle(message, messageHolder);
                messageHolder.contentContainer.setClickable(false);
            } else if (message.getMsgType() == 5) {
                //清除昵称
                bindClearedNameStyle(message, messageHolder);
                messageHolder.contentContainer.setClickable(false);
            } else if (message.getMsgType() == 6) {
                //公告信息
                messageHolder.contentContainer.setClickable(true);
                bindNoticeStyle(message, messageHolder);
            } else {
                //普通消息
                messageHolder.contentContainer.setClickable(true);
                bindTopicStyle(message, messageHolder);

            }
            // Runs after the style methods, so a non-empty nickname replaces the blank name that
            // some of them set. Type 5 still ends blank, because bindClearedNameStyle cleared the
            // nickname on the message itself.
            if (!TextUtils.isEmpty(message.getNickname())) {
                messageHolder.usernameView.setText(message.getNickname());
            } else {
                messageHolder.usernameView.setText("");
            }
            // Game results (type 2) leave the content text untouched because bindGameResultStyle
            // hides the text view. Other types get the message text, or an empty string when it is
            // missing.
            if (message.getLiveMsg() != null && !TextUtils.isEmpty(message.getLiveMsg())) {
                if (message.getMsgType() != 2) {
                    messageHolder.contentView.setText(message.getLiveMsg());
                }
            } else if (message.getMsgType() != 2) {
                messageHolder.contentView.setText("");
            }
            // Restores the text view and hides the result row for non-game messages, undoing what
            // a recycled game-result row left behind.
            if (message.getMsgType() != 2) {
                messageHolder.contentView.setVisibility(View.VISIBLE);
                messageHolder.resultLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message.getSegment_image_small_url())) {
                imageLoader.displayImage(message.getSegment_image_small_url(), messageHolder.segmentImageView);
                messageHolder.segmentImageView.setVisibility(View.VISIBLE);
            } else {
                messageHolder.segmentImageView.setVisibility(View.GONE);
            }
            //勋章显示
            if (message.getMedal_image_urls() != null && message.getMedal_image_urls().size() > 0) {
                messageHolder.medalLayout.setVisibility(View.VISIBLE);
                ChatImageRows.showSmallImages(context, messageHolder.medalLayout, message.getMedal_image_urls(), imageLoader);
            } else {
                messageHolder.medalLayout.setVisibility(View.GONE);
                // The medal list takes precedence; only without it is the single medal URL used,
                // shown in its own image view inside the medal layout.
                if (!TextUtils.isEmpty(message.getMedal_image_url())) {
                    messageHolder.medalLayout.setVisibility(View.VISIBLE);
                    messageHolder.medalImageView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getMedal_image_url(), messageHolder.medalImageView);
                } else {
                    messageHolder.medalImageView.setVisibility(View.GONE);
                }
            }

            // The listener is set for types 4 and 5 as well, so this type check is what keeps them
            // from reaching updateSeatInfo.
            messageHolder.contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getMsgType() != 4 && message.getMsgType() != 5) {
                        listener.updateSeatInfo(message);
                    }
                }
            });

            // A long press goes through copyUserMessage, which copies only for user messages.
            messageHolder.contentContainer.setOnLongClickListener(view -> {
                copyUserMessage(message, view);
                return true;
            });
        }
        return convertView;
    }

    private boolean copyMessage(LiveSeatB message, View view) {
        // Gets the clipboard through the app context from RuntimeData rather than the adapter's
        // context, then asks the listener to show the success toast.
        ClipboardManager cmb = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(message.getLiveMsg());
        listener.showToast("复制成功");
        return true;
    }

    private boolean copyUserMessage(LiveSeatB message, View view) {
        // Copies only for a user message (type 0 with a positive user id) whose text is non-null.
        // It returns true in every case, so the long press is consumed even when nothing is
        // copied.
        if (message.getMsgType() == 0 && message.getUser_id()>0){
            if (message.getLiveMsg() != null){
                //有内容才允许复制
                ClipboardManager cmb = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(message.getLiveMsg());
                listener.showToast("复制成功");
            }
        }
        return true;
    }

    private void bindGameResultStyle(LiveSeatB item, MessageHolder messageHolder) {
        // Shows the image row in place of the text. All children are hidden first, then the result
        // entries are applied in order as drawable resource ids; with 3 entries, children 0 to 2
        // show and any later children stay hidden.
        messageHolder.usernameView.setTextColor(0xff8d8c91);
        messageHolder.contentView.setVisibility(View.GONE);
        messageHolder.resultLayout.setVisibility(View.VISIBLE);
        //有游戏结果时显示结果图片
        if (item.getGameResult() != null && item.getGameResult().length > 0) {
            for (int i = 0; i < messageHolder.resultLayout.getChildCount(); i++) {
                messageHolder.resultLayout.getChildAt(i).setVisibility(View.GONE);
            }
            int[] gameResult = item.getGameResult();
            for (int i = 0; i < gameResult.length; i++) {
                ((ImageView) messageHolder.resultLayout.getChildAt(i)).setImageResource(gameResult[i]);
                messageHolder.resultLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindTopicStyle(LiveSeatB item, MessageHolder messageHolder) {
        // White content text. System senders (user id 1 or less) get the topic colour and
        // unlimited name lines; other users get a one-line name in translucent white with alpha
        // 0x88.
        messageHolder.contentView.setTextColor(0xffffffff);
        if (item.getUser_id() <= 1) {
            messageHolder.usernameView.setGravity(android.view.Gravity.TOP);
            messageHolder.usernameView.setTextColor(context.getResources().getColor(R.color.color_live_topic));
        } else {
            messageHolder.usernameView.setGravity(android.view.Gravity.TOP);
            messageHolder.usernameView.setMaxLines(1);
            messageHolder.usernameView.setTextColor(0x88ffffff);
        }
    }

    private void bindPlainStyle(LiveSeatB item, MessageHolder messageHolder) {
        // Gold content text with a blank name.
        messageHolder.contentView.setTextColor(0xfff1c762);
        messageHolder.usernameView.setText("");
    }

    private void bindClearedNameStyle(LiveSeatB item, MessageHolder messageHolder) {
        // Clears the nickname on the message object itself, not just on the view, so the later
        // nickname binding in getView also leaves it blank and the change stays in the list.
        item.setNickname("");
        messageHolder.contentView.setTextColor(0xffff7470);
        messageHolder.usernameView.setText("");
    }

    private void bindGrayStyle(LiveSeatB item, MessageHolder messageHolder) {
        // Purple content text with a blank name.
        messageHolder.contentView.setTextColor(0xffc976e2);
        messageHolder.usernameView.setText("");
    }

    private void bindEnterRoomStyle(LiveSeatB item, MessageHolder messageHolder) {
        messageHolder.contentView.setTextColor(0xffffffff);
        // The enter-room name colour is read through the RuntimeData context, not the adapter's
        // context.
        messageHolder.usernameView.setTextColor(RuntimeData.getInstance().getContext().getResources().getColor(R.color.color_enter_room_name));
    }

    private void bindNoticeStyle(LiveSeatB item, MessageHolder messageHolder) {
        messageHolder.contentView.setTextColor(0xffe74144);
        messageHolder.usernameView.setTextColor(RuntimeData.getInstance().getContext().getResources().getColor(R.color.color_enter_room_name));
    }

    /**
     * Holder for the type-1 layout, including the four corner animation views used for bubbles.
     */
    class CustomMessageHolder {
        private TextView usernameView;
        private TextView contentView;
        private ImageView segmentView;
        private LinearLayout medalLayout;
        private TextView fansNameView;
        private TextView fansLevelView;
        private View contentContainer;
		private LottieAnimationView bubbleGifView1;
		private LottieAnimationView bubbleGifView2;
		private LottieAnimationView bubbleGifView3;
		private LottieAnimationView bubbleGifView4;




	}

    /**
     * Holder for the type-0 layout; resultLayout holds the game-result images.
     */
    class MessageHolder {
        private TextView usernameView;
        private TextView contentView;
        private ImageView medalImageView;
        private ImageView segmentImageView;
        private LinearLayout resultLayout;
        private LinearLayout medalLayout;
        private View contentContainer;


	}
}
