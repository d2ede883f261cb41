/*
 * Fills a ListView with feed comments through BaseListAdapter, with two row types: a full comment
 * row when an item reports isHas(), and a fixed placeholder row otherwise. Refresh and load-more
 * requests are delegated to the FeedsPresenter, and setComments feeds data back in. Each comment
 * row wires an avatar tap to the user detail screen, a like tap to the presenter and a more icon
 * to showMoreMenu. showMoreMenu builds a popup and stores it in popupWindow, where
 * DeleteCommentClickListener later dismisses it; that listener also reads context and callback.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.example.funnyjokeprojects.R;

import app.feed.presenter.FeedsPresenter;
import common.image.loader.ImageLoader;

import java.util.List;

public class FeedCommentAdapter extends BaseListAdapter<FeedCommentB> {

    /**
     * Package-private so that DeleteCommentClickListener can pass it to the dialog manager.
     */
    Context context;
    /**
     * Package-private so that DeleteConfirmListener can reach the presenter.
     */
    FeedsPresenter callback;
    private ImageLoader imageLoader;

    public FeedCommentAdapter(Context context, ListView listView,FeedsPresenter callback) {
        super(listView);
        imageLoader = new ImageLoader(0);
        this.context = context;
        this.callback=callback;
    }

    /**
     * 评论Item
     */
    public class CommentViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView countView;
        ImageView sexIcon;
        TextView ageView;
        TextView contentView;
        TextView timeView;
        ImageView statusIcon;
        TextView likeCountView;
        View pageAllView;
        LinearLayout sexBackground;
        View commentView;
        View likeLayout;
        ImageView moreReportIcon;
        ImageView officialIcon;
        View spareView;
    }

    /**
     * Holds the most recently shown menu. Each showMoreMenu call replaces it, and the menu's own
     * listeners and DeleteCommentClickListener dismiss it through this field.
     */
    PopupWindow popupWindow = null;

    @Override
    protected void onRefresh() {
        callback.refresh();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns (0 for a comment, 1 for the
        // placeholder), so ListView recycles each row only into a row of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        FeedCommentB feedCommentB = getDataItem(position);
        if (feedCommentB.isHas()) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 0 ? getCommentView(position, convertView, parent) : getEmptyView(position, convertView, parent);
    }

    private View getCommentView(final int position, View convertView, ViewGroup parent){
        CommentViewHolder holder;
        // Standard holder pattern. A fresh view is inflated and its child views are cached in the
        // tag; a recycled view of the same type reuses the cached holder.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_comment,
                    parent, false);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_comment_name);
            holder.countView = (TextView) convertView.findViewById(R.id.txt_comment_all);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_comment_sex);
            holder.ageView = (TextView) convertView.findViewById(R.id.txt_comment_age);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.txt_comment_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_comment_timer);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_comment_status);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.txt_comment_nums);
            holder.pageAllView = convertView.findViewById(R.id.view_all_page);
            holder.sexBackground = (LinearLayout) convertView.findViewById(R.id.layout_sex_bg);
            holder.commentView = convertView.findViewById(R.id.view_feed_comment);
            holder.likeLayout=convertView.findViewById(R.id.layout_like_comment);
            holder.moreReportIcon = (ImageView) convertView.findViewById(R.id.img_more_report);
            holder.officialIcon = (ImageView) convertView.findViewById(R.id.iv_official);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final FeedCommentB comment = getDataItem(position);
        // Only the first row shows the "all comments" header, with the adapter's item count in
        // brackets (e.g. 12 items gives "(12)"). Other rows hide it, because a recycled view may
        // come from row 0.
        if(position == 0){
            holder.pageAllView.setVisibility(View.VISIBLE);
            holder.countView.setText("("+getCount()+")");
        } else {
            holder.pageAllView.setVisibility(View.GONE);
        }
        // The avatar click handler and image are set only when an avatar URL exists; otherwise the
        // default avatar is shown, with no handler left from an earlier row.
        if (!TextUtils.isEmpty(comment.getAvatar_small_url())) {
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserForm userForm = new UserForm();
                    userForm.user_id = comment.getUser_id();
                    ControllerFacade.getAccountController().openUserDetail(userForm);
                }
            });
            imageLoader.displayWithPlaceholder(comment.getAvatar_small_url(),
                    holder.avatarView, R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setOnClickListener(null);
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }

        // A missing nickname is written as an empty string rather than skipped, so the recycled
        // row's old name is overwritten.
        holder.nameView.setText(!TextUtils.isEmpty(comment.getNickname()) ? comment
                .getNickname() : "");
        if(comment.getSex() == 0){
            holder.sexBackground.setBackgroundResource(R.drawable.shape_feed_boy);
            holder.sexIcon.setImageResource(R.drawable.img_sex_girl);
        } else {
            holder.sexBackground.setBackgroundResource(R.drawable.shape_feed_girl);
            holder.sexIcon.setImageResource(R.drawable.img_sex_boy);
        }
        // Only a positive age is shown (e.g. 23 shows "23", 0 shows nothing).
        holder.ageView.setText(comment.getAge() > 0 ? comment.getAge()
                + "" : "");
        // Concatenating with "" turns a null content into the text "null" instead of passing null
        // to setText.
        holder.contentView.setText(comment.getContent() + "");
        // A created_at of 0 hides the time view; any other value is formatted as a relative time.
        if(comment.getCreated_at() != 0){
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(AppUtils.getRelativeTime(comment.getCreated_at()));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        holder.likeCountView.setText(comment.getLike_users_num() + "");
        // The like handler is attached only to unliked rows. A liked row drops the handler a
        // recycled view may carry from an earlier row, so its tap likes no other comment; the
        // isIs_liked check inside the click stops double counting.
        if (comment.isIs_liked()) {
            holder.statusIcon.setSelected(true);
            holder.commentView.setOnClickListener(null);
        } else {
            holder.statusIcon.setSelected(false);
            // The click marks the comment liked and raises its count locally (e.g. 4 becomes 5).
            // It then passes the comment id to the presenter through cancelTopicFollow.
            // notifyDataSetChanged rebinds the row, which now takes the liked branch and shows the
            // selected icon.
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.isIs_liked()) return;
                    comment.setIs_liked(true);
                    comment.setLike_users_num(comment.getLike_users_num() + 1);
                    callback.cancelTopicFollow(comment.getId());
                    notifyDataSetChanged();
                }
            });
        }

        holder.moreReportIcon.setVisibility(View.VISIBLE);
        // The listener captures this row's comment and position, so a recycled view opens the menu
        // for the comment it currently shows.
        holder.moreReportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(comment,v,position);
            }
        });

        if (comment.is_official){
            holder.officialIcon.setVisibility(View.VISIBLE);
            holder.officialIcon.setImageResource(R.drawable.img_official);
        }else{
            holder.officialIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds a new full-screen popup on every call from a freshly inflated layout. Visibilities
     * set here therefore start from the layout's defaults and never carry over from an earlier
     * menu. Tapping outside, tapping the pop_total background, or tapping quit all dismiss it.
     */
    private void showMoreMenu(final FeedCommentB comment, View v,final int position) {
        View view = View.inflate(context, R.layout.layout_report_view, null);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ScreenUtil.getScreenWidth(context));
        popupWindow.setHeight(ScreenUtil.getScreenHeight(context));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        TextView reportTxt = (TextView) view.findViewById(R.id.txt_more_report);
        TextView quitPopTxt = (TextView) view.findViewById(R.id.txt_more_quit);
        View allView = view.findViewById(R.id.pop_total);
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        reportTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the complaint web page with the comment's id as the feed_comment_id query
                // parameter, then closes the menu.
                ControllerFacade.getAccountController().openWebPage("/m/complaints?feed_comment_id="+comment.getId(),true);
                popupWindow.dismiss();
            }
        });
        quitPopTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // getContentView returns the view inflated above, so this finds the delete entry in the
        // same layout.
        TextView textView = (TextView) popupWindow.getContentView().findViewById(R.id.txt_more_delete);
        textView.setOnClickListener(new DeleteCommentClickListener(this,comment,position));
        // The delete entry is shown when the presenter's isLoading() is true, or when the
        // comment's author id equals the current user's id; otherwise it is hidden.
        if (callback.isLoading()||comment.getUser_id() == callback.getUserDetail().getId()){
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
        // Reporting is hidden for the user's own comment. There is no else branch, because each
        // menu is newly inflated and keeps the layout's default visibility.
        if(comment.getUser_id() == callback.getUserDetail().getId()){
            reportTxt.setVisibility(View.GONE);
        }
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Inflates a new placeholder view on every call; convertView and position are not used.
     */
    private View getEmptyView(final int position, View convertView, ViewGroup parent){
        return LayoutInflater.from(context).inflate(R.layout.layotu_feed_deatails_null,
                parent, false);
    }

    @Override
    protected void onLoadMore() {
        callback.loadMore();
    }

    /**
     * A non-empty list is passed to appendItems. A null or empty list clears all items and
     * notifies the ListView, so an empty result empties the list.
     */
    public void setComments(List<FeedCommentB> comments) {
        if(comments != null && comments.size() > 0){
            appendItems(comments);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }
}
