/*
 * Serializable data holder for one feed post: its text, voice clip, video, images, counters,
 * author profile and the current user's flags such as liked, followed and stepped. Apart from
 * getters and setters, the only logic is identity, where equals and hashCode look at the post id
 * alone. Two separately built instances with the same non-empty id therefore count as the same
 * post in lists and hash-based collections. No setter updates any other field, so related values
 * stay in step only if callers set each one.
 */
package com.app.jokes.protocol.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the image list, comment list and video object, so
 * those element types must be serializable as well for it to succeed.
 */
public class FeedsB implements Serializable {


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FeedsB) {
            FeedsB feedsB = (FeedsB) o;
            // The other object's id is checked first, so an empty or null id never matches. Two
            // distinct instances both holding "" are unequal, though each still equals itself
            // through the identity check above.
            if (TextUtils.isEmpty(feedsB.getId())) {
                return false;
            } else {
                // Compares the other id against this id. For example "42" against "42" gives true,
                // while "42" against a null id here gives false.
                return feedsB.getId().equals(getId());
            }

        }
        // Only reached when o is not a FeedsB. Object's identity test then returns false, because
        // the same-instance case has already returned true.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes only the id so that equal objects, which share an id, also share a hash. A null
        // id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    private String voice_file;// 语音文件名
    private String voice_file_url;
    private int duration;// 语音文件播放时长
    private int current_room_id;// 当前用户所在房间
    /**
     * The getter hands out this same list reference and the setter stores whatever it is given,
     * including null, so changes made through either are seen by the post.
     */
    private List<FeedsImageInfo> feed_images;// 帖子图片
    private int browse_num;// 浏览数
    private int user_id;// 用户id
    private String id;// 帖子id
    private String feed_topic_id;// 主题id
    private String content;// 内容
    private String location;// 位置
    /**
     * The numeric created_at and the created_at_text string are stored independently. Setting one
     * does not recompute the other.
     */
    private int created_at;// 发表时间
    private int comment_users_num;// 评论数
    /**
     * Nothing here links this count to is_liked. Toggling the flag through setIs_liked leaves the
     * count unchanged unless setLike_users_num is also called.
     */
    private int like_users_num;// 点赞数
    /**
     * Like the like count, this is independent of is_step and must be adjusted separately.
     */
    private int step_users_num;// 踩一踩的数量
    /**
     * share_num and share_users_num are separate fields, and neither setter touches the other.
     */
    private int share_num;// 转发数
    /**
     * The only long among the duration and counter fields, so it can hold values beyond int range.
     */
    private long remin_duration;// 倒计时时长
    private String avatar_url;// 头像
    private String avatar_small_url;// 头像(缩小版)
    private int age;// 年龄
    private String nickname;// 用户昵称
    private int sex;// 性别
    private boolean is_liked;// 当前用户是否点过赞
    private boolean is_follow;// 当前用户是否关注过
    private String video_file_url;//视频地址
    /**
     * The video object is held alongside video_file_url, video_duration and the thumbnail fields,
     * and each is set on its own.
     */
    private VideoInfoB video;
    private int video_duration;//视频时长
    /**
     * Public field with no getter or setter in this class, so callers read and write it directly.
     */
    public boolean is_official;// 是否官方小编
    private int play_with_status;// 当前用户正玩模式
    private String video_image_size;//视频缩略图规格
    private String video_image_file_url;//视频缩略图
    /**
     * Also a public field with no accessor, read and written directly like is_official.
     */
    public boolean is_host;//是否房主
    private String created_at_text;//创建时间
    private int share_users_num; //分享用户数量
    private String feed_topic_name;//主题名称
    private List<FeedCommentB> feed_comments;//评论
    private boolean is_step;//是否踩一踩
    /**
     * Exposed through isCountDown and setCountDown rather than the is_-prefixed accessor style the
     * other flags use.
     */
    private  boolean  isCountDown;
    /**
     * Exposed through isTop and setTop.
     */
    private  boolean  isTop;//是否置顶

    public String getContent() {
        return content;
    }

    public String getVoice_file_url() {
        return voice_file_url;
    }

    public List<FeedCommentB> getFeed_comments() {
        return feed_comments;
    }

    public void setFeed_comments(List<FeedCommentB> feed_comments) {
        this.feed_comments = feed_comments;
    }

    public boolean isIs_step() {
        return is_step;
    }

    public void setIs_step(boolean is_step) {
        this.is_step = is_step;
    }

    public void setVoice_file_url(String voice_file_url) {
        this.voice_file_url = voice_file_url;
    }

    public String getVoice_file() {
        return voice_file;
    }

    public void setVoice_file(String voice_file) {
        this.voice_file = voice_file;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public List<FeedsImageInfo> getFeed_images() {
        return feed_images;
    }

    public void setFeed_images(List<FeedsImageInfo> feed_images) {
        this.feed_images = feed_images;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeed_topic_id() {
        return feed_topic_id;
    }

    public void setFeed_topic_id(String feed_topic_id) {
        this.feed_topic_id = feed_topic_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getComment_users_num() {
        return comment_users_num;
    }

    public void setComment_users_num(int comment_users_num) {
        this.comment_users_num = comment_users_num;
    }

    public int getLike_users_num() {
        return like_users_num;
    }

    public void setLike_users_num(int like_users_num) {
        this.like_users_num = like_users_num;
    }

    public int getStep_users_num() {
        return step_users_num;
    }

    public void setStep_users_num(int step_users_num) {
        this.step_users_num = step_users_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public long getRemin_duration() {
        return remin_duration;
    }

    public void setRemin_duration(long remin_duration) {
        this.remin_duration = remin_duration;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getVideo_file_url() {
        return video_file_url;
    }

    public void setVideo_file_url(String video_file_url) {
        this.video_file_url = video_file_url;
    }

    public VideoInfoB getVideo() {
        return video;
    }

    public void setVideo(VideoInfoB video) {
        this.video = video;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public int getPlay_with_status() {
        return play_with_status;
    }

    public void setPlay_with_status(int play_with_status) {
        this.play_with_status = play_with_status;
    }

    public String getVideo_image_size() {
        return video_image_size;
    }

    public void setVideo_image_size(String video_image_size) {
        this.video_image_size = video_image_size;
    }

    public String getVideo_image_file_url() {
        return video_image_file_url;
    }

    public void setVideo_image_file_url(String video_image_file_url) {
        this.video_image_file_url = video_image_file_url;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public int getShare_users_num() {
        return share_users_num;
    }

    public void setShare_users_num(int share_users_num) {
        this.share_users_num = share_users_num;
    }

    public String getFeed_topic_name() {
        return feed_topic_name;
    }

    public void setFeed_topic_name(String feed_topic_name) {
        this.feed_topic_name = feed_topic_name;
    }

    public boolean isCountDown() {
        return isCountDown;
    }

    public void setCountDown(boolean countDown) {
        isCountDown = countDown;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
