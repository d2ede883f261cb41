package com.app.form;

import com.app.model.form.Form;

/**
 * General page parameter: the id of the thing a page shows (course, chapter, book, question ...),
 * with the course / chapter / category ids, a type, a title, the list page and the rating state
 * that the course pages pass on.
 */
public class BaseForm extends Form {
    public int type;
    public String title;

    private int id;
    private String chapter_id;
    private String course_id;
    private int category_id;
    private int page;
    private String score;
    private boolean is_commented;

    public BaseForm() {
    }

    public BaseForm(int id) {
        this.id = id;
    }

    /**
     * Takes an id as the server sends it, in text.
     */
    public BaseForm(String id) {
        setId(id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isIs_commented() {
        return is_commented;
    }

    public void setIs_commented(boolean is_commented) {
        this.is_commented = is_commented;
    }
}
