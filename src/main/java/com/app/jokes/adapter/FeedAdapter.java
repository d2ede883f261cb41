/*
 * Abstract list adapter that draws feed posts and sends user actions to subclasses or to the
 * shared presenter. Each row can show an avatar, a nickname, an age and sex badge, location and
 * time, text with an optional clickable topic prefix, a voice clip, a video thumbnail or image
 * grid, up to two comments, and like, step, share, follow and remove controls. getView inflates
 * one of two layouts, caches the child views in a ViewHolder2 and rebinds every field on each
 * call. Voice playback is shared across rows through playingPosition, holderMap and a single
 * countDownTimer. A play click stops the current clip and records the new row, then playVoice
 * starts the clip and a per-second countdown. Text expansion per feed is kept in expandStates,
 * keyed by feed id, so it survives view recycling.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import app.feed.media.FeedMediaInfo;
import app.feed.presenter.FeedsPresenter;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import common.image.loader.ImageLoader;
import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.activity.VideoPlayActivity;
import com.app.jokes.dialog.ShareDialog;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.jokes.protocol.model.FeedsImageInfo;
import com.app.jokes.widgets.ClickableMessageSpan;
import com.app.jokes.widgets.CopyContentPopup;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.AudioPlayManager;
import com.app.service.OnVoicePlayerListener;
import com.app.service.VoicePlayer;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.widget.DialogManager;
import com.app.widget.NoScrollGridView;
import com.example.funnyjokeprojects.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feed列表页面基类
 *
 */

public abstract class FeedAdapter extends BaseListAdapter<FeedsB> implements AudioPlayManager.AudioLinstener ,OnVoicePlayerListener{
    /**
     * Context used to inflate row layouts, resolve drawables and animations, and build the share
     * dialog, copy popup and delete dialog.
     */
    Context context;
    /**
     * Presenter that handles paging and supplies the logged-in user detail, the editable flag, the
     * progress indicator and navigation to the video player.
     */
    private FeedsPresenter feedPresenter;
    /**
     * When true, every bound row shows the remove button instead of the follow icon, and the
     * button asks for confirmation before deleteFeed is called.
     */
    private boolean deleteMode;
    /**
     * When true, the relative creation time and the separator after the location are left out of
     * the info line.
     */
    private boolean hideMeta;
    /**
     * In profile mode the top-topic icon is not touched, and the host badge may appear when the
     * feed is not official.
     */
    public boolean inProfileMode;
    /**
     * Chooses item_feed_content2 over item_feed_content. It is read only when a new row view is
     * inflated, so recycled views keep the layout they were created with.
     */
    public boolean compactMode;
    /**
     * Read for its first and last visible positions when deciding whether the playing row has
     * scrolled out of view.
     */
    private ListView listView;

    /**
     * holderMap is created here because its field declaration has no initializer; every other
     * field initializes itself.
     */
    public FeedAdapter(Context context,FeedsPresenter feedAllPresenter,ListView listView){
        super(listView);
        this.context = context;
        this.listView = listView;
        feedPresenter = feedAllPresenter;
        holderMap = new HashMap<>();
    }

    @Override
    protected void onRefresh() {
        // Pull-to-refresh from the base adapter is handed straight to the presenter, which reloads
        // the feed list.
        feedPresenter.refresh();
    }

    @Override
    protected void onLoadMore() {
        // Load-more from the base adapter is handed to the presenter, which fetches the next page.
        feedPresenter.loadMore();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rebinds every view of the row on each call, so a recycled view never keeps listeners or
        // visibility from a previous feed unless a branch below leaves a view untouched.
        ViewHolder2 viewHolder;
        // A new row inflates its layout and looks up all child views once. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            if (compactMode) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_content2, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_content, parent, false);
            }
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
            // orderLayout is declared as a plain View. Later binding checks it for null before
            // using it.
            viewHolder.orderLayout = convertView.findViewById(R.id.layout_create_order);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.highQualityText = (TextView) convertView.findViewById(R.id.txt_high_quality);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.txt_info);
            viewHolder.sexText = (TextView) convertView.findViewById(R.id.txt_sex);
            viewHolder.followIcon=(ImageView)convertView.findViewById(R.id.img_follow);
            viewHolder.imageGrid = (NoScrollGridView) convertView.findViewById(R.id.grid_view);
            viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_dianzan);
            viewHolder.stepLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_stepup);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_comment);
            viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_share);
            viewHolder.audioLayout = convertView.findViewById(R.id.layout_audio);
            viewHolder.contentLayout = convertView.findViewById(R.id.layout_content);
            viewHolder.contentText =  (TextView) convertView.findViewById(R.id.expand_text_view);
            viewHolder.expandText =(TextView) convertView.findViewById(R.id.tv_expand);
            viewHolder.removeButton = convertView.findViewById(R.id.img_remove);
            viewHolder.voiceBg = (ImageView) convertView.findViewById(R.id.img_voice_bg);
            viewHolder.audioTimer = (TextView) convertView.findViewById(R.id.txt_audio_timer);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.icon_play_audio);
            viewHolder.videoLayout = convertView.findViewById(R.id.layout_play_video);
            viewHolder.videoThumb = (ImageView) convertView.findViewById(R.id.img_video_url);
            viewHolder.topTopicIcon = (ImageView) convertView.findViewById(R.id.img_topic_top);
            viewHolder.feedView = convertView.findViewById(R.id.view_feed);
            viewHolder.roomStatusLayout = convertView.findViewById(R.id.layout_room_status);
            viewHolder.roomStatusText = (TextView) convertView.findViewById(R.id.txt_status);
            viewHolder.commentContainer = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            viewHolder.comment1Layout = (LinearLayout) convertView.findViewById(R.id.ll_comment_1);
            viewHolder.comment2Layout = (LinearLayout) convertView.findViewById(R.id.ll_comment_2);
            viewHolder.officialIcon =  (ImageView) convertView.findViewById(R.id.iv_official);
            // Storing the holder in the tag is what lets the else branch skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        // A final copy is needed because the anonymous listeners below capture the holder.
        final ViewHolder2 holder = viewHolder;
        // A recycled view no longer shows the playing row, so it is dropped from holderMap.
        if (holderMap.get(playingPosition) == holder && position != playingPosition) {
            holderMap.remove(playingPosition);
        }
        // When getFeed returns null, nothing is rebound and the view is returned as it was.
        final FeedsB feed = getFeed(position);
        if (feed != null) {
            if (!TextUtils.isEmpty(feed.getAvatar_small_url())) {
                imageLoader.display(feed.getAvatar_small_url(), holder.avatar);
            }
            holder.nameText.setText(TextUtils.isEmpty(feed.getNickname()) ? "" : feed.getNickname());
            // A positive age is shown with 5 px of padding beside the sex icon. Otherwise the text
            // is cleared and the padding removed, so only the icon remains.
            if (feed.getAge() > 0) {
                holder.sexText.setText(feed.getAge() + "");
                holder.sexText.setCompoundDrawablePadding(5);
            } else {
                holder.sexText.setText("");
                holder.sexText.setCompoundDrawablePadding(0);
            }
            // A sex value of 0 gets the female background and icon. Every other value gets the
            // male ones.
            if (feed.getSex() == 0) {
                holder.sexText.setBackground(loadDrawable(R.drawable.shape_details_woman));
                holder.sexText.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.icon_room_gril), null, null, null);
            } else {
                holder.sexText.setBackground(loadDrawable(R.drawable.shape_details_man));
                holder.sexText.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.icon_room_boy), null, null, null);
            }

            // Builds the info line. For example, location "Beijing" with hideMeta false and a
            // creation text present gives "Beijing  |  " followed by the relative time. With
            // hideMeta true it gives just "Beijing".
            StringBuffer stringBuffer = new StringBuffer();
            // The location is skipped when empty or when it contains the text "null".
            if (!TextUtils.isEmpty(feed.getLocation()) && !feed.getLocation().contains("null")) {
                stringBuffer.append(feed.getLocation() + "");
                if (!hideMeta) {
                    stringBuffer.append("  |  ");
                }
            }

            // Presence is tested on the created_at text field, but the displayed value is
            // formatted from getCreated_at.
            if (!TextUtils.isEmpty(feed.getCreated_at_text()) && !hideMeta) {
                stringBuffer.append(AppUtils.getRelativeTime(feed.getCreated_at()) + "");
            }
            // When neither part is present, the text is cleared.
            if (!TextUtils.isEmpty(stringBuffer)) {
                holder.infoText.setText(stringBuffer.toString());
            } else {
                holder.infoText.setText("");
            }
            // The voice background must be an AnimationDrawable or this cast throws. The same
            // drawable instance is reused when this holder is rebound for another feed.
            final AnimationDrawable voiceDrawable = (AnimationDrawable) holder.voiceBg.getBackground();
            // The audio block shows only with a non-empty URL and a positive duration. The
            // duration is in seconds, since it is added to epoch seconds and multiplied by 1000
            // for the timer.
            if (!TextUtils.isEmpty(feed.getVoice_file_url()) && feed.getDuration() > 0) {
                holder.audioLayout.setVisibility(View.VISIBLE);
                holder.audioTimer.setText(AppUtils.formatDuration(feed.getDuration()) + "");
                holder.playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If any row is playing, its player, animation and timer are stopped
                        // first, and that feed's countdown fields are reset before anything new
                        // starts.
                        if(playingPosition>-1){//播放停止
                            if (VoicePlayer.get().isPlaying()) {//停止音乐播放
                                VoicePlayer.get().stop();
                            }
                            if (voiceDrawable != null && voiceDrawable.isRunning()) {//停止动画
                                voiceDrawable.stop();
                            }
                            if(countDownTimer!=null){//停止定时器
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // Clearing remin_duration and the countDown flag stops a later getView
                            // from resuming this clip's countdown.
                            if(getFeed(playingPosition).isCountDown()){
                                getFeed(playingPosition).setRemin_duration(0);
                                getFeed(playingPosition).setCountDown(false);
                            }
                            //清空上个音频播放的holder信息
                            if (holderMap!=null&&holderMap.containsKey(playingPosition)){
                                // The previously playing row's label is restored to its full
                                // duration and its icon and animation frame are reset. holderMap
                                // is then emptied, so it holds at most the row about to start.
                                ViewHolder2 playingHolder = null;
                                playingHolder = holderMap.get(playingPosition);
                                TextView audioTimer = playingHolder.audioTimer;
                                ImageView playIcon = playingHolder.playIcon;
                                ImageView voiceBg = playingHolder.voiceBg;
                                audioTimer.setText(AppUtils.formatDuration(getFeed(playingPosition).getDuration())+"");
                                playIcon.setSelected(false);
                                AnimationDrawable drawable = (AnimationDrawable) voiceBg.getBackground();
                                if (drawable != null && drawable.isRunning()) {
                                    drawable.selectDrawable(0);
                                    drawable.stop();
                                }
                                holderMap.remove(playingPosition);
                                holderMap.clear();
                            }
                            // This row's icon and label are also reset. The label uses the
                            // duration of the feed that was playing.
                            holder.playIcon.setSelected(false);
                            holder.audioTimer.setText(AppUtils.formatDuration(getFeed(playingPosition).getDuration())+"");
                            // Clicking the row that is already playing only stops it.
                            // playingPosition goes back to -1 and no new playback starts.
                            if(playingPosition == position){
                                playingPosition = -1;
                                return;
                            }
                        }

                        // The end time is stored in epoch seconds. For example, a click at 1000 s
                        // on a 15 s clip stores 1015, and getView later subtracts the current time
                        // to find what is left.
                        final long totalTimes = System.currentTimeMillis() / 1000 +feed.getDuration();
                        feed.setRemin_duration(totalTimes);
                        feed.setCountDown(true);
                        // The row and its holder are recorded so that the next play click, or a
                        // rebind of this position, can reach these views.
                        playingPosition = position;
                        holderMap.put(position,holder);
                        // The duration is converted to milliseconds for the countdown.
                        // countDownTimer was nulled above if a clip was playing, so playVoice
                        // creates a fresh timer.
                        playVoice(getFeed(position).getVoice_file_url(), voiceDrawable, holder.audioTimer, holder.playIcon,feed.getDuration()*1000);
                    }
                });
            } else {
                holder.audioLayout.setVisibility(View.GONE);
            }
            //播放中的条目滑出可见区域时停止计时和动画
            Logger.infoTag("FeedAdapter","fPosition:"+listView.getFirstVisiblePosition()+"---"+"lPosition:"+listView.getLastVisiblePosition());
            // Compares the playing position with the visible range, each bound lowered by one. For
            // example, with first visible 5 and last visible 12, the playing row counts as off
            // screen when it is below 4 or above 11.
            if(playingPosition>-1){
                if((playingPosition<listView.getFirstVisiblePosition()-1)||(playingPosition>listView.getLastVisiblePosition()-1)){
                    // Cancelling the timer here leaves VoicePlayer running. The animation reset
                    // acts on the drawable of the row being bound.
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (voiceDrawable != null && voiceDrawable.isRunning()) {//停止动画
                        voiceDrawable.selectDrawable(0);
                        voiceDrawable.stop();
                        holder.playIcon.setSelected(false);
                        holder.audioTimer.setText(AppUtils.formatDuration(getFeed(position).getDuration())+"");
                    }
                }
            }
            // 将正在播放中的item显示为播放中的图片。
            if(position == playingPosition &&getFeed(playingPosition).isCountDown()&&getFeed(position).getRemin_duration()>0){//如果当前list是播放中的音频
                long currentTimes = System.currentTimeMillis() / 1000;
                if(getFeed(position).getRemin_duration()>currentTimes){
                    // The old timer must be cancelled and nulled, because playVoice only starts a
                    // countdown when countDownTimer is null.
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    int duration = (int) (getFeed(position).getRemin_duration()-currentTimes);
                    // The holder for this position may have changed through recycling, so it is
                    // stored again for later resets.
                    holderMap.put(position,holder);
                    // A clip that is still playing is left running; only the countdown restarts.
                    playVoice(VoicePlayer.get().isPlaying() ? null : getFeed(position).getVoice_file_url(), voiceDrawable, holder.audioTimer, holder.playIcon,duration*1000);
                }
            }
            // The avatar opens the author's detail page using only the feed's user id.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForm userForm=new UserForm();
                    userForm.user_id = feed.getUser_id();
                    ControllerFacade.getAccountController().openUserDetail(userForm);
                }
            });
            // Both buttons take the same feed object. Like and step each refuse to act once either
            // flag is set, so a feed gets at most one of the two.
            setupLikeButton(feed,holder.likeLayout,position);
            setupStepButton(feed,holder.stepLayout,position);
            // A zero count shows the label text instead of a number. The second child of the
            // comment and share layouts is expected to be a TextView.
            if (feed.getComment_users_num() == 0) {
                ((TextView) holder.commentLayout.getChildAt(1)).setText("评论");
            } else {
                ((TextView) holder.commentLayout.getChildAt(1)).setText(feed.getComment_users_num()+"");
            }
            if (feed.getShare_num() == 0) {
                ((TextView) holder.shareLayout.getChildAt(1)).setText("分享");
            } else {
                ((TextView) holder.shareLayout.getChildAt(1)).setText(feed.getShare_num()+"");
            }
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A share click with no logged-in user calls saveUserPair with empty strings
                    // and does not share.
                    if(!ControllerFacade.getFansController().isLoggedIn()){
                        ControllerFacade.getAccountController().saveUserPair("","");
                    }else{
                        // One ShareDialog is created lazily and reused by every row. Its feed is
                        // replaced only when it differs from this row's feed.
                        if(shareDialog == null){
                            shareDialog = new ShareDialog(context) {
                                @Override
                                protected void onFeedBlocked() {

                                }
                            };
                        }
                        if((shareDialog.getFeed() == null) || (!shareDialog.getFeed().equals(feed))){
                            shareDialog.setFeed(feed);
                        }
                        // The option behind setBlackFeedVisible is shown only when the presenter's
                        // user detail id equals the feed author's id.
                        if(feedPresenter.getUserDetail() !=null && feedPresenter.getUserDetail().getId()==feed.getUser_id()){
                            shareDialog.setBlackFeedVisible(true);
                        }else{
                            shareDialog.setBlackFeedVisible(false);
                        }
                        if (shareDialog!=null&&!shareDialog.isShowing()) {
                            shareDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }
            });
            // Delete mode replaces the follow icon with a remove button. The button passes the
            // feed id and list position to confirmDelete.
            if(deleteMode){
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.followIcon.setVisibility(View.GONE);
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(feed.getId(),position);
                    }
                });
            }else{
                holder.removeButton.setVisibility(View.GONE);
                // The follow icon stays hidden on the current user's own feeds. On other feeds it
                // shows only while the author is not followed.
                if (ControllerFacade.getFansController().getCurrentUser() != null &&ControllerFacade.getFansController().getCurrentUser().getId() == feed.getUser_id()){
                    holder.followIcon.setVisibility(View.GONE);
                }else{
                    if(feed.isIs_follow()){
                        holder.followIcon.setVisibility(View.GONE);
                    }else{
                        holder.followIcon.setVisibility(View.VISIBLE);
                    }
                    if(!feed.isIs_follow()){
                        // The feed goes in the tag because the single shared followClickListener
                        // reads it from there.
                        holder.followIcon.setTag(feed);
                        holder.followIcon.setOnClickListener(followClickListener);
                    }
                }

            }
            // With a topic, the text becomes " #name# content" and a clickable span covers the
            // leading space and "#name#". For example, topic "cats" gives "#cats#" of length 6, so
            // end is 7 and the span covers " #cats#".
            if (!TextUtils.isEmpty(feed.getContent())) {
                if(!TextUtils.isEmpty(feed.getFeed_topic_name())){
                    int end =0 ;
                    String topicTitle = "#"+feed.getFeed_topic_name()+"#";
                    //处理文字点击
                    end = topicTitle.length()+1;
                    String newContent = " #"+feed.getFeed_topic_name()+"# "+feed.getContent();
                    SpannableString spannableInfo = new SpannableString(newContent);
                    // The span is given the shared topicClickListener and a MessageForm built from
                    // the feed's topic id and name.
                    spannableInfo.setSpan(new ClickableMessageSpan(topicClickListener, buildTopicForm(feed)), 0, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentText.setText(spannableInfo);
                    // LinkMovementMethod is what lets the span receive clicks inside the TextView.
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());

                }else{
                    holder.contentText.setText(feed.getContent());
                }
                holder.contentLayout.setVisibility(View.VISIBLE);
            } else {
                // With no content but a topic, only the clickable " #name# " prefix is shown.
                if(!TextUtils.isEmpty(feed.getFeed_topic_name())){
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    int end =0 ;
                    String topicTitle = "#"+feed.getFeed_topic_name()+"#";
                    //处理文字点击
                    end = topicTitle.length()+1;
                    String newContent = " #"+feed.getFeed_topic_name()+"# ";
                    SpannableString spannableInfo = new SpannableString(newContent);
                    spannableInfo.setSpan(new ClickableMessageSpan(topicClickListener, buildTopicForm(feed)), 0, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentText.setText(spannableInfo);
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    holder.contentLayout.setVisibility(View.GONE);
                }
            }
            // Expand and collapse apply only to non-blank text. When the presenter is editable, a
            // long-press copy popup is offered instead.
            if(!TextUtils.isEmpty(holder.contentText.getText().toString().trim())){
                if(!feedPresenter.isEditable()){
                    setupExpandText(holder.contentText,holder.expandText,holder,feed);
                }else{
                    holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The popup copies the raw content without the topic prefix. Returning
                            // false leaves the long click unconsumed.
                            new CopyContentPopup(context, feed.getContent(), v);
                            return false;
                        }
                    });
                }
            }
            // A video needs a video object plus both a file URL and a thumbnail URL. When it
            // shows, the image grid is hidden; otherwise the images are bound.
            if(feed.getVideo()!=null&&(!TextUtils.isEmpty(feed.getVideo().getVideo_file_url()))&&(!TextUtils.isEmpty(feed.getVideo().getVideo_image_file_url()))) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                setVideoLayoutSize(feed.getVideo().getWidth(),feed.getVideo().getHeight(),holder.videoLayout);
                holder.imageGrid.setVisibility(View.GONE);
                imageLoader.display(feed.getVideo().getVideo_image_file_url(),holder.videoThumb);
                holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The player opens only when the video has positive width and height.
                        // Those values travel to VideoPlayActivity with the URL.
                        if(feed.getVideo().getHeight()>0&&feed.getVideo().getWidth()>0){
                            FeedMediaInfo mediaInfo = new FeedMediaInfo();
                            mediaInfo.setHeight(feed.getVideo().getHeight());
                            mediaInfo.setWidth(feed.getVideo().getWidth());
                            mediaInfo.setUrl(feed.getVideo().getVideo_file_url());
                            feedPresenter.getAppController().goTo(VideoPlayActivity.class,mediaInfo);
                        }
                    }
                });
            }else{
                holder.videoLayout.setVisibility(View.GONE);
                setupImages(feed.getFeed_images(), holder.imageGrid);
            }
            // Outside profile mode, the top-topic icon follows feed.isTop. In profile mode it is
            // left as the layout or the last bind set it.
            if(!inProfileMode){
                holder.topTopicIcon.setVisibility(feed.isTop()?View.VISIBLE:View.GONE);
            }
            holder.feedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFeedClick(feed);
                }
            });
            // A positive current_room_id shows a "he/she is in a room" banner chosen by sex.
            // Tapping it enters that room.
            if(feed.getCurrent_room_id()>0){
                if(feed.getSex()==0){
                    holder.roomStatusText.setText("她正在房间中");
                }else{
                    holder.roomStatusText.setText("他正在房间中");
                }
                holder.roomStatusLayout.setVisibility(View.VISIBLE);
                holder.roomStatusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserForm userForm = new UserForm();
                        userForm.room_id = feed.getCurrent_room_id();
                        // The current activity from RuntimeData is cast to CoreActivity, so this
                        // click throws if that activity is of another type.
                        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity)RuntimeData.getInstance().getCurrentActivity(),userForm);
                    }
                });
            }else{
                holder.roomStatusLayout.setVisibility(View.GONE);
            }
            // Up to two comment previews appear. The first slot is never hidden on its own, the
            // second hides when there are fewer than two, and null nickname or content leave the
            // previous text.
            if(!AppUtils.isEmptyList(feed.getFeed_comments())){
                holder.commentContainer.setVisibility(View.VISIBLE);
                if(feed.getFeed_comments().size()>=1) {
                    TextView firstNicknameText=(TextView) holder.comment1Layout.getChildAt(0);
                    TextView  firstContentText=(TextView) holder.comment1Layout.getChildAt(1);
                    String firstNickname=feed.getFeed_comments().get(0).getNickname();
                    String firstContent = feed.getFeed_comments().get(0).getContent();
                    if(firstNickname!=null){
                        firstNicknameText.setText(firstNickname);
                    }
                    if(firstContent!=null){
                        firstContentText.setText(firstContent);
                    }
                }
                if(feed.getFeed_comments().size()>=2){
                    holder.comment2Layout.setVisibility(View.VISIBLE);
                    TextView secondNicknameText=(TextView) holder.comment2Layout.getChildAt(0);
                    TextView  secondContentText=(TextView) holder.comment2Layout.getChildAt(1);
                    String nickname;
                    String content;
                    nickname=feed.getFeed_comments().get(1).getNickname();
                    content=feed.getFeed_comments().get(1).getContent();
                    if(nickname!=null){
                        secondNicknameText.setText(nickname);
                    }
                    if(content!=null){
                        secondContentText.setText(content);
                    }
                }else{
                    holder.comment2Layout.setVisibility(View.GONE);
                }
            }else{
                holder.commentContainer.setVisibility(View.GONE);
            }
            if(holder.orderLayout!=null){
                // The order entry shows for play_with_status 1 but is then forced hidden on the
                // current user's own feed or when no user is logged in.
                holder.orderLayout.setVisibility(feed.getPlay_with_status()==1?View.VISIBLE:View.GONE);
                if((ControllerFacade.getFansController().getCurrentUser()!=null&&ControllerFacade.getFansController().getCurrentUser().getId()==feed.getUser_id())||ControllerFacade.getFansController().getCurrentUser()==null){
                    holder.orderLayout.setVisibility(View.GONE);
                }
                holder.orderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!ControllerFacade.getFansController().isLoggedIn()){
                            ControllerFacade.getAccountController().saveUserPair("","");
                        }else{
                            OrderStatusForm orderStatusForm = new OrderStatusForm();
                            orderStatusForm.receive_order_userName = feed.getNickname();
                            orderStatusForm.order_receive_UserId = feed.getUser_id();
                            orderStatusForm.receive_user_avatar = feed.getAvatar_small_url();
                            ControllerFacade.getAccountController().onOrderUpdate(orderStatusForm);
                        }
                    }
                });
            }
            //is_official官方标签 is_host主播标签，官方标签优先
            if(inProfileMode) {
                // In profile mode the official badge wins over the host badge. Elsewhere only the
                // official badge can appear.
                if (feed.is_official) {
                    holder.officialIcon.setVisibility(View.VISIBLE);
                    holder.officialIcon.setImageResource(R.drawable.img_official);
                }else if(feed.is_host){
                    holder.officialIcon.setVisibility(View.VISIBLE);
                    holder.officialIcon.setImageResource(R.drawable.img_topic_host);
                }else{
                    holder.officialIcon.setVisibility(View.GONE);
                }
            }else{
                if (feed.is_official) {
                    holder.officialIcon.setVisibility(View.VISIBLE);
                    holder.officialIcon.setImageResource(R.drawable.img_official);
                }else{
                    holder.officialIcon.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Packs the feed's topic id and name into the MessageForm carried by the topic span and later
     * passed to onTopicClick.
     */
    public MessageForm buildTopicForm(FeedsB feedsB){
        MessageForm messageForm = new MessageForm();
        messageForm.setTopicId(feedsB.getFeed_topic_id());
        messageForm.setTopicName(feedsB.getFeed_topic_name());
        return messageForm;
    }
    /**
     * Exposes the shared countdown. onVoicePlayStop uses it to finish the current playback.
     */
    public CountDownTimer getCountDownTimer(){
        return countDownTimer;
    }
    /**
     * Sets the grid's column count from the image count and attaches a fresh PhotoGridAdapter on
     * every bind. With no images, the grid is hidden.
     */
    public void setupImages(final List<FeedsImageInfo> images, NoScrollGridView imagesGrid) {
        if (images != null && images.size() != 0) {
            imagesGrid.setVisibility(View.VISIBLE);
            // Column rule: 1 image gives 1 column, 2 or 4 give 2 columns so 4 forms a 2x2 block,
            // and any other count gives 3.
            if(images.size() == 1){
                imagesGrid.setNumColumns(1);
            }else{
                if(images.size() == 2 || images.size() == 4){
                    imagesGrid.setNumColumns(2);
                }else{
                    imagesGrid.setNumColumns(3);
                }
            }
            imagesGrid.setAdapter(new PhotoGridAdapter(context, images));
            imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The preview list skips images with empty URLs but keeps each image's
                    // original index. For example, with [a, "", c] a tap on c sends two items with
                    // positions 0 and 2, and focus 2.
                    ArrayList<ImageItem> imageInfos = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        if (!TextUtils.isEmpty(images.get(i).image_url)) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.setPath(images.get(i).image_url);
                            imageItem.setHeight(images.get(i).height);
                            imageItem.setWidth(images.get(i).width);
                            imageItem.setPosition(i);
                            imageInfos.add(imageItem);

                        }
                    }
                    if (imageInfos.size() > 0) {
                        openImagePreview(imageInfos, position);
                    }
                }
            });
        } else {
            imagesGrid.setVisibility(View.GONE);
        }
    }
    /**
     * Resolves a drawable resource through the adapter's context resources.
     */
    private Drawable loadDrawable(int res) {
        return context.getResources().getDrawable(res);
    }

    /**
     * Sizes the video frame from screen width W. Landscape gets W by 0.6W, square gets W by W,
     * portrait gets 0.6W by W. For example, W = 1080 gives 1080x648 for landscape and 648x1080 for
     * portrait.
     */
    public void setVideoLayoutSize(int width,int height,View videoLayout){

        // A non-positive width or height leaves the frame's current layout params unchanged.
        if(width>0&&height>0){
            FrameLayout.LayoutParams layoutParams = null;
            if(width>height){
                layoutParams = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context),(int)(ScreenUtil.getScreenWidth(context)*0.6));
            }else if(width==height){
                layoutParams = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context),ScreenUtil.getScreenWidth(context));
            }else{
                layoutParams = new FrameLayout.LayoutParams((int)(ScreenUtil.getScreenWidth(context)*0.6),ScreenUtil.getScreenWidth(context));
            }
            // The params are FrameLayout.LayoutParams, matching a frame placed in a FrameLayout
            // parent.
            videoLayout.setLayoutParams(layoutParams);

        }
    }
    /*如果未登陆，则弹出登陆框*/
    private void setupLikeButton(final FeedsB feedItem, LinearLayout likeButton, final int position){
        // The like layout's first child is the icon and its second is the count text. Both get the
        // selected state so their selectors reflect is_liked.
        final ImageView icon = (ImageView) likeButton.getChildAt(0);
        final TextView text = (TextView) likeButton.getChildAt(1);
        icon.setSelected(feedItem.isIs_liked());
        text.setSelected(feedItem.isIs_liked());
        if(feedItem.getLike_users_num() == 0){
            text.setText("点赞");
        }else{
            text.setText(feedItem.getLike_users_num()+"");
        }
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ControllerFacade.getFansController().isLoggedIn()){
                    ControllerFacade.getAccountController().saveUserPair("","");
                }else{
                    // A like is accepted only when the feed is neither liked nor stepped. The
                    // count is updated locally before the result of postUserAction is known, and
                    // the presenter's progress indicator is switched on.
                    if(!feedItem.isIs_liked()&&!feedItem.isIs_step()){
                        postUserAction("likeUser",feedItem.getId());
                        feedItem.setIs_liked(true);
                        feedItem.setLike_users_num(feedItem.getLike_users_num()+1);
                        text.setText(feedItem.getLike_users_num()+"");
                        text.setSelected(true);
                        icon.setSelected(true);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_dianzan);
                        icon.startAnimation(animation);
                        feedPresenter.setProgressVisible(true);
                    }
                }
            }
        });
    }


    /**
     * Mirrors setupStepButton's logic for likes, except that only the icon, not the text, takes
     * the selected state.
     */
    private void setupStepButton(final FeedsB feedItem, LinearLayout stepUpButton, final int position){
        final ImageView icon = (ImageView) stepUpButton.getChildAt(0);
        final  TextView text = (TextView) stepUpButton.getChildAt(1);
        icon.setSelected(feedItem.isIs_step());//初始状态是否选中
        if(feedItem.getStep_users_num() == 0){
            text.setText("踩");
        }else{
            text.setText(feedItem.getStep_users_num()+"");
        }
        stepUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ControllerFacade.getFansController().isLoggedIn()){
                    ControllerFacade.getAccountController().saveUserPair("","");
                }else{
                    // Stepping is blocked once the feed is liked or already stepped. A successful
                    // step posts "stepUp" and bumps the count locally.
                    if(!feedItem.isIs_step()&&!feedItem.isIs_liked()){
                        postUserAction("stepUp",feedItem.getId());
                        feedItem.setIs_step(true);
                        feedItem.setStep_users_num(feedItem.getStep_users_num()+1);
                        text.setText(feedItem.getStep_users_num()+"");
                        icon.setSelected(true);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_dianzan);
                        icon.startAnimation(animation);
                    }
                }
            }
        });
    }

    /**
     * Subclasses send the action strings used here ("likeUser", "stepUp", "followUser") along with
     * a feed id, or a user id for follows.
     */
    public abstract void postUserAction(String action,String feed_id);
    /**
     * Receives images with empty URLs removed and the grid position that was tapped.
     */
    public abstract void openImagePreview(ArrayList<ImageItem> images,int focusPosition);
    public abstract void onFeedClick(FeedsB feed);
    public abstract void onTopicClick(MessageForm messageForm);

    /**
     * Maps the playing position to the holder displaying it, so a later play click can reset that
     * row's timer, icon and animation.
     */
    private HashMap<Integer,ViewHolder2> holderMap;
    /**
     * Read during binding, so the change shows once rows are rebound.
     */
    public void setHideMeta(boolean hideMeta) {
        this.hideMeta = hideMeta;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * A null or empty list clears the items and notifies the list. Otherwise the items are
     * replaced through the base adapter's setItems.
     */
    public void updateFeeds(List<FeedsB> feeds){
        if(feeds!=null&&feeds.size()>0){
            setItems(feeds);
        }else{
            clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Child views of one row, looked up once when the row is inflated and reused while the view is
     * recycled.
     */
    public class ViewHolder2 {
        private CircleImageView avatar;
        private View orderLayout;
        private TextView nameText;
        private TextView highQualityText;
        private TextView infoText;
        private TextView sexText;

        private NoScrollGridView imageGrid;
        private ImageView followIcon;
        private LinearLayout likeLayout;
        private LinearLayout stepLayout;
        private LinearLayout commentLayout;
        private LinearLayout shareLayout;

        private View audioLayout;
        private View contentLayout;
        private TextView contentText;
        private TextView expandText;
        private View removeButton;
        private ImageView voiceBg;
        private AnimationDrawable voiceAnimation;
        private TextView audioTimer;
        private ImageView playIcon;
        private View videoLayout;
        private ImageView videoThumb;
        private ImageView topTopicIcon;
        private View feedView;

        private View roomStatusLayout;
        private TextView roomStatusText;
        private LinearLayout  commentContainer;
        private LinearLayout  comment1Layout;
        private LinearLayout  comment2Layout;
        private ImageView officialIcon;
    }
    /**
     * Expansion state per feed id: absent means not yet measured, 1 means short enough to show
     * fully, 2 means collapsed to 6 lines, and 3 means expanded.
     */
    private void setupExpandText(final TextView contentView, final TextView expandView,ViewHolder2 holder,final FeedsB feed)
    {
        int state = -1;
        if (expandStates.containsKey(feed.getId())) {
            state = expandStates.get(feed.getId());
        }
        // For an unmeasured feed, maxLines is lifted so the full line count can be read in
        // onPreDraw. The listener removes itself, so it measures once.
        if(state==-1){
            holder.contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // More than 6 lines collapses the text to 6 and shows the "全文" toggle with
                    // state 2. Otherwise the toggle is hidden and state 1 is recorded.
                    if (contentView.getLineCount() > 6){
                        contentView.setMaxLines(6);
                        expandView.setVisibility(View.VISIBLE);
                        expandView.setText("全文");
                        expandStates.put(feed.getId(),2);
                    }else {
                        expandView.setVisibility(View.GONE);
                        expandStates.put(feed.getId(),1);
                    }
                    return true;
                }
            });
            holder.contentText.setMaxLines(Integer.MAX_VALUE);
        } else if (state == 1) {
            holder.expandText.setVisibility(View.GONE);
        }else if(state == 2){
            holder.contentText.setMaxLines(6);
            holder.expandText.setVisibility(View.VISIBLE);
            holder.expandText.setText("全文");
        } else if (state == 3) {
            holder.contentText.setMaxLines(Integer.MAX_VALUE);
            holder.expandText.setVisibility(View.VISIBLE);
            holder.expandText.setText("收起");
        }
        // The toggle swaps between states 2 and 3, changing the max lines, the label and the side
        // icon. State 1 rows keep the toggle hidden.
        holder.expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int innerState = expandStates.get(feed.getId());
                if (innerState == STATE_EXPANDED) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    expandView.setText("收起");
                    Drawable close = loadDrawable(R.drawable.img_close_fulltext);
                    expandView.setCompoundDrawablesWithIntrinsicBounds(null,null,close,null);
                    expandStates.put(feed.getId(), STATE_EXPANDED_ALL);
                } else if (innerState == STATE_EXPANDED_ALL) {
                    contentView.setMaxLines(6);
                    expandView.setText("全文");
                    Drawable open = loadDrawable(R.drawable.img_open_fulltext);
                    expandView.setCompoundDrawablesWithIntrinsicBounds(null,null,open,null);
                    expandStates.put(feed.getId(), STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * A single share dialog shared by all rows, created on the first share click.
     */
    private ShareDialog shareDialog = null;

    public void setInProfileMode(boolean inProfileMode) {
        this.inProfileMode = inProfileMode;
    }

    private final int NO_POSITION = -1;
    /**
     * These values match the literals 1, 2 and 3 that setupExpandText stores in expandStates.
     */
    private final int STATE_COLLAPSED = 1;
    private final int STATE_EXPANDED = 2;
    private final int STATE_EXPANDED_ALL = 3;
    private final int maxCollapsedLines = 6;
    private HashMap<String, Boolean> flagMap = new HashMap<>();
    /**
     * Loads avatar and video thumbnail images into their ImageViews.
     */
    private ImageLoader imageLoader = new ImageLoader(0);
    /**
     * The one countdown shared by all rows. A null value means no countdown is running, which is
     * the condition playVoice checks before starting playback.
     */
    private CountDownTimer countDownTimer;

    /**
     * Keyed by feed id rather than position, so the state follows a feed when rows are recycled or
     * the list shifts.
     */
    private HashMap<String, Integer> expandStates = new HashMap<>();
    /**
     * Shows a cancel/delete dialog. Only the delete action calls deleteFeed, passing the id and
     * position through unchanged.
     */
    void confirmDelete(final String feed_id, final int position){
        DialogManager.getInstance().showGroupDialog(context,"确认删除","删除后就不能找回来了!","取消","删除","",new DialogManager.DialogActionListener(){
            @Override
            public void sureListener() {
                deleteFeed(feed_id,position);
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {

            }
        });
    }
    public abstract void deleteFeed(final String feed_id, final int position);

    /**
     * The position of the row whose voice clip is counting down, or -1 when none is.
     */
    private int playingPosition = -1;//当前播放游标
    /**
     * Reads the feed from the view's tag, posts "followUser" with the author id, then marks the
     * feed followed and hides the icon at once.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FeedsB feedsB=(FeedsB)v.getTag();
            postUserAction("followUser",String.valueOf(feedsB.getUser_id()));
            feedsB.setIs_follow(true);
            v.setVisibility(View.GONE);
        }
    };
    /**
     * Acts only when the clicked view carries a MessageForm tag, which it hands to onTopicClick.
     */
    private View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag()!=null){
                MessageForm messageForm = (MessageForm) v.getTag();
                onTopicClick(messageForm);
            }
        }
    };
    /**
     * Player callbacks without handling here. Of those shown, only onVoicePlayStop does anything.
     */
    @Override
    public void onVoicePlayStart() {

    }

    @Override
    public void onPublish(int percent) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }



    @Override
    public void onCompletion() {

    }

    @Override
    public void onPausePlayer() {

    }

    @Override
    public void onStartPlay(CourseWaresB courseWaresB) {

    }

    @Override
    public void onVoicePlayStop() {
        // Calling onFinish directly runs the same reset as a natural end: it cancels and nulls the
        // timer, clears the feed's countdown, restores the label and stops the player and
        // animation.
        if(getCountDownTimer()!=null){
            getCountDownTimer().onFinish();
        }
    }

    @Override
    public void onVoicePlayError(int error) {

    }

    @Override
    public void onError(int error) {

    }

    /**
     * Starts the clip, the animation and a one-second countdown only when no countdown exists.
     * maxDuration is in milliseconds. Callers that want a new playback must cancel and null
     * countDownTimer first. A null url leaves the current clip playing.
     */
    synchronized void playVoice(String url, final AnimationDrawable voiceAnimation, final TextView timer, final ImageView playIcon,long maxDuration){
        // When a countdown already exists, nothing happens, so a second call cannot start a clip
        // or create a second timer.
        if(countDownTimer==null){
            if(voiceAnimation != null){
                voiceAnimation.start();
            }
            playIcon.setSelected(true);
            if (url != null) {
                VoicePlayer.get().playUrl(url);
            }

            // The timer ticks every 1000 ms and its total is maxDuration. Each tick shows
            // leftTime/1000 truncated, so 14999 ms shows as 14 seconds.
            countDownTimer = new CountDownTimer(maxDuration,1000){
                @Override
                public void onFinish() {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    // The reset relies on playingPosition still pointing at the finished row, so
                    // it runs before playingPosition is set back to -1.
                    getFeed(playingPosition).setRemin_duration(0);
                    getFeed(playingPosition).setCountDown(false);

                    timer.setText(AppUtils.formatDuration(getFeed(playingPosition).getDuration())+"");
                    Log.i("FeedAdapter","text:"+AppUtils.formatDuration(getFeed(playingPosition).getDuration()));

                    playingPosition = -1;
                    playIcon.setSelected(false);
                    // Stopping the player here also ends playback when the timer runs out, even if
                    // the clip is longer than its reported duration.
                    VoicePlayer.get().stop();
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                }

                @Override
                public void onTick(long leftTime) {
                    timer.setText(AppUtils.formatDuration((int)(leftTime/1000))+"");

                }
            }.start();
        }
    }
    /**
     * Read during binding, so the change shows once rows are rebound.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

}
