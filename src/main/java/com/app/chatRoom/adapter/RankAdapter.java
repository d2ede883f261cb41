/*
 * Recycler adapter for a ranking list. Each row shows the user's avatar, level image, rank number,
 * nickname, an age badge styled by sex, and a row of medal images. The row also shows one score
 * line. The superclass holds the list, the item layout and the context used for the medal row. One
 * ImageLoader instance serves both the avatar and the level image.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.chatRoom.controllers.ChatImageRows;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.RankUserB;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

public class RankAdapter extends RecyclerListAdapter<RankUserB> {
    private ImageLoader imageLoader = null;

    public RankAdapter(Context context, List<RankUserB> data, int itemId) {
        super(context, data, itemId);
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        RankUserB item = this.getItem(position);
        CircleImageView imgAvatar = (CircleImageView) holder.findView(R.id.img_avatar);
        TextView tvNickName = (TextView) holder.findView(R.id.tv_nickName);
        TextView tvValue = (TextView) holder.findView(R.id.tv_value);
        TextView tvRank = (TextView) holder.findView(R.id.tv_rank);
        TextView tvSex = (TextView) holder.findView(R.id.tv_sex);
        ImageView imgLevel = (ImageView) holder.findView(R.id.img_level);
        LinearLayout llMedal = (LinearLayout) holder.findView(R.id.ll_medal);
        // Both URLs go to the shared loader, which receives them as given with no empty check
        // here.
        imageLoader.loadImage(item.getAvatar_small_url(), imgAvatar);
        imageLoader.loadImage(item.getSegment_image_small_url(), imgLevel); // 等级
        tvRank.setText(String.valueOf(item.getRank()));
        tvNickName.setText(item.getNickname());
        tvSex.setText(String.valueOf(item.getAge()));
        // A sex value of 0 picks the female background and icon. Every other value, not just 1,
        // picks the male ones.
        tvSex.setBackgroundResource(item.getSex() == 0 ? R.drawable.shape_details_woman : R.drawable.shape_details_man);
        tvSex.setCompoundDrawablesWithIntrinsicBounds((item.getSex() == 0 ? R.drawable.icon_room_gril : R.drawable.icon_room_boy), // 性别
            0, 0, 0);
        // Medal URLs are laid out in llMedal at size 18 through ChatImageRows.
        ChatImageRows.showImagesSized(context, llMedal, item.getMedal_image_urls(), 18); // 勋章
        // Wealth wins over charm. Wealth "120" with charm "50" shows a contribution of 120, and
        // wealth empty with charm "50" shows charm 50. The line is hidden only when both are empty
        // or null.
        if (!TextUtils.isEmpty(item.getWealth_value()) || !TextUtils.isEmpty(item.getCharm_value())) {
            if (!TextUtils.isEmpty(item.getWealth_value())) {
                tvValue.setText(String.format("贡献：%s", item.getWealth_value()));
                tvValue.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.getCharm_value())) {
                tvValue.setText(String.format("魅力：%s", item.getCharm_value()));
                tvValue.setVisibility(View.VISIBLE);
            }
        } else {
            tvValue.setVisibility(View.GONE);
        }
    }
}
