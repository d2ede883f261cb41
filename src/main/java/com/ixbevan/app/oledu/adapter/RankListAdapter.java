/*
 * Binds ranked users in a paged list. Its refresh and load-more hooks ask the presenter for the
 * first or next page of this adapter's rank type, and setRankList feeds the results back in. Each
 * row shows its rank number. Only ranks above 3 show the detail block: avatar, name, level and
 * medal icons, coin count and an age and sex badge. Tapping the avatar there opens a user detail
 * screen.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RankUserB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.yuewangame.DetailsActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.RankUserPresenter;

import common.image.loader.ImageLoader;

import java.util.List;

public class RankListAdapter extends BaseListAdapter<RankUserB> {
    RankUserPresenter presenter;
    Context context;
    ImageLoader imageLoader;

    /**
     * Sent unchanged with every page request, so one adapter instance serves one ranking.
     */
    String rankType;

    public RankListAdapter(Context context, RankUserPresenter presenter, ListView listview, String rankType) {
        super(listview);
        this.context = context;
        this.presenter = presenter;
        this.rankType = rankType;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
    }

    @Override
    protected void onRefresh() {
        presenter.loadFirstPage(rankType);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Child views are looked up through ViewHolder.get on every bind rather than through a
        // holder kept in this class.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_rank_list, parent, false);
        }
        TextView txt_ranking_order = ViewHolder.get(contentView, R.id.txt_ranking_order);
        CircleImageView icon_ranking_url = ViewHolder.get(contentView, R.id.icon_ranking_url);
        TextView txt_ranking_name = ViewHolder.get(contentView, R.id.txt_ranking_name);
        ImageView icon_ranking_level = ViewHolder.get(contentView, R.id.icon_ranking_level);
        TextView txt_ranking_money = ViewHolder.get(contentView, R.id.txt_ranking_money);
        TextView txt_ranking_sex = ViewHolder.get(contentView, R.id.txt_ranking_sex);
        RelativeLayout rl_cb_tion = ViewHolder.get(contentView, R.id.rl_cb_tion);
        ImageView icon_ranking_medal = ViewHolder.get(contentView, R.id.icon_ranking_medal);
        final RankUserB user = getListItem(position);

        // The rank number is shown on every row, including the top three.
        txt_ranking_order.setText("" + user.getRank());
        // Ranks 1 to 3 hide the detail block. For example, rank 3 shows only its number, while
        // rank 4 fills in every field.
        if (user.getRank() > 3) {
            rl_cb_tion.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.getAvatar_url())) {
                imageLoader.displayImageWithDefault(user.getAvatar_url(), icon_ranking_url, R.drawable.avatar_default_round);
            } else {
                icon_ranking_url.setImageResource(R.drawable.avatar_default_round);
            }
            // Setting empty text clears a name left on a recycled row.
            if (!TextUtils.isEmpty(user.getNickname()))
                txt_ranking_name.setText(user.getNickname());
            else
                txt_ranking_name.setText("");
            // Level and medal icons are set to GONE when their URL is empty, so they free their
            // space in the row.
            if (!TextUtils.isEmpty(user.getSegment_image_small_url())) {
                icon_ranking_level.setVisibility(View.VISIBLE);
                imageLoader.displayImageWithDefault(user.getSegment_image_small_url(), icon_ranking_level, R.drawable.details_classless);
            } else {
                icon_ranking_level.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getMedal_image_url())) {
                icon_ranking_medal.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getMedal_image_url(), icon_ranking_medal);
            } else {
                icon_ranking_medal.setVisibility(View.GONE);
            }
            txt_ranking_money.setText("K币: " + user.getHi_coin());
            // An age of 0 shows no number. Any other age, for example 25, shows "25" with 15 px
            // between the icon and the text.
            if (String.valueOf(user.getAge()).equals("0")) {
                txt_ranking_sex.setText("");
            } else {
                txt_ranking_sex.setText("" + user.getAge());
                txt_ranking_sex.setCompoundDrawablePadding(15);
            }
            // Sex 0 selects the female background and icon; any other value selects the male ones.
            if (user.getSex() == 0) {
                txt_ranking_sex.setBackground(getDrawable(R.drawable.shape_details_woman));
                txt_ranking_sex.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_room_gril), null, null, null);
            } else {
                txt_ranking_sex.setBackground(getDrawable(R.drawable.shape_details_man));
                txt_ranking_sex.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_room_boy), null, null, null);
            }
            // The listener is replaced on every bind and captures this row's user.
            icon_ranking_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserForm form = new UserForm();
                    // For the viewer's own entry, user_id is left unset in the form; for any other
                    // user, their id is passed on.
                    if (user.getId() != presenter.getUserDetail().getId()) {
                        form.user_id = user.getId();
                    }
                    presenter.getUserController().openActivityWithForm(DetailsActivity.class, form);
                }
            });
        } else {
            rl_cb_tion.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    protected void onLoadMore() {
        presenter.loadNextPage(rankType);
    }

    private Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * A null or empty list clears the rows and asks for a redraw. Any other list is passed to
     * updateData.
     */
    public void setRankList(List<RankUserB> list) {
        if (list != null && list.size() > 0) {
            updateData(list);
        } else {
            clearData();
            notifyDataSetChanged();
        }

    }
}
