/*
 * Carries a channel's profile and contact details on a BaseProtocol: name, three avatar fields,
 * website, service and cooperation phone numbers, the weixin QR code, name and number fields,
 * cooperation weixin and email, and company name. All thirteen fields are Strings with no initial
 * value, so each is null until its setter runs. Every method is a plain getter or setter with no
 * checks.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Channels extends BaseProtocol {
    private String name;
    /**
     * avatar, avatar_small_url and avatar_url are stored independently, and nothing here chooses
     * one or falls back between them the way BooksInfoB.getImageUrl does.
     */
    private String avatar;
    private String avatar_small_url;
    private String official_website;
    private String service_phone;
    private String cooperation_phone_number;
    /**
     * Kept as a plain String like the other fields, and its content or format is not checked here.
     */
    private String weixin_limit_qrcode;
    private String weixin_name;
    private String weixin_no;
    private String cooperation_weixin;
    private String cooperation_email;
    private String avatar_url;
    private String company_name;

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCooperation_email() {
        return cooperation_email;
    }

    public String getCooperation_phone_number() {
        return cooperation_phone_number;
    }

    public String getCooperation_weixin() {
        return cooperation_weixin;
    }

    public String getName() {
        return name;
    }

    public String getOfficial_website() {
        return official_website;
    }

    public String getService_phone() {
        return service_phone;
    }

    public String getWeixin_limit_qrcode() {
        return weixin_limit_qrcode;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public String getWeixin_no() {
        return weixin_no;
    }

    /**
     * Setters overwrite without validation, so null or "" is accepted and later returned unchanged
     * by the matching getter.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCooperation_email(String cooperation_email) {
        this.cooperation_email = cooperation_email;
    }

    public void setCooperation_phone_number(String cooperation_phone_number) {
        this.cooperation_phone_number = cooperation_phone_number;
    }

    public void setCooperation_weixin(String cooperation_weixin) {
        this.cooperation_weixin = cooperation_weixin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficial_website(String official_website) {
        this.official_website = official_website;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public void setWeixin_limit_qrcode(String weixin_limit_qrcode) {
        this.weixin_limit_qrcode = weixin_limit_qrcode;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public void setWeixin_no(String weixin_no) {
        this.weixin_no = weixin_no;
    }
}
