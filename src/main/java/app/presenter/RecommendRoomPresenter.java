/*
 * Loads recommended rooms for a RecommendRoomView and tracks a stored first-run flag. It also
 * reports a message click to the fans controller. A main-looper Handler lets finishLoading end the
 * view's loading state on the main thread.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import com.app.yuewangame.view.RecommendRoomView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ReconmendPlayRoomP;
import com.app.util.CacheStore;

/**
 * 推荐房间演示者
 */
public class RecommendRoomPresenter extends BasePresenter2 {

    private RecommendRoomView view;
    private SkillOrderController dataManager;

    /**
     * Runs on the main thread after the current message and only ends loading.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFinish();
        }
    };

    public RecommendRoomPresenter(RecommendRoomView view) {
        this.view = view;
        dataManager = PlayWithApiImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void sendChatMessage(String message_id) {
        // Reports message_id through clickBanner; the reply is ignored.
        ControllerFacade.getFansController().clickBanner(message_id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {

            }
        });
    }
    /*加载推荐房间*/
    public void loadRecommendRooms(){
        dataManager.loadRecommendRooms(new DataCallback<ReconmendPlayRoomP>() {
            @Override
            public void dataCallback(ReconmendPlayRoomP object) {
                if(checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showRecommendRooms(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                // Ends loading after every reply, including ones checkResult rejects.
                view.requestDataFinish();
            }
        });
    }

    //得到是否是第一次运行
    public boolean isFirstRun() {
        //判断是否第一次运行
        boolean isFirstRun = CacheStore.getInstance().getBoolean("GameOrder_isFirstRun");
        // When the stored flag is false, it is set to true and the method returns true. Once the
        // flag reads true, later calls return false without writing.
        if(!isFirstRun){
            CacheStore.getInstance().putBoolean("GameOrder_isFirstRun", true);
        }
        return !isFirstRun;
    }

    /*完成加载*/
    public void finishLoading(){
        // Ends loading through the handler instead of calling the view directly.
        handler.sendEmptyMessage(0);
    }
}
