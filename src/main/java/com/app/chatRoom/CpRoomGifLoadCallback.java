/*
 * GIF listener for one CpRoomActivity seat: it shows the loaded GIF and schedules
 * CpRoomGifDelayTask to clear it.
 */
package com.app.chatRoom;

import com.app.model.protocol.bean.LiveSeatB;
import com.app.utils.GifDownloadTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class CpRoomGifLoadCallback implements GifDownloadTask.GifLoadListener {
	final CpRoomActivity activity;
	final GifImageView gifView;
	final LiveSeatB seat;
	final int seatIndex;

CpRoomGifLoadCallback(CpRoomActivity activity,GifImageView gifView,LiveSeatB seat,int seatIndex){
		this.activity=activity;
		this.gifView=gifView;
		this.seat=seat;
		this.seatIndex=seatIndex;
	}
@Override
public void onGifLoaded(GifDrawable gif){
		// A null gif shows nothing and schedules no cleanup.
		if(gif!=null){
		gif.setLoopCount(10);
		gifView.setImageDrawable(gif);
		// The delay is getGifDuration scaled by 1000, so 1.5 becomes 1500 ms.
		activity.handler.postDelayed(new CpRoomGifDelayTask(this),(long)(seat.getGifDuration() * 1000.0F));
		}
		}
}
