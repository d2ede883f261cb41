/*
 * Plays a one-shot, full-screen SVGA animation announcing a PK outcome, then closes itself when
 * the animation ends. setPkResult must run before the view is built, because initViews reads the
 * stored result only once to choose which bundled asset to play. onStart then stretches the window
 * over the whole display.
 */
package com.app.chatRoom.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.app.chatroomwidget.R;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.widget.GiftManager;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

public class PkResultDialog extends BaseDialogFragment {

    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILURE = 2;
    /**
     * Outcome code: 0 is a draw, and is also the value if setPkResult never runs; 1 is
     * RESULT_SUCCESS and 2 is RESULT_FAILURE.
     */
    private int result = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_pk_result_svg;
    }

    @Override
    protected void initViews() {
        ImmersionBar.with(this).transparentStatusBar().init();
        SVGAImageView svgaImageView = (SVGAImageView) findDialogView(R.id.svga_view);
        // A single loop makes onFinished fire after one play, and that callback is what dismisses
        // the dialog.
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                dismiss();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
        // The draw asset is the fallback, so any result other than 1 or 2 plays it.
        String url = "room_pk_draw.svga";
        if (result == RESULT_SUCCESS) {
            url = "room_pk_success.svga";
        } else if (result == RESULT_FAILURE) {
            url = "room_pk_failure.svga";
        }
        GiftManager.getIntance().showLocalGiftFromAssets(svgaImageView, url, null, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.destroy(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        wlp.height = getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(wlp);
        // A touch outside cannot close the dialog; only the end of the animation does.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * A win_id of 0 counts as a draw; otherwise the winner is compared with the room's user id.
     * For example, win_id 42 with user_id 42 gives success, and win_id 7 gives failure. If either
     * argument is null, the previous result is kept.
     */
    public void setPkResult(RoomPkDetailsB pkBean, LiveRoomInfoP roomInfo) {
        if (pkBean != null && roomInfo != null) {
            if (pkBean.getWin_id() == 0) {
                result = 0;
            } else if (pkBean.getWin_id() == roomInfo.getUser_id()) {
                result = RESULT_SUCCESS;
            } else {
                result = RESULT_FAILURE;
            }
        }
    }
}
