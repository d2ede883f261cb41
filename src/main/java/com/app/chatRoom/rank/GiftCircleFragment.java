/*
 * Shows the gift chosen in the hosting GiftStoreActivity (name, image, and price with a diamond or
 * coin icon) and lets the user pick a count on a CircleLayout and send it. onAttach reads the gift
 * from the activity before any view work happens. onActivityCreated then looks up the views in
 * setupViews and fills them in bindGiftData, so the gift is already set when the views are bound.
 * The count picked on the circle is kept in selectedCount. When the send icon is tapped, that
 * count goes with the gift's id, pay type and gift type to the GiftSendListener given through
 * setGiftSendListener.
 */
package com.app.chatRoom.rank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatRoom.GiftStoreActivity;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.GiftB;
import com.app.views.CircleLayout;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

public class GiftCircleFragment extends TitleBarFragment implements CircleLayout.OnItemSelectedListener {

	CircleLayout circleLayout;
	private ImageView sendButton;
	private TextView nameText;
	private ImageView giftImage;
	private TextView priceText;
	private GiftB gift;
	private ImageLoader imageLoader;
	/**
	 * Gift count to send; reset to 1 in setupViews and replaced by each value picked on the
	 * circle.
	 */
	private int selectedCount = 1;
	/**
	 * Receives the send request; it has to be set through setGiftSendListener before the send icon
	 * is tapped.
	 */
	private GiftSendListener sendListener = null;

	/**
	 * 设置礼物的信息
	 */
	private void bindGiftData() {
		if(!TextUtils.isEmpty(gift.getName())) {
			nameText.setText(gift.getName());
		}
		if(!TextUtils.isEmpty(gift.getImage_url())) {
			imageLoader.display(gift.getImage_url(), giftImage);
		}
		// A zero or negative amount leaves the price blank; an amount of 50 shows "50".
		priceText.setText(gift.getAmount() > 0 ? gift.getAmount() + "" : "");
		circleLayout.setOnItemSelectedListener(this);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends only when a positive count has been picked and a gift is present.
				if(selectedCount > 0 && gift != null) {
					sendListener.send(gift.getId(), selectedCount, gift.getPay_type(), gift.getGift_type());
				}
			}
		});
	}

	private void setupViews() {
		selectedCount = 1;
		imageLoader = new ImageLoader(0);
		circleLayout = (CircleLayout) findView(R.id.main_circle_layout);
		sendButton = (ImageView) findView(R.id.icon_send_gift);
		nameText = (TextView) findView(R.id.txt_gift_name);
		giftImage = (ImageView) findView(R.id.icon_gift_url);
		priceText = (TextView) findView(R.id.txt_gift_money);
		// Pay type "diamond" gets the diamond icon and any other non-empty pay type gets the coin
		// icon; an empty pay type leaves the price without an icon.
		if(!TextUtils.isEmpty(gift.getPay_type())) {
			if(gift.getPay_type().equals("diamond")) {
				priceText.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_gift_diamond), null, null, null);
			} else {
				priceText.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_gift_coins), null, null, null);
			}
		}
	}

	public void setGiftSendListener(GiftSendListener l) {
		sendListener = l;
	}

	@Override
	protected BasePresenter2 createPresenter() {
		return null;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
		bindGiftData();
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// The cast ties this fragment to GiftStoreActivity; any other host activity makes it throw
		// ClassCastException.
		GiftStoreActivity giftActivity = (GiftStoreActivity) context;
		gift = giftActivity.getSelectedGift();
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater,
							 @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_giftcircle,
				container, false);
		setRootView(view);

		return view;
	}

	@Override
	public void onItemSelected(final View view, final int position,
			final long id, final String item) {
		// The chosen circle item is text holding the count, so "10" becomes 10; text that is not a
		// decimal number makes parseInt throw NumberFormatException.
		selectedCount = Integer.parseInt(item);
	}

	/**
	 * Implemented by the host to carry out the send with the gift id, chosen count, pay type and
	 * gift type.
	 */
	public interface GiftSendListener {
		void send(int giftId, int count, String payType, String giftType);
	}
}
