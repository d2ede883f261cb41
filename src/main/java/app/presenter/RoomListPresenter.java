/*
 * Lists game rooms page by page for a RoomListView and builds room forms for the view to submit.
 * The shared callback shows each successful page and keeps it in lastRoomList. loadNextPage uses
 * that page to decide between fetching more and posting to a main-looper Handler. The handler
 * shows a bottom-reached message and ends loading.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import app.gameorder.iview.RoomListView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.UserForm;
import com.app.model.protocol.RoomListP;

/**
 * 房间列表的演示者
 */
public class RoomListPresenter extends BasePresenter2 {

    private RoomListView view;
    private SkillOrderController dataManager;
    private DataCallback<RoomListP> listCallback;

    /**
     * On the main thread it shows the fixed message, then ends loading.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //没有更多数据
            view.requestDataFail("已经到底了");
            view.requestDataFinish();
        }
    };
    /**
     * null until a first page succeeds, so loadNextPage before that reports no more.
     */
    private RoomListP lastRoomList;

    public RoomListPresenter(RoomListView view) {
        this.view = view;
        dataManager = PlayWithApiImpl.getInstance();
    }

    /**
     * 初始化房间回调
     */
    private void initRoomCallback() {
        // A single callback instance serves both page loads. lastRoomList is only set inside it,
        // so loadNextPage can skip this call.
        if(listCallback == null){
            listCallback = new DataCallback<RoomListP>() {
                @Override
                public void dataCallback(RoomListP object) {
                    if(checkResult(object,false)){
                        if(object.isErrorNone()){
                            view.showRoomList(object);
                            // Stored after the view is updated, and only for successful replies.
                            lastRoomList = object;
                        }else{
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                    view.requestDataFinish();
                }
            };
        }
    }
    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 申请建立房间
     * @param room_id
     * @param game_rank_keyword
     * @param room_name
     * @param room_notice
     */
    public void applyRoomForm(int room_id,int game_rank_keyword,String room_name,String room_notice){
        // Builds a form holding what RoomListAdapter passes (room id, owner id, the typed password,
        // channel name) and hands it to the view to submit.
        UserForm userForm = new UserForm();
        // The game_rank_keyword argument becomes user_id, room_name becomes passWord and
        // room_notice becomes channel_name. No request is sent from here.
        userForm.room_id = room_id;
        userForm.user_id = game_rank_keyword;
        userForm.passWord = room_name;
        userForm.channel_name = room_notice;
        view.submitRoomForm(userForm);
    }

    /**
     * 加载游戏房间列表
     */
    public void loadFirstPage() {
        initRoomCallback();
        // null marks a first-page request.
        dataManager.loadRoomList(null,listCallback);
    }

    //加载下一页
    public void loadNextPage() {
        // Example: current_page 4 of total_page 4 posts to the handler; 2 of 4 fetches the next
        // page with lastRoomList.
        if(lastRoomList != null && lastRoomList.getCurrent_page() < lastRoomList.getTotal_page()){
            dataManager.loadRoomList(lastRoomList,listCallback);
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 显示错误信息
     * @param error_reason
     */
    public void showError(String error_reason){
        // Passes an outside error message straight to the view.
        view.requestDataFail(error_reason);
    }

}
