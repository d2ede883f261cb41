/*
 * Adapts a paged list of call records into list rows, each showing the caller's avatar, name,
 * time, a call-type/result icon and either the talk time or the status text. onRefresh and
 * onLoadMore ask the presenter for the first or next page and record in loadingMore which one was
 * asked for. setHistories reads that flag once and resets it, so an empty page after a load-more
 * keeps the rows already shown, while an empty result otherwise clears them. Tapping a row opens
 * DetailsActivity for that record's user through the presenter's view.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.chat.R;
import com.app.model.protocol.bean.CallHistoriesB;
import com.app.model.protocol.bean.CallHistoriesP;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.CallHistoryPresenter;

import common.image.loader.ImageLoader;

public class CallHistoriesAdapter extends BaseListAdapter<CallHistoriesB> {

    private ImageLoader imageLoader = null;
    private Context context;
    private CallHistoryPresenter presenter;
    /**
     * Set by onRefresh or onLoadMore before the presenter is asked for data; setHistories consumes
     * it, so each response must follow the matching request.
     */
    private boolean loadingMore = false;

    public CallHistoriesAdapter(Context context, CallHistoryPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.presenter = presenter;

        // Used for every avatar; the given drawable is the round default image.
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
    }

    @Override
    protected void onRefresh() {
        loadingMore = false;
        presenter.loadCallHistories();
    }

    @Override
    protected void onLoadMore() {
        loadingMore = true;
        presenter.loadNextPage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener created below can capture this row's record.
        final CallHistoriesB item = getItemAt(position);
        CallHistoryViewHolder callHistoryViewHolder = null;
        // Rows are recycled: a fresh view is inflated and its child views cached in a holder tag
        // once, and reused views fetch the holder from the tag instead of calling findViewById
        // again.
        if (convertView == null) {
            callHistoryViewHolder = new CallHistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.ixbevan.app.oledu.R.layout.item_call_history, parent, false);
            callHistoryViewHolder.avatar = (CircleImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.img_call_history);
            callHistoryViewHolder.nameView = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_call_history_name);
            callHistoryViewHolder.stateIcon = (ImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.img_call_history_state);
            callHistoryViewHolder.durationView = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_tonghua_long);
            callHistoryViewHolder.timeView = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_call_time);
            convertView.setTag(callHistoryViewHolder);
        } else {
            callHistoryViewHolder = (CallHistoryViewHolder) convertView.getTag();
        }

        imageLoader.loadImage(item.getAvatar_url(), callHistoryViewHolder.avatar);
        callHistoryViewHolder.nameView.setText(item.getNickname());
        callHistoryViewHolder.timeView.setText(ScreenUtil.formatTime(item.getCreated_at()));

        // 1: 视频通话, 2: 语音通话; 状态 1 表示接通
        if (item.getCall_type() == 1) {
            if (item.getStatus() == 1) {
                callHistoryViewHolder.stateIcon.setImageResource(com.ixbevan.app.oledu.R.drawable.call_histories_video_success);
                callHistoryViewHolder.durationView.setText("通话" + formatDuration(item.getDuration()));
            } else {
                callHistoryViewHolder.stateIcon.setImageResource(com.ixbevan.app.oledu.R.drawable.call_histories_video_error);
                callHistoryViewHolder.durationView.setText(item.getStatus_text());
            }
        } else if (item.getCall_type() == 2) {
            if (item.getStatus() == 1) {
                callHistoryViewHolder.stateIcon.setImageResource(com.ixbevan.app.oledu.R.drawable.call_histories_voice_success);
                callHistoryViewHolder.durationView.setText("通话" + formatDuration(item.getDuration()));
            } else {
                callHistoryViewHolder.stateIcon.setImageResource(com.ixbevan.app.oledu.R.drawable.call_histories_voice_error);
                callHistoryViewHolder.durationView.setText(item.getStatus_text());
            }
        }

        // A new listener replaces the old one on every bind, so a recycled view opens the user of
        // the record it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.user_id = item.getUser_id();
                presenter.getView().goTo(DetailsActivity.class, form);
            }
        });

        return convertView;
    }

    class CallHistoryViewHolder {
        CircleImageView avatar;
        TextView nameView;
        ImageView stateIcon;
        TextView durationView;
        TextView timeView;
    }

    /**
     * Splits seconds into hours, minutes and seconds and omits zero parts, e.g. 3725 gives 1, 2
     * and 5, so "1小时2分5秒", and 60 gives "1分"; 0 gives an empty string, so the row reads just "通话".
     */
    private String formatDuration(int duration) {
        int seconds = duration % 60;
        int minutes = (duration / 60) % 60;
        int hours = duration / (60 * 60);
        String durationText = "";
        if (hours > 0) {
            durationText += hours + "小时";
        }
        if (minutes > 0) {
            durationText += minutes + "分";
        }
        if (seconds > 0) {
            durationText += seconds + "秒";
        }
        return durationText;
    }

    public void setHistories(CallHistoriesP callHistories) {

        // Non-empty results are added through addItems. Outside a next-page load, a null response,
        // a missing call list or an empty one clears every row.
        boolean nextPage = loadingMore;
        // Reset before branching, so a later response that did not come from onLoadMore is treated
        // as a refresh.
        loadingMore = false;
        if (null != callHistories && null != callHistories.getCall_histories() && callHistories.getCall_histories().size() > 0) {
            addItems(callHistories.getCall_histories());
        } else if (!nextPage) {
            clearItems();
            notifyDataSetChanged();
        }
    }

}
