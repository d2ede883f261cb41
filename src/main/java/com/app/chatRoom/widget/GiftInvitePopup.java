/*
 * Builds a bottom popup that lists up to three gifts from the caller's video or voice gift set and
 * passes the chosen one to an OnGiftSelectListener. The outer class owns selectedIndex. The inner
 * adapter writes it when a gift cell is tapped, updates each gift's isCheck flag and asks the
 * outer class to refresh the hint, and the send button reads it back. Title and hint text depend
 * on type (1 for video, any other value for voice) and on isInvited, so refreshTexts must run
 * again once isInvited is set. togglePopup shows or hides the window.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callbacks.OnGiftSelectListener;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.GiftB;
import com.example.agoralib.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftInvitePopup {

    private View rootView;
    private int type = 0;//0 语音  1视频
    private boolean isInvited = false;
    private TextView hintView;
    private TextView titleView;
    /**
     * Index into gifts of the tapped cell, shared by the adapter and the send button; -1 means
     * nothing has been chosen yet, and sending is then refused with a toast.
     */
    private int selectedIndex = -1;

    /**
     * Grid adapter over the outer gift list; selection is kept both in each gift's isCheck flag
     * and in the outer selectedIndex.
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

        Context context;
        List<GiftB> gifts;
        private ImageLoader imageLoader = new ImageLoader(0);

        public GiftAdapter(Context context, List<GiftB> gifts) {
            this.context = context;
            this.gifts = gifts;
            // 手动恢复非选中状态
            for (GiftB gift : gifts) {
                // The gift objects come from runtime data shared across popups, so a check left
                // from an earlier popup would otherwise draw as selected while selectedIndex
                // starts at -1.
                if (gift.isCheck) {
                    gift.isCheck = false;
                }
            }
        }

        /**
         * Returns the outer field, so it is the same value the send button tests before reading
         * the gift.
         */
        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, final int position) {
            GiftB gift = gifts.get(position);
            if (!TextUtils.isEmpty(gift.getImage_url())) {
                imageLoader.display(gift.getImage_url(), holder.giftImage);
            }

            holder.nameText.setText(gift.getName());
            holder.priceText.setText(gift.getAmount() + "");
            // getPay_type() must not be null here; any value other than "gold" gets the diamond
            // tag and the blue price colour.
            if (gift.getPay_type().equals("gold")) {
                holder.typeIcon.setImageResource(R.drawable.img_gift_money_tag);
                holder.priceText.setTextColor(0xFFFDB100);
            } else {
                holder.typeIcon.setImageResource(R.drawable.img_gift_diamond_tag);
                holder.priceText.setTextColor(0xFF2D8AFB);
            }

            if (gift.isCheck) {
                holder.selectedBg.setSelected(true);
            } else {
                holder.selectedBg.setSelected(false);
            }

            // The listener captures this bind's position; because notifyDataSetChanged rebinds
            // every cell, each listener is replaced with the cell's current position.
            holder.selectedBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag first keeps at most one gift checked; tapping the
                    // already selected cell simply selects it again.
                    for (GiftB gift : gifts) {
                        if (gift.isCheck) {
                            gift.isCheck = false;
                        }
                    }
                    selectedIndex = position;
                    gifts.get(selectedIndex).isCheck = true;
                    // A full rebind is used so the previously selected cell also loses its
                    // selected background.
                    notifyDataSetChanged();
                    refreshHint(selectedIndex);
                }
            });
        }

        @Override
        public GiftAdapter.GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftAdapter.GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_gift, parent, false));
        }

        @Override
        public int getItemCount() {
            // Only the first three gifts are shown, matching the three-column grid, so
            // selectedIndex stays within 0 to 2.
            if (gifts.size() > 3) {
                return 3;
            }
            return gifts.size();
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {
            ImageView giftImage;
            TextView nameText;
            ImageView typeIcon;
            TextView priceText;
            View selectedBg;

            public GiftViewHolder(View view) {
                super(view);
                giftImage = view.findViewById(R.id.img_gift);
                nameText = view.findViewById(R.id.txt_gift_name);
                typeIcon = view.findViewById(R.id.img_gift_type);
                priceText = view.findViewById(R.id.txt_gift_money);
                selectedBg = view.findViewById(R.id.view_total_bg);
            }
        }
    }

    private PopupWindow popup;

    private List<GiftB> gifts;
    private OnGiftSelectListener listener;

    /**
     * The gift list for userId is read from FRuntimeData; getCallerGiftInfo(userId) must return a
     * non-null object for this user.
     */
    public GiftInvitePopup(int userId, final Context context, int remainTimer, final OnGiftSelectListener listener, int type) {
        this.type = type;

        if (type == 1) {
            gifts = FRuntimeData.getInstance().getCallerGiftInfo(userId).getVideo_gifts();
        } else {
            gifts = FRuntimeData.getInstance().getCallerGiftInfo(userId).getVoice_gifts();
        }

        // A null list becomes an empty one so the adapter works without null checks; the grid is
        // then empty and sending only shows the toast.
        if (gifts == null) {
            gifts = new ArrayList<>();
        }

        this.listener = listener;

        rootView = View.inflate(context, R.layout.pop_add_timer, null);
        TextView txtRemainTimer = rootView.findViewById(R.id.txt_remain_timer);
        // Integer division drops the leftover seconds: 150 seconds shows as 2 followed by the
        // minutes suffix.
        txtRemainTimer.setText(remainTimer / 60 + "分钟");
        final RecyclerView recySendGift = rootView.findViewById(R.id.recy_view);
        final GiftAdapter adapter = new GiftAdapter(context, gifts);
        recySendGift.setLayoutManager(new GridLayoutManager(context, 3));
        recySendGift.setAdapter(adapter);

        TextView btnSendGift = rootView.findViewById(R.id.btn_send_gift);
        hintView = rootView.findViewById(R.id.tv_hint);
        titleView = rootView.findViewById(R.id.tv_title);

        popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setTouchable(true);

        // 设置弹出窗体的背景
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // With the non-null background set above, a touch outside the window dismisses it.
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.animation_camera_pop_menu);

        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        btnSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifts == null) {
                    return;
                }
                if (listener != null) {
                    // selectedIndex is only set by a cell tap, so this blocks sending until a gift
                    // is picked. The popup is dismissed before the listener runs, and the toast
                    // branch requires context to be a YWBaseActivity for the cast.
                    if (selectedIndex >= 0) {
                        popup.dismiss();
                        listener.onGiftSelected(gifts.get(adapter.getSelectedIndex()));
                    } else {
                        ((YWBaseActivity) context).showToast("未选择礼物");
                    }
                }
            }
        });

        // This runs with isInvited still false; the six-argument constructor calls it again after
        // setting the flag.
        refreshTexts();
    }

    /**
     * Changes the hint only in invite mode. Index 0 shows the grey refund notice and indices 1 and
     * 2 show the pink prompt; for example, tapping the third cell passes 2 and gets the pink text.
     */
    private void refreshHint(int selectedIndex) {
        if (isInvited) {
            if (selectedIndex > 0) {
                hintView.setText("送高价礼物对方更快接通哦~");
                hintView.setTextColor(Color.parseColor("#FF3D80"));
            } else {
                if (type == 1) {
                    hintView.setText("对方接受邀请后可开始视频，未接受钻石将退回");
                } else {
                    hintView.setText("对方接受邀请后可开始语音，未接受钻石将退回");
                }
                hintView.setTextColor(Color.parseColor("#969696"));
            }
        }

    }

    /**
     * Sets the title for invite mode or add-time mode, and shows the hint view only when inviting.
     */
    private void refreshTexts() {
        if (isInvited) {
            hintView.setVisibility(View.VISIBLE);
            if (type == 1) {
                titleView.setText("送礼物邀请视频通话");
                hintView.setText("对方接受邀请后可开始视频，未接受钻石将退回");
            } else {
                titleView.setText("送礼物邀请语音通话");
                hintView.setText("对方接受邀请后可开始语音，未接受钻石将退回");
            }
        } else {
            hintView.setVisibility(View.GONE);
            if (type == 1) {
                titleView.setText("送礼物增加视频通话时长");
            } else {
                titleView.setText("送礼物增加语音通话时长");
            }
        }
    }

    /**
     * Shows the window at the bottom edge with rootView as the anchor, or dismisses it if it is
     * already showing.
     */
    public void togglePopup() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            } else {
                popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Delegates, then sets isInvited and redraws the texts, because the delegated constructor
     * already ran refreshTexts in non-invite mode.
     */
    public GiftInvitePopup(int userId, final Context context, int remainTimer, final OnGiftSelectListener listener, int type, boolean isInvited) {
        this(userId, context, remainTimer, listener, type);
        this.isInvited = isInvited;
        refreshTexts();
    }
}
