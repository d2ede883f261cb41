/*
 * Binds a list of audio chapters into RecyclerView rows that show play count, date, title,
 * duration and rank, and reports row taps to a ChapterClickListener. The row whose chapter id
 * equals the id of AudioPlayManager's current play info is drawn as playing: its rank is swapped
 * for a frame animation and its title turns pink-red. The chapter list is held by reference, so
 * setChapters and addChapters replace or grow the same list the adapter reads, and both refresh
 * every row with notifyDataSetChanged.
 */
package com.ixbevan.app.oledu.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.AudioPlayManager;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterHolder> {

    private List<CourseWaresB> chapters;
    private ChapterClickListener listener;

    private Handler handler;

    public ChapterListAdapter(List<CourseWaresB> chapters, ChapterClickListener listener) {
        this.chapters = chapters;
        this.listener = listener;

        // Handler on the main looper, used by bindPlayState to start the playing animation in a
        // later message rather than during the bind itself.
        handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_novel_chapter_info, viewGroup, false);
        return new ChapterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChapterHolder holder, int i) {

        final CourseWaresB chapter = chapters.get(i);

        holder.tvPlayNum.setText(chapter.getPlay_num());
        holder.tvCreateDate.setText(chapter.getCreated_at_date());
        holder.tvTitle.setText(chapter.getName());

        // The stored audio time is divided by 1000 before ScreenUtil formats it.
        holder.tvAudioTime.setText(ScreenUtil.formatAudioTime(chapter.getAudio_time() / 1000));
        // Appending an empty string makes the argument a String, so setText shows the rank as
        // text.
        holder.tvRank.setText(chapter.getRank() + "");

        bindPlayState(holder, chapter);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChapterClick(chapter);
            }
        });
    }

    /**
     * Every bind sets both states explicitly because holders are recycled: a row that showed the
     * playing animation for one chapter may next be bound to a chapter that is not playing.
     */
    private void bindPlayState(final ChapterHolder holder, CourseWaresB chapter) {
        if (AudioPlayManager.instance().getCurrentPlayInfo() != null && AudioPlayManager.instance().getCurrentPlayInfo().getId().equals(chapter.getId())) {
            holder.tvRank.setVisibility(View.GONE);
            holder.playAnim.setVisibility(View.VISIBLE);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.animation != null) {
                        holder.animation.start();
                    }
                }
            });

            holder.tvTitle.setTextColor(0xFFFF7681);
        } else {

            // The animation is stopped only when it was visible, which means this recycled holder
            // last showed the playing state.
            if (holder.playAnim.getVisibility() == View.VISIBLE && holder.animation != null) {
                holder.animation.stop();
            }

            holder.tvRank.setVisibility(View.VISIBLE);
            holder.playAnim.setVisibility(View.GONE);

            holder.tvTitle.setTextColor(0xFF333333);
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public void setChapters(List<CourseWaresB> chapters) {
        this.chapters = chapters;
        this.notifyDataSetChanged();
    }

    /**
     * isBefore prepends and otherwise appends: with [c, d] held and [a, b] passed, true gives [a,
     * b, c, d] and false gives [c, d, a, b]. A null current list is first replaced by an empty
     * ArrayList.
     */
    public void addChapters(List<CourseWaresB> chapters, boolean isBefore) {
        if (this.chapters == null) {
            this.chapters = new ArrayList<>();
        }

        if (isBefore) this.chapters.addAll(0, chapters); else this.chapters.addAll(chapters);
        this.notifyDataSetChanged();
    }

    public List<CourseWaresB> getChapters() {
        return this.chapters;
    }

    public interface ChapterClickListener {
        void onChapterClick(CourseWaresB chapter);
    }

    // 章节信息
    class ChapterHolder extends RecyclerView.ViewHolder {

        private TextView tvPlayNum;
        private TextView tvCreateDate;
        private TextView tvTitle;
        private TextView tvAudioTime;
        private TextView tvRank;
        private ImageView playAnim;

        private AnimationDrawable animation;

        public ChapterHolder(@NonNull View itemView) {
            super(itemView);
            this.tvPlayNum = (TextView) itemView.findViewById(R.id.tv_chapter_playnum);
            this.tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
            this.tvAudioTime = (TextView) itemView.findViewById(R.id.tv_chapter_audio_time);
            this.tvCreateDate = (TextView) itemView.findViewById(R.id.tv_create_date);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);

            this.playAnim = (ImageView) itemView.findViewById(R.id.img_play_item_anim);
            // The frame animation is the image view's background drawable, and the cast requires
            // the layout to give it an AnimationDrawable background.
            this.animation = (AnimationDrawable) playAnim.getBackground();
        }
    }
}
