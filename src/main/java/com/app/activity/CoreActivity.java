package com.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.model.RuntimeData;
import com.app.model.form.Form;

import com.app.widget.CoreWidget;

import app.base.presenter.BasePresenter2;

/**
 * Root of the app's activities. onCreate runs onBeforeCreate, setRequestedOrientation(), makes
 * the page's presenter (getPresenter, which also gets onResume/onPause/onDestroy), then
 * onCreateContent (where a page sets its layout), addViewAction and onAfterCreate. It keeps the
 * current activity in RuntimeData, shows toasts and a progress dialog, opens pages with a Form as
 * the "param" extra and hands permission answers to the listener set before the request.
 */
public abstract class CoreActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    private Toast toast;
    private Dialog progressDialog;
    private onRequestPermissionsResult permissionListener;
    private CoreWidget widget;

    /**
     * Answer of a permission request made after setOnRequestPermissionInterface.
     */
    public interface onRequestPermissionsResult {
        void storageAccepted();

        void storageRefuse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeCreate(savedInstanceState);
        setRequestedOrientation();
        RuntimeData.getInstance().setCurrentActivity(this);
        // The page's presenter is made before its content, so pages can use it from onCreateContent on.
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onCreate(this);
        }
        onCreateContent(savedInstanceState);
        widget = onCreateWidget();
        if (widget != null) {
            widget.onCreate(getIntent());
        }
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    /**
     * The page's widget (e.g. a web widget from its layout), made after onCreateContent; it then
     * gets the page's lifecycle.
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    /**
     * Orientation hook; subclasses fix the orientation here.
     */
    protected void setRequestedOrientation() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
        if (widget != null) {
            widget.onResume();
        }
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widget != null) {
            widget.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (widget != null) {
            widget.onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (widget != null) {
            widget.onNewIntent(intent);
        }
        if (fragment != null) {
            fragment.dispatchNewIntent(intent);
        }
    }

    private app.base.BaseFragment fragment;

    /**
     * The page's main fragment; its widgets then get this page's key presses and new intents.
     */
    public void setFragment(app.base.BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (fragment != null && fragment.dispatchKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (widget != null) {
            widget.onDestroy();
        }
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        hideProgress();
        cancelToast();
        if (RuntimeData.getInstance().getCurrentActivity() == this) {
            RuntimeData.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    protected BasePresenter2 getPresenter() {
        return null;
    }

    public Activity getActivity() {
        return this;
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    // ---- toasts ----

    public void showToast(String message) {
        if (message == null || isFinishing()) {
            return;
        }
        cancelToast();
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(int resId) {
        showToast(getResString(resId));
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    // ---- progress ----

    public void showProgress(String message) {
        showProgress(message, true);
    }

    public void showProgress(String message, boolean cancelable) {
        showProcess(message, R.layout.process_dialog_ios, cancelable);
    }

    protected void showStartProcess(boolean cancelable) {
        showProcess("", R.layout.process_dialog_ios, cancelable);
    }

    /**
     * Shows (or keeps showing) the progress dialog with the given layout; a TextView in it gets the
     * message.
     */
    protected void showProcess(String message, int layoutId, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.setContentView(layoutId);
        }
        progressDialog.setCancelable(cancelable);
        if (message != null && !message.isEmpty()) {
            View view = progressDialog.findViewById(android.R.id.message);
            if (view instanceof TextView) {
                ((TextView) view).setText(message);
            }
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window is already gone
            }
            progressDialog = null;
        }
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public void startRequestData() {
    }

    // ---- network ----

    protected void openNetSetting() {
        startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }

    protected void netCanUse() {
    }

    // ---- pages ----

    /**
     * The parameter object (a Form or another Serializable) this page was opened with, or null.
     */
    public Object getParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        return BaseController.getAppController().parseIntent(intent);
    }

    public void goTo(Class<? extends Activity> cls) {
        goTo(cls, null);
    }

    public void goTo(Class<? extends Activity> cls, Form form) {
        BaseController.getAppController().startActivityForResult(this, cls, form, false, -1);
    }

    /**
     * Opens cls with the given intent flags (e.g. NEW_TASK | CLEAR_TASK for a fresh task).
     */
    public void goTo(Class<? extends Activity> cls, int flags) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(flags);
        startActivity(intent);
    }

    public void goToForResult(Class<? extends Activity> cls, int requestCode) {
        goToForResult(cls, null, requestCode);
    }

    public void goToForResult(Class<? extends Activity> cls, Form form, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Form version for a plain value (e.g. a String mode key) read back by getParam().
     */
    public void goToForResult(Class<? extends Activity> cls, java.io.Serializable param, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("param", param);
        startActivityForResult(intent, requestCode);
    }

    // ---- activity results ----

    private app.view.ActivityResultListener activityResultListener;

    /**
     * The listener (e.g. a picture picker) also gets every activity result of this page.
     */
    public void setActivityResult(app.view.ActivityResultListener listener) {
        activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---- permissions ----

    public void setOnRequestPermissionInterface(onRequestPermissionsResult listener) {
        permissionListener = listener;
    }

    /**
     * Permission step before a page's work; pages that need permissions override it.
     */
    protected void checkPermissions() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onRequestPermissionsResult listener = permissionListener;
        if (listener == null) {
            return;
        }
        permissionListener = null;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.storageAccepted();
        } else {
            listener.storageRefuse();
        }
    }
}
