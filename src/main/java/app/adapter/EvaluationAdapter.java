/*
 * Shows evaluations in a RecyclerView, one row per EvaluationInfoB with its text, nickname, star
 * score and creation-time label. The adapter keeps the caller's list itself rather than a copy,
 * and appendItems grows that same list, so the list passed in must be non-null and mutable.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.EvaluationInfoB;
import com.app.views.RatingBar;
import com.ixbevan.app.oledu.R;

import java.util.List;

/**
 * 功能：评论
 */
public class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.EvaluationViewHolder> {
    private List<EvaluationInfoB> items;
    public EvaluationAdapter(List<EvaluationInfoB> items){
        this.items=items;
    }

    /**
     * Adds to the shared list and redraws every row, because the positions of the new items are
     * not reported; a null argument or a null backing list would throw here.
     */
    public void appendItems(List<EvaluationInfoB> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(EvaluationViewHolder holder, int position) {
        EvaluationInfoB item = items.get(position);
        holder.content.setText(item.getContent());
        holder.userName.setText(item.getNickname());
        holder.ratingBar.setStar(item.getScore());
        holder.time.setText(item.getCreated_at_text());
    }

    @Override
    public EvaluationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skilldetails_evaluation_info, parent, false);
        return new EvaluationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    class EvaluationViewHolder extends RecyclerView.ViewHolder{
        private RatingBar ratingBar;
        private TextView userName;
        private TextView content;
        private TextView time;
        public EvaluationViewHolder(View view) {
            super(view);
            ratingBar = (RatingBar)view.findViewById(R.id.ratingbar);
            userName = (TextView)view.findViewById(R.id.tv_userName);
            content = (TextView)view.findViewById(com.app.hx.R.id.tv_content);
            time = (TextView)view.findViewById(R.id.tv_time);
            // Turns off clicks on the rating bar, since each row only displays a stored score.
            ratingBar.setClickable(false);
        }
    }
}
