/*
 * Combo gift banners live in a container that attachTo fills; addGift returns early until attachTo
 * has run. A banner counts as showing only while it is VISIBLE, and apart from attachTo nothing
 * here changes a banner's visibility, so banner state lives in RoomContinueGiftView. addGift picks
 * one banner, or none, for each gift. It then tells the optional animation, hit callback and
 * listener, and finally calls updateContainer to sync the container's visibility with the banners.
 */
package com.app.chatRoom.views.gifdoublehit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.chatRoom.views.comboAnimation.RoomContinueGiftView;
import com.app.model.protocol.bean.GiftNotifyB;

/**
 * Shows combo ("连击") gift banners in a container. attachTo/setGiftLayout fills the container with a
 * fixed number of banners; addGift continues the banner that already shows the same combo key (or
 * that the gift may replace), else takes a free banner, else drops the gift.
 */
public class GiftControl {
    private final Activity activity;
    private ViewGroup container;
    /**
     * Empty until attachTo, so the loops in addGift and updateContainer run zero times before
     * then.
     */
    private RoomContinueGiftView[] banners = new RoomContinueGiftView[0];
    /** true hides the container while no banner is showing */
    private boolean hideMode;
    /** false keeps every gift on its own banner run, so gifts with the same key are not merged */
    private boolean doubleHit = true;
    private CustomAnim customAnim;
    private GiftHitCallback hitCallback;
    private GiftActionListener listener;

    public GiftControl(Activity activity) {
        this.activity = activity;
    }

    public GiftControl setGiftLayout(ViewGroup layout, int count) {
        return attachTo(layout, count);
    }

    /**
     * Clears every existing child of the layout, so calling it again discards the old banners and
     * anything they were showing. A count of 0 leaves no banners, and every gift is then dropped.
     */
    public GiftControl attachTo(ViewGroup layout, int count) {
        this.container = layout;
        layout.removeAllViews();
        banners = new RoomContinueGiftView[count];
        for (int i = 0; i < count; i++) {
            RoomContinueGiftView banner = new RoomContinueGiftView(activity);
            banner.setVisibility(View.INVISIBLE);
            layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            banners[i] = banner;
        }
        return this;
    }

    public GiftControl setHideMode(boolean hideMode) {
        this.hideMode = hideMode;
        // Applied at once, so turning hide mode on with no banner showing hides the container
        // right away.
        updateContainer();
        return this;
    }

    public GiftControl setDoubleHit(boolean doubleHit) {
        this.doubleHit = doubleHit;
        return this;
    }

    public GiftControl setCustomAnim(CustomAnim customAnim) {
        this.customAnim = customAnim;
        return this;
    }

    public GiftControl setHitCallback(GiftHitCallback hitCallback) {
        this.hitCallback = hitCallback;
        return this;
    }

    public GiftControl setListener(GiftActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void addGift(GiftNotifyB gift) {
        if (gift == null || container == null) {
            return;
        }
        RoomContinueGiftView target = null;
        // When doubleHit is false this search is skipped, so a gift whose key is already on screen
        // still takes a free banner of its own.
        if (doubleHit) {
            for (RoomContinueGiftView banner : banners) {
                // Only showing banners are tried, in array order, and the first match wins.
                // Because of the short-circuit, tryReplaceGift is asked only after
                // tryUpdateContinue refuses.
                if (banner.getVisibility() == View.VISIBLE
                        && (banner.tryUpdateContinue(gift) || banner.tryReplaceGift(gift))) {
                    target = banner;
                    break;
                }
            }
        }
        if (target != null) {
            target.enqueueGift(gift);
            if (customAnim != null) {
                customAnim.playHit(target);
            }
            if (hitCallback != null) {
                hitCallback.onHit(gift);
            }
        } else {
            RoomContinueGiftView idle = null;
            // Takes the first banner that is not VISIBLE. For example, with banner 0 showing key A
            // and banner 1 invisible, a gift with key B starts on banner 1.
            for (RoomContinueGiftView banner : banners) {
                if (banner.getVisibility() != View.VISIBLE) {
                    idle = banner;
                    break;
                }
            }
            // Every banner is busy, so the gift is lost. The listener is told, and the early
            // return skips updateContainer.
            if (idle == null) {
                if (listener != null) {
                    listener.onGiftDropped(gift);
                }
                return;
            }
            idle.startNewCombo(gift);
            if (customAnim != null) {
                customAnim.playEnter(idle);
            }
            if (listener != null) {
                listener.onGiftShown(gift);
            }
        }
        updateContainer();
    }

    private void updateContainer() {
        if (container == null) {
            return;
        }
        // Outside hide mode the container is forced VISIBLE and is never set to GONE.
        if (!hideMode) {
            container.setVisibility(View.VISIBLE);
            return;
        }
        // One showing banner is enough to keep the container visible. With no banners at all it
        // becomes GONE.
        boolean anyShowing = false;
        for (RoomContinueGiftView banner : banners) {
            anyShowing |= banner.getVisibility() == View.VISIBLE;
        }
        container.setVisibility(anyShowing ? View.VISIBLE : View.GONE);
    }
}
