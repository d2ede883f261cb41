/*
 * Runs the launch screen and decides where the user goes at startup. onCreate opens the MMKV store
 * held in storage, which the later steps rely on. On a first start it asks the presenter for
 * config, and showSubmitResult may then show an HTML privacy agreement. Agreeing clears
 * first_start and leads to requestPhonePermission, which a later start calls directly. startFinish
 * then calls resetForm, which opens MainActivity, GuideActivity or ThirdAuthActivity depending on
 * the session id, any data link and stored flags.
 */
package com.ixbevan.app.oledu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.CoreLaunchActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.AdApi;
import com.app.controller.api.DeviceApi;
import com.app.dialog.BaseDialogFragment;
import com.app.dialog.SubmitDialog;
import com.app.form.BaseForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.CommomsResultP;
import com.app.util.Logger;
import com.app.utils.HwChannelUtils;
import com.ixbevan.app.oledu.AppConstants;
import com.ixbevan.app.oledu.MainApplication;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.BootConfigPresenter;
import com.ixbevan.app.oledu.view.CommonResultView;
import com.gyf.immersionbar.ImmersionBar;
import com.ishumei.smantifraud.SmAntiFraud;
import com.tencent.mmkv.MMKV;

import app.ad.sdk.AdSdkManager;
import app.base.presenter.BasePresenter2;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends CoreLaunchActivity implements CommonResultView {

    /**
     * Built lazily by getPresenter and reused; onCreate calls loadMenuConfig on it only when
     * first_start is still true.
     */
    private BootConfigPresenter presenter;
    private BaseForm baseForm;
    private boolean isReady = false;
    /**
     * MMKV key-value store set in onCreate; the keys it holds include first_start, the
     * READ_PHONE_STATE permission name, uploadSMDeviceId and IS_SHOW_GUIDE.
     */
    private MMKV storage;
    private EditText inputField;

    /**
     * Destination resetForm opens when a session id is present and the intent carries no data URI.
     */
    private final Class<? extends Activity> mainClass = MainActivity.class;

    /**
     * Configures the anti-fraud SDK with an app id, organization and public key, creates it, and
     * registers a callback, because the device id arrives asynchronously rather than from create.
     */
    private void initAntiFraud() {

        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setAppId("YOUR_APP_ID");
        option.setOrganization("YOUR_ORGANIZATION");

        option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjEwMjI0MDcwMDA5WhcNNDEwMjE5MDcwMDA5WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCEicSyMeooplRxdK/9ks/h7gdjDVQ0vU8WqP5sRA57q01qcusRY4GboiDb00N9T8rOmzgxi65GTLbQlhCFwSBIA7eXb7CsT4rHB2sOEyX0ZD//PPHlagZ8vhQsyemf+0i7CEO286qP1xw06kzJ08ywG6XjaZykMT8/lausRc68qkkm0pHTDKl+TBFlBtPKZ1ncapT0O0qfSApfHmxIJnee+pm5cCbbuSgSa8SPV6f1B3cyjj9/M4XUdw5WXaRbNzJ5in1RoNtf/fJozMX1sCACgN+6w1WWWO7Dl5Czzivpoj8ZJovXkk9rxCTV5I/a1qE4Km5iPnsH5K1FdBWVcX1DAgMBAAGjUDBOMB0GA1UdDgQWBBTEd6sN4qzG4000VaIndub8MQh9wzAfBgNVHSMEGDAWgBTEd6sN4qzG4000VaIndub8MQh9wzAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQAuGOmBYiTSVLsWCNTjZ5OV+4ChzwqM25GyBWFSfch6IXwblfn7LWdWTmEn/Rn2xDIdWYIE7WOs5M5cXd93jp9NHhZky+qFu5Snnvy/kiXz8g9AsnvK0v+73tiQUOdZo3jkapKxW6a3HVPQt9VlXrU2ljn2QXpgfVEQEHdquq1gIl9ZOaZ3jxWxup0FVeA6n2ARBwB9orevAC86cvq+KS13DXxpT3aiOJniNwMw54kFpKfXL7qe4tNLxjXv2t6VW8/A5zDe5xaz0bpCNrPtCqed/vybNrtnF8pNZJBSY+VE7WmD+uy6PEpRrF8CjVXBnLK2lWReMDMkVyQPbzmhsFYD");
        SmAntiFraud.create(getApplicationContext(), option);
        // 设备标识通过回调异步返回，成功后上报
        SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(final String deviceId) {
                Logger.debugTag("SmAntiFraud", "onSuccess:DeviceId=" + deviceId);
                DeviceApi.getInstance().updateSmDeviceId(deviceId, new DataCallback<>());
                // The flag is written only after the upload call is issued, so it stays unset when
                // the SDK reports an error.
                storage.putBoolean("uploadSMDeviceId", true);
            }

            @Override
            public void onError(final int code) {
                // Errors are only logged; nothing retries and uploadSMDeviceId is not written.
                Logger.debugTag("SmAntiFraud", String.format("onError{code:%s}", code));
            }
        });
    }

    @Override
    protected void initThirdSdk() {
        super.initThirdSdk();
        // The SDK starts only on API 23 or higher with READ_PHONE_STATE already granted; the
        // version check comes first so checkSelfPermission is never reached on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initAntiFraud();
        }
    }

    /**
     * The flag stored under the permission's name records that the explanation dialog was already
     * shown; once set, later calls go straight to appStart.
     */
    private void requestPhonePermission() {
        boolean status = storage.getBoolean(Manifest.permission.READ_PHONE_STATE, false);
        if (status) {
            appStart();
        } else {
            // Submit and back both run checkPermissions and dismiss, and the dialog is not
            // cancelable, so the user cannot leave it without reaching the permission check.
            SubmitDialog dialog = new SubmitDialog();
            dialog.setSubmitListener(new SubmitDialog.SubmitListener() {
                @Override
                public void onSubmit() {
                    checkPermissions();
                    dialog.dismiss();
                }
            });
            dialog.setBackListener(new BaseDialogFragment.BackPressListener() {
                @Override
                public void onBackPressed() {
                    checkPermissions();
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show(this.getSupportFragmentManager(), "peqDialog");
            // The flag is written right after show rather than after an answer, so this branch
            // runs at most once even if the app is closed while the dialog is open.
            storage.putBoolean(Manifest.permission.READ_PHONE_STATE, true);
            // The ad SDK initialisation and channel report happen only on this first pass, not on
            // later launches that take the appStart branch.
            AdSdkManager.init(this.getApplicationContext());
            String channelInfo = HwChannelUtils.getChannelId(this);
            if (!TextUtils.isEmpty(channelInfo)) {
                try {
                    // getString throws JSONException when any of the five keys is missing, so a
                    // channel string lacking even subTaskId or RTAID skips the sign-in request
                    // entirely; the exception is only printed.
                    JSONObject jsonObject = new JSONObject(channelInfo);
                    Log.i(TAG, "json channel id=" + jsonObject.getString("channel"));
                    Log.i(TAG, "json callback=" + jsonObject.getString("callback"));
                    Log.i(TAG, "json taskid=" + jsonObject.getString("taskid"));
                    AdApi.getInstance().requestSignInWithDetails(jsonObject.getString("channel"),
                            jsonObject.getString("callback"), jsonObject.getString("taskid"),
                            jsonObject.getString("subTaskId"), jsonObject.getString("RTAID"),
                            new DataCallback<>());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Shows a non-cancelable dialog with the agreement rendered from HTML. Refusing leaves the
     * dialog open and only shows a toast. Agreeing clears first_start and calls initUMConfig, then
     * dismisses the dialog and continues to requestPhonePermission.
     */
    private void showPrivacyDialog(String title, String content) {
        Dialog dialog = new Dialog(this, R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_privacy_directive);
        TextView disagree = (TextView) dialog.findViewById(R.id.btn_refuse);
        TextView agree = (TextView) dialog.findViewById(R.id.btn_agree);
        TextView tx = (TextView) dialog.findViewById(R.id.tv_content);
        TextView main_title = (TextView) dialog.findViewById(R.id.tv_title);
        // A null title keeps whatever title the layout defines.
        if (title!=null){
            main_title.setText(title);
        }
        tx.setText(Html.fromHtml(content));
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntimeData.getInstance().setAppFirstRun(false);
                showToast("同意后方可使用本软件");
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On x86 builds svg_anim_status is also turned off; both branches clear
                // first_start, so the next launch skips this dialog.
                if (AppConstants.isX86&&storage!=null){
                    storage.putBoolean("svg_anim_status", false);
                    storage.putBoolean("first_start", false);
                }else {
                    storage.putBoolean("first_start", false);
                }

                RuntimeData.getInstance().initUMConfig(getApplicationContext());
                dialog.dismiss();
                requestPhonePermission();
            }
        });
        // Taps on the content go through LinkTouchListener, which highlights and opens links
        // inside the HTML text.
        tx.setOnTouchListener(new LinkTouchListener());
        dialog.setCancelable(false);
        // Nothing is shown when the activity is already finishing.
        if (!isFinishing())
            if (!dialog.isShowing()) {
                dialog.show();
            }
    }

    /**
     * Maps a touch point to a character offset and looks for a ClickableSpan there. ACTION_DOWN
     * highlights the whole link and ACTION_UP opens it. It returns true only when the touch lands
     * on a link, so other touches are left to the view.
     */
    public class LinkTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView textView = (TextView) v;
            CharSequence text = textView.getText();
            // Spans are added to this copy, and the copy is then written back with setText; a
            // highlight set on DOWN is therefore part of the text seen on the next event.
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            boolean ret = false;
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts view coordinates into layout coordinates: with x=120, 20px left padding
                // and scrollX 0, the layout x is 100.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] links = spannable.getSpans(off, off,
                            ClickableSpan.class);
                    if (links.length != 0) {
                        if (action == MotionEvent.ACTION_DOWN) {
                            // The range comes from the first span found, so the whole link is
                            // highlighted, not just the touched character.
                            int start = ((Spanned) text).getSpanStart(links[0]);
                            int end = ((Spanned) text).getSpanEnd(links[0]);
                            spannable.setSpan(new BackgroundColorSpan(v.getResources().getColor(R.color.cantaloupeColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(spannable);

                        }
                        if (action == MotionEvent.ACTION_UP) {
                            // Removes the highlight found at the release offset before the link is
                            // acted on.
                            BackgroundColorSpan[] backgroundColorSpans = spannable.getSpans(off, off, BackgroundColorSpan.class);
                            if (backgroundColorSpans.length != 0) {
                                spannable.removeSpan(backgroundColorSpans[0]);
                                textView.setText(spannable);
                            }

                            // URLSpan links are opened through the account controller after this
                            // activity is registered as current; other ClickableSpans run their
                            // own onClick, and any exception is only logged.
                            URLSpan[] spans = spannable.getSpans(off, off, URLSpan.class);
                            if (spans.length > 0) {
                                String url = spans[0].getURL();
                                RuntimeData.getInstance().setCurrentActivity(LauncherActivity.this);
                                ControllerFacade.getAccountController()
                                        .openUrl(url);
                            } else {
                                Logger.debugTag("XX", "SysnotifyAdapter:超链接为空");
                                try {
                                    links[0].onClick(v);
                                } catch (Exception e) {
                                    Logger.warnTag("XX", "SysnotifyAdapter:超链接为空:" + e.toString());
                                }
                            }
                        }
                        ret = true;
                    }
                }
            }
            // UP and CANCEL also clear the first highlight anywhere in the text, which covers a
            // finger released or cancelled away from the link.
            if (action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_UP) {
                BackgroundColorSpan[] backgroundColorSpans = spannable.getSpans(0, text.length(), BackgroundColorSpan.class);
                if (backgroundColorSpans.length != 0) {
                    spannable.removeSpan(backgroundColorSpans[0]);
                    textView.setText(spannable);
                }
            }
            return ret;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        ImmersionBar.with(this).titleBar(R.id.statusView, false)
                .transparentStatusBar()
                .init();
        // defaultMMKV throws IllegalStateException when MMKV has not been initialised, so the
        // catch initialises it with the application context and retries.
        try {
            storage = MMKV.defaultMMKV();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            MMKV.initialize(this.getApplicationContext());
            storage = MMKV.defaultMMKV();
        }
        RuntimeData.getInstance().initLazy();
        // first_start defaults to true, so a fresh install requests config, whose result arrives
        // in showSubmitResult; later starts go straight to requestPhonePermission.
        boolean isFirstStart = storage.getBoolean("first_start", true);
        if (isFirstStart) {
            if (RuntimeData.getInstance().getAppConfig() != null) {
                RuntimeData.getInstance().initLazy();
            }
            presenter.loadMenuConfig();
        } else {
            requestPhonePermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        // Sends status "1" through the fans controller every time this activity is destroyed,
        // before the base cleanup.
        ControllerFacade.getFansController()
                .updateStatus("1", null);
        super.onDestroy();

    }

    @Override
    public void startRequestData() {

    }

    @Override
    public void requestDataFail(String message) {

    }

    @Override
    public void registerSDK() {
    }

    @Override
    public void netUnable() {
    }

    @Override
    public void netUnablePrompt() {
    }

    @Override
    public void netCallback() {
        // Marks the network usable before the base class handles the callback.
        RuntimeData.getInstance().isNetUsable = true;
        super.netCallback();
    }

    /**
     * Receives the presenter's config result. The privacy dialog is shown only when the result,
     * its agreement content and storage are all non-null; any other case goes directly to
     * checkPermissions.
     */
    @Override
    public void showSubmitResult(CommomsResultP commomsResultP) {
        if (commomsResultP == null) {
            this.checkPermissions();

        } else {
            if (storage != null && commomsResultP.getAgreement_content() != null) {
                showPrivacyDialog(commomsResultP.getAgreement_title(), commomsResultP.getAgreement_content());
            } else {
                this.checkPermissions();
            }

        }
    }

    @Override
    protected void error(String errorMsg) {
        super.error(errorMsg);
        showToast(errorMsg);

    }

    @Override
    public void restrtAppConfig() {
        super.restrtAppConfig();
        MainApplication.initSdks();
        RuntimeData.getInstance().isInit = false;
        RuntimeData.getInstance().initLazy();
    }

    @Override
    protected void startFinish(boolean timeout) {
        super.startFinish(timeout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (storage != null) {
                storage.putBoolean("has_permisiion_read_phone", true);
            }
        }
        if (!isTaskRoot()) {//当前Activity所在的Task是否为根Task;
            finish();
        }
        resetForm();
    }

    /**
     * Any intent carrying a data URI opens MainActivity and returns true. A non-empty room_id that
     * is not numeric is ignored.
     */
    public boolean openFromLink() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri u = intent.getData();
            if (u != null) {
                String dataString = intent.getDataString();
                String host = u.getHost();
                // A numeric room_id is copied into the UserForm handed to MainActivity; without
                // one the form keeps its default room_id.
                String room_id = u.getQueryParameter("room_id");
                UserForm bookListForm = new UserForm();
                if (!TextUtils.isEmpty(room_id)) {
                    try {
                        bookListForm.room_id = Integer.parseInt(room_id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                goTo(MainActivity.class, bookListForm);
                // Finishing removes the launcher, so back from MainActivity does not return here.
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetForm() {
        if (!TextUtils.isEmpty(RuntimeData.getInstance()
                .getSid()) && RuntimeData.getInstance().getSid().indexOf('s') > 0) {
            if (!openFromLink()) {
                goTo(mainClass);
                finish();
            }
        } else {//跳转登录页
            boolean isShowGuide = storage.getBoolean("IS_SHOW_GUIDE", true);
            if (isShowGuide) {
                goTo(GuideActivity.class);
                finish();
            } else {
                goTo(ThirdAuthActivity.class);
                finish();
            }
        }

    }

    @Override
    protected BasePresenter2 getPresenter() {

        if (presenter == null)
            presenter = new BootConfigPresenter(this);
        return presenter;
    }
}
