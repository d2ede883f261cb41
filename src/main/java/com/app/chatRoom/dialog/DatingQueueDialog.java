/*
 * Bottom sheet listing users queued for the mic in a dating room; join, quit, kick and clear
 * actions are forwarded to a QueueActionListener. Callers pass the list and the clear flag through
 * setData, and the listener through setListener, before the views are built, because initViews
 * reads users and showClear once. initViews chooses between join and quit by checking whether the
 * current user's id is in the list. QueueUserAdapter binds each row and sends kick taps to the
 * same listener. The dialog never changes the list itself.
 */
package com.app.chatRoom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.app.controller.api.ApiServiceImpl;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.bean.RankUserB;
import com.app.utils.AppUtils;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 约会排麦列表
 */
public class DatingQueueDialog extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private TextView queueNumView;
    private TextView clearView;
    private TextView emptyView;
    private TextView submitView;
    private List<RankUserB> users;
    /**
     * Set during initViews when the current user is found in users.
     */
    private boolean inQueue;
    /**
     * Turns on both the clear button and each row's kick action.
     */
    private boolean showClear;

    /**
     * Asks for confirmation first; only a positive answer reaches clearQueue and then
     * listener.clear.
     */
    private void onClearClick(View view) {
        DialogManager.getInstance().showConfirmDialog(getContext(), "确定清空列表么", this::clearQueue);
    }

    /**
     * Quit and join both send the current user's id, because initViews passes a bean built from
     * the logged-in user rather than a list row.
     */
    private void onQuitQueue(RankUserB item, View v) {
        listener.onQuit(item.getId());
    }

    private void clearQueue() {
        listener.clear();
    }

    private void onJoinQueue(RankUserB item, View v) {
        listener.onJoin(item.getId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dating_queue_users;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findDialogView(R.id.recyclerView_queue);
        queueNumView = (TextView) findDialogView(R.id.tv_queue_num);
        clearView = (TextView) findDialogView(R.id.tv_clear_queue);
        emptyView = (TextView) findDialogView(R.id.tv_empty);
        submitView = (TextView) findDialogView(R.id.tv_submit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A null or empty list shows the empty hint. With a null list nothing else is bound, and
        // the submit button gets no click handler.
        if (AppUtils.isEmptyList(users)) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (users != null) {
            // A probe bean that carries only the current user's id; the contains check relies on
            // RankUserB.equals to match it against list entries.
            RankUserB model = new RankUserB();
            model.setId(ApiServiceImpl.getInstance().getUserDetail().getId());
            if (users.contains(model)) {
                inQueue = true;
                submitView.setText("退出排队");
                submitView.setOnClickListener(v -> onQuitQueue(model, v));
            } else {
                submitView.setOnClickListener(v -> onJoinQueue(model, v));
            }
            recyclerView.setAdapter(new QueueUserAdapter(getContext(), users, R.layout.layout_dating_queue_item));
            // The header number is users.size(), so a list of three entries shows 3.
            queueNumView.setText(String.format("当前排麦人数（%s)", users.size()));
        }
        clearView.setOnClickListener(v -> onClearClick(v));
        if (showClear) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 背景透明
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        // Height is two fifths of the screen, so a 2400 px tall display gives 960 px; width spans
        // the full display.
        wl.height = getResources().getDisplayMetrics().heightPixels * 2 / 5;
        wl.dimAmount = 0.0f;// 背景不变暗
        window.setAttributes(wl);
    }

    private QueueActionListener listener;

    public void setListener(QueueActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores references. Nothing is rebound, so the values take effect only if this runs
     * before initViews.
     */
    public void setData(List<RankUserB> users, boolean showClear) {
        this.users = users;
        this.showClear = showClear;
    }

    public interface QueueActionListener {
        void onJoin(int id);

        void onKick(int id);
        void onQuit(int id);

        void clear();
    }


    /**
     * An inner class, so it can read showClear and the dialog's listener directly.
     */
    class QueueUserAdapter extends RecyclerListAdapter<RankUserB> {

        public QueueUserAdapter(Context context, List<RankUserB> items, int layoutId) {
            super(context, items, layoutId);
        }

        private void onKickClick(RankUserB item, View v) {
            listener.onKick(item.getId());
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            final CircleImageView imageView = (CircleImageView) holder.findView(R.id.img_avatar);
            final TextView nickNameView = (TextView) holder.findView(R.id.tv_nickName);
            final TextView actionView = (TextView) holder.findView(R.id.tv_invate);
            final TextView dateView = (TextView) holder.findView(R.id.tv_sex);
            RankUserB item = getItem(position);
            ImageHelper.loadUrlDefault(getContext(), item.getAvatar_small_url(), imageView);
            nickNameView.setText(item.getNickname());
            dateView.setText(String.valueOf(item.getAge()));
            // Sex 0 selects the female badge and icon; every other value gets the male ones.
            dateView.setBackgroundResource(item.getSex() == 0 ? R.drawable.shape_details_woman : R.drawable.shape_details_man);
            dateView.setCompoundDrawablesWithIntrinsicBounds(item.getSex() == 0 ? R.drawable.icon_room_gril : R.drawable.icon_room_boy, 0, 0, 0);
            // The kick action is only ever switched to visible here. When showClear is false, the
            // row keeps the visibility set in the layout.
            if (showClear) {
                actionView.setVisibility(View.VISIBLE);
            }
            actionView.setOnClickListener(v -> onKickClick(item, v));
        }
    }
}
