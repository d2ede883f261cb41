/*
 * Shows courses in a RecyclerView with rank and name, highlights the one whose id matches
 * AudioPlayManager's current play item, and passes taps to an OnCourseClickListener. The highlight
 * is recomputed on every bind, so it changes only after the adapter is notified. replaceCourses
 * refreshes the list in place and notifies, while setCourses only swaps the reference.
 */
package com.app.yuewangame.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.AudioPlayManager;
import com.ixbevan.app.oledu.R;

import java.util.List;

public class CourseWaresAdapter extends RecyclerView.Adapter<CourseWaresAdapter.CourseHolder> {

    private List<CourseWaresB> courses;
    private OnCourseClickListener listener;

    public CourseWaresAdapter(List<CourseWaresB> courses, OnCourseClickListener listener) {
        this.courses = courses;
        this.listener = listener;
    }

    /**
     * Both branches set the text colors and the selected state, so a recycled holder never keeps a
     * highlight from the row it showed before.
     */
    private void applyHighlight(CourseHolder holder, boolean state) {
        if (state) {
            holder.rankView.setTextColor(0xffff5c6a);
            holder.nameView.setTextColor(0xffff5c6a);
        } else {
            holder.rankView.setTextColor(0xff333333);
            holder.nameView.setTextColor(0xff333333);

        }
        holder.itemLayout.setSelected(state);
    }

    public List<CourseWaresB> getCourses() {
        return courses;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseWaresAdapter.CourseHolder holder, int position) {
        final CourseWaresB course = courses.get(position);
        holder.nameView.setText(course.getName());
        holder.rankView.setText(course.getRank() + "");
        //高亮显示正在播放的课程
        if (AudioPlayManager.instance().getCurrentPlayInfo() != null && course.getId().equals(AudioPlayManager.instance().getCurrentPlayInfo().getId())) {
            holder.itemLayout.setSelected(true);
            applyHighlight(holder, true);
        } else {
            applyHighlight(holder, false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCourseClick(course);
            }
        });
    }

    @NonNull
    @Override
    public CourseWaresAdapter.CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel_player, parent, false);
        return new CourseHolder(itemView);
    }

    /**
     * Clears and refills the list object passed to the constructor or setCourses, so any other
     * holder of that list sees the new contents too.
     */
    public void replaceCourses(List<CourseWaresB> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    /**
     * Swaps the backing list without notifying, so the caller must call a notify method before the
     * change shows.
     */
    public void setCourses(List<CourseWaresB> courses) {
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {

        private TextView rankView;
        private TextView nameView;
        private View itemLayout;

        public CourseHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.tv_rank);
            nameView = (TextView) itemView.findViewById(com.app.chat.R.id.tv_name);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }

    public interface OnCourseClickListener {
        void onCourseClick(CourseWaresB course);
    }

}
