/*
 * Describes a chapter room as a BaseListProtocol response, where room_type selects one of the four
 * ROOM_TYPE constants. Alongside it are teacher fields, view and play counts and sort as strings,
 * separate video and audio URLs, collection and follow flags, a CopyWritingsB object and a list of
 * CourseWaresB entries. All methods are plain getters and setters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CopyWritingsB;
import com.app.model.protocol.bean.CourseWaresB;

import java.util.List;

public class ChaptersRoomP extends BaseListProtocol {

    /**
     * These constants (1 through 4) are the values room_type is meant to take; an unset int field
     * reads 0, which matches none of them, so a switch on room_type needs a default branch.
     */
    public final static int ROOM_TYPE_NROMAL = 1;
    public final static int ROOM_TYPE_AUDIO = 2;
    public final static int ROOM_TYPE_PPT = 3;
    public final static int ROOM_TYPE_VIDEO = 4;

    private String id;
    private String teacher_id;
    private String title;
    private String description;
    private String surface_image_url;
    private String surface_image_small;
    private String view_num;
    /**
     * Unlike BookChapterP, where sort starts at "asc", this field has no initial value, so getSort
     * returns null until set.
     */
    private String sort;
    private String play_num;
    private String teacher_nickname;
    private String teacher_description;
    private String teacher_avatar_url;
    /**
     * course_ware_video_url and course_ware_audio_url are stored separately; nothing here ties
     * either one to room_type or clears one when the other is set.
     */
    private String course_ware_video_url;
    private String course_id;
    private String course_ware_audio_url;
    private boolean is_collection;
    private boolean is_follow;
    /**
     * Typed CopyWritingsB, a different type from ChaptersDetailP's LectureB copywritings.
     */
    private CopyWritingsB copywritings;


    /**
     * setRoom_type accepts any int, not just the four constants above.
     */
    private int room_type;
    /**
     * getCourse_wares returns this stored list itself, which is null if it was never set.
     */
    private List<CourseWaresB> course_wares;

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }


    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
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

    public String getSurface_image_small() {
        return surface_image_small;
    }

    public void setSurface_image_small(String surface_image_small) {
        this.surface_image_small = surface_image_small;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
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

    public List<CourseWaresB> getCourse_wares() {
        return course_wares;
    }

    public void setCourse_wares(List<CourseWaresB> course_wares) {
        this.course_wares = course_wares;
    }

    public String getCourse_ware_video_url() {
        return course_ware_video_url;
    }

    public void setCourse_ware_video_url(String course_ware_video_url) {
        this.course_ware_video_url = course_ware_video_url;
    }

    public String getCourse_ware_audio_url() {
        return course_ware_audio_url;
    }

    public void setCourse_ware_audio_url(String course_ware_audio_url) {
        this.course_ware_audio_url = course_ware_audio_url;
    }

    public CopyWritingsB getCopywritings() {
        return copywritings;
    }

    public void setCopywritings(CopyWritingsB copywritings) {
        this.copywritings = copywritings;
    }
}
