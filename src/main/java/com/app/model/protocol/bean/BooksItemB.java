/*
 * Holds one book list item (id, name, description, play count, series marker, chapter count and
 * four image URLs), read and written through plain getters and setters with no logic or defaults.
 */
package com.app.model.protocol.bean;

/**
 * Unlike BooksInfoB, this class extends nothing and has no getImageUrl fallback, so callers pick
 * among the four image URLs themselves.
 */
public class BooksItemB {
    private int id;
    private String name;
    private String description;
    /**
     * Four URL fields, one per image size, each stored on its own and null until its setter runs.
     */
    private String surface_image_url;
    private String surface_image_small_url;
    private String surface_image_200x200_url;
    private String surface_image_100x100_url;
    private int play_num;
    /**
     * An int here, not a boolean as in BooksInfoB, so callers compare it to a number instead of
     * testing it directly.
     */
    private int is_series;
    private int chapter_number;

    public int getChapter_number() {
        return chapter_number;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIs_series() {
        return is_series;
    }

    public String getName() {
        return name;
    }

    public int getPlay_num() {
        return play_num;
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

    public void setChapter_number(int chapter_number) {
        this.chapter_number = chapter_number;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_series(int is_series) {
        this.is_series = is_series;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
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
}
