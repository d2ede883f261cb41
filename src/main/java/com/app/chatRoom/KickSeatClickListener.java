/*
 * Click handler on a seat in the host menu. It opens a confirm dialog that names the seat's user
 * and passes itself to KickConfirmListener, which reads this object's activity and seat when the
 * user confirms.
 */
package com.app.chatRoom;

import android.view.View;

import com.app.model.protocol.bean.LiveSeatB;
import com.app.widget.DialogManager;

/**
 * 踢人的点击事件监听
 */
class KickSeatClickListener implements View.OnClickListener {
    final SingleLiveActivity activity;
    final LiveSeatB seat;

    KickSeatClickListener(SingleLiveActivity activity, LiveSeatB seat) {
        this.activity = activity;
        this.seat = seat;
    }

    @Override
    public void onClick(View v) {
        DialogManager.getInstance().showCommonDialog(activity, "温馨提示", "是否将" + seat.getNickname() + "踢出房间", "取消",
                "确定", new KickConfirmListener(this));
        // The host popup closes straight away, before the user answers the dialog.
        activity.hostPopup.dismiss();
    }
}
