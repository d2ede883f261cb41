/*
 * Holds the details of one user's skill: auth status, the chosen segment and the list of segments,
 * an introduction and images, a voice sample with its length, and profile fields (nickname,
 * avatar, city, age, sex). It also holds a price, order and evaluation counts, a score and a list
 * of evaluations. Only segment has a setter; everything else is read-only once the object is
 * built.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class SkillDetailsInfoB {
    private int auth_status;
    /**
     * These are the segment choices, while the selected level is the separate int segment that
     * setSegment changes. The list stays null until it is filled, so callers must check for null
     * before iterating it.
     */
    private List<SegmentB> segment_list;
    private int segment;
    private String introduce;
    private String surface_image_small_url;
    private String voice_file_url;
    private String avatar_small_url;
    private String nickname;
    private String example_image_small_url;
    private int voice_time;
    private String segment_image_url;
    /**
     * This list of evaluations is null when never filled, not empty, so callers must check it
     * before iterating.
     */
    private List<EvaluationInfoB> play_with_evaluations;
    private String city_name;
    private int age;
    private int score;
    /**
     * The price is kept as text, and its camelCase name differs from the snake_case names around
     * it.
     */
    private String unitPrice;
    private int order_num;
    private int evaluation_num;
    private int sex;

    public int getAuth_status() {
        return auth_status;
    }

    public List<SegmentB> getSegment_list() {
        return segment_list;
    }

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getSurface_image_small_url() {
        return surface_image_small_url;
    }

    public String getVoice_file_url() {
        return voice_file_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getExample_image_small_url() {
        return example_image_small_url;
    }

    public int getVoice_time() {
        return voice_time;
    }

    public String getSegment_image_url() {
        return segment_image_url;
    }

    public List<EvaluationInfoB> getPlay_with_evaluations() {
        return play_with_evaluations;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getAge() {
        return age;
    }

    public int getScore() {
        return score;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public int getOrder_num() {
        return order_num;
    }

    public int getEvaluation_num() {
        return evaluation_num;
    }

    public int getSex() {
        return sex;
    }
}
