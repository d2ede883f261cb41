/*
 * Holds eleven read-only strings. Counts and amounts such as view_num, price, has_chapter_num and
 * chapter_num are kept as text, so comparing or adding them needs parsing first. Alongside its own
 * id it carries chapter_id, course_id and a type string, each returned as stored.
 */
package com.app.model.protocol.bean;

public class CollectionB {
    private String status;
    private String chapter_id;
    private String type;
    private String title;
    private String view_num;
    private String price;
    private String has_chapter_num;
    private String chapter_num;
    private String course_id;
    private String surface_image_url;
    private String id;

    public String getStatus() {
        return status;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getView_num() {
        return view_num;
    }

    public String getPrice() {
        return price;
    }

    public String getHas_chapter_num() {
        return has_chapter_num;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public String getId() {
        return id;
    }
}
