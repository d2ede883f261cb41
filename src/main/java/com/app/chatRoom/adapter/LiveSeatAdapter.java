/*
 * Draws room seats in a GridView and turns seat taps into presenter updates. getView draws each
 * seat by its state: closed (status 0), empty (user_id 0, with a special label at position 7 when
 * the sort type is 1), or occupied with avatar, ornament and nickname. updateSeatGif patches one
 * seat in place. It copies the effect fields from an incoming bean into the shared list and
 * touches only the on-screen child, so the whole grid is not rebuilt. replaceSeats and
 * updateSeatGif both change the constructor's list in place, so the owner holding that list sees
 * every change.
 */
package com.app.chatRoom.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.controller.api.GifLoader;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LiveSeatAdapter extends BaseAdapter implements OnClickListener {
	private List<LiveSeatB> seats;
	private ImageLoader imageLoader;
	private LiveRoomPresenter callback;
	private int mode;
	private GridView gridView;
	/**
	 * Keyed by seat position; getView recycles the entry for a seat that has no ornament.
	 */
	SparseArray<GifDrawable> gifViews = null;

	public LiveSeatAdapter(List<LiveSeatB> seats, ImageLoader imageLoader, LiveRoomPresenter callback,
			GridView gridView) {
		this.seats = seats;
		this.gifViews = new SparseArray<GifDrawable>();
		this.imageLoader = imageLoader;
		this.callback = callback;
		this.gridView = gridView;
		cacheActivity();
	}

	private void cacheActivity() {
		RuntimeData.getInstance().getCurrentActivity();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Clears and refills the list passed to the constructor instead of swapping references, so the
	 * adapter and its owner keep sharing one list.
	 */
	public void replaceSeats(List<LiveSeatB> seats) {
		this.seats.clear();
		this.seats.addAll(seats);
		notifyDataSetChanged();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public synchronized void updateSeatGif(int position,LiveSeatB bean) {
	    // The child index is the position minus the first visible position: with first visible 4,
	    // position 6 maps to child 2. A negative index or a null child (seat scrolled off) returns
	    // before the list is touched, so effect fields are only stored for visible seats.
	    int wantedChild = position - gridView.getFirstVisiblePosition();
	    if (wantedChild >= 0) {
        final View view = gridView.getChildAt(wantedChild);
        if(view == null)
            return;
        else{
        	final GifImageView gifView = (GifImageView) view.findViewById(R.id.img_seat_emoji);
        	 	seats.get(position).setCode(bean.getCode());
			seats.get(position).setBySelf(bean.isBySelf());
			// Colour numbers are copied only when non-empty and random arrays only when non-null,
			// so an update without them keeps the earlier values.
			if(bean.getColorRandomNumber()!=null&&bean.getColorRandomNumber().size()>0){
				seats.get(position).setColorRandomNumber(bean.getColorRandomNumber());
			}
			if(bean.getRandomArrays()!=null){
				seats.get(position).setRandomArrays(bean.getRandomArrays());
			}
			// Pumping number, mora, dice and flip coin codes go to showSeatAvatar, the slot
			// machine code does nothing here, and any other code is a gif effect shown through
			// showSeatEffect. An empty code hides the effect view.
			if (!TextUtils.isEmpty(bean.getCode())) {
					if(bean.getCode().equals(ChatRoomActivity.PUMPING_NUMBER)){

						callback.showSeatAvatar(position,seats.get(position),gifView,null);
					}else if(bean.getCode().equals(ChatRoomActivity.MORA)){
						//猜拳效果
						callback.showSeatAvatar(position,seats.get(position),gifView,null);
					}else if(bean.getCode().equals(ChatRoomActivity.DICE)){
						//骰子效果
						callback.showSeatAvatar(position,seats.get(position),gifView,null);
					}else if(bean.getCode().equals(ChatRoomActivity.SLOT_MACHINE)){
						//老虎机效果在此不做处理
					}else if(bean.getCode().equals(ChatRoomActivity.FLIP_COIN)){
						callback.showSeatAvatar(position,seats.get(position),gifView,null);
					}else{//其它的gif效果
						// The stored gif URL and duration are replaced only when the update
						// carries a URL.
						if (!TextUtils.isEmpty(bean.getGifPicUrl())){
							seats.get(position).setGifPicUrl(bean.getGifPicUrl());
							seats.get(position).setGifDuration(bean.getGifDuration());
						}
						gifView.setVisibility(View.VISIBLE);
						callback.showSeatEffect(position,seats.get(position),gifView);
					}
			}else{//移除动画
				gifView.setVisibility(View.GONE);
			}
        }
	    }

	}
	
	@Override
	public int getCount() {
		return seats.size();
	}

	@Override
	public Object getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			final LiveSeatB seat = seats.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_seat1, parent,
						false);
			}
			CircleImageView img_seat_avatar = ViewHolder.get(convertView, R.id.img_seat_avatar);
			ImageView img_seat_mute = ViewHolder.get(convertView, R.id.img_seat_mute);
			TextView tv_seat_usrrname = ViewHolder.get(convertView, R.id.tv_seat_usrrname);
			View layout_love_value = ViewHolder.get(convertView, R.id.layout_love_value);
			TextView tv_love_value = ViewHolder.get(convertView, R.id.tv_love_value);
			// Mode 1 shows the love value, with "0" when it is empty. Other modes hide it and
			// reset the seat's stored value to "0".
			if (mode == 1) {
				layout_love_value.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(seat.getLove_value())){
					tv_love_value.setText("0");
				}else{
					tv_love_value.setText(seat.getLove_value());
				}
				
			} else {
				layout_love_value.setVisibility(View.GONE);
				seat.setLove_value("0");
			}
			GifImageView gifView = ViewHolder.get(convertView, R.id.img_seat_ornament);// 座位装扮

			// The position and the seat are stored on the row view under the ids of two child
			// views, and onClick reads them back from there.
			convertView.setTag(R.id.img_seat_mute, Integer.valueOf(position));
			convertView.setTag(R.id.tv_seat_usrrname, seat);
			convertView.setOnClickListener(this);
			tv_seat_usrrname.setTextColor(Color.WHITE);
			// A closed seat gets the lock image with everything else hidden, and the early return
			// skips the mute and ornament logic below.
			if (seat.getStatus() == 0) {
				img_seat_avatar.setImageResource(R.drawable.icon_liveroom_seat_close);
				img_seat_mute.setVisibility(View.GONE);
				tv_seat_usrrname.setVisibility(View.INVISIBLE);
				gifView.setVisibility(View.INVISIBLE);
				layout_love_value.setVisibility(View.GONE);
				return convertView;
			}
			if (seat.getUser_id() == 0) {
				layout_love_value.setVisibility(View.GONE);
				tv_seat_usrrname.setVisibility(View.INVISIBLE);
				gifView.setVisibility(View.INVISIBLE);
				// An empty seat shows the selected user id through the image loader when one is
				// set. Otherwise, in sort type 1, position 7 gets the gold label and the free-seat
				// art, and every other empty seat gets the plain free icon with no background.
				if (!TextUtils.isEmpty(callback.getSelectedUserId())) {
					imageLoader.display(callback.getSelectedUserId(), img_seat_avatar);
				} else if (callback.getSortType() == 1 && position == 7) {
					tv_seat_usrrname.setVisibility(View.VISIBLE);
					tv_seat_usrrname.setText("老板位");
					tv_seat_usrrname.setTextColor(0xFFFFD61D);
					img_seat_avatar.setImageResource(R.drawable.icon_room_type_sendorder_liveseat_free);
					img_seat_avatar.setBackgroundResource(R.drawable.bg_liveseat_free_in_order_room);
				} else {
					img_seat_avatar.setImageResource(R.drawable.icon_liveroom_seat_free);
					img_seat_avatar.setBackground(null);
				}
			} else {
				// The 100x100 avatar wins over the small one, and with neither the view keeps
				// whatever image it last had.
				if (TextUtils.isEmpty(seat.getAvatar_100x100_url()) == false)
					imageLoader.displayWithDefault(seat.getAvatar_100x100_url(), img_seat_avatar, R.drawable.img_load_default);
				else if (TextUtils.isEmpty(seat.getAvatar_small_url()) == false)
					imageLoader.displayWithDefault(seat.getAvatar_small_url(), img_seat_avatar, R.drawable.img_load_default);
				
				if (!TextUtils.isEmpty(seat.ornament_dynamic_image_url)) {
					// Loads only when the ornament view is not already showing this URL, so
					// rebinding does not reload it. URLs ending in .gif go through GifLoader;
					// others go through ImageLoader.
					if(gifView.getVisibility()!=View.VISIBLE
							|| !seat.ornament_dynamic_image_url.equals(gifView.getTag(R.id.img_seat_ornament))) {
						gifView.setTag(R.id.img_seat_ornament, seat.ornament_dynamic_image_url);
						if(seat.ornament_dynamic_image_url.endsWith(".gif")){
							gifView.setVisibility(View.VISIBLE);
							GifLoader.loadGif(seat.ornament_dynamic_image_url, gifView, null);
						}else {
							gifView.setVisibility(View.VISIBLE);
							imageLoader.display(seat.ornament_dynamic_image_url,gifView);
						}
					}
					
				}else {
					// With no ornament, the stored GifDrawable for this position is recycled if it
					// is still live, then the ornament view is cleared and hidden.
					if(gifViews.get(position)!=null&&!gifViews.get(position).isRecycled()) {
						gifViews.get(position).recycle();
					}
					gifView.setImageDrawable(null);
					gifView.setVisibility(View.INVISIBLE);
				}
				// 0xFFFFD61D is an opaque ARGB colour that overrides the white set earlier for
				// this seat.
				if (callback.getSortType() == 1 && position == 7) {
					tv_seat_usrrname.setTextColor(0xFFFFD61D);
				}
				tv_seat_usrrname.setText(seat.getNickname());
				tv_seat_usrrname.setVisibility(View.VISIBLE);
			}
			// The mute icon shows when the microphone flag is false.
			if (!seat.isMicrophone())
				img_seat_mute.setVisibility(View.VISIBLE);
			else
				img_seat_mute.setVisibility(View.GONE);

			return convertView;
	}

	/**
	 * One field is shared by every row, so the debounce covers the whole grid and not a single
	 * seat.
	 */
	private long lastClickTime;

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(R.id.img_seat_mute);
		LiveSeatB seat = (LiveSeatB) v.getTag(R.id.tv_seat_usrrname);
		// 500毫秒内的重复点击不处理
		if (System.currentTimeMillis() - lastClickTime > 500)
			callback.updateSeat(position, seat);
		// The time is stored on every tap, even an ignored one, so taps less than 500 ms apart
		// keep being dropped. With taps at 0, 400 and 800 ms, only the first passes.
		lastClickTime = System.currentTimeMillis();

	}

}
