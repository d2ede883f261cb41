/*
 * Hosts a web page in a camera-capable activity and passes native events into the page as
 * JavaScript calls. When a page finishes loading, onPageFinish reads open_mobile_event from its
 * URL into the shared FRuntimeData singleton. A value of 1 turns on forwarding of shakes,
 * audio-volume uid lists and close requests to the page. Close attempts from the back button, the
 * close icon or status code 4 first call appCloseWebView in the page. After 500 ms, isJsControl
 * and the current room id decide between sending the controller's close URL through the handler
 * and a plain finish. A local "action.finish.app.activity" broadcast also finishes the activity,
 * and onDestroy undoes every registration.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.controller.AudioVolumeController;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.listener.AudioVolumeListener;
import com.app.listener.ShakeListener;
import com.app.model.FRuntimeData;
import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;
import com.app.widget.webwidgetoriginal.WebWidget;
import com.app.widget.webwidgetoriginal.WebWidgetListener;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

public class WebOldActivity extends BaseCameraActivity implements WebWidgetListener, ShakeListener.OnShakeListener, AudioVolumeListener {
    /**
     * Assigned in onCreateWidget; the click, back, status and destroy paths use it without a null
     * check, so they depend on that call having run.
     */
    private WebWidget webWidget = null;
    private View netErrorView = null;
    private Button btnRefresh = null;
    private ShakeListener shakeListener;
    /**
     * Message code that MyHander turns into the account controller's close URL instead of a direct
     * finish.
     */
    private static final int WebActionCloseForJS = 0x1;
    private FinishReceiveBrodcast receiveBrodcast;
    private ImageView img_back_full_screen;
    /**
     * Created with the activity, so it runs on the thread that built the activity and serves both
     * the delayed close checks and the close message.
     */
    private MyHander hander = new MyHander(this);

    /**
     * Static nested class with a WeakReference, so pending delayed messages do not keep the
     * activity reachable.
     */
    private static class MyHander extends Handler {
        private WeakReference<WebOldActivity> mActivity = null;

        public MyHander(WebOldActivity activity) {
            mActivity = new WeakReference<WebOldActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            WebOldActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null)
                return;
            switch (msg.what) {
                case WebActionCloseForJS:
                    ControllerFacade.getAccountController().openUrl("app://close/web/game/local");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        netErrorView = this.findViewById(R.id.network_error);
        btnRefresh = (Button) this.findViewById(R.id.btn_network_error);
        img_back_full_screen = (ImageView) this.findViewById(R.id.img_web_back);
        View baseTitle = findViewById(R.id.title_details);
        // Only created here; the sensor is registered in onResume and unregistered in onPause and
        // onDestroy.
        shakeListener = new ShakeListener(this);
        shakeListener.setListener(this);

        receiveBrodcast = new FinishReceiveBrodcast();
        IntentFilter filter = new IntentFilter("action.finish.app.activity");
        // Registered through LocalBroadcastManager, so only in-process local broadcasts reach it;
        // it is unregistered in onDestroy.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiveBrodcast, filter);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * One listener is shared by the refresh button, both title-bar views and the full-screen back
     * image, and it branches on the clicked view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_network_error)
                refresh();
            else if (v.getId() == R.id.view_top_left)
                backAction();
            else if (v.getId() == R.id.view_top_right) {
                // The close icon lets the page handle closing only when the flag is exactly 1; any
                // other value, including the -1 reset, finishes at once.
                if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                    //如果有移动事件传递
                    webWidget.loadUrl("javascript:appCloseWebView()");
                    // After 500 ms, a page that has set jsControl keeps control. Otherwise room id
                    // 0 sends WebActionCloseForJS and any other room id finishes. For example,
                    // jsControl false and room 0 goes through the controller URL.
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FRuntimeData.getInstance().isJsControl()) {
                                return;
                            } else {
                                //如果没控制，查看底下是否有内容
                                if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                                    //已经是下面没有内容了，说明直接关闭
                                    hander.sendEmptyMessage(WebActionCloseForJS);
                                } else {
                                    finish();
                                }
                            }
                        }
                    }, 500L);
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.img_web_back)
                backAction();
        }
    };

    /**
     * The widget gets the back key first. Only when onKeyDown returns false does the close
     * sequence run, the same one the close icon uses.
     */
    private void backAction() {
        if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            //还是交给js去处理
            if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                //如果有移动事件传递
                webWidget.loadUrl("javascript:appCloseWebView()");
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FRuntimeData.getInstance().isJsControl()) {
                            return;
                        } else {
                            //如果没控制，查看底下是否有内容
                            if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                                //已经是下面没有内容了，说明直接关闭
                                hander.sendEmptyMessage(WebActionCloseForJS);
                            } else {
                                finish();
                            }
                        }
                    }
                }, 500L);
            } else {
                finish();
            }

        }
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Needs R.layout.activity_web to be set already, since onCreateContent calls
        // setContentView before super.onCreateContent.
        this.webWidget = (WebWidget) this.findViewById(R.id.widget_web);
        this.webWidget.initWebView(this, "", true);
        return webWidget;
    }

    @Override
    protected void onDestroy() {
        ControllerFacade.getAccountController().finishWebFlow();

        if (shakeListener != null)
            shakeListener.unregisterSensor();
        AudioVolumeController.getInstance().clearListener();
        // Clears the shared flag so the next web page does not start with JS control left over
        // from this one.
        FRuntimeData.getInstance().setJsControl(false);
        if (receiveBrodcast != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBrodcast);
        }
        // Runs after the listeners are removed, so shake and volume callbacks do not reach a
        // destroyed web view.
        webWidget.destroyWebView();
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public WebForm getForm() {
        return (WebForm) super.getParam();
    }

    @Override
    public void getPicture(final DataCallback<String> callback) {
        takePicture(callback, CropActivity.class, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account controller sees each activity result before the base class handles it.
        ControllerFacade.getAccountController().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAudioVolumeIndication(List<Integer> uidAry) {
        // Forwards only when the flag is 1 and the list is non-empty. Gson writes the list as a
        // JSON array, so uids 12 and 34 become javascript:listenerById([12,34]).
        if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
            //如果有移动事件传递
            if (webWidget != null) {
                if (uidAry != null && uidAry.size() > 0) {
                    Gson gson = new Gson();
                    String uidJsonAry = gson.toJson(uidAry);
                    if (!TextUtils.isEmpty(uidJsonAry)) {
                        webWidget.loadUrl("javascript:listenerById(" + uidJsonAry + ")");
                    }
                }
            }
        }
    }

    /**
     * Inner, non-static class, so finish() closes the enclosing activity.
     */
    class FinishReceiveBrodcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("action.finish.app.activity")) {
                finish();
            }
        }
    }

    @Override
    public void onFinish() {
        this.finish();
    }

    @Override
    public void onPageFinish(WebView widget) {

        // A null widget leaves the flag unchanged; a null URL resets it to -1.
        if (widget != null) {
            String url = widget.getUrl();
            if (url != null) {
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                } catch (UnsupportedOperationException e) {
                }
                // A URI that is null or not hierarchical, such as "mailto:x", resets the flag and
                // closes the activity, because query parameters cannot be read from it.
                if (uri == null || !uri.isHierarchical()) {
                    FRuntimeData.getInstance().setOpen_mobile_event(-1);
                    this.finish();
                    return;
                } else {
                    String open_mobile_event = uri.getQueryParameter("open_mobile_event");
                    if (!TextUtils.isEmpty(open_mobile_event)) {
                        try {
                            int num = Integer.parseInt(open_mobile_event);
                            FRuntimeData.getInstance().setOpen_mobile_event(num);
                        } catch (Exception e) {
                            FRuntimeData.getInstance().setOpen_mobile_event(-1);
                        }
                    } else {
                        FRuntimeData.getInstance().setOpen_mobile_event(-1);
                    }
                }
            } else {
                FRuntimeData.getInstance().setOpen_mobile_event(-1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shake sensor is active only while the activity is in the foreground.
        if (shakeListener != null)
            shakeListener.unregisterSensor();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shakeListener != null)
            shakeListener.registerSensor();

    }

    @Override
    public void onShake() {
        if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
            //如果有移动事件传递
            if (webWidget != null) {
                webWidget.loadUrl("javascript:shakePhoneCallback()");
            }
        }
    }

    @Override
    public boolean onWebViewStatus(int code) {
        // Code 4 returns true only when the close request goes to the page, and false otherwise.
        // Code 2 always returns true, and every other code returns false.
        if (code == 4) {
            if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                //如果有移动事件传递
                webWidget.loadUrl("javascript:appCloseWebView()");
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FRuntimeData.getInstance().isJsControl()) {
                            return;
                        } else {
                            //如果没控制，查看底下是否有内容
                            if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                                //已经是下面没有内容了，说明直接关闭
                                hander.sendEmptyMessage(WebActionCloseForJS);
                            } else {
                                finish();
                            }
                        }
                    }
                }, 500L);
                return true;
            } else {
                return false;
            }

        } else if (code == 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void title(String url) {
        this.setTitle(url);
    }

    @Override
    public void webError() {
        // Swaps the web widget for the error view; refresh reverses the swap and reloads.
        this.netErrorView.setVisibility(View.VISIBLE);
        this.webWidget.setVisibility(View.GONE);
    }

    @Override
    public void webFullScreen() {
        // Looked up again here rather than kept from onCreateContent; the full-screen back image
        // stands in for the hidden title bar and calls backAction.
        View baseTitle = findViewById(R.id.title_details);
        if (baseTitle != null) {
            baseTitle.setVisibility(View.GONE);
        }
        img_back_full_screen.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        this.netErrorView.setVisibility(View.GONE);
        this.webWidget.setVisibility(View.VISIBLE);
        this.webWidget.reload();
    }

    @Override
    protected void addViewAction() {
        this.btnRefresh.setOnClickListener(this.onClickListener);
        setLeftPic(R.drawable.icon_back_finish, onClickListener);
        setRightPic(R.drawable.icon_close, onClickListener);
        // Registers this activity for volume indications; onDestroy clears the controller's
        // listener.
        AudioVolumeController.getInstance().setListener(this);
        img_back_full_screen.setOnClickListener(onClickListener);
    }
}
