/*
 * GIF listener for one ChatRoomActivity seat: a ready GIF schedules a ChatRoomGifDelayTask on the
 * activity handler after the seat's GIF duration.
 */
package com.app.chatRoom;

import com.app.model.protocol.bean.LiveSeatB;
import com.app.controller.api.GifLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class ChatRoomGifLoadCallback implements GifLoader.GifLoadListener {
	final ChatRoomActivity activity;
	final LiveSeatB seat;
	final GifImageView gifView;
	final int seatIndex;

ChatRoomGifLoadCallback(ChatRoomActivity activity,LiveSeatB seat,GifImageView gifView,int seatIndex){
		this.activity=activity;
		this.seat=seat;
		this.gifView=gifView;
		this.seatIndex=seatIndex;
	}
@Override
public void onGifReady(GifDrawable gif){
		// The duration is scaled by 1000 for postDelayed, so 2.5 becomes 2500 ms.
		activity.handler.postDelayed(new ChatRoomGifDelayTask(this,gif),(long)(seat.getGifDuration() * 1000.0F));
		}

@Override
public void onGifDone(){
		// onGifDone sets emojiPending for the user's own seat but schedules no cleanup.
		if(seat.isBySelf()){
		activity.emojiPending=true;
		}
		}
}
