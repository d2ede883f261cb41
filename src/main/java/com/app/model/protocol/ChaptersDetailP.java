/*
 * Describes one chapter or lesson in detail as a GeneralResultP response. It holds teacher id,
 * name, description and avatar, plus price, score, view count, crowd, status and type as strings.
 * It also carries a video with its image, a publish time as a long and a course_wares_count. The
 * remaining members are six boolean flags (commented, collection, follow, apply, need_pay and
 * open), an outline, a list of ItemB description images and a LectureB copywritings object. Every
 * method is a getter or setter; no value is derived.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ItemB;
import com.app.model.protocol.bean.LectureB;

import java.util.List;

public class ChaptersDetailP extends GeneralResultP {

    private String id;
    private String teacher_id;
    /**
     * price is a String, so any decimal or currency handling happens in callers; empty and null
     * values are stored exactly as given.
     */
    private String price;
    private String title;
    private String description;
    private String surface_image_url;
    private String video_image_url;
    private String video;
    private String view_num;
    /**
     * score, crowd, status and type are all Strings with no check against a set of allowed values.
     */
    private String score;
    private String crowd;
    private String status;
    private String type;
    private String teacher_nickname;
    private String teacher_description;
    private String teacher_avatar_url;
    private String course_id;
    private boolean is_commented;
    /**
     * publish_at is a long, so a seconds or milliseconds timestamp fits without overflow; this
     * class does not fix the unit.
     */
    private long publish_at;
    /**
     * The explicit zero equals the int default, so a fresh instance reports no course wares until
     * the setter runs.
     */
    private int course_wares_count = 0;
    private boolean is_collection;
    private boolean is_follow;
    private boolean is_apply;
    /**
     * need_pay, is_open and is_apply are independent flags; nothing here makes one imply another.
     */
    private boolean need_pay;
    private boolean is_open;
    private String outline;
    private List<ItemB> description_images;
    /**
     * Typed LectureB here, whereas ChaptersRoomP's field of the same name uses CopyWritingsB, so
     * the two values cannot be passed between the classes.
     */
    private LectureB copywritings;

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

    public String getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public boolean isIs_commented() {
        return is_commented;
    }

    public void setIs_commented(boolean is_commented) {
        this.is_commented = is_commented;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public void setSurface_image_url(String surface_image_url) {
        this.surface_image_url = surface_image_url;
    }

    public long getPublish_at() {
        return publish_at;
    }

    public void setPublish_at(long publish_at) {
        this.publish_at = publish_at;
    }

    public String getTeacher_nickname() {
        return teacher_nickname;
    }

    public void setTeacher_nickname(String teacher_nickname) {
        this.teacher_nickname = teacher_nickname;
    }

    public String getTeacher_description() {
        return teacher_description;
    }

    public void setTeacher_description(String teacher_description) {
        this.teacher_description = teacher_description;
    }

    public String getTeacher_avatar_url() {
        return teacher_avatar_url;
    }

    public void setTeacher_avatar_url(String teacher_avatar_url) {
        this.teacher_avatar_url = teacher_avatar_url;
    }

    public int getCourse_wares_count() {
        return course_wares_count;
    }

    public void setCourse_wares_count(int course_wares_count) {
        this.course_wares_count = course_wares_count;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }


    /**
     * Returns false for an instance whose need_pay was never set.
     */
    public boolean isNeed_pay() {
        return need_pay;
    }


    public void setNeed_pay(boolean need_pay) {
        this.need_pay = need_pay;
    }

    public LectureB getCopywritings() {
        return copywritings;
    }

    public void setCopywritings(LectureB copywritings) {
        this.copywritings = copywritings;
    }

    public boolean isIs_apply() {
        return is_apply;
    }

    public void setIs_apply(boolean is_apply) {
        this.is_apply = is_apply;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    /**
     * Returns the stored list itself, which is null if it was never set.
     */
    public List<ItemB> getDescription_images() {
        return description_images;
    }

    public void setDescription_images(List<ItemB> description_images) {
        this.description_images = description_images;
    }
}
