/*
 * Carries the sign-in box response: a numeric sign-in status, parent-monitor text and link, a
 * message, an advert slot and a poster. Two derived readers turn the status into a label and a
 * boolean, and getMessage replaces an empty message with "".
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PosterB;
import com.app.utils.AppUtils;

public class SignBoxP extends BaseProtocol {

    private int sign_in_status;

    private String parent_monitor_content, parent_monitor_url, message;

    //广告位
    private PosterB advert_config;

    private PosterB poster;

    public PosterB getAdvert_config() {
        return advert_config;
    }

    public String getMessage() {
        // Returns "" whenever AppUtils.isEmptyString reports the message empty, otherwise the
        // stored text.
        return AppUtils.isEmptyString(message) ? "" : message;
    }

    public String getParent_monitor_content() {
        return parent_monitor_content;
    }

    public String getParent_monitor_url() {
        return parent_monitor_url;
    }

    public PosterB getPoster() {
        return poster;
    }

    /**
     * Only status 1 gives "已签到"; every other value, 0 and 2 included, gives "未签到".
     */
    public String getSignStatus() {
        return sign_in_status == 1 ? "已签到" : "未签到";
    }

    public int getSign_in_status() {
        return sign_in_status;
    }

    /**
     * True only for status 2, so status 0 yields false here while getSignStatus still reports
     * "未签到".
     */
    public boolean isNoSign() {
        return sign_in_status == 2;
    }

    public void setAdvert_config(PosterB advert_config) {
        this.advert_config = advert_config;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParent_monitor_content(String parent_monitor_content) {
        this.parent_monitor_content = parent_monitor_content;
    }

    public void setParent_monitor_url(String parent_monitor_url) {
        this.parent_monitor_url = parent_monitor_url;
    }

    public void setPoster(PosterB poster) {
        this.poster = poster;
    }

    public void setSign_in_status(int sign_in_status) {
        this.sign_in_status = sign_in_status;
    }
}
