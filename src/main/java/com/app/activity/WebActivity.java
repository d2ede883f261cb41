/*
 * Shows a web page in a WebWidget under the shared title bar and talks to the page by loading
 * "javascript:" URLs into it. After each page load, onPageFinish stores the page's
 * open_mobile_event query value in FRuntimeData, and only value 1 enables the page callbacks for
 * shake, audio volume and close. Back, the close icon and widget status 4 lead to the same delayed
 * close flow. EventBus, a local finish broadcast and the audio listener are released in onDestroy;
 * the shake sensor is released in onPause and onDestroy.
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
import android.widget.Button;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.baseproduct.R;
import com.app.controller.AudioVolumeController;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.listener.AudioVolumeListener;
import com.app.listener.ShakeListener;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.AdReportP;
import com.app.widget.CoreWidget;
import com.app.widget.webwidget.WebWidget;
import com.app.widget.webwidget.WidgetView;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebActivity extends BaseCameraActivity implements WidgetView,ShakeListener.OnShakeListener,AudioVolumeListener{
    private WebWidget webWidget = null;
    private View netErrorView = null;
    private Button btnRefresh = null;
    /**
     * Message code that MyHander turns into a close through the app navigator.
     */
    private static final int WebActionCloseForJS = 1;
    private ImageView img_back_full_screen;
    private FinishReceiveBrodcast receiveBrodcast;
    private ShakeListener shakeListener;  //摇一摇
    private MyHander hander = new MyHander(this);

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive;
     * once it is collected, the message is dropped.
     */
    private static class MyHander extends Handler {
        private WeakReference<WebActivity> mActivity = null;

        public MyHander(WebActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebActivity activity = mActivity.get();
            if (activity == null) return;
            if (msg.what == WebActionCloseForJS) {
                ControllerFacade.getAccountController().openUrl("app://close/web/game/local");
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_network_error) {
                refresh();
            } else if (v.getId() == R.id.view_top_left) {//返回
                backAction();
            } else if (v.getId() == R.id.view_top_right) {//关闭
                // When the page has opted into events (open_mobile_event 1), it is told through
                // appCloseWebView and given 500 ms. If it sets the JS-control flag in that time,
                // closing is left to it. Otherwise the app navigator closes the page when no room
                // is current; with a room set the activity finishes directly, as on back.
                if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                    webWidget.loadUrl("javascript:appCloseWebView()");
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FRuntimeData.getInstance().isJsControl()) return;
                            if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                                hander.sendEmptyMessage(WebActionCloseForJS);
                            } else {
                                finish();
                            }
                        }
                    }, 500);
                } else {
                    finish();
                }
            }else if(v.getId()==R.id.img_web_back){ //全屏网页返回按钮
                backAction();
            }
        }
    };

    /**
     * The widget gets the back key first, so in-page history is walked back; only when it reports
     * the key unhandled does the close flow run, as for the close icon.
     */
    private void backAction() {
        if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                webWidget.loadUrl("javascript:appCloseWebView()"); //通知活动，APP关闭
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FRuntimeData.getInstance().isJsControl()) return;
                        if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                            hander.sendEmptyMessage(WebActionCloseForJS);
                        } else {
                            finish();
                        }
                    }
                }, 500);
            } else {
                finish();
            }
        }
    }

    /**
     * Undoes webError by hiding the error view, then reloads the current page.
     */
    private void refresh(){
        netErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    protected void addViewAction() {
        // The icons and the full-screen back image share one listener that branches on the tapped
        // view's id.
        btnRefresh.setOnClickListener(onClickListener);
		setLeftPic(R.drawable.icon_back_finish, onClickListener);
        setRightPic(R.drawable.icon_close, onClickListener);
        // The activity becomes the audio volume listener; onDestroy clears it.
        AudioVolumeController.getInstance().setListener(this);
        img_back_full_screen.setOnClickListener(onClickListener);
    }

    @Override
    public WebForm getForm() {
        return (WebForm) getParam();
    }

    @Override
    public void getPicture(final DataCallback<String> callback) {
        takePicture(callback, CropActivity.class, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account controller sees every activity result before the superclass handles it.
        ControllerFacade.getAccountController().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onAdEventAction(AdReportP eventParser) {
        if (TextUtils.isEmpty(eventParser.getCallback_type())) return;
        if (eventParser.getCallback_type().equals("js")) { //webview回调js
            webWidget.loadUrl("javascript:"+eventParser.getCallback_fun());
        } else { //H5请求地址
            webWidget.loadUrl(RuntimeData.getInstance().getURL(eventParser.getCallback_url()));
        }
    }

    @Override
    public void onAudioVolumeIndication(List<Integer> list) {
        // Only when events are enabled: a non-empty list is turned into a JSON array by Gson, so
        // [3, 15] becomes javascript:listenerById([3,15]).
        if ((FRuntimeData.getInstance().getOpen_mobile_event()==1)&&webWidget!=null) {
            if (list==null||list.size()<=0) return;
                Gson gson = new Gson();
                String json = gson.toJson(list);
                if (!TextUtils.isEmpty(json)) {
                    webWidget.loadUrl("javascript:listenerById("+json+")");
                }
        }
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        // The layout is set and views are found before the superclass step, which runs last; the
        // registrations made here are undone in onDestroy.
        setContentView(R.layout.activity_web);
        EventBus.getDefault().register(this);
        netErrorView = findViewById(R.id.network_error);
        btnRefresh = (Button) findViewById(R.id.btn_network_error);
        img_back_full_screen=(ImageView) findViewById(R.id.img_web_back);
        findViewById(R.id.title_details);
        shakeListener = new ShakeListener(this);  //摇一摇
        shakeListener.setListener(this);

        receiveBrodcast=new FinishReceiveBrodcast();
        // Any component that sends this action through LocalBroadcastManager finishes this page;
        // the receiver checks the action again before finishing.
        IntentFilter intentFilter=new IntentFilter("action.finish.app.activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBrodcast,intentFilter);
        super.onCreateContent(bundle);
    }

    class FinishReceiveBrodcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()!=null&&intent.getAction().equals("action.finish.app.activity")){
                finish();
            }
        }
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Takes the widget from the layout and keeps it for all later script calls and the close
        // flow.
        webWidget = (WebWidget) findViewById(R.id.widget_web);
        webWidget.init(this, "", true);
        return webWidget;
    }

    @Override
    protected void onDestroy() {
        ControllerFacade.getAccountController().finishWebFlow();
        if (shakeListener!=null) shakeListener.unregisterSensor();  //摇一摇
        AudioVolumeController.getInstance().clearListener();
        // Clears the JS-control flag so it does not carry over to the next web page, before the
        // widget is released.
        FRuntimeData.getInstance().setJsControl(false); //停止监听
        if (receiveBrodcast!=null) LocalBroadcastManager.getInstance(WebActivity.this).unregisterReceiver(receiveBrodcast);
        webWidget.release();
        setResult(RESULT_OK);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onPageFinish(WebView webView) {
        // Recomputes open_mobile_event for each loaded page: "?open_mobile_event=1" gives 1, and a
        // non-numeric value, no parameter or a null URL gives -1.
        if (webView==null) return;
        String hTml = webView.getUrl();
        if (hTml==null) {
            FRuntimeData.getInstance().setOpen_mobile_event(-1);
            return;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(hTml);
        } catch (UnsupportedOperationException e) {
        }
        // An opaque URL such as "about:blank" has no readable query, so events are turned off and
        // the activity finishes.
        if (uri == null||!uri.isHierarchical()) {
            FRuntimeData.getInstance().setOpen_mobile_event(-1);
            finish();
            return;
        }
        String open_mobile_eventStr = uri.getQueryParameter("open_mobile_event");
        if (!TextUtils.isEmpty(open_mobile_eventStr)) {
            try {
                int event = Integer.parseInt(open_mobile_eventStr);
                FRuntimeData.getInstance().setOpen_mobile_event(event);
            }catch (Exception e) {
                FRuntimeData.getInstance().setOpen_mobile_event(-1);
            }
        }else {
            FRuntimeData.getInstance().setOpen_mobile_event(-1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shake sensor listens only while the activity is in the foreground.
        if (shakeListener!=null) shakeListener.unregisterSensor();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (shakeListener!=null) shakeListener.registerSensor();
    }

    @Override
    public void onShake() {
        // Passes a shake to the page only when it has opted into events.
        if ((FRuntimeData.getInstance().getOpen_mobile_event()==1)&&webWidget!=null) {
            webWidget.loadUrl("javascript:shakePhoneCallback()");
        }
    }

    @Override
    public boolean onWebViewStatus(int status) {
        // Status 4 starts the close flow and returns true only when events are enabled, otherwise
        // false; status 2 returns true; every other status returns false.
        if(status == 4){
            if ((FRuntimeData.getInstance().getOpen_mobile_event()==1)) {
                webWidget.loadUrl("javascript:appCloseWebView()");
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FRuntimeData.getInstance().isJsControl()) return;
                        if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                            hander.sendEmptyMessage(WebActionCloseForJS);
                        } else {
                            finish();
                        }
                    }
                }, 500);
                return true;
            }
            return false;
        }else if (status == 2){
            return true;
        }
        return false;
    }

    @Override
    public void title(String url) {
        setTitle(url);
    }

    @Override
    public void webError() {
        // Swaps the widget for the error view; its refresh button calls refresh, which reverses
        // this.
        netErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public void webFullScreen() {
        // Hides the title area and shows the floating back image, whose taps run backAction.
        View title_details=findViewById(R.id.title_details);
        if (title_details!=null){
            title_details.setVisibility(View.GONE);
        }
        img_back_full_screen.setVisibility(View.VISIBLE);
    }


}
