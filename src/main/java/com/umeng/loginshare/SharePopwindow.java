/*
 * Builds a share panel in code, with one equal-width label per target and a cancel row, and sends
 * the chosen target's media through a ShareAction whose callback reports back through the abstract
 * thirdShareReport. Three public constructors choose the content: a page described by
 * ShareDetailsP, a room page that shows itself at once, or a bitmap. All of them funnel into one
 * private constructor that stores the state and builds the view. A tap dismisses the panel before
 * sharing, and the show methods place it on the anchor's root view, or on the activity's decor
 * view when there is no anchor.
 */
package com.umeng.loginshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.model.protocol.bean.ShareDetailsP;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Bottom (or centred) panel of share targets: WeChat, Moments, QQ, QQ Zone and Weibo. A tap
 * shares the page (title, description, image, link) or the picture through the Umeng share SDK;
 * the outcome goes to thirdShareReport(platform, id, result) with platform 1 WeChat, 2 Moments,
 * 3 QQ, 4 QQ Zone, 5 Weibo, id the room id (or the share record id when there is no room) and
 * result 1 shared, 0 not.
 */
public abstract class SharePopwindow extends PopupWindow {
    /**
     * Index-aligned with NAMES, and share adds one to the index, so this order fixes the platform
     * codes: index 2, for example, is QQ and reports 3.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    /**
     * buildContent reads this array and PLATFORMS with the same index, so both must keep the same
     * length and order.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};

    private final Activity activity;
    private final View anchor;
    private final ShareDetailsP shareDetails;
    private final Bitmap bitmap;
    /**
     * Id passed to every thirdShareReport call: the room id, the share record id, or 0 for a
     * bitmap share.
     */
    private final int targetId;

    public SharePopwindow(Activity activity, ShareDetailsP shareDetails) {
        // A null shareDetails gives id 0 and a share with no media attached.
        this(activity, null, shareDetails, null, shareDetails == null ? 0 : shareDetails.getShare_history_id());
    }

    /** A room's share panel; it shows at once at the bottom of the anchor's window (showSharePop shows it again). */
    public SharePopwindow(Activity activity, View anchor, ShareDetailsP shareDetails, int roomId) {
        this(activity, anchor, shareDetails, null, roomId);
        // Shown only after the private constructor has set the content and size, so callers of
        // this constructor need not call showSharePop.
        showSharePop();
    }

    public SharePopwindow(Activity activity, View anchor, Bitmap bitmap) {
        // A bitmap share has neither a room nor a share record, so it reports id 0.
        this(activity, anchor, null, bitmap, 0);
    }

    private SharePopwindow(Activity activity, View anchor, ShareDetailsP shareDetails, Bitmap bitmap, int targetId) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        this.shareDetails = shareDetails;
        this.bitmap = bitmap;
        this.targetId = targetId;
        setContentView(buildContent());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable lets a tap outside the
        // panel or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Reports how a share went; see the class comment for the values. */
    protected abstract void thirdShareReport(int platform, int id, int result);

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 16dp converted to pixels (48 px at density 3), used as the top and bottom padding of
        // every label.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < PLATFORMS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is dismissed first, so it is already gone when the platform's
                    // screen opens.
                    dismiss();
                    share(index);
                }
            });
            // Width 0 with weight 1 gives each of the five labels an equal share of the
            // MATCH_PARENT row.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, pad, 0, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        return root;
    }

    private void share(int index) {
        final int platform = index + 1;
        ShareAction action = new ShareAction(activity).setPlatform(PLATFORMS[index]);
        // A bitmap wins over page details; when neither is set, no media is attached.
        if (bitmap != null) {
            action.withMedia(new UMImage(activity, bitmap));
        } else if (shareDetails != null) {
            UMWeb web = new UMWeb(shareDetails.getUrl());
            web.setTitle(shareDetails.getTitle());
            web.setDescription(shareDetails.getDescription());
            // The thumbnail is set only for a non-empty image url, so a blank url gives a page
            // card without one.
            if (!TextUtils.isEmpty(shareDetails.getImage_url())) {
                web.setThumb(new UMImage(activity, shareDetails.getImage_url()));
            }
            action.withMedia(web);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                thirdShareReport(platform, targetId, 1);
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                // Errors and cancels both report result 0, so the receiver can't tell them apart.
                thirdShareReport(platform, targetId, 0);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                thirdShareReport(platform, targetId, 0);
            }
        }).share();
    }

    private View root() {
        return anchor != null ? anchor.getRootView() : activity.getWindow().getDecorView();
    }

    public void showSharePop() {
        showAtLocation(root(), Gravity.BOTTOM, 0, 0);
    }

    public void showSharePopCenter() {
        showAtLocation(root(), Gravity.CENTER, 0, 0);
    }
}
