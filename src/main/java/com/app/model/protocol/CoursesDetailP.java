/*
 * Holds the full detail of one course: identity and text, teacher fields, video links, counts and
 * price, user-state flags, description images, a chapter list, an outline, a group-purchase price
 * and status, a lecture-script bean and a materials count. It extends a list protocol and adds
 * only private fields with plain getters and setters, so no value is checked or derived here.
 * spell_course_status is meant to be compared with the three int constants at the end of the
 * class. Numeric-looking values such as price, score and the play, buy and view counts are stored
 * as strings, so callers must parse them before doing arithmetic.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ItemB;
import com.app.model.protocol.bean.LectureB;

import java.util.List;

public class CoursesDetailP extends BaseListProtocol {

    /**
     * A String id, so compare it with equals rather than ==.
     */
    private String id;
    private String surface_image_url;  //封面
    private String type;
    private String title;
    private String description;
    private String teacher_id;
    private String teacher_nickname;
    private String teacher_description;
    private String teacher_avatar_url;
    private String video;
    private String video_image_url;

    /**
     * Held as text, so a caller doing arithmetic must parse it and handle null or non-numeric
     * values.
     */
    private String price;  //价格
    private String score;
    private String buy_num;
    private String play_num;
    private String view_num;
    /**
     * Each is_ flag defaults to false until set, and its getter follows the isIs_ naming.
     */
    private boolean is_open;
    private boolean is_follow;
    private boolean is_collection;
    private boolean is_apply;
    private boolean is_commented;
    /**
     * Both chapter counts are strings, and nothing here relates one to the other.
     */
    private String chapter_num;
    private String has_chapter_num;
    /**
     * Stored as a long; this class sets no unit for it.
     */
    private long publish_at;
    private boolean need_pay;
    private List<ItemB> description_images; //课程简介图片列表
    /**
     * Each element is a ChaptersDetailP. The list is null until setChapters is called, so callers
     * that iterate it need a null check.
     */
    private List<ChaptersDetailP> chapters;
    private String crowd;
    private String outline;  //课程大纲

    private String spell_course_price;  //拼课价
    /**
     * Defaults to 0, which equals SPELL_COURES_NOW, so an object never given a status reads as in
     * progress.
     */
    private int spell_course_status;    //拼课状态 ,0: 进行中   1:拼课成功 2:未开团
    private String chapter_id;
    private LectureB copywritings;  // 讲稿
    private int course_wares_count = 0; //课程对应的资料数量, 0 表示没有

    public String getSpell_course_price() {
        return spell_course_price;
    }

    public void setSpell_course_price(String spell_course_price) {
        this.spell_course_price = spell_course_price;
    }

    public int getSpell_course_status() {
        return spell_course_status;
    }

    public void setSpell_course_status(int spell_course_status) {
        this.spell_course_status = spell_course_status;
    }

    /***已报名***/
    public boolean isIs_apply() {
        return is_apply;
    }

    public void setIs_apply(boolean is_apply) {
        this.is_apply = is_apply;
    }

    /***是否已评论***/
    public boolean isIs_commented() {
        return is_commented;
    }

    /**
     * The parameter name differs from the field, but the value is stored in is_commented.
     */
    public void setIs_commented(boolean is_comment) {
        this.is_commented = is_comment;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(String chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getHas_chapter_num() {
        return has_chapter_num;
    }

    public void setHas_chapter_num(String has_chapter_num) {
        this.has_chapter_num = has_chapter_num;
    }

    public long getPublish_at() {
        return publish_at;
    }

    public void setPublish_at(long publish_at) {
        this.publish_at = publish_at;
    }

    public boolean isNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(boolean need_pay) {
        this.need_pay = need_pay;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getTeacher_description() {
        return teacher_description;
    }

    public void setTeacher_description(String teacher_description) {
        this.teacher_description = teacher_description;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getTeacher_avatar_url() {
        return teacher_avatar_url;
    }

    /**
     * The parameter is named teacher_image_url, yet it sets teacher_avatar_url.
     */
    public void setTeacher_avatar_url(String teacher_image_url) {
        this.teacher_avatar_url = teacher_image_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacher_nickname() {
        return teacher_nickname;
    }

    public void setTeacher_nickname(String teacher_nickname) {
        this.teacher_nickname = teacher_nickname;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public List<ItemB> getDescription_images() {
        return description_images;
    }

    public void setDescription_images(List<ItemB> description_images) {
        this.description_images = description_images;
    }

    public List<ChaptersDetailP> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChaptersDetailP> chapters) {
        this.chapters = chapters;
    }

    public LectureB getCopywritings() {
        return copywritings;
    }

    public void setCopywritings(LectureB copywritings) {
        this.copywritings = copywritings;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCourse_wares_count() {
        return course_wares_count;
    }

    public void setCourse_wares_count(int course_wares_count) {
        this.course_wares_count = course_wares_count;
    }

    /**
     * These are the values for spell_course_status; for example, getSpell_course_status() ==
     * SPELL_COURES_SUCCESS means the group purchase succeeded. They are plain ints, so nothing
     * stops other values from being stored.
     */
    public static final int SPELL_COURES_NOW = 0; //拼课 进行中
    public static final int SPELL_COURES_SUCCESS = 1; //拼课 成功
    public static final int SPELL_COURES_NOT = 2; //未开团
}
