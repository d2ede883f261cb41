/*
 * Base class for full-screen dialogs. A subclass supplies a layout resource through getLayoutId,
 * which is read once in the constructor. show2 builds an inner AlertDialog with that layout, shows
 * it, then stretches its window to the whole screen. Every dismiss of the inner dialog runs the
 * onDismissed hook. The cancelable flag is stored so it can be applied both to a dialog that is
 * already showing and to each new one. checkProtocolError maps a protocol's error code to an
 * account-controller action.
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

import com.app.activity.YWBaseActivity;
import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.model.protocol.BaseProtocol;
import com.app.util.Logger;

public abstract class FullScreenDialog implements View.OnClickListener{
    protected FullScreenAlertDialog dialog;
    protected int layoutId = -1;
    protected YWBaseActivity activity;
    private boolean cancelable = false;
    public FullScreenDialog(YWBaseActivity activity) {
        this.activity = activity;
        // getLayoutId runs before a subclass constructor body has executed, so implementations
        // must not depend on subclass instance fields.
        layoutId = getLayoutId();
    }

    /**
     * 检测协议是否有错误码以及对错误码进行处理
     *
     * @return true 表示没有需要处理的错误
     */
    protected boolean checkProtocolError(BaseProtocol protocol, boolean isShowError) {
        // A null protocol yields false. Codes -100, -101 and -102 trigger their account action and
        // also yield false. Otherwise the result is true when the code is 0 or the error URL is
        // empty; for example, error 5 with an empty URL returns true.
        boolean isSuccess = false;
        if (protocol != null) {
            if (protocol.getError() == -100) {
                ControllerFacade.getAccountController().saveUserPair(protocol.getSid(), protocol.getError_url());
            } else if (protocol.getError() == -101) {
                ControllerFacade.getAccountController().removeKey(protocol.getError_reason());
            } else if (protocol.getError() == -102) {
                ControllerFacade.getAccountController().openLogout();
            } else if (protocol.getError() == 0 || TextUtils.isEmpty(protocol.getError_url())) {
                isSuccess = true;
            } else {
                Logger.infoTag("devuser", "当前错误url不为空:"+protocol.getError_url());
                ControllerFacade.getAccountController().openUrl(protocol.getError_url());
            }
        }
        return isSuccess;

    }

    protected abstract int getLayoutId();

    protected void onDismissed() {

    }

    public class FullScreenAlertDialog extends AlertDialog {

        private int layoutId;

        public FullScreenAlertDialog(Context context, int themeResId, int layoutId) {
            super(context, themeResId);
            this.layoutId = layoutId;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // onDismissed runs after the window is gone, for every dismiss routed through this
            // override.
            onDismissed();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutId);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            // Updates a dialog that is already showing; a later show2 applies the stored value
            // again.
            dialog.setCancelable(cancelable);
        }
    }

    public void show2() {
        // A negative layout id (the default is -1) shows nothing and leaves the dialog field
        // untouched.
        if (layoutId < 0) {
            return;
        }
        // Each call creates a new dialog and replaces the field; this method does not dismiss a
        // previously shown one.
        dialog = new FullScreenAlertDialog(activity, R.style.baseDialog, layoutId);
        dialog.setCancelable(cancelable);
        dialog.show();
        Window win = dialog.getWindow();
        View decoerView = win.getDecorView();
        // Zero decor padding, together with MATCH_PARENT width and height, lets the content reach
        // every edge of the screen.
        decoerView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams window = win.getAttributes();
        window.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(window);
    }

}
