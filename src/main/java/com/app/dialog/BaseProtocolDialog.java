/*
 * Provides an abstract base for full-screen dialogs shown over a BaseActivity, plus a check that
 * sorts a BaseProtocol response into success or a handled error. The constructor caches the
 * subclass layout id. show3 builds a ContentAlertDialog from that id, shows it and stretches its
 * window to fill the screen. Every dismiss() of that dialog calls back into onDismiss.
 * checkProtocol hands error codes to the account controller obtained from ControllerFacade.
 */
package com.app.dialog;

import com.app.controller.ControllerFacade;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.model.protocol.BaseProtocol;
import com.app.util.Logger;

/**
 * 请求结果错误处理
 */
public abstract class BaseProtocolDialog implements View.OnClickListener {

    /**
     * Assigned only by show3, so it stays null until show3 runs with a non-negative layout id.
     */
    protected ContentAlertDialog dialog;
    protected BaseActivity activity;

    /**
     * A non-static inner class, so it can call the enclosing instance's onDismiss hook.
     */
    public class ContentAlertDialog extends AlertDialog {
        private int layoutRes;

        public ContentAlertDialog(Context context, int themeResId, int layoutRes) {
            super(context, themeResId);
            this.layoutRes = layoutRes;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Runs after the window is gone, so subclasses can react to any close that goes
            // through dismiss().
            onDismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout is set here, which happens during the first show(), not at construction.
            setContentView(layoutRes);
        }
    }

    public BaseProtocolDialog(BaseActivity activity) {
        this.activity = activity;
        // getLayoutId runs inside the base constructor, before subclass field initializers, so it
        // must return a value that does not rely on subclass fields.
        this.layoutId = getLayoutId();
    }

    /**
     * 判断请求是否成功，失败时按错误码交由控制器处理，有error_url时打开该地址
     */
    protected boolean checkProtocol(BaseProtocol protocol, boolean autoDismissOnFinish) {
        boolean result;
        if (protocol != null) {
            // Codes -100, -101 and -102 each trigger an account action and return false. Any other
            // nonzero code returns false only when error_url is non-empty. For example, error 5
            // with an empty error_url falls through and returns true.
            if (protocol.getError() == -100) {
                ControllerFacade.getAccountController().saveUserPair(protocol.getSid(), protocol.getError_url());
                result = false;
            } else if (protocol.getError() == -101) {
                ControllerFacade.getAccountController().removeKey(protocol.getError_reason());
                result = false;
            } else if (protocol.getError() == -102) {
                ControllerFacade.getAccountController().openLogout();
                result = false;
            } else if (protocol.getError() != 0 && !TextUtils.isEmpty(protocol.getError_url())) {
                /*自定义跳转页面*/
                Logger.infoTag("ansen", "当前错误url不为空:" + protocol.getError_url());
                ControllerFacade.getAccountController().openUrl(protocol.getError_url());
                result = false;
            } else {
                result = true;
            }
        } else {
            // A null response counts as a failure.
            result = false;
        }
        return result;
    }

    /**
     * The value -1 means no layout; show3 does nothing while the id is negative.
     */
    protected int layoutId = -1;

    protected abstract int getLayoutId();

    public void setDismissOnFinish(boolean dismissOnFinish) {
        this.dismissOnFinish = dismissOnFinish;
    }

    private boolean dismissOnFinish = false;

    public void show3() {
        if (layoutId < 0) {
            return;
        }
        dialog = new ContentAlertDialog(activity, R.style.baseDialog, layoutId);
        // Window attributes are changed after show(), once onCreate has set the content view.
        dialog.show();
        Window potion = dialog.getWindow();
        //dialog padding to 0
        potion.getDecorView().setPadding(0, 0, 0, 0);
        //dialog width and height
        WindowManager.LayoutParams params = potion.getAttributes();
        // MATCH_PARENT in both directions, together with zero decor padding, makes the dialog
        // cover the whole window.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        potion.setAttributes(params);
    }

    /**
     * Empty hook, called after each dismiss of the dialog built by show3.
     */
    protected void onDismiss() {

    }

}
