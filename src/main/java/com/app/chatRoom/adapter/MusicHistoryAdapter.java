/*
 * Shows the search history held in the FRuntimeData singleton, one name per row. Tapping a name
 * searches for it through the MusicPresenter, and tapping the row's delete icon passes the row
 * position to the presenter's showMusicItem. The adapter keeps no copy of the list, so count and
 * text are read from the singleton on every call and reflect it as of the last notify.
 */
package com.app.chatRoom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.presenter.MusicPresenter;
import com.app.chatroomwidget.R;
import com.app.model.FRuntimeData;

public class MusicHistoryAdapter extends RecyclerView.Adapter<MusicHistoryAdapter.HistoryViewHolder> {

    private MusicPresenter controller;

    public MusicHistoryAdapter(MusicPresenter controller) {
        this.controller = controller;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View historyView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_music_history, parent, false);
        return new HistoryViewHolder(historyView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        holder.nameText.setText(FRuntimeData.getInstance().getList_history().get(position));
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read again at tap time with the position captured at bind, so the
                // search uses whatever string now sits at that index.
                controller.search(FRuntimeData.getInstance().getList_history().get(position));
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.showMusicItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        FRuntimeData.getInstance().getList_history();
        return FRuntimeData.getInstance().getList_history().size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteIcon;
        private TextView nameText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (ImageView) itemView.findViewById(R.id.img_delete);
            nameText = (TextView) itemView.findViewById(R.id.tv_history_name);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
