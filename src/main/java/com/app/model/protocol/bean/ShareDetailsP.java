package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * What to share and where: title, description, image and link, the platform to share to (one of
 * the Platform values), the share history id, and the type and mini-program id of the share.
 */
public class ShareDetailsP extends BaseProtocol {

    /**
     * The platforms a share can go to, by the value share_platform holds.
     */
    public enum Platform {
        WX_FRIEND("wx_friend"),
        WX_MOMENTS("wx_moments"),
        SINAWEIBO("sinaweibo"),
        QQ_FRIEND("qq_friend"),
        QQ_ZONE("qq_zone"),
        ROOMSHARECONTENT("room_share_content");

        private String value;

        Platform(String value) {
            this.value = value;
        }

        public String getVelue() {
            return value;
        }
    }

    private String title;
    private String description;
    private String image_url;
    private String url;
    private String share_platform;
    private int share_history_id;
    private String type;
    private String xcx_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShare_platform() {
        return share_platform;
    }

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }

    public int getShare_history_id() {
        return share_history_id;
    }

    public void setShare_history_id(int share_history_id) {
        this.share_history_id = share_history_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setXcx_id(String xcx_id) {
        this.xcx_id = xcx_id;
    }
}
