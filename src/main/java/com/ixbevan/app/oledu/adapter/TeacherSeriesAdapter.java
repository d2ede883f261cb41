/*
 * Lists collected courses from a MyCollectionPresenter as rows with a cover, title, learner count,
 * price, chapter counts and an empty-course layout. Each bind first clears the four count and
 * price texts, then fills in those whose values are non-empty. The type and the status each switch
 * one part of the row between two states. The presenter owns the list; the count and the items are
 * read from it on every call.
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

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.CollectionB;
import com.app.utils.AppUtils;
import com.app.views.TagTextView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.MyCollectionPresenter;

import common.image.loader.ImageLoader;

public class TeacherSeriesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);
    private MyCollectionPresenter dataSource;

    public TeacherSeriesAdapter(MyCollectionPresenter dataSource, Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;

    }

    @Override
    public int getCount() {
        return dataSource.getCollections().size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.getCollection(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The item is fetched before the view is bound, so position must be valid in the
        // presenter's current list.
        CollectionB collectionB = dataSource.getCollection(position);
        SeriesViewHolder viewHolder;
        // A new row stores its holder as the tag, so a recycled row skips the findViewById
        // lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_techer_series_course, viewGroup, false);
            viewHolder = new SeriesViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SeriesViewHolder) view.getTag();
        }
        //封面图片
        imageLoader.displayImage(collectionB.getSurface_image_url(), viewHolder.coverImage);
        //标题
        if (!TextUtils.isEmpty(collectionB.getType())) {
            // Type "2" adds a tag to the title and shows the chapter-count layout; any other
            // non-empty type gives a plain title and hides that layout. An empty type leaves both
            // the title and the layout as the recycled row had them.
            if (collectionB.getType().equals("2")) {
                viewHolder.titleText.setTagAndText("系列", collectionB.getTitle());
                viewHolder.chapterNumLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleText.setText(collectionB.getTitle());
                viewHolder.chapterNumLayout.setVisibility(View.GONE);
            }
        }

        // These are cleared first, so a field whose value is empty shows nothing instead of the
        // previous row's text.
        viewHolder.learnNumText.setText("");
        viewHolder.priceText.setText("");
        viewHolder.updatePeriodText.setText("");
        viewHolder.expectedPeriodText.setText("");

        //学习人数
        if (!TextUtils.isEmpty(collectionB.getView_num())) {
            // AppUtils.formatCount formats the view count before the "人学习" suffix is appended.
            viewHolder.learnNumText.setText(AppUtils.formatCount(collectionB.getView_num()) + "人学习");
        }
        //课程价格
        if (!TextUtils.isEmpty(collectionB.getPrice())) {
            viewHolder.priceText.setText("¥" + collectionB.getPrice());
        }
        //已更新期数
        if (!TextUtils.isEmpty(collectionB.getHas_chapter_num())) {
            // The raw chapter counts go between the fixed prefix and the "期" suffix, with no
            // formatting applied.
            viewHolder.updatePeriodText.setText("已更新" + collectionB.getHas_chapter_num() + "期");
        }
        //预计更新期数
        if (!TextUtils.isEmpty(collectionB.getChapter_num())) {
            viewHolder.expectedPeriodText.setText("预计更新" + collectionB.getChapter_num() + "期");
        }
        //状态为"0"时显示空课程布局
        if (!TextUtils.isEmpty(collectionB.getStatus())) {
            // Any non-empty status other than "0" hides the empty-course layout. An empty status
            // leaves its visibility unchanged.
            if (!collectionB.getStatus().equals("0")) {
                viewHolder.emptyCourseLayout.setVisibility(View.GONE);
            } else {
                viewHolder.emptyCourseLayout.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * It extends RecyclerView.ViewHolder only to hold the row's views; this BaseAdapter stores it
     * as the row tag.
     */
    class SeriesViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TagTextView titleText;
        private TextView updatePeriodText;
        private TextView expectedPeriodText;
        private TextView learnNumText;
        private TextView priceText;
        private View chapterNumLayout;
        private View emptyCourseLayout;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.image_teacher_series_pic);
            titleText = (TagTextView) itemView.findViewById(R.id.txt_teacher_series_title);
            updatePeriodText = (TextView) itemView.findViewById(R.id.txt_teacher_series_update_period);
            expectedPeriodText = (TextView) itemView.findViewById(R.id.txt_teacher_series_expected_period);
            learnNumText = (TextView) itemView.findViewById(R.id.txt_teacher_series_learn_num);
            priceText = (TextView) itemView.findViewById(R.id.txt_teacher_series_price);
            chapterNumLayout = itemView.findViewById(R.id.layout_chapter_num);
            emptyCourseLayout = itemView.findViewById(R.id.ll_my_course_null);
        }
    }
}
