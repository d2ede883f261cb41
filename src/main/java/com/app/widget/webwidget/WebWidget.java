/*
 * Embeds a WebView that loads the page named by the view's WebForm, shows load progress and the
 * page's script dialogs, and reports status back to a WidgetView. Setup runs through init, which
 * stores options, calls initWidget and registers a local broadcast receiver that reloads or
 * navigates on request. initViews configures the settings and exposes the presenter's
 * MainController bridge to page JavaScript under jsInterfaceName. The ViewClient and ChromeClient
 * callbacks share state with the widget: currentUrl feeds back-key handling, clearHistoryOnFinish
 * is used up by the next finished page, and the two file callbacks wait for choosePicture to
 * answer them. release destroys the WebView, unregisters the receiver and clears the references.
 */
package com.app.widget.webwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import com.tencent.smtt.export.external.interfaces.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.util.Logger;
import com.app.widget.CoreWidget;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 网页加载的Widget
 */
public class WebWidget extends CoreWidget {

    /**
     * 表单信息
     **/
    private WebForm form = null;

    /**
     * 进度条
     **/
    private ProgressBar progressBar = null;

    /**
     * WebView控件
     **/
    protected CustomWebView webView = null;

    /**
     * 表现层
     **/
    private WidgetView widgetView = null;

    /**
     * 逻辑控制层
     **/
    private WebPresenter presenter = null;

    /**
     * 文件选择回调
     **/
    private ValueCallback<Uri> fileCallback;

    /**
     * 是否显示进度条
     */
    private boolean showProgress = false;

    /**
     * Multi-file chooser callback from onShowFileChooser; choosePicture answers it before the
     * single-Uri fileCallback and then clears it.
     */
    private ValueCallback<Uri[]> fileCallbacks;

    /**
     * URL of the image last long-pressed; set by the long-click listener in bindListeners.
     */
    private String longPressUrl;

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Name of the JavaScript object that exposes the MainController bridge; init replaces it when
     * given a non-empty name.
     */
    protected String jsInterfaceName = "JsCallback";

    /**
     * Copied from the form in initViews; when true, the back key steps back in history only for
     * URLs the MainController reports as not valid.
     */
    private boolean checkBack = false;

    /**
     * Last URL seen in onPageStarted or shouldOverrideUrlLoading; empty until the first
     * navigation.
     */
    private String currentUrl = "";

    public String getCurrUrl() {
        return currentUrl;
    }

    /**
     * 删除文件夹下之前的缓存文件
     */
    private int deleteFilesBefore(File dir, long lastTime) {
        // Walks the tree depth first: a subdirectory's contents are handled before the
        // subdirectory itself, so an emptied directory older than lastTime can then be deleted
        // too. Returns the number of deleted entries; any exception ends the walk, is printed, and
        // the count so far is returned.
        int delcount = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File item : dir.listFiles()) {
                    if (item.isDirectory()) {
                        delcount += deleteFilesBefore(item, lastTime);
                    }
                    // File.delete fails on a directory that still has entries, so such a directory
                    // stays and is not counted.
                    if (item.lastModified() < lastTime) {
                        if (item.delete()) {
                            delcount++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return delcount;
    }

    /**
     * 是否全屏显示
     */
    private boolean shouldShowFullScreen(String url) {
        // Example: a URL whose query has web_view_show_all=1 gives true; a value of 0, a
        // non-number or a missing parameter gives false.
        boolean bRet = false;
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (UnsupportedOperationException ex) {

        }
        // Opaque URIs such as mailto: links, or a failed parse, skip the query check and set
        // open_mobile_event to -1 in the runtime data; the result stays false.
        if (uri != null && uri.isHierarchical()) {
            String showAll = uri.getQueryParameter("web_view_show_all");
            if (!TextUtils.isEmpty(showAll)) {
                try {
                    bRet = Integer.parseInt(showAll) == 1;
                } catch (NumberFormatException ex) {
                }
            }
        } else
            FRuntimeData.getInstance().setOpen_mobile_event(-1);

        return bRet;
    }

    /**
     * 清除缓存
     */
    public void clearCache(Context context) {
        // With the current time as the cutoff, each cache entry last modified before this call is
        // removed.
        deleteFilesBefore(context.getCacheDir(), System.currentTimeMillis());
    }

    /**
     * Runs clearHistory on the WebView's thread after time milliseconds; webView must already be
     * initialised.
     */
    public void clearHistoryDelayed(int time) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        }, time);
    }

    /**
     * The string runs as JavaScript in the current page, and valueCallback receives the result as
     * evaluateJavascript defines it.
     */
    public void evaluateJs(String url, ValueCallback valueCallback) {
        webView.evaluateJavascript(url, valueCallback);
    }

    /**
     * Needs presenter to be set, as getPresenter does; reports the controller's login state.
     */
    public boolean checkSdkState() {
        return presenter.getController().isLoggedIn();
    }

    /**
     * load html数据
     *
     * @param data html数据
     */
    public void loadHtml(String data) {
        // Loads the markup as inline data with type text/html and UTF-8 encoding rather than from
        // a URL.
        webView.loadData(data, "text/html", "UTF-8");
    }

    /**
     * 加载网页
     *
     * @param url 跳转网址
     */
    public void loadUrl(String url) {
        // Null or empty URLs are ignored, so the current page stays.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private boolean clearHistoryOnFinish = false;

    /**
     * Unlike loadUrl, this does not skip empty URLs; with flag true, onPageFinished clears the
     * history once after the next page ends, so Back cannot return to earlier pages.
     */
    public void loadUrlWithFlag(String url, boolean flag) {
        this.clearHistoryOnFinish = flag;
        webView.loadUrl(url);
    }

    /**
     * 后退链接
     *
     * @return true 可以后退，false 没有链接可以后退
     */
    public boolean goBackIfPossible() {
        // Does not navigate: with no history it reports status 1 to the view and returns false,
        // otherwise it returns true and leaves going back to the caller.
        if (!webView.canGoBack()) {
            widgetView.onWebViewStatus(1);
            return false;
        }
        return true;
    }

    /**
     * 重新加载
     */
    public void reload() {
        webView.reload();
    }

    /**
     * 选择图片
     */
    public void choosePicture() {
        // The result is a file path from the view's picker, or null when nothing was picked.
        widgetView.getPicture(new DataCallback<String>() {
            @Override
            public void dataCallback(String result) {
                super.dataCallback(result);

                // No chooser is waiting, so the picked file is ignored.
                if (fileCallback == null && fileCallbacks == null)
                    return;

                Uri uri = null;
                if (result != null) {
                    try {
                        // The file is added to MediaStore and its content URI string is used; a
                        // failure leaves uri null and falls through to the null answer below.
                        String path = MediaStore.Images.Media.insertImage(RuntimeData.getInstance()
                                .getContext().getContentResolver(), result, null, null);
                        if (path != null) {
                            uri = Uri.parse(path);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (uri != null) {
                        // The multi-file callback wins when both are set; each callback is cleared
                        // after use so a later chooser starts fresh.
                        if (fileCallbacks != null) {
                            Uri[] uris = new Uri[1];
                            uris[0] = uri;
                            fileCallbacks.onReceiveValue(uris);
                            fileCallbacks = null;
                        } else {
                            fileCallback.onReceiveValue(uri);
                            fileCallback = null;
                        }
                        return;
                    }
                }
                // A cancelled pick or a failed insert still answers the waiting callback with
                // null, so the page is not left waiting; the early return above guarantees one of
                // the two is set.
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
                else {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        });
    }


    /**
     * 初始化
     */
    public void init(BaseView view, String name, boolean showProgress) {
        this.showProgress = showProgress;
        if (!TextUtils.isEmpty(name))
            jsInterfaceName = name;
        initWidget(view);
        // Listens for action.com.google.web.load on the local broadcast bus until release
        // unregisters the receiver.
        loadReceiver = new LoadReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loadReceiver,
                new IntentFilter("action.com.google.web.load"));
    }

    private TextView titleView;
    private LoadReceiver loadReceiver = null;

    /**
     * 监听类
     */

    private class LoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again; the parsed WebForm's URL is loaded, or the current page
            // reloaded when that URL is empty, and a null form is ignored.
            if (intent.getAction().equals("action.com.google.web.load")) {
                WebForm form = (WebForm) BaseController.getAppController().parseIntent(intent);
                if (form != null) {
                    if (TextUtils.isEmpty(form.getUrl())) {
                        reload();
                    } else
                        loadUrl(form.getUrl());
                }
            }
        }

    }

    @Override
    protected void bindListeners() {
        // Installs the page, chrome and download handlers below; they read presenter and
        // widgetView, so both must be set before pages load.
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new ViewClient());
        webView.setDownloadListener(new DownloadHandler());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press; only hits on images record their URL
                // in longPressUrl.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    longPressUrl = hitTestResult.getExtra();
                }
                return true;
            }
        });
    }

    @Override
    protected void loadForm() {
        // With a URL: sets the optional title, enters full screen when the query asks for it, then
        // loads; with no form or no URL the view is told to finish.
        if (form != null && !TextUtils.isEmpty(form.getUrl())) {
            if (!TextUtils.isEmpty(form.getTitle()))
                widgetView.title(form.getTitle());
            if (shouldShowFullScreen(form.getUrl())) {
                widgetView.webFullScreen();
            }
            webView.loadUrl(form.getUrl());
        } else {
            widgetView.onFinish();
        }
    }


    @Override
    public BasePresenter2 getPresenter() {
        // Created on the first call and reused until release clears it; initViews and the clients
        // rely on this one instance.
        if (presenter == null)
            presenter = new WebPresenter();
        return presenter;
    }

    @Override
    public void setWidgetView(BaseView view) {
        // The view must implement WidgetView, or this cast throws ClassCastException.
        widgetView = (WidgetView) view;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews() {
        // Needs widgetView set first through setWidgetView, and presenter set through
        // getPresenter, since the bridge is registered below.
        form = widgetView.getForm();
        setContentView(R.layout.web_widget);
        progressBar = (ProgressBar) findViewById(R.id.pgb_web_widget_load);
        webView = (CustomWebView) findViewById(R.id.cwebview_main);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Each widget starts with an empty WebView cache, disk files included, and no history.
        webView.clearCache(true);
        webView.clearHistory();
        // 130 is View.FOCUS_DOWN.
        webView.requestFocus(130);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true);
        // Exposes the MainController to page JavaScript as a global object named jsInterfaceName.
        webView.addJavascriptInterface(presenter.getBridge(), jsInterfaceName);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The app cache lives in the app's cache directory with no size limit.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setBuiltInZoomControls(true); // 设置支持缩放

        settings.setSupportZoom(true);// 设置支持缩放
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSavePassword(false);//不提示保存密码
        settings.setGeolocationEnabled(true);//启用地理定位

        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js打开新窗口

        // Form options: isUserCache false turns off the HTTP cache, isClearCache wipes the app
        // cache directory, and isCheckBack sets back-key handling.
        if (form != null) {
            if (!form.isUserCache()) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            if (form.isClearCache()) {
                clearCache(getContext());
            }

            checkBack = form.isCheckBack();
        }

        // Compatibility mode lets HTTPS pages load some HTTP content; the setting exists only from
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media play without a tap, on API 17 and up.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void release() {
        // The WebView's child views are removed before destroy, then the widget's own views.
        super.release();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        removeAllViews();

        // The receiver was registered in init; the fields are nulled after this, so the widget
        // cannot be used after release.
        if (loadReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(loadReceiver);
        }
        form = null;
        progressBar = null;
        webView = null;
        widgetView = null;
        presenter = null;
    }

    @Override
    public void resume() {
        // Resumes the page and its timers before the base resume; pause mirrors this in the same
        // order.
        webView.onResume();
        webView.resumeTimers();
        super.resume();
    }

    @Override
    public void pause() {
        webView.onPause();
        webView.pauseTimers();
        super.pause();
    }

    /**
     * 按键处理
     *
     * @param keyCode 按键码
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.infoTag("alex", "onKeyDown canGoBack:" + webView.canGoBack());
        // Back with history: result decides whether to step back. Example: checkBack true and
        // isValid(currentUrl) false give true, unless temp data sdk_result is success, which
        // forces false. Either way the view gets status 2 and its answer is returned; other keys,
        // or Back with no history, pass the raw keyCode.
        if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            boolean result = false;
            Logger.infoTag("alex", "checkBack:" + checkBack + " 当前url:" + currentUrl);
            if (checkBack) {
                result = !presenter.getController().getMainController().isValid(currentUrl);
                Logger.infoTag("alex", "3333 result:" + result);
            }
            String sdkResult = (String) presenter.getController()
                    .getTempData("sdk_result", true);
            if (!TextUtils.isEmpty(sdkResult) && sdkResult.equals("success")) {
                result = false;
                Logger.infoTag("alex", "1222 result:" + result);
            }
            Logger.infoTag("alex", "11 result:" + result);
            if (result) {
                webView.goBack();
            }
            return widgetView.onWebViewStatus(2);
        }
        return widgetView.onWebViewStatus(keyCode);
    }

    /**
     * 浏览器内核视图处理类
     */
    private class ViewClient extends WebViewClient {

        /**
         * Any SSL error cancels the load, so the page does not go on.
         */
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onFormResubmission(WebView webView, Message msg,
                                       Message resend) {
            if (Logger.enabled)
                Logger.errorTag(
                        "NativeWebViewClient onFormResubmission", "");
            super.onFormResubmission(webView, msg, resend);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The bar is hidden only when progress display was requested in init.
            if (showProgress) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
            // One-shot flag from loadUrlWithFlag; the outer webView is named in full because the
            // parameter hides it.
            if (clearHistoryOnFinish) {
                WebWidget.this.webView.clearHistory();
                clearHistoryOnFinish = false;
            }
            // Tells the bridge which URL finished, then notifies the view.
            presenter.getBridge().requestBind(url);
            widgetView.onPageFinish(webView);
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (showProgress) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
            Logger.infoTag("XX", "请求: " + url);
            // Stores the URL for onKeyDown and checks full screen again on every page start.
            currentUrl = url;
            if (shouldShowFullScreen(url)) {
                widgetView.webFullScreen();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            if (Logger.enabled) {
                System.err.println("<<<<<<<<onReceivedError>>>>>> ");
                System.out.println("errorCode= " + errorCode);
                System.out.println("description= " + description);
                System.out.println("failingUrl= " + failingUrl);
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The view gets webError after the error has been logged and passed to the base class.
            widgetView.webError();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(webView, handler, host, realm);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // currentUrl is updated even for intercepted URLs; when checkPhone returns true the
            // URL is consumed and the WebView does not load it.
            currentUrl = url;
            if (presenter.getBridge()
                    .checkPhone(url)) {
                Logger.debugTag("XX", "拦截请求: " + url);
                return true;
            } else {
                Logger.infoTag("XX", "不拦截请求: " + url);
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }
    }

    /**
     * 浏览器内核处理类
     */
    private class ChromeClient extends WebChromeClient {

        /**
         * Same as openFileChooser for the single-Uri callback; choosePicture answers it.
         */
        public void chooseFile(ValueCallback<Uri> valueCallback) {
            fileCallback = valueCallback;
            choosePicture();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (Logger.enabled) {
                Logger.infoTag("console",
                        consoleMessage.message() + " -- From line "
                                + consoleMessage.lineNumber() + " of "
                                + consoleMessage.sourceId());
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message,
                                 final JsResult result) {
            // The dialog shows the message with an OK button; result.confirm runs at once, so the
            // script goes on without waiting for the tap.
            try {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        view.getContext());
                builder.setMessage(message).setPositiveButton(
                        "确定", null);
                // Consuming every key, together with setCancelable(false), means only the button
                // closes the dialog.
                builder
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (Logger.enabled)
                                    Logger.verboseTag("onJsAlert", "keyCode=="
                                            + keyCode + "event=" + event);
                                return true;
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                result.confirm();
                return true;
            } catch (Exception e) {
                if (Logger.enabled)
                    Logger.errorTag(getClass().getName(), e.getMessage());
            }
            // If building the dialog throws, the error is logged and true is still returned.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // 构建一个Builder来显示网页中的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setMessage(message);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK confirms, while Cancel or a cancel event cancels, so the script's
                            // confirm gets true or false.
                            result.confirm();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            // Consumes all keys, so Back cannot dismiss the dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (Logger.enabled)
                        Logger.verboseTag("onJsConfirm", "keyCode==" + keyCode
                                + "event=" + event);
                    return true;
                }
            });

            builder.create().show();

            // Returning true tells the WebView that the app will answer result.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setMessage(message);

            // A single-line field preset with defaultValue; OK returns its text to the script, and
            // the neutral Cancel button returns a cancellation.
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            builder.setView(input);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(input.getText().toString());
                        }
                    });

            builder.setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (Logger.enabled)
                        Logger.verboseTag("onJsPrompt", "keyCode==" + keyCode
                                + "event=" + event);
                    return true;
                }
            });

            // 显示
            builder.create().show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // Updates the bar on each progress step from the engine.
            if (showProgress) {
                if (progressBar != null)
                    progressBar.setProgress(progress);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Only when the form allows titles: a title beginning with http shows a loading text
            // instead.
            if (form != null && form.isAllowSetTitle()) {
                if (title.startsWith("http")) {
                    widgetView.title("正在加载...");
                    return;
                }
                // The page title is shown only when the app config exists and the title does not
                // start with its ip value; otherwise the old title stays.
                if (RuntimeData.getInstance().getAppConfig()!=null
                        && !title.startsWith(RuntimeData.getInstance().getAppConfig().ip))
                    widgetView.title(title);

                Logger.debugTag("sam", "onReceivedTitle.." + title);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                                           boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means the app answers filePathCallback, which choosePicture does with
            // one Uri or with null.
            fileCallbacks = filePathCallback;
            choosePicture();
            return true;

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Single-Uri path; acceptType and capture are ignored, and the result comes from the
            // picture picker.
            fileCallback = valueCallback;

            choosePicture();
        }
    }

    /**
     * 文件下载回调
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            if (Logger.enabled) {
                System.out.println("url= " + url);
                System.out.println("userAgent= " + userAgent);
                System.out.println("contentDisposition= " + contentDisposition);
                System.out.println("mimetype= " + mimetype);
                System.out.println("contentLength= " + contentLength);
            }
            // Nothing is downloaded here: the URL and content disposition go to the bridge's
            // login, along with an empty string and true.
            presenter.getBridge().login(url,
                    contentDisposition, "", true);
        }
    }
}
