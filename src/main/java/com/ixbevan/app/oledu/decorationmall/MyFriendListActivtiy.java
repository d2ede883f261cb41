/*
 * Shows the signed-in user's friends in a paged, pull-to-refresh list with keyword search, and
 * lets them give a gift or ornament passed in through the intent to one friend. The presenter
 * loads each page and hands it to showUserInfo, which fills the friends list that the adapter
 * shares and picks which layouts show. A friend is picked through the adapter callback or the give
 * button; that opens a confirm dialog, and the dialog's confirm button asks the presenter to send
 * the item. When the presenter calls hideLoading, a chat message about the item goes to the same
 * friend, and the activity finishes with result 1111.
 */
package com.ixbevan.app.oledu.decorationmall;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.chat.notify.ChatMessageKeys;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.OrnamentInfoB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.adapter.FriendAdapter;
import com.ixbevan.app.oledu.decorationmall.callback.UserCarView;
import com.ixbevan.app.oledu.decorationmall.presenter.ProfilePresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view callback (UserCarView) and as the click listener for the give,
 * search and clear-search views.
 */
public class MyFriendListActivtiy extends YWBaseActivity implements UserCarView, View.OnClickListener {
    //ui
    private TextView titleView;

    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private LinearLayout emptySearchLayout;
    private RelativeLayout giveLayout;
    private TextView giveText;

    private PullToRefreshListView listView;

    private ImageView searchIcon;
    private ImageView searchClearIcon;
    private EditText searchInput;
    private TextView searchText;

    //data
    private ProfilePresenter presenter;
    private FriendAdapter adapter;

    /**
     * This is the same list object the adapter was built with, so it is changed in place and never
     * reassigned; the adapter is then told through notifyDataSetChanged.
     */
    private List<UserSimpleB> friends;
    /**
     * Holds the position passed to the adapter's onSelect callback. It is used only when the
     * adapter's own selected position is below 0.
     */
    private int selectedPosition;

    private GiftB giftInfo;
    private OrnamentInfoB ornamentInfo;

    /**
     * Defers onRefreshComplete to a later pass of the main message loop instead of calling it
     * inside the pull-up refresh callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_list_activtiy);
        initView();
        initData();
    }

    private void initData() {
        titleView.setText("好友列表");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load runs with whatever keyword and page info the presenter starts with; later
        // reloads reset both first.
        presenter.loadFriendList();

    }

    private void initView() {
        // Only one of these extras decides what is given. With neither, the confirm dialog never
        // appears and hideLoading does nothing.
        giftInfo = (GiftB) getIntent().getSerializableExtra("GiftB");
        ornamentInfo = (OrnamentInfoB) getIntent().getSerializableExtra("OrnamentInfoB");
        titleView = (TextView) findViewById(R.id.txt_top_center);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptySearchLayout = (LinearLayout) findViewById(R.id.ll_empty2);
        giveLayout = (RelativeLayout) findViewById(R.id.rl_give);
        giveText = (TextView) findViewById(R.id.tv_give);
        giveText.setOnClickListener(this);


        listView = (PullToRefreshListView) findViewById(R.id.listView);
        searchIcon = (ImageView) findViewById(R.id.img_search);
        searchClearIcon = (ImageView) findViewById(R.id.img_search_close);
        searchClearIcon.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchText = (TextView) findViewById(R.id.tv_search);
        searchText.setOnClickListener(this);



        // The adapter keeps this list, so showUserInfo must change it in place for rows to update.
        friends = new ArrayList<>();
        adapter = new FriendAdapter(this, friends);
        // Mode BOTH turns on both pulls: pulling down reloads from page one and pulling up asks
        // for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down drops any search. Clearing the keyword and setting page info to
                // null makes the next load start again from the first page.
                searchInput.setText("");
                presenter.setKeyword("");
                presenter.setPageInfo(null);
                presenter.loadFriendList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops at the last page. With current_page 3 and total_page 3 this shows a toast
                // and ends the refresh; with 2 of 3 it loads the next page. With null page info it
                // always loads.
                if (!AppUtils.isNull(presenter.getPageInfo()) && presenter.getPageInfo().getCurrent_page() >= presenter.getPageInfo().getTotal_page()) {
                    showToast("已经没有啦~");
                    handler.sendEmptyMessage(0);
                    return;
                }
                presenter.loadFriendList();
            }
        });

        // Picking a row stores its position and opens the confirm dialog right away, without using
        // the give button.
        adapter.setListener(new FriendAdapter.FriendSelectListener() {
            @Override
            public void onSelect(int position) {
                selectedPosition = position;
                showPurchaseDialog();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the search box has text.
                if (editable.length() == 0) {
                    searchClearIcon.setVisibility(View.GONE);
                } else {
                    searchClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

    }



    /**
     * Replaced each time showPurchaseDialog runs. The buttons dismiss it and set it back to null.
     */
    Dialog dialog = null;
    View dialogView = null;

    /**
     * Builds a new dialog on every call. The prompt text depends on which extra arrived, gift or
     * ornament.
     */
    public void showPurchaseDialog() {
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_autoshop_purchase, null, false);
        dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        TextView contentText = (TextView) dialogView.findViewById(R.id.txt_center_content);
        if (giftInfo != null) {
            contentText.setText("是否赠送该座驾？");
        } else if (ornamentInfo != null) {
            contentText.setText("是否赠送该装饰？");
        } else {
            // With neither extra, this returns after the dialog is built but before its buttons
            // are wired or it is shown.
            return;
        }

        dialogView.findViewById(R.id.btn_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();//取消对话框
                dialog = null;
            }
        });
        dialogView.findViewById(R.id.btn_pop_define).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selection of 0 or more in the adapter wins. Otherwise the position saved by
                // onSelect is used. hideLoading repeats this rule to address the chat message,
                // so the friends list must not change between sending and success.
                if (adapter.getSelectedPosition() >= 0) {
                    if (giftInfo != null) {
                        presenter.sendGiftToUser(giftInfo.getId(), friends.get(adapter.getSelectedPosition()).getId(), -1);
                    } else if (ornamentInfo != null) {
                        presenter.sendOrnamentToUser(ornamentInfo.getId(), friends.get(adapter.getSelectedPosition()).getId(), -1);
                    }
                } else {
                    if (giftInfo != null) {
                        presenter.sendGiftToUser(giftInfo.getId(), friends.get(selectedPosition).getId(), -1);
                    } else if (ornamentInfo != null) {
                        presenter.sendOrnamentToUser(ornamentInfo.getId(), friends.get(selectedPosition).getId(), -1);
                    }
                }

                dialog.dismiss();//取消对话框
                dialog = null;
            }
        });
        // The window attributes are changed after show(). The width is 80% of the screen, so a
        // 1080 px wide screen gives an 864 px dialog; the height wraps its content.
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        int screentWidth = ScreenUtil.getScreenWidth(getActivity());
        layoutParams.width = (int) (screentWidth * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void hideLoading() {
        // Ends the progress and refresh state first, so this happens even when neither extra is
        // set and the method returns early.
        requestDataFinish();
        if (giftInfo != null) {
            // The message body is the item name in square brackets. It is addressed to the
            // friend's id as a string, with the same pick rule as the confirm button: the adapter
            // position if it is 0 or more, else selectedPosition.
            EMMessage message = EMMessage.createTxtSendMessage("[" + giftInfo.getName() + "]",
                    String.valueOf(adapter.getSelectedPosition() >= 0 ? friends.get(adapter.getSelectedPosition()).getId() : friends.get(selectedPosition).getId()));
            message.setAttribute("chat_to_avatar", adapter.getSelectedPosition() >= 0 ? friends.get(adapter.getSelectedPosition()).getAvatar_url() : friends.get(selectedPosition).getAvatar_url());
            message.setAttribute("chat_to_nick_name", adapter.getSelectedPosition() >= 0 ? friends.get(adapter.getSelectedPosition()).getNickname() : friends.get(selectedPosition).getNickname());
            message.setAttribute("chat_from_avatar", ControllerFacade.getFansController().getCurrentUser().getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", ControllerFacade.getFansController().getCurrentUser().getNickname());
            message.setAttribute("gift_image_url", giftInfo.getImage_url());
            message.setAttribute("gift_name", giftInfo.getName());
            // Marks the message with the fourth entry of the message-type names, and
            // give_gift_type tells a car apart from a decoration; both attributes are set for the
            // receiving chat side.
            message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[3]);
            message.setAttribute("give_gift_type", "receive_car");
            message.setAttribute("CP_chat", false);
            message.setAttribute("matching_chat", false);
            EMClient.getInstance().chatManager().sendMessage(message);
            EMClient.getInstance().chatManager().saveMessage(message);
        } else if (ornamentInfo != null) {
            EMMessage message = EMMessage.createTxtSendMessage("[" + ornamentInfo.getName() + "]",
                    String.valueOf(adapter.getSelectedPosition() >= 0 ? friends.get(adapter.getSelectedPosition()).getId() : friends.get(selectedPosition).getId()));
            message.setAttribute("chat_to_avatar", adapter.getSelectedPosition() >= 0 ? friends.get(adapter.getSelectedPosition()).getAvatar_url() : friends.get(selectedPosition).getAvatar_url());
            message.setAttribute("chat_to_nick_name", adapter.getSelectedPosition() >= 0 ? friends.get(adapter.getSelectedPosition()).getNickname() : friends.get(selectedPosition).getNickname());
            message.setAttribute("chat_from_avatar", ControllerFacade.getFansController().getCurrentUser().getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", ControllerFacade.getFansController().getCurrentUser().getNickname());
            message.setAttribute("gift_image_url", ornamentInfo.getImage_url());
            message.setAttribute("gift_name", ornamentInfo.getName());
            message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[3]);
            message.setAttribute("give_gift_type", "receive_decorate");
            message.setAttribute("CP_chat", false);
            message.setAttribute("matching_chat", false);
            EMClient.getInstance().chatManager().sendMessage(message);
            EMClient.getInstance().chatManager().saveMessage(message);
        } else {
            return;
        }

        // The caller gets result code 1111 only on this path, after the chat message is sent and
        // saved.
        setResult(1111);
        finish();
    }


    @Override
    public void showMessage(String message1, String message2) {
        if (giftInfo != null) {
            DialogManager.getInstance().showNoPowerDialogWithMessage(this, message1, giftInfo.getPay_type(), message2);
        } else if (ornamentInfo != null) {
            DialogManager.getInstance().showNoPowerDialogWithMessage(this, message1, ornamentInfo.getPay_type(), message2);
        }
    }



    /**
     * This is the only place the presenter field is assigned, so every use of presenter in this
     * class depends on this having run first.
     */
    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new ProfilePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_give:
                // The give button needs an adapter selection of 0 or more. After a reload from
                // page one (-1) or during a search (-2), it only shows a toast.
                if (adapter.getSelectedPosition() >= 0) {
                    showPurchaseDialog();
                } else {
                    showToast("请先选择好友");
                }
                break;
            case R.id.img_search_close:
                // Same reset as pulling down: clear the keyword and page info, then load from the
                // first page.
                searchInput.setText("");
                presenter.setKeyword("");
                presenter.setPageInfo(null);
                presenter.loadFriendList();
                break;
            case R.id.tv_search:
                // A new search starts paging over; without the null page info, results would be
                // added after the old pages.
                presenter.setKeyword(searchInput.getText().toString());
                presenter.setPageInfo(null);
                presenter.loadFriendList();
                break;
            default:
                break;
        }
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        listView.onRefreshComplete();
    }

    @Override
    public void showUserInfo(UserP p) {
        // A first page replaces the list and clears the selection. Later pages are added to the
        // end.
        if (p.getCurrent_page() == 1 && friends.size() > 0) {
            friends.clear();
            adapter.setSelectedPosition(-1);
        }
        // An empty or missing user list adds nothing, so one empty page keeps the rows already
        // loaded.
        if (!AppUtils.isEmptyList(p.getUsers())) {
            friends.addAll(p.getUsers());
        }

        // During a search the selection is set to -2, which makes the give button refuse. The
        // branch below runs next and decides the final visibility of giveLayout.
        if (!TextUtils.isEmpty(presenter.getKeyword())) {
            adapter.setSelectedPosition(-2);
            giveLayout.setVisibility(View.GONE);
        } else {
            giveLayout.setVisibility(View.VISIBLE);
        }

        // With rows, the content and give layouts show. With no rows, a search shows the
        // empty-search view and no search shows the plain empty view.
        if (friends.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            giveLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            emptySearchLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(presenter.getKeyword())) {
                contentLayout.setVisibility(View.VISIBLE);
                giveLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                emptySearchLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
                giveLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptySearchLayout.setVisibility(View.GONE);
            }
        }
        // Runs after every page, including empty ones, so the adapter always matches the list.
        adapter.notifyDataSetChanged();
    }

}
