/*
 * Bottom sheet listing a room's fan tasks, with a countdown to the task refresh at local midnight.
 * onCreate builds the timer and requests the current room's tasks. When a non-null result arrives,
 * showTasks fills the list and only then starts the timer, whose ticks write into the label found
 * in initViews. Tapping a row opens the task's URL or passes the task type to a
 * TaskActionListener, and finished tasks ignore taps. onDetach cancels the timer so no further
 * ticks reach the views.
 */
package com.app.chatRoom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.FansApi;
import com.app.dialog.BaseDialogFragment;
import com.app.model.FRuntimeData;
import com.app.model.protocol.FansTaskListP;
import com.app.model.protocol.bean.FansTaskItemB;
import com.app.utils.AppUtils;
import com.app.utils.TimeFormatter;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;
import common.image.loader.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class FansTaskDialog extends BaseDialogFragment {
    private TextView refreshTimeView;
    private RecyclerView recyclerView;
    private CountDownTimer countdownTimer;
    private TaskActionListener listener;

    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Created in FansTaskAdapter's constructor, so it exists only once an adapter has been built.
     */
    private ImageLoader imageLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans_task;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findDialogView(R.id.mRecycleView);
        refreshTimeView = (TextView) findDialogView(R.id.tvTaskRefreshTime);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops any timer left from an earlier creation before building a new one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Runs from now until the next local midnight, with one tick per second; it is built here
        // but not started.
        countdownTimer = new CountDownTimer(getMillisUntilTomorrow(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows the remaining time as formatted by TimeFormatter, followed by a
                // fixed suffix.
                refreshTimeView.setText(TimeFormatter.formatTime(millisUntilFinished) + "后任务刷新");
            }

            @Override
            public void onFinish() {

            }
        };
        // Loads the task list for the current room; a null result leaves the list empty and the
        // timer unstarted.
        FansApi.getInstance().loadFansTasks(FRuntimeData.getInstance().getCurrentRoomId(), new DataCallback<FansTaskListP>() {
            @Override
            public void dataCallback(FansTaskListP result) {
                if (result != null) {
                    showTasks(result);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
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
        wl.dimAmount = 0.0f;// 背景不变暗
        window.setAttributes(wl);

    }


    /**
     * With an empty or missing task list no adapter is set, but the timer still starts.
     */
    private void showTasks(FansTaskListP result) {
        if (!AppUtils.isEmptyList(result.getTasks())) {
            FansTaskAdapter adapter = new FansTaskAdapter(getContext(), result.getTasks(), R.layout.item_fans_task);
            recyclerView.setAdapter(adapter);
        }
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    /**
     * Moves to the next calendar day, zeroes the time fields and subtracts now; at 22:30:00 this
     * gives 5,400,000 ms. Adding to DAY_OF_YEAR also rolls the month and year, so 31 December
     * leads to 1 January.
     */
    private long getMillisUntilTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() - System.currentTimeMillis();
    }


    private class FansTaskAdapter extends RecyclerListAdapter<FansTaskItemB> {

        public FansTaskAdapter(Context context, List<FansTaskItemB> items, int layoutId) {
            super(context, items, layoutId);
            imageLoader = new ImageLoader(-1);
        }

        /**
         * Finished tasks (finished == 1) do nothing. A non-empty URL takes priority over the
         * listener, and with no URL and no listener the tap is dropped.
         */
        private void onTaskClick(FansTaskItemB item, View v) {
            if (item.getFinished() == 1) {
                return;
            }
            if (!TextUtils.isEmpty(item.getUrl())) {
                ControllerFacade.getAccountController().openUrl(item.getUrl());
            } else if (listener != null) {
                listener.onAction(item.getType());
            }
        }


        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            final ImageView imageView = (ImageView) holder.findView(R.id.img_icon);
            final TextView nameView = (TextView) holder.findView(R.id.tv_name);
            final TextView desView = (TextView) holder.findView(R.id.tv_des);
            final TextView actionView = (TextView) holder.findView(R.id.tv_action);
            FansTaskItemB item = getItem(position);
            // With no image URL, the view is cleared.
            if (!TextUtils.isEmpty(item.getImg_url())) {
                imageLoader.displayImage(item.getImg_url(), imageView);
            } else {
                imageView.setImageDrawable(null);
            }
            nameView.setText(item.getTitle());
            desView.setText(item.getInfo());
            actionView.setText(item.getButton_info());
            // Finished rows get the grey cancel style and the rest the white-text confirm style,
            // matching the taps that onTaskClick ignores.
            if (item.getFinished() == 1) {
                actionView.setBackgroundResource(R.drawable.shape_cancle_dialog);
                actionView.setTextColor(0xffa0a0a0);
            } else {
                actionView.setBackgroundResource(R.drawable.shape_sure_dialog);
                actionView.setTextColor(0xffffffff);
            }
            actionView.setOnClickListener(v -> onTaskClick(item, v));
        }

    }

    /**
     * Receives the task's type string when a task without a URL is tapped.
     */
    public interface TaskActionListener {
        void onAction(String action);
    }
}
