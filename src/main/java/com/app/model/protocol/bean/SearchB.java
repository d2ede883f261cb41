/*
 * Collects search and filter parameters as a subclass of Form, so it can be passed wherever a Form
 * is expected. The parameters are keyword, title, category ids and code, hot, excellent,
 * distribution, type and page size. Every field is a String with a plain getter and setter.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class SearchB extends Form {
    private String title;
    /**
     * The category ids are Strings, not ints, so an unset id stays null instead of defaulting to
     * 0.
     */
    private String second_category_id;
    private String category_id;
    private String hot;
    private String category_code;
    private String distribution;
    private String excellent;
    /**
     * per_page is also text. Nothing here parses it or checks its range, so a value like "20" or
     * "abc" is kept as given.
     */
    private String per_page;
    private String type;
    private String keyword;
    /**
     * search_String is separate from keyword; the class keeps both and does not relate them.
     */
    private String search_String;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public String getExcellent() {
        return excellent;
    }

    public void setExcellent(String excellent) {
        this.excellent = excellent;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public String getSearch_String() {
        return search_String;
    }

    public void setSearch_String(String search_String) {
        this.search_String = search_String;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSecond_category_id() {
        return second_category_id;
    }

    public void setSecond_category_id(String second_category_id) {
        this.second_category_id = second_category_id;
    }

    public String getPer_page() {
        return per_page;
    }

    public void setPer_page(String per_page) {
        this.per_page = per_page;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
