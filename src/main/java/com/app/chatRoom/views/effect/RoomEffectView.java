package com.app.chatRoom.views.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over a room screen that holds full-screen effects (gift and entrance animations).
 * The room screens keep a reference to it but draw their effects through their own views.
 */
public class RoomEffectView extends FrameLayout {

    public RoomEffectView(Context context) {
        super(context);
    }

    public RoomEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
