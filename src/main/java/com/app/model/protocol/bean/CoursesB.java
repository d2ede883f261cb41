/*
 * Holds one course record as plain fields with a getter and setter for each, and has no logic of
 * its own: every accessor only returns or replaces one field. Prices, counts such as view_num and
 * course_wares_count, and times are kept as strings, so a caller must parse them before any
 * arithmetic or date handling. Besides the server-shaped fields, it carries view-state flags,
 * is_open and isChangeCategory, that live only on the object. The three list fields start null and
 * are stored by reference, so a caller that later changes a list it passed in changes what this
 * object returns.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 课程
 */
public class CoursesB extends BaseProtocol{

    /**
     * Course id as a string; course_id further down is a separate field, and nothing here keeps
     * the two in step, so read the one the calling code actually filled.
     */
    private String id;  //课程ID
    /**
     * Category ids are primitives, so a record that never set them reads 0, not null.
     */
    private int category_id;  //一级分类ID
    private String category_name;  //一级分类名称
    private int second_category_id;  //二级分类ID
    private String second_category_name;  //二级分类名称
    private String title;  //课程标题
    private String description;  //课程简介
    private String surface_image_url;  //课程海报图
    /**
     * Price stays a string, so comparing or summing prices needs parsing first; as text, "10.00"
     * sorts before "9.90".
     */
    private String price;  //课程价格
    private String type;  //订阅类型
    private String spell_course_price;  //拼课价格
    /**
     * Null until setSpell_courses runs; code that iterates it must check for null first.
     */
    private List<SpellCoursesB> spell_courses;  //拼课列表
    /**
     * Unlike the other string fields, this starts as an empty string, so reading it before any set
     * gives "" rather than null.
     */
    private String view_num = "";  //访问数
    private int buy_num;  //购买人数
    private String commission_rate;  //分销比例
    private String commission;  //分销返利
    /**
     * has_chapter_num and chapter_num both start at 0; with those values, has_chapter_num /
     * chapter_num in integer math divides by zero, so check chapter_num before using the pair as a
     * ratio.
     */
    private int has_chapter_num = 0;  //已更新章节数
    private int chapter_num = 0;  //章节总数
    /**
     * Its accessor is getIs_collection, not the is-prefixed form used for is_open below, so code
     * that looks for isIs_collection will not find it.
     */
    private boolean is_collection;  //是否收藏

    private String remaining_time;  //剩余时间
    private String convert_type;
    private String end_time_at;  //结束时间
    private boolean can_update_publish_time = false;;  //是否支持修改开设时间
    private String course_id;  //课程ID
    private String course_wares_count;  //专辑课程总数
    /**
     * Chapter list, null until set and stored by reference like spell_courses.
     */
    private List<ChaptersB> chapters;  //课程章节列表
    /**
     * Starts at 0; the object does not track reads itself, so the value changes only through
     * setMessage_unread_num.
     */
    private int message_unread_num = 0;  //未读数
    /**
     * Starts false for every new instance, so an expanded state is lost whenever the objects are
     * rebuilt from fresh data.
     */
    private boolean is_open = false;  //是否展开
    private String crowd;
    /**
     * HistoriesB keeps chapter_id as a string, but this one is an int, so moving a value between
     * the two needs a conversion.
     */
    private int chapter_id;
    private String video;//播放视频
    private String outline;//大纲
    /**
     * Image list whose setter sits above and whose getter is the last method in the class; both
     * hand over the same reference.
     */
    private List<ItemB> description_images;//看点图片
    private String video_image_url;//视频封面图
    private String less_num;//剩余人数
    private LectureB copywritings;//宣传文案
    private String publish_at;//发布时间
    private String publish_at_text;
    private String status;//状态
    private int play_num;//播放数量

    /**
     * Public and defaulting to true, so code may read or flip it directly as well as through the
     * accessor pair below; the getter shares the field's name, which Java allows because methods
     * and fields live in separate namespaces.
     */
    public boolean isChangeCategory = true;

    /**
     * Returns the public field as it stands, so a direct write to isChangeCategory and a call to
     * setChangeCategory both show up here.
     */
    public boolean isChangeCategory() {
        return isChangeCategory;
    }

    public void setChangeCategory(boolean changeCategory) {
        isChangeCategory = changeCategory;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public void setPublish_at(String publish_at) {
        this.publish_at = publish_at;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public String getPublish_at_text() {
        return publish_at_text;
    }

    public void setPublish_at_text(String publish_at_text) {
        this.publish_at_text = publish_at_text;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(String remaining_time) {
        this.remaining_time = remaining_time;
    }

    public String getEnd_time_at() {
        return end_time_at;
    }

    public void setEnd_time_at(String end_time_at) {
        this.end_time_at = end_time_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LectureB getCopywritings() {
        return copywritings;
    }

    public void setCopywritings(LectureB copywritings) {
        this.copywritings = copywritings;
    }

    public String getLess_num() {
        return less_num;
    }

    public void setLess_num(String less_num) {
        this.less_num = less_num;
    }

    public String getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public void setDescription_images(List<ItemB> description_images) {
        this.description_images = description_images;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getSecond_category_id() {
        return second_category_id;
    }

    public void setSecond_category_id(int second_category_id) {
        this.second_category_id = second_category_id;
    }

    public String getSecond_category_name() {
        return second_category_name;
    }

    public void setSecond_category_name(String second_category_name) {
        this.second_category_name = second_category_name;
    }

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

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public void setSurface_image_url(String surface_image_url) {
        this.surface_image_url = surface_image_url;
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

    public List<SpellCoursesB> getSpell_courses() {
        return spell_courses;
    }

    public void setSpell_courses(List<SpellCoursesB> spell_courses) {
        this.spell_courses = spell_courses;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public int getHas_chapter_num() {
        return has_chapter_num;
    }

    public void setHas_chapter_num(int has_chapter_num) {
        this.has_chapter_num = has_chapter_num;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public boolean getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public boolean isCan_update_publish_time() {
        return can_update_publish_time;
    }

    public void setCan_update_publish_time(boolean can_update_publish_time) {
        this.can_update_publish_time = can_update_publish_time;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_wares_count() {
        return course_wares_count;
    }

    public void setCourse_wares_count(String course_wares_count) {
        this.course_wares_count = course_wares_count;
    }

    public List<ChaptersB> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChaptersB> chapters) {
        this.chapters = chapters;
    }

    public int getMessage_unread_num() {
        return message_unread_num;
    }

    public void setMessage_unread_num(int message_unread_num) {
        this.message_unread_num = message_unread_num;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public List<ItemB> getDescription_images() {
        return description_images;
    }
}
