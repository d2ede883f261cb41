/*
 * Shows a ranking screen with three tabs (charm, wealth and CP), each backed by a fragment that is
 * created once and then shown or hidden in a single container, so switching tabs keeps each list's
 * state. onCreateContent sets the layout, initView finds the views and starts loading a QR image,
 * the charm tab is shown, and only then are the tab, back and share listeners bound. Sharing
 * captures the list layout into shareBitmap, which showSharePopup and onDestroy both recycle. A
 * static helper stacks two bitmaps vertically into one image.
 */
package com.app.yuewangame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.ranking.CpRankFragment;
import com.app.chatRoom.ranking.RankTabFragment;
import com.app.chatRoom.ranking.RankTabFragment2;
import com.app.controller.DataCallback;
import common.image.loader.ImageLoader;
import com.app.model.FRuntimeData;
import com.app.util.Logger;
import com.app.utils.BitmapUtils;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.umeng.loginshare.SharePopwindow;

/**
 * 排行榜
 */
public class RankListActivity extends YWBaseActivity {


    /**
     * Created eagerly with the activity and reused on every tab switch; showRankFragment adds each
     * one to the container the first time its tab is chosen.
     */
    RankTabFragment charmFragment=new RankTabFragment();
    RankTabFragment2 wealthFragment=new RankTabFragment2();
    CpRankFragment cpFragment=new CpRankFragment();

    private RadioGroup rankTypeGroup;
    private ImageView backButton;
    private RadioButton charmTabButton;
    private RadioButton wealthTabButton;
    private RadioButton cpTabButton;
    private ImageView shareButton;
    private LinearLayout rankListLayout;
    private View popCodeLayout;
    private com.app.views.CircleImageView popCodeImage;
    /**
     * Rebuilt on every share tap around the newly captured bitmap.
     */
    private SharePopwindow sharePopup = null;
    /**
     * Owned by this activity: recycled before each new capture and again in onDestroy.
     */
    private Bitmap shareBitmap = null;

    private boolean qrCodeLoaded = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base class runs and before initView, because initView's
        // findViewById calls and the fragment container need these views.
        setContentView(R.layout.activity_ranklist);
        super.onCreateContent(savedInstanceState);
        initView();

        // The first tab is shown directly rather than through the listener, which is bound
        // afterwards.
        showRankFragment(1);

        bindListeners();
    }

    private void bindListeners() {

        rankTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen tab gets the darker "#333333" text and the shape_view_seletor
                // drawable below it; the other two get "#999999" and no drawable.
                if (checkedId == R.id.rbtn_charm_list) {
                    showRankFragment(1);
                    charmTabButton.setTextColor(Color.parseColor("#333333"));
                    wealthTabButton.setTextColor(Color.parseColor("#999999"));
                    cpTabButton.setTextColor(Color.parseColor("#999999"));
                    charmTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.shape_view_seletor));
                    wealthTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    cpTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (checkedId == R.id.rbtn_wealth_list) {
                    showRankFragment(2);
                    charmTabButton.setTextColor(Color.parseColor("#999999"));
                    wealthTabButton.setTextColor(Color.parseColor("#333333"));
                    cpTabButton.setTextColor(Color.parseColor("#999999"));
                    charmTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    wealthTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.shape_view_seletor));
                    cpTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    showRankFragment(3);
                    charmTabButton.setTextColor(Color.parseColor("#999999"));
                    wealthTabButton.setTextColor(Color.parseColor("#999999"));
                    cpTabButton.setTextColor(Color.parseColor("#333333"));
                    wealthTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    charmTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    cpTabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.shape_view_seletor));
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });

    }

    /**
     * 拼接两部分图片
     *
     * @param topBitmap    上半部分
     * @param bottomBitmap 下半部分
     * @param bFill        是否用最大宽度
     * @return 拼接后的图片，参数无效时为 null
     */
    public static Bitmap mergeBitmapsVertically(Bitmap topBitmap, Bitmap bottomBitmap, boolean bFill) {
        // Null or recycled inputs return null instead of throwing, so callers must check the
        // result.
        if (topBitmap == null || topBitmap.isRecycled() || bottomBitmap == null||bottomBitmap.isRecycled()) {
            Logger.warnTag("XX", "topBitmap=" + topBitmap + ";bottomBitmap=" + bottomBitmap);
            return null;
        }
        //计算合并后的图像尺寸
        int w;
        // bFill picks the wider width and the narrower image is scaled up; otherwise the narrower
        // width wins and the wider image is scaled down.
        if (bFill) {//取最大的
            if (topBitmap.getWidth() > bottomBitmap.getWidth())
                w = topBitmap.getWidth();
            else
                w = bottomBitmap.getWidth();
        } else {
            if (topBitmap.getWidth() < bottomBitmap.getWidth())
                w = topBitmap.getWidth();
            else
                w = bottomBitmap.getWidth();
        }

        // w always equals one of the two widths, so at most one image needs scaling. Example: top
        // 1080x270 and bottom 540x270 with bFill true gives w=1080, and the bottom is scaled by
        // ratio 0.5 to 1080x540; with bFill false, w=540 and the top becomes 540x135.
        if (topBitmap.getWidth() != w) {
            float heightRatio = (topBitmap.getHeight() * 1f / topBitmap.getWidth());
            topBitmap = Bitmap.createScaledBitmap(topBitmap, w, (int) (heightRatio * w), false);
        } else if (bottomBitmap.getWidth() != w) {
            float heightRatio = (bottomBitmap.getHeight() * 1f / bottomBitmap.getWidth());
            bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, w, (int) (heightRatio * w), false);
        }


        // Continuing the example, h is 270+540=810 with bFill true, or 135+270=405 with bFill
        // false.
        int h = topBitmap.getHeight() + bottomBitmap.getHeight();

        //生成合并后的图像
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // 利用Canvas绘制最终的图像
        Canvas canvas = new Canvas(resultBitmap);

        // The same rect serves as source and destination, so the top image is drawn unscaled at
        // the origin. After the scaling above it is already w wide.
        Rect rect1 = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        Rect rect2 = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
        // The bottom image's destination starts at the top image's height and spans the full width
        // w down to h.
        Rect rect3 = new Rect(0, topBitmap.getHeight(), w, h);

        canvas.drawBitmap(topBitmap, rect1, rect1, null);
        canvas.drawBitmap(bottomBitmap, rect2, rect3, null);
        return resultBitmap;

    }

    private void showRankFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only indexes 1 to 3 are handled; any other value commits an empty transaction.
        if (index == 1) {
            // A fragment is added to R.id.layout_rank only once; after that it is just shown. The
            // isAdded check stops a second add of the same instance.
            if (charmFragment.isAdded()) {
                transaction.show(charmFragment);
            } else {
                transaction.add(R.id.layout_rank, charmFragment).show(charmFragment);
            }
            // Only fragments that are currently visible are hidden, so ones not yet added are left
            // alone.
            if (wealthFragment != null && wealthFragment.isVisible()) {
                transaction.hide(wealthFragment);
            }
            if (cpFragment != null && cpFragment.isVisible()) {
                transaction.hide(cpFragment);
            }
        } else if (index == 2) {
            if (wealthFragment.isAdded()) {
                transaction.show(wealthFragment);
            } else {
                transaction.add(R.id.layout_rank, wealthFragment).show(wealthFragment);
            }
            if (charmFragment != null && charmFragment.isVisible()) {
                transaction.hide(charmFragment);
            }

            if (cpFragment != null && cpFragment.isVisible()) {
                transaction.hide(cpFragment);
            }
        } else if (index == 3) {
            if (cpFragment.isAdded()) {
                transaction.show(cpFragment);
            } else {
                transaction.add(R.id.layout_rank, cpFragment).show(cpFragment);
            }
            if (wealthFragment != null && wealthFragment.isVisible()) {
                transaction.hide(wealthFragment);
            }
            if (charmFragment != null && charmFragment.isVisible()) {
                transaction.hide(charmFragment);
            }
        }
        // commit schedules the transaction to run later rather than at once.
        transaction.commit();
    }

    private void showSharePopup() {
        // 截取排行榜列表作为分享图片，每次分享都用当前的列表
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        // The capture covers rankListLayout, so the image reflects whichever tab is showing at tap
        // time.
        shareBitmap = BitmapUtils.captureView(rankListLayout);

        Logger.debugTag("", FRuntimeData.getInstance().getQr_code_image_url() + "");

        // If the capture fails, no popup appears and the tap does nothing visible.
        if (shareBitmap != null) {
            sharePopup = new SharePopwindow(this, shareButton, shareBitmap) {
                @Override
                protected void thirdShareReport(int type, int result, int shareType) {
                }
            };
            sharePopup.showSharePopCenter();
        }
    }

    private void initView() {
        rankTypeGroup=(RadioGroup)findViewById(R.id.group);
        backButton=(ImageView)findViewById(R.id.icon_back);
        charmTabButton=(RadioButton)findViewById(R.id.rbtn_charm_list);
        wealthTabButton=(RadioButton)findViewById(R.id.rbtn_wealth_list);
        cpTabButton=(RadioButton)findViewById(R.id.rbtn_cp_list);
        shareButton=(ImageView)findViewById(R.id.iv_rank_share);
        rankListLayout=(LinearLayout)findViewById(R.id.ll_rank_list);

        popCodeLayout = findViewById(R.id.rl_pop_code);
        popCodeImage = (CircleImageView) findViewById(R.id.iv_pop_code);
        popCodeImage.setBorder(5, 5);

        // The QR image is requested only when the runtime data holds a non-empty URL; otherwise
        // the image view keeps its layout default.
        if (!TextUtils.isEmpty(FRuntimeData.getInstance().getQr_code_image_url())) {
            // Paired with requestDataFinish in the callback, which runs whether or not a bitmap
            // arrived.
            startRequestData();
            new ImageLoader(-1).loadBitmap(FRuntimeData.getInstance().getQr_code_image_url(), new DataCallback<android.graphics.Bitmap>() {
                @Override
                public void dataCallback(android.graphics.Bitmap object) {
                    // A null result leaves the current image in place but still ends the loading
                    // state.
                    if (object != null) {
                        popCodeImage.setImageBitmap(object);
                    }
                    requestDataFinish();
                    qrCodeLoaded = true;
                }
            });
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled after super.onDestroy so that no later share tap can reuse it; the field is
        // cleared as well.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
