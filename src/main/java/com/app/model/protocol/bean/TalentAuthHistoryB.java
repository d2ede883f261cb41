/*
 * Holds one talent authentication video record. Only the width and height getters do more than
 * return a field: they map an unset size to a fallback value.
 */
package com.app.model.protocol.bean;

/**
 * 才艺认证记录
 */
public class TalentAuthHistoryB {


    private int id;
    private int video_auth_status; //视频认证状态
    private String video_cover_image; //视频封面图
    private String video_fragment_image; //视频片段
    private int video_height; //视频高度
    private String video_url; //视频文件
    private int video_width; //视频宽度

    public int getId() {
        return id;
    }

    public int getVideo_auth_status() {
        return video_auth_status;
    }

    public String getVideo_cover_image() {
        return video_cover_image;
    }

    public String getVideo_fragment_image() {
        return video_fragment_image;
    }

    // 未设置时默认为100
    public int getVideo_height() {
        // A stored 0, whether never set or set on purpose, reads back as 100; other values pass
        // through, so 720 returns 720 and -5 returns -5.
        return video_height == 0 ? 100 : video_height;
    }

    public String getVideo_url() {
        return video_url;
    }

    // 未设置时默认为100
    public int getVideo_width() {
        // Same rule as the height: setVideo_width(0) followed by getVideo_width() gives 100, while
        // any nonzero width is returned unchanged.
        return video_width == 0 ? 100 : video_width;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVideo_auth_status(int video_auth_status) {
        this.video_auth_status = video_auth_status;
    }

    public void setVideo_cover_image(String video_cover_image) {
        this.video_cover_image = video_cover_image;
    }

    public void setVideo_fragment_image(String video_fragment_image) {
        this.video_fragment_image = video_fragment_image;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }
}
