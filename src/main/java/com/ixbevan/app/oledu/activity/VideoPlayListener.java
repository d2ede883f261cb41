package com.ixbevan.app.oledu.activity;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;

/**
 * Listener of the course video player: onStartPlay when the user starts or resumes the video,
 * onStopPlay when it is paused or has played to the end. The player reports user actions through
 * its one static JZUserAction hook (JZVideoPlayer.setJzUserAction), which this class turns into
 * the two calls.
 */
public abstract class VideoPlayListener implements JZUserActionStandard {

    public abstract void onStartPlay();

    public abstract void onStopPlay();

    @Override
    public void onEvent(int type, Object url, int screen, Object... objects) {
        switch (type) {
            case JZUserAction.ON_CLICK_START_ICON:
            case JZUserAction.ON_CLICK_START_ERROR:
            case JZUserAction.ON_CLICK_START_AUTO_COMPLETE:
            case JZUserAction.ON_CLICK_RESUME:
            case JZUserActionStandard.ON_CLICK_START_THUMB:
            case JZUserActionStandard.ON_CLICK_START_WIFIDIALOG:
                onStartPlay();
                break;
            case JZUserAction.ON_CLICK_PAUSE:
            case JZUserAction.ON_AUTO_COMPLETE:
                onStopPlay();
                break;
            default:
                break;
        }
    }
}
