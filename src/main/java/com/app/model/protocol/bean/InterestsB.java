/*
 * Describes one interest label as a BaseProtocol subclass: an id, a title, a first and second
 * label name with image URLs, a nested list of LabelesB, and a selection flag. Every accessor
 * reads or writes a single field with no validation, so unset strings and the list read back as
 * null and the flag as false.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class InterestsB extends BaseProtocol {

    /**
     * Held as a String, so ids compare as text rather than numbers; "2" and "02" differ.
     */
    private String id;

    private String label_image_url;

    private String label_name;

    private String second_label_image_url;

    private String second_label_name;

    private String title;

    /**
     * Has no access modifier, so classes in the same package can read or replace the list
     * directly, bypassing the getter and setter.
     */
    List<LabelesB> second_labels;

    private boolean is_selected;

    public String getId() {
        return id;
    }

    public String getLabel_image_url() {
        return label_image_url;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getSecond_label_image_url() {
        return second_label_image_url;
    }

    public String getSecond_label_name() {
        return second_label_name;
    }

    public List<LabelesB> getSecond_labels() {
        return second_labels;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public void setLabel_image_url(String label_image_url) {
        this.label_image_url = label_image_url;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setSecond_label_image_url(String second_label_image_url) {
        this.second_label_image_url = second_label_image_url;
    }

    public void setSecond_label_name(String second_label_name) {
        this.second_label_name = second_label_name;
    }

    public void setSecond_labels(List<LabelesB> second_labels) {
        this.second_labels = second_labels;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
