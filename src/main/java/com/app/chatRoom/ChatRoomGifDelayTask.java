/*
 * Runs once a ChatRoomActivity seat's GIF has played its duration: it clears the GIF from view and
 * seat, refreshes that seat and frees the drawable.
 */
package com.app.chatRoom;

import pl.droidsonroids.gif.GifDrawable;

class ChatRoomGifDelayTask implements Runnable {
	final ChatRoomGifLoadCallback callback;
	final GifDrawable gif;

ChatRoomGifDelayTask(ChatRoomGifLoadCallback callback,GifDrawable gif){
		this.callback=callback;
		this.gif=gif;
	}
@Override
public void run(){
		if(callback.seat.isBySelf()){
		callback.activity.emojiPending=true;
		}
		callback.gifView.setImageDrawable(null);
		callback.seat.setCode("");
		callback.activity.seatAdapter.updateSeatGif(callback.seatIndex,callback.seat);
		// A null or already recycled gif is skipped.
		if(gif!=null&&!gif.isRecycled()){
		gif.recycle();
		}
		}
}
