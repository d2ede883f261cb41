/*
 * Runs on the UI thread once DelayedGameTask posts it, and passes that task's invite id, position
 * and holder to the adapter's onInviteExpired.
 */
package com.app.yuewangame.adapter;

class DelayedGameRunnable implements Runnable {
    final DelayedGameTask task;

    DelayedGameRunnable(DelayedGameTask delayedGameTask) {
        this.task = delayedGameTask;
    }

    @Override
    public void run() {
        DelayedGameTask delayedGameTask = this.task;
        delayedGameTask.adapter.onInviteExpired(delayedGameTask.inviteId, delayedGameTask.position, delayedGameTask.holder);
    }
}
