/*
 * Writes the entered password into the owner's form and calls enterRoom again with that form, so
 * the original callback receives the retried reply.
 */
package com.app.controller.api;

import com.app.widget.DialogManager;

class PasswordInputListener implements DialogManager.RoomPasswordListener
{
    final LiveRoomCallback owner;

    PasswordInputListener(LiveRoomCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onInput(String passWord)
    {
        owner.form.passWord = passWord;
        owner.apiService.enterRoom(owner.form, owner.callback);
    }
}
