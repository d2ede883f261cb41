/*
 * Routes each gift notification to one of two combo banners. A gift first tries to extend or
 * replace the combo on a visible banner. Failing that, a banner that is not visible starts a new
 * combo with it. When both banners are busy with unrelated gifts, nothing is shown.
 */
package com.app.chatRoom.views.comboAnimation;

import android.app.Activity;
import android.view.View;

import com.app.model.protocol.bean.GiftNotifyB;

public class GiftComboDispatcher {
    private RoomContinueGiftView primaryView;
    private RoomContinueGiftView secondaryView;
    private Activity activity;

    public GiftComboDispatcher(Activity activity, RoomContinueGiftView primaryView, RoomContinueGiftView secondaryView) {
        this.activity = activity;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    /**
     * A matched view receives the gift through its queue, while an idle view is reset and shown
     * from scratch.
     */
    public void dispatchGift(GiftNotifyB gift) {
        RoomContinueGiftView targetView = findMatchingView(gift);
        if (targetView != null) {
            targetView.enqueueGift(gift);
        } else {
            RoomContinueGiftView idleView = findIdleView();
            if (idleView != null) {
                idleView.startNewCombo(gift);
            }
        }
    }

    /**
     * All key continuation checks run before any replacement check, so a gift continuing the
     * secondary banner's combo never replaces the primary banner's gift.
     */
    private RoomContinueGiftView findMatchingView(GiftNotifyB gift) {
        if (gift == null) {
            return null;
        }
        if (primaryView.getVisibility() == View.VISIBLE) {
            if (primaryView.tryUpdateContinue(gift)) {
                return primaryView;
            }
        }
        if (secondaryView.getVisibility() == View.VISIBLE) {
            if (secondaryView.tryUpdateContinue(gift)) {
                return secondaryView;
            }
        }
        if (primaryView.getVisibility() == View.VISIBLE) {
            if (primaryView.tryReplaceGift(gift)) {
                return primaryView;
            }
        }
        if (secondaryView.getVisibility() == View.VISIBLE) {
            if (secondaryView.tryReplaceGift(gift)) {
                return secondaryView;
            }
        }
        return null;
    }

    /**
     * The primary banner is preferred when both are idle.
     */
    private RoomContinueGiftView findIdleView() {
        if (primaryView.getVisibility() != View.VISIBLE) {
            return primaryView;
        } else if (secondaryView.getVisibility() != View.VISIBLE) {
            return secondaryView;
        }
        return null;
    }

    public void onGiftIgnored(GiftNotifyB gift) {
    }
}
