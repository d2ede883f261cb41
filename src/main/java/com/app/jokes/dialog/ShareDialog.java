/*
 * Full-screen popup for one feed that offers six share buttons plus report and block actions.
 * Subclasses decide what follows a block by implementing onFeedBlocked. setFeed must run before
 * any button is tapped, because every action reads the feed. A share tap stores a code in the
 * view's tag, and requestShare then fetches share details and passes them either to JokesNavigator
 * or to the account controller. The PageView callbacks are forwarded to the activity captured when
 * the dialog is built.
 */
package com.app.jokes.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.ui.ToastManager;
import com.app.util.Logger;
import com.example.funnyjokeprojects.R;

import app.feed.api.FeedsApi;
import app.feed.api.JokesNavigator;
import app.view.PageView;

public abstract class ShareDialog extends PopupWindow implements PageView{

    /**
     * Null until setFeed runs. The report, block and share handlers dereference it without a
     * check.
     */
    private FeedsB feed = null;
    private Context context;
    private ApiServiceImpl feedManager;
    private TextView blackFeedView;
    /**
     * Taken from RuntimeData once, in init. setWindowAlpha and the PageView methods act on this
     * activity, not on whichever activity is current later.
     */
    private SimpleCoreActivity activity;

    public ShareDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // When no one is logged in, the account controller's saveUserPair is called with two empty
        // strings before the view is built.
        if(!ControllerFacade.getFansController().isLoggedIn()){
            ControllerFacade.getAccountController().saveUserPair("","");
        }
        // The cast throws ClassCastException if the current activity is not a SimpleCoreActivity.
        activity = (SimpleCoreActivity) RuntimeData.getInstance().getCurrentActivity();
        Logger.infoTag("xxx","当前Activity:" + activity);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        feedManager = ApiServiceImpl.getInstance();
        View tvWechat = view.findViewById(R.id.tv_firend);
        tvWechat.setOnClickListener(clickListener);
        //微信朋友圈
        View tvWXcircle = view.findViewById(R.id.tv_wxcirle);
        tvWXcircle.setOnClickListener(clickListener);
        View tvSina = view.findViewById(R.id.tv_wechat);
        tvSina.setOnClickListener(clickListener);
        //QQ
        View tvQQ = view.findViewById(R.id.tv_qq);
        tvQQ.setOnClickListener(clickListener);
        View tvQQZone = view.findViewById(R.id.tv_qzone);
        tvQQZone.setOnClickListener(clickListener);
        View tvSinaZhua = view.findViewById(R.id.tv_sina);
        tvSinaZhua.setOnClickListener(clickListener);

        //举报
        View tvReoprt = view.findViewById(R.id.tv_report);
        tvReoprt.setOnClickListener(clickListener);
        View content_layout = view.findViewById(R.id.content_layout);
        // A tap on the content_layout area dismisses the popup.
        view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        blackFeedView = (TextView) view.findViewById(R.id.tv_black_feed);
        blackFeedView.setOnClickListener(clickListener);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
        // 设置一个透明的背景
        this.setBackgroundDrawable(new ColorDrawable());
        // 设置点击弹框外部，弹框消失
        this.setOutsideTouchable(true);
        // Being focusable lets the popup receive key events, so the back key dismisses it as well
        // as outside touches.
        this.setFocusable(true);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }

        });
    }

    public void setFeed(FeedsB feed) {
        this.feed = feed;
    }


    /**
     * Sets the captured activity's window alpha. Exactly 1.0f clears FLAG_DIM_BEHIND, and any
     * other value, such as 0.5f, sets it. Nothing happens if no activity was captured.
     */
    public void setWindowAlpha(float alpha) {
        if (activity != null) {
            WindowManager.LayoutParams lps = activity.getWindow().getAttributes();
            lps.alpha = alpha;
            if(alpha==1.0f){
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }else{
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lps);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Starts at 1 and stays 1 only for tv_firend. Every other share button sets 0 before
            // requestShare passes the value to getShareDetails.
            int target = 1;
            switch (view.getId()) {

                // Opens the complaints page with the feed id, so feed id 42 gives
                // /m/complaints?feed_id=42, then dismisses without sending a share request.
                case R.id.tv_report:
                    String url = "/m/complaints?feed_id=" + feed.getId();
                    ControllerFacade.getAccountController().openWebPage(url, true);
                    dismiss();
                    return;
                // reportFeed blacklists the feed's author, and the return skips the share request.
                case R.id.tv_black_feed:
                    reportFeed();
                    dismiss();
                    return;
                case R.id.tv_firend:
                    // The tag is the share code that requestShare reads. 0 goes to JokesNavigator,
                    // and 1 through 5 go to the account controller's onShareDialogShown.
                    view.setTag(0);
                    break;
                case R.id.tv_wxcirle:
                    target = 0;
                    view.setTag(2);
                    break;
                case R.id.tv_wechat:
                    target = 0;
                    view.setTag(1);
                    break;
                case R.id.tv_qq:
                    target = 0;
                    view.setTag(4);
                    break;
                case R.id.tv_qzone:
                    target = 0;
                    view.setTag(5);
                    break;
                case R.id.tv_sina:
                    target = 0;
                    view.setTag(3);
                    break;
                default:
                    target = 0;
                    break;
            }
            requestShare(target, (Integer) view.getTag());
            dismiss();
        }
    };

    /**
     * Fetches share details for the feed with the given target, and drops a null or error response
     * without a message. On success, a shareTarget of 0 wraps the details in a MessageForm for
     * JokesNavigator.openShareInfo. Any other code is passed to the account controller together
     * with the activity that is current when the callback runs.
     */
    void requestShare(final int target, final int shareTarget) {
        FeedsApi feedsApi = FeedsApi.getInstance();
        feedsApi.getShareDetails(0, feed.getId(), "feed", target, new DataCallback<ShareDetailsP>() {
            @Override
            public void dataCallback(ShareDetailsP object) {
                if (object != null && object.isErrorNone()) {
                    if(shareTarget==0){
                        MessageForm form = new MessageForm();
                        form.setShareDetailsP(object);
                        JokesNavigator.getInstance().openShareInfo(form);
                    }else{
                        ControllerFacade.getAccountController().onShareDialogShown(RuntimeData.getInstance().getCurrentActivity(), shareTarget, object);
                    }
                }
            }
        });

    }

    /**
     * Adds the feed's author, not the feed itself, to the blacklist. On a result without error it
     * shows error_reason centered when that text is non-empty, then calls onFeedBlocked. A null or
     * error result does nothing.
     */
    void reportFeed() {
        feedManager.addBlacklist(feed.getUser_id(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (object != null && object.isErrorNone()) {
                  if(!TextUtils.isEmpty(object.getError_reason())){
                      ToastManager.getInstance().showCentered(context, object.getError_reason());
                  }
                    onFeedBlocked();
                }
            }
        });

    }

    /**
     * Subclass hook that runs only after reportFeed gets a response without error.
     */
    protected abstract void onFeedBlocked();

    public void setBlackFeedVisible(boolean visible) {
        if (blackFeedView != null) {
            blackFeedView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * This and the other PageView methods pass their arguments unchanged to the activity captured
     * in init.
     */
    @Override
    public void netUnable() {
        activity.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        activity.netUnablePrompt();
    }

    /**
     * Returns the feed last passed to setFeed, or null if setFeed has not run.
     */
    public FeedsB getFeed() {
        return feed;
    }

    @Override
    public void requestDataFail(String message) {
        activity.requestDataFail(message);
    }

    @Override
    public void requestDataFinish() {
        activity.requestDataFinish();
    }

    @Override
    public void showToast(String text) {
        activity.showToast(text);
    }

    @Override
    public void startRequestData() {
        activity.startRequestData();
    }

    @Override
    public void showToast(int resId) {
        activity.showToast(resId);
    }
}
