/*
 * Shows one row per ranked user and forwards refresh and load-more to RankPresenter, choosing the
 * charm or wealth request from rankType. Response pages reach updateData through
 * RankListFragment.onRankUserData. Rows are recycled, so getView sets every field on each call,
 * falling back to a placeholder, empty text or GONE where the user lacks a value.
 */
package com.app.chatRoom.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.bean.RankUserB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter2 extends BaseListAdapter<RankUserB> {

	private Context context;
	private RankPresenter presenter;
	/**
	 * Any value other than 0 takes the wealth branch everywhere in this adapter.
	 */
	private int rankType = 0;	//0: 魅力，1：豪气
	private List<RankUserB> rankUsers = new ArrayList<>();

	private ImageLoader imageLoader;


	/**
	 * rankType is fixed for the adapter's life and picks both the request and the value text each
	 * row shows.
	 */
	public RankListAdapter2(Context context, RankPresenter presenter, ListView mPullRefreshListView, int rankType) {
		super(mPullRefreshListView);
		this.context = context;
		this.presenter = presenter;
		this.rankType = rankType;
		this.imageLoader = new ImageLoader(0);
	}

	private Drawable loadDrawable(int id){
		return context.getResources().getDrawable(id);
	}

	/**
	 * Passing true also makes the presenter move the top entries of the next non-empty response
	 * into the header instead of the rows.
	 */
	@Override
	protected void onRefresh() {
		if(rankType == 0) {
			presenter.loadCharmRank(true);
		}else {
			presenter.loadWealthRank(true);
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_list,parent,false);
		}

		TextView txt_ranking_order = (TextView) ViewHolder.get(convertView,R.id.txt_ranking_order);
		CircleImageView icon_ranking_url = (CircleImageView) ViewHolder.get(convertView,R.id.icon_ranking_url) ;
		TextView txt_ranking_name =  (TextView) ViewHolder.get(convertView,R.id.txt_ranking_name);
		ImageView icon_ranking_level =  (ImageView) ViewHolder.get(convertView,R.id.icon_ranking_level);
		TextView txt_ranking_money = (TextView) ViewHolder.get(convertView,R.id.txt_ranking_money);
		TextView txt_ranking_sex = (TextView) ViewHolder.get(convertView,R.id.txt_ranking_sex);
		ImageView icon_ranking_medal = (ImageView)ViewHolder.get(convertView,R.id.icon_ranking_medal);
		final RankUserB user = getItemData(position);
		txt_ranking_order.setText(""+user.getRank());
		// Both branches set the view because a recycled convertView may still show another user's
		// avatar.
		if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
			imageLoader.loadImage(user.getAvatar_small_url(),icon_ranking_url, R.drawable.avatar_default_round);
		}else{
			icon_ranking_url.setImageResource(R.drawable.avatar_default_round);
		}
		if (!TextUtils.isEmpty(user.getNickname())) {
			txt_ranking_name.setText(user.getNickname());
		}else{
			txt_ranking_name.setText("");
		}

		if (!TextUtils.isEmpty(user.getSegment_image_small_url())) {
			icon_ranking_level.setVisibility(View.VISIBLE);
			imageLoader.loadImage(user.getSegment_image_small_url(),icon_ranking_level, R.drawable.details_classless);
		}else{
			icon_ranking_level.setVisibility(View.GONE);
		}
		if(rankType == 0) {
			txt_ranking_money.setText(user.getCharm_value_text());
		}else {
			txt_ranking_money.setText(user.getWealth_value_text());
		}

		Drawable image_sex;
		// Compares the age's text with "0": an age of 0 shows no number, while 23 shows "23".
		if(!String.valueOf(user.getAge()).equals("0")){
			txt_ranking_sex.setText(user.getAge() + "");
			txt_ranking_sex.setCompoundDrawablePadding(5);
		}else{
			txt_ranking_sex.setText("");
		}
		// Sex 0 gets the woman background and icon; any other value gets the man ones.
		if(user.getSex() == 0){
			txt_ranking_sex.setBackground(loadDrawable(R.drawable.shape_details_woman));
			image_sex = loadDrawable(R.drawable.icon_room_gril);
			txt_ranking_sex.setCompoundDrawablesWithIntrinsicBounds(image_sex, null, null, null);
		}else{
			txt_ranking_sex.setBackground(loadDrawable(R.drawable.shape_details_man));
			image_sex = loadDrawable(R.drawable.icon_room_boy);
			txt_ranking_sex.setCompoundDrawablesWithIntrinsicBounds(image_sex, null, null, null);
		}


		if (!TextUtils.isEmpty(user.getMedal_image_url())) {
			icon_ranking_medal.setVisibility(View.VISIBLE);
			imageLoader.displayImage(user.getMedal_image_url(), icon_ranking_medal);
		} else {
			icon_ranking_medal.setVisibility(View.GONE);
		}

		// Set anew on each bind and capturing this row's user, so a recycled view opens the right
		// profile; for one's own avatar form.user_id stays at its default.
		icon_ranking_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserForm form = new UserForm();
				if(user.getId() != presenter.getCurrentUser().getId()){
					form.user_id = user.getId();
				}
				ControllerFacade.getAccountController().onUserDetail(form);
			}
		});
		return convertView;
	}

	/**
	 * Once the stored page is the last one, the presenter sends no request and only ends the
	 * loading state.
	 */
	@Override
	protected void onLoadMore() {
		if(rankType == 0) {
			presenter.loadCharmRank(false);
		}else {
			presenter.loadWealthRank(false);
		}
	}

	/**
	 * A non-empty page replaces the rows through setListData; an empty one clears them and
	 * redraws. getUsers() must not return null.
	 */
	public void updateData(RankUserP data) {
		if (data.getUsers().size() > 0) {
			super.setListData(data.getUsers(), 200);
		}else{
			clearData();
			notifyDataSetChanged();
		}
	}

}
