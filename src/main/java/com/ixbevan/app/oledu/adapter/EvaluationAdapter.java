/*
 * Shows course comments from CourseCommentPresenter, one row per comment with nickname, text, star
 * rating and avatar. Each bind rewrites every view of the reused row. A missing field falls back
 * to empty text, zero stars or a placeholder avatar, so no value from an earlier comment remains.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.CourseCommentsB;
import com.app.views.RatingBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.CourseCommentPresenter;

import common.image.loader.ImageLoader;

public class EvaluationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CourseCommentPresenter dataSource;
    private Context context;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public EvaluationAdapter(CourseCommentPresenter dataSource, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from getComments().size(), while rows are read through getComment(i).
        // Both must reflect the same presenter list.
        return dataSource.getComments().size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.getComment(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder = null;
        CourseCommentsB commentsB = dataSource.getComment(i);

        if (view == null) {
            view = inflater.inflate(R.layout.item_evaluation, viewGroup, false);

            viewHolder = new ViewHolder2(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }

        // Clickable is turned off on every bind so the stars only display the score and never take
        // touch input.
        viewHolder.ratingBar.setClickable(false);
        if (!TextUtils.isEmpty(commentsB.getNickname())){
            viewHolder.nicknameText.setText(commentsB.getNickname());
        } else {
            viewHolder.nicknameText.setText("");
        }
        if (!TextUtils.isEmpty(commentsB.getContent())){
            viewHolder.contentText.setText(commentsB.getContent());
        } else {
            viewHolder.contentText.setText("");
        }
        if (!TextUtils.isEmpty(commentsB.getScore())){
            // The score must be a numeric string; for example "4.5" shows 4.5 stars. A non-numeric
            // value makes Float.valueOf throw NumberFormatException, while an empty one falls back
            // to 0 stars.
            viewHolder.ratingBar.setStar(Float.valueOf(commentsB.getScore()));
        } else {
            viewHolder.ratingBar.setStar(0f);
        }

        // The placeholder is set before any load starts. Without it, a reused row would show the
        // previous commenter's avatar while loading, or for good when this comment has no avatar
        // URL.
        viewHolder.avatarImage.setImageResource(R.mipmap.test_image);
        if (!TextUtils.isEmpty(commentsB.getAvatar_small_url())){
            imageLoader.display(commentsB.getAvatar_small_url(),viewHolder.avatarImage);
        }
        return view;
    }

    /**
     * Holds the four row views, looked up once when the row is inflated.
     */
    class ViewHolder2 {
        private TextView nicknameText;
        private TextView contentText;
        private RatingBar ratingBar;
        private ImageView avatarImage;

        public ViewHolder2(View view) {
            nicknameText = (TextView) view.findViewById(R.id.txt_evaluation_subname);
            contentText = (TextView) view.findViewById(R.id.txt_evaluation_subcontent);
            ratingBar = (RatingBar) view.findViewById(R.id.rb_evaluation_subsmall);
            avatarImage = (ImageView) view.findViewById(R.id.imgView_evaluation_subhead);
        }
    }
}
