/*
 * Shows a chat input dialog at the bottom of the screen, with a send button, a fans panel and two
 * tabs: plain text and text with an "air bubble" background. Each onCreateDialog asks the
 * presenter for fan details. These come back through showFansDetails, which fills the fans views
 * and the bubble list and restores the last chosen bubble. The chosen bubble is stored in
 * KeyValueStore under ROOM_AIR_BUTTLE_COLOR plus the user id and current room id, so each user and
 * room pair keeps its own choice. Sending passes the text, the bubble (empty on the plain tab) and
 * the loaded fan details to the ChatSendListener.
 */
package com.app.chatRoom.controllers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.callback.FansDetailsView;
import com.app.chatRoom.presenter.FansPresenter;
import com.app.chatRoom.roomwidget.SendCodeTimer;
import com.app.chatRoom.theme.FansLevelResources;
import com.app.chatRoom.widget.RoomFansContentVIew;
import com.app.chatRoom.widget.RoomFanseView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.FRuntimeData;
import com.app.model.MKConst;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.util.KeyValueStore;
import com.app.utils.AppUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

public class RoomChatInputDialog extends DialogFragment implements FansDetailsView {

    private Dialog dialog;
    private EditText input;
    private Button sendButton;
    private RecyclerView bubbleList;
    private TextView emptyView;
    private View dialogView;
    private RoomFanseView fansView;
    private RoomFansContentVIew fansContent;
    private SegmentTabLayout tabLayout;
    private FansPresenter presenter;
    private RoomFansDetailsP fansDetails;
    private BubbleAdapter bubbleAdapter;
    /**
     * An empty string means no bubble; the plain tab sends and stores "" too.
     */
    private String selectedBubble = "";
    /**
     * Read once in onCreate and used in every KeyValueStore key this dialog builds.
     */
    private int userId;

    private void toggleFans(View view) {
        fansView.performClick();
    }

    /**
     * Returning false lets the EditText still handle the touch, so it keeps taking focus; touching
     * the input also closes the fans panel.
     */
    private boolean onInputTouch(View view, MotionEvent event) {
        input.setCursorVisible(true);
        fansContent.setVisibility(View.GONE);
        return false;
    }

    public interface ChatSendListener {
        void onSendMessage(String message, String airBubble, RoomFansDetailsP roomFanseView);

        void onBubbleSelected(int position);
    }

    private ChatSendListener sendListener;

    public void setSendListener(ChatSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new FansPresenter(this);
        userId = ControllerFacade.getFansController().getCurrentUser().getId();
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog and its views are built once per fragment instance. Later calls reuse them
        // but still run the loading steps after this block.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.myDialogTheme);
            dialog.setCanceledOnTouchOutside(true);
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_liveroom_input_chat, null);
            dialog.setContentView(dialogView);
            input = (EditText) dialogView.findViewById(R.id.edt_chat);
            sendButton = (Button) dialogView.findViewById(R.id.btn_send);
            fansView = (RoomFanseView) dialogView.findViewById(R.id.roomFansView);
            fansContent = (RoomFansContentVIew) dialogView.findViewById(R.id.roomFansContentView);
            tabLayout = (SegmentTabLayout) dialogView.findViewById(R.id.tl_3);
            emptyView = (TextView) dialogView.findViewById(R.id.img_no_content_bg);
            bubbleAdapter = new BubbleAdapter(getContext(), new ArrayList<String>(), R.layout.item_live_content_bg_res);
            bubbleList = (RecyclerView) dialogView.findViewById(R.id.mRecyclerViewChatBg);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
            bubbleList.setLayoutManager(layoutManager);
            bubbleList.setAdapter(bubbleAdapter);
            // Started after each successful send, with the send button, 5000 ms in total and 1000
            // ms steps.
            final SendCodeTimer sendTimer = new SendCodeTimer(5 * 1000, 1000, getActivity(), sendButton);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sending waits for showFansDetails; until then a click does nothing and the
                    // typed text is kept.
                    if (fansDetails == null) {
                        return;
                    }

                    if (!TextUtils.isEmpty(input.getText().toString()) ) {

                        if (sendListener != null) {
                            // Tab 0 is the plain tab and sends an empty bubble. The bubble tab
                            // sends the current selection and also saves it for this user and
                            // room.
                            if (tabLayout.getCurrentTab() == 0) {
                                sendListener.onSendMessage(input.getText().toString(), "", fansDetails);
                            } else {
                                sendListener.onSendMessage(input.getText().toString(), selectedBubble, fansDetails);
                                KeyValueStore.putString(MKConst.ROOM_AIR_BUTTLE_COLOR + userId + FRuntimeData.getInstance().getCurrentRoomId(), selectedBubble);
                            }
                            sendTimer.start();
                            // The dialog closes only after non-empty text has reached a listener.
                            dialog.cancel();
                        }

                    }else if (sendListener != null){
                        // Empty text still goes to the listener, which refuses it with a toast.
                        sendListener.onSendMessage(input.getText().toString(), selectedBubble, fansDetails);
                    }
                    // Reached whenever fan details are loaded, whether the text was empty or not
                    // and whether a listener was set, so the field is cleared in all those cases.
                    input.setText("");

                }
            });

            fansView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the fans panel. When opening, the keyboard is hidden first and the
                    // panel appears 200 ms later, giving the keyboard time to close. The cursor
                    // stays hidden while the panel is open.
                    if (fansContent.getVisibility() == View.VISIBLE) {
                        fansContent.setVisibility(View.GONE);
                    } else {
                        InputMethodManager inputMethodManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
                        fansContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fansContent.setVisibility(View.VISIBLE);
                                input.setCursorVisible(false);
                            }
                        }, 200);
                    }
                }
            });

            input.setOnTouchListener((v, event) -> onInputTouch(v, event));

            tabLayout.setTabData(new String[]{"普通", "气泡"});
            tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Choosing the plain tab clears the selection both in memory and in storage,
                    // so the next showFansDetails does not switch back to the bubble tab.
                    if (position == 0) {
                        bubbleList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        selectedBubble = "";
                        KeyValueStore.putString(MKConst.ROOM_AIR_BUTTLE_COLOR + userId + FRuntimeData.getInstance().getCurrentRoomId(), "");
                        bubbleAdapter.clear2();
                    } else if (fansDetails == null || AppUtils.isEmptyList(fansDetails.getAir_bubble())) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        bubbleList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        bubbleAdapter.clear2();
                    }
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

        }
        // These run on every onCreateDialog, so each showing reloads fan details and gives
        // fansContent the current sendListener.
        emptyView.setOnClickListener(view -> toggleFans(view));
        presenter.loadFans();
        fansContent.setListener(sendListener);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Hiding the fans panel here means the dialog next opens with it closed.
        super.onDetach();
        if (fansContent != null) {
            fansContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pins the window to the bottom at full screen width, with no dimming and a transparent
        // background.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为屏幕宽度
        lp.dimAmount = 0;
        dialogWindow.setAttributes(lp);
        int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(color));
        input.setCursorVisible(true);
        input.requestFocus();
        // The keyboard request is posted so it runs after the input has taken focus and sits in
        // its window.
        input.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }
        });
    }

    @Override
    public void showFansDetails(RoomFansDetailsP fansDetailsP) {
        // Fills both fan views, then restores the saved bubble only if nothing is selected in this
        // session. For example, a stored value with an empty selectedBubble becomes the selection,
        // while an existing selection wins over storage.
        fansContent.setData(fansDetailsP);
        fansView.setFansData(fansDetailsP);
        String color = KeyValueStore.getString(MKConst.ROOM_AIR_BUTTLE_COLOR + userId + FRuntimeData.getInstance().getCurrentRoomId());
        if (TextUtils.isEmpty(selectedBubble) && !TextUtils.isEmpty(color)) {
            selectedBubble = color;
        }
        // With no bubbles, the empty view appears only if the bubble tab is already active.
        // Otherwise a non-empty selection switches to the bubble tab and shows the list.
        if (AppUtils.isEmptyList(fansDetailsP.getAir_bubble())) {
            if (tabLayout.getCurrentTab() != 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(selectedBubble)) {
                tabLayout.setCurrentTab(1);
                bubbleList.setVisibility(View.VISIBLE);
            }
            bubbleAdapter.setItems(fansDetailsP.getAir_bubble());
        }
        // Assigned last, which is what lets the send button's click go through; the details are
        // also cached as JSON under ROOM_FANS_DETAILS with the same user and room suffix.
        fansDetails = fansDetailsP;
        KeyValueStore.putString(MKConst.ROOM_FANS_DETAILS + userId + FRuntimeData.getInstance().getCurrentRoomId(), new Gson().toJson(fansDetails));
    }

    private class BubbleAdapter extends RecyclerListAdapter<String> {

        public BubbleAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        private void selectBubble(int position, View view) {

            // The selection is kept in memory and in KeyValueStore, so showFansDetails can restore
            // it the next time the dialog opens.
            selectedBubble = getItem(position);

            //本地记一下
            KeyValueStore.putString(MKConst.ROOM_AIR_BUTTLE_COLOR + userId + FRuntimeData.getInstance().getCurrentRoomId(), selectedBubble);

            clear2();
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final int position) {
            ImageView imageView = (ImageView) holder.findView(R.id.imgview);
            final ImageView imgCheckStatus = (ImageView) holder.findView(R.id.img_check_status);
            // Each item is a bubble name that FansLevelResources maps to a drawable; the check
            // mark shows only on the item equal to selectedBubble.
            imageView.setImageResource(FansLevelResources.themeBackgroundRes(getItem(position)));
            if (!TextUtils.isEmpty(selectedBubble) && selectedBubble.equals(getItem(position))) {
                imgCheckStatus.setVisibility(View.VISIBLE);
            } else {
                imgCheckStatus.setVisibility(View.GONE);
            }
            holder.getRootView().setOnClickListener(view -> selectBubble(position, view));
        }

    }
}
