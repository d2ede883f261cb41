/*
 * Describes one book or chapter entry as a Form with ids, text, counts, four image URLs and two
 * flags. Apart from the plain accessors, getImageUrl picks the first non-empty image URL in a
 * fixed order. isLast is a local flag that starts false and changes only through setLast.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.form.Form;

public class BooksInfoB extends Form {
    private int book_id;
    private int id;
    private String name;
    private String description;
    private String surface_image_url;
    private String surface_image_small_url;
    private String surface_image_200x200_url;
    private String surface_image_100x100_url;
    private String url;
    private int play_num;
    private int rank;
    private int chapter_number;
    private int read_number;
    /**
     * A boolean here, while BooksItemB stores is_series as an int, so code moving values between
     * the two classes must convert the value.
     */
    private boolean is_series;
    /**
     * Changed only through setLast, and nothing in this class derives it from rank, chapter_number
     * or any other field.
     */
    private boolean isLast = false;

    public int getBook_id() {
        return book_id;
    }

    public int getChapter_number() {
        return chapter_number;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Checks the full-size URL, then small, then 100x100, then 200x200, and returns the first one
     * that TextUtils.isEmpty finds neither null nor "". For example, if surface_image_url is ""
     * and the small URL is set, the small URL wins even when both sized URLs are set. The 100x100
     * URL is tried before the 200x200 one. If all four are null or empty, it returns "" instead of
     * null, so callers always get a non-null string.
     */
    public String getImageUrl() {
        return !TextUtils.isEmpty(surface_image_url) ? surface_image_url :
                !TextUtils.isEmpty(surface_image_small_url) ? surface_image_small_url :
                        !TextUtils.isEmpty(surface_image_100x100_url) ? surface_image_100x100_url :
                                !TextUtils.isEmpty(surface_image_200x200_url) ? surface_image_200x200_url : "";
    }

    public String getName() {
        return name;
    }

    public int getPlay_num() {
        return play_num;
    }

    public int getRank() {
        return rank;
    }

    public int getRead_number() {
        return read_number;
    }

    public String getSurface_image_100x100_url() {
        return surface_image_100x100_url;
    }

    public String getSurface_image_200x200_url() {
        return surface_image_200x200_url;
    }

    public String getSurface_image_small_url() {
        return surface_image_small_url;
    }

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_series() {
        return is_series;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setChapter_number(int chapter_number) {
        this.chapter_number = chapter_number;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_series(boolean is_series) {
        this.is_series = is_series;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRead_number(int read_number) {
        this.read_number = read_number;
    }

    public void setSurface_image_100x100_url(String surface_image_100x100_url) {
        this.surface_image_100x100_url = surface_image_100x100_url;
    }

    public void setSurface_image_200x200_url(String surface_image_200x200_url) {
        this.surface_image_200x200_url = surface_image_200x200_url;
    }

    public void setSurface_image_small_url(String surface_image_small_url) {
        this.surface_image_small_url = surface_image_small_url;
    }

    public void setSurface_image_url(String surface_image_url) {
        this.surface_image_url = surface_image_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
