/*
 * Binds one feed post (FeedsB) into a list-row view: the constructor looks up the row's child
 * views by id and then calls bind(), which fills the header, the voice clip, the
 * like/step/comment/share counters, the follow button, the topic-prefixed text, the video or image
 * grid, and the pinned, live-room and official markers. Anything that needs outside behavior goes
 * through three abstract methods: image preview, server actions (likeUser, stepUp, followUser) and
 * topic opening. The subclass must supply them. Like, step and follow write their new state
 * straight into the FeedsB object, so a later bind of the same object shows it. Audio playback
 * state (isAudioPlaying, countDownTimer, voiceAnimation) belongs to this holder and is toggled by
 * the play icon.
 */
package com.app.jokes.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.BaseController;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.activity.VideoPlayActivity;
import com.app.jokes.adapter.PhotoGridAdapter;
import com.app.jokes.dialog.ShareDialog;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedsB;
import com.app.jokes.protocol.model.FeedsImageInfo;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.service.VoicePlayer;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.NoScrollGridView;
import app.feed.media.FeedMediaInfo;
import common.image.loader.ImageLoader;
import com.example.funnyjokeprojects.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedItemHolder {

    private FeedsB feed;
    private ImageLoader imageLoader = new ImageLoader(0);
    private Context context;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView highQualityView;
    private NoScrollGridView imageGrid;
    private TextView infoView;
    private TextView sexView;
    private ImageView followIcon;
    private LinearLayout likeLayout;
    private LinearLayout stepUpLayout;
    private LinearLayout commentLayout;
    private LinearLayout shareLayout;
    /**
     * Captured once at construction; the share dialog uses it to decide whether to offer the block
     * option.
     */
    private UserDetailP currentUser;
    private View audioLayout;
    private View contentLayout;
    private TextView expandTextView;
    private TextView expandButton;
    private View removeView;
    private ImageView voiceBgView;
    private TextView audioTimerView;
    private ImageView playAudioIcon;
    /**
     * Non-null only while a clip's countdown runs; playAudio refuses to start a second timer while
     * it is set.
     */
    private CountDownTimer countDownTimer;
    private AnimationDrawable voiceAnimation;
    /**
     * Flipped by the play icon's click listener and reset to false when the countdown finishes on
     * its own.
     */
    private boolean isAudioPlaying = false;
    private View playVideoLayout;
    private ImageView videoImageView;
    /**
     * Created on the first share click and reused for every later click on this holder.
     */
    private ShareDialog shareDialog = null;
    private ImageView topView;
    private View roomStatusLayout;
    private ImageView officialIcon;

    /**
     * bind() runs before any subclass constructor body, but the abstract methods are only called
     * from click listeners, so subclass fields are ready by the time they are used.
     */
    public FeedItemHolder(Context context, View convertView, FeedsB feed) {
        this.feed = feed;
        this.context = context;
        currentUser = ApiServiceImpl.getInstance().getCurrentUser();
        avatarView = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
        nameView = (TextView) convertView.findViewById(R.id.txt_name);
        highQualityView = (TextView) convertView.findViewById(R.id.txt_high_quality);
        infoView = (TextView) convertView.findViewById(R.id.txt_info);
        sexView = (TextView) convertView.findViewById(R.id.txt_sex);
        followIcon = (ImageView) convertView.findViewById(R.id.img_follow);

        imageGrid = (NoScrollGridView) convertView.findViewById(R.id.grid_view);

        likeLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_dianzan);
        stepUpLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_stepup);
        commentLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_comment);
        shareLayout = (LinearLayout) convertView.findViewById(R.id.view_bottom_share);

        audioLayout = convertView.findViewById(R.id.layout_audio);
        contentLayout = convertView.findViewById(R.id.layout_content);
        expandTextView = (TextView) convertView.findViewById(R.id.expand_text_view);
        expandButton = (TextView) convertView.findViewById(R.id.tv_expand);
        removeView = convertView.findViewById(R.id.img_remove);
        voiceBgView = (ImageView) convertView.findViewById(R.id.img_voice_bg);
        audioTimerView = (TextView) convertView.findViewById(R.id.txt_audio_timer);
        playAudioIcon = (ImageView) convertView.findViewById(R.id.icon_play_audio);
        // The voice background must be an AnimationDrawable, or this cast throws.
        voiceAnimation = (AnimationDrawable) voiceBgView.getBackground();
        playAudioIcon = (ImageView) convertView.findViewById(R.id.icon_play_audio);
        playVideoLayout = convertView.findViewById(R.id.layout_play_video);
        videoImageView = (ImageView) convertView.findViewById(R.id.img_video_url);
        topView = (ImageView) convertView.findViewById(R.id.img_topic_top);
        roomStatusLayout = convertView.findViewById(R.id.layout_room_status);
        officialIcon = (ImageView) convertView.findViewById(R.id.iv_official);

        bind();
    }

    /**
     * Resolves resources through the application-wide context kept in RuntimeData rather than the
     * holder's own context.
     */
    private Drawable loadDrawable(int resId) {
        Context context = RuntimeData.getInstance().getContext();
        return context.getResources().getDrawable(resId);
    }

    /**
     * The form carries the topic name and id to openTopic when the hashtag span is tapped.
     */
    private MessageForm buildTopicForm(FeedsB b) {
        MessageForm form = new MessageForm();
        form.setTopicName(b.getFeed_topic_name());
        form.setTopicId(b.getFeed_topic_id());
        return form;
    }

    /**
     * A null or empty list hides the grid. Otherwise one image gets 1 column, two or four get 2
     * columns (four form a 2x2 block), and every other count gets 3 columns. For example, 5 images
     * give 3 columns over two rows.
     */
    private void bindImages(final List<FeedsImageInfo> images, NoScrollGridView gridView) {
        if (images == null || images.size() == 0) {
            gridView.setVisibility(View.GONE);
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        if (images.size() == 1) {
            gridView.setNumColumns(1);
        } else {
            if (images.size() == 2 || images.size() == 4) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(3);
            }
        }
        PhotoGridAdapter adapter = new PhotoGridAdapter(context, images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview list is rebuilt on every tap and skips entries with an empty URL.
                // Each item keeps its index from the original list through setPosition.
                ArrayList<ImageItem> list = new ArrayList<ImageItem>();
                for (int i = 0; i < images.size(); i++) {
                    if (!TextUtils.isEmpty(images.get(i).image_url)) {
                        ImageItem item = new ImageItem();
                        item.setPath(images.get(i).image_url);
                        item.setHeight(images.get(i).height);
                        item.setWidth(images.get(i).width);
                        item.setPosition(i);
                        list.add(item);
                    }
                }
                // If every URL is empty, the tap opens nothing.
                if (list.size() > 0) {
                    openImagePreview(list, position);
                }
            }
        });
    }

    /**
     * Sizes are taken from the screen width, not the video's pixels. On a 1080-wide screen,
     * landscape gives 1080x648, square gives 1080x1080 and portrait gives 648x1080. A non-positive
     * width or height leaves the current layout params in place.
     */
    private void adjustVideoSize(int width, int height, View viewLayout) {
        if (width <= 0 || height <= 0) {
            return;
        }
        FrameLayout.LayoutParams params = null;
        if (width > height) {
            params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context), (int) (ScreenUtil.getScreenWidth(context) * 0.6));
        } else if (width == height) {
            params = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenWidth(context));
        } else {
            params = new FrameLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.6), ScreenUtil.getScreenWidth(context));
        }
        viewLayout.setLayoutParams(params);
    }

    private void bind() {
        // 头像
        if (!TextUtils.isEmpty(feed.getAvatar_small_url())) {
            imageLoader.displayImage(feed.getAvatar_small_url(), avatarView);
        }
        nameView.setText(TextUtils.isEmpty(feed.getNickname()) ? "" : feed.getNickname());
        // The age text appears only when it is positive. The padding of 5 separates the icon from
        // the number and drops to 0 when there is no text.
        if (feed.getAge() > 0) {
            sexView.setText("" + feed.getAge());
            sexView.setCompoundDrawablePadding(5);
        } else {
            sexView.setText("");
            sexView.setCompoundDrawablePadding(0);
        }
        // A sex value of 0 gets the woman background and icon; any other value gets the man ones.
        if (feed.getSex() == 0) {
            sexView.setBackground(loadDrawable(R.drawable.shape_details_woman));
            sexView.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.icon_room_gril), null, null, null);
        } else {
            sexView.setBackground(loadDrawable(R.drawable.shape_details_man));
            sexView.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(R.drawable.icon_room_boy), null, null, null);
        }
        // Builds "location | relative time". The check uses getCreated_at_text, but the shown time
        // is computed from getCreated_at. A location without a time leaves a trailing " | ".
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(feed.getLocation())) {
            buffer.append("" + feed.getLocation());
            buffer.append(" | ");
        }
        if (!TextUtils.isEmpty(feed.getCreated_at_text())) {
            buffer.append("" + AppUtils.getRelativeTime(feed.getCreated_at()));
        }
        if (!TextUtils.isEmpty(buffer)) {
            infoView.setText(buffer.toString());
        }
        // This is the same background drawable held in voiceAnimation, captured final for the
        // listener.
        final AnimationDrawable drawable = (AnimationDrawable) voiceBgView.getBackground();
        // The voice row needs both a URL and a positive duration in seconds.
        if (!TextUtils.isEmpty(feed.getVoice_file_url()) && feed.getDuration() > 0) {
            audioLayout.setVisibility(View.VISIBLE);
            audioTimerView.setText("" + AppUtils.formatDuration(feed.getDuration()));
            playAudioIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When idle, playback starts with the duration in milliseconds (a 15 s clip
                    // gives 15000). When playing, the player, timer and animation are stopped and
                    // the full duration is shown again.
                    if (!isAudioPlaying) {
                        playAudio(feed.getDuration() * 1000);
                    } else {
                        if (VoicePlayer.get().isPlaying()) {
                            VoicePlayer.get().stop();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        if (drawable != null && drawable.isRunning()) {
                            drawable.stop();
                        }
                        playAudioIcon.setSelected(false);
                        audioTimerView.setText("" + AppUtils.formatDuration(feed.getDuration()));
                    }
                    // Flipped after either branch, so each click alternates between start and
                    // stop.
                    isAudioPlaying = !isAudioPlaying;
                }
            });
        } else {
            audioLayout.setVisibility(View.GONE);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm form = new UserForm();
                form.user_id = feed.getUser_id();
                ControllerFacade.getAccountController().openUserDetail(form);
            }
        });

        final LinearLayout parentView = likeLayout;
        bindLike(parentView);

        bindStepUp(stepUpLayout);

        // Child 1 of the layout must be a TextView. A count of zero shows the label instead of a
        // number.
        if (feed.getComment_users_num() == 0) {
            ((TextView) commentLayout.getChildAt(1)).setText("评论");
        } else {
            ((TextView) commentLayout.getChildAt(1)).setText(feed.getComment_users_num() + "");
        }
        if (feed.getShare_num() == 0) {
            ((TextView) shareLayout.getChildAt(1)).setText("分享");
        } else {
            ((TextView) shareLayout.getChildAt(1)).setText(feed.getShare_num() + "");
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's onFeedBlocked callback is left empty here.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(context) {
                        @Override
                        protected void onFeedBlocked() {

                        }
                    };
                }
                // The feed is swapped in only when it differs by equals from the one the dialog
                // already holds.
                if (shareDialog.getFeed() == null || !shareDialog.getFeed().equals(feed)) {
                    shareDialog.setFeed(feed);
                }

                // The block option appears only when the signed-in user owns the post; a null user
                // hides it.
                if (currentUser != null && currentUser.getId() == feed.getUser_id()) {
                    shareDialog.setBlackFeedVisible(true);
                } else {
                    shareDialog.setBlackFeedVisible(false);
                }
                // Skips showing when the popup is already open; otherwise it is anchored to the
                // bottom center of the window.
                if (shareDialog != null && (!shareDialog.isShowing())) {
                    shareDialog.showAtLocation(shareLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // 删除按钮
        removeView.setVisibility(View.GONE);
        // 关注
        if (ControllerFacade.getFansController().getCurrentUser().getId() == feed.getUser_id()) {
            // Your own posts never show the follow button.
            followIcon.setVisibility(View.GONE);
        } else {
            if (feed.isIs_follow()) {
                followIcon.setVisibility(View.GONE);
            } else {
                followIcon.setVisibility(View.VISIBLE);
            }
            // The feed rides in the view tag, so one shared followClickListener can serve every
            // row.
            if (!feed.isIs_follow()) {
                followIcon.setTag(feed);
                followIcon.setOnClickListener(followClickListener);
            }
        }

        // 内容
        if (!TextUtils.isEmpty(feed.getContent())) {
            // The content block is hidden entirely when the text is empty.
            contentLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feed.getFeed_topic_name())) {
                // flag covers the leading space plus the hashtag. For the topic "cats", "#cats#"
                // is 6 long, so flag is 7 and the span covers " #cats#" at indices 0 to 6.
                int flag = ("#" + feed.getFeed_topic_name() + "#").length() + 1;
                String text = " #" + feed.getFeed_topic_name() + "# " + feed.getContent();
                SpannableString s = new SpannableString(text);
                // clickListener opens a topic only when the clicked view carries a MessageForm in
                // its tag.
                ClickableMessageSpan topicSpan = new ClickableMessageSpan(clickListener, buildTopicForm(feed));
                s.setSpan(topicSpan, 0, flag, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                expandTextView.setText(s);
                // LinkMovementMethod is what lets the TextView pass taps to the clickable span.
                expandTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                expandTextView.setText(feed.getContent());
            }
            // The copy popup gets the raw content without the topic prefix. Returning false leaves
            // the long press unconsumed.
            expandTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new CopyContentPopup(context, feed.getContent(), v);
                    return false;
                }
            });
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        // The expand button is always hidden, whatever the text length.
        expandButton.setVisibility(View.GONE);
        // A video needs both the file URL and the cover URL; it then replaces the image grid.
        // Otherwise the images are bound.
        if (feed.getVideo() != null && !TextUtils.isEmpty(feed.getVideo().getVideo_file_url())
                && !TextUtils.isEmpty(feed.getVideo().getVideo_image_file_url())) {
            playVideoLayout.setVisibility(View.VISIBLE);
            adjustVideoSize(feed.getVideo().getWidth(), feed.getVideo().getHeight(), playVideoLayout);
            imageGrid.setVisibility(View.GONE);
            imageLoader.displayImage(feed.getVideo().getVideo_image_file_url(), videoImageView);
            playVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedMediaInfo media = new FeedMediaInfo();
                    media.setUrl(feed.getVideo().getVideo_file_url());
                    // Dimensions are passed to the player only when both are positive.
                    if (feed.getVideo().getWidth() > 0 && feed.getVideo().getHeight() > 0) {
                        media.setWidth(feed.getVideo().getWidth());
                        media.setHeight(feed.getVideo().getHeight());
                    }
                    BaseController.getAppController().goTo(VideoPlayActivity.class, media);
                }
            });
        } else {
            playVideoLayout.setVisibility(View.GONE);
            bindImages(feed.getFeed_images(), imageGrid);
        }

        // 置顶
        topView.setVisibility(feed.isTop() ? View.VISIBLE : View.GONE);
        // The live-room badge shows only for a positive room id. The current activity must be a
        // CoreActivity for the cast on tap.
        if (feed.getCurrent_room_id() > 0) {
            roomStatusLayout.setVisibility(View.VISIBLE);
            roomStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForm form = new UserForm();
                    form.room_id = feed.getCurrent_room_id();
                    CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                    ControllerFacade.getAccountController().enterLiveRoom(activity, form);
                }
            });
        } else {
            roomStatusLayout.setVisibility(View.GONE);
        }

        // 官方用户
        if (feed.is_official) {
            officialIcon.setVisibility(View.VISIBLE);
            officialIcon.setImageResource(R.drawable.img_official);
        } else {
            officialIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 更新点赞数
     *
     * @param parent 点赞父容器
     */
    private void bindLike(final LinearLayout parent) {
        // The layout must hold the icon at child 0 and the count text at child 1.
        final ImageView dianzanIcon = (ImageView) parent.getChildAt(0);
        final TextView dianzanTxt = (TextView) parent.getChildAt(1);
        dianzanIcon.setSelected(feed.isIs_liked());
        feed.getLike_users_num();
        // A count of zero shows the label instead of the number.
        dianzanTxt.setText(feed.getLike_users_num() == 0 ? "送花" : ("" + feed.getLike_users_num()));

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking and stepping exclude each other: once either is set, neither layout
                // reacts. The count rises locally at once (9 becomes 10) while the request goes
                // out through dispatchAction with the feed id.
                if (!feed.isIs_liked() && !feed.isIs_step()) {
                    dispatchAction("likeUser", feed.getId());
                    feed.setIs_liked(true);
                    feed.setLike_users_num(feed.getLike_users_num() + 1);
                    dianzanTxt.setText(feed.getLike_users_num() + "");
                    dianzanIcon.setSelected(true);
                    dianzanIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_dianzan));
                }
            }
        });
    }

    /**
     * 更新踩数
     *
     * @param parent 踩父容器
     */
    private void bindStepUp(final LinearLayout parent) {
        // Uses the same child layout as bindLike: icon at 0, text at 1.
        final ImageView dianzanIcon = (ImageView) parent.getChildAt(0);
        final TextView dianzanTxt = (TextView) parent.getChildAt(1);
        dianzanIcon.setSelected(feed.isIs_step());
        feed.getStep_users_num();
        dianzanTxt.setText(feed.getStep_users_num() == 0 ? "踩" : ("" + feed.getStep_users_num()));

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the like click, including the mutual exclusion and the local increment.
                if (!feed.isIs_step() && !feed.isIs_liked()) {
                    dispatchAction("stepUp", feed.getId());
                    feed.setIs_step(true);
                    feed.setStep_users_num(feed.getStep_users_num() + 1);
                    dianzanTxt.setText("" + feed.getStep_users_num());
                    dianzanIcon.setSelected(true);
                    dianzanIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_dianzan));
                }
            }
        });
    }

    /**
     * duration is in milliseconds. The timer ticks every 1000 ms and shows the remaining whole
     * seconds, so a 15000 ms clip counts down 14, 13 and so on.
     */
    private void playAudio(int duration) {
        if (countDownTimer == null) {
            if (voiceAnimation != null) {
                voiceAnimation.start();
            }
            playAudioIcon.setSelected(true);
            VoicePlayer.get().playUrl(feed.getVoice_file_url());
            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    audioTimerView.setText("" + AppUtils.formatDuration((int) (millisUntilFinished / 1000)));// 设置倒计时时间
                }

                @Override
                public void onFinish() {
                    // Clearing the timer lets the next playAudio call start again; isAudioPlaying
                    // is reset here because no click happened.
                    countDownTimer.cancel();
                    countDownTimer = null;
                    audioTimerView.setText("" + AppUtils.formatDuration(feed.getDuration()));
                    playAudioIcon.setSelected(false);
                    VoicePlayer.get().stop();
                    voiceAnimation.stop();
                    isAudioPlaying = false;
                }
            }.start();
        }
    }

    /**
     * Used by the topic span; ignores views without a tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                openTopic((MessageForm) view.getTag());
            }
        }
    };

    /**
     * Sends followUser with the author id as a string, marks the tagged feed followed and hides
     * the icon, so repeated taps are not possible.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FeedsB taggedFeed = (FeedsB) v.getTag();
            dispatchAction("followUser", String.valueOf(taggedFeed.getUser_id()));
            taggedFeed.setIs_follow(true);
            v.setVisibility(View.GONE);
        }
    };

    /**
     * Receives only the non-empty images and the tapped grid position.
     */
    protected abstract void openImagePreview(ArrayList<ImageItem> datas, int position);

    /**
     * type is "likeUser", "stepUp" or "followUser"; content is the feed id or, for follow, the
     * author's user id.
     */
    protected abstract void dispatchAction(String type, String content);

    /**
     * The form holds the tapped topic's name and id.
     */
    protected abstract void openTopic(MessageForm form);
}
