/*
 * Gathers the requests behind the user, sign-in and playing-book screens. Each method sends one
 * request through the fans, book or account controller and, when checkCallbackData accepts the
 * response, passes it to the UserInfoView or to a callback supplied by the caller. Two first-run
 * checks keep one-shot flags in CacheStore. Book comments and chapter pages depend on what
 * AudioPlayManager is currently playing, and comment submissions share one lazily created callback
 * that reports only failures.
 */
package com.ixbevan.app.oledu.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ApiService;
import com.app.controller.BookController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.UserRequestParms;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SignDetailsInfoP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.UserDetailP;
import com.app.service.AudioPlayManager;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.ixbevan.app.oledu.view.UserInfoView;

import core.mvp.presenter.BasePresenter;

public class UserSignPresenter extends BasePresenter {
    private UserInfoView view;
    private ApiService userController;
    private BookController chapterController;
    private DataCallback<GeneralResultP> generalCallback;

    public UserSignPresenter(UserInfoView view) {
        super(view);
        this.view = view;
        userController = ControllerFacade.getFansController();
        chapterController = ControllerFacade.getBookController();
    }


    /**
     * Returns true only when the stored flag reads false, and stores true at the same moment, so a
     * second call returns false. The answer is therefore given once per stored state, not once per
     * screen visit.
     */
    public boolean isPersonalFirstRun() {
        boolean isFirst = CacheStore.getInstance().getBoolean("Personal_isFirstRun");
        if (!isFirst) {
            CacheStore.getInstance().putBoolean("Personal_isFirstRun", true);
        }
        return !isFirst;
    }


    /**
     * Follows the same one-shot rule as isPersonalFirstRun, with its own flag key so the two
     * screens are tracked separately.
     */
    public boolean isMainFirstRun() {
        boolean isFirst = CacheStore.getInstance().getBoolean("MainActivity_isFirstRun");
        if (!isFirst) {
            CacheStore.getInstance().putBoolean("MainActivity_isFirstRun", true);
        }
        return !isFirst;
    }


    /**
     * Runs without the view's loading indicator, and responses that carry an error are dropped
     * silently.
     */
    public void loadSignBox() {
        userController.loadSignBox(new DataCallback<SignBoxP>() {
            @Override
            public void dataCallback(SignBoxP signBoxP) {
                if (checkCallbackData(signBoxP, false)) {
                    if (signBoxP.isErrorNone()) {
                        view.showSignBox(signBoxP);
                    }
                }
            }
        });
    }

    public void navigateToErrorUrl() {
        view.startRequestData();
        userController.getJumpUrl(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                view.requestDataFinish();
                if (checkCallbackData(p, false)) {
                    // The URL is opened through the account controller only when there is no error
                    // and the response carries one; otherwise the request only ends the loading
                    // state.
                    if (p.isErrorNone() && null != p.getError_url()) {
                        ControllerFacade.getAccountController().openUrl(p.getError_url());

                    }
                }
            }
        });
    }

    public void loadUserDetail() {
        userController.getUserDetail(new UserRequestParms(), new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showUserSummary(p);
                    }
                }
                // Placed after the check so the loading state ends even when the response is
                // rejected or carries an error.
                view.requestDataFinish();
            }
        });
    }

    public void loginIm() {
        userController.loginIm(new DataCallback<LoginRegistP>() {
            @Override
            public void dataCallback(LoginRegistP p) {
                if (checkCallbackData(p, false)) {
                    if(p!=null){
                        if(p.isErrorNone()){
                            // The title is shown only with a positive id and a non-empty password.
                            if(p.getId()>0&&!TextUtils.isEmpty(p.getIm_password())){
                                view.showTitle(p.getId(),p.getIm_password());
                            }

                        }

                        // Runs whether or not the login succeeded, but only while Logger.enabled
                        // is true.
                        if (!TextUtils.isEmpty(p.getError_reason()) && Logger.enabled) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }


                }
            }
        });
    }
    /**
     * 开始签到
     *
     * @param callback
     */
    public void userSignIn(final DataCallback<SignInResultP> callback) {
        // The caller's callback is invoked only when checkCallbackData accepts the response;
        // otherwise the caller never hears back.
        userController.userSignIn(new DataCallback<SignInResultP>() {
            @Override
            public void dataCallback(SignInResultP p) {
                Log.i("TAG", "userSignIn dataCallback: " + (p != null ? p.getError_url() : null));
                if (checkCallbackData(p, false)) {
                    Log.i("TAG", "userSignIn dataCallback: ");
                    callback.dataCallback(p);
                }
            }
        });
    }

    /**
     * 签到
     *
     * @param freeCount
     * @param callback
     */
    public void signInByType(int freeCount, final DataCallback<SignInResultP> callback) {
        // freeCount is passed through unchanged, and forwarding follows the same rule as
        // userSignIn.
        userController.signInByType(freeCount, new DataCallback<SignInResultP>() {
            @Override
            public void dataCallback(SignInResultP p) {
                if (checkCallbackData(p, false)) {
                    callback.dataCallback(p);
                }
            }
        });
    }

    public void submitSignIn() {
        userController.submitSignIn(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                super.dataCallback(p);
                if (checkCallbackData(p, true)) {
                    // An error code of 0 hides the view's info; any other code shows the server's
                    // reason as a toast.
                    if (p.getError() == 0) {
                        view.hideInfo();
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void submitPlayInfo(int type, String content) {
        // The callback is created once and reused by every later submission.
        ensureGeneralCallback();
        // With nothing playing, no comment is sent and the caller gets no feedback.
        if (null != AudioPlayManager.instance().getCurrentPlayInfo()) {
            chapterController.submitBookComment(AudioPlayManager.instance().getCurrentPlayInfo().getId(), type, content, generalCallback);
        }
    }

    public void loadBookChapter(String ids, String orderNum) {
        // Stays null when nothing is playing, so the chapter request is then sent without a sort
        // or rank.
        BookChapterP chapterP = null;
        if (null != AudioPlayManager.instance().getCurrentPlayInfo()) {
            chapterP = new BookChapterP();
            chapterP.setSort(orderNum);
            chapterP.setRank(AudioPlayManager.instance().getCurrentPlayInfo().getRank());
        }
        // Always requests page 1; the callback parameter shadows the local chapterP.
        chapterController.loadChapterPage(ids, 1, chapterP, new DataCallback<BookChapterP>() {
            @Override
            public void dataCallback(BookChapterP chapterP) {
                if (checkCallbackData(chapterP, false)) {
                    if (chapterP.isErrorNone()) {
                        view.showBookChapterDetail(chapterP);
                    }
                }
            }
        });
    }

    public void showSignDialog() {
        userController.getSignDialogDetails(new DataCallback<SignDetailsInfoP>() {
            @Override
            public void dataCallback(SignDetailsInfoP p) {
                Log.i("TAG", "showSignAndPostDialog getSignDialogDetails: " + (p != null ? p.getError_reason() : null));
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showSignDetails(p);
                    }
                }
            }
        });
    }

    /**
     * Sends the same request as loadUserDetail, but the result goes to showFollowState.
     */
    public void refreshUserDetail() {
        userController.getUserDetail(new UserRequestParms(), new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showFollowState(p);
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    /**
     * Package-private. The shared callback reports only failures through requestDataFail, so
     * successful submissions show nothing.
     */
    void ensureGeneralCallback() {
        if (null == generalCallback) {
            generalCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP generalResultP) {
                    if (checkCallbackData(generalResultP, false)) {
                        if (!generalResultP.isErrorNone()) {
                            view.requestDataFail(generalResultP.getError_reason());
                        }
                    }
                }
            };
        }
    }
}
