/*
 * Handles game messages that arrive as a WebSocketMsgForm under the "parcel" extra and writes a
 * status code for the affected game ids to GameStatusDao. The type maps to a status: "game_agree"
 * gives "3", "game_refuse" gives "4", "game_cancel" gives "2", and "game_leave_chat" gives "5" for
 * every id in a comma-separated list. After each write, the form is re-sent in an intent with
 * action "action.game.websorcket.msg" through the app controller. Unknown types write nothing and
 * send nothing.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.controller.BaseController;
import com.app.model.WebSocketMsgForm;
import com.app.model.dao.GameStatusDao;
import com.app.model.protocol.bean.GameStatusB;

public class GameMsgService extends Service {

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        WebSocketMsgForm socketMsgForm = bundle.getParcelable("parcel");
        // The default result is computed before branching so that every early exit can return it.
        int defaultResult = super.onStartCommand(intent, flags, startId);
        // A missing form or type ends the call with no status change and no intent.
        if (socketMsgForm == null || socketMsgForm.type == null){
            return defaultResult;
        }
        if (socketMsgForm.type.equals("game_agree")){
            // Each single-id type needs a non-empty message_id, or the message is ignored.
            if (TextUtils.isEmpty(socketMsgForm.message_id)){
                return defaultResult;
            }
            setChangeGameStatus(socketMsgForm, socketMsgForm.message_id,"3");
        }else  if (socketMsgForm.type.equals("game_refuse")){
            if (TextUtils.isEmpty(socketMsgForm.message_id)){
                return defaultResult;
            }
            setChangeGameStatus(socketMsgForm, socketMsgForm.message_id,"4");
        }else  if (socketMsgForm.type.equals("game_cancel")){
            if (TextUtils.isEmpty(socketMsgForm.message_id)){
                return defaultResult;
            }
            setChangeGameStatus(socketMsgForm, socketMsgForm.message_id,"2");
        }else if (socketMsgForm.type.equals("game_leave_chat")){
            // With no message_ids the form is re-sent in a new intent under the broadcast
            // action, and no status is written.
            if (TextUtils.isEmpty(socketMsgForm.message_ids)){
                Intent i = new Intent();
                i.setAction("action.game.websorcket.msg");
                i.putExtra("parcel", socketMsgForm);
                BaseController.getAppController().startIntent(i, null);
            }else{
                setChangeGameStatus(socketMsgForm, socketMsgForm.message_ids);
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Upserts one status row: it looks up the game id, inserts a new bean with the status if none
     * is found, or updates the stored bean otherwise. For example, "game_refuse" with message_id
     * "17" stores status "4" for game "17" and then sends the intent.
     */
    private void setChangeGameStatus(WebSocketMsgForm socketMsgForm, String game_id, String status) {
        GameStatusB gameStatusB = new GameStatusB();
        gameStatusB.setGame_id(game_id);
        GameStatusB storedStatus = GameStatusDao.getInstance().query(gameStatusB);
        if (GameStatusDao.getInstance().query(gameStatusB) == null){
            gameStatusB.setGame_status(status);
            GameStatusDao.getInstance().insert(gameStatusB);
        }else{
            storedStatus.setGame_status(status);
            GameStatusDao.getInstance().updata(storedStatus);
        }
        Intent i = new Intent();
        i.setAction("action.game.websorcket.msg");
        i.putExtra("parcel", socketMsgForm);
        BaseController.getAppController().startIntent(i, null);
    }

    private void setChangeGameStatus(WebSocketMsgForm socketMsgForm, String gameIds) {
        // For example, "4,9" gives the ids "4" and "9", and each gets status "5".
        String[] ids = gameIds.split(",");
        for (int i = 0; i < ids.length; i++) {
            GameStatusB gameStatusB = new GameStatusB();
            gameStatusB.setGame_id(ids[i]);
            GameStatusB storedStatus = GameStatusDao.getInstance().query(gameStatusB);
            if (GameStatusDao.getInstance().query(gameStatusB) == null){
                gameStatusB.setGame_status("5");
                GameStatusDao.getInstance().insert(gameStatusB);
            }else{
                storedStatus.setGame_status("5");
                GameStatusDao.getInstance().updata(storedStatus);
            }
        }
        // One intent is sent after the whole list is processed, not one per id.
        Intent i = new Intent();
        i.setAction("action.game.websorcket.msg");
        i.putExtra("parcel", socketMsgForm);
        BaseController.getAppController().startIntent(i, null);

    }


}
