/*
 * Splits a flat emoji list into pages of eight and shows each page as a four-column grid inside a
 * ViewPager with a line indicator, in a dialog anchored to the bottom of the screen. A tapped
 * emoji is reported to the listener and the dialog closes. setEmojis fills emojiPages, and
 * initViews hands that list to the pager adapter. Each tap sets lastPopupTime to a moment in the
 * future, and later taps are ignored until that moment passes. If the views are built while that
 * moment is still ahead, a mask covers the grid and a delayed message on handler hides it.
 */
package com.app.chatRoom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.chatroomwidget.R;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.bean.EmojiB;
import com.viewpagerindicator.LinePageIndicator;

import common.image.loader.ImageLoader;

import ui.adapter.PagerListAdapter;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EmojiDialog extends BaseDialogFragment {

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(EmojiB emoji);
    }

    /**
     * Holds one inner list per pager page, each with at most eight emojis; setEmojis appends to it
     * and does not clear earlier pages.
     */
    private List<List<EmojiB>> emojiPages = new ArrayList<List<EmojiB>>();
    private OnEmojiSelectedListener listener;
    private ImageLoader imageLoader;

    private View maskView;
    /**
     * Epoch milliseconds before which taps are ignored and the mask is shown; zero means no
     * cooldown is running.
     */
    private long lastPopupTime = 0;

    /**
     * Bound to the looper of the thread that creates the dialog, so the mask is hidden on that
     * thread; any message it receives hides the mask.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maskView != null) {
                maskView.setVisibility(View.GONE);
            }
        }
    };

    private void hideMask() {
        handler.sendEmptyMessage(0);
    }


    /**
     * Returns the items from page*8 up to page*8+8, with the end clamped to the list size; for 10
     * emojis, page 1 gives indices 8 and 9. If start is past the end, subList throws, and the
     * exception is swallowed so an empty page comes back.
     */
    private List<EmojiB> subPage(List<EmojiB> list, int page) {

        int start = page * 8;
        int end = start + 8;
        if (end > list.size()) {
            end = list.size();
        }

        List<EmojiB> result = new ArrayList<EmojiB>();
        try {
            result.addAll(list.subList(start, end));
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_emoji;
    }

    @Override
    protected void initViews() {
        imageLoader = new ImageLoader(R.drawable.img_load_default);

        ViewPager viewpager = findDialogView(R.id.viewpager_theme);
        LinePageIndicator indicator = findDialogView(R.id.mindicator);

        EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiPages);
        viewpager.setAdapter(adapter);
        indicator.setViewPager(viewpager);

        maskView = findDialogView(R.id.view_mask);

        // keep the mask over the emojis until the sending cooldown has passed
        if (lastPopupTime > System.currentTimeMillis()) {
            maskView.setVisibility(View.VISIBLE);
            // The mask stays for the remaining cooldown in milliseconds, e.g. 2500 when
            // lastPopupTime is 2.5 s ahead.
            long time = lastPopupTime - System.currentTimeMillis();
            handler.postDelayed(
                    () -> hideMask(),
                    time);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    public void setEmojis(List<EmojiB> emojis) {
        int size = emojis.size();
        int pageSize = 0;
        // A whole number of pages needs no extra page. Otherwise integer division drops the
        // remainder and ceil of the +0.1 adds one page: 10 emojis give 10/8 = 1, and ceil(1.1) = 2
        // pages. An empty list gives zero pages.
        if (size % 8 == 0) {
            pageSize = size / 8;
        } else {
            pageSize = (int) (Math.ceil((size / 8) + 0.1));
        }

        for (int i = 0; i < pageSize; i++) {
            emojiPages.add(subPage(emojis, i));
        }
    }

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    class EmojiPagerAdapter extends PagerListAdapter<List<EmojiB>> {

        public EmojiPagerAdapter(List<List<EmojiB>> mData) {
            super(mData);
        }

        @NonNull
        @Override
        public View createView(@NonNull ViewGroup container, int position) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.item_room_thme_viewpager, container, false);
        }

        @Override
        public void bindView(@NonNull View itemview, int position) {
            RecyclerView recycle_theme = itemview.findViewById(R.id.recycle_theme);
            // With four columns, a full page of eight emojis fills two rows.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
            recycle_theme.setLayoutManager(manager);
            EmojiAdapter adapter = new EmojiAdapter(getActivity(), getItem(position), R.layout.item_room_emoji);
            recycle_theme.setAdapter(adapter);
        }
    }

    class EmojiAdapter extends RecyclerListAdapter<EmojiB> {

        public EmojiAdapter(Context context, List<EmojiB> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            EmojiB emoji = getItem(position);

            ImageView imgAvatar = holder.findView(R.id.img_emoji_avatar);
            TextView txtName = holder.findView(R.id.txt_emoji_name);

            // An empty URL or name leaves that view as it is.
            if (!TextUtils.isEmpty(emoji.getImage_url())) {
                imageLoader.displayImage(emoji.getImage_url(), imgAvatar);
            }

            if (!TextUtils.isEmpty(emoji.getName())) {
                txtName.setText(emoji.getName());
            }

            holder.getRootView().setOnClickListener(view -> onEmojiClick(emoji, view));
        }

        /**
         * Taps do nothing while no listener is set or while the previous cooldown is still
         * running.
         */
        private void onEmojiClick(EmojiB emoji, View view) {
            if (listener != null && System.currentTimeMillis() > lastPopupTime) {
                // game emojis block further sending for 6s, others for 3s
                if (emoji.isGameEmoji()) {
                    lastPopupTime = System.currentTimeMillis() + 6000;
                } else {
                    lastPopupTime = System.currentTimeMillis() + 3000;
                }
                // The cooldown is stamped before the listener runs and the dialog closes;
                // initViews reads it to decide whether the mask is shown.
                listener.onEmojiSelected(emoji);
                dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
        window.setWindowAnimations(R.style.popupwindow_anim_style); // 添加动画
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM; // 设置重力
        // The window spans the full screen width, and a dimAmount of 0 leaves the content behind
        // it undimmed.
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);
    }
}
