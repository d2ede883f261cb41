/*
 * Shows a panel that slides in from the right, offering share, report and minimize actions plus a
 * list of recommended rooms. Button taps are reported as integer action codes to the listener set
 * through setActionListener. Tapping a recommended room enters that room through the account
 * controller and closes the panel. The room list is filled by updateRooms and shared with the
 * adapter built in initViews.
 */
package com.app.chatRoom.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.chatRoom.adapter.RoomListAdapter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.dialog.BaseDialogFragment;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.gyf.immersionbar.ImmersionBar;

import ui.adapter.RecyclerListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomRightMenuDialog extends BaseDialogFragment {

    /**
     * Action codes passed to OnMenuActionListener.onAction.
     */
    public static int ACTION_SHARE = 1;
    public static int ACTION_REPORT = 2;
    public static int ACTION_MINIMIZE = 3;
    private TextView shareButton;
    private TextView reportButton;
    private TextView minimizeButton;
    private TextView recommendButton;
    private RecyclerView recyclerView;
    private RoomListAdapter adapter;
    private OnMenuActionListener actionListener;
    private List<RoomListB> rooms = new ArrayList<>();

    /**
     * actionListener is used directly, so it has to be set before any of the three buttons is
     * tapped.
     */
    private void onShareClick(View view) {
        actionListener.onAction(ACTION_SHARE);
    }

    private void onReportClick(View view) {
        actionListener.onAction(ACTION_REPORT);
    }

    private void onMinimizeClick(View view) {
        actionListener.onAction(ACTION_MINIMIZE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_right_menu;
    }

    /**
     * protocol must be non-null. An empty or null room list leaves the previous rooms in place
     * rather than clearing them. The list is the same object the adapter holds, but no adapter
     * refresh is made here.
     */
    public void updateRooms(RoomListP protocol) {
        if (!AppUtils.isEmptyList(protocol.getRooms())) {
            rooms.clear();
            rooms.addAll(protocol.getRooms());
        }
    }

    @Override
    protected void initViews() {
        // statusBarView gives ImmersionBar the view to size to the status bar height, since the
        // bar itself is made transparent.
        ImmersionBar.with(this).transparentBar().statusBarView(R.id.statusview).init();
        recyclerView = (RecyclerView) findDialogViewOrNull(R.id.recyclerView_rmd_rooms);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares the rooms list, so rooms loaded before this point appear at once.
        adapter = new RoomListAdapter(getContext(), rooms, R.layout.item_room_recomend);
        recyclerView.setAdapter(adapter);

        shareButton = (TextView) findDialogViewOrNull(R.id.tv_share_room);
        reportButton = (TextView) findDialogViewOrNull(R.id.tv_report_room);
        minimizeButton = (TextView) findDialogViewOrNull(R.id.tv_min_room);
        recommendButton = (TextView) findDialogViewOrNull(R.id.tv_room_recomend);
        shareButton.setOnClickListener(triple -> onShareClick(triple));
        reportButton.setOnClickListener(triple -> onReportClick(triple));
        minimizeButton.setOnClickListener(triple -> onMinimizeClick(triple));
        // INVISIBLE rather than GONE keeps the header's space in the layout when there are no
        // rooms.
        if (AppUtils.isEmptyList(rooms)) {
            recommendButton.setVisibility(View.INVISIBLE);
        } else {
            recommendButton.setVisibility(View.VISIBLE);
        }
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View triple, int position) {
                UserForm form = new UserForm();
                // position indexes rooms directly, the same list the adapter displays.
                form.room_id = rooms.get(position).getId();
                // The current activity is cast to CoreActivity, so a CoreActivity must be in the
                // foreground.
                ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);
                dismiss();
            }
        });
    }

    public void setActionListener(OnMenuActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it runs before the dialog is created, which is why it is
        // called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyFullDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(com.app.baseproduct.R.style.popupwindow_anim_style_right_left);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.RIGHT|Gravity.END;
        // Two thirds of the screen width; for example, 1080 px gives 720 px.
        wlp.width = getResources().getDisplayMetrics().widthPixels*2/3;
        window.setAttributes(wlp);
        getDialog().setCanceledOnTouchOutside(true);
    }

    public interface OnMenuActionListener {
        void onAction(int action);
    }
}
