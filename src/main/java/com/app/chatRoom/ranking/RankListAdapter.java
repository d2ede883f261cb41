/*
 * Backs the couple ranking list, where each row shows one pair with the sponsor on the left and
 * the pursuer on the right. The adapter's refresh and load-more hooks both call CoupleTopPresenter
 * and differ only in the boolean they pass, and the fragment feeds results back through
 * updateData. getView fills a row from one CoupleB, loading avatars, level icons and medals
 * through the ImageLoader. When a URL is empty, it falls back to a default drawable or hides the
 * view. Tapping an avatar opens that user's detail screen through the account controller.
 */
package com.app.chatRoom.ranking;

import android.content.Context;
import android.graphics.Color;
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
import com.app.model.protocol.CoupleP;
import com.app.model.protocol.bean.CoupleB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import common.image.loader.ImageLoader;

public class RankListAdapter extends BaseListAdapter<CoupleB> {

    /**
     * The same presenter instance the owning fragment uses; it serves both for data requests and
     * for comparing a tapped user with the current user.
     */
    private CoupleTopPresenter presenter;
    private Context context;
    private ImageLoader imageLoader;

    public RankListAdapter(Context context, CoupleTopPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(0);
    }

    @Override
    protected void onRefresh() {
        // Refresh and load-more differ only in this flag: true here, false in onLoadMore.
        presenter.requestData(true);
    }
    @Override
    protected void onLoadMore() {
        presenter.requestData(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a passed-in view still holds the previous row's content until a
        // field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_cp_rank_list, parent, false);
        }
        final TextView orderText = ViewHolder.get(convertView, R.id.txt_cp_order);
        final TextView valueText = ViewHolder.get(convertView, R.id.txt_cp_value);
        final CircleImageView avaterLeft = ViewHolder.get(convertView,
                R.id.img_avater_left);
        final CircleImageView avaterRight = ViewHolder.get(convertView,
                R.id.img_avater_right);
        final TextView nameLeft = ViewHolder.get(convertView, R.id.txt_avater_left);
        final TextView nameRight = ViewHolder.get(convertView, R.id.txt_avater_right);
        final ImageView levelIconLeft = ViewHolder.get(convertView, R.id.icon_ranking_level_left);
        final ImageView levelIconRight = ViewHolder.get(convertView, R.id.icon_ranking_level_right);
        final ImageView levelMedalLeft = ViewHolder.get(convertView, R.id.icon_ranking_medal_left);
        final ImageView levelMedalRight = ViewHolder.get(convertView, R.id.icon_ranking_medal_right);
        final CoupleB couple = getItemAt(position);
        // The order label is built from the pursuer's rank; a rank of 3 gives "NO.3".
        orderText.setText("NO." + couple.getPursuer().getRank());

        // Both avatars get the same border color and a width of 2 on every bind.
        avaterLeft.setBorder(Color.parseColor("#FF84A4"),2);
        avaterRight.setBorder(Color.parseColor("#FF84A4"),2);

        // An empty URL sets the default round avatar directly, so a recycled row does not keep the
        // previous pair's picture.
        if (!TextUtils.isEmpty(couple.getSponsor().getAvatar_small_url())) {
            imageLoader.display(couple.getSponsor().getAvatar_small_url(),
                    avaterLeft, R.drawable.avatar_default_round);
        } else {
            avaterLeft.setImageResource(R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(couple.getPursuer().getAvatar_small_url())) {
            imageLoader.display(couple.getPursuer().getAvatar_small_url(),
                    avaterRight, R.drawable.avatar_default_round);
        } else {
            avaterRight.setImageResource(R.drawable.avatar_default_round);
        }
        // Names and the value text are written only when non-empty; otherwise the view keeps
        // whatever text it already holds.
        if (!TextUtils.isEmpty(couple.getSponsor().getNickname())) {
            nameLeft.setText(couple.getSponsor().getNickname());
        }
        if (!TextUtils.isEmpty(couple.getPursuer().getNickname())) {
            nameRight.setText(couple.getPursuer().getNickname());
        }
        if (!TextUtils.isEmpty(couple.getCouple_value_text())) {
            valueText.setText(couple.getCouple_value_text());
        }

        // Level icons and medals are made visible only when a URL is present and are set to GONE
        // otherwise, so no placeholder space is left in the row.
        if(!TextUtils.isEmpty(couple.getSponsor().getSegment_image_small_url())){
            levelIconLeft.setVisibility(View.VISIBLE);
            imageLoader.display(couple.getSponsor().getSegment_image_small_url(),levelIconLeft,R.drawable.details_classless);
        }else {
            levelIconLeft.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(couple.getPursuer().getSegment_image_small_url())){
            levelIconRight.setVisibility(View.VISIBLE);
            imageLoader.display(couple.getPursuer().getSegment_image_small_url(),levelIconRight,R.drawable.details_classless);
        }else {
            levelIconRight.setVisibility(View.GONE);
        }
        // Medals go through displayMedal, which is given no placeholder drawable, unlike the level
        // icons above.
        if(!TextUtils.isEmpty(couple.getSponsor().getMedal_image_url())){
            levelMedalLeft.setVisibility(View.VISIBLE);
            imageLoader.displayMedal(couple.getSponsor().getMedal_image_url(),levelMedalLeft);
        }else {
            levelMedalLeft.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(couple.getPursuer().getMedal_image_url())){
            levelMedalRight.setVisibility(View.VISIBLE);
            imageLoader.displayMedal(couple.getPursuer().getMedal_image_url(),levelMedalRight);
        }else {
            levelMedalRight.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind and capture this row's couple, so tapping a recycled
        // view opens the user it currently shows.
        avaterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm form = new UserForm();
                // user_id is filled only for someone other than the current user; tapping one's
                // own avatar passes the form with user_id left at its default.
                if (couple.getSponsor().getId() != presenter.getCurrentUser()
                        .getId()) {
                    form.user_id = couple.getSponsor().getId();
                }
                ControllerFacade.getAccountController().openUserDetail(form);
            }
        });

        avaterRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm form = new UserForm();
                if (couple.getPursuer().getId() != presenter.getCurrentUser()
                        .getId()) {
                    form.user_id = couple.getPursuer().getId();
                }
                ControllerFacade.getAccountController().openUserDetail(form);
            }
        });


        return convertView;
    }

    public void updateData(CoupleP p) {

        // A non-empty user list goes to the base adapter's addData. An empty one clears all rows
        // and redraws, so an empty reply also removes rows already shown.
        if (p.getUsers().size() > 0) {
            addData(p.getUsers(), 200);
        } else {
            clear();
            notifyDataSetChanged();
        }
    }

}
