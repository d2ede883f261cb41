/*
 * Loads skill users page by page for a SkillUserView. Each request sends the page and pageSize
 * fields set from outside, plus the previous list, which is null on refresh. The lazily built
 * callback shows each successful list and keeps it in skillUserList. hasUsers and loadNextPage
 * read that stored list, and when no more pages exist a main-looper Handler just ends loading.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import app.order.contract.SkillUserView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.SKillUserListP;

/**
 * 主播功能展示相关演示者
 */
public class SkillUserListPresenter extends BasePresenter2 {

    private SkillUserView view;
    private SkillOrderController dataManager;
    /**
     * The last successful list, which is passed back for the next page. It stays null until a load
     * succeeds.
     */
    private SKillUserListP skillUserList;
    /**
     * Set only through setPage and sent unchanged with every request; it is not advanced per page.
     */
    private int page;
    /**
     * Sent as 0 until setPageSize sets it.
     */
    private int pageSize = 0;

    /**
     * Only ends loading on the main thread; no no-more message is shown.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFinish();
        }
    };
    private DataCallback<SKillUserListP> callback = null;

    public SkillUserListPresenter(SkillUserView view) {
        this.view = view;
        this.dataManager = PlayWithApiImpl.getInstance();
    }

    private void ensureCallback() {
        if(callback == null){
            callback = new DataCallback<SKillUserListP>() {
                @Override
                public void dataCallback(SKillUserListP object) {
                    if(checkResult(object,false)){
                        if(object.isErrorNone()){
                            view.showSkillUsers(object);
                            // Stored after the view is updated, and only for successful replies.
                            skillUserList = object;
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

    /*
    * 刷新重新加载*/
    public void refresh() {
        ensureCallback();
        // null as the previous list makes this a fresh load.
        dataManager.loadSkillUsers(page,pageSize,null,callback);
    }

    /*
    * 获取游戏的id*/
    public int getPage(){
        return page;
    }

    /*
    * 是否已有主播列表信息*/
    public boolean hasUsers() {
        // False when no list has loaded, or when the loaded list is empty or its users are null.
        return skillUserList != null && skillUserList.getUsers() != null && !skillUserList.getUsers().isEmpty();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // A null list falls to the else branch and loads with null, acting like refresh. Example:
        // current_page 3 of total_page 3 posts to the handler, and 1 of 3 fetches more.
        if(skillUserList != null && skillUserList.getCurrent_page() >= skillUserList.getTotal_page()){
            handler.sendEmptyMessage(0);
        }else{
            ensureCallback();
            dataManager.loadSkillUsers(page,pageSize,skillUserList,callback);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
