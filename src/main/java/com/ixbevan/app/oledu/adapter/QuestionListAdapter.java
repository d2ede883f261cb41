/*
 * Lists questions from a QuestionListPresenter. Each row shows the question's two labels, label
 * image and title, plus the answer's author and text and a like count styled as liked or unliked.
 * Every text view is reset before it is filled, so a recycled row keeps nothing from its previous
 * question. The answer bean is read for like styling on every row, so the presenter must supply
 * one for each question even when the answer text is empty.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.QuestionsB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.QuestionListPresenter;

import common.image.loader.ImageLoader;

public class QuestionListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private QuestionListPresenter dataSource;
    private Context context;

    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public QuestionListAdapter(QuestionListPresenter dataSource, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataSource.getQuestions().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getQuestion(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QuestionsB question = dataSource.getQuestion(position);

        QuestionViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_koalaquestion, parent, false);
            holder = new QuestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }

        // Defaults are empty texts and a like count of "0", and each stays when its matching field
        // is empty.
        holder.titleView.setText("");
        holder.secondTitleView.setText("");
        holder.nameView.setText("");
        holder.contentView.setText("");
        holder.likeCountView.setText("0");
        if (!TextUtils.isEmpty(question.getLabel_name())) {
            holder.titleView.setText(question.getLabel_name());
        }
        if (!TextUtils.isEmpty(question.getSecond_label_name())) {
            holder.secondTitleView.setText(question.getSecond_label_name());
        }
        // Without a label image URL the launcher icon is set instead, so a recycled row never
        // keeps an old image.
        if (!TextUtils.isEmpty(question.getLabel_image_url())) {
            imageLoader.displayImage(question.getLabel_image_url(), holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.ic_launcher);
        }
        if (!TextUtils.isEmpty(question.getTitle())) {
            holder.nameView.setText(question.getTitle());
        }
        // The answer line appears only when the answer, nickname and content are all non-empty; a
        // nickname "A" with content "B" gives "A: B".
        if (!TextUtils.isEmpty(question.getAnswer())) {
            if (!TextUtils.isEmpty(question.getAnswerB().getNickname()) &&
                    !TextUtils.isEmpty(question.getAnswerB().getContent())) {
                holder.contentView.setText(question.getAnswerB().getNickname() + ": " + question.getAnswerB().getContent());
            }
            // The check reads the answer's like_num, but the text shown is formatCount of the
            // question's like_nums.
            if (!TextUtils.isEmpty(question.getAnswerB().getLike_num())) {
                holder.likeCountView.setText(AppUtils.formatCount(question.getLike_nums()));
            }
        }
        // The like state sets the icon and one shared colour on both the count and the good label,
        // on either branch, so recycled rows are always restyled.
        if (question.getAnswerB().isIs_like()) {
            holder.likeIcon.setImageResource(R.mipmap.img_koala_like);
            holder.likeCountView.setTextColor(Color.parseColor("#FE747F"));
            holder.goodView.setTextColor(Color.parseColor("#FE747F"));
        } else {
            holder.likeIcon.setImageResource(R.mipmap.img_koala_unlike);
            holder.likeCountView.setTextColor(Color.parseColor("#999999"));
            holder.goodView.setTextColor(Color.parseColor("#999999"));
        }

        return convertView;
    }

    class QuestionViewHolder {
        private TextView titleView;
        private TextView secondTitleView;
        private TextView nameView;
        private TextView contentView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private CircleImageView avatarView;
        private TextView goodView;

        public QuestionViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.txt_koalaque_subtitle);
            secondTitleView = (TextView) convertView.findViewById(R.id.txt_koalaque_two_subtitle);
            nameView = (TextView) convertView.findViewById(R.id.txt_koalaque_subname);
            contentView = (TextView) convertView.findViewById(R.id.txt_koalaque_subcontent);
            likeCountView = (TextView) convertView.findViewById(R.id.txt_koalaque_subnum);
            likeIcon = (ImageView) convertView.findViewById(R.id.imgView_koalaque_sublike);
            avatarView = (CircleImageView) convertView.findViewById(R.id.imgView_koalaque_subicon);
            goodView = (TextView) convertView.findViewById(R.id.txt_koalaque_subgood);
        }
    }
}
