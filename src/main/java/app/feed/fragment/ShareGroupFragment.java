/*
 * Lists the user's group chats in a pageable, pull-to-refresh list driven by ShareListPresenter,
 * and shares the content held by the host ShareInfoActivity into the groups the user picks. Group
 * taps and the select-all row keep selectedGroups matched with each group's selector flag. On
 * share, one chat is opened per chosen group, the group ids are reported to the API, and the
 * activity finishes after a toast. onAttach, onCreateView and onActivityCreated supply, in that
 * order, the share details, the "type" argument, and the list setup that ends in the first
 * refresh.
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
import com.app.jokes.adapter.GroupChatShareAdapter;
import com.app.model.BaseAppContext;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.UserSimpleB;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.TitleBarFragment;
import app.feed.presenter.ShareListPresenter;
import app.feed.view.GroupChatView;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareGroupFragment extends TitleBarFragment implements GroupChatView {

    @Override
    public void showGroupChats(List<GroupChatB> groups) {
        // Null or empty results leave the list as it is.
        if (null != groups && groups.size() > 0) {
            adapter.refreshGroups(groups);
        }
    }

    /**
     * The live selection list is returned, not a copy.
     */
    public List<GroupChatB> getSelectedGroups() {
        return selectedGroups;
    }

    /**
     * Empty body: user results are not shown on this screen.
     */
    @Override
    public void showUsers(List<UserSimpleB> results) {
    }

    private List<GroupChatB> groups = new ArrayList<GroupChatB>();
    private List<GroupChatB> selectedGroups = new ArrayList<GroupChatB>();
    private GroupChatShareAdapter adapter;
    private ImageView allSelectIcon;
    private TextView allSelectText;
    private View allSelectView;
    private boolean allSelected = false;
    private Button shareButton;
    private XRecyclerView groupList;
    LinearLayoutManager layoutManager;

    private void bindListeners() {
        groupList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Re-enables load-more, which requestDataFail turns off.
                setLoadMoreEnabled(true);
                presenter.refreshGroupChats(); // 刷新
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreGroupChats();
            }
        });
        adapter.setOnItemSelectListener(new GroupChatShareAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The tapped group's flag and its selection membership flip together.
                if(adapter.getGroups() != null && adapter.getGroups().size() > 0){
                    lastSelectedIndex = position;
                    GroupChatB groupChatB = adapter.getGroups().get(position);
                    groupChatB.setSeletor(!groupChatB.isSeletor());
                    if(!selectedGroups.contains(groupChatB)){
                        selectedGroups.add(groupChatB);
                    }else{
                        selectedGroups.remove(groupChatB);
                    }
                    // Reports row position + 1: a tap on the first group (index 0) notifies row 1.
                    adapter.notifyItemChanged(lastSelectedIndex + 1);
                }
            }
        });
        allSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.getGroups() != null && adapter.getGroups().size() > 0){
                    // Every loaded group is removed and, when selecting, added back, so each
                    // appears once; the next click removes them all.
                    for(int i=0; i<adapter.getGroups().size(); i++){
                        GroupChatB groupChatB = adapter.getGroups().get(i);
                        groupChatB.setSeletor(!allSelected);
                        selectedGroups.remove(groupChatB);
                        if(!allSelected){
                            selectedGroups.add(groupChatB);
                        }
                    }
                }
                // Text and icon reflect the new state; they also flip when no groups are loaded.
                allSelectText.setText(allSelected ? "全选" : "不全选");
                allSelectIcon.setSelected(!allSelected);
                allSelected = !allSelected;
                adapter.notifyDataSetChanged();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedGroups.size() > 0  && shareDetails != null){
                    MessageChatForm messageChatForm = new MessageChatForm();
                    // One form is reused; setGroupChat swaps in each group before its
                    // openShareChat call.
                    messageChatForm.setChatType("group");
                    String ids = "";
                    for(GroupChatB group : selectedGroups){
                        // Group ids are comma-joined with a trailing comma, e.g. groups 12 and 40
                        // give "12,40,".
                        ids += group.getGroup_id() + ",";
                        messageChatForm.setGroupChat(group);
                        ControllerFacade.getAccountController().openShareChat(messageChatForm, shareDetails);
                    }
                    // The toast and the finish run only inside this branch, after the report is
                    // sent.
                    if(!TextUtils.isEmpty(ids)){
                        Map<String,String> map = new HashMap<>();
                        map.put("group_chat_ids", ids);

                        if (shareDetails != null){
                            // Status 1 and the share type from the arguments go with the ids;
                            // shareCallback ignores the reply.
                            ApiServiceImpl.getInstance().reportShareResult(shareDetails.getShare_history_id(),shareType,1,map,shareCallback);
                        }
                        showToast("分享成功");
                        // On X86, finishing waits 250 ms.
                        if (BaseAppContext.X86) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ShareGroupFragment.this.getActivity().finish();
                                }
                            }, 250);
                        }else{
                            ShareGroupFragment.this.getActivity().finish();
                        }
                    }
                }else{
                    showToast("请选择要分享的群组!");
                }
            }
        });

    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Lazily created and reused; the adapter receives this same instance in onActivityCreated.
        if(presenter == null){
            presenter = new ShareListPresenter(this);
        }
        return presenter;
    }
    private ShareListPresenter presenter;

    void setLoadMoreEnabled(boolean flag){
        // Guarded, since groupList is cleared in onDestroy.
        if (null != groupList){
            groupList.setLoadingMoreEnabled(flag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The friend-share layout and its view ids serve the group list too.
        groupList = (XRecyclerView)findView(R.id.prl_view_friend);
        allSelectIcon = (ImageView)findView(R.id.icon_all_share);
        allSelectText = (TextView)findView(R.id.txt_all_seletor);
        allSelectView = findView(R.id.view_all_seletor);
        shareButton = (Button)findView(R.id.btn_share);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupList.setLayoutManager(layoutManager);
        groupList.setPullRefreshEnabled(true);
        //动画效果
        groupList.getItemAnimator().setChangeDuration(0);
        adapter = new GroupChatShareAdapter(getActivity(), groups, presenter);
        groupList.setAdapter(adapter);

        bindListeners();
        // Triggers onRefresh and so the presenter, which is why the listeners are bound just
        // above.
        groupList.refresh();
    }
    private ShareDetailsP shareDetails;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless hosted by ShareInfoActivity; details are read once.
        shareDetails = ((ShareInfoActivity)activity).getShareDetails();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodfriend, container,false);
        if (getArguments() != null){
            // shareType is 0 when no arguments or no "type" key is given.
            shareType = getArguments().getInt("type");
        }
        setRootView(view);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != groupList){
            // Destroys the list and clears the field so later callbacks skip it.
            groupList.destroy();
            groupList = null;
        }
    }
    private int lastSelectedIndex = -1;
    private int shareType;
    /**
     * Share report results are received and dropped.
     */
    private DataCallback<GeneralResultP> shareCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP obj) {

        }
    };

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        // A failed request turns off load-more until the next pull refresh, then ends both
        // indicators.
        setLoadMoreEnabled(false);
        requestDataFinish();
    }

    @Override
    public void requestDataFinish() {
        // Ends both pull-refresh and load-more states, as either may be running; skipped once the
        // list is destroyed.
        if (null != groupList){
            groupList.refreshComplete();
            groupList.loadMoreComplete();
        }
    }
}
