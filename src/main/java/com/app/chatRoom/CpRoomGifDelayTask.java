/*
 * Runs once a CpRoomActivity seat's GIF has played: sets emojiSendAllowed for the user's own seat,
 * clears the GIF image and code, then refreshes that seat.
 */
package com.app.chatRoom;

class CpRoomGifDelayTask implements Runnable {
	final CpRoomGifLoadCallback callback;

CpRoomGifDelayTask(CpRoomGifLoadCallback callback){
		this.callback=callback;
	}
@Override
public void run(){
		if(callback.seat.isBySelf()){
		callback.activity.emojiSendAllowed=true;
		}
		callback.gifView.setImageDrawable(null);
		callback.seat.setCode("");
		callback.activity.seatAdapter.updateSeatGif(callback.seatIndex,callback.seat);
		}
}
