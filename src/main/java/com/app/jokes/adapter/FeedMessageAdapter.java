/*
 * Binds comment notifications (FeedsMessageB) to RecyclerView rows. Each row shows the commenter's
 * avatar, name, text and time, plus a preview of the commented feed. The adapter keeps the
 * caller's list and changes it in place in setMessages. Whether that call replaces or appends
 * depends on the presenter's isRefreshing() state at the time of the call. Tapping a row opens the
 * message's skip URL, or shows a toast when it is empty.
 */
package com.app.jokes.adapter;

import com.app.controller.ControllerFacade;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.jokes.protocol.model.FeedsMessageB;
import com.app.model.RuntimeData;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;

import app.feed.presenter.FeedMessagePresenter;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedMessageAdapter extends RecyclerView.Adapter<FeedMessageAdapter.FeedMessageViewHolder> {

    Context context;
    /**
     * The constructor overwrites this empty list with the caller's list, which setMessages then
     * clears and extends in place.
     */
    private List<FeedsMessageB> messages = new ArrayList<>();
    private ImageLoader imageLoader;
    private FeedMessagePresenter callback;

    public FeedMessageAdapter(Context context, List<FeedsMessageB> messages, FeedMessagePresenter callback) {
        this.imageLoader = new ImageLoader(0);
        this.context = context;
        this.messages = messages;
        this.callback = callback;
    }

    public void onBindViewHolder(FeedMessageViewHolder holder, int position) {
        // The preview image size is set on every bind, before any image is loaded into
        // pictureView.
        holder.pictureView.setImageSize(5, 5);
        final FeedsMessageB feedsMessageB = this.messages.get(position);
        // An empty avatar URL shows the default round avatar, so a recycled row does not keep the
        // previous commenter's picture.
        if (!TextUtils.isEmpty(feedsMessageB.getCommenter_avatar_small_url())) {
            this.imageLoader.displayWithPlaceholder(feedsMessageB.getCommenter_avatar_small_url(), holder.avatarView, R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.avatar_default_round));
        }
        // The preview is chosen in order: feed image, then feed text (over a text background),
        // then a sound icon when the video URL is empty, else a video icon. For example, no image,
        // no text and an empty video URL give the sound icon. The third test calls
        // getFeed_video(), so when a message has neither image nor text, the message must carry a
        // feed video object.
        if (!TextUtils.isEmpty(feedsMessageB.getFeed_image_small_url())) {
            holder.rightContentView.setText("");
            this.imageLoader.display(feedsMessageB.getFeed_image_small_url(), holder.pictureView);
        } else if (!TextUtils.isEmpty(feedsMessageB.getFeed_content())) {
            holder.pictureView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.img_detail_peduncle_bg));
            holder.rightContentView.setText(feedsMessageB.getFeed_content());
        } else if (TextUtils.isEmpty(feedsMessageB.getFeed_video().getVideo_file_url())) {
            holder.rightContentView.setText("");
            holder.pictureView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.img_detail_peduncle_sound));
        } else {
            holder.rightContentView.setText("");
            holder.pictureView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.img_detail_peduncle_video));
        }
        // Nickname and content are cleared when absent, so a recycled row never keeps the previous
        // message's text.
        if (!TextUtils.isEmpty(feedsMessageB.getCommenter_nickname())) {
            holder.nameView.setText(feedsMessageB.getCommenter_nickname());
        } else {
            holder.nameView.setText("");
        }
        if (!TextUtils.isEmpty(feedsMessageB.getContent())) {
            holder.contentView.setText(feedsMessageB.getContent());
        } else {
            holder.contentView.setText("");
        }
        holder.timeView.setText(AppUtils.getRelativeTime(feedsMessageB.getCreated_at()));
        // Concatenating with "" turns a null title into the text "null".
        holder.titleView.setText(feedsMessageB.getTitle() + "");
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty skip URL means there is nothing to open, so the current activity, cast
                // to YWBaseActivity, shows a toast instead.
                if (TextUtils.isEmpty(feedsMessageB.getSkip_url())) {
                    ((YWBaseActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("该动态已删除！");
                    return;
                }
                ControllerFacade.getAccountController().openUrl(feedsMessageB.getSkip_url());
            }
        });
    }

    public FeedMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_message, parent, false));
    }

    /**
     * When the presenter reports a refresh, the old messages are dropped first; otherwise the new
     * page is appended. For example, 20 shown plus 20 loaded gives 40 on load-more, but 20 on
     * refresh. The list must be non-null, because addAll runs on it unconditionally.
     */
    public void setMessages(List<FeedsMessageB> messages) {
        if (this.callback.isRefreshing()) {
            this.messages.clear();
        }
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return this.messages == null ? 0 : this.messages.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views once per inflated view, for onBindViewHolder to fill.
     */
    public class FeedMessageViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        CircleImageView pictureView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        RelativeLayout itemLayout;
        private TextView titleView;
        TextView rightContentView;

        public FeedMessageViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.txt_title);
            this.avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            this.pictureView = (CircleImageView) itemView.findViewById(R.id.civ_message_pic);
            this.nameView = (TextView) itemView.findViewById(R.id.txt_message_name);
            this.contentView = (TextView) itemView.findViewById(R.id.txt_message_content);
            this.timeView = (TextView) itemView.findViewById(R.id.txt_message_time);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_message);
            this.rightContentView = (TextView) itemView.findViewById(R.id.txt_message_content_right);
        }
    }
}
