/*
 * Loads one user's skill details and then pages through that user's evaluations, reporting each
 * result to UserSkillDetailsView. loadSkillDetails stores the user id and resets the page cursor,
 * so it has to run before loadMore. Each loadMore passes the last page received to the controller
 * and keeps the new page as the next cursor. When the last page has already been reached, the
 * handler posts the finish and a "no more" failure on the main looper instead of asking the
 * server.
 */
package lib.game.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import lib.game.view.UserSkillDetailsView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.EvaluationListP;
import com.app.model.protocol.UserSkillDetailsP;

/**
 * 用户技能详情演示者: one user's skill in one game, then further pages of its evaluations.
 */
public class UserSkillDetailsPresenter extends BasePresenter2 {

    private UserSkillDetailsView view;
    private SkillOrderController dataManager;
    private int userId;
    /**
     * The last page of evaluations shown; the cursor of loadMore.
     */
    private EvaluationListP lastEvaluations;

    /**
     * Bound to the main looper: ends loading and tells that there is no more.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFinish();
            view.requestDataFail("没有更多了");
        }
    };

    public UserSkillDetailsPresenter(UserSkillDetailsView view) {
        this.view = view;
        this.dataManager = PlayWithApiImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /*加载用户技能详情*/
    public void loadSkillDetails(int type, int user_id) {
        this.userId = user_id;
        // Clearing the cursor makes the next loadMore pass null to the controller rather than a
        // page left over from an earlier load.
        lastEvaluations = null;
        view.startRequestData();
        dataManager.loadSkillDetails(type, user_id, new DataCallback<UserSkillDetailsP>() {
            @Override
            public void dataCallback(UserSkillDetailsP object) {
                // Only an answer that passes checkResult is shown or has its error reason
                // reported, but loading is ended either way.
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showSkillDetails(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /*加载下一页评价*/
    public void loadMore() {
        // For example, a cursor with current_page 3 and total_page 3 stops here, while with no
        // cursor yet the request is always sent.
        if (lastEvaluations != null && lastEvaluations.getCurrent_page() >= lastEvaluations.getTotal_page()) {
            handler.sendEmptyMessage(0);
            return;
        }
        dataManager.loadEvaluations(String.valueOf(userId), lastEvaluations, new DataCallback<EvaluationListP>() {
            @Override
            public void dataCallback(EvaluationListP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        lastEvaluations = object;
                        view.showEvaluationList(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
