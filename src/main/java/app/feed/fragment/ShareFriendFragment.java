/*
 * Shows a pull-to-refresh, pageable list of friends, fed by ShareListPresenter through showUsers,
 * and lets the user pick recipients for the share held by the host ShareInfoActivity. Taps toggle
 * one friend and the select-all row flips every loaded friend, each keeping selectedFriends in
 * step with the item's selector flag. The share button opens a share chat per chosen friend,
 * reports their ids to the API, shows a toast and finishes the activity. Setup order matters:
 * onAttach reads the share details, onCreateView reads the "type" argument, and onActivityCreated
 * builds the list and starts the first refresh.
 */
package app.feed.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.MessageChatForm;
import com.app.jokes.activity.ShareInfoActivity;
import com.app.jokes.adapter.UserShareAdapter;
import com.app.model.BaseAppContext;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.UserSimpleB;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.TitleBarFragment;
import app.feed.presenter.ShareListPresenter;
import app.feed.view.UsersView;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFriendFragment extends TitleBarFragment implements UsersView {
    @Override
    public void showUsers(List<UserSimpleB> results) {
        // A null or empty page is ignored, so the list keeps what it already shows.
        if (null != results && results.size() > 0) {
            adapter.refreshUsers(results);
        }
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<UserSimpleB> getSelectedFriends() {
        return selectedFriends;
    }

    private List<UserSimpleB> friends = new ArrayList<UserSimpleB>();
    private List<UserSimpleB> selectedFriends = new ArrayList<UserSimpleB>();
    private UserShareAdapter adapter;
    private ImageView allSelectIcon;
    private TextView allSelectText;
    private View allSelectView;
    private boolean allSelected = false;
    private Button shareButton;
    private XRecyclerView friendList;
    LinearLayoutManager layoutManager;

    private void bindListeners() {
        friendList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on, since a failed request turns it off.
                setLoadMoreEnabled(true);
                presenter.refresh(); // 刷新
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreUsers();
            }
        });
        adapter.setOnItemSelectListener(new UserShareAdapter.UserSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The item's flag and its membership in selectedFriends flip together.
                if(adapter.getUsers() != null && adapter.getUsers().size() > 0){
                    lastSelectedIndex = position;
                    UserSimpleB userB = adapter.getUsers().get(position);
                    userB.setSeletor(!userB.isSeletor());
                    if(!selectedFriends.contains(userB)){
                        selectedFriends.add(userB);
                    }else{
                        selectedFriends.remove(userB);
                    }
                    // The changed row is reported one past the data index: tapping the third
                    // friend (index 2) notifies row 3.
                    adapter.notifyItemChanged(lastSelectedIndex + 1);
                }
            }
        });
        allSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.getUsers() != null && adapter.getUsers().size() > 0){
                    // Each loaded friend is removed before the conditional add, so none appears
                    // twice; e.g. with friends A and B where A is already picked, one click leaves
                    // [A, B] both flagged, and the next click empties the list.
                    for(int i=0; i<adapter.getUsers().size(); i++){
                        UserSimpleB userB = adapter.getUsers().get(i);
                        userB.setSeletor(!allSelected);
                        selectedFriends.remove(userB);
                        if(!allSelected){
                            selectedFriends.add(userB);
                        }
                    }
                }
                // Label and icon show the state after this click, "不全选" once everything is picked;
                // they flip even when no friends are loaded.
                allSelectText.setText(allSelected ? "全选" : "不全选");
                allSelectIcon.setSelected(!allSelected);
                allSelected = !allSelected;
                adapter.notifyDataSetChanged();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs at least one selected friend and share details from the host.
                if(selectedFriends.size() > 0 && shareDetails != null){
                    // One form is reused; its recipient fields are overwritten before each
                    // openShareChat call, one call per selected friend.
                    MessageChatForm messageChatForm = new MessageChatForm();
                    messageChatForm.setChatType("user");
                    String ids = "";
                    for(UserSimpleB userB : selectedFriends){
                        // Ids are joined with a trailing comma, e.g. friends 5 and 9 give "5,9,".
                        ids += userB.getId() + ",";
                        messageChatForm.toNickName = userB.getNickname();
                        messageChatForm.toUserAvatar = userB.getAvatar_small_url();
                        messageChatForm.toUserId = String.valueOf(userB.getId());
                        // 个人分享
                        ControllerFacade.getAccountController().openShareChat(messageChatForm, shareDetails);
                    }
                    if(!TextUtils.isEmpty(ids)){
                        Map<String,String> params = new HashMap<>();
                        params.put("user_ids",ids);
                        // Reported with status 1 and the share type from the arguments;
                        // shareCallback ignores the reply, and the toast and finish below do not
                        // wait for it.
                        ApiServiceImpl.getInstance().reportShareResult(shareDetails.getShare_history_id(),shareType,1, params,shareCallback);
                    }
                    showToast("分享成功");
                    // On X86 the activity finishes after a 250 ms delay instead of at once.
                    if (BaseAppContext.X86) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShareFriendFragment.this.getActivity().finish();
                            }
                        }, 250);
                    }else{
                        ShareFriendFragment.this.getActivity().finish();
                    }
                }else{
                    showToast("请选择要分享的好友!");
                }
            }
        });

    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once and reused, so repeated calls return the same presenter the adapter is
        // given.
        if(presenter == null){
            presenter = new ShareListPresenter(this);
        }
        return presenter;
    }
    private ShareListPresenter presenter;

    void setLoadMoreEnabled(boolean flag){
        // friendList is null after onDestroy, so late calls do nothing.
        if (null != friendList){
            friendList.setLoadingMoreEnabled(flag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        friendList = (XRecyclerView)findView(R.id.prl_view_friend);
        allSelectIcon = (ImageView)findView(R.id.icon_all_share);
        allSelectText = (TextView)findView(R.id.txt_all_seletor);
        allSelectView = findView(R.id.view_all_seletor);
        shareButton = (Button)findView(R.id.btn_share);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        friendList.setLayoutManager(layoutManager);
        friendList.setPullRefreshEnabled(true);
        //动画效果
        friendList.getItemAnimator().setChangeDuration(0);
        adapter = new UserShareAdapter(getActivity(), friends, presenter);
        friendList.setAdapter(adapter);

        bindListeners();
        // Starts a pull refresh, which calls the loading listener's onRefresh and so the
        // presenter; the listeners must already be bound.
        friendList.refresh();
    }
    private ShareDetailsP shareDetails;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ShareInfoActivity, or the cast throws; details are read once, on
        // attach.
        shareDetails = ((ShareInfoActivity)activity).getShareDetails();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodfriend, container,false);
        if (getArguments() != null){
            // With no arguments shareType stays 0; getInt also gives 0 for a missing "type" key.
            shareType = getArguments().getInt("type");
        }
        setRootView(view);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != friendList){
            // Releases the list and clears the field, so callbacks after destruction see null and
            // return.
            friendList.destroy();
            friendList = null;
        }
    }
    /**
     * -1 until the first item tap.
     */
    private int lastSelectedIndex = -1;
    private int shareType;
    /**
     * Receives the share report result and does nothing with it.
     */
    private DataCallback<GeneralResultP> shareCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP obj) {

        }
    };

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        // After a failure load-more stays off until the next pull refresh turns it back on; both
        // loading indicators are then stopped.
        setLoadMoreEnabled(false);
        requestDataFinish();
    }

    @Override
    public void requestDataFinish() {
        if (friendList == null) {
            return;
        }
        // Both indicators are stopped because either a refresh or a load-more may have issued the
        // request.
        friendList.refreshComplete(); // 下拉刷新完毕
        friendList.loadMoreComplete(); // 上拉加载完毕
    }
}
