/*
 * Runs once on a Timer thread when an invite's wait ends. It moves the expiry handling to the UI
 * thread through DelayedGameRunnable, then stops its own timer.
 */
package com.app.yuewangame.adapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时结束后回到主线程处理，并取消计时器
 */
class DelayedGameTask extends TimerTask {
    final ChatMessageAdapter adapter;
    final String inviteId;
    final int position;
    final ChatMessageAdapter.GameHolder holder;
    final Timer timer;

    DelayedGameTask(ChatMessageAdapter chatMessageAdapter, String inviteId, int position, ChatMessageAdapter.GameHolder gameHolder, Timer timer) {
        this.adapter = chatMessageAdapter;
        this.inviteId = inviteId;
        this.position = position;
        this.holder = gameHolder;
        this.timer = timer;
    }

    @Override
    public void run() {
        this.adapter.activity.runOnUiThread(new DelayedGameRunnable(this));
        // Cancelling after posting stops any further runs of this timer, while the runnable
        // already posted still executes on the UI thread.
        this.timer.cancel();
    }
}
