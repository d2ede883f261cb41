/*
 * Shows a list of CoursesB lessons in which the user can tick several entries, and turns the ticks
 * into a bracketed id list. Courses arrive through setCourses. The selection lives in a map keyed
 * by course id: getView reads it to show or hide each row's corner icon, and each row's click
 * listener toggles it. joinSelectedValues reports the chosen ids.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单门课列表
 */

public class SingleLessonListAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private ImageLoader imageHolder;

    /**
     * Starts empty, so getCount returns 0 until setCourses is called.
     */
    List<CoursesB> courses = new ArrayList<>();

    /**
     * Holds the selected course ids, with the id as both key and value. Because it is keyed by id
     * rather than row position, ticks follow a course across row recycling and are kept when
     * setCourses replaces the list.
     */
    Map<String, String> selectedValues = new HashMap<>();

    public SingleLessonListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (imageHolder == null) {
            imageHolder = new ImageLoader(-1);
        }
    }

    /**
     * Returns "" when nothing is selected. Otherwise each id is appended with a trailing comma,
     * and the last comma is cut before the closing bracket: ids 3 and 7 give "[3,7]" or "[7,3]",
     * since HashMap iteration order is not defined.
     */
    public String joinSelectedValues() {
        if (selectedValues.size() < 1) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Map.Entry<String, String> entry: selectedValues.entrySet()) {
            sb.append(entry.getValue()).append(",");
        }

        return sb.substring(0, sb.length() - 1) + "]";
    }

    public void setCourses(List<CoursesB> courses) {
        this.courses = courses;
        // Invalidating tells the list view its current data is no longer valid, so it rebuilds
        // from the new list.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CoursesB course = (CoursesB) getItem(position);
        final LessonViewHolder finalHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_activity_singlelessonlist, parent, false);
            finalHolder = new LessonViewHolder(convertView);
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (LessonViewHolder) convertView.getTag();
        }

        finalHolder.titleView.setText(course.getTitle());
        finalHolder.learnedNumView.setText(AppUtils.formatCount(course.getView_num()) + "人学过");
        finalHolder.priceView.setText(course.getPrice());
        // The icon is set from the map on every bind, so a recycled row shows the tick state of
        // its current course, not of the course it held before.
        if (selectedValues.containsKey(course.getId())) {
            finalHolder.cornerIcon.setVisibility(View.VISIBLE);
        } else {
            finalHolder.cornerIcon.setVisibility(View.GONE);
        }

        // A new listener is set on each bind to capture this row's course. It updates the icon and
        // the map directly, so no adapter refresh is needed after a tap.
        finalHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedValues.containsKey(course.getId())) {
                    finalHolder.cornerIcon.setVisibility(View.GONE);
                    selectedValues.remove(course.getId());
                } else {
                    finalHolder.cornerIcon.setVisibility(View.VISIBLE);
                    selectedValues.put(course.getId(), course.getId());
                }
            }
        });

        return convertView;
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    class LessonViewHolder {
        private ImageView lessonImage;
        private TextView titleView;
        private TextView priceView;
        private TextView learnedNumView;
        private ImageView cornerIcon;
        private View itemLayout;

        public LessonViewHolder(View convertView) {
            cornerIcon = (ImageView) convertView.findViewById(R.id.image_lesson_corner_icon);
            lessonImage = (ImageView) convertView.findViewById(R.id.image_lesson_img);
            titleView = (TextView) convertView.findViewById(R.id.txt_lesson_introduction);
            priceView = (TextView) convertView.findViewById(R.id.txt_lesson_price);
            learnedNumView = (TextView) convertView.findViewById(R.id.txt_lesson_learned_num);
            itemLayout = convertView.findViewById(R.id.layout_all);
        }
    }
}
