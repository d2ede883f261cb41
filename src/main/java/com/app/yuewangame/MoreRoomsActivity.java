/*
 * Shows a pull-to-refresh grid of rooms for one category, which is passed in through start2.
 * initView reads the category label, sets the title to the label plus "房间", maps the label to a
 * request type and asks HotRoomPresenter for the first page. Pulling down refreshes the grid, and
 * pulling up loads more of the same type. The presenter answers through the RoomListView
 * callbacks: showRoomList replaces or extends the adapter, requestDataFinish ends the spinner, and
 * showError enters a live room. Room taps go to FollowHelper.enterRoom with the category type.
 */
package com.app.yuewangame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.CoreActivity;
import com.app.base.CommonActivity;
import com.app.controller.ControllerFacade;
import com.app.chat.R;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.app.utils.FollowHelper;
import com.app.yuewangame.adapter.MoreRoomAdapter;
import com.app.yuewangame.presenter.HotRoomPresenter;
import com.app.yuewangame.view.RoomListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreRoomsActivity extends CommonActivity implements PullToRefreshBase.OnRefreshListener2,
        RoomListView, MoreRoomAdapter.OnMoreRoomClickListener {
    /**
     * start2 and initTempType must agree on this outer bundle key and on the inner label key
     * below.
     */
    private static final String BUNDLE_TEMP_TYPE_KEY = "bundle_more_temp_type";
    private static final String TEMP_TYPE_KEY = "more_temp_type";
    private PullToRefreshGridView roomGrid;
    private MoreRoomAdapter roomAdapter;
    private String tempType;
    private HotRoomPresenter presenter;


    /**
     * The intent must carry the bundle with a non-null label, because both are dereferenced here.
     * For example, "热门" gives the title "热门房间" and the type "star". An empty label becomes "推荐",
     * then "hot", while the title shows just "房间". Any label outside the switch is sent unchanged
     * as the type.
     */
    private void initTempType() {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_TEMP_TYPE_KEY);
        StringBuilder typeName = new StringBuilder(bundle.getString(TEMP_TYPE_KEY));
        tempType = AppUtils.isEmptyString(typeName.toString()) ? "推荐" : typeName.toString();
        TextView tempNameText = (TextView) findViewById(R.id.txt_top_center);
        tempNameText.setText(typeName.append("房间").toString());
        switch (tempType) {
            case "热门":
                tempType = "star";
                break;
            case "推荐":
                tempType = "hot";
                break;
            case "感兴趣的":
                tempType = "recommend";
                break;
        }
        // The first page is requested as soon as the type is known.
        getPresenter().refreshRooms(tempType);
    }

    /**
     * Wraps the display label, such as "热门", in a nested Bundle. The mapping to a request type
     * happens on the receiving side.
     */
    public static void start2(@NonNull Context context, String tempType) {
        Intent intent = new Intent(context, MoreRoomsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TEMP_TYPE_KEY, tempType);
        intent.putExtra(BUNDLE_TEMP_TYPE_KEY, bundle);
        context.startActivity(intent);
    }


    /**
     * Sends the tap to FollowHelper.enterRoom, passing the category type as the source.
     */
    @Override
    public void onRoomClick(RoomListB roomListB) {
        // Type "recommend" is reported to enterRoom as "interest". The other types pass through as
        // they are.
        if (AppUtils.isEqual(tempType, "recommend")) {
            FollowHelper.getInstance().enterRoom(this, "interest", roomListB, true);
        } else {
            FollowHelper.getInstance().enterRoom(this, tempType, roomListB, true);
        }
    }

    @Override
    public void initData() {
        // With the grid in Mode.BOTH, this one listener receives both pull-down and pull-up
        // events.
        roomGrid.setOnRefreshListener(this);
    }

    @Override
    protected HotRoomPresenter getPresenter() {
        // Creates the presenter lazily, so initTempType can reach it through this getter before
        // anything else has asked for it.
        if (AppUtils.isNull(presenter)) {
            presenter = new HotRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return com.ixbevan.app.oledu.R.layout.activity_more_temp;
    }

    @Override
    public void initView() {
        initTempType();
        roomGrid = findViewById(com.ixbevan.app.oledu.R.id.gv_view_more);
        // BOTH enables pull-down refresh and pull-up loading on the same grid.
        roomGrid.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        getPresenter().refreshRooms(tempType);
    }

    @Override
    public void requestDataFail(String error) {
        // Hides the progress indicator first, then shows the error text as a toast.
        hideProgress();
        showToast(error);
    }

    @Override
    public void requestDataFinish() {
        // Skips the UI work when no context is available. Otherwise it hides progress and ends
        // whichever refresh animation is running.
        if (AppUtils.isNull(asContext())) {
            return;
        }
        hideProgress();
        roomGrid.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Loads the next page of the same category type used for the first page.
        getPresenter().loadMoreRooms(tempType);
    }

    @Override
    protected void setLeftPic(int leftPicId, OnClickListener onClickListener) {
        super.setLeftPic(leftPicId,onClickListener);
    }

    @Override
    public void startRequestData() {
        // Shows a progress dialog with the shared loading text while the presenter fetches rooms.
        showProgress(getString(com.ixbevan.app.oledu.R.string.txt_progress));
    }

    @Override
    public void showError(int room_id, int type, String channel_name) {
        // Records an analytics event tagged with the "src" key, then enters the live room. The
        // current activity class is stored on the form as aClass.
        Map<String, String> map = new HashMap<>();
        map.put("src", "房间列表");
        MobclickAgent.onEvent(asContext(), "10007", map);
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.channel_name = channel_name;
        userForm.aClass = RuntimeData.getInstance().getCurrentActivity().getClass();
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), userForm);
    }

    @Override
    public void onEmpty() {
        // Called when a page comes back with no rooms, to tell the user there is nothing more to
        // load.
        showToast("没有更多了哦!");
    }

    @Override
    public void showRoomList(List<RoomListB> list, boolean refresh) {
        // A refresh builds a new adapter over the returned list. A load-more appends to the
        // existing adapter, so a refresh must already have created it.
        if (AppUtils.isNull(asContext())) return;
        if (refresh) {
            roomAdapter = new MoreRoomAdapter(asContext(), list, this);
            roomGrid.setAdapter(roomAdapter);
        } else {
            roomAdapter.appendRooms(list);
        }
    }
}
