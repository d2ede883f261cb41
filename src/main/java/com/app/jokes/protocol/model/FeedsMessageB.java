/*
 * Plain holder for one message about a comment on a post. It carries the message id and time, a
 * summary of the post (content, id, small image, video), the commenter's nickname and avatar, the
 * comment text, a link and a title. Unlike FeedsB it neither implements Serializable nor overrides
 * equals, so two instances compare by reference only.
 */
package com.app.jokes.protocol.model;

public class FeedsMessageB {
    private String id;// 消息id
    /**
     * An int timestamp, kept in the same form as FeedsB.created_at.
     */
    private int created_at;// 时间戳
    private String feed_content;// 评论过的帖子内容
    private String feed_id;// 评论过的帖子id
    private String feed_image_small_url; // 评论过的帖子图片
    private String commenter_nickname; // 评论人昵称
    private String commenter_avatar_small_url; // 评论用户头像
    private String content; // 评论内容
    private String skip_url; // 跳转链接
    /**
     * The only non-String object field. It stays null until setFeed_video is called, so readers
     * must allow for a missing video.
     */
    private FeedVideoB feed_video; //视频对象
    private String title;//标题

    public FeedVideoB getFeed_video() {
        return feed_video;
    }

    public void setFeed_video(FeedVideoB feed_video) {
        this.feed_video = feed_video;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getFeed_content() {
        return feed_content;
    }

    public void setFeed_content(String feed_content) {
        this.feed_content = feed_content;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_image_small_url() {
        return feed_image_small_url;
    }

    public void setFeed_image_small_url(String feed_image_small_url) {
        this.feed_image_small_url = feed_image_small_url;
    }

    public String getCommenter_nickname() {
        return commenter_nickname;
    }

    public void setCommenter_nickname(String commenter_nickname) {
        this.commenter_nickname = commenter_nickname;
    }

    public String getCommenter_avatar_small_url() {
        return commenter_avatar_small_url;
    }

    public void setCommenter_avatar_small_url(String commenter_avatar_small_url) {
        this.commenter_avatar_small_url = commenter_avatar_small_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSkip_url() {
        return skip_url;
    }

    public void setSkip_url(String skip_url) {
        this.skip_url = skip_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
