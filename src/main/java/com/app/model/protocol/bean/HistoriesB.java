/*
 * Holds one course history entry: the course and chapter it points to, its price and subscription
 * type, group-purchase price and status, publish and end times, amount paid, creation time in
 * three formats and two poster images. Every field is a string with no default, so each getter
 * returns null until its setter runs. Nothing here parses or checks the values.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 课程历史
 */
public class HistoriesB extends BaseProtocol{

    /**
     * id and course_id are separate fields; setting one leaves the other unchanged.
     */
    private String id;
    private String course_id;  //课程id
    private String title;  //课程标题
    private String price;  //课程价格
    private String type;  //订阅类型
    private String spell_course_price;  //拼课价格
    private String spell_course_status;  //拼课状态
    /**
     * chapter_id is a string here but an int in CoursesB, so passing a value from this record to a
     * course needs parsing.
     */
    private String chapter_id;  //章节ID
    private String publish_at;  //发布时间
    private String publish_at_text;
    private String end_time_at;  //结束时间
    /**
     * amount is a string, so summing paid amounts needs parsing, and comparing two amounts as text
     * can order them wrongly.
     */
    private String amount;  //实付金额
    /**
     * The three created_at fields are stored separately and none is derived from another, so a
     * caller that updates one must also set the others to keep them consistent.
     */
    private String created_at;  //创建时间
    private String created_at_ymdhi;  //创建时间
    private String created_at_ym;  //创建时间
    /**
     * The small and full poster urls are separate fields, and either may be null while the other
     * is set.
     */
    private String surface_image_small_url;  //课程海报图小图
    private String surface_image_url;  //课程封面图

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpell_course_price() {
        return spell_course_price;
    }

    public void setSpell_course_price(String spell_course_price) {
        this.spell_course_price = spell_course_price;
    }

    public String getSpell_course_status() {
        return spell_course_status;
    }

    public void setSpell_course_status(String spell_course_status) {
        this.spell_course_status = spell_course_status;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public void setPublish_at(String publish_at) {
        this.publish_at = publish_at;
    }

    public String getPublish_at_text() {
        return publish_at_text;
    }

    public void setPublish_at_text(String publish_at_text) {
        this.publish_at_text = publish_at_text;
    }

    public String getEnd_time_at() {
        return end_time_at;
    }

    public void setEnd_time_at(String end_time_at) {
        this.end_time_at = end_time_at;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at_ymdhi() {
        return created_at_ymdhi;
    }

    public void setCreated_at_ymdhi(String created_at_ymdhi) {
        this.created_at_ymdhi = created_at_ymdhi;
    }

    public String getCreated_at_ym() {
        return created_at_ym;
    }

    public void setCreated_at_ym(String created_at_ym) {
        this.created_at_ym = created_at_ym;
    }

    public String getSurface_image_small_url() {
        return surface_image_small_url;
    }

    public void setSurface_image_small_url(String surface_image_small_url) {
        this.surface_image_small_url = surface_image_small_url;
    }

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public void setSurface_image_url(String surface_image_url) {
        this.surface_image_url = surface_image_url;
    }
}
