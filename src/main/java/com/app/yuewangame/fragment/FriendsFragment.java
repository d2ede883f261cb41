/*
 * Shows the user's friends in a pull-to-refresh list with a debounced search box, a new-friend
 * badge and an empty-state view. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy. While registered, CommomsResultP events update the badge, and
 * UserSimpleB events either drop one friend from the list or reload it. Typing in the search box
 * restarts a 444 ms delayed task that searches through the presenter or resets the search.
 * Presenter callbacks fill the adapter. showUserCard also stores the UserP that
 * updateNewFriendBadge reads, and it posts that UserP on EventBus with its red-dot flags set.
 */
package com.app.yuewangame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.utils.GifUtils;
import com.app.yuewangame.NewFriendActiviy;
import com.app.yuewangame.adapter.FriendListAdapter2;
import com.app.yuewangame.presenter.UserRoomPresenter;
import com.app.yuewangame.view.EditFormView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * desc：好友
 *
 */

public class FriendsFragment extends TitleBarFragment implements EditFormView {

    private PullToRefreshListView listView;
    private UserRoomPresenter presenter;
    private FriendListAdapter2 adapter;
    private View newFriendView;
    private View noFriendView;
    private TextView tagLabel;
    private FragmentActivity fragmentActivity;
    private EditText searchEdit;
    /**
     * Last UserP passed to showUserCard; updateNewFriendBadge does nothing while it is still null.
     */
    private UserP user;
    private RelativeLayout loadingLayout;
    private GifImageView loadingView;


    /**
     * Converts dp to pixels with the display density; for example 10 dp at density 3.0 gives 30
     * px, and the int cast truncates any fraction.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  rootView =  inflater.inflate(R.layout.fragment_friends, container, false);
        setRootView(rootView);

        // EventBus throws if the same subscriber registers twice, so the check matters when the
        // view is recreated for the same fragment instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentActivity   = getActivity();
        initFriendList();
        initListeners();
        refreshData();
    }

    private void initListeners() {
        newFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the local badge at once, before the broadcast and the navigation.
                tagLabel.setVisibility(View.INVISIBLE);
                // Hides the local badge, sends the refresh.friend.tag action through LocalBroadcastManager, then
                // opens the new-friend screen.
                LocalBroadcastManager broadcastManager= LocalBroadcastManager.getInstance(getContext());
                Intent intent = new Intent();
                intent.setAction("refresh.friend.tag");
                broadcastManager.sendBroadcast(intent);
                goTo(NewFriendActiviy.class,null);
            }
        });

        // onPullDownToRefresh: pull down refreshes, onPullUpToRefresh: pull up loads the next page
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });

        // Looked up here, not in initFriendList; searchTask reads this field, so no search may run
        // before initListeners.
        searchEdit = (EditText) findView(R.id.edt_search);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debugTag("XX", "afterTextChanged");
                // debounce: restart the pending search on every change
                if (searchPending) {
                    handler.removeCallbacks(searchTask);
                } else {
                    searchPending = true;
                }
                // Every keystroke pushes the search back by 444 ms; for example, three characters
                // typed 100 ms apart give one search about 444 ms after the last one.
                handler.postDelayed(searchTask, 444);
            }
        });

    }

    /**
     * True from the moment searchTask is posted until it runs, so afterTextChanged knows whether a
     * pending callback must be removed first.
     */
    private boolean searchPending = false;

    /**
     * Clearing the box resets only when the presenter still holds a search key, so emptying an
     * already empty box does nothing. setClearData(true) is called first so the next results
     * replace the list rather than append to it.
     */
    private Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            String key = searchEdit.getText().toString();
            if (TextUtils.isEmpty(key)) {
                if (!TextUtils.isEmpty(presenter.getSearchKey())) {
                    adapter.setClearData(true);
                    presenter.resetSearch();
                }
            } else {
                presenter.search(key);
            }
            searchPending = false;
        }
    };

    /**
     * Created with the Looper of the thread that constructs the fragment; searchTask runs on that
     * thread.
     */
    private Handler handler = new Handler();

    private void initFriendList() {
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingView = (GifImageView) findView(R.id.giftView_loading);
        GifUtils.loadGif(getActivity(), loadingView);

        newFriendView = findView(R.id.ll_look_newfriend);
        noFriendView = findView(R.id.rl_nofriend);
        tagLabel = (TextView) findView(R.id.lable_has_friends);
        listView = (PullToRefreshListView) findView(R.id.prl_friend);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // presenter must already exist here, since the adapter keeps the reference it is given.
        adapter = new FriendListAdapter2(getContext(), this, presenter, listView.getRefreshableView());
        listView.setAdapter(adapter);
    }

    private void loadMoreData() {
        adapter.loadMore();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if(presenter == null){
            presenter = new UserRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public void submitUserForm(UserForm form) {
        Map<String, String> map = new HashMap<>();
        map.put("src", "好友");
        MobclickAgent.onEvent(getActivity(), "10007",map);
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
    }

    public void refreshData() {
        adapter.refresh();
    }

    @Override
    public void showFollowUser(UserP user) {
        // A current_page of 1 or less marks a first page, which replaces the list; for example,
        // page 1 clears the list and page 2 appends to it.
        if(user.getCurrent_page() <= 1){
            adapter.setClearData(true);
        }
        adapter.addUsers(user);

    }

    /**
     * Posts the stored UserP on EventBus with both red-dot flags matching the count; for example,
     * new_friend_num 3 sets both flags true and shows "3", while 0 clears them and hides the
     * label.
     */
    public void updateNewFriendBadge() {
        if (user == null) {
            return;
        }
        int numFriends = user.getNew_friend_num();
        if (numFriends <= 0) {
            tagLabel.setVisibility(View.INVISIBLE);

            user.setShowHomeRedDot(false);
            user.setShowContactRedDot(false);
            EventBus.getDefault().post(user);
        } else {
            user.setShowHomeRedDot(true);
            user.setShowContactRedDot(true);
            EventBus.getDefault().post(user);
            tagLabel.setVisibility(View.VISIBLE);
            // Concatenating with "" passes a String; setText with a bare int would be taken as a
            // string resource id.
            tagLabel.setText("" + user.getNew_friend_num());
        }
    }

    @Override
    public void showUserCard(UserP user) {
        // The field is set first because updateNewFriendBadge reads it, not the parameter. A null
        // user leaves the badge unchanged and shows noFriendView.
        this.user = user;
        adapter.addUsers(this.user);
        updateNewFriendBadge();
        if(this.user != null && this.user.getTotal_entries()>0){
            noFriendView.setVisibility(View.GONE);
        }else{
            noFriendView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes sticky events from the whole default bus, not just those for this subscriber.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CommomsResultP resultP) {
        // Uses the same threshold as updateNewFriendBadge but changes only the label, not the
        // red-dot flags or the stored user.
        int numFriends = resultP.getNew_friend_num();
        if (numFriends <= 0) {
            tagLabel.setVisibility(View.INVISIBLE);
        } else {
            tagLabel.setVisibility(View.VISIBLE);
            tagLabel.setText("" + resultP.getNew_friend_num());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UserSimpleB userSimpleB) {
        // Ignores events with no valid id, and events that arrive before initFriendList has
        // created the adapter.
        if(userSimpleB==null || userSimpleB.getId()<=0)return;
        if(adapter==null)return;
        // Edits the list returned by getItems in place and then notifies the adapter, so no new
        // list is set.
        List<UserSimpleB> simpleBList = adapter.getItems();
        // When isSeletor is false, only the first item with a matching id is removed, since break
        // ends the loop; when it is true, the whole list is reloaded.
        if(!userSimpleB.isSeletor()){
            for (int i=0;i<simpleBList.size();i++){
                UserSimpleB userSimple = simpleBList.get(i);
                if(userSimple.getId()==userSimpleB.getId()){
                    simpleBList.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }else{
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the refresh indicator for either pull direction, then hides the loading overlay and
        // releases its GIF.
        listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingView.setImageDrawable(null);
    }

}
