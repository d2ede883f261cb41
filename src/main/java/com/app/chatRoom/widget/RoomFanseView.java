/*
 * Shows a compact fans badge. The placeholder image stays up until setFansData receives a level
 * above 0; then the card name and level number appear, styled by FansLevelResources for that
 * level.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.chatRoom.theme.FansLevelResources;
import com.app.chatroomwidget.R;
import com.app.model.protocol.RoomFansDetailsP;

public class RoomFanseView extends RelativeLayout {

    private TextView nameView, levelView;
    private ImageView defaultNoFansView;

    public RoomFanseView(Context context, AttributeSet set) {
        this(context, set, -1);
    }

    public RoomFanseView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_room_fans_view, this, true);
        levelView = v.findViewById(R.id.tv_fans_level);
        nameView = v.findViewById(R.id.tv_fans_name);
        defaultNoFansView = v.findViewById(R.id.img_default_nofans);
        // Starts in the no-fans state so the badge is correct before any data arrives.
        defaultNoFansView.setVisibility(View.VISIBLE);

        levelView.setVisibility(View.GONE);
        nameView.setVisibility(View.GONE);
    }

    public void setFansData(RoomFansDetailsP roomFansDetailsP) {
        if (levelView == null) {
            return;//防止设数据的时候，view还没有初始化
        }
        int level = roomFansDetailsP.getLevel();
        // Level 0 or below hides the name and level and returns early, so their old text stays set
        // but hidden.
        nameView.setVisibility(level > 0 ? VISIBLE : GONE);
        levelView.setVisibility(level > 0 ? VISIBLE : GONE);

        defaultNoFansView.setVisibility(level > 0 ? GONE : VISIBLE);

        if (level <= 0) {
            return;//不是粉丝
        }
        nameView.setText(roomFansDetailsP.getCard_name());
        // The icon, the name background and the number colour are all looked up from the same
        // level value.
        levelView.setBackgroundResource(FansLevelResources.levelIcon(roomFansDetailsP.getLevel()));
        nameView.setBackgroundResource(FansLevelResources.levelBackground(roomFansDetailsP.getLevel()));
        levelView.setTextColor(FansLevelResources.levelColor(roomFansDetailsP.getLevel()));
        levelView.setText(String.valueOf(roomFansDetailsP.getLevel()));
    }
}
